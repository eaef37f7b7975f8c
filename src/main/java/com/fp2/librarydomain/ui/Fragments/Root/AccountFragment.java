/*
 * Builds an account screen and keeps it current: plan usage circles, plan name and price, service
 * counts, expiration or billing days, and links to plan, service and web pages. The screen shares
 * state only through DataExchanger entries looked up by key on myAccess, and it starts fetches
 * through commands obtained from myBinder. Data moves in a chain: an ACCOUNT_INFO change starts
 * FetchPlans and an orders fetch, a PLANS change starts FetchVas, and a VAS_LIST change dismisses
 * the progress dialog. onAttach must run before onCreateView, because onCreateView uses
 * myCommonBehaviorUtil and creates myBinder. enrollCallbacks registers the listeners and leaves
 * behind a runnable that onDestroy runs to unregister them and clear ACCOUNT_INFO and ORDERS.
 */
package com.fp2.librarydomain.ui.Fragments.Root;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.AppDomain.Fp2LoginActivity;
import com.fp2.AppDomain.Fp2MainActivity;
import com.fp2.AppDomain.FpApplication;
import com.fp2.librarydomain.Command.FetchAccountOrdersInfo;
import com.fp2.librarydomain.Command.FetchAvailableAccountInfo;
import com.fp2.librarydomain.Command.FetchBundleInfo;
import com.fp2.librarydomain.Command.FetchPlans;
import com.fp2.librarydomain.Command.FetchVas;
import com.fp2.librarydomain.Utilites.AndroidUtil;
import com.fp2.librarydomain.Utilites.CommonBehaviorUtils;
import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.Utilites.ProcessCounter;
import com.fp2.librarydomain.Utilites.ProgressDialogHandler;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.Utilites.SharedUiResponses;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.BaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CommandCallbacks;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.NetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.fp2.librarydomain.ui.Activities.ManagePlanActivity;
import com.fp2.librarydomain.ui.Activities.ManageServicesActivity;
import com.fp2.librarydomain.ui.Activities.WebWrapper;
import com.fp2.librarydomain.ui.Views.ProgressCircle;
import com.fp2.repositories.AccountRepo;
import com.fp2.repositories.DataLoader;
import com.fp2.repositories.models.AccountPromoData;
import com.fp2.repositories.models.PackageInfo;
import com.telvelix.acl2.common.ResourceHelper;
import com.telvelix.myfreedompop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment's own Modified does nothing. Every exchanger listener the screen relies on is an
 * anonymous callback created in enrollCallbacks and kept in a field, so it can be dismissed later.
 */
public class AccountFragment extends Fragment implements DataExchangerCallback {

  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private String mParam1;
  private String mParam2;

  private final ProcessCounter myProcessCounter = new ProcessCounter();
  DataExchanger planData = null;

  private CommonBehaviorUtils myCommonBehaviorUtil;
  private View myView, myPlanViewToUse;
  /**
   * Set by the ACCOUNT_INFO callback from M_IS_BUNDLE. UpdatePlanInfo reads it to decide whether
   * to write the unifying plan name and price; for bundled accounts those texts come from the
   * SUBSCRIBED_BUNDLE_PLANS callback instead.
   */
  private boolean myAccountIsBundled;

  private SharedUiResponses myShareUiResponses;

  /**
   * myBundleManagePlan is the extras Bundle bound to the plan layout and plan button, and the
   * account callback keeps adding keys to this same object. myBundleManagerService is a copy taken
   * in onCreateView.
   */
  private Bundle myBundleManagePlan, myBundleManagerService, myManagePlanBundle;

  private boolean myEnrolledCalled = false;
  /**
   * Stores the requester before any lifecycle call, because onCreateView hands myNetRequester to
   * the command factory.
   */
  public static AccountFragment newInstance(NetRequester netRequester) {
    AccountFragment fragment = new AccountFragment();
    fragment.setNetRequester(netRequester);
    return fragment;
  }
  public void setNetRequester(NetRequester netRequester) { myNetRequester = netRequester; }
  public void setHelper(AndroidCentralizedCommandHelper helper) { myHelper = helper; }
  @Override public void Modified(DataExchangeModified x) { }
  public void deviceSwtichingProtocol(Data d) {

  }

  /**
   * Builds the two dialogs once per fragment instance. The alert is created first because the
   * progress handler is given both, and the alert's OK listener dismisses it through the field.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Later callbacks need these when they draw circles and price texts, so the resource access
    // and the unlimited label are loaded once here.
    myResourceUtils = ResourcesUtils.access(getContext());
    unlimitedForDisplayPlan = myResourceUtils.getString(R.string.unlimited_for_display_plan);
    myShareUiResponses = SharedUiResponses.of(myResourceUtils);

    {
      myAlertDialog = new AlertDialog.Builder(getActivity())
              .setMessage(R.string.timeout_error_msg)
              .setTitle(R.string.device_selection_title)
              .setPositiveButton(
                      ResourcesUtils.access(getActivity()).getString(android.R.string.ok),
                      new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  myAlertDialog.dismiss();
                }
              })
              .create();
    }

    {
      // Indeterminate and not cancelable, so the back key does not close it. The fetch paths show
      // it through myProgressHandler.
      myProgressDialog = new ProgressDialog(getActivity());
      myProgressDialog.setTitle(R.string.device_selection_title);
      myProgressDialog.setMessage(myResourceUtils.getString(R.string.accessing_device));
      myProgressDialog.setIndeterminate(true);
      myProgressDialog.setCancelable(false);

      myProgressHandler = new ProgressDialogHandler(getActivity(), "AccountFragment", myProgressDialog, myAlertDialog, 65000L);
    }

    // Counters are reset for all commands whenever a new fragment is created. Swipe refresh, by
    // contrast, resets only FetchAvailableAccountInfo's count before invoking it again.
    BaseCentralizedCommand.resetAllProcessesCount();
  }

  /**
   * Initialized at construction, before any lifecycle method, so checkAndLoadData can already use
   * it from onAttach.
   */
  private DataExchangeCenter myAccess = DataExchangeCenter.access(new DataExchangeCenterFlags().Fragment());

