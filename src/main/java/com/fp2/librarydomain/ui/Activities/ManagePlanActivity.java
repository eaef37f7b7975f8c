/*
 * Shows the account's subscribed plans followed by the plans it can switch to, either data and
 * voice plans or bundle plans, in one list backed by JSON objects. Fetch commands publish JSON
 * under named keys of a shared data exchange. Callbacks registered here copy each key's plan array
 * into its own list and count that response against myProgressFinishTrigger, which getPlanInfo
 * raises by the number of responses it expects. When the count returns to zero, refreshList
 * rebuilds the combined list with header entries and the adapter is attached, or the screen closes
 * if a fetch failed. The chain RefreshListing, CreateListingProtocol, InvokePlansProtocol,
 * getPlanInfo runs at creation, on pull to refresh and after a plan change.
 */
package com.fp2.librarydomain.ui.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.AppDomain.FpApplication;
import com.fp2.librarydomain.Command.FetchAvailableAccountInfo;
import com.fp2.librarydomain.Command.FetchAvailableDataPlans;
import com.fp2.librarydomain.Command.FetchAvailableVoicePlans;
import com.fp2.librarydomain.Command.FetchBundleInfo;
import com.fp2.librarydomain.Command.FetchCurrentDataPlan;
import com.fp2.librarydomain.Command.FetchCurrentVoicePlan;
import com.fp2.librarydomain.Command.FetchPlans;
import com.fp2.librarydomain.Command.SwitchBundlePlans;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.Utilites.AndroidUtil;
import com.fp2.librarydomain.Utilites.CommonBehaviorUtils;
import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.Utilites.ProgressDialogHandler;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.Utilites.StandardPlanSwitchProtocol;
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
import com.telvelix.myfreedompop.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding all list state: every plan source writes into one of the six plan lists, and
 * only refreshList combines them into myPlanList.
 */
public class ManagePlanActivity extends AppCompatActivity implements Syms {
    /**
     * Values stored under the "type" key of each list entry; getView switches on them. 0, 1, 2 and
     * 5 mark header rows, and 3, 4 and 6 mark plan rows.
     */
    private static final int CURRENT_PLAN_DIVIDER = 0;
    private static final int DATA_PLAN_DIVIDER = 1;
    private static final int VOICE_PLAN_DIVIDER = 2;
    private static final int DATA_PLAN = 3;
    private static final int VOICE_PLAN = 4;
    private static final int BUNDLE_PLAN_DIVIDER = 5;
    private static final int BUNDLE_PLAN = 6;

