/*
 * Drives a screen that turns VPN services on and off by binding a VpnPresenterIO to the layout and
 * keeping it in step with shared data slots. setupCallbacks turns the JSON from five
 * DataExchangeCenter slots into presenter states, then registers presenter callbacks that show
 * dialogs and run commands. Activation is a chain: onActivate stores a Runnable, the location and
 * then phone-state permissions must be granted, and the Runnable invokes a WebSafeVpn activate
 * command. Deactivation asks for the account password while parental control is enabled.
 * onCreateView must build the presenter, binding and data access before it calls setupCallbacks
 * and replays the slots.
 */
package com.fp2.librarydomain.ui.Fragments.Independent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.fp2.librarydomain.Command.UserLogin;
import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.Utilites.AndroidPermission;
import com.fp2.librarydomain.Utilites.CommonBehaviorUtils;
import com.fp2.librarydomain.Utilites.ManagePermissions;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.Utilites.SharedUiResponses;
import com.fp2.librarydomain.Utilites.Transformations;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.aclApiFoundation.AclAuthExceptionHandler;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.SpiceManagerNetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CommandCallbacks;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.fp2.librarydomain.ui.io.ServiceActionsPresenterIO;
import com.fp2.librarydomain.ui.io.VpnPresenterIO;
import com.fp2.librarydomain.ui.presenter.VpnPresenter;
import com.telvelix.acl2.requests.auth.AuthorizationRequiredException;
import com.telvelix.acl2.util.AndroidUtil;
import com.telvelix.acl2.util.reporting.RemoteReporting;
import com.telvelix.myfreedompop.R;
import com.telvelix.myfreedompop.databinding.VpnLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Besides the lifecycle overrides, the fragment owns the flows that start commands (activateVpn,
 * fullDeactivateVpn, deactivateVpn) and the password retry dialog. It refers to the hosting
 * activity through OnFragmentInteractionListener, which onAttach requires.
 */
public class VpnFragment extends Fragment implements Syms.AccountInfo {
    private OnFragmentInteractionListener mListener;
    private SharedUiResponses mySharedUiResponse;
    private DataExchangeCenter myAccess;
    private ResourcesUtils myResourceUtils;
    private CommonBehaviorUtils myCommonBehaviorUtils;
    /**
     * Each DataExchangerCallback field keeps the value returned by enrollIfNotFound for its slot,
     * and the stored value is passed back in on the next enrollment.
     */
    private DataExchangerCallback myConnectionCallback;
    /**
     * Holds the last activate command built by activateVpn. It stays null until the first
     * activation, which is why the state handlers check it before they unenroll or ask it for an
     * intent.
     */
    private WebSafeVpn myVpnCmd;
    private DataExchangerCallback myAvailableServices;
    /**
     * Created in onCreateView from myManagerRequester, which onCreate builds. It supplies the
     * helper and requester that every command here is given.
     */
    private TypedCommandFactory<AndroidCentralizedCommandHelper, SpiceManagerNetRequester> myFactory;
    private SpiceManagerNetRequester myManagerRequester;
    private DataExchangerCallback myEnabledServices;
    private DataExchangerCallback myVpnStateCallback;
    private DataExchangerCallback myAccountInfoCallback;
    private VpnPresenterIO myPresenter;
    private VpnLayoutBinding myBinding;
    public interface Connection{public void addConnection();}
    public interface Callbacks{public void addForActivityResult(); }
    /**
     * Re-exposes WebSafeVpn's password constant, which activateVpn passes with every activate
     * request.
     */
    public static final String CONST_PASSWORD = WebSafeVpn.CONST_PASSWORD;
    private boolean myCanDisplayDialogs;
    /**
     * Shared by the activation flow, which creates it in createProgressDialong, and the password
     * check, which builds its own. dismissPrompt looks only at whichever instance was stored last.
     */
    private ProgressDialog myProgressDialog;
    /**
     * Written by the activation Runnable with the list from the last onActivate.
     */
    private List<WebSafeVpn.Services> myRequestedServices;
    /**
     * Second step of the activation chain: myLocationPermission's Granted calls exe on this
     * manager, and when it is granted myVpnActivation runs. Denied and NoAccess are empty, so
     * activation stops there with no message.
     */
    private ManagePermissions myReadPermissions = new ManagePermissions(AndroidPermission.READ_PHONE_STATE) {

        @Override
        public Activity getActivity() {
            return VpnFragment.this.getActivity();
        }

        @Override
        public int checkSelfPermission(String android_permission) {
            return ContextCompat.checkSelfPermission(getActivity(), android_permission);
        }

        @Override
        public void Rejected() {
            // A rejection shows an OK/Cancel prompt with this string and starts no activation.
            showMessageOKCancel(VpnFragment.this.getString(R.string.locaiton_permissions_needed), true, null);
        }

        @Override
        public void Granted() {
            // myVpnActivation is set in onActivate before the chain starts with
            // myLocationPermission.exe, so it is not null when the chain reaches this point.
            myVpnActivation.run();
        }

        @Override
        public void Denied() {

        }

        @Override
        public void NoAccess() {

        }

        @Override
        public boolean doRequest() {
            return true;
        }
    };
    /**
     * Built by the presenter's onActivate callback. It runs from myReadPermissions.Granted and
     * again when the VPN state becomes ACCEPTED_PERMISSION after the system VPN consent screen.
     */
    private Runnable myVpnActivation;