  /**
   * Depends on onAttach having set myCommonBehaviorUtil. It inflates the layout, caches the view
   * fields, replaces myHelper with one bound to the inflated view, and builds myBinder. It then
   * wires every click target and finally enrolls the exchanger callbacks.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    myCommonBehaviorUtil.reportScreen("ACCOUNT");
    String m_access_token = null;
    try { 
      DataExchanger accessData = myAccess.get("ACCESS_DATA");
      // When ACCESS_DATA holds no valid data, the login screen is started and the host activity
      // finished, but the method still goes on to inflate and return a view. Any exception from
      // the token read is caught, which leaves m_access_token null.
      if (!accessData.isValid()) {
        
        // The action-string overload of StartActivity is used for the OXXO app type and the class
        // overload otherwise. The same split recurs in the logout binding and in checkAndLoadData.
        if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) { 
          myCommonBehaviorUtil.StartActivity("com.oxxocel.oxxo.OXXO_LOGIN");
        } else {
          myCommonBehaviorUtil.StartActivity(Fp2LoginActivity.class);
        }
        getActivity().finish();
      }
      m_access_token = accessData.get().getJson().getString("M_ACCESS_TOKEN"); }
    catch (Exception ex) { ex.printStackTrace(); }
    myView = inflater.inflate(R.layout.fragment_account, container, false);
    myShareUiResponses.setTargetView(myView);
    myMainPlans = (LinearLayout) myView.findViewById(R.id.main_plans);
    myInternationalPlans = (LinearLayout) myView.findViewById(R.id.international_plans);

    myMainData = myView.findViewById(R.id.main_data);
    myMainVoice = myView.findViewById(R.id.main_voice);
    myMainMessage = myView.findViewById(R.id.main_messages);
    myMainSocialNetworks = myView.findViewById(R.id.main_social_networks);
    myMainTime  = myView.findViewById(R.id.main_time);
    myMainPromo = myView.findViewById(R.id.main_promotion);

    myGlobalVoice = myView.findViewById(R.id.global_voice);
    myGlobalMessages = myView.findViewById(R.id.global_messages);
    myDataTotal = myView.findViewById(R.id.dataTotal);
    myGlobalImage = myView.findViewById(R.id.globe_image);
    myInterntionalLayout = (LinearLayout) myView.findViewById(R.id.international_linearLayout);
    myEarnFreeDataBtn = (Button) myView.findViewById(R.id.earn_free_data_btn);
    myDataBreakdownView = myView.findViewById(R.id.breakdown_data_view);
    myLogoutView = (TextView) myView.findViewById(R.id.tv_logout);
    mySwipeRefresh = (SwipeRefreshLayout)  myView.findViewById(R.id.swipe_container);
    myBuildVersion = (TextView) myView.findViewById(R.id.build_version);
    myAdblockLinear = (LinearLayout) myView.findViewById(R.id.adblocker_linearLayout);
    myLastDays = (TextView) myView.findViewById(R.id.account_last_days);
    // A helper bound to the view replaces the activity-only one from onAttach. The next line
    // relies on it to find account_last_days inside myView.
    myHelper = new AndroidCentralizedCommandHelper(getActivity(), myView);
    myLastDays = myHelper.findById(R.id.account_last_days);
    
    // The factory ties commands to this helper and to the requester from newInstance or
    // setNetRequester. Every accessCommand call below goes through myBinder, which is built on it.
    TypedCommandFactory cmdFty =
        new TypedCommandFactory<>(myHelper, myNetRequester);
    myBinder = new AndroidBindHelper(cmdFty);
    myBundleManagePlan = new Bundle(4);

    // The token may be null here if the read above failed. It is the only key present when the
    // services bundle is copied two statements later.
    myBundleManagePlan.putString("M_ACCESS_TOKEN", m_access_token);
    myBinder.bindClickToActivty(
        R.id.your_plan_layout, ManagePlanActivity.class, null, myBundleManagePlan);
    myBinder.bindClickToActivty(
        R.id.btn_manager_plan, ManagePlanActivity.class, null, myBundleManagePlan);
    // Bundle's copy constructor copies the current mappings. Keys that the ACCOUNT_INFO callback
    // adds to myBundleManagePlan later therefore never appear in this bundle.
    myBundleManagerService = new Bundle(myBundleManagePlan);
    myBinder.bindClickToActivty(
        R.id.your_services_layout, ManageServicesActivity.class, null, myBundleManagerService);

    new Bundle();

    // args is replaced with a new Bundle before each group of links, so each bound click keeps its
    // own url and title pair. The url is chosen by FpApplication.appType.
    Bundle args = new Bundle();
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      args.putString("url", getString(R.string.oxxo_about_url));
        ImageView OptionalBanner = myView.findViewById(R.id.optional_banner);

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.carrier.example/promociones"));

        // The banner opens its web address through ACTION_VIEW, so the system picks the handling
        // app.
        OptionalBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);

          }
        });

        Button manageService = myView.findViewById(R.id.btn_manager_services);
        // For the OXXO app type, the services button opens the packets page in WebWrapper. Any
        // exception while building or starting that intent shows the manage_services_error alert
        // instead.
        manageService.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              try {
                  String tmp_url;
                  String title;
                  final String M_ACCESS_TOKEN;
                  tmp_url = myResourceUtils.getString(R.string.oxxo_packets_url);
                  title = myResourceUtils.getString(R.string.oxxo_packets);
                  try {
                      DataExchangeCenter dataExchangeCenter = DataExchangeCenter.access(new DataExchangeCenterFlags().Fragment());
                      DataExchanger accessDx = dataExchangeCenter.getOrCreate("ACCESS_DATA");
                      Data accessData = accessDx.get();
                      M_ACCESS_TOKEN = accessData.getJson().getString("M_ACCESS_TOKEN");
                  } catch (Exception ex) {
                      ex.printStackTrace();
                  }
                  Intent intent;
                  intent = new Intent(getActivity(), WebWrapper.class);
                  intent.putExtra("title", title);
                  intent.putExtra("url", tmp_url);

                  startActivity(intent);

              } catch (Exception ex) {
                  myCommonBehaviorUtil.makeSimpleOkAlert(0, R.string.manage_services_error).show();
              }
          }
        });

    } else if (FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
      args.putString("url", getString(R.string.mx_about_url));

    } else {
      args.putString("url", getString(R.string.about_url));
    }
    args.putString("title", getString(R.string.about_us));
    myBinder.bindClickToActivty(R.id.about_us, WebWrapper.class, null, args);
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      myBinder.bindClickToActivty(R.id.about_us_tv, WebWrapper.class, null, args);
    }

    args = new Bundle();
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      args.putString("url", getString(R.string.oxxo_terms_url));
    } else if (FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
      args.putString("url", getString(R.string.mx_terms_url));
    } else {
      args.putString("url", getString(R.string.terms_url));
    }
    args.putString("title", getString(R.string.terms_of_use));
    myBinder.bindClickToActivty(R.id.term_of_use, WebWrapper.class, null, args);
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      myBinder.bindClickToActivty(R.id.terms_of_use_tv, WebWrapper.class, null, args);
    }

    args = new Bundle();
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      args.putString("url", getString(R.string.oxxo_privacy_url));
    } else if (FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
      args.putString("url", getString(R.string.mx_privacy_url));
    } else {
      args.putString("url", getString(R.string.privacy_url));
    }
    args.putString("title", getString(R.string.privacy_policy));
    myBinder.bindClickToActivty(R.id.privacy_policy, WebWrapper.class, null, args);
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      myBinder.bindClickToActivty(R.id.privacy_policy_tv, WebWrapper.class, null, args);
    }
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      args = new Bundle();
      args.putString("url", getString(R.string.oxxo_privay_advice_url));
      args.putString("title", getString(R.string.privacy_advice));
      myBinder.bindClickToActivty(R.id.privacy_advice, WebWrapper.class, null, args);
    }

    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      args = new Bundle();
      args.putString("url", getString(R.string.oxxo_packets_url));
      args.putString("title", getString(R.string.oxxo_packets));
      myBinder.bindClickToActivty(R.id.view_packets_btn, WebWrapper.class, null, args);
    }
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      args = new Bundle();
      args.putString("url", getString(R.string.oxxo_packets_url));
      args.putString("title", getString(R.string.oxxo_packets));
      myBinder.bindClickToActivty(R.id.view_packets_btn, WebWrapper.class, null, args);
    }

    // Logout binding. The OXXO app type also binds the navigation-view logout button to the same
    // target.
    if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      myBinder.bindClickToActivty(R.id.tv_logout, "com.oxxocel.oxxo.OXXO_LOGIN", true, true, null);
      myBinder.bindClickToActivty(R.id.nav_view_logout_btn, "com.oxxocel.oxxo.OXXO_LOGIN", true, true, null);
    }else {
      myBinder.bindClickToActivty(R.id.tv_logout, Fp2LoginActivity.class, true, true, null);
    }

    // The swipe spinner is stopped at once because progress is shown through myProgressHandler
    // instead. The FetchAvailableAccountInfo count is reset and the callbacks are enrolled again
    // before the user-level invoke runs.
    mySwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        mySwipeRefresh.setRefreshing(false);
        BaseCentralizedCommand.resetProcessCount(FetchAvailableAccountInfo.class);
        reenrollCallbacksCheck();
        // Progress is shown before the invoke. It is dismissed by the VAS_LIST callback at the end
        // of the fetch chain, or by the connection callback when the device disconnects.
        myProgressHandler.show();
        myBinder.accessCommand(FetchAvailableAccountInfo.class).userInvoke();
      }
    });
    
    mySwipeRefresh.setColorSchemeColors(myResourceUtils.getColor(R.color.fp_blue));
    
    // Disabled on creation. Its click handler only opens a loading dialog and stores it in
    // myProgressDialog, replacing the onCreate dialog in that field.
    myEarnFreeDataBtn.setEnabled(false);

    myEarnFreeDataBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        myProgressDialog = ProgressDialog.show(getContext(),
            myResourceUtils.getString(R.string.loading_offers),
            myResourceUtils.getString(R.string.please_waiting_3p),
            true);
      }
    });

    // Runs here because the callbacks reference myView, myBinder and myHelper, which are all set
    // by now.
    reenrollCallbacksCheck();

    // Shows the installed versionName prefixed with v. A failed package lookup is only logged and
    // leaves the text as in the layout.
    try {
      android.content.pm.PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
      String version = pInfo.versionName;
      myBuildVersion.setText("v"+version);

    } catch (Exception x) { x.printStackTrace(); }

    return myView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
  }

  /**
   * Fetches account info right away when CONNECTION_STATE is valid and its M_CONNECTEDb is true.
   * When the entry is invalid or reports disconnected, it registers a one-shot listener that
   * fetches on the next connected change. Exceptions, including a missing M_CONNECTEDb key on
   * valid data, are swallowed, so nothing is fetched or scheduled in that case.
   */
  private void gatherAccountInfoWithNetCheck() {
    try {
      DataExchanger connxStateDx = myAccess.getOrCreate("CONNECTION_STATE");
      if (connxStateDx.isValid()) {
        Data connxStateD = connxStateDx.get();
        if (connxStateD.getJson().getBoolean("M_CONNECTEDb")) gatherAccountInfo();
        else RegAccountInfoWithNetConnection(); } else RegAccountInfoWithNetConnection(); } catch (Exception ex) { }
  }

  /**
   * Applies the same connection gate as gatherAccountInfoWithNetCheck to the orders fetch for one
   * account external id.
   */
  private void gatherOrdersInfoWithNetCheck(final String accountExternalId) {
    try {
      DataExchanger connxStateDx = myAccess.getOrCreate("CONNECTION_STATE");
      if (connxStateDx.isValid()) {
        Data connxStateD = connxStateDx.get();
        if (connxStateD.getJson().getBoolean("M_CONNECTEDb")) gatherOrdersInfo(accountExternalId);
        else RegOrdersInfoWithNetConnection(accountExternalId); } else RegOrdersInfoWithNetConnection(accountExternalId); } catch (Exception ex) { }
  }

