/*
 * Shows a swipe-refreshable list of value-added services, with subscribed ones first under one
 * header and available ones after another, and lets the user add a service or open its details.
 * onCreateView builds the dialogs, the helper/requester/factory/binder chain and an adapter that
 * draws rows from the shared map list. onActivityCreated enrolls a listener on the
 * ASSIGN_VAS_CALLBACKS exchanger that runs enrollCallbacks, triggers it, then passes
 * FetchVasListing to triggerOrInvoke on VAS_LIST. The VAS_LIST callback rebuilds the map list and
 * rebinds the list view, and the VAS_IMAGE callback sets row icons by SKU. Callbacks are dismissed
 * in onStop, onDetach and onDestroy.
 */
package com.fp2.librarydomain.ui.Fragments.Dependent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.AppDomain.FpApplication;
import com.fp2.librarydomain.Command.FetchVas;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.Utilites.CommonBehaviorUtils;
import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.Utilites.ProgressDialogHandler;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.Utilites.Runners;
import com.fp2.librarydomain.Utilites.StandardServiceActivationProtocol;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.SpiceManagerNetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.fp2.librarydomain.ui.Activities.DetailsActivity;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.util.AndroidUtil;
import com.telvelix.acl2.util.reporting.RemoteReporting;
import com.telvelix.myfreedompop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FpServicesListFragment extends Fragment implements View.OnClickListener {
    private AndroidCentralizedCommandHelper myHelper;
    private SpiceManagerNetRequester myNetRequest;
    private AndroidBindHelper myBinder;
    /**
     * Built by enrollCallbacks to dismiss the three callbacks it enrolls; onStop and onDetach run
     * it, so enrollCallbacks must have run before either is reached.
     */
    private Runnable myRemoveDataExchangeCallbacks;
    private List<JSONObject> myServices;
    private ProgressDialog myProgressDialog;

    private CommonBehaviorUtils myCommonBehavior;

    private ProgressDialogHandler myProgressDialogHandler;
    private AlertDialog myAlertDialog;

    /**
     * Exchange center opened with activity flags; every exchanger this fragment listens to or
     * triggers is looked up here by a string key.
     */
    private DataExchangeCenter myAccess;
    private DataExchangeCenter vas_access;
    /**
     * Adapter backed by mapper; each element is a map whose "type" is "subbed" or "available" for
     * a header row, or "item" for a service row.
     */
    private ArrayAdapter<Map<String, Object>> myServiceListAdapter;
    private ArrayAdapter<JSONObject> listAdapter;
    private ResourcesUtils myResourcesUtils;
    private ListView myListView;

    public static FpServicesListFragment createFragment() {
        return new FpServicesListFragment();
    }

    private TypedCommandFactory<AndroidCentralizedCommandHelper, SpiceManagerNetRequester> myFactory;
    private ArrayList<JSONObject> availJsonList, subJsonList;

    /**
     * Service handle taken from the AclApiService singleton when the fragment is constructed and
     * handed to the network requester in onCreateView.
     */
    private TelveLix mAcl = AclApiService.instance.getService();
    private DataExchanger myVasListEx;
    /**
     * The three callback fields keep what enrollCallbacks enrolled, so a later call can pass them
     * back to enrollIfNotFound and the dismiss runnable can remove them.
     */
    private DataExchangerCallback myVasListCallback;
    private DataExchangerCallback myConnectionCallback;
    private DataExchangerCallback myVasImageCallback;
    private String myAccessToken;

    private DataExchangerCallback vas_list_responder;
    /**
     * Backing list of myServiceListAdapter; the VAS_LIST callback clears and refills it on every
     * change.
     */
    private ArrayList<Map<String, Object>> mapper = new ArrayList<>();
    /**
     * Most recent row view that getView returned for each SKU, read by the VAS_IMAGE callback to
     * find the icon to set.
     */
    private HashMap<String, View> mySkuToViewMap = new HashMap<>();
    private HumanReadableUtil myHumanReadableUtil = HumanReadableUtil.of();
    private SwipeRefreshLayout mySwipeRefreshLayout;

    /**
     * Holds the dismiss runnable added in onActivityCreated; onDestroy runs and then clears it.
     */
    private Runners myRunner = new Runners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_fp_services_list, container, false);

        //initializing data access system
        this.myAccess = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());
        this.myResourcesUtils = ResourcesUtils.access(getActivity());
        myCommonBehavior = CommonBehaviorUtils.of(getActivity());
        myCommonBehavior.OnCreateView();
        myCommonBehavior.reportScreen("MANAGE_SERVICES");

        // The hosting activity's intent must carry extras; the token itself may be null and is
        // passed on unchanged to fetches and to DetailsActivity.
        this.myAccessToken = getActivity().getIntent().getExtras().getString("M_ACCESS_TOKEN");


        myProgressDialog = new ProgressDialog(getActivity());
        // Built once here and handed to ProgressDialogHandler below rather than shown directly;
        // its OK button only dismisses it.
        myAlertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.timeout_error_msg)
                .setTitle(R.string.confirm_purchase)
                .setPositiveButton(ResourcesUtils.access(getActivity()).getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        myAlertDialog.dismiss();
                    }
                }).create();


        // The handler shares the progress dialog and alert built above; FetchVasListing shows it
        // and the VAS_LIST callback dismisses it.
        myProgressDialogHandler = new ProgressDialogHandler(getActivity(), "ManageServices", myProgressDialog, myAlertDialog, 65000L);

        this.myHelper = new AndroidCentralizedCommandHelper(getActivity());
        this.myNetRequest = new SpiceManagerNetRequester(mAcl, getActivity());
        this.myFactory = new TypedCommandFactory<>(myHelper, myNetRequest);
        // The binder wraps factory, helper and requester; FetchVasListing gets its FetchVas
        // command from it, and row clicks read the helper's context through it.
        this.myBinder = new AndroidBindHelper(myFactory);


        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mySwipeRefreshLayout.setColorSchemeColors(myResourcesUtils.getColor(R.color.fp_blue));
        // A pull-to-refresh refetches the listing; because the layout is already refreshing then,
        // FetchVasListing skips showing the progress dialog.
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FetchVasListing();
            }
        });


        this.myServiceListAdapter = new ArrayAdapter<Map<String, Object>>(
                getActivity(),
                R.layout.icon_title_description,
                mapper)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // The cast holds because the VAS_LIST callback only ever adds HashMap instances to
                // mapper.
                final HashMap<String, Object> map = (HashMap) this.getItem(position);

                // Headers and items share one layout, so each branch sets the visibility of all
                // three parts to undo whatever a recycled view showed before.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.icon_title_description, null);
                }
                String type = (String) map.get("type");
                // Header rows return here, before the text, click listeners and SKU map entry that
                // only item rows get.
                if ("subbed".equals(type)) {
                    convertView.findViewById(R.id.my_services_divider).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.info).setVisibility(View.GONE);
                    convertView.findViewById(R.id.divider).setVisibility(View.GONE);
                    return convertView;
                } else if ("available".equals(type)) {
                    convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.info).setVisibility(View.GONE);
                    convertView.findViewById(R.id.my_services_divider).setVisibility(View.GONE);
                    return convertView;
                } else if ("item".equals(type)) {
                    convertView.findViewById(R.id.divider).setVisibility(View.GONE);
                    convertView.findViewById(R.id.my_services_divider).setVisibility(View.GONE);
                    convertView.findViewById(R.id.info).setVisibility(View.VISIBLE);
                    Button add_button = (Button) convertView.findViewById(R.id.button);
                    // Every item map gets a "subbed" Boolean in the VAS_LIST callback, so the
                    // unboxing has a value; subscribed services hide the add button.
                    if (!((boolean) map.get("subbed"))) {
                        add_button.setVisibility(View.VISIBLE);
                    } else {
                        add_button.setVisibility(View.GONE);
                    }
                    final String title = (String) map.get("title");

                    add_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            // The MYFP and MYFPMX app types activate the service in place; every
                            // other app type opens DetailsActivity instead.
                            if (FpApplication.appType.equals(FpApplication.AppType.MYFP) || FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
                                Data VAS_data;
                                try {
                                    // If the stored JSON text fails to parse, activation still
                                    // proceeds with a null Data.
                                    VAS_data = new Data(new JSONObject((String) map.get("VASjson")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    VAS_data = null;
                                }
                                String sku = (String) map.get("sku");
                                // The raw PRICE_S string is formatted for display before being
                                // handed to the activation protocol.
                                String human_readable_price = myHumanReadableUtil.humanReadablePrice(myResourcesUtils, (String) map.get("price"));
                                StandardServiceActivationProtocol activation = new StandardServiceActivationProtocol(VAS_data, myProgressDialogHandler, getContext(), myBinder, sku, myAccessToken, (String) map.get("title"), human_readable_price, add_button);
                                // The runnable given to invoke re-enrolls the callbacks and
                                // refetches, so the row moves to the subscribed section once the
                                // new listing arrives.
                                activation.invoke(new Runnable() {
                                    @Override
                                    public void run() {
                                        ListingBindProcotol(myServiceListAdapter);
                                        FetchVasListing();
                                    }
                                });
                            } else {
                                Intent intent = new Intent(myBinder.getFactory().getHelper().getContext(), DetailsActivity.class);
                                intent.putExtra("VASjson", map.get("VASjson").toString());
                                intent.putExtra("title", getString(R.string.package_details));
                                intent.putExtra("M_ACCESS_TOKEN", myAccessToken);//This may be null. That is OK. we need to know that.
                                intent.putExtra("REQUEST_CATEGORY", "SERVICESs");
                                // Request code DetailsForService is matched in onActivityResult,
                                // which refreshes the listing when the result is RESULT_OK.
                                startActivityForResult(intent, Syms.RequestCode.DetailsForService);
                            }
                        }
                    });
                }
                ((TextView) convertView.findViewById(R.id.description)).setText((String) map.get("description"));
                ((TextView) convertView.findViewById(R.id.title)).setText(map.get("title").toString());

                // Tapping anywhere on an item row opens the details screen; only the title extra
                // differs, with the OXXO app type using the package wording.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(myBinder.getFactory().getHelper().getContext(), DetailsActivity.class);
                        intent.putExtra("VASjson", map.get("VASjson").toString());

                        if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
                            intent.putExtra("title", getString(R.string.package_details));
                        } else {
                            intent.putExtra("title", getString(R.string.service_details));
                        }

                        intent.putExtra("M_ACCESS_TOKEN", myAccessToken);//This may be null. That is OK. we need to know that.
                        intent.putExtra("REQUEST_CATEGORY", "SERVICESs");
                        startActivityForResult(intent, Syms.RequestCode.DetailsForService);
                    }
                });
                // Registers this view for its SKU so a later VAS_IMAGE update can find the icon.
                mySkuToViewMap.put((String) map.get("sku"), convertView);

                return convertView;
            }
        }
                ;

        Button goBackButton = (Button) rootView.findViewById(R.id.go_back_btn);
        goBackButton.setOnClickListener(this);
        myListView = (ListView) rootView.findViewById(R.id.listview_subscripted);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener runs enrollCallbacks whenever ASSIGN_VAS_CALLBACKS is triggered, here and
        // at the start of each FetchVasListing, so the result callbacks exist before a fetch
        // returns.
        final DataExchangerCallback assign_vas_callback = this.myAccess.getOrCreate("ASSIGN_VAS_CALLBACKS").enrollOnChange(new DataExchangerCallback() {
            @Override
            public void Modified(DataExchangeModified CallbackDataObject) {
                enrollCallbacks(myServiceListAdapter, myListView);
            }
        });
        this.myAccess.getOrCreate("ASSIGN_VAS_CALLBACKS").triggerCallbacks();
        this.myVasListEx = myAccess.getOrCreate("VAS_LIST");
        // Hands FetchVasListing to the VAS_LIST exchanger's triggerOrInvoke as the fallback
        // action.
        myVasListEx.triggerOrInvoke(new Runnable() {
            @Override
            public void run() {
                FetchVasListing();
            }
        });
        try {
            // Queues removal of the ASSIGN_VAS_CALLBACKS listener and the VAS_LIST callback for
            // onDestroy; a NotUniqueException from add is only printed.
            myRunner.add(new Runnable() {
                @Override
                public void run() {
                    myAccess.get("ASSIGN_VAS_CALLBACKS").dismissOnChange(assign_vas_callback);
                    myVasListEx.dismissOnChange(myVasListCallback);
                }
            });
        } catch (Runners.NotUniqueException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reopens the exchange center into vas_access and re-enrolls callbacks so that updates reach
     * the given adapter and the fragment's list view.
     */
    private void ListingBindProcotol(ArrayAdapter<Map<String, Object>> serviceAciveAdapter) {
        this.vas_access = DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());

        this.enrollCallbacks(serviceAciveAdapter, this.myListView);
    }

    private void enrollCallbacks(final ArrayAdapter<Map<String, Object>> activeServicesList, final ListView listview_sub) {
        // Enables or disables the whole fragment view from the M_CONNECTEDb flag; a missing flag
        // or absent JSON is printed and leaves the view as it was.
        this.myConnectionCallback = myAccess.getOrCreate("CONNECTION_STATE").enrollIfNotFound(true, myConnectionCallback, new DataExchangerCallback() {
            @Override
            public void Modified(DataExchangeModified CallbackDataObject) {
                try {
                    JSONObject jsonObject = CallbackDataObject.getNew().getJson();
                    boolean isConnected = jsonObject.getBoolean("M_CONNECTEDb");
                    AndroidUtil.setViewAndChildrenEnabled(getView(), isConnected);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        // Rebuilds the rows from SERVICES_JA each time the VAS_LIST data changes.
        this.myVasListCallback = myAccess.getOrCreate("VAS_LIST").enrollIfNotFound(myVasListCallback, new DataExchangerCallback() {
            @Override
            public void Modified(DataExchangeModified CallbackDataObject) {
                // Once detached there is no activity for layouts or inflation, so it logs and
                // returns with the list left untouched.
                if (getActivity() == null) {
                    RemoteReporting.singleton().log(getContext(), "getActivity() is null on VAS_LIST, removing callback");
                    return;
                }

                mapper.clear();
                Data dataObject = CallbackDataObject.getNew();
                List<JSONObject> data = dataObject.getArray("SERVICES_JA");

                // With an empty array the no-services layout replaces the list; the loop below
                // then adds nothing, so mapper stays empty.
                if (data.size() == 0) {
                    View hasServicesLayout = getActivity().findViewById(R.id.has_services_layout);
                    View noServicesLayout = getActivity().findViewById(R.id.no_available_services_layout);
                    hasServicesLayout.setVisibility(View.GONE);
                    noServicesLayout.setVisibility(View.VISIBLE);
                }

                // Sorts subscribed services first; Collections.sort is stable, so each group keeps
                // its server order, e.g. flags [false, true, false] become [true, false, false];
                // an entry lacking SUBSCRIPTED_B compares equal.
                Collections.sort(data, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        boolean b1, b2;
                        try {
                            b1 = o1.getBoolean("SUBSCRIPTED_B");
                            b2 = o2.getBoolean("SUBSCRIPTED_B");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 0;
                        }
                        if(b1 == b2){
                            return 0;
                        }

                        if(b1){
                            return -1;
                        }else{
                            return 1;
                        }
                    }
                });

                // Header rows go before the first subscribed item and before the first available
                // item. Example: sorted A and B subscribed, C not gives j=0 "subbed" header then
                // A, j=1 B only, j=2 "available" header then C, so mapper is subbed, A, B,
                // available, C; with no subscribed entries only the "available" header appears.
                boolean usedDivider = false;
                for (int j = 0; j < data.size(); j++) {
                    JSONObject json = data.get(j);
                    try {
                        //we are at the first on the sub list
                        if (!usedDivider) {
                            if (!json.getBoolean("SUBSCRIPTED_B")) {
                                View divider = getActivity().getLayoutInflater().inflate(R.layout.available_services_divider, null);
                                HashMap<String, Object> jsonMap = new HashMap<>(6);
                                jsonMap.put("type", "available");
                                usedDivider = true;
                                mapper.add(jsonMap);
                            } else if (j == 0) {
                                HashMap<String, Object> jsonMap = new HashMap<>(6);
                                jsonMap.put("type", "subbed");
                                mapper.add(jsonMap);
                            }
                        }


                        HashMap<String, Object> jsonMap = new HashMap<>(7);
                        jsonMap.put("type", "item");
                        jsonMap.put("icon", R.drawable.phone_128);
                        // Drops each occurrence of a fixed literal word followed by a space from
                        // NAME_S before it is shown as the title.
                        jsonMap.put("title", json.getString("NAME_S").replace("TelveLix ", ""));
                        jsonMap.put("description", json.getString("DESCRIPTION_S"));
                        jsonMap.put("sku", json.getString("SKU_S"));
                        jsonMap.put("subbed", json.getBoolean("SUBSCRIPTED_B"));
                        jsonMap.put("price", json.getString("PRICE_S"));
                        // The full service JSON is kept as text so activation and DetailsActivity
                        // can rebuild it.
                        jsonMap.put("VASjson", json.toString());
                        mapper.add(jsonMap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // Setting the adapter again makes the list view redraw from the rebuilt mapper.
                listview_sub.setAdapter(activeServicesList);

                // A listing has arrived, so both the progress dialog and the pull-to-refresh
                // indicator are cleared.
                myProgressDialogHandler.dismiss();
                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        // Decodes a base64 image for a SKU and puts it in that row's icon.
        this.myVasImageCallback = this.myAccess.getOrCreate("VAS_IMAGE").enrollIfNotFound(myVasImageCallback, new DataExchangerCallback() {
            @Override
            public void Modified(DataExchangeModified CallbackDataObject) {
                try {
                    JSONObject rawJson = CallbackDataObject.getNew().getJson();
                    String sku = rawJson.getString("SKUs");
                    String base64 = rawJson.getString("BASE64IMAGEb64img");
                    // Only a row that getView has drawn has an icon to set. The image of a row
                    // not drawn yet, e.g. one below the visible area, is skipped.
                    View row = mySkuToViewMap.get(sku);
                    if (row == null) {
                        return;
                    }
                    ImageView icon = (ImageView) row.findViewById(R.id.icon);
                    // The two flags are distinct bits, so their XOR is the same as combining them:
                    // input without line wraps and without padding.
                    byte[] decodedString = Base64.decode(base64, Base64.NO_WRAP ^ Base64.NO_PADDING);
                    Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    icon.setImageBitmap(bm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Rebuilt on every enrollCallbacks call; it reads the fields when run, so it removes
        // whichever callbacks they hold at that time.
        myRemoveDataExchangeCallbacks = new Runnable(){
            @Override
            public void run() {
                myAccess.getOrCreate("VAS_LIST").dismissOnChange(myVasListCallback);
                myAccess.getOrCreate("VAS_IMAGE").dismissOnChange(myVasImageCallback);
                myAccess.getOrCreate("CONNECTION_STATE").dismissOnChange(myConnectionCallback);
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // The three result callbacks are dismissed here; the ASSIGN_VAS_CALLBACKS listener stays
        // until onDestroy, so the next FetchVasListing enrolls them again.
        myRemoveDataExchangeCallbacks.run();
        myCommonBehavior.OnStop();
        myProgressDialogHandler.onStop();
        this.myHelper.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the callbacks again in case the fragment detaches without passing through
        // onStop.
        myRemoveDataExchangeCallbacks.run();
    }


    @Override
    public void onResume() {
        super.onResume();
        myCommonBehavior.OnResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets up the progress dialog, triggers callback enrollment, then runs the FetchVas command
     * with the access token; results come back through the VAS_LIST callback.
     */
    public void FetchVasListing() {
        final FetchVas fetchVas = myBinder.accessCommand(FetchVas.class);
        myProgressDialog.setMessage(ResourcesUtils.access(getActivity()).getString(R.string.loading_services));
        myProgressDialog.setTitle("");
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(true);
        myProgressDialogHandler.setProgressDialog(myProgressDialog);


        Data fpParams = new Data();
        fpParams.put("M_ACCESS_TOKEN", myAccessToken);

        try {
            // Enrollment must be triggered before userInvoke, or the listing could arrive with no
            // VAS_LIST callback enrolled to show it.
            this.myAccess.getOrCreate("ASSIGN_VAS_CALLBACKS").triggerCallbacks();
            // The token, possibly null, is stored under FETCH_VAS_PARAMS as the command's input.
            fetchVas.genOrStoreInput("FETCH_VAS_PARAMS", fpParams);
            fetchVas.userInvoke();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling the progress dialog stops the command and finishes the hosting activity, not
        // only this fragment.
        myProgressDialogHandler.setCancel(new Runnable() {
            @Override
            public void run() {
                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
                fetchVas.requestProcedureCancel();
                myProgressDialogHandler.dismiss();
                getActivity().finish();
            }
        });
        // During a pull-to-refresh the swipe indicator already shows progress, so the dialog is
        // shown only for other fetches.
        if (!mySwipeRefreshLayout.isRefreshing()) {
            myProgressDialogHandler.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DetailsActivity returning RESULT_OK means the services may have changed, so callbacks
        // are re-enrolled and the listing refetched.
        if (requestCode == Syms.RequestCode.DetailsForService && resultCode == Activity.RESULT_OK) {
            ListingBindProcotol(myServiceListAdapter);
            FetchVasListing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.myHelper.destroy();
        myCommonBehavior.OnDestroy();
        // Runs the removal queued in onActivityCreated, then clears the runner so those runnables
        // are not kept.
        myRunner.run();
        myRunner.clear();
    }

    @Override
    public void onClick(View view) {
        // The back button finishes the hosting activity.
        if (view.getId() == R.id.go_back_btn){
            getActivity().finish();
        }

    }
}
