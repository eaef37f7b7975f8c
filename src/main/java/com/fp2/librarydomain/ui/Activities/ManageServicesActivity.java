/*
 * Sets up a screen with a toolbar, two tabs backed by a view pager, and a no-internet banner
 * driven by shared connection state. onCreate builds it in order: layout, command helper, toolbar,
 * tabs, a pager adapter over two fragment instances, and then enrollment in the "CONNECTION_STATE"
 * exchanger, whose callback shows or hides the banner. The toolbar's navigation icon closes the
 * activity, and so does a click on the view with id go_back_btn.
 */
package com.fp2.librarydomain.ui.Activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.fp2.AppDomain.FpApplication;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.Utilites.CommonBehaviorUtils;
import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.Utilites.ProgressDialogHandler;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.SpiceManagerNetRequester;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.fp2.librarydomain.ui.Fragments.Dependent.FpServicesListFragment;
import com.fp2.librarydomain.ui.Fragments.Independent.ServiceActionsFragment;
import com.fp2.librarydomain.ui.Views.CustomViewPager;
import com.telvelix.myfreedompop.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ManageServicesActivity extends AppCompatActivity implements Syms, View.OnClickListener{


    private ListView myListView;
    private ArrayList<Map<String, Object>> mapper = new ArrayList<Map<String,Object>>();
    private ArrayAdapter<Map<String, Object>> myServiceListAdapter;
    private List<JSONObject> myServices;
    private final HumanReadableUtil myHumanReadableUtil = HumanReadableUtil.of();
    private AndroidCentralizedCommandHelper myHelper;
    private HashMap<String,View> mySkuToViewMap = new HashMap<String,View>();
    private SpiceManagerNetRequester myNetRequest;
    private String myAccessToken;
    private Runnable myRemoveDataExchangeCallbacks;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private DataExchanger myVasListEx;
    private DataExchangerCallback myVasListCallback;
    private ProgressDialog myProgressDialog;
    private ProgressDialogHandler myProgressDialogHandler;
    private DataExchangeCenter vas_access;
    private DataExchangerCallback vas_list_responder;
    /**
     * Created when the activity is constructed, with Activity flags; onCreate uses it to reach the
     * shared "CONNECTION_STATE" exchanger.
     */
    private DataExchangeCenter myAccess =
            DataExchangeCenter.access(new DataExchangeCenterFlags().Activity());
    private DataExchangerCallback myConnectionCallback;
    private ArrayAdapter<JSONObject> listAdapter;
    private ArrayList<JSONObject> subJsonList;
    private ArrayList<JSONObject> availJsonList;
    private AndroidBindHelper myBinder;
    private AlertDialog myAlertDialog;
    private final ResourcesUtils myResourcesUtils = ResourcesUtils.access(this);
    private CommonBehaviorUtils myCommonBehavior = CommonBehaviorUtils.of(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_services);


        // Built before the connection callback is enrolled, because that callback finds the banner
        // view through this helper.
        myHelper = new AndroidCentralizedCommandHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TabLayout tabLayout = (TabLayout)findViewById(R.id.tablayout);
        // The first color is for unselected tab labels and the second, white, is for the selected
        // tab.
        tabLayout.setTabTextColors(0xFF353535, Color.WHITE);

        CustomViewPager myCustomViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // For the OXXO app type the pager's own paging is turned off, but the adapter and tabs
        // below are still attached as usual.
        if(FpApplication.appType.equals(FpApplication.AppType.OXXO)){
            myCustomViewPager.setPagingEnabled(false);
        }

        FragmentManager fm = getSupportFragmentManager();
        // Both fragments are made once here and the adapter always hands back these same
        // instances, so position 0 is the services list and position 1 is the actions fragment.
        final Fragment[] fragmentItem = {
                FpServicesListFragment.createFragment(),
                ServiceActionsFragment.createInstance()
        };

        PagerAdapter myPagerAdapter = new FragmentPagerAdapter(fm) {

            @Override
            public Fragment getItem(int i) {
                return fragmentItem[i];
            }

            @Override
            public int getCount() {
                return fragmentItem.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position){
                    case 0:
                        return myResourcesUtils.getString(R.string.manage_services_first_tab);
                    case 1:
                        return myResourcesUtils.getString(R.string.manage_services_second_tab);
                    default:
                        // Only reached for positions beyond the two tabs, which getCount never
                        // allows.
                        return super.getPageTitle(position);
                }
            }
        };

        myCustomViewPager.setAdapter(myPagerAdapter);
        // Must come after setAdapter so the tab layout can build one tab per page, each titled by
        // getPageTitle.
        tabLayout.setupWithViewPager(myCustomViewPager);

        // myConnectionCallback is still null on a fresh onCreate; the callback that
        // enrollIfNotFound returns is stored, so it can be passed back on a later enrollment.
        myConnectionCallback = myAccess.getOrCreate("CONNECTION_STATE")
                .enrollIfNotFound(true, myConnectionCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified pContainer) {
                        try {
                            // The banner shows when the new state's M_CONNECTEDb is false: false
                            // gives VISIBLE and true gives GONE. If the key, the JSON or the view
                            // is missing, the call throws, the error is printed, and the banner
                            // stays as it was.
                            boolean isConnected = pContainer.getNew().getJson().getBoolean("M_CONNECTEDb");
                            View v = myHelper.findById(R.id.no_internet_display);
                            v.setVisibility(isConnected?View.GONE:View.VISIBLE);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
            });


    }


    @Override
    public void onClick(View pView) {
        // Clicks from any other view are ignored.
        if(pView.getId() == R.id.go_back_btn){
            finish();
        }
    }
}