  /**
   * One-shot listener. The first CONNECTION_STATE change whose new data says connected runs
   * gatherAccountInfo and then unregisters the listener. Changes that report disconnected, or
   * whose JSON lacks the flag, leave it registered.
   */
  private void RegAccountInfoWithNetConnection() {
    //Asynch task - only proceed when connection verified
    final DataExchanger ntwrkDx = myAccess.getOrCreate("CONNECTION_STATE");
    // A one-element array lets the anonymous callback reach its own registration, because a
    // captured local must be effectively final. The slot is filled with the return value of
    // enrollOnChange before any change can be handled through it here.
    final DataExchangerCallback[] dmyPtr = new DataExchangerCallback[1];
    dmyPtr[0] = ntwrkDx.enrollOnChange(new DataExchangerCallback() { public void Modified(DataExchangeModified x) {
      Data cntxstatD = x.getNew();
      try {
        if (cntxstatD.getJson().getBoolean("M_CONNECTEDb")) { 
          gatherAccountInfo(); 
          ntwrkDx.dismissOnChange(dmyPtr[0]); }
      } catch (Exception ignored) { } }
    }); 
  }
  /**
   * Orders counterpart of RegAccountInfoWithNetConnection. It carries accountExternalId into the
   * deferred gatherOrdersInfo call.
   */
  private void RegOrdersInfoWithNetConnection(final String accountExternalId) {
    //Asynch task - only proceed when connection verified
    final DataExchanger ntwrkDx = myAccess.getOrCreate("CONNECTION_STATE");
    final DataExchangerCallback[] dmyPtr = new DataExchangerCallback[1];
    dmyPtr[0] = ntwrkDx.enrollOnChange(new DataExchangerCallback() { public void Modified(DataExchangeModified x) {
      Data cntxstatD = x.getNew();
      try {
        if (cntxstatD.getJson().getBoolean("M_CONNECTEDb")) { 
          gatherOrdersInfo(accountExternalId); 
          ntwrkDx.dismissOnChange(dmyPtr[0]); }
      } catch (Exception ignored) { } }
    }); 
  }
  /**
   * Cache first. When triggerIfValid on ACCOUNT_INFO returns true, no fetch is made and
   * FOCUSED_DEVICES and SWITCHING are triggered too. Otherwise the progress dialog is shown and
   * FetchAvailableAccountInfo is invoked as a system call.
   */
  private void gatherAccountInfo() {
    final DataExchanger infoDx = myAccess.getOrCreate("ACCOUNT_INFO");
    if (!infoDx.triggerIfValid()) {
    FetchAvailableAccountInfo acctFetch = myBinder.accessCommand(FetchAvailableAccountInfo.class);
    Log.d("connection", "calling fetch");
    myProgressHandler.show();
    acctFetch.sysInvoke();
    } else {
    DataExchanger DevicesDx = myAccess.getOrCreate("FOCUSED_DEVICES");

    DevicesDx.triggerIfValid();
    DataExchanger switchingDx = myAccess.getOrCreate("SWITCHING");
    switchingDx.triggerIfValid(); }
  }

  /**
   * Same cache-first pattern on ORDERS. The command is built by FetchAccountOrdersInfo.setup with
   * the external id rather than taken from accessCommand, and no progress dialog is shown for it.
   */
  private void gatherOrdersInfo(final String accountExternalId) {
    final DataExchanger infoDx = myAccess.getOrCreate("ORDERS");
    if (!infoDx.triggerIfValid()) {
      FetchAccountOrdersInfo orderFetch = FetchAccountOrdersInfo.setup(myBinder.getFactory(), accountExternalId);
      orderFetch.sysInvoke();
    } else {
      DataExchanger DevicesDx = myAccess.getOrCreate("FOCUSED_DEVICES");
      DevicesDx.triggerIfValid();
      DataExchanger switchingDx = myAccess.getOrCreate("SWITCHING");
      switchingDx.triggerIfValid();
    }
  }