    /**
     * First step of the activation chain. Being granted leads only to the phone-state check, so
     * both permissions are needed before myVpnActivation runs.
     */
    private ManagePermissions myLocationPermission = new ManagePermissions(AndroidPermission.LOCATION) {

        @Override
        public Activity getActivity() {
            return VpnFragment.this.getActivity();
        }

        @Override
        public int checkSelfPermission(String android_permission) {
            return ContextCompat.checkSelfPermission(getActivity(), android_permission);
        }

        @Override
        public void Rejected() {
            showMessageOKCancel(VpnFragment.this.getString(R.string.needs_permission_for_login), true, null);
        }

        @Override
        public void Granted() {
            myReadPermissions.exe();
        }

        @Override
        public void Denied() {

        }

        @Override
        public void NoAccess() {

        }

        @Override
        public boolean doRequest() {
            return true;
        }
    };

    /**
     * Needs myAccess, myPresenter and myBinding to be set, so onCreateView calls it only after
     * creating all three. The handlers write presenter states, and the AVAILABLE_SERVICESae
     * handler also reads them back through getObserver.
     */
    private void setupCallbacks() {

        // Turns the whole layout on or off from the M_CONNECTEDb flag. A missing flag or bad JSON
        // is printed and leaves the views as they were.
        myConnectionCallback = myAccess.getOrCreate("CONNECTION_STATE").enrollIfNotFound(true,
                myConnectionCallback,
                new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modified) {
                        try {
                            Data data = modified.getNew();
                            boolean connected = data.getJson().getBoolean("M_CONNECTEDb");
                            AndroidUtil.setViewAndChildrenEnabled(myBinding.getRoot(), connected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Adjusts the services listed in the account data. Example: a service whose presenter
        // state is UNKNOWN becomes UNSUBSCRIBED, then becomes NOT_AVAILABLE if the available list
        // lacks it. An ENABLED service that is in the list stays ENABLED.
        myAvailableServices = myAccess.getOrCreate("AVAILABLE_SERVICESae").enrollIfNotFound(
                myAvailableServices,
                new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modified) {
                        Data data = modified.getNew();
                        try {
                            ArrayList<WebSafeVpn.Services> available_services = WebSafeVpn.Services.translate(data.getTypedArray(String.class, "AVAILABLE_SERVICESae"));
                            // The account data comes straight from the ACCOUNT_INFO slot, so this
                            // handler relies on that slot being filled along with the available
                            // list.
                            final Data acct_data = myAccess.getOrCreate("ACCOUNT_INFO").get();

                            ArrayList<Transformations.VpnServicesState> account_services = Transformations.GetAvailableVpnServicesFromFp(acct_data);
                            for (Transformations.VpnServicesState acct_service : account_services) {
                                VpnPresenter.State state = myPresenter.getObserver(acct_service.Service).get();
                                final boolean has_path = state != VpnPresenter.State.UNKNOWN;
                                if(!has_path)
                                {
                                    state = VpnPresenter.State.UNSUBSCRIBED;
                                }
                                // VPN is exempt, so the main VPN entry is never marked
                                // NOT_AVAILABLE, even when the available list leaves it out.
                                if (!available_services.contains(acct_service.Service)
                                        && acct_service.Service != WebSafeVpn.Services.VPN) {
                                        state = VpnPresenter.State.NOT_AVAILABLE;
                                    }
                                myPresenter.setService(acct_service.Service, state);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Only raises states and never lowers them. Each non-VPN service in the enabled list
        // becomes ENABLED, and services missing from the list keep their current state.
        myEnabledServices = myAccess.getOrCreate("ENABLED_SERVICESae").enrollIfNotFound(
                myEnabledServices,
                new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modified) {
                        Data data = modified.getNew();
                        try {
                            ArrayList<WebSafeVpn.Services> enabled = WebSafeVpn.Services.translate(data.getTypedArray(String.class, "ENABLED_SERVICESae"));
                            for (WebSafeVpn.Services service : WebSafeVpn.Services.values()) {

                                VpnPresenter.State state = myPresenter.getObserver(service).get();
                                if (service != WebSafeVpn.Services.VPN
                                        && enabled.contains(service)) {
                                    myPresenter.setService(service, VpnPresenter.State.ENABLED);
                                }
                            }
                            // VPN counts as enabled as soon as any service is enabled. Example: a
                            // list holding only PARENTAL_CONTROL marks both PARENTAL_CONTROL and
                            // VPN as ENABLED, while an empty list leaves VPN alone.
                            if(enabled.size() > 0)
                            {
                                myPresenter.setService(WebSafeVpn.Services.VPN, VpnPresenter.State.ENABLED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Bad JSON or a missing field is printed, and the presenter's VPN state stays as it was.
        myVpnStateCallback = myAccess.getOrCreate("VPN_STATEie").enrollIfNotFound(myVpnStateCallback,
                new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modified) {

                        Data data = modified.getNew();
                        try {
                            // Map the numeric VPN state code onto the presenter's state
                            int vpnStateCode = data.getJson().getInt("VPN_STATEie");
                            // Other codes leave the presenter unchanged.
                            switch (vpnStateCode) {
                                case WebSafeVpn.STATEie.ACTIVATED: {
                                    myPresenter.updateVpn(VpnPresenter.VpnState.ACTIVATED);

                                    break;

                                }
                                case WebSafeVpn.STATEie.DEACTIVATED: {
                                    myPresenter.updateVpn(VpnPresenter.VpnState.DEACTIVATED);

                                    break;
                                }
                                // A state asking for the VPN service intent becomes
                                // NEEDS_PERMISSIONS, which the presenter callback below handles by
                                // opening the system consent screen.
                                case WebSafeVpn.STATEie.VPN_SERVICE_INTENT: {
                                    myPresenter.updateVpn(VpnPresenter.VpnState.NEEDS_PERMISSIONS);

                                    break;
                                }
                                case WebSafeVpn.STATEie.TERMINATED: {
                                    myPresenter.updateVpn(VpnPresenter.VpnState.TERMINATED);

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


        // Overwrites each listed service's state with the one derived from the account, and swaps
        // between the no-services view and the services list depending on whether that list is
        // empty.
        myAccountInfoCallback = myAccess.getOrCreate("ACCOUNT_INFO").enrollIfNotFound(myAccountInfoCallback,
                new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modified) {
                        ArrayList<Transformations.VpnServicesState> account_services = Transformations.GetAvailableVpnServicesFromFp(modified.getNew());
                        for (Transformations.VpnServicesState acct_service : account_services) {
                            myPresenter.setService(acct_service.Service, acct_service.State);
                        }

                        boolean none_services = account_services.isEmpty();
                        myBinding.noServices.setVisibility(none_services ?  View.VISIBLE : View.GONE);
                        myBinding.vpnServicesMaster.setVisibility(none_services ?  View.GONE : View.VISIBLE);
                    }
                });





        // Reacts to VPN state changes. The progress dialog doubles as a marker: the ACTIVATED,
        // DEACTIVATED and TERMINATED alerts appear only when dismissPrompt found a dialog showing,
        // so a state replayed when the view opens closes nothing and shows no alert.
        myPresenter.addCallback(new VpnPresenter.VpnCallbacks() {

            // Kept across calls so the DEACTIVATED and TERMINATED branches can unenroll the
            // callback that the ACTIVATING branch enrolled on myVpnCmd.
            CommandCallbacks myCmdCallback = null;

            @Override
            public void onVpnStateUpdate(VpnPresenter.VpnState state) {
                // activateVpn moves the presenter to ACTIVATING right after invoking the command,
                // so this branch opens a progress dialog and follows that command's status codes.
                if (state == VpnPresenter.VpnState.ACTIVATING) {
                    // show a prompt
                    myProgressDialog = createProgressDialong();

                    myCmdCallback = new SimpleCommandCallbacks() {
                        // Starts as the generic activating text. Later status codes may replace
                        // it, and the dialog shows the latest value until the command finalizes.
                        String currentResponse = myResourceUtils.getString(R.string.activating);

                        @Override
                        public void onStatusChangeWithCode(ProcedureStatus prior,
                                                           ProcedureStatus current, CentralizedCommand command,
                                                           String procedure_code, String procedure_message) {
                            class C implements WebSafeVpn.ProcessCodes {
                            }
                            ;
                            // Each listed error code gets its own OK alert. The alerts are
                            // independent of the progress text below, which is still updated for
                            // the same code.
                            if ("F01".equals(procedure_code)) {
                                try {

                                    myCommonBehaviorUtils.makeSimpleOkAlert(0, R.string.vpn_cannot_connect).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if ("E10".equals(procedure_code)) {
                                try {

                                    myCommonBehaviorUtils.makeSimpleOkAlert(0, R.string.parental_no_more_devices).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if ("E12".equals(procedure_code)) {
                                try {

                                    myCommonBehaviorUtils.makeSimpleOkAlert(0, R.string.parental_server_unreached).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if ("E01".equals(procedure_code)) {
                                try {

                                    myCommonBehaviorUtils.makeSimpleOkAlert(0, R.string.parental_msg_cancelled).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if ("C02".equals(procedure_code)) {
                                try {

                                    myCommonBehaviorUtils.makeSimpleOkAlert(0, R.string.parental_msg_user_deactivated).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if ("I01".equals(procedure_code)) {
                                try {

                                    myCommonBehaviorUtils.makeSimpleOkAlert(0, R.string.parental_invalid_email_used).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Passes the current text and pairs of a progress code and a string
                            // resource: P05, P02, P04 and P03 each have a message for the progress
                            // dialog.
                            currentResponse = mySharedUiResponse.
                                    codeResponse(currentResponse,
                                            procedure_code,
                                            "P05",
                                            R.string.parental_msg_create,
                                            "P02",
                                            R.string.parental_msg_gathering,
                                            "P04",
                                            R.string.parental_msg_preparing,
                                            "P03",
                                            R.string.parental_msg_activating);

                            // The dialog is closed only once the command is finalized. A finalized
                            // command that failed also moves the presenter to TERMINATED, which
                            // reports vpn_terminated.
                            if (!command.isFinalized()) {

                                myProgressDialog.setMessage(currentResponse);
                            } else {
                                if (command.isSuccessful()) {
                                    dismissPrompt();
                                } else {
                                    dismissPrompt();
                                    myPresenter.updateVpn(VpnPresenter.VpnState.TERMINATED);

                                }
                            }
                        }
                    };

                    // Every ACTIVATING update creates and enrolls a new callback, and only the
                    // newest is held in myCmdCallback for unenrolling.
                    myVpnCmd.enrollNotices(myCmdCallback);
                }
                if (state == VpnPresenter.VpnState.ACTIVATED) {
                    if (dismissPrompt()) {
                        myCommonBehaviorUtils.makeSimpleOkAlert(
                                0,
                                R.string.parental_activated).show();
                    }
                    RemoteReporting.singleton().report(getContext(), "vpn_enabled");
                }

                // Set by onActivityResult after the consent screen returns, and it reruns the
                // stored activation with the same requested services.
                if (state == VpnPresenter.VpnState.ACCEPTED_PERMISSION) {
                    myVpnActivation.run();
                }

                if (state == VpnPresenter.VpnState.DEACTIVATED) {
                    if (dismissPrompt()) {
                        if (myVpnCmd != null) {
                            myVpnCmd.dismissNotices(myCmdCallback);
                        }
                        myCommonBehaviorUtils.makeSimpleOkAlert(0, R.string.parental_deactivated).show();
                    }
                    RemoteReporting.singleton().report(getContext(), "vpn_disabled");
                }

                if (state == VpnPresenter.VpnState.TERMINATED) {
                    if (dismissPrompt()) {
                        if (myVpnCmd != null) {
                            myVpnCmd.dismissNotices(myCmdCallback);
                        }
                        myCommonBehaviorUtils.makeSimpleOkAlert(0, R.string.vpn_terminated).show();
                    }
                    RemoteReporting.singleton().report(getContext(), "vpn_terminated");
                }

                // Opens the intent from the command with request code 4, which onActivityResult
                // checks for. Without a command, it only closes the prompt.
                if (state == VpnPresenter.VpnState.NEEDS_PERMISSIONS) {
                    if (myVpnCmd == null) {
                        dismissPrompt();
                        return;
                    }
                    Intent intent = myVpnCmd.getNeededResultIntent();
                    startActivityForResult(intent, 4);
                    myProgressDialog.dismiss();
                    RemoteReporting.singleton().report(getContext(), "vpn_permissions_need");
                }

                if (state == VpnPresenter.VpnState.DECLINED_PERMISSION) {
                    dismissPrompt();
                    RemoteReporting.singleton().report(getContext(), "vpn_declined_permission");
                }

                if (state == VpnPresenter.VpnState.DISCONNECTED) {
                    dismissPrompt();
                }
            }
        });

        // Turns presenter actions into fragment work. A DeactivateVPN invoker starts
        // fullDeactivateVpn before the default handling runs.
        myPresenter.addCallback(new VpnPresenter.VpnCallbacks() {
            @Override
            public void onInvoker(VpnPresenter.Invoker invoker) {
                if (invoker == VpnPresenter.Invoker.DeactivateVPN) {
                    fullDeactivateVpn();
                }
                super.onInvoker(invoker);
            }

            @Override
            public void onActivate(final List<WebSafeVpn.Services> requested_services) {
                // The Runnable takes this request's services, and each new onActivate replaces it.
                // It goes ahead only if the ACCOUNT_INFO slot is valid, and otherwise hands an
                // AuthorizationRequiredException to the auth handler.
                myVpnActivation = new Runnable() {
                    @Override
                    public void run() {
                        myRequestedServices = requested_services;
                        if (DataExchangeCenter.access(new DataExchangeCenterFlags().Fragment())
                                .getOrCreate("ACCOUNT_INFO").isValid()) {
                            activateVpn(requested_services);
                        } else {
                            new AclAuthExceptionHandler().handle(VpnFragment.this.getContext(), null, new AuthorizationRequiredException());
                        }
                    }
                };
                myLocationPermission.exe();

            }
        });

    }

    /**
     * Shows the dialog before returning it, so dismissPrompt finds it showing. Making it
     * non-cancelable keeps it up until a state change or a finalized command closes it.
     */
    private ProgressDialog createProgressDialong()
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.show();
        dialog.setCancelable(false);
        return dialog;
    }

    public VpnFragment() {

    }

    public static VpnFragment createFragment() {
        return new VpnFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Built here so that onCreateView, which runs after onCreate, can give it to the command
        // factory.
        myManagerRequester = new SpiceManagerNetRequester(AclApiService.instance.getService(), getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // myResourceUtils comes from onAttach, which runs before onCreateView, so the presenter
        // receives a ready instance.
        myPresenter = new VpnPresenterIO(myResourceUtils);
        // The custom DataBindingComponent hands the same presenter to the layout's bindings and
        // supplies no service-actions presenter.
        myBinding = DataBindingUtil.inflate(inflater, R.layout.vpn_layout, container, false, new DataBindingComponent() {
            @Override
            public VpnPresenterIO getVpnPresenterIO() {
                return myPresenter;
            }

            @Override
            public ServiceActionsPresenterIO getServiceActionsPresenterIO() {
                return null;
            }
        });

        myFactory = new TypedCommandFactory<>(
                new AndroidCentralizedCommandHelper(getActivity()),
                myManagerRequester);

        myBinding.setPresenter(myPresenter);
        myBinding.executePendingBindings();

        myAccess = DataExchangeCenter.access(new DataExchangeCenterFlags().Fragment());
        setupCallbacks();

        // Replays the current value of each slot that is valid, so the presenter and views show
        // existing data without waiting for the next change.
        myAccess.getOrCreate("ENABLED_SERVICESae").triggerIfValid();
        myAccess.getOrCreate("ACCOUNT_INFO").triggerIfValid();
        myAccess.getOrCreate("AVAILABLE_SERVICESae").triggerIfValid();
        myAccess.getOrCreate("VPN_STATEie").triggerIfValid();

        // Asks the presenter to publish its current VPN state, which the VpnCallbacks registered
        // in setupCallbacks can then act on.
        myPresenter.triggerUpdateVpn();





        return myBinding.getRoot();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Builds the activate request from the account email and the services' names, in the same
     * order. Example: two requested services give a two-element name array. A missing M_EMAILs
     * field prints the JSONException, and no command is created and the state is not changed.
     */
    public void activateVpn(List<WebSafeVpn.Services> services) {
        final Data acct_data = myAccess.getOrCreate("ACCOUNT_INFO").get();
        try {
            String email = acct_data.getJson().getString("M_EMAILs");
            String[] service_names = new String[services.size()];
            int index = 0;
            for (WebSafeVpn.Services svc_service : services) {
                service_names[index] = svc_service.getServiceName();
                index++;
            }
            myVpnCmd = WebSafeVpn.forActivate(
                    email,
                    CONST_PASSWORD, "PAID", service_names);
            // Only the helper is set on this command. The ACTIVATING update after invoking it
            // leads the state callback to open the progress dialog and enroll for this command's
            // status.
            myVpnCmd.setHelper(myFactory.getHelper());
            myVpnCmd.userInvoke();
            myPresenter.updateVpn(VpnPresenter.VpnState.ACTIVATING);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deactivating while parental control is enabled needs the account password, with three
     * attempts. Otherwise the deactivate command is sent at once. Any exception while reading the
     * slots ends the method without acting or logging.
     */
    public void fullDeactivateVpn() {
        final Data acct = myAccess.getOrCreate("ACCOUNT_INFO").get();
        try {
            String email = acct.getJson().getString("M_EMAILs");
            Data enabled = myAccess.getOrCreate("ENABLED_SERVICESae").get();
            List<String> services = enabled.getTypedArray(String.class, "ENABLED_SERVICESae");
            if(services.contains(WebSafeVpn.Services.PARENTAL_CONTROL.getServiceName()))
            {
                turnOffParentalControl(3, email);
            }
            else
            {
                deactivateVpn();
            }
        } catch (Exception e) {

        }
    }

    /**
     * A fresh command is built for every call. Unlike activation, nothing here enrolls for its
     * status, so the result comes back through the VPN_STATEie slot.
     */
    public void deactivateVpn() {
        WebSafeVpn vpn_deactv_cmd = WebSafeVpn.forDeactivate();
        vpn_deactv_cmd.setHelper(myFactory.getHelper());
        vpn_deactv_cmd.setNetRequester(myFactory.getRequester());
        vpn_deactv_cmd.userInvoke();
    }

    // Asks for the account password before turning off parental control; returns false once no retries are left
    private boolean turnOffParentalControl(final int verifies, final String user_email) {
        // Returns false without a dialog once no attempts are left, and the caller reacts by
        // showing the no-retries alert. Example: a call with 3 allows attempts with 3, 2 and 1.
        // After the third failure the call with 0 returns false.
        if(0 >= verifies)
        {
            return  false;
        }
        final int verifies_left = verifies -1;
        // The confirmation alert gets the password field as its view and two buttons that share
        // one listener. Only the positive button starts a check, and the negative one just closes
        // the dialog.
        final AlertDialog dialog = myCommonBehaviorUtils.makeSimpleOkAlert(R.string.are_you_sureQ, R.string.disable_safe_browsing_prompt);
        final String POS_BTN = myResourceUtils.getString(android.R.string.ok);
        final String NEG_BTN = myResourceUtils.getString(android.R.string.cancel);
        final View password_prompt = getActivity().getLayoutInflater().inflate(R.layout.prompt_password, null);
        final EditText password_view = (EditText) password_prompt.findViewById(R.id.password);

        dialog.setView(password_prompt);
        DialogInterface.OnClickListener button_select = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                final String user_password_i = password_view.getText().toString();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        UserLogin login = UserLogin.setup(user_email, user_password_i);
                        myProgressDialog = new ProgressDialog(getActivity());
                        myProgressDialog.setCancelable(false);
                        myProgressDialog.setMessage(myResourceUtils.getString(R.string.verifying));
                        // A FINISHED status counts as a correct password and starts deactivateVpn.
                        // Any other status is ignored until the login is finalized, then counts as
                        // a wrong password: the field shakes and the prompt opens again with one
                        // attempt fewer.
                        login.enrollNotices(new SimpleCommandCallbacks() {
                            @Override
                            public void onStatusChanged(ProcedureStatus prior,
                                                        ProcedureStatus current, CentralizedCommand command) {
                                if (current == ProcedureStatus.FINISHED) {
                                    myProgressDialog.dismiss();
                                    deactivateVpn();
                                }
                                else
                                {
                                   if(command.isFinalized()) {
                                       myProgressDialog.dismiss();
                                       myCommonBehaviorUtils.doIncorrectShake(password_view);
                                       boolean more_tries = turnOffParentalControl(verifies_left, user_email);
                                       if(!more_tries) {
                                           try {
                                               myCommonBehaviorUtils.makeSimpleOkAlert(R.string.parental_activity_title, R.string.parental_no_retries_left).show();
                                           } catch (Exception e) {
                                               e.printStackTrace();
                                           }
                                       }

                                   }
                                }
                            }
                        });
                        login.setHelper(myFactory.getHelper());
                        login.setNetRequester(myFactory.getRequester());
                        try {
                            myProgressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The progress dialog is shown before the login is invoked, so a status
                        // that arrives at once can still dismiss it.
                        login.sysInvoke();
                        break;
                    }
                }
            }
        };
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, POS_BTN, button_select);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, NEG_BTN, button_select);
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true means the prompt was shown.
        return true;
    }



    /**
     * Sets up the resource, shared-response and behaviour helpers that the presenter and dialogs
     * use later. A host that does not implement OnFragmentInteractionListener fails at attach time
     * with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myResourceUtils = ResourcesUtils.access(getActivity());
        mySharedUiResponse = SharedUiResponses.of(myResourceUtils);
        myCommonBehaviorUtils = CommonBehaviorUtils.of(getActivity());
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns whether a showing dialog was closed. The state callbacks use this to tell their own
     * flow apart from a replayed state and to avoid duplicate alerts.
     */
    boolean dismissPrompt() {
        if (myProgressDialog != null && myProgressDialog.isShowing()) {
            myProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // 4 is the request code used when the consent intent was started. The result is turned
        // into a state 200 ms later through a Handler on the current thread. A non-OK result
        // counts as declined only while the command still needs the VPN intent, and otherwise the
        // stored activation runs again.
        if (4 == requestCode) {
            final Runnable returnRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if ((resultCode != Activity.RESULT_OK)  && myVpnCmd.needsVpnIntent()) {
                            myPresenter.updateVpn(VpnPresenter.VpnState.DECLINED_PERMISSION);
                        } else {
                           myPresenter.updateVpn(VpnPresenter.VpnState.ACCEPTED_PERMISSION);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            new Handler().postDelayed(returnRunnable, 200);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both managers receive every permission result, in the order of the activation chain.
        myLocationPermission.Catch(requestCode, permissions, grantResults);
        myReadPermissions.Catch(requestCode, permissions, grantResults);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);


    }
}
