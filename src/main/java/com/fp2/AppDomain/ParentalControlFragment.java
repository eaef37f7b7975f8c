/*
 * Builds a console for a VPN service. onCreateView adds buttons and editable text fields to a
 * LinearLayout at run time, and onClick tells the buttons apart by id. onStart starts and binds
 * the local PwfAPIService; once connected, the service registers mCallback, whose methods write
 * each status report into the matching field. Account setup runs a permission check, then a login
 * activity, then setupUserAccount. VPN activation asks for VPN consent before vpnActivate. The
 * fetched service list is kept in static fields so set_services can switch all of the services on
 * or off.
 */
package com.fp2.AppDomain;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.telvelix.myfreedompop.R;
import com.jalmelor.pwfvpnsdk.IPwfAPIService;
import com.jalmelor.pwfvpnsdk.IPwfStatusCallback;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SavingStatsResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ParentalControlFragment extends Fragment implements View.OnClickListener {
  /**
   * Request codes passed to startActivityForResult and requestPermissions and matched again in
   * onActivityResult and onRequestPermissionsResult to tell which flow has returned.
   */
  private static final int SETUP_LOGIN = 1;
  private static final int START_VPN = 2;
  private static final int REQUEST_PERMISSIONS = 3;

  /**
   * Container that createActionButton and createTextView append to, so it must be assigned in
   * onCreateView before either runs.
   */
  private LinearLayout mainLayout;

  /**
   * Null until onServiceConnected and again after a disconnect; most button handlers call it
   * directly, so they rely on the binding begun in onStart having completed.
   */
  protected IPwfAPIService mService = null;

  /**
   * Output fields created in onCreateView; mCallback and onClick replace their whole text with the
   * latest result, so nothing accumulates.
   */
  private EditText mApiStatus;
  private EditText mErrorStatus;
  private EditText mNetworkStatus;
  private EditText mDeviceIdStatus;
  private EditText mUsageGetStatus;
  private EditText mUsageGetCurrentStatus;
  private EditText mServicesGetStatus;
  private EditText mServicesSetStatus;
  private EditText mClustersGetStatus;
  private EditText mCurrentClusterStatus;

  /**
   * Last list delivered by onServicesReceivedCallback. Being static, it outlives this fragment
   * instance and is shared by every instance; it stays null until the first get_services reply,
   * which set_services checks for.
   */
  public static List<GetServicesResponse.Service> services;
  /**
   * Flipped before each set_services request and starting false, so the first click enables the
   * services, the second sends an empty list, and so on.
   */
  public static boolean servicesOnState = false;

  /**
   * The cast to PwfAPIService.LocalBinder expects the service to hand back its in-process binder.
   */
  private ServiceConnection mConnection = new ServiceConnection() {
    public void onServiceConnected(ComponentName className, IBinder iservice) {
      PwfAPIService.LocalBinder binder = (PwfAPIService.LocalBinder) iservice;
      mService = binder.getService();
      // Status reports flow only from this point on; onStop removes the callback before unbinding.
      mService.registerStatusCallback(mCallback);
    }

    // The platform calls this when the service connection is lost, not on unbindService; clearing
    // mService makes onStop skip unregistering.
    public void onServiceDisconnected(ComponentName className) {
      mService = null;
    }
  };

  private IPwfStatusCallback mCallback = new IPwfStatusCallback() {
    @Override
    public void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType vpnMgrErrorType, String additionalInfo) {
      String errorStr = "vpnMgrErrorType = " + vpnMgrErrorType.name();
      // Concatenation prints a null additionalInfo as the text null.
      errorStr += ", additionalInfo = " + additionalInfo;
      mErrorStatus.setText(errorStr);
    }

    @Override
    public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState vpnNetworkState) {
      String networkStateStr = "vpnNetworkState = " + vpnNetworkState.name();
      mNetworkStatus.setText(networkStateStr);
    }

    @Override
    public void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus vpnApiStatus) {
      String apiStateStr = "vpnApiStatus = " + vpnApiStatus.name();
      mApiStatus.setText(apiStateStr);
    }

    @Override
    public void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus vpnUsageStatus, List<UsageResponse.Session> currentSessions, List<UsageResponse.Session> allSessions) {
      // The lists are printed through their toString, e.g. [a, b], or as null when absent.
      String usageGetStr = "vpnUsageStatus = " + vpnUsageStatus;
      usageGetStr += ", currentDeviceSessions=" + currentSessions;
      usageGetStr += ", allDevicesSessions=" + allSessions;
      mUsageGetStatus.setText(usageGetStr);
    }

    public void onCurrentSessionInfoReceivedCallback(PwfAPIService.VpnUsageStatus vpnUsageStatus, UsageResponse.Session currentSession) {
      String usageGetStr = "vpnUsageStatus = " + vpnUsageStatus;
      usageGetStr += ", currentSession=" + currentSession;
      mUsageGetCurrentStatus.setText(usageGetStr);
    }

    @Override
    public void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus, List<GetServicesResponse.Service> services) {
      String servicesStr = "vpnServicesGetStatus = " + vpnServicesStatus;
      servicesStr += ", services=" + services;
      mServicesGetStatus.setText(servicesStr);

      // Kept for set_services, which builds enable requests from these ids; a null list here makes
      // that button show its hint again.
      ParentalControlFragment.services = services;
    }

    @Override
    public void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus) {
      String servicesStr = "vpnServicesStatus=" + vpnServicesStatus;
      mServicesSetStatus.setText(servicesStr);
    }

    // Savings reports are accepted but not displayed.
    @Override
    public void onSavingsReceivedCallback(PwfAPIService.VpnStatsStatus vpnStatsStatus, SavingStatsResponse savingStats) {

    }
  };

  /**
   * Empty public constructor that the fragment framework uses when it recreates the fragment.
   */
  public ParentalControlFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_parental_control, container, false);

    // Views are appended in call order, so the screen lists each action button followed by the
    // field that shows its result.
    mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
    createActionButton(R.id.setup_account, R.string.console_setup_account);
    mApiStatus = createTextView(R.id.console_api_status, R.string.console_api_status);
    mErrorStatus = createTextView(R.id.console_error_status, R.string.console_error_status);
    createActionButton(R.id.vpn_activate, R.string.console_vpn_activate);
    createActionButton(R.id.vpn_do_activation, R.string.console_vpn_do_activation);
    createActionButton(R.id.vpn_deactivate, R.string.console_vpn_deactivate);
    mNetworkStatus = createTextView(R.id.console_network_status, R.string.console_network_status);
    createActionButton(R.id.get_services, R.string.console_get_services);
    mServicesGetStatus = createTextView(R.id.console_services_get_status, R.string.console_services_get_status);
    createActionButton(R.id.set_services, R.string.console_set_services);
    mServicesSetStatus = createTextView(R.id.console_services_set_status, R.string.console_services_set_status);
    createActionButton(R.id.get_usage, R.string.console_get_usage);
    mUsageGetStatus = createTextView(R.id.console_usage_get_status, R.string.console_usage_get_status);
    createActionButton(R.id.get_current_usage, R.string.console_get_current_usage);
    mUsageGetCurrentStatus = createTextView(R.id.console_usage_current_status, R.string.console_usage_current_status);
    createActionButton(R.id.get_device_id, R.string.console_get_device_id);
    mDeviceIdStatus = createTextView(R.id.console_device_id_status, R.string.console_device_id_status);
    createActionButton(R.id.get_clusters, R.string.console_get_clusters);
    mClustersGetStatus = createTextView(R.id.console_clusters_get_status, R.string.console_clusters_get_status);
    createActionButton(R.id.get_current_cluster, R.string.console_get_current_cluster);
    createActionButton(R.id.set_current_cluster, R.string.console_set_current_cluster);
    mCurrentClusterStatus = createTextView(R.id.console_current_cluster_status, R.string.console_current_cluster_status);

    return v;
  }

  /**
   * Adds a button 200dp wide with 20dp margins on every side and this fragment as click listener.
   * applyDimension converts dp to pixels: at density 2.0, 200dp gives 400 px and 20dp gives 40 px.
   * The id set here is what onClick compares against.
   */
  private void createActionButton(int resId, int nameId) {
    Button button = new Button(getContext());
    button.setText(nameId);
    button.setId(resId);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            200, getResources().getDisplayMetrics()),
            LinearLayout.LayoutParams.WRAP_CONTENT);

    int dimens_px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            20, getResources().getDisplayMetrics());
    layoutParams.setMargins(dimens_px, dimens_px, dimens_px, dimens_px);

    button.setLayoutParams(layoutParams);

    button.setOnClickListener(this);
    mainLayout.addView(button);
  }

  /**
   * Adds an EditText used as a status display, starting with the label from nameId, sized to its
   * content with the same 20dp margins as the buttons; it is returned so the caller can keep it
   * for later updates.
   */
  private EditText createTextView(int resId, int nameId) {
    EditText tv = new EditText(getContext());
    tv.setText(nameId);
    tv.setId(resId);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    int dimens_px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            20, getResources().getDisplayMetrics());
    layoutParams.setMargins(dimens_px, dimens_px, dimens_px, dimens_px);

    tv.setLayoutParams(layoutParams);

    mainLayout.addView(tv);

    return tv;
  }

  /**
   * Reached both from the vpn_do_activation button, which skips the consent step, and from
   * onActivityResult after consent.
   */
  private void startVpn() {
    mService.vpnActivate();
  }

  @Override
  public void onStart() {
    // Starting the service before binding keeps it running after onStop unbinds, because a started
    // service is not destroyed when its last client leaves.
    super.onStart();
    // Bind to LocalService
    Intent intent = new Intent(getActivity(), PwfAPIService.class);
    getActivity().startService(intent);
    bindService();

  }

  private void bindService() {
    // Bind to LocalService
    Intent intent = new Intent(getActivity(), PwfAPIService.class);
    // BIND_AUTO_CREATE creates the service if needed; the result arrives later in mConnection.
    getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
  }

  private void unbindService() {
    getActivity().unbindService(mConnection);
  }

  @Override
  public void onStop() {
    // Undoes onStart: the callback is removed first, while mService is still known, and then the
    // connection is released.
    super.onStop();
    if (mService != null)
      mService.unregisterStatusCallback(mCallback);
    unbindService();
  }

  /**
   * Dispatches by view id; each id given to createActionButton in onCreateView has a branch here.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.setup_account) {
      // When any permission is missing, checkPermissions requests it and returns false, and setup
      // then continues in onRequestPermissionsResult through a login screen instead of here.
      if (checkPermissions(REQUEST_PERMISSIONS)) {
        String mUserName = null;
        String mPassword = null;

        // Reads the stored user name from the shared ACCESS_DATA exchanger. If getString throws a
        // JSONException, both values stay null and setupUserAccount still runs with them.
        final DataExchangeCenter center = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());
        try {
          final DataExchanger accessData = center.getOrCreate("ACCESS_DATA");
          mUserName = accessData.get().getJson().getString("M_USER_NAME");
          mPassword = CONST_PASSWORD;
        }
        catch (JSONException e) {
          e.printStackTrace();
        }

        mService.setupUserAccount(mUserName, mPassword);
      }
    } else if (v.getId() == R.id.vpn_activate) {
      // Goes through VPN consent first, unlike vpn_do_activation.
      prepareStartProfile(START_VPN);
    } else if (v.getId() == R.id.vpn_do_activation) {
      startVpn();
    } else if (v.getId() == R.id.vpn_deactivate) {
      mService.vpnDeactivate();
    } else if (v.getId() == R.id.get_usage) {
      // Asks for the sessions of the last 5 days; the answer comes back in
      // onUsageSessionsReceivedCallback.
      mService.getUsageSessionsForLastNDays(5);
    } else if (v.getId() == R.id.get_services) {
      // The reply arrives in onServicesReceivedCallback, which also fills the static services
      // list.
      mService.getServicesList();
    } else if (v.getId() == R.id.get_current_usage) {
      // no action for this button
    } else if (v.getId() == R.id.get_device_id) {
      // This call and the two cluster reads below return their answers directly, so the fields are
      // filled here rather than in a callback.
      String deviceIdStr = "device id=" + mService.getDeviceId_2();
      mDeviceIdStatus.setText(deviceIdStr);
    } else if (v.getId() == R.id.get_clusters) {
      String clustersStr = "clusters=" + mService.getClustersList();
      mClustersGetStatus.setText(clustersStr);
    } else if (v.getId() == R.id.get_current_cluster) {
      String clusterStr = "current cluster=" + mService.getCurrentCluster();
      mCurrentClusterStatus.setText(clusterStr);
    } else if (v.getId() == R.id.set_current_cluster) {
      List<InitResponse.Cluster> clusters = mService.getClustersList();
      // Returns early on an empty list, since there would be no index to pick.
      if (clusters == null || clusters.isEmpty()) {
        return;
      }
      int clusterSize = clusters.size();
      // Math.random lies in [0, 1), so with 4 clusters the product lies in [0, 4) and truncation
      // gives an index from 0 to 3, always within the list.
      int index = (int)(clusterSize * Math.random());
      String clusterName = clusters.get(index).getName();
      mService.setCurrentCluster(clusterName);
      // Reads the current cluster back so the field shows whether the change took effect.
      String clusterStr = "new cluster name = " + clusterName + ", result get current cluster =" + mService.getCurrentCluster();
      mCurrentClusterStatus.setText(clusterStr);
    } else if (v.getId() == R.id.set_services) {
      // Alternates per click between sending every listed service id and sending an empty list.
      if (services != null) {
        servicesOnState = !servicesOnState;
        ArrayList<SetService> servicesToEnable = new ArrayList<>();
        if (servicesOnState) {
          for (GetServicesResponse.Service service : services) {
            SetService onService = new SetService();
            onService.setId(service.getId());
            servicesToEnable.add(onService);
          }
        }
        mService.enableServices(servicesToEnable);
      } else {
        // servicesOnState is left unchanged while no list has been fetched.
        mServicesSetStatus.setText("Call services get first!");
      }
    }
  }

  /**
   * A non-null intent is shown to the user and its answer comes to onActivityResult. A null one is
   * treated as immediate success by calling onActivityResult with RESULT_OK, so both paths share
   * one handler.
   */
  private void prepareStartProfile(int requestCode) {
    // Checking permission.
    final Intent vpnPrepareIntent = mService.prepareVPNService();
    if (vpnPrepareIntent != null) {
      startActivityForResult(vpnPrepareIntent, requestCode);
    } else {
      onActivityResult(requestCode, Activity.RESULT_OK, null);
    }
  }

  /**
   * For START_VPN, a cancelled dialog gets one more check: if prepareVPNService now returns null,
   * the VPN starts anyway. For SETUP_LOGIN, success passes the email and password held by the
   * application object to the service.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == START_VPN) {
      if (resultCode == Activity.RESULT_OK) {
        startVpn();
      } else if (resultCode == Activity.RESULT_CANCELED && mService != null) {
        final boolean prepared = (mService.prepareVPNService() == null);
        if (prepared) {
          startVpn();
        }
      }
    } else if (requestCode == SETUP_LOGIN) {
      if (resultCode == Activity.RESULT_OK) {
        FpApplication application = (FpApplication)getActivity().getApplicationContext();
        mService.setupUserAccount(application.getEmail(), application.getPassword());
      }
    }
  }

  /**
   * Forwards the grant results to the service, then opens a login screen only if no result is a
   * denial. An empty grantResults array leaves permissionsGranted true.
   */
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    if (requestCode == REQUEST_PERMISSIONS) {
      mService.notifyAboutPermissionsGrantResults(permissions, grantResults);
      boolean permissionsGranted = true;
      for (int res : grantResults) {
        if (res != PackageManager.PERMISSION_GRANTED) {
          permissionsGranted = false;
          break;
        }
      }
      if (permissionsGranted) {
        // Which login activity opens depends on the application type; both report back under
        // SETUP_LOGIN.
        if(FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
          startActivityForResult(new Intent("com.oxxocel.oxxo.OXXO_LOGIN"), SETUP_LOGIN);
        } else {
          startActivityForResult(new Intent(getActivity(), Fp2LoginActivity.class), SETUP_LOGIN);
        }
      } else {
        Toast.makeText(getActivity(), "Permission was not granted. Can't continue!", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Asks the service which permissions are still missing. Returns true only when none are;
   * otherwise it starts the system request, whose answer reaches onRequestPermissionsResult with
   * the given code.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public boolean checkPermissions(int requestCode) {
    final List<String> nonGrantedPermissions = mService.getNonGrantedPermissions();
    final boolean permGranted = (nonGrantedPermissions.size() == 0);
    if (!permGranted) {
      final int size = nonGrantedPermissions.size();
      requestPermissions(nonGrantedPermissions.toArray(new String[size]), requestCode);
    }
    return permGranted;
  }

  /**
   * Taken from WebSafeVpn; setup_account passes it as the password alongside the stored user name.
   */
  public static final String CONST_PASSWORD = WebSafeVpn.CONST_PASSWORD;
}
