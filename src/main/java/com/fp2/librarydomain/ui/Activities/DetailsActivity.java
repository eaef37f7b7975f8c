/*
 * Shows one service, plan or bundle and lets the user buy it. onCreate reads the item from the
 * "VASjson" extra for the "SERVICESs" category, or from separate extras otherwise. It fills in the
 * title, price, period and an HTML description, and shows either the activate button or the cancel
 * button depending on the subscribed flag. The category chooses the activation path: a
 * service-activation protocol, a plan-switch protocol, or a confirm dialog followed by a
 * bundle-switch command. Each path can end by setting RESULT_OK and finishing. A CONNECTION_STATE
 * callback toggles an offline view while disconnected.
 */
package com.fp2.librarydomain.ui.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fp2.librarydomain.Command.FetchVasDetails;
import com.fp2.librarydomain.Command.SwitchBundlePlans;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.Utilites.CommonBehaviorUtils;
import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.Utilites.ManageApiLevel;
import com.fp2.librarydomain.Utilites.NetworkUtils;
import com.fp2.librarydomain.Utilites.ProgressDialogHandler;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.Utilites.StandardPlanSwitchProtocol;
import com.fp2.librarydomain.Utilites.StandardServiceActivationProtocol;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.SpiceManagerNetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.ResourceHelper;
import com.telvelix.acl2.util.AndroidUtil;
import com.telvelix.myfreedompop.R;