    private ProgressDialog myProgressDialog;
    private ListView myListViewPlans;
    /**
     * Backs the adapter. refreshList rebuilds it in place, so the adapter, which was given this
     * same list, sees the new rows.
     */
    private ArrayList<JSONObject> myPlanList = new ArrayList<>();
    private ArrayList<JSONObject> myDataPlans = new ArrayList<>();
    /**
     * Subscribed plans per kind. refreshList puts these under the current-plans header and removes
     * their ids from the matching available list.
     */
    private ArrayList<JSONObject> myCurrentDataPlans = new ArrayList<>();
    private ArrayList<JSONObject> myVoicePlans = new ArrayList<>();
    private ArrayList<JSONObject> myCurrentVoicePlans = new ArrayList<>();
    private ArrayList<JSONObject> myBundlePlans = new ArrayList<>();
    private ArrayList<JSONObject> myCurrentBundlePlans = new ArrayList<>();
    /**
     * Header sentinels, created once in onCreate with only a type. refreshList sets their "none"
     * flag on each rebuild and reuses the same objects.
     */
    private JSONObject myCURRENT_PLAN_OBJ = null;
    private JSONObject myDATA_PLAN_OBJ = null;
    private JSONObject myVOICE_PLAN_OBJ = null;
    private JSONObject myBUNDLE_PLAN_OBJ = null;
    /**
     * Service object taken from the shared instance at construction and given to the network
     * requester in onCreate.
     */
    private TelveLix mAcl =  AclApiService.instance.getService();
    private final HumanReadableUtil myHumanReadableUtil = HumanReadableUtil.of();
    private DataExchangerCallback myDataPlanCallback;
    private DataExchangerCallback myCurrentDataPlanCallback;
    private DataExchangerCallback myCurrentVoicePlanCallback;
    private DataExchangerCallback myCurrentBundlePlanCallback;
    private DataExchangerCallback myAvailableBundlePlanCallback;
    private String myAccessToken;
    private ArrayAdapter<JSONObject> myPlanAdapter;
    private AndroidBindHelper myBinder;
    /**
     * Pending-response counter. -1 means no batch is open, and a positive value is how many
     * responses are still awaited. Its Java default of 0 counts as open with none pending.
     */
    private int myProgressFinishTrigger;
    private SwipeRefreshLayout myRefreshSwipeContainer;
    /**
     * Chooses the bundle listing over the data and voice listing, both when fetching and when
     * building rows.
     */
    private boolean myIsBundle;
    /**
     * Expected to be "YES" or "NO". Null makes InvokePlansProtocol fetch account info first to
     * learn it.
     */
    private String myHasVoicePlan;
    private SpiceManagerNetRequester myNetRequester;
    private TypedCommandFactory<AndroidCentralizedCommandHelper, SpiceManagerNetRequester> myFactory;
    private AndroidCentralizedCommandHelper myHelper;
    private View myNoInternetDisplay;
    private DataExchangerCallback myInternetCallback;
    private ProgressDialogHandler myProgressDialogHandler;
    /**
     * Set when any fetch command reports ERROR or FAILED. shouldFinish then closes the screen once
     * the batch completes.
     */
    private boolean myFinishedDueToError;
    private DataExchangerCallback myVoicePlanCallback;
    /**
     * Account type. When it equals the OTT symbol, data plans are neither fetched nor counted.
     */
    private String myTYPEe = "";
    /**
     * Activity-scoped exchange used here to trigger, clear and watch the plan keys and the
     * connection state.
     */
    private DataExchangeCenter myAccess = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_plan);
        myListViewPlans = (ListView) findViewById(R.id.listview_plans);
        myRefreshSwipeContainer = ((SwipeRefreshLayout) findViewById(R.id.swipe_container));
        myNoInternetDisplay = findViewById(R.id.no_internet_display);
        myCommonBehavior.OnCreateView();
        myCommonBehavior.reportScreen("MANAGE_PLANS");
        // Reads the launch extras. The voice flag may be absent, which InvokePlansProtocol handles
        // by fetching account info.
        Bundle bundle = getIntent().getExtras();
        myAccessToken = bundle.getString("M_ACCESS_TOKEN");
        myIsBundle = bundle.getBoolean("M_IS_BUNDLE");
        myHasVoicePlan = bundle.getString("M_HAS_VOICE_PLANb");
        myTYPEe = bundle.getString("M_TYPEe");
        if(myAccessToken == null){
            finish();
        }
        // The loading dialog shows a spinner with the loading text, not a progress value.
        myProgressDialog = new ProgressDialog(this);
        myProgressDialog.setIndeterminate(true);
        String progressMessage = myResourceUtil.getString(R.string.loading_plans) +
                "...\n" + myResourceUtil.getString(R.string.please_wait);
        myProgressDialog.setMessage(progressMessage);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(ResourcesUtils.access(this).getString(R.string.timeout_error_msg))
                .setTitle(ResourcesUtils.access(this).getString(R.string.loading_plans))
                .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        // The handler owns showing and dismissing the loading dialog. It is given an alert built
        // from the timeout message, whose OK closes the screen, plus the 65000L value.
        myProgressDialogHandler = new ProgressDialogHandler(this,"ManagePlans",myProgressDialog,dialog,65000L);
        // Builds the command stack in order: the helper wraps this activity, the requester wraps
        // the service and activity, the factory joins them, and the binder hands out commands from
        // the factory. Every fetch below goes through myBinder.
        myHelper = new AndroidCentralizedCommandHelper(this);
        myNetRequester = new SpiceManagerNetRequester(mAcl,this);
        myFactory = new TypedCommandFactory<>(myHelper, myNetRequester);
        myBinder = new AndroidBindHelper(myFactory);
        Toolbar toolbar = myHelper.findById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // The toolbar's navigation button closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Header objects carry only their type code. The lenient org.json parser accepts the
            // unquoted key.
            myCURRENT_PLAN_OBJ = new JSONObject("{type:"+Integer.toString(CURRENT_PLAN_DIVIDER)+"}");
            myDATA_PLAN_OBJ = new JSONObject("{type:"+Integer.toString(DATA_PLAN_DIVIDER)+"}");
            myVOICE_PLAN_OBJ = new JSONObject("{type:"+Integer.toString(VOICE_PLAN_DIVIDER)+"}");
            myBUNDLE_PLAN_OBJ = new JSONObject("{type:"+Integer.toString(BUNDLE_PLAN_DIVIDER)+"}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The initial load keeps any cached exchange data, so a list fetched earlier can be shown
        // without clearing those keys.
        RefreshListing(false);

        // A pull to refresh clears the six plan keys first, so every part goes through its fetch
        // step again.
        myRefreshSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                RefreshListing(true);
            }
        });
        myRefreshSwipeContainer.setColorSchemeColors(myResourceUtil.getColor(R.color.fp_blue));
        // Reacts to connectivity changes. Each change closes the loading dialog if it is open,
        // enables or disables the whole pull-to-refresh area with its children, and toggles the
        // no-internet view. For M_CONNECTEDb false, the area is disabled and the notice is shown.
        myInternetCallback = myAccess.getOrCreate("CONNECTION_STATE").enrollIfNotFound(myInternetCallback, new DataExchangerCallback() {
            @Override
            public void Modified(DataExchangeModified modification) {
                try {
                    JSONObject json = modification.getNew().getJson();
                    boolean isConnected = json.getBoolean("M_CONNECTEDb");
                    if (myProgressDialogHandler.getProgressDialog().isShowing()){
                        myProgressDialogHandler.dismiss();
                    }
                    AndroidUtil.setViewAndChildrenEnabled(myRefreshSwipeContainer, isConnected);
                    myNoInternetDisplay.setVisibility(isConnected ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new adapter over myPlanList and registers one callback per plan key. The callbacks
     * read the myPlanAdapter field when they fire, so they see whichever adapter is current at
     * that moment.
     */
    private void CreateListingProtocol(final String access_token) {
        //Create Adapter
        myPlanAdapter = new ArrayAdapter<JSONObject>(this, R.layout.icon_title_description, myPlanList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given, so display code must reset anything a
                // previous row set.
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = getLayoutInflater();
                    v = vi.inflate(R.layout.icon_title_description, null);
                }
                JSONObject cur_plan_json = getItem(position);
                // Entries without a type get -1 and match no case. "none" true marks a header
                // whose section has no available plans.
                int cur_object_type = cur_plan_json.optInt("type", -1);
                boolean isBlank = cur_plan_json.optBoolean("none", false);
                switch (cur_object_type) {
                    case CURRENT_PLAN_DIVIDER:
                        try {
                            // The current-plans header keeps its title and loses only the divider
                            // line when marked blank.
                            dividerDisplayer(v,!isBlank, R.string.my_plans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case DATA_PLAN_DIVIDER:
                        try {
                            // For example, a data header with none true shows the no-data-plans
                            // text without a divider line.
                            int textId = isBlank ? R.string.no_available_data_plans : R.string.available_data_plans;
                            dividerDisplayer(v,!isBlank,textId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case VOICE_PLAN_DIVIDER:
                        try {
                            int textId = isBlank ? R.string.no_available_voice_plans : R.string.available_voice_plans;
                            dividerDisplayer(v,!isBlank,textId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case DATA_PLAN:
                        try {
                            // Data, voice and bundle plan rows render the same way. What differs
                            // later is the details category and the switch action, both chosen
                            // from the type.
                            planDisplayer(v,cur_plan_json,access_token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case VOICE_PLAN:
                        try {
                            planDisplayer(v, cur_plan_json,access_token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case BUNDLE_PLAN_DIVIDER:
                        try {
                            int textId = isBlank ? R.string.no_available_bundle_plans : R.string.available_bundle_plans;
                            dividerDisplayer(v,!isBlank,textId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    case BUNDLE_PLAN:
                        try {
                            planDisplayer(v,cur_plan_json,access_token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                return v;
            }
        };

        //Setup listing related callbacks
        DataExchangeCenter center = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());



        // Each key's callback stores the published array into its own list. Subscribed and
        // available data share type 3, so a row's SUBSCRIPTED_B value, not its type, decides
        // whether a switch button appears.
        myVoicePlanCallback = center.getOrCreate("AVAILABLE_VOICE_PLANS").
                enrollIfNotFound(myVoicePlanCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modification) {
                        JsonCallbackProtocol(modification, VOICE_PLAN, myVoicePlans, myPlanAdapter);
                    }
                });
        myDataPlanCallback = center.getOrCreate("AVAILABLE_DATA_PLANS").
                enrollIfNotFound(myDataPlanCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modification) {
                        JsonCallbackProtocol(modification,DATA_PLAN,myDataPlans,myPlanAdapter);
                    }
                });

        myCurrentDataPlanCallback = center.getOrCreate("SUBSCRIBED_DATA_PLANS").
                enrollIfNotFound(myCurrentDataPlanCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modification) {
                        JsonCallbackProtocol(modification,DATA_PLAN,myCurrentDataPlans,myPlanAdapter);
                    }
                });
        myCurrentVoicePlanCallback = center.getOrCreate("SUBSCRIBED_VOICE_PLANS").
                enrollIfNotFound(myCurrentVoicePlanCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modification) {
                        JsonCallbackProtocol(modification,VOICE_PLAN,myCurrentVoicePlans,myPlanAdapter);
                    }
                });
        // Bundle keys are registered even for data and voice accounts. Available bundles reach the
        // screen only when myIsBundle is true, while subscribed bundles are shown under current
        // plans either way.
        myCurrentBundlePlanCallback = center.getOrCreate("SUBSCRIBED_BUNDLE_PLANS").
                enrollIfNotFound(myCurrentBundlePlanCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modification) {
                        JsonCallbackProtocol(modification,BUNDLE_PLAN,myCurrentBundlePlans,myPlanAdapter);
                    }
                });

        myAvailableBundlePlanCallback = center.getOrCreate("AVAILABLE_BUNDLE_PLANS").
                enrollIfNotFound(myAvailableBundlePlanCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified modification) {
                        JsonCallbackProtocol(modification,BUNDLE_PLAN,myBundlePlans,myPlanAdapter);
                    }
                });
    }

    /**
     * Unwraps the new value of a changed exchange entry and hands its JSON to readyPlanJsons for
     * the given list and type.
     */
    private void JsonCallbackProtocol(DataExchangeModified modification, final int type ,final ArrayList<JSONObject> mPlanInfo,
                                      final ArrayAdapter<JSONObject> myPlanAdapter) {
        Data data = modification.getNew();
        JSONObject respond_json = data.getJson();
        readyPlanJsons(respond_json, type, mPlanInfo,myPlanAdapter);
    }

    /**
     * Parses, then counts one finished response. If parsing throws, the exception is printed and
     * this response is not counted, so the batch stays open.
     */
    private void readyPlanJsons(JSONObject respond_json, int type, ArrayList<JSONObject> mPlanInfo, ArrayAdapter<JSONObject> myPlanAdapter) {
        try {
            readyPlanJsons(respond_json, type,mPlanInfo);
            ProcessFinishedTrigger(myPlanAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initiate Command related procedures and callbacks
     * NOTE: All final variables are needed due to their use in the inner procedural callbacks
     */
    private void InvokePlansProtocol(final String access_token, final String hasVoice, final boolean isBundle, final String TYPEe) {
        // Decides how the voice flag is learned. A null flag triggers an account info fetch whose
        // result drives getPlanInfo, and a known flag calls getPlanInfo directly.
        try {
            if(hasVoice == null) {
                final CentralizedCommand fetch_account_info =  myBinder.accessCommand(FetchAvailableAccountInfo.class);
                // Cancelling the loading dialog at this stage stops the account info request and
                // closes the screen.
                myProgressDialogHandler.setCancel(new Runnable() {
                    @Override
                    public void run() {
                        fetch_account_info.requestProcedureCancel();
                        finish();
                    }
                });
                // Account info is read from an exchange opened with Command flags, not from the
                // activity's myAccess.
                final DataExchangeCenter data_center = DataExchangeCenter.access(new DataExchangeCenterFlags().Command());
                // Local holder so the callback can reach its own registration in order to remove
                // it; a local variable cannot be read inside its own initializer.
                class Wrapper {
                    public DataExchangerCallback callback;
                }
                final Wrapper callback_wrapper = new Wrapper();
                // The callback is enrolled before the command is invoked below, so the change the
                // command causes is not missed.
                callback_wrapper.callback = data_center.getOrCreate("ACCOUNT_INFO").
                        enrollOnChange(new DataExchangerCallback() {
                            @Override
                            public void Modified(DataExchangeModified modification) {
                                Data data = modification.getNew();
                                JSONObject json = data.getJson();
                                try {
                                    String hasVoice = json.getString("M_HAS_VOICE_PLANb");
                                    // The flags the intent lacked are kept, so the list is built
                                    // for what was fetched.
                                    myIsBundle = json.getBoolean("M_IS_BUNDLE");
                                    // Falls back to the type passed in when account info carries
                                    // none.
                                    myTYPEe = json.optString("M_TYPEe", TYPEe);
                                    // Only the exact string "YES" counts as having voice plans.
                                    boolean has_voice = hasVoice.equals("YES");
                                    getPlanInfo(access_token,has_voice,myIsBundle,myTYPEe);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Removal sits outside the try, so the callback is dropped after
                                // one change even when the flags fail to parse.
                                data_center.getOrCreate("ACCOUNT_INFO").dismissOnChange(callback_wrapper.callback);
                            }
                        });
                // Returns without calling getPlanInfo; the callback above does that once account
                // info arrives.
                fetch_account_info.sysInvoke();
                return;
            } else{
                // A value other than "YES" or "NO" leaves the screen without any fetch.
                if(hasVoice.equals("YES")){
                    getPlanInfo(access_token, true,isBundle,TYPEe);
                } else if(hasVoice.equals("NO")){
                    getPlanInfo(access_token,false, isBundle,TYPEe);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens or extends a batch: from idle (-1) the count restarts at 0, then number is added. For
     * example, ProcessStarted(4) on -1 gives 4, and on 1 gives 5.
     */
    synchronized void ProcessStarted(int number){
        if(myProgressFinishTrigger == -1){
            myProgressFinishTrigger = 0;
        }
        myProgressFinishTrigger += number;
    }
    /**
     * Counts one response. Ignored while idle, so the counter never drops below -1.
     */
    synchronized void ProcessFinished(){
        if(hasOpenProcesses()) {
            myProgressFinishTrigger--;
        }
    }
    /**
     * True for 0 and above, which includes a batch whose responses all arrived but has not yet
     * been closed.
     */
    synchronized boolean hasOpenProcesses(){
        return myProgressFinishTrigger > -1;
    }
    /**
     * Closes a batch that reached 0 by setting -1 and reports true. Also returns true when already
     * idle, and false while responses are pending. It changes state, so calling it is not just a
     * query.
     */
    synchronized boolean finishedOpenProcesses(){
        if(hasOpenProcesses()) {
            if (myProgressFinishTrigger == 0) {
                myProgressFinishTrigger = -1;
                return true;
            }
            return false;
        }
        return true;
    }
    /**
     * Raw counter value, -1 when idle.
     */
    synchronized int NumberOfProcesses(){
        return myProgressFinishTrigger;
    }

    /**
     * Request active plan info and available plans info
     * If no voice plans: Only data plans requested
     * If voice plans exist: voice plans requested
     */
    private void getPlanInfo(final String accessToken, final boolean has_voice_plans, final boolean isBundle, final String TYPEe) throws Exception {
        // The access token is the only input given to the data and voice commands.
        final Data initializer = new Data();
        initializer.put("M_ACCESS_TOKEN",accessToken);
        // Bundle accounts use one command for both bundle keys, while data and voice accounts use
        // up to four commands.
        if(isBundle) {
            Runnable invoke_call = new Runnable() {
                @Override
                public void run() {
                    int myNumberOfProcesses = 0;
                    // Each key that triggerIfValid reports false for adds one expected response
                    // and is passed to the command as a part to fetch.
                    boolean current_triggered = myAccess.getOrCreate("SUBSCRIBED_BUNDLE_PLANS").triggerIfValid();
                    boolean available_triggered = myAccess.getOrCreate("AVAILABLE_BUNDLE_PLANS").triggerIfValid();
                    if(!current_triggered){
                        myNumberOfProcesses++;
                    }
                    if(!available_triggered){
                        myNumberOfProcesses++;
                    }
                    if(myNumberOfProcesses>0) {
                        // The two flags are true for the parts to fetch, current bundles first,
                        // then available bundles. With current triggered and available not, the
                        // call is setup(factory, false, true) and one response is counted.
                        FetchBundleInfo fetchBundleInfo = FetchBundleInfo.setup(myBinder.getFactory(),current_triggered ? false: true,!available_triggered);
                        fetchBundleInfo.enrollNotices(finishProcessIfError);
                        fetchBundleInfo.sysInvoke();
                        ProcessStarted(myNumberOfProcesses);
                        // The dialog is skipped during a pull to refresh, whose own spinner shows
                        // progress, and when the counter has already closed.
                        if (!myProgressDialogHandler.isShowing() && !finishedOpenProcesses() && !myRefreshSwipeContainer.isRefreshing()) {
                            myProgressDialogHandler.show();
                        }
                    }
                }
            };
            // Runs at once on the calling thread; the Runnable only groups the steps.
            invoke_call.run();
        }else{
            // Every command gets the same initializer under its input key. The two current-plan
            // commands share the key FETCH_CURRENT_SERVICES_PARAMS.
            final CentralizedCommand data_plans_command = myBinder.accessCommand(FetchAvailableDataPlans.class);
            data_plans_command.genOrStoreInput("FETCH_AVAILABLE_DATA_PLANS",initializer);
            final CentralizedCommand voice_plans_command = myBinder.accessCommand(FetchAvailableVoicePlans.class);
            voice_plans_command.genOrStoreInput("FETCH_AVAILABLE_VOICE_PLANS",initializer);
            final FetchCurrentDataPlan fetchCurrentDataPlan = myBinder.accessCommand(FetchCurrentDataPlan.class);
            fetchCurrentDataPlan.genOrStoreInput("FETCH_CURRENT_SERVICES_PARAMS",initializer);
            final FetchCurrentVoicePlan fetchCurrentVoicePlan = myBinder.accessCommand(FetchCurrentVoicePlan.class);
            fetchCurrentVoicePlan.genOrStoreInput("FETCH_CURRENT_SERVICES_PARAMS",initializer);
            // Cancel stops only the commands this branch starts: data commands unless the account
            // is OTT, and voice commands when it has voice plans.
            myProgressDialogHandler.setCancel(new Runnable() {
                @Override
                public void run() {
                    if(!TYPEe.equals(Syms.AccountInfo.TYPEe.OTT)) {
                        data_plans_command.requestProcedureCancel();
                        fetchCurrentDataPlan.requestProcedureCancel();
                    }
                    if(has_voice_plans){
                        fetchCurrentVoicePlan.requestProcedureCancel();
                        voice_plans_command.requestProcedureCancel();
                    }
                    finish();
                }
            });
            // Expected responses, one per key fetched: voice and non-OTT gives 4, voice and OTT
            // gives 2 (voice only), no voice and non-OTT gives 2 (data only), and no voice and OTT
            // gives none. The count is raised before any key is triggered, so responses delivered
            // during the calls below are counted against it.
            if(has_voice_plans) {
                if(!TYPEe.equals(Syms.AccountInfo.TYPEe.OTT)){
                    ProcessStarted(4);
                }else{
                    ProcessStarted(2);
                }
            }
            else if(!TYPEe.equals(Syms.AccountInfo.TYPEe.OTT)){ProcessStarted(2);}

            if(!TYPEe.equals(Syms.AccountInfo.TYPEe.OTT)) {
                // triggerOrInvoke is given the command to run. Its error notices go to
                // finishProcessIfError, so a failed fetch still counts as a response.
                myAccess.getOrCreate("SUBSCRIBED_DATA_PLANS").triggerOrInvoke(new Runnable() {
                    @Override
                    public void run() {

                        fetchCurrentDataPlan.enrollNotices(finishProcessIfError);
                        fetchCurrentDataPlan.sysInvoke();
                    }
                });
                myAccess.getOrCreate("AVAILABLE_DATA_PLANS").triggerOrInvoke(new Runnable() {
                    @Override
                    public void run() {
                        data_plans_command.enrollNotices(finishProcessIfError);
                        data_plans_command.sysInvoke();
                    }
                });
            }
            if(has_voice_plans){
                myAccess.getOrCreate("SUBSCRIBED_VOICE_PLANS").triggerOrInvoke(new Runnable() {
                    @Override
                    public void run() {

                        fetchCurrentVoicePlan.enrollNotices(finishProcessIfError);
                        fetchCurrentVoicePlan.sysInvoke();
                    }
                });
                myAccess.getOrCreate("AVAILABLE_VOICE_PLANS").triggerOrInvoke(new Runnable() {
                    @Override
                    public void run() {
                        voice_plans_command.enrollNotices(finishProcessIfError);
                        voice_plans_command.sysInvoke();
                    }
                });
            }
            // Shown unless already showing or the batch has already closed. Unlike the bundle
            // branch, a pull to refresh does not suppress it here.
            if(!myProgressDialogHandler.isShowing() && !finishedOpenProcesses()) {
                myProgressDialogHandler.show();
            }
        }
    }

    /**
     * Counts one finished response and checks whether the batch is done.
     */
    private void ProcessFinishedTrigger(ArrayAdapter<JSONObject> planAdapter){
        ProcessFinished();
        progressFinishCheck();
    }
    /**
     * Acts only on ERROR and FAILED. The failure is remembered and counts as that command's
     * response, so the batch can still complete and then close the screen.
     */
    private SimpleCommandCallbacks finishProcessIfError = new SimpleCommandCallbacks(){
            @Override
            public void onStatusChanged( ProcedureStatus oldStat,
                                         ProcedureStatus status,
                                         CentralizedCommand command) {
            if ((status == ProcedureStatus.ERROR || status == ProcedureStatus.FAILED)) {
                myFinishedDueToError = true;
                ProcessFinished();
                progressFinishCheck();
            }
        }
    };
    /**
     * Interpret and separate plan read in from respond_json
     * @throws JSONException
     */
    private void readyPlanJsons(JSONObject respond_json, int type, ArrayList<JSONObject> mPlanInfo) throws JSONException {
        // A missing OA_PLANS array throws before the list is cleared, so the previous plans stay.
        // Each plan object is tagged in place with the type; for example, three voice entries each
        // get type 4.
        JSONArray jsonArrayPlans = respond_json.getJSONArray("OA_PLANS");
        mPlanInfo.clear();
        mPlanInfo.ensureCapacity(jsonArrayPlans.length());
        for (int i = 0; i < jsonArrayPlans.length(); i++) {
            JSONObject cur_plan_obj = jsonArrayPlans.getJSONObject(i);
            cur_plan_obj.put("type", type);
            mPlanInfo.add(cur_plan_obj);
        }
    }

    /**
     * Field initializers run in textual order during construction, so this is set before onCreate
     * even though it is declared down here.
     */
    private final ResourcesUtils myResourceUtil = ResourcesUtils.access(this);

    /**
     * The first branch runs when a counted batch just reached 0 and closes it. The else branch
     * runs only when the counter was already -1, meaning a response arrived outside any counted
     * batch, such as an exchange change after the batch closed. The list is rebuilt the same way
     * in both.
     */
    private void progressFinishCheck() {
        if (hasOpenProcesses() && finishedOpenProcesses()) {
            refreshList();
            // Either the loading dialog or the pull-to-refresh spinner is active; this stops
            // whichever one it is.
            if(!myRefreshSwipeContainer.isRefreshing()){
            myProgressDialogHandler.dismiss();
        }else{
            myRefreshSwipeContainer.setRefreshing(false);
        }
            // The adapter is attached after each completed rebuild. On a failed fetch the screen
            // closes instead.
            if(!shouldFinish()){myListViewPlans.setAdapter(myPlanAdapter);}
            else{finish();}
        } else if(finishedOpenProcesses()) {
            refreshList();
            if (!myRefreshSwipeContainer.isRefreshing()) {
                myProgressDialogHandler.dismiss();
            } else {
                myRefreshSwipeContainer.setRefreshing(false);
            }
            if(!shouldFinish()){myListViewPlans.setAdapter(myPlanAdapter);}
            else{finish();}
        }
    }

    /**
     * Closes the screen itself when any fetch failed and tells the caller so. The flag is never
     * cleared in this class, so every later completion also closes.
     */
    private boolean shouldFinish(){
        if(myFinishedDueToError){
            finish();
            return true;
        }
        return false;
    }
    /**
     * Clears parent ArrayList of plans and recreates it.
     */
    private void refreshList(){
        try {
            // Row order: the current-plans header with subscribed voice, data and bundle plans,
            // then either the voice and data sections or the bundle section.
            myPlanList.clear();
            int size = myDataPlans.size();
            myPlanList.ensureCapacity(size + myVoicePlans.size() + myCurrentVoicePlans.size() + myCurrentDataPlans.size() + 3);
            // The current-plans header appears only when some subscribed plan exists.
            if(myCurrentBundlePlans.size()>0 || myCurrentDataPlans.size()>0 || myCurrentVoicePlans.size()>0) {
                myPlanList.add(myCURRENT_PLAN_OBJ);
                myPlanList.addAll(myCurrentVoicePlans);
                myPlanList.addAll(myCurrentDataPlans);
                myPlanList.addAll(myCurrentBundlePlans);
            }
            if(!myIsBundle) {
                if (myVoicePlans.size() > 0) {
                    // Subscribed plans are removed from the available list by id. ArrayList.remove
                    // calls equals on the filter object, which matches on M_EXTERNAL_IDs, and
                    // removes only the first match. Ids [12, 17, 30] with subscribed 17 leave [12,
                    // 30]. The removal changes myVoicePlans itself.
                    for (JSONObject jobj : myCurrentVoicePlans) {
                        final int externalid = jobj.getInt("M_EXTERNAL_IDs");
                        myVoicePlans.remove(createFilter(externalid));
                    }
                    // If every available voice plan was subscribed, the voice section is left out
                    // entirely rather than shown as empty.
                    if (myVoicePlans.size() > 0) {
                        myVOICE_PLAN_OBJ.put("none", false);
                        myPlanList.add(myVOICE_PLAN_OBJ);
                        myPlanList.addAll(myVoicePlans);
                    }
                } else {
                    // An empty fetch shows the header with its no-plans text.
                    myVOICE_PLAN_OBJ.put("none", true);
                    myPlanList.add(myVOICE_PLAN_OBJ);
                }
                // Same filtering for data plans. A current plan without M_EXTERNAL_IDs throws and
                // ends the rebuild with only the rows added so far.
                if (myDataPlans.size() > 0) {
                    for (JSONObject jobj : myCurrentDataPlans) {
                        final int externalid = jobj.getInt("M_EXTERNAL_IDs");
                        myDataPlans.remove(createFilter(externalid));
                    }
                    if (myDataPlans.size() > 0) {
                        myDATA_PLAN_OBJ.put("none", false);
                        myPlanList.add(myDATA_PLAN_OBJ);
                        myPlanList.addAll(myDataPlans);
                    }
                } else {
                    myDATA_PLAN_OBJ.put("none", true);
                    myPlanList.add(myDATA_PLAN_OBJ);
                }
            }else {
                // Bundle plans are not filtered against subscribed bundles.
                if (myBundlePlans.size() > 0) {
                    myBUNDLE_PLAN_OBJ.put("none", false);
                    myPlanList.add(myBUNDLE_PLAN_OBJ);
                    myPlanList.addAll(myBundlePlans);
                }else {
                    myBUNDLE_PLAN_OBJ.put("none", true);
                    myPlanList.add(myBUNDLE_PLAN_OBJ);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns an object meant as a remove argument. It equals any JSONObject whose M_EXTERNAL_IDs
     * reads as cur_id, and nothing else.
     */
    private Object createFilter(final int cur_id){
        return new Object(){
            @Override
            public boolean equals(Object other){
                if(!(other instanceof JSONObject)){
                    return false;
                }
                try {
                    return cur_id == ((JSONObject) other).getInt("M_EXTERNAL_IDs");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        // Forwards stop to the common behavior, the dialog handler and the command helper.
        super.onStop();
        myCommonBehavior.OnStop();
        myProgressDialogHandler.onStop();
        myHelper.onStop();
    }
    /**
     * Displays ListView divider line and based on value given by int resource parameter assigns
     *  its associated String value to the screen display
     */
    private void dividerDisplayer(View v,boolean divider_line,int title_string_resource_id){
        // Hides the plan section and shows the header section, since a recycled row may hold
        // either.
        v.findViewById(R.id.info).setVisibility(View.GONE);
        v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.dividerTitleText)).setText(title_string_resource_id);
        // The divider line is shown only for headers that are not blank.
        v.findViewById(R.id.divider_line).setVisibility(divider_line? View.VISIBLE : View.GONE);
    }
    /**
     * Fills a plan row and wires two actions: a row click opens plan details and, for unsubscribed
     * plans, a switch button. The three reads throw for an entry missing those keys, leaving the
     * row as it was.
     */
    private void planDisplayer(View v, final JSONObject cur_plan_json, final String access_token) throws JSONException {
        final String description = cur_plan_json.getString("DESCRIPTION_S");
        final String title = cur_plan_json.getString("NAME_S");
        final boolean subscribed = cur_plan_json.getBoolean("SUBSCRIPTED_B");
        // A recycled header view shows the plan again. This comes after the reads, which throw for
        // the bundle header that falls through to here, so that header stays.
        v.findViewById(R.id.info).setVisibility(View.VISIBLE);
        v.findViewById(R.id.divider).setVisibility(View.GONE);
        TextView title_text = (TextView) v.findViewById(R.id.title);
        TextView desc_text = (TextView) v.findViewById(R.id.description);
        title_text.setText(title);
        desc_text.setText(description);
        final Button btn = (Button) v.findViewById(R.id.button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a row opens the details screen with request code DetailsForPlans;
                // onActivityResult reloads on RESULT_OK for that code.
                Context context = myBinder.getFactory().getHelper().getContext();
                // Extras are copied from the plan JSON. The first missing required key stops the
                // copying, but the token and category below are still added.
                Intent details_intent = new Intent(context,DetailsActivity.class);
                String category;
                try {
                    cur_plan_json.toString();
                    details_intent.putExtra("title",getString(R.string.plan_details));
                    details_intent.putExtra("M_EXTERNAL_IDs",cur_plan_json.optString("M_EXTERNAL_IDs",""));
                    details_intent.putExtra("NAME_S" , cur_plan_json.getString("NAME_S"));
                    details_intent.putExtra("FULL_HTML_DESCRIPTIONs", cur_plan_json.getString("FULL_HTML_DESCRIPTIONs"));
                    details_intent.putExtra("PERIOD_S" , cur_plan_json.getString("PERIOD_S"));
                    details_intent.putExtra("PRICE_S" , cur_plan_json.optString("PRICE_S",""));
                    details_intent.putExtra("SUBSCRIPTED_B" , cur_plan_json.getBoolean("SUBSCRIPTED_B"));
                    details_intent.putExtra("SKU_S", cur_plan_json.getString("SKU_S"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                details_intent.putExtra("M_ACCESS_TOKEN",access_token);
                // A missing type defaults to the bundle category, and any other type outside the
                // three plan types sends a null category.
                switch (cur_plan_json.optInt("type", BUNDLE_PLAN) ){
                    case BUNDLE_PLAN :
                        category = "BUNDLEs";
                        break;
                    case DATA_PLAN :
                    case VOICE_PLAN :
                        category = "PLANs";
                        break;
                    default :
                        category = null;
                        break;
                }
                details_intent.putExtra("REQUEST_CATEGORY",category);
                startActivityForResult(details_intent,Syms.RequestCode.DetailsForPlans);
            }
        });
        // A recycled row may carry a previous row's button, so its visibility is set on every
        // bind.
        if (!subscribed) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.switch_statement);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Bundle plans ask for purchase confirmation and run SwitchBundlePlans by
                        // SKU. Data and voice plans go through StandardPlanSwitchProtocol by
                        // external id.
                        if(cur_plan_json.getInt("type") == BUNDLE_PLAN) {
                            String message_title = myResourceUtil.getString(R.string.confirm_purchase);
                            final String sku = cur_plan_json.getString("SKU_S");
                            final String name = cur_plan_json.getString("NAME_S");
                            final String price = cur_plan_json.getString("PRICE_S");
                            final String price_text = myResourceUtil.getString(R.string.currency_symbol,price);
                            final String period = cur_plan_json.getString("PERIOD_S");
                            // The confirmation text is built from the name, then the
                            // currency-formatted price and the human-readable period joined by a
                            // slash.
                            final String period_format = ResourceHelper.getHumanText(
                                    FpApplication.getAppContext(),period);
                            String message_text = myResourceUtil.getString(R.string.confirm_purchase_message,name,
                            price_text+"/"+ period_format);
                            AlertDialog purchase_dialog = myCommonBehavior.makeSimpleOkAlert(message_title,
                                    message_text, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button starts the switch.
                                            if(which == DialogInterface.BUTTON_POSITIVE) {
                                                SwitchBundlePlans switchPlan = SwitchBundlePlans.setup(myBinder.getFactory(),sku);
                                                switchPlan.enrollNotices(new SimpleCommandCallbacks() {
                                                    @Override
                                                    public void onStatusChanged( ProcedureStatus oldStat,
                                                                                 ProcedureStatus newStat,
                                                                                 CentralizedCommand command) {

                                                        // Only the final status matters. FINISHED reloads
                                                        // the list with caches cleared and shows a
                                                        // confirmation, and any other final status just
                                                        // dismisses through the handler with true.
                                                        if(command.isFinalized()) {
                                                            if (newStat == ProcedureStatus.FINISHED) {
                                                                RefreshListing(true);
                                                                myProgressDialogHandler.dismiss();

                                                                String purchase_confirm = myResourceUtil.getString(R.string.purchase_confirmation);
                                                                String subscribe_message = myResourceUtil.getString(R.string.plan_add_successful, name);
                                                                String ok_text = myResourceUtil.getString(android.R.string.ok);
                                                                AlertDialog confirm_purchase = myCommonBehavior.makeSimpleOkAlert(purchase_confirm,
                                                                        subscribe_message);
                                                                confirm_purchase.setButton(DialogInterface.BUTTON_POSITIVE, ok_text, (DialogInterface.OnClickListener) null);
                                                                confirm_purchase.show();
                                                            } else {
                                                                myProgressDialogHandler.dismiss(true);
                                                            }
                                                        }
                                                    }
                                                });
                                                switchPlan.sysInvoke();
                                                // Shown through the handler after the command
                                                // starts. It cannot be cancelled by the user.
                                                ProgressDialog message_dialog =
                                                        new ProgressDialog(ManagePlanActivity.this);
                                                message_dialog.setTitle(myResourceUtil.getString(R.string.switching_plan_for_prompt));
                                                message_dialog.setMessage(myResourceUtil.getString(R.string.switching_plan) + "...\n" + name);
                                                message_dialog.setCancelable(false);
                                                myProgressDialogHandler.setProgressDialog(message_dialog);
                                                myProgressDialogHandler.show();
                                            }
                                        }
                                    });
                            purchase_dialog.show();
                        }else {
                            String title = cur_plan_json.getString("NAME_S");
                            String price = cur_plan_json.getString("PRICE_S");
                            // The price is formatted by the human-readable helper here, while the
                            // bundle path uses the currency string resource.
                            String priceText = myHumanReadableUtil.humanReadablePrice(myResourceUtil, price);
                            final String externalId = cur_plan_json.getString("M_EXTERNAL_IDs");
                            Data access_data = new Data();
                            // The switch request carries the external id and the token under
                            // ACCESS_TOKENs.
                            access_data.getJson().put("M_EXTERNAL_IDs", externalId).put("ACCESS_TOKENs", access_token);
                            new StandardPlanSwitchProtocol(access_data, myProgressDialogHandler,
                                    ManagePlanActivity.this, myBinder, externalId, access_token, title,
                                    priceText, btn).invoke(new Runnable() {
                                // On completion, the plan list is reloaded with caches cleared and
                                // FetchPlans is run as well.
                                @Override
                                public void run() {
                                    RefreshListing(true);
                                    myBinder.accessCommand(FetchPlans.class).sysInvoke();
                                }
                            });
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            btn.setVisibility(View.GONE);//Invisible if subscribed. cannot switch to your own plan.
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DetailsForPlans is the request code used when opening DetailsActivity from a plan row.
        if(requestCode == Syms.RequestCode.DetailsForPlans && resultCode == RESULT_OK){
            RefreshListing(true);
        }
    }
    private void RefreshListing(boolean clear_cache){
        // Clearing comes before the listing setup, so the fetch step that follows does not find
        // those six keys' earlier values.
        if(clear_cache){
            myAccess.clearDataOptional(new String[]{"AVAILABLE_DATA_PLANS","SUBSCRIBED_DATA_PLANS"});
            myAccess.clearDataOptional(new String[]{"AVAILABLE_VOICE_PLANS","SUBSCRIBED_VOICE_PLANS"});
            myAccess.clearDataOptional(new String[]{"AVAILABLE_BUNDLE_PLANS","SUBSCRIBED_BUNDLE_PLANS"});
        }
        // Each call builds a new adapter, which is attached to the list view only when the fetch
        // batch completes.
        CreateListingProtocol(myAccessToken);
        InvokePlansProtocol(myAccessToken,myHasVoicePlan,myIsBundle, myTYPEe);
    }
    @Override
    protected void onResume() {
        super.onResume();
        myCommonBehavior.OnResume();
    }
    private CommonBehaviorUtils myCommonBehavior;
    {
        // Instance initializer, run during construction before onCreate, so myCommonBehavior is
        // ready for onCreate's first calls.
        myCommonBehavior = CommonBehaviorUtils.of(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the command helper and the common behavior after the platform's own destroy
        // step.
        myHelper.destroy();
        myCommonBehavior.OnDestroy();
    }
}
