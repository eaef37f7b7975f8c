/*
 * Runs the sign-in screen: it prefills the email, keeps one action button's label and state in
 * step with the two text fields and the network state, and turns a tap into either a login or a
 * password reset request. Both requests go through commands taken from the bind helper. Each
 * command is given its input, then a status callback, then invoked, and that callback closes the
 * shared progress dialog handler and re-enables the button when the command ends. Connectivity
 * arrives through a callback on the CONNECTION_STATE exchanger, which sets myConnection and
 * re-runs fieldsChanged. A successful login can save ACCESS_DATA to preferences before the main
 * activity opens, and onResume clears cached exchanger data and checks the network again.
 */
package com.fp2.AppDomain;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fp2.librarydomain.Command.InternetConnectivityCheck;
import com.fp2.librarydomain.Command.SendForgotPasswordRequest;
import com.fp2.librarydomain.Command.UserLogin;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.Utilites.AndroidPermission;
import com.fp2.librarydomain.Utilites.CommonBehaviorUtils;
import com.fp2.librarydomain.Utilites.ManageApiLevel;
import com.fp2.librarydomain.Utilites.ManagePermissions;
import com.fp2.librarydomain.Utilites.PreferencesAdapter;
import com.fp2.librarydomain.Utilites.ProgressDialogHandler;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.SpiceManagerNetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.BaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.fp2.librarydomain.ui.Activities.WebWrapper;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.TokenInfo;
import com.telvelix.myfreedompop.R;

/**
 * The NA and OK constants used below to read the permission extras are not declared in this class
 * and are reached unqualified through these two interfaces.
 */