import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity implements Syms.ServiceDetailsActivity, FetchVasDetails.INPUT, Syms.VasDetails {
    private final HumanReadableUtil myHumanReadable = HumanReadableUtil.of();
    /**
     * Service instance read during field initialization; onCreate hands it to the
     * SpiceManagerNetRequester that backs the command factory.
     */
    TelveLix mAcl = AclApiService.instance.getService();
    private final ResourcesUtils myResourcesUtils = ResourcesUtils.access(this);
    AndroidCentralizedCommandHelper myHelper;
    AndroidBindHelper myBinder;
    DataExchangerCallback myVasDetailsCallback;

    /**
     * Built at the end of onCreate from the Android helper and the net requester. myBinder wraps
     * it, and the bundle switch takes its factory from myBinder.
     */
    TypedCommandFactory<AndroidCentralizedCommandHelper, SpiceManagerNetRequester> myFactory;
    DataExchangeCenter data_access;
    SpiceManagerNetRequester netRequester;
    /**
     * Exchange center opened in onCreate with the Activity flag. enrollCallbacks looks up the
     * CONNECTION_STATE exchanger through it, so it must be set first.
     */
    private DataExchangeCenter myAccess;
    private ProgressDialog myProgressDialog;
    private AlertDialog myAlertDialog;
    /**
     * Holds what enrollIfNotFound returned, and is passed back to it on the next enrollCallbacks
     * call.
     */
    private DataExchangerCallback myConnectionCallback;
    private CommonBehaviorUtils myCommonBehavior;
    /**
     * Shared by the service and plan protocols and the bundle flow; it is given the loading dialog
     * and the timeout alert built in onCreate.
     */
    private ProgressDialogHandler myProgressDialogHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_details);
        myAccess = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());

        myCommonBehavior = CommonBehaviorUtils.of(this);
        myCommonBehavior.OnCreateView();

        // The category from REQUEST_CATEGORY ("SERVICESs", "PLANs" or "BUNDLEs") picks how the
        // item is read and which activation runs. If the extra is missing, TYPE is null and the
        // first TYPE.equals inside the try below throws, so the catch skips all item setup.
        final String TYPE = getIntent().getStringExtra("REQUEST_CATEGORY");
        myCommonBehavior.reportScreen("DETAIL_" + TYPE);
        myProgressDialog = new ProgressDialog(this);
        myProgressDialog.setMessage(ResourcesUtils.access(this).getString(R.string.loading_services));
        myProgressDialog.setTitle("");
        myProgressDialog.setIndeterminate(true);
        // Timeout alert handed to the progress handler together with the loading dialog; its OK
        // button only dismisses it.
        myAlertDialog = new AlertDialog.Builder(this).setMessage(R.string.timeout_error_msg).setTitle(R.string.confirm_purchase).setPositiveButton(ResourcesUtils.access(this).getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                myAlertDialog.dismiss();
            }
        }).create();
        // The handler's time limit is NetworkUtils' default timeout plus 10000.
        myProgressDialogHandler = new ProgressDialogHandler(this, "DetailsActivity", myProgressDialog, myAlertDialog, NetworkUtils.getDefaultTimeout() + 10000);

        // Any exception while reading the item or filling the views is printed and swallowed here,
        // leaving the screen partly filled. The toolbar and command setup below still run.
        try {
            String vasJson = getIntent().getStringExtra("VASjson");
            String title = getIntent().getStringExtra("title");


            final String access_token = getIntent().getStringExtra("M_ACCESS_TOKEN");
            final String skuValue;
            final String priceText;
            final String titleValue;
            final String descValue;
            final String period;
            final String price;
            final boolean subscribed;
            final String idValue;
            if (TYPE.equals("SERVICESs")) {
                // The JSON path requires NAME_S, FULL_HTML_DESCRIPTIONs, SKU_S and SUBSCRIPTED_B,
                // whose get calls throw when a key is absent. The opt calls fall back to "" for
                // the id, period and price.
                JSONObject vas = new JSONObject(vasJson);

                idValue = vas.optString("M_EXTERNAL_IDs", "");

                titleValue = vas.getString("NAME_S");
                descValue = vas.getString("FULL_HTML_DESCRIPTIONs");
                period = vas.optString("PERIOD_S", "");
                price = vas.optString("PRICE_S", "");
                skuValue = vas.getString("SKU_S");
                // priceText holds the formatted price text, which is what the price view shows.
                priceText = myHumanReadable.humanReadablePrice(myResourcesUtils, price);
                subscribed = vas.getBoolean("SUBSCRIPTED_B");

            } else {
                // Missing extras come back as null here, except SUBSCRIPTED_B, which defaults to
                // false so that the activate button is shown.
                Intent intent = getIntent();
                idValue = intent.getStringExtra("M_EXTERNAL_IDs");
                titleValue = intent.getStringExtra("NAME_S");
                descValue = intent.getStringExtra("FULL_HTML_DESCRIPTIONs");
                price = intent.getStringExtra("PRICE_S");
                period = intent.getStringExtra("PERIOD_S");
                priceText = myHumanReadable.humanReadablePrice(myResourcesUtils, price);
                subscribed = intent.getBooleanExtra("SUBSCRIPTED_B", false);
                skuValue = intent.getStringExtra("SKU_S");

            }

            // Turns the raw period value into display text through ResourceHelper, using this
            // activity's context.
            String humanReadablePeriod = ResourceHelper.getHumanText(myResourcesUtils.getContext(), period);

            TextView titleTextView = (TextView) findViewById(R.id.title);
            titleTextView.setText(titleValue);


            TextView priceTextView = (TextView) findViewById(R.id.price);
            TextView periodTextView = (TextView) findViewById(R.id.period);

            priceTextView.setText(priceText);
            periodTextView.setText(humanReadablePeriod);

            TextView includes = (TextView) findViewById(R.id.textview_includes);

            final Button activate_btn = (Button) findViewById(R.id.btn_activate);
            final Button cancel_btn = (Button) findViewById(R.id.btn_cancel_service);

            // A one-element array lets the anonymous ManageApiLevel write the colour, because a
            // local captured by an inner class must itself stay final.
            final String backgroundColor[] = {""};
            ManageApiLevel manager = new ManageApiLevel() {
                @Override
                public boolean on23() {
                    // Each colour ends with a semicolon because it is placed straight into the CSS
                    // of the body's style attribute below.
                    backgroundColor[0] = "#FAFAFA;";
                    return true;
                }

                @Override
                public boolean fallback() {
                    backgroundColor[0] = "#EFEFEF;";
                    return true;
                }
            };
            manager.doHighest();

            WebView myWebView = (WebView) findViewById(R.id.web_view);

            // descValue is already HTML and goes into the body unchanged.
            String summary = "<html><body style=\"background-color:" + backgroundColor[0] + "\">"
                    + descValue + "</body></html>";
            myWebView.getSettings().setDefaultTextEncodingName("utf-8");

            // With a null base URL and a null history URL, the page is rendered from the string
            // alone and decoded as UTF-8.
            myWebView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

            titleTextView.setText(titleValue);

            // Only one button stays visible. Cancel opens the telvelix_url resource in a browser
            // instead of calling the API.
            if (subscribed) {
                activate_btn.setVisibility(View.GONE);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourcesUtils.access(DetailsActivity.this).getString(R.string.telvelix_url)));
                        startActivity(browserIntent);
                    }
                });
            } else {
                cancel_btn.setVisibility(View.GONE);
                // Formatted again from the same price; it is used in the confirmation texts and
                // handed to the protocols.
                final String finalPriceValue = myHumanReadable.humanReadablePrice(myResourcesUtils, price);
                activate_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new empty Data is created for each tap and handed to the chosen
                        // protocol.
                        final Data data = new Data();
                        // The three checks are independent: TYPE can match at most one of them,
                        // and any other category makes the tap do nothing.
                        if (TYPE.equals("SERVICESs")) {
                            ServicesActivationProtocol(data, skuValue, access_token, titleValue, finalPriceValue, activate_btn);
                        }
                        if (TYPE.equals("PLANs")) {
                            // Plans are switched by idValue, whereas services are activated by
                            // skuValue.
                            PlanSwitchProtocoal(data, idValue, access_token, titleValue, finalPriceValue, activate_btn);
                        }
                        if (TYPE.equals("BUNDLEs")) {

                            final String title = myResourcesUtils.getString(R.string.confirm_purchase);
                            final String message = myResourcesUtils.getString(R.string.confirm_purchase_message, titleValue, finalPriceValue);

                            myCommonBehavior.makeSimpleOkAlert(title, message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button starts the switch; any other button
                                    // does nothing here.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        SwitchBundlePlans plans = SwitchBundlePlans.setup(myBinder.getFactory(), skuValue);
                                        // Enrolled before sysInvoke runs, so the listener is in
                                        // place for every status change the command reports.
                                        plans.enrollNotices(new SimpleCommandCallbacks() {
                                            @Override
                                            public void onStatusChanged(ProcedureStatus previous_status, ProcedureStatus new_status, CentralizedCommand command) {
                                                // Only a finalized command is handled. FINISHED
                                                // dismisses the progress dialog and shows a
                                                // confirmation whose OK sets RESULT_OK and finishes.
                                                // Any other final status calls dismiss(true).
                                                if (command.isFinalized()) {
                                                    if (new_status == ProcedureStatus.FINISHED) {
                                                        myProgressDialogHandler.dismiss();
                                                        final String title = myResourcesUtils.getString(R.string.purchase_confirmation);
                                                        final String message = myResourcesUtils.getString(R.string.plan_add_successful, titleValue);
                                                        myCommonBehavior.makeSimpleOkAlert(title, message, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                setResult(Activity.RESULT_OK);
                                                                finish();
                                                            }
                                                        }).show();
                                                    } else {
                                                        myProgressDialogHandler.dismiss(true);
                                                    }
                                                }
                                            }
                                        });
                                        // Replaces the handler's loading dialog with a
                                        // non-cancellable switching dialog before show, so the
                                        // back key cannot hide it during the switch.
                                        ProgressDialog switchPDialog = new ProgressDialog(DetailsActivity.this);
                                        switchPDialog.setTitle(myResourcesUtils.getString(R.string.switching_plan_for_prompt));
                                        switchPDialog.setMessage(myResourcesUtils.getString(R.string.switching_plan) + "\n" + titleValue);
                                        switchPDialog.setCancelable(false);
                                        myProgressDialogHandler.setProgressDialog(switchPDialog);
                                        myProgressDialogHandler.show();
                                        plans.sysInvoke();
                                    }
                                }
                            }).show();

                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Toolbar setup has its own try, so a failure here does not stop the command setup below;
        // the exception is ignored.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            setTitle(getIntent().getStringExtra("title"));

            // The navigation icon closes the activity without setting a result.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }

        // FetchVasDetails gets a Data with SKU_S set to "1", stored as its REQUIRE_DATA input; a
        // failure while storing is only printed.
        FetchVasDetails myVasDetails = new FetchVasDetails();
        Data data = new Data();
        data.put("SKU_S", "1");
        // The button listeners read myBinder only when tapped, after onCreate has returned, so
        // creating the helper, requester, factory and binder here is early enough.
        myHelper = new AndroidCentralizedCommandHelper(this);
        netRequester = new SpiceManagerNetRequester(mAcl, this);
        myFactory = new TypedCommandFactory<>(myHelper, netRequester);
        myBinder = new AndroidBindHelper(myFactory);
        try {
            myVasDetails.genOrStoreInput("REQUIRE_DATA", data);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Needs myAccess and myHelper, both set above, so this call stays last.
        enrollCallbacks();
    }

    /**
     * Builds the plan-switch protocol with the shared progress handler and binder, and passes a
     * Runnable that sets RESULT_OK and closes the activity.
     */
    private void PlanSwitchProtocoal(Data data, String idValue, String access_token, String titleValue, String finalPriceValue, Button activate_btn) {
        StandardPlanSwitchProtocol protocol = new StandardPlanSwitchProtocol(data, myProgressDialogHandler, this, myBinder, idValue, access_token, titleValue, finalPriceValue, activate_btn);
        protocol.invoke(new Runnable() {
            @Override
            public void run() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Same shape as the plan switch, but uses the service-activation protocol and the SKU.
     */
    private void ServicesActivationProtocol(Data data, String skuValue, String access_token, String titleValue, String finalPriceValue, Button activate_btn) {
        StandardServiceActivationProtocol protocol = new StandardServiceActivationProtocol(data, myProgressDialogHandler, this, myBinder, skuValue, access_token, titleValue, finalPriceValue, activate_btn);
        protocol.invoke(new Runnable() {
            @Override
            public void run() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }


    /**
     * Listens on the CONNECTION_STATE exchanger. When M_CONNECTEDb is false, the
     * no_internet_display view is shown and the decor view and its children are disabled through
     * AndroidUtil; true hides the view and re-enables them. A missing key is caught and printed,
     * leaving the screen as it was.
     */
    public void enrollCallbacks() {
        myConnectionCallback = myAccess.getOrCreate("CONNECTION_STATE").enrollIfNotFound(true, myConnectionCallback, new DataExchangerCallback() {
            @Override
            public void Modified(DataExchangeModified modified) {
                try {
                    boolean isConnected = modified.getNew().getJson().getBoolean("M_CONNECTEDb");
                    View no_internet_view = myHelper.findById(R.id.no_internet_display);
                    no_internet_view.setVisibility(isConnected ? View.GONE : View.VISIBLE);
                    AndroidUtil.setViewAndChildrenEnabled(getWindow().getDecorView(), isConnected);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * After the framework call, stop is forwarded to the shared behavior, the progress handler and
     * the command helper.
     */
    @Override
    protected void onStop() {
        super.onStop();
        myCommonBehavior.OnStop();
        myProgressDialogHandler.onStop();
        myHelper.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myCommonBehavior.OnResume();
    }

    /**
     * The command helper is destroyed after super.onDestroy, and then the shared behavior.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHelper.destroy();
        myCommonBehavior.OnDestroy();
    }


}