  /**
   * Lets a Fp2MainActivity host enroll its own callbacks first, then enrolls this fragment's. It
   * is called from onCreateView, onStart and swipe refresh.
   */
  private void reenrollCallbacksCheck() {
    if (getActivity() instanceof Fp2MainActivity) {
      ((Fp2MainActivity) getActivity()).enrollCallbacks();
    }
    enrollCallbacks();
  }
  /**
   * Registers listeners on seven entries: ACCOUNT_INFO, ORDERS, CONNECTION_STATE, PLANS,
   * SUBSCRIBED_BUNDLE_PLANS, VAS_LIST and AD_SERVICE. Each callback field is passed to
   * enrollIfNotFound and then overwritten with the return value, so repeated calls always pass
   * back the last returned callback. The method also rebuilds myDismissRunnable, which onDestroy
   * calls, so it must have run before the fragment is destroyed.
   */
  private void enrollCallbacks() {
    myAccountCallback = myAccess.getOrCreate("ACCOUNT_INFO")
        .enrollIfNotFound(myAccountCallback, new DataExchangerCallback() {
      // For each new account snapshot it refreshes the text fields and copies the voice, bundle
      // and type flags into the plan-manager bundle. It then starts the orders fetch for the first
      // account entry and starts FetchPlans.
      public void Modified(DataExchangeModified x) {
        Data data = x.getNew();
        updateAccountInfo(data, myView);
        try {
        // M_IS_BUNDLE is required. If it is missing, the JSONException skips everything below and
        // the catch only repeats updateAccountInfo, so neither plans nor orders are fetched for
        // that snapshot.
        final boolean isBundle = data.getJson().getBoolean("M_IS_BUNDLE");
        String myvoice ;

        // The voice flag and the type fall back to empty strings when absent, so the manage-plan
        // bundle always carries both keys.
        try { 
          myvoice= data.getJson().getString("M_HAS_VOICE_PLANb"); 
        } catch (Exception ignored) { 
          System.out.println("data.getJson().getString(Syms.AccountInfo.M_HAS_VOICE_PLANyns) failed ********************");
          myvoice = ""; }
        myBundleManagePlan.putString("M_HAS_VOICE_PLANb", myvoice);

        myBundleManagePlan.putBoolean("M_IS_BUNDLE", isBundle);
        try {
          myBundleManagePlan.putString("M_TYPEe",
                  data.getJson().getString("M_TYPEe")); }
        catch (Exception ignored) { 
          System.out.println("data.getJson().getString(Syms.AccountInfo.M_TYPEe) failed ********************");
          myBundleManagePlan.putString("M_TYPEe", ""); }
        myAccountIsBundled = isBundle;

          final FetchPlans fetchPlan = myBinder.accessCommand(FetchPlans.class);

          // The account external id is needed to fetch the account orders
          try {
                // Only the first element of M_BASIC_ACCOUNT_INFO is used. An empty array or a
                // missing key is logged and the orders fetch is skipped, while the plans fetch
                // still runs.
                String accountExternalId = data
                        .getJson()
                        .getJSONArray("M_BASIC_ACCOUNT_INFO")
                        .getJSONObject(0)
                        .getString("M_ACCOUNT_EXTERNAL_ID");

                gatherOrdersInfoWithNetCheck(accountExternalId);
          }
          catch (Exception ex){
            ex.printStackTrace();
          }


          // Enrolled before sysInvoke below, so a status change raised during the invocation
          // already has a listener. For bundled accounts, finalization starts FetchBundleInfo and
          // then removes this notice on the UI thread. For other accounts the notice stays
          // enrolled.
          myFetchPlanCallback = fetchPlan.enrollNotices(new SimpleCommandCallbacks() {
               @Override
               public void onStatusChanged(ProcedureStatus old_status,ProcedureStatus new_status, CentralizedCommand cmd) {
                  if (cmd.isFinalized() && isBundle) {
                      FetchBundleInfo.setup(myBinder.getFactory(), true, false).sysInvoke();
                      getActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              fetchPlan.dismissNotices(myFetchPlanCallback);
                          }
                      });
                 } 
                } });

          fetchPlan.sysInvoke();
        } catch (JSONException e) {
          e.printStackTrace();
          updateAccountInfo(data, myView); } }
    });

    // Order snapshots only feed the latest-offer text through updateUserOrdersInfo.
    myOrdersCallback = myAccess.getOrCreate("ORDERS")
            .enrollIfNotFound(myOrdersCallback, new DataExchangerCallback() {
              public void Modified(DataExchangeModified x) {
                Data data = x.getNew();
                updateUserOrdersInfo(data, myView);

              } });


    // The callback returned by enrollIfNotFound is also handed to triggerOnThisIfValid on the same
    // CONNECTION_STATE entry. This lets the swipe container's enabled state follow the stored
    // connection state as well as later changes.
    DataExchanger connxStateDx = myAccess.getOrCreate("CONNECTION_STATE");
    connxStateDx.triggerOnThisIfValid(myNetCheckCallback = connxStateDx.enrollIfNotFound(
        myNetCheckCallback, new DataExchangerCallback() {
          public void Modified(DataExchangeModified x) {
            try {
              final boolean isConnected = x.getNew().getJson().getBoolean("M_CONNECTEDb");
              final View swipeContainer = myHelper.findById(R.id.swipe_container);
              // When disconnected, any visible progress dialog is dismissed and the swipe
              // container's subtree is disabled; the main message, voice and data ids are passed
              // to setViewAndChildrenEnabled. When connected again, the whole subtree is enabled.
              if (!isConnected) {

                if (myProgressHandler.isShowing()) { 
                  myProgressHandler.dismiss(); }

                AndroidUtil.setViewAndChildrenEnabled(swipeContainer, false, true,
                    new int[]{ R.id.main_messages, R.id.main_voice, R.id.main_data },
                    null, null);

              } else { AndroidUtil.setViewAndChildrenEnabled(swipeContainer, true); }
      } catch (JSONException ex) { ex.printStackTrace(); } }
      
      }));
    // A PLANS change redraws the plan circles and then requests the value-added services list. The
    // Runnable runs inline on the same thread and serves only to catch callServicesAPI's checked
    // exception.
    myPlansCallback = myAccess.getOrCreate("PLANS").enrollIfNotFound(myPlansCallback,
        new DataExchangerCallback() {
          public void Modified(DataExchangeModified x) {
          final Data d = x.getNew();
          UpdatePlanInfo(d, myView);

          {
            final Runnable o = new Runnable(){ public void run(){
              try {
              callServicesAPI();
            } catch (Exception ex) { ex.printStackTrace(); }
            } };
            o.run();
          }
        } });
    // Fills the plan name, price and period from the first entry of OA_PLANS. If that array is
    // missing or empty the callback returns and the previous texts stay. The readable period goes
    // to both the plan period view and the services period view.
    myCurrentBundleCallback = myAccess.getOrCreate("SUBSCRIBED_BUNDLE_PLANS")
        .enrollIfNotFound(myCurrentBundleCallback, new DataExchangerCallback() {
          @Override
          public void Modified(DataExchangeModified x) {
            try {
              final TextView plan_name_view = (TextView) myView.findViewById(R.id.textview_plan_name);
              final TextView plan_price_view = (TextView) myView.findViewById(R.id.textview_plan_price);
              final TextView plan_period_view = (TextView) myView.findViewById(R.id.textview_plan_period);
              final TextView services_period_view = (TextView) myView.findViewById(R.id.services_period_text);
              final Data data = x.getNew();
              final JSONObject plan;
              try {
                plan = data.getArray("OA_PLANS").get(0);
              } catch (Exception e) {
                e.printStackTrace();
                return;
              }
              plan_name_view.setText(plan.getString("NAME_S"));
              String price = plan.getString("PRICE_S");
              String period = plan.getString("PERIOD_S");

              String humanReadablePeriod = ResourceHelper.getHumanText(getContext(), period);
              plan_price_view.setText(
                  myHumanReadableUtil.humanReadablePrice(myResourceUtils, price));
              plan_period_view.setText(humanReadablePeriod);
              services_period_view.setText(humanReadablePeriod);

            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
    // VAS_LIST is the last link of the ACCOUNT_INFO to PLANS to VAS_LIST chain, so its change ends
    // the progress started by gatherAccountInfo or by swipe refresh.
    myServicesCallback = myAccess.getOrCreate("VAS_LIST")
        .enrollIfNotFound(myServicesCallback,
        new DataExchangerCallback() {
          public void Modified(DataExchangeModified x) {
              myProgressHandler.dismiss();
        } });

    // The AD_SERVICE listener does nothing. It is still kept in a field so myDismissRunnable can
    // remove it.
    myAdServiceCallback = myAccess.getOrCreate("AD_SERVICE")
            .enrollIfNotFound(myAdServiceCallback,
                    new DataExchangerCallback() {
                      public void Modified(DataExchangeModified x) {
                      } });
    // The callback fields are read when run executes, not when the runnable is built. Besides
    // unregistering, it clears ACCOUNT_INFO and ORDERS, so later gatherAccountInfo and
    // gatherOrdersInfo calls do not find this instance's data.
    myDismissRunnable = new Runnable() { public void run() {
      myAccess.getOrCreate("ACCOUNT_INFO").dismissOnChange(myAccountCallback);
      myAccess.getOrCreate("ORDERS").dismissOnChange(myOrdersCallback);
      myAccess.getOrCreate("AD_SERVICE").dismissOnChange(myAdServiceCallback);
      myAccess.getOrCreate("PLANS").dismissOnChange(myPlansCallback);
      myAccess.getOrCreate("SUBSCRIBED_BUNDLE_PLANS").dismissOnChange(myCurrentBundleCallback);
      myAccess.getOrCreate("CONNECTION_STATE").dismissOnChange(myNetCheckCallback);
      myAccess.getOrCreate("VAS_LIST").dismissOnChange(myServicesCallback);
      myAccess.getOrCreate("ACCOUNT_INFO").clearData();
      myAccess.getOrCreate("ORDERS").clearData();
    } };
  }

  /**
   * Builds the FetchVas input from the current ACCESS_DATA token, stores it under FETCH_VAS_PARAMS
   * and invokes the command. A missing token throws out of the method before the command is
   * touched.
   */
  private void callServicesAPI() throws Exception {

    Data data = new Data();
    data.put("M_ACCESS_TOKEN", myAccess.getOrCreate("ACCESS_DATA")
            .get().getJson().getString("M_ACCESS_TOKEN"));

    final FetchVas fetchVas = myBinder.accessCommand(FetchVas.class);
    fetchVas.genOrStoreInput("FETCH_VAS_PARAMS", data);
      fetchVas.sysInvoke();
  }

  /**
   * Counts the subscribed and available entries of SERVICES_JA and sums the subscribed prices.
   * Example: subscribed prices 9.99 and 5.00 plus one unsubscribed entry give the subscribed-count
   * text for 2 and a total of 14.99. With nothing subscribed it shows the available count, and a
   * zero total is passed as -1.
   */
  private void processServices(final Data data) {
    final TextView services_count_view = (TextView) myView.findViewById(R.id.services_count_text);
    final TextView services_total_view = (TextView) myView.findViewById(R.id.services_total_text);

    services_count_view.setVisibility(View.VISIBLE);
    // The total view is made visible only for the MYFP and MYFPMX app types. For other types it
    // still gets text but keeps its layout visibility.
    if(FpApplication.appType.equals(FpApplication.AppType.MYFP)
            || FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
      services_total_view.setVisibility(View.VISIBLE);
    }

    final List<JSONObject> services = data.getArray("SERVICES_JA");
    try {
      int availableServicesCount = 0;
      int subscribedServicesCount = 0;
      double servicePrice = 0.0;
      // A service lacking SUBSCRIPTED_B, or a subscribed one lacking PRICEd, throws JSONException.
      // Both views are then hidden instead of showing partial counts.
      for (JSONObject service: services) {

        if (service.getBoolean("SUBSCRIPTED_B")) {
          servicePrice+=service.getDouble("PRICEd");
          subscribedServicesCount++; }
        else {
          availableServicesCount++; } }
      if (subscribedServicesCount>0) {
        services_count_view.setText(myResourceUtils.getString(
                R.string.service_count_for_account, subscribedServicesCount)); }
      else {
        services_count_view.setText(myResourceUtils.getString(
                R.string.service_avail_for_account, availableServicesCount)); }
      services_total_view.setText(
              myHumanReadableUtil.humanReadablePrice(
                      myResourceUtils, servicePrice == 0 ? -1 : servicePrice)); }
    catch (JSONException ex) {
      ex.printStackTrace();
      services_count_view.setVisibility(View.INVISIBLE);
      services_total_view.setVisibility(View.INVISIBLE); }
  }

  /**
   * Called from onAttach, before onCreateView, so myView is still null on the first attach. It
   * makes sure the listed entries exist and sends the user to login when access data is missing.
   * Otherwise it replays any valid PLANS data.
   */
  private void checkAndLoadData(View myView) {
    myAccess.getOrCreate("ACCOUNT_INFO");
    myAccess.getOrCreate("ORDERS");
    final DataExchanger accessDx = myAccess.getOrCreate("ACCESS_DATA");
    final DataExchanger plansDx = myAccess.getOrCreate("PLANS");
    myAccess.getOrCreate("AD_SERVICE");

    // Set when there is no access data and the login screen is opened instead
    final boolean[] jumpingOut = { false };
    final Runnable loginOut = new Runnable() { public void run() {
      jumpingOut[0] = true;
      if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
        myCommonBehaviorUtil.StartActivity("com.oxxocel.oxxo.OXXO_LOGIN", true);
      } else {
        myCommonBehaviorUtil.StartActivity(Fp2LoginActivity.class, true);
        }
      } };

    // jumpingOut is an array so the Runnable can set it. It reads true here only if
    // triggerOrInvoke ran loginOut during this call, and in that case PLANS is not replayed.
    accessDx.triggerOrInvoke(loginOut);
    if (jumpingOut[0]) return;

    plansDx.triggerIfValid();
  }

  /**
   * Writes the expiration or billing text, the logout label, the international section's
   * visibility and the phone number from one ACCOUNT_INFO snapshot. The phone and voice reads have
   * their own catches. M_EMAILs (for MYFP and MYFPMX) and PLAN_NAME use getString, though, so a
   * missing key ends the update early in the outer catch.
   */
  private void updateAccountInfo(Data data, View myView) {
      try {
          TextView plan_phone_number = (TextView) myView.findViewById(R.id.plan_phone_number);

          updateExpirationDate(data, (TextView) myView.findViewById(R.id.account_last_days));
              String phone_number = null;
              try { phone_number = data.getJson().optString("M_PHONE_NUMBER", null); }
              catch (Exception ex) { ex.printStackTrace(); }
              String myVoice = "";
              try { myVoice = data.getJson().getString("M_HAS_VOICE_PLANb"); }
              catch (Exception ex) { ex.printStackTrace(); }

              String logout_user;
              if (FpApplication.appType.equals(FpApplication.AppType.MYFP)
                      || FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
                  logout_user = data.getJson().getString("M_EMAILs");
              }
              else {
                  // The label uses the phone number with the first occurrence of 52 removed,
                  // wherever it appears; for example 520000001234 becomes 0000001234. A missing
                  // number gives an empty suffix after the logout text.
                  logout_user = data.getJson().optString("M_PHONE_NUMBER", "").replaceFirst("52", "");
              }

              String myPlans = data.getJson().getString("PLAN_NAME");

              String logOutText = myResourceUtils.getString(R.string.logout) + logout_user;
              myLogoutView.setText(logOutText);

              try {

                  // Any value other than exactly YES hides the international layout. YES shows it
                  // only for MYFP and MYFPMX and leaves the visibility unchanged for other app
                  // types.
                  String vpf = data.getJson().getString("M_HAS_VOICE_PLANb");
                  if (!vpf.equals("YES")) {
                      myInterntionalLayout.setVisibility(View.GONE);
                  } else if (FpApplication.appType.equals(FpApplication.AppType.MYFP)
                          || FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
                      myInterntionalLayout.setVisibility(View.VISIBLE);
                  }
              } catch (Exception ex) {
                  ex.printStackTrace();
              }

              // A null or an empty number hides the view; otherwise the number is formatted
              // through myResourceUtils.
              if (phone_number != null && !phone_number.equals("")) {
                  plan_phone_number.setVisibility(View.VISIBLE);
                  plan_phone_number.setText(myResourceUtils.getFormatPhoneNumber(phone_number));
              } else {
                  plan_phone_number.setVisibility(View.GONE);
              }
      }
      catch (Exception ex) {
          ex.printStackTrace();
      }
  }

  /**
   * Writes M_LATEST_OFFER into services_count_text, the same view processServices fills, so
   * whichever runs last decides the text. A missing key leaves the text unchanged.
   */
  private void updateUserOrdersInfo(Data data, View myView) {
      //Here We will get User Orders Information and Show user accordingly in the UI

      final TextView offer_view = (TextView) myView.findViewById(R.id.services_count_text);

      try {
          offer_view.setText(data.getJson().getString("M_LATEST_OFFER"));
      } catch (Exception ex) {
          ex.printStackTrace();
      }
  }

  /**
   * Sets both Locale's default and the activity's resource configuration to the given language
   * code, for example es, so later string lookups through those resources use it.
   */
  public static void setLocale(Activity activity, String languageCode) {
      Locale locale = new Locale(languageCode);
      Locale.setDefault(locale);
      Resources resources = activity.getResources();
      Configuration config = resources.getConfiguration();
      config.setLocale(locale);
      resources.updateConfiguration(config, resources.getDisplayMetrics());
  }

  /**
   * Tests for a substring, not equality: es_MX matches through es_MX or MX, while en_GB matches
   * nothing. A null inputStr or null items throws NullPointerException.
   */
  public static boolean stringContainsItemFromList( String inputStr, String[] items ) {
      for( int i =0; i < items.length; i++ ) {
          if( inputStr.contains( items[i] ) ) {
              return true;
          }
      }
      return false;
  }

  private AndroidBindHelper myBinder;
  private final HumanReadableUtil myHumanReadableUtil = HumanReadableUtil.of();
  private NetRequester myNetRequester;
  private AndroidCentralizedCommandHelper myHelper;
  private boolean myShowUsedState = false; //false = remaining, true = used;
  private OnFragmentInteractionListener mListener;
  /**
   * Chooses one of two sources by locale. Locales matching MxLocale load package info for every
   * account external id and show the latest package expiration. All other locales show
   * M_DAYS_BEFORE_BILLING or hide the view.
   */
  private void updateExpirationDate(Data plansdata, TextView myLastDays) {
    Locale current = getResources().getConfiguration().locale;
    String [] MxLocale = {"es_MX", "es_US","es_ES", "MX", "mx"};
    // Matched against Locale.toString(), such as es_MX or en_US. The bare MX and mx entries match
    // any locale string that contains them.
    Boolean cntains = stringContainsItemFromList(current.toString(), MxLocale);
    if (cntains) {
      String AccountnbrMx;

      ArrayList<String> accountIds = new ArrayList<String>();
      try {
        JSONArray m_basic_account_info = plansdata.getJson().getJSONArray("M_BASIC_ACCOUNT_INFO");

        for (int i=0; i<m_basic_account_info.length(); i++){
          AccountnbrMx = m_basic_account_info.getJSONObject(i).getString("M_ACCOUNT_EXTERNAL_ID");
          accountIds.add(AccountnbrMx);
        }
        // The loader is kept in packageInfos and observed with the fragment as lifecycle owner.
        // Each account update adds another observer, and each observer reads the field when it
        // fires, so it sees whichever loader was stored last.
        packageInfos = AccountRepo.getInstance().getMultiPackageInfoFromServer(getContext(), accountIds);
                packageInfos.getDataLoadingStatus().observe(this, workStatus -> {
          if (DataLoader.DataLoadingStatus.DataLoaded == workStatus) {
            String paqueteExpiration = "";
            long paqueteExpirationDate = 0;
            ArrayList<PackageInfo> myPackages = packageInfos.getData();
            // Keeps the package with the greatest expiration timestamp. Example: timestamps 100,
            // 300 and 200 leave the label of the 300 one. The text is written inside the loop once
            // a label has been found, so it ends on that latest label. Packages with a timestamp
            // of 0 or less never replace the empty start value.
            for (PackageInfo pkg : myPackages) {
              if (pkg.getPaqueteExpirationDate() > paqueteExpirationDate){
                paqueteExpirationDate = pkg.getPaqueteExpirationDate();
                paqueteExpiration = pkg.getPaqueteExpiration();
              }

              if (!paqueteExpiration.isEmpty()) {
                myLastDays.setText(myResourceUtils.getString(R.string.package_expiration_date, paqueteExpiration));
              }
            }
          }
        });
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }else {
      String rem_days = null;
      try {
        rem_days = plansdata.getJson().getString("M_DAYS_BEFORE_BILLING");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // A missing M_DAYS_BEFORE_BILLING leaves rem_days null and hides the view. This branch sets
      // visibility as well as text, while the package branch only sets text.
      if (rem_days != null) {
        myLastDays.setText(myResourceUtils.getString(R.string.days_left, rem_days));
        myLastDays.setVisibility(View.VISIBLE);
      } else {
        myLastDays.setVisibility(View.GONE);
      }
    }
  }

  private Bundle for_plan_manager, for_service_manager;
  /**
   * For non-bundled accounts it writes the unifying plan name and formatted price. The circles are
   * drawn and the data cached only if those reads succeed, or at once for bundled accounts;
   * AddPlans always runs with aggressive update on.
   */
  private void UpdatePlanInfo(final Data data,
      final View myView) {
      try {
        final String planName;
        if (!myAccountIsBundled) {
          planName = data.getJson().getString("UNIFYING_PLAN_NAMEs");
          final TextView tw_plan_name = (TextView) myView.findViewById(R.id.textview_plan_name);
          tw_plan_name.setText(planName);
          final TextView tw_plan_price = (TextView) myView.findViewById(R.id.textview_plan_price);
          final double natural_price = data.getJson().getDouble("UNIFYING_PRICEd");
          String defaultPlanPrice;
            defaultPlanPrice = String.format(Locale.getDefault(), "%.2f", natural_price);
          tw_plan_price.setText(myHumanReadableUtil.humanReadablePrice(myResourceUtils, natural_price));

        }
          AddPlans(data, true);

         myCachedPlanData = data;
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }



  private Data myCachedPlanData;
  /**
   * Hides every usage view, starts the promotional data load for the OXXO app type, then shows one
   * circle per MAIN or GLOBAL plan in M_PLANS. The click listener built here flips myShowUsedState
   * and calls AddPlans again with the same data and aggressive update off, so a toggle redraws
   * from the data passed in.
   */
  public void AddPlans(final Data Plansdata, boolean aggressivelyUpdateInformation) {

    final View.OnClickListener process_for_mx_operator = new View.OnClickListener() {
      @Override public void onClick(View v) {
        myShowUsedState = !myShowUsedState;
        AddPlans(Plansdata, false); } };

    List<JSONObject> plans = Plansdata.getArray("M_PLANS");

    View recycleTarget = null;

    // Main voice and message become INVISIBLE rather than GONE, so they keep their layout space
    // when no plan fills them. Main data and the other views collapse.
    myMainData.setVisibility(View.GONE);
    myMainVoice.setVisibility(View.INVISIBLE);
    myMainMessage.setVisibility(View.INVISIBLE);
    myGlobalMessages.setVisibility(View.GONE);
    myGlobalVoice.setVisibility(View.GONE);
    myInternationalPlans.setVisibility(View.GONE);
    myInterntionalLayout.setVisibility(View.GONE);
    myDataBreakdownView.setVisibility(View.GONE);
    View dataOverviewLayout = getView().findViewById(R.id.data_overview_linearLayout);
    dataOverviewLayout.setVisibility(View.GONE);
    // The loader is requested on every call, toggles included. The observer is attached only once
    // per fragment: it keeps the Plansdata and loader from that first call, reads myShowUsedState
    // each time it fires, and calls handlePromotionalData on every status change, not only when
    // loaded.
    if(FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
      try {
        String AccountnbrMx = myAccess.getOrCreate("ACCOUNT_INFO")
                .get()
                .getJson()
                .getJSONArray("M_BASIC_ACCOUNT_INFO")
                .getJSONObject(0)
                .getString("M_ACCOUNT_EXTERNAL_ID");

        final DataLoader dataActivityDataLoader = AccountRepo.getInstance().getAccountDataActivity(getContext(), AccountnbrMx, aggressivelyUpdateInformation);
        if (accountPromoDataActivityObserver == null) {
          accountPromoDataActivityObserver = new Observer<DataLoader.DataLoadingStatus>(
          ) {
            @Override
            public void onChanged(DataLoader.DataLoadingStatus status) {
              handlePromotionalData((AccountPromoData) dataActivityDataLoader.getData(), myMainSocialNetworks, myMainTime, myMainPromo, myShowUsedState, Plansdata);
            }
          };
          dataActivityDataLoader.getDataLoadingStatus().observe(this, accountPromoDataActivityObserver);
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }

    }

    // recycleTarget is not reset between iterations. A MAIN or GLOBAL plan whose type has no case
    // reuses the previous plan's view; on the first plan that view is null, and the catch logs the
    // resulting exception.
    for (final JSONObject p : plans) {
      try {
        final String phonePlan = p.getString("M_PHONE_PLANe");
        final String type = p.getString("M_TYPEe");

        //data is a special case
        if (phonePlan.equals("MAIN")) {
          // MAIN DATA also shows the data overview and fills the breakdown pie from the same plan
          // object.
          switch (type) {
            case "DATA": {

              recycleTarget = myMainData;
              dataOverviewLayout.setVisibility(View.VISIBLE);

              UpdateDataBreakdown(p,myDataBreakdownView);

              break; }
            case "VOICE": { recycleTarget = myMainVoice; break; }
            case "MESSAGE": { recycleTarget = myMainMessage; break; } }
        }
        else if (phonePlan.equals("GLOBAL")) {
          // Any GLOBAL plan reveals the international sections and hides the globe image, even
          // when its type matches no case.
          myInternationalPlans.setVisibility(View.VISIBLE);
          myGlobalImage.setVisibility(View.GONE);
          myInterntionalLayout.setVisibility(View.VISIBLE);

          switch (type) {
            case "VOICE": { recycleTarget = myGlobalVoice; break; }
            case "MESSAGE": { recycleTarget = myGlobalMessages; break; } }
        } else {
          Log.d("Add Plans", "Missing phone plan Type - will skip this information");
          continue; }

        // Each target layout holds its own progress_circle. Tapping any of them toggles used
        // versus remaining display for all circles.
        ProgressCircle circs = recycleTarget.<ProgressCircle>findViewById(R.id.progress_circle);
        circs.setOnClickListener(process_for_mx_operator);
        recycleTarget.setVisibility(View.VISIBLE);
        UpdateView(p, recycleTarget, myShowUsedState);



      }
      catch (Exception ex) {
        ex.printStackTrace(); } }
  }


  /**
   * Draws the zero-rated usage circle. Byte counts are divided by 1024 twice: 5,242,880 used of
   * 10,485,760 allocated gives 5.0 MB used and 5.0 MB remaining. Progress comes from
   * getZeroRatedPercentageUsed, not from these megabytes. Unlike the time and promo circles, this
   * one is made visible every time.
   */
  private void createSocialNetworksProgressCircle(final AccountPromoData apd, final View recycleTarget, Boolean usedState, final Data plansdata) {

    TextView textViewTitle = (TextView)recycleTarget.findViewById(R.id.textview_title);
    final ProgressCircle progCirc = (ProgressCircle) recycleTarget.findViewById(R.id.progress_circle);
    textViewTitle.setSingleLine(true);

    textViewTitle.setText(getResources().getString(R.string.SocialNetworksCircle));
    recycleTarget.setVisibility(View.VISIBLE);
    progCirc.setVisibility(View.VISIBLE);

    progCirc.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        myShowUsedState = !myShowUsedState;
        AddPlans(plansdata, false); } });


    progCirc.setTextColor(myResourceUtils.getColor(R.color.fp_blue));
    progCirc.setUseText(true);
    progCirc.setTextSize(40.0f);
    progCirc.setWidthScaler(0.60f);
    progCirc.setIncompleteWidthScaler(0.60f);

    double dataFinished_mB = apd.getZeroRatedUsed() / 1024.0f / 1024.0f;
    double dataRemaining_mb = (apd.getZeroRatedAllocated() - apd.getZeroRatedUsed()) / 1024.0f / 1024.0f;

    String remaining = myResourceUtils.getString(R.string.remaining_for_display_plan);
    String usage = myResourceUtils.getString(R.string.usage_for_display_plan);
    
    // The infinite flag must be set before the branches below, because they read it back through
    // isInfinitePlan to pick colors and text.
    progCirc.setInfinitePlan(apd.isUnlimitedZeroRatedData());

    if (usedState) {
      String usage_data = myHumanReadableUtil.humanReadableData(myResourceUtils, dataFinished_mB);
      progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_yellow));
      if (!progCirc.isInfinitePlan()) { progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_yellow_light)); }
      progCirc.setWidthScaler(0.60f);
      progCirc.setIncompleteWidthScaler(0.60f);
      progCirc.setCenterText(usage_data + "\n" + usage);
    } else {
      String remaining_data = myHumanReadableUtil.humanReadableData(myResourceUtils, dataRemaining_mb);
      if (progCirc.isInfinitePlan()) { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_yellow)); }
      else { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_yellow_light)); }
      progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_yellow));
      // When the remaining text equals the None resource string, the incomplete ring is switched
      // to the light shade.
      if (Objects.equals(remaining_data, getString(R.string.None))) {
        progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_yellow_light)); }
      progCirc.setWidthScaler(0.60f);
      progCirc.setIncompleteWidthScaler(0.60f);
      if (progCirc.isInfinitePlan())   {
        progCirc.setCenterText(unlimitedForDisplayPlan); }
      else { progCirc.setCenterText(remaining_data + "\n" + remaining); }
    }

    progCirc.setProgress(apd.getZeroRatedPercentageUsed());
    progCirc.startAnimation();
    
  }

  // For OXXO Account
  private void createTimeProgressCircle(final AccountPromoData apd, final View recycleTarget, Boolean usedState, final Data plansdata) {
    // Draws the time-based circle from minutes. It is made visible only when the allocation
    // exceeds 0.01; otherwise its visibility stays as it was. Example: 120 allocated and 30 used
    // show 90 in remaining mode and 30 in used mode, with progress 0.25 in both.
    TextView textViewTitle = (TextView)recycleTarget.findViewById(R.id.textview_title);
    final ProgressCircle progCirc = (ProgressCircle) recycleTarget.findViewById(R.id.progress_circle);
    textViewTitle.setText(getResources().getString(R.string.Time));

    if (apd.getTimeBasedAllocated() > 0.01) {
      recycleTarget.setVisibility(View.VISIBLE);
      progCirc.setVisibility(View.VISIBLE);
    }

    progCirc.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        myShowUsedState = !myShowUsedState;
        AddPlans(plansdata, false); } });


    progCirc.setTextColor(myResourceUtils.getColor(R.color.fp_blue));
    progCirc.setUseText(true);
    progCirc.setTextSize(40.0f);
    progCirc.setWidthScaler(0.60f);
    progCirc.setIncompleteWidthScaler(0.60f);


    final long usedMinutes = apd.getTimeBasedUsed();
    long remainingMinutes = apd.getTimeBasedAllocated()-apd.getTimeBasedUsed();

    String remaining = myResourceUtils.getString(R.string.remaining_for_display_plan);
    String usage = myResourceUtils.getString(R.string.usage_for_display_plan);

    if (usedState) {
      String usage_data = myHumanReadableUtil.humanReadableTime(myResourceUtils, usedMinutes);
      progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_violet));
      progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_violet_light));
      progCirc.setWidthScaler(0.60f);
      progCirc.setIncompleteWidthScaler(0.60f);
      // In used mode the label and the minute count are switched here, so the single setCenterText
      // below serves both modes.
      remaining = usage;
      remainingMinutes = usedMinutes;
    }else {
      String remaining_data = myHumanReadableUtil.humanReadableTime(myResourceUtils, remainingMinutes);
      progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_violet_light));
      progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_violet));

      if (Objects.equals(remaining_data, getString(R.string.None))) {
        progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_violet_light));
      }
      progCirc.setWidthScaler(0.60f);
      progCirc.setIncompleteWidthScaler(0.60f);
    }

    String remaining_data = myHumanReadableUtil.humanReadableTime(myResourceUtils, remainingMinutes);
    progCirc.setCenterText(remaining_data + "\n" + remaining);

    // Float division, so an allocation of 0 gives NaN or infinity here instead of an exception.
    progCirc.setProgress((float)usedMinutes/(float)apd.getTimeBasedAllocated());
    progCirc.startAnimation();
  }

  /**
   * Draws the promotional data circle, made visible only when more than 0.01 MB was allocated.
   * Progress is used over allocated megabytes: 256 MB used of 1024 MB gives 0.25, and a zero
   * allocation sets progress to 0 instead of dividing.
   */
  private void createPromoProgressCircle(final AccountPromoData apd, final View recycleTarget, Boolean usedState, final Data plansdata) {
      double dataFinished_mB = apd.getPromotionalUsed() / 1024.0f / 1024.0f;
      double dataPurchased_mB = apd.getPromotionalAllocated() / 1024.0f / 1024.0f;
      double dataRemaining_mb = (apd.getPromotionalAllocated() - apd.getPromotionalUsed()) / 1024.0f / 1024.0f;

    TextView textViewTitle = (TextView)recycleTarget.findViewById(R.id.textview_title);
    final ProgressCircle progCirc = (ProgressCircle) recycleTarget.findViewById(R.id.progress_circle);
    textViewTitle.setText(getResources().getString(R.string.promoC));

    if (dataPurchased_mB > 0.01) {
      recycleTarget.setVisibility(View.VISIBLE);
      progCirc.setVisibility(View.VISIBLE);
    }

    progCirc.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        myShowUsedState = !myShowUsedState;
        AddPlans(plansdata, false); } });


    progCirc.setTextColor(myResourceUtils.getColor(R.color.fp_blue));
    progCirc.setUseText(true);
    progCirc.setTextSize(40.0f);
    progCirc.setWidthScaler(0.60f);
    progCirc.setIncompleteWidthScaler(0.60f);
    
    String remaining = myResourceUtils.getString(R.string.remaining_for_display_plan);
    String usage = myResourceUtils.getString(R.string.usage_for_display_plan);
    
    progCirc.setInfinitePlan(apd.isUnlimitedData());

    if (usedState) {
      String usage_data = myHumanReadableUtil.humanReadableData(myResourceUtils, dataFinished_mB);
      progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_purple));
      if (!progCirc.isInfinitePlan()) { progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_purple_light)); }
      progCirc.setWidthScaler(0.60f);
      progCirc.setIncompleteWidthScaler(0.60f);
      progCirc.setCenterText(usage_data + "\n" + usage);
    } else {
      String remaining_data = myHumanReadableUtil.humanReadableData(myResourceUtils, dataRemaining_mb);
      if (progCirc.isInfinitePlan()) { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_purple)); }
      else { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_purple_light)); }
      progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_purple));
      if (Objects.equals(remaining_data, getString(R.string.None))) {
        progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_purple_light)); }
      progCirc.setWidthScaler(0.60f);
      progCirc.setIncompleteWidthScaler(0.60f);
      if (progCirc.isInfinitePlan())   {
        progCirc.setCenterText(unlimitedForDisplayPlan); }
      else { progCirc.setCenterText(remaining_data + "\n" + remaining); }
    }

    if (dataPurchased_mB <= 0) {
      progCirc.setProgress(0);
    } else {
      progCirc.setProgress((float)dataFinished_mB / (float)dataPurchased_mB); }
    progCirc.startAnimation();

  }

  /**
   * Set once by AddPlans. Its null check keeps a second observer from being attached to the promo
   * loader.
   */
  private Observer<DataLoader.DataLoadingStatus> accountPromoDataActivityObserver;
  private DataLoader<ArrayList<PackageInfo>> packageInfos;
  LinearLayout myMainPlans;
  Button myEarnFreeDataBtn;

  /**
   * Substitutes a zeroed AccountPromoData when the loader has none, so the three circles below
   * always receive an object. The time-based allocation and usage are then overwritten on it
   * before any circle is drawn.
   */
  private void handlePromotionalData(AccountPromoData accountPromoData, final View recycleTargetSocialNetworks, final View recycleTargetTime, final View recycleTargetPromo, Boolean usedState, final Data plansdata) {

    AccountPromoData apd = accountPromoData;
    if (apd == null) {
      apd = new AccountPromoData();
      apd.setPromotionalPercentageUsed(0.0f);
      apd.setPromotionalUsed(0);
      apd.setPromotionalAllocated(0);
    }

    apd.setTimeBasedAllocated(90);
    apd.setTimeBasedUsed(60);

    double dataPurchased_mb = apd.getPromotionalAllocated() / 1024.0f / 1024.0f;
    String allMbs = myHumanReadableUtil.humanReadableData(myResourceUtils, dataPurchased_mb);

    createSocialNetworksProgressCircle(apd, recycleTargetSocialNetworks, usedState, plansdata);
    createTimeProgressCircle(apd, recycleTargetTime, usedState, plansdata);
    createPromoProgressCircle(apd, recycleTargetPromo, usedState, plansdata);
  }

  /**
   * Fills one usage circle from a plan object. All fields are read in one try, so the first
   * missing key leaves it and every later field at its default. For example, a missing M_USED also
   * leaves remaining_mb at 0 and is_unlimited_plan false.
   */
  void UpdateView(JSONObject plan,
      View aUsageView, boolean usedState) {

     String type = "";
     String phone_plan;

     Double percentageForProgressCircle = 0.0;

     String planName = "", total = "", remaining = "", used = "";
     double total_mb = 0, remaining_mb = 0, used_mb = 0;
     boolean is_unlimited_plan = false;
     try {
          type = plan.getString("M_TYPEe");
        percentageForProgressCircle = plan.getDouble("M_PERCENTAGE");
        planName =   plan.getString("M_PLAN_LABEL");
        total = plan.getString("M_TOTAL");
        remaining = plan.getString("M_REMAININGs");
        used = "";
        total_mb = plan.optDouble("M_TOTALmbf", 0.0f);
        used_mb = plan.optDouble("M_USEDmbf", 0.0f);
        used = plan.getString("M_USED");
        plan.getString("M_PLAN_NAME");
        remaining_mb = plan.optDouble("M_REMAININGmbf", 0.0f);
        phone_plan = plan.optString("M_PHONE_PLANe", "");
        is_unlimited_plan = plan.getBoolean("MB_UNLIMITEDmb");
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    // valueOf needs M_PLAN_LABEL to match a PlanType constant name exactly. Any other label,
    // including the empty default after a failed read, throws here outside the try. Constants
    // without a case keep the raw label as the title.
    switch (FetchPlans.PlanType.valueOf(planName)) {
      case DATA:
        planName = myResourceUtils.getString(R.string.dataC);
        break;
      case MESSAGES:
        planName = myResourceUtils.getString(R.string.messagesC);
        break;
      case VOICE:
        planName = myResourceUtils.getString(R.string.voiceC);
        break;
    }

    final ProgressCircle progCirc = (ProgressCircle) aUsageView.findViewById(R.id.progress_circle);

    progCirc.setInfinitePlan(is_unlimited_plan);
    progCirc.setTextColor(myResourceUtils.getColor(R.color.fp_blue));
    progCirc.setUseText(true);
    progCirc.setTextSize(40.0f);

    ((TextView)aUsageView.findViewById(R.id.textview_title)).setText(planName);

    String unlimited = myResourceUtils.getString(R.string.of_unlimited);
    final String[] usage_str;
    // Starts from the server's M_PERCENTAGE. Only unlimited MESSAGE and VOICE plans in remaining
    // mode override it, with 0.
    float progress = percentageForProgressCircle.floatValue();

    String remaining_string = myResourceUtils.getString(R.string.remaining_for_display_plan);
    String used_string = myResourceUtils.getString(R.string.usage_for_display_plan);

    progCirc.setWidthScaler(0.60f);
    progCirc.setIncompleteWidthScaler(0.60f);

    try {
      String planType = plan.getString("M_TYPEe");
      if (planType.equals("DATA")) {
        // The readable total is split on a space and both parts are used, so it must be a value
        // followed by a unit. A single token throws into the catch before the center text and
        // progress are set.
        usage_str = myHumanReadableUtil.humanReadableData(myResourceUtils, total_mb).split(" ");
        String value = usage_str[0];
        String type_data = usage_str[1];
        if (!usedState) {
          String remaining_data = myHumanReadableUtil.humanReadableData(myResourceUtils, remaining_mb);

          if (is_unlimited_plan) { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_blue)); }
          else { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_blue_light)); }
          progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_blue));
          progCirc.setWidthScaler(0.60f);
          progCirc.setIncompleteWidthScaler(0.60f);
          used = remaining_data;
        } else {
          String usage_data = myHumanReadableUtil.humanReadableData(myResourceUtils, used_mb);
          progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_blue));
          if (is_unlimited_plan) { progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_blue)); }
          else { progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_blue_light)); }
          progCirc.setWidthScaler(0.60f);
          progCirc.setIncompleteWidthScaler(0.60f);
          used = usage_data;
          remaining_string = used_string;
        }
        if (is_unlimited_plan) { unlimited = usage_str[1]; }
      } else if (planType.equals("MESSAGE")) {
        unlimited = getString(R.string.texts);
        if (!usedState) {
          if (is_unlimited_plan) { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_orange)); }
          else { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_orange_light)); }
          progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_orange));
          progCirc.setWidthScaler(0.60f);
          progCirc.setIncompleteWidthScaler(0.60f);
          used = remaining;
        } else {
          progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_orange));
          if (is_unlimited_plan) { progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_orange)); }
          else { progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_orange_light)); }
          progCirc.setWidthScaler(0.60f);
          progCirc.setIncompleteWidthScaler(0.60f);
          remaining_string = used_string;
        }
        // Unlimited message plans in remaining mode show the unlimited label over an empty ring.
        if (is_unlimited_plan && !usedState) {
          used = unlimitedForDisplayPlan;
          progress = 0.0f;
        }
      } else if (planType.equals("VOICE")) {
        unlimited = getString(R.string.mins);
        if (!usedState) {
          if (is_unlimited_plan) { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_green)); }
          else { progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_green_light)); }
          progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_green));
          progCirc.setWidthScaler(0.60f);
          progCirc.setIncompleteWidthScaler(0.60f);
          used = remaining;
        } else {
          progCirc.setProgressColor(myResourceUtils.getColor(R.color.fp_green));
          if (is_unlimited_plan) { progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_green)); }
          else { progCirc.setIncompleteColor(myResourceUtils.getColor(R.color.fp_green_light)); }
          progCirc.setWidthScaler(0.60f);
          progCirc.setIncompleteWidthScaler(0.60f);
          remaining_string = used_string;
        }
        if (is_unlimited_plan && !usedState) {
          used = unlimitedForDisplayPlan;
          progress = 0.0f;
        }
      } else {
        // Types other than DATA, MESSAGE and VOICE keep the server's M_USED text, with no label
        // beneath it.
        remaining_string = "";
      }
      // Used mode replaces remaining_string with the used label, so this comparison is true only
      // in remaining mode. Example: an unlimited data plan in remaining mode shows the unlimited
      // label, while in used mode it shows its used amount and the used label.
      if (is_unlimited_plan && remaining_string.equals(getString(R.string.remaining_for_display_plan))) {
        progCirc.setCenterText(unlimitedForDisplayPlan);
      } else {
        progCirc.setCenterText(used + "\n" + remaining_string);
      }
      progCirc.setProgress(progress);
        progCirc.startAnimation();
    } catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Turns the breakdown circle into a pie with base, rollover, offered and shared slices, in that
   * order, and writes each amount beside its label. The center total comes from M_TOTALmbf, not
   * from the sum of the slices. All five amounts use getDouble, so any missing key skips the whole
   * breakdown.
   */
  void UpdateDataBreakdown(JSONObject plan, View dataBreakdownUsageView) {
    try {
      double total_mb = plan.getDouble("M_TOTALmbf");
      double base_mb = plan.getDouble("M_DATA_BASEmbf");
      double friend_mb = plan.getDouble("M_DATA_FRIENDmbf");
      double offer_mb = plan.getDouble("M_DATA_OFFEREDmbf");
      double rollover_mb = plan.getDouble("M_DATA_ROLLOVERmbf");
      String base_label =  ResourcesUtils.access(getActivity()).getString(R.string.base);
      String rollover_label =  ResourcesUtils.access(getActivity()).getString(R.string.rollover);
      String friend_label =  ResourcesUtils.access(getActivity()).getString(R.string.shared);
      String offer_label =  ResourcesUtils.access(getActivity()).getString(R.string.offered);

      View breakDownTarget = dataBreakdownUsageView.findViewById(R.id.breakdown_data_view);
      breakDownTarget.setVisibility(View.VISIBLE);
      ProgressCircle dataOverview = breakDownTarget.<ProgressCircle>findViewById(R.id.progress_circle);
      TextView textViewTitle = (TextView)myDataTotal.findViewById(R.id.textview_title);
      textViewTitle.setText("");
      textViewTitle.setVisibility(View.GONE);
      myDataTotal.setVisibility(View.VISIBLE);

      dataOverview.setPieChartMode(true);

      String total_overview =  ResourcesUtils.access(getActivity()).getString(R.string.total);
      TextView dataBreakdownBase = (TextView) dataBreakdownUsageView.findViewById(R.id.breakdown_data_base);
      TextView dataBreakdownOffer = (TextView) dataBreakdownUsageView.findViewById(R.id.breakdown_data_offer);
      TextView dataBreakdownRollover = (TextView) dataBreakdownUsageView.findViewById(R.id.breakdown_data_rollover);
      TextView dataBreakdownFriends = (TextView) dataBreakdownUsageView.findViewById(R.id.breakdown_data_friends);

      dataOverview.setCenterText(humanReadiableDataRates(total_mb) + "\n" + total_overview);
      dataOverview.setTextColor(ResourcesUtils.access(getActivity()).getColor(R.color.fp_dark_gray));

      dataOverview.clearPiePortions();
      dataOverview.addPiePortion((float) base_mb, ResourcesUtils.access(getActivity()).getColor(R.color.fp_red));
      dataOverview.addPiePortion((float) rollover_mb, ResourcesUtils.access(getActivity()).getColor(R.color.fp_blue));
      dataOverview.addPiePortion((float) offer_mb, ResourcesUtils.access(getActivity()).getColor(R.color.fp_green));
      dataOverview.addPiePortion((float) friend_mb, ResourcesUtils.access(getActivity()).getColor(R.color.fp_orange));

      dataOverview.setClockwise(true);
      dataOverview.setUseText(true);
      dataOverview.invalidate();

      // Each line is a label, a colon and an amount. For example, 1024.4 base megabytes read as
      // the base label followed by ": 1024 MB", and 0 reads as the Cnone text.
      dataBreakdownBase.setText(base_label + ": " + humanReadiableDataRates(base_mb));
      dataBreakdownOffer.setText(offer_label + ": " + humanReadiableDataRates(offer_mb));
      dataBreakdownRollover.setText(rollover_label + ": " + humanReadiableDataRates(rollover_mb));
      dataBreakdownFriends.setText(friend_label + ": " + humanReadiableDataRates(friend_mb));

    } catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Amounts up to 0.01 use the Cnone resource as the format string. Larger ones are rounded to
   * whole megabytes by %.0f, so 1536.6 gives 1537 MB.
   */
  public String humanReadiableDataRates(double megabytes) {
    String usageText;
    if (megabytes <= 0.01) {
      usageText = ResourcesUtils.access(getActivity()).getString(R.string.Cnone);
    } else {
      usageText = "%.0f MB";
    }
    return String.format(usageText, megabytes);
  }

  /**
   * Reads mListener once into a local. Nothing is forwarded after onDestroy has cleared it.
   */
  public void onButtonPressed(Uri uri) {
    OnFragmentInteractionListener mListener = this.mListener;
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  View myMainVoice, myMainMessage, myMainData, myMainSocialNetworks, myMainTime, myMainPromo, myGlobalVoice, myGlobalMessages, myGlobalImage;
  LinearLayout myInternationalPlans, myInterntionalLayout;


  View myDataBreakdownView, myDataTotal;
  /**
   * Runs before onCreate and onCreateView. It sets myCommonBehaviorUtil, which onCreateView uses
   * first, and an activity-only helper that onCreateView later replaces. The host must implement
   * OnFragmentInteractionListener, or attaching fails with a ClassCastException naming the
   * activity.
   */
  @Override
  public void onAttach(Activity activity) { super.onAttach(activity);
    myHelper = new AndroidCentralizedCommandHelper(activity);
    myCommonBehaviorUtil = CommonBehaviorUtils.of(activity);
    // Runs the access check and the PLANS replay before any view exists, so the login redirect can
    // start before inflation.
    checkAndLoadData(myView);
    try { mListener = (OnFragmentInteractionListener) activity; } catch (ClassCastException ex) {
      throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener"); } }

  @Override public void onDestroyView() { super.onDestroyView(); }

  @Override public void onDetach() { super.onDetach();
  }

  /**
   * Relies on myBinder and myDismissRunnable, both created during onCreateView. After flushing the
   * binder and the helper, it unregisters the exchanger listeners, clears the cached account and
   * order data, and drops the listener reference.
   */
  @Override public void onDestroy() { super.onDestroy(); myBinder.flush();
    myHelper.destroy();
    myCommonBehaviorUtil.OnDestroy();
    myDismissRunnable.run();
    mListener = null; }

  @Override
  public void onStart() {
    // Enrolls the listeners before gathering, so replayed or fetched data reaches them. With valid
    // cached ACCOUNT_INFO, the gather replays it without a network call.
    reenrollCallbacksCheck();
    gatherAccountInfoWithNetCheck();

    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    Log.d("myfp", "view state restored");
    // Also gathers account info when view state is restored. Together with onStart, a cached
    // snapshot can therefore be replayed twice.
    gatherAccountInfoWithNetCheck();

    super.onViewStateRestored(savedInstanceState);
  }

  @Override public void onStop() {
    super.onStop();
    myHelper.onStop(); }

  /**
   * onAttach requires hosts to implement this, and onButtonPressed forwards a Uri through it.
   */
  public interface OnFragmentInteractionListener { public void onFragmentInteraction(Uri uri); }

  /**
   * Built by enrollCallbacks and run in onDestroy.
   */
  private Runnable myDismissRunnable;
  /**
   * Each DataExchangerCallback field holds the object returned by enrollIfNotFound. It is passed
   * back in on every enrollment and given to dismissOnChange on teardown.
   */
  DataExchangerCallback myPlansCallback;
  private DataExchangerCallback myEnabledServices;
  private DataExchangerCallback myServicesCallback;
  private DataExchangerCallback mySwitching;
  private DataExchangerCallback myCurrentBundleCallback,myAdServiceCallback;
  private DataExchangerCallback myChildSafeCallback;
  private ResourcesUtils myResourceUtils;
  private DataExchangerCallback myAccountCallback;
  private DataExchangerCallback myOrdersCallback;
  private DataExchangerCallback myNetCheckCallback;
  /**
   * Notice enrolled on FetchPlans. The bundled path dismisses it through this field on the UI
   * thread.
   */
  private CommandCallbacks myFetchPlanCallback;

  /**
   * The earn-free-data click replaces this field with the dialog that ProgressDialog.show returns.
   * myProgressHandler still holds the reference it was given in onCreate.
   */
  private ProgressDialog myProgressDialog;
  private ProgressDialogHandler myProgressHandler;
  private AlertDialog myAlertDialog;
  String unlimitedForDisplayPlan;
  TextView myLogoutView;
  SwipeRefreshLayout mySwipeRefresh;
  LinearLayout myAdblockLinear;
  TextView myBuildVersion;
  private String myDeviceType;
  TextView myLastDays;

}