public class Fp2LoginActivity extends AppCompatActivity implements
        UserLogin.REQUIRED, Syms.Intents.ANSWERS {

    /**
     * Status callback of the login in flight. The cancel and timeout runnable reads this field
     * only when it runs, so it sees the callback enrolled later in loginProcedure.
     */
    private SimpleCommandCallbacks login_response;
    private ManageApiLevel login_management;
    private boolean login_in_pogress;
    private boolean did_adjustment;
    private boolean myInternetHasConnection;
    private EditText myEmailTextEdit;
    private EditText myPasswordTextEdit;
    private Button myLogin;
    private Button myCreateAccount;
    /**
     * Exchanger center fetched at construction with activity flags. clearDataExchangers and the
     * destroy-time runnable use it, while onCreate and handleSaveCred fetch their own with the
     * same flags.
     */
    private final DataExchangeCenter myAccess = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());
    private TypedCommandFactory<AndroidCentralizedCommandHelper, ?> myFactory;
    /**
     * Set by fieldsChanged from the current text lengths. login() chooses between login and
     * password reset from these flags, not from the button label.
     */
    private boolean myEmailHasText;
    private boolean myPasswordHasText;
    /**
     * Starts false and changes only when a CONNECTION_STATE update arrives, so until then the
     * screen is treated as offline.
     */
    private boolean myConnection;
    private String myForgot;
    private String myGo;
    /**
     * Holds the instance returned by enrollIfNotFound, so that onDestroy can pass that same
     * instance to dismissOnChange.
     */
    private DataExchangerCallback myConnectionCallback;
    private ProgressBar myProgressBar;
    private AlertDialog myTimeoutAlertDialog;
    private String buttonText = null;
    private ProgressDialogHandler myDialogHandler;
    private SpiceManagerNetRequester spiceManagerNetRequester;

    private ManagePermissions phone_state_permission = null;

    private String myAuto, myOffline;


    private CheckBox myRememberMeCheckBox;
    private boolean myHasStoragePms;
    private boolean myHasPhonePms;

    /**
     * Static, so it is resolved once when the class is initialized and shared by every instance of
     * this activity. onCreate wraps it in the spice requester.
     */
    private static TelveLix mAcl = AclApiService.instance.getService();

    private DataExchanger mySettingsExchanger;


    /**
     * Branches on API level. The on23 path starts the storage permission flow below, and the
     * fallback path saves the credentials and opens the main activity at once.
     */
    private ManageApiLevel saving_creds_manager = new ManageApiLevel() {
        @Override
        public boolean on23() {

            manage_storage_permission.exe();
            return true;
        }

        @Override
        public boolean fallback() {
            handleSaveCred();
            myCommonBehavior.StartActivity(Fp2MainActivity.class, true);
            return true;
        }
    };

    /**
     * Keeps the remember-me checkbox in step with the storage permission result, checking it only
     * when access is granted.
     */
    private ManagePermissions manage_storage_permission = new ManagePermissions(AndroidPermission.WRITE_EXTERNAL_STOAGE) {

        // The checkbox label as it was before any denied suffix was added. It is captured once, so
        // the suffix is always added to the plain label.
        String checkBoxText = null;

        @Override
        public void Granted() {
            myRememberMeCheckBox.setChecked(true);
            myRememberMeCheckBox.setText(checkBoxText);
        }

        @Override
        public void NoAccess() {
            myRememberMeCheckBox.setChecked(false);
            myRememberMeCheckBox.setText(checkBoxText);
        }

        @Override
        public void onExe() {
            // The null check keeps the first label. For example, a label "Remember me" becomes
            // "Remember me(X)" after a denial, where X is the access_denied text, and a later call
            // does not capture that suffixed text.
            if (checkBoxText == null)
                checkBoxText = myRememberMeCheckBox.getText().toString();
        }

        @Override
        public void Rejected() {
            // Unchecks the box but leaves the label as it is, unlike the denied case.
            myRememberMeCheckBox.setChecked(false);
        }

        @Override
        public void onCurrentlyDenied() {
            myRememberMeCheckBox.setChecked(false);
            String denied = myResourceUtil.getString(R.string.access_denied);
            // Built from the cached label each time, so repeated denials never stack suffixes.
            // Granted and NoAccess restore the plain label.
            myRememberMeCheckBox.setText(checkBoxText + "(" + denied + ")");

        }

        @Override
        public Activity getActivity() {
            return Fp2LoginActivity.this;
        }

        @Override
        public int checkSelfPermission(String permission) {
            return ContextCompat.checkSelfPermission(getActivity(), permission);
        }

        @Override
        public String RelationalExplaination() {
            return myResourceUtil.getString(R.string.cannot_use_auto_login_for_login);
        }
    };

    /**
     * Created at field initialization with this activity, before onCreate runs.
     */
    private ResourcesUtils myResourceUtil = ResourcesUtils.access(this);
    private CommonBehaviorUtils myCommonBehavior;
    private Runnable myDismissCallbacks;
    private AndroidBindHelper myBinder;
    private AndroidCentralizedCommandHelper myHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fp2_login);
        // Built here, once the activity has its application, so reportScreen reaches analytics.
        myCommonBehavior = CommonBehaviorUtils.of(this);

        myEmailTextEdit = findViewById(R.id.emailTextEdit);
        myPasswordTextEdit = (EditText) findViewById(R.id.passwordTextEdit);
        myLogin = (Button) findViewById(R.id.btn_login);
        myCreateAccount = (Button) findViewById(R.id.btn_create_account);
        myProgressBar = findViewById(R.id.progressBar);

        myRememberMeCheckBox = (CheckBox) findViewById(R.id.rememberMeCheckBox);

        // Only the MYFP app type offers account creation. fieldsChanged and passwordEnterBehavior
        // hide the button again for other types, because their branches can make it visible.
        if (!FpApplication.appType.equals(FpApplication.AppType.MYFP))
            myCreateAccount.setVisibility(View.GONE);
        buttonText = getString(R.string.activate_sim);
        myCommonBehavior.OnCreateView();
        myCommonBehavior.reportScreen("LOGIN");

        // Handed to myDialogHandler below. Both the login flow and the reset flow later change its
        // title and message.
        ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setTitle(getString(R.string.logging_in));

        // The default of NA means a missing extra counts as not granted. Only OK is treated as
        // granted.
        myHasStoragePms = getIntent().getIntExtra("STORAGE_PERMISSIONi", NA) == OK;
        myHasPhonePms = getIntent().getIntExtra("PHONE_PERMISSIONi", NA) == OK;

        // The checkbox starts checked only when the launching intent reported the storage
        // permission as OK.
        myRememberMeCheckBox.setChecked(myHasStoragePms);

        (new SharedPreferencesAuthTokenStorage(this)).updateTokens(new TokenInfo(null, null, 0));

        String email_s = getIntent().getStringExtra("M_USER_NAME");

        // With no email in the intent, the email is taken from the ACCESS_DATA exchanger instead.
        if (TextUtils.isEmpty(email_s)) {
            DataExchanger d = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity())
                    .getOrCreate("ACCESS_DATA");
            try {
                email_s = d.get().getJson().getString("M_USER_NAME");
                // The entry is erased after a successful read, so the saved email prefills the
                // field only once.
                d.erase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With an email already filled in, focus moves straight to the password field.
        if (!TextUtils.isEmpty(email_s)) {
            myEmailTextEdit.setText(email_s);
            myPasswordTextEdit.requestFocus();
        }

        // Alert handed to the dialog handler together with the progress dialog. Its OK button just
        // dismisses it.
        myTimeoutAlertDialog = (new AlertDialog.Builder(this))
                .setCancelable(true)
                .setTitle(R.string.logging_in)
                .setMessage(R.string.failed)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myTimeoutAlertDialog.dismiss();
                    }
                }).create();

        myDialogHandler = new ProgressDialogHandler(this,
                "Login",
                pDialog, myTimeoutAlertDialog, 30000L);
        myForgot = getString(R.string.forgot_passwordQ);

        myGo = getString(R.string.goC);
        myOffline = myResourceUtil.getString(R.string.offline);

        // Chain built in this order: the requester wraps the shared API service, the factory
        // combines it with the helper, and the binder hands out the command instances used below.
        spiceManagerNetRequester = new SpiceManagerNetRequester(mAcl, this);

        myHelper = new AndroidCentralizedCommandHelper(this);
        myFactory = new TypedCommandFactory<>(myHelper, spiceManagerNetRequester);
        myBinder = new AndroidBindHelper(myFactory);

        myEmailTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the button label and visibility always match the current
                // text.
                fieldsChanged(myEmailTextEdit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets an initial label and create-account visibility. The fieldsChanged(null) call below
        // replaces these right away.
        passwordEnterBehavior();

        myPasswordTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fieldsChanged(myPasswordTextEdit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs with myConnection still false. A prefilled email with an empty password therefore
        // shows the offline label until the first connection update arrives.
        fieldsChanged(null);
        myLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Enrolls a listener on CONNECTION_STATE. The value returned is kept so it can be passed
        // to dismissOnChange on destroy.
        myConnectionCallback = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity())
                .getOrCreate("CONNECTION_STATE")
                .enrollIfNotFound(myConnectionCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified envelope) {
                        Data d = envelope.getNew();
                        try {
                            // A payload without a boolean M_CONNECTEDb throws here and is caught
                            // below, leaving the views and myConnection unchanged.
                            myConnection = d.getJson().getBoolean("M_CONNECTEDb");
                            if (myConnection) {
                                findViewById(R.id.no_network_text).setVisibility(View.GONE);

                                int enabledColor;

                                // One app type uses white for enabled buttons and all others use
                                // blue. Disabled buttons are gray in every case.
                                if (FpApplication.appType.equals(FpApplication.AppType.OXXO))
                                    enabledColor = getResources().getColor(R.color.white);
                                else
                                    enabledColor = getResources().getColor(R.color.fp_blue);
                                myLogin.setEnabled(true);
                                myLogin.setTextColor(enabledColor);
                                myCreateAccount.setEnabled(true);
                                myCreateAccount.setTextColor(enabledColor);
                            } else {
                                findViewById(R.id.no_network_text).setVisibility(View.VISIBLE);
                                int gray = getResources().getColor(R.color.fp_gray);
                                // Only the offline branch sets a label. The connected branch
                                // relies on the fieldsChanged call below to choose between go and
                                // forgot password.
                                myLogin.setText(R.string.offline);
                                myLogin.setTextColor(gray);
                                myLogin.setEnabled(false);
                                myCreateAccount.setTextColor(gray);
                                myCreateAccount.setEnabled(false);

                            }
                            fieldsChanged(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Starts a connectivity check right after the listener is in place. onResume starts the
        // check again each time the screen comes back.
        InternetConnectivityCheck check_internet = myBinder.accessCommand(InternetConnectivityCheck.class);
        check_internet.sysInvoke();

        // Deferred until onDestroy, where it passes the enrolled connection callback to
        // dismissOnChange on the same key.
        myDismissCallbacks = new Runnable() {
            @Override
            public void run() {
                myAccess.getOrCreate("CONNECTION_STATE")
                        .dismissOnChange(myConnectionCallback);
            }
        };

        if (!FpApplication.appType.equals(FpApplication.AppType.MYFP))
            myCreateAccount.setVisibility(View.GONE);
        else
            myCreateAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ResourcesUtils.access(Fp2LoginActivity.this)
                            .getString(R.string.telvelix_url);
                    openUrl(url);
                }
            });
    }


    /**
     * Opens the URL through a view intent, so another app handles the page instead of this
     * activity.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * The argument is not read, since all state comes from the two fields and myConnection. Email
     * and password filled while online gives go, email alone while online gives forgot password,
     * any text while offline gives the offline label, and anything else hides the button and shows
     * create account.
     */
    private void fieldsChanged(final EditText e) {

        myEmailHasText = myEmailTextEdit.length() > 0;
        myPasswordHasText = myPasswordTextEdit.length() > 0;
        // Hidden first so that only the final else branch makes create account visible.
        myCreateAccount.setVisibility(View.GONE);

        if (myEmailHasText && myPasswordHasText && myConnection) {
            myLogin.setText(myGo);
            myLogin.setVisibility(View.VISIBLE);
            myCreateAccount.setVisibility(View.GONE);
        } else if (myEmailHasText && myConnection) {
            myLogin.setText(myForgot);
            myLogin.setVisibility(View.VISIBLE);
            myCreateAccount.setVisibility(View.GONE);
        } else if ((myEmailHasText || myPasswordHasText) && !myConnection) {
            myLogin.setText(myOffline);
            myLogin.setVisibility(View.VISIBLE);
            myCreateAccount.setVisibility(View.GONE);
        } else {
            myLogin.setVisibility(View.GONE);
            myCreateAccount.setVisibility(View.VISIBLE);
        }

        if (!FpApplication.appType.equals(FpApplication.AppType.MYFP))
            myCreateAccount.setVisibility(View.GONE); //is not MyFP, this shouldn't show.
    }


    /**
     * Picks the label from both fields having text. The result is returned, but the login button's
     * click path does not use it.
     */
    boolean passwordEnterBehavior() {
        boolean fieldsEnabled = getFieldsHaveInput();

        myLogin.setText(fieldsEnabled ? myGo : myForgot);

        myCreateAccount.setVisibility(fieldsEnabled ? View.GONE : View.VISIBLE);

        if (!FpApplication.appType.equals(FpApplication.AppType.MYFP))
            myCreateAccount.setVisibility(View.GONE); //is not MyFP, this shouldn't show.

        return fieldsEnabled;
    }

    boolean getFieldsHaveInput() {
        return (myPasswordTextEdit.length() > 0 && myEmailTextEdit.length() > 0);
    }

    /**
     * The button is disabled first. Each path that finishes, cancels or times out turns it back
     * on.
     */
    protected void login() {
        myLogin.setEnabled(false);
        // With email and password filled, a full login runs. With only the email filled, a
        // password reset is offered instead.
        if (myEmailHasText && myPasswordHasText) {
            loginProcedure();
        } else if (myEmailHasText) {

            doForgotPassword();

        }
    }

    /**
     * Asks for confirmation first. Only the OK button sends the reset request.
     */
    private void doForgotPassword() {
        String reset_password = myResourceUtil.getString(R.string.reset_password_prompt_for_login);
        String message = reset_password + myEmailTextEdit.getText().toString() + "\"";

        (new AlertDialog.Builder(this))
                .setTitle(R.string.password_reset_for_login).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //send request, get response.

                        myDialogHandler.getProgressDialog().setTitle(R.string.forgot_passwordQ);
                        myDialogHandler.getProgressDialog().setMessage(myResourceUtil.getString(R.string.sending_request));

                        myDialogHandler.show();

                        // The parameters come from the email field as it is when OK is tapped, not
                        // when the dialog opened.
                        Data params = SendForgotPasswordRequest.LOAD_PARAMS(myEmailTextEdit.getText().toString());

                        SendForgotPasswordRequest req =
                                myBinder.accessCommand(SendForgotPasswordRequest.class);
                        try {
                            // A failure to store the input is only logged, and the request is
                            // still invoked below.
                            req.genOrStoreInput("SEND_FORGOT_PASSWORD_REQUEST_REQUITED",
                                    params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Enrolled before userInvoke, so status changes raised by the invoke
                        // itself reach the callback.
                        req.enrollNotices(new SimpleCommandCallbacks() {
                            @Override
                            public void onStatusChanged(ProcedureStatus lastStatus, ProcedureStatus currentStatus,
                                                        CentralizedCommand centralizedCommand) {
                                // Only FINISHED, FAILED and ERROR end the flow. Each of them
                                // closes the progress dialog, shows a result alert, re-enables
                                // the button and drops this callback.
                                if (currentStatus == ProcedureStatus.FINISHED) {
                                    myDialogHandler.dismiss();
                                    myCommonBehavior.makeSimpleOkAlert(R.string.password_reset_for_login, R.string.request_sent,
                                            new Object[]{}).show();
                                    myLogin.setEnabled(true);
                                    req.dismissNotices(this);
                                } else if (currentStatus == ProcedureStatus.FAILED ||
                                        currentStatus == ProcedureStatus.ERROR) {
                                    myDialogHandler.dismiss();
                                    myCommonBehavior.makeSimpleOkAlert(R.string.password_reset_for_login, R.string.request_failed,
                                            new Object[]{}).show();
                                    myLogin.setEnabled(true);
                                    req.dismissNotices(this);
                                }
                            }
                        });

                        req.userInvoke();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling sends nothing. It only re-enables the button that login()
                        // disabled.
                        myLogin.setEnabled(true);
                    }
                }).show();
    }

    /**
     * Shows progress, wires the timeout and cancel handling, stores the credentials as command
     * input, enrolls the result callback and only then invokes the command.
     */
    private void loginProcedure() {


        myDialogHandler.getProgressDialog().setMessage(getString(R.string.please_wait));
        myDialogHandler.getProgressDialog().setTitle(getString(R.string.logging_in));

        myDialogHandler.show();

        DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());

        try {
            final CentralizedCommand login =
                    myBinder.accessCommand(UserLogin.class);

            // The same runnable serves the dialog timeout and a user cancel. It cancels the login
            // command, drops its callback and re-enables the button.
            Runnable timeout = (new Runnable() {
                @Override
                public void run() {
                    login.requestProcedureCancel();
                    login.dismissNotices(login_response);
                    myLogin.setEnabled(true);
                }
            });
            myDialogHandler.setTimeoutRunnable(timeout);

            myDialogHandler.setCancel(new Runnable() {
                @Override
                public void run() {
                    timeout.run();
                }
            });

            // The command reads the username and password from these two keys in the Data passed
            // below under REQUIRED.
            Data d = new Data()
                    .put("USERNAME_S", myEmailTextEdit.getText())
                    .put("PASSWORD_S", myPasswordTextEdit.getText());

            myDialogHandler.show();

            login.genOrStoreInput("REQUIRED", d);

            // The field is assigned inside this call, so the timeout runnable, which reads
            // login_response, dismisses this same callback.
            login.enrollNotices(login_response = new SimpleCommandCallbacks() {
                @Override
                public void onStatusChanged(ProcedureStatus lastStatus, ProcedureStatus currentStatus, CentralizedCommand centralizedCommand) {
                    if (currentStatus == ProcedureStatus.FINISHED) {
                        myDialogHandler.dismiss();
                        myLogin.setEnabled(true);

                        // The credentials are saved only when remember me is checked, and this
                        // happens before the main activity starts.
                        if (myRememberMeCheckBox.isChecked()) {
                            handleSaveCred();
                        }

                        myCommonBehavior.StartActivity(Fp2MainActivity.class, true);
                        // Unregistering after FINISHED, FAILED, INVALID or ERROR keeps later status
                        // changes from firing this callback again.
                        login.dismissNotices(login_response);

                    }
                    if (currentStatus == ProcedureStatus.FAILED || currentStatus == ProcedureStatus.INVALID ||
                            currentStatus == ProcedureStatus.ERROR) {
                        // The failure path uses the boolean form of dismiss, while the success
                        // path uses the plain one.
                        myDialogHandler.dismiss(true);
                        myLogin.setEnabled(true);
                        login.dismissNotices(login_response);

                    }
                }
            });

            // Any exception in this setup is only logged, and the button stays disabled until
            // onResume enables it again.
            login.userInvoke();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the ACCESS_DATA exchanger to a preferences file of the same name and saves it, so
     * onCreate can later prefill the email from it.
     */
    private void handleSaveCred() {
        DataExchangeCenter optionalsDec = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());

        DataExchanger ACCESS_DATA = optionalsDec.getOrCreate("ACCESS_DATA");
        PreferencesAdapter adapter = new PreferencesAdapter(this,
                "ACCESS_DATA");

        // The preference file has to be set before save(), because it tells the exchanger where to
        // write.
        ACCESS_DATA.setPreferenceFile(adapter, false);
        ACCESS_DATA.save();

        Data d = ACCESS_DATA.get();
        try {
            d.getJson().getString("M_USER_NAME");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void addNewAccount(String accountName) {
        AccountManager accountManager = AccountManager.get(this);
        accountManager.getAccounts();

        final Account account = new Account(accountName, "com.telvelix");
        try {
            if (accountManager.addAccountExplicitly(account, "", null))
                Log.v("ACCOUNT ADDED", "added account");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * onCreate has already read ACCESS_DATA by the time this runs, so the clearing below does not
     * lose the prefilled email.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clearDataExchangers();
        myLogin.setEnabled(true);
        myCommonBehavior.OnResume();

        InternetConnectivityCheck check_internet = myBinder.accessCommand(InternetConnectivityCheck.class);
        check_internet.sysInvoke();
    }

    /**
     * Clears the listed optional exchanger entries and resets the command process counter, so the
     * next login does not start with data left from an earlier session.
     */
    private void clearDataExchangers() {
        myAccess.clearOptional(new String[]{
                "VAS_LIST",
                "PLANS",
                "ACCOUNT_INFO",
                "ORDERS",
                "AVAILABLE_DATA_PLANS",
                "SUBSCRIBED_DATA_PLANS",
                "AVAILABLE_VOICE_PLANS",
                "SUBSCRIBED_VOICE_PLANS",
                "SWITCHING",
                "ACCESS_DATA"});
        BaseCentralizedCommand.resetAllProcessesCount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Passes the page address and title to WebWrapper as the url and title extras.
     */
    private void openWebWrapper(String title, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        Intent it = new Intent(Fp2LoginActivity.this, WebWrapper.class);
        it.putExtras(args);
        startActivity(it);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Starts and stops the command helper with the activity's visible lifetime. onStop also
        // lets the dialog handler and the common behavior react to the stop.
        super.onStart();
        myHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        myCommonBehavior.OnStop();
        myDialogHandler.onStop();
        myHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHelper.destroy();
        myCommonBehavior.OnDestroy();
        // Runs the deferred dismissOnChange for the connection callback once the helper and common
        // behavior are torn down.
        myDismissCallbacks.run();
    }
}
