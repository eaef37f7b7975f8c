/*
 * Shows the account standing and a growing table of billing transactions, fed through data
 * exchangers. onAttach creates the command helper. onCreateView gives the helper the inflated
 * view, builds a command factory and bind helper, and makes two views open
 * BillingSettingsActivity. It then enrolls callbacks on the ACCOUNT_STATUS and BILLING_TRANSACTION
 * exchangers and runs a first transactions fetch and an account status fetch. The callbacks set
 * the status icon and text and append transaction rows, and a more button pages further. onDetach
 * destroys the helper and dismisses both callbacks.
 */
package com.fp2.librarydomain.ui.Fragments.Root;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fp2.librarydomain.Command.FetchAccountStatus;
import com.fp2.librarydomain.Command.FetchBillingTransactions;
import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.NetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.telvelix.myfreedompop.R;

import java.util.List;

import org.json.JSONObject;

/**
 * A {@link Fragment} showing the account status and the billing transactions.
 */
public class BillingFragment extends Fragment implements Syms.AccountStatus, Syms.BillingTransaction, FetchBillingTransactions.REQUIRED {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private NetRequester myNetRequester;
    private AndroidCentralizedCommandHelper myHelper;
    private TypedCommandFactory<AndroidCentralizedCommandHelper, NetRequester> myFactory;
    private AndroidBindHelper myBindHelper;
    private ImageView myAccountIcon;
    private TextView myAccountStanding;
    private TableLayout myTransactions;
    private DataExchangeCenter myAccess;
    private DataExchangerCallback myAccountStatusCallback;
    private DataExchangerCallback myTransactionsCallback;
    Button myMoreTransactionBtn;
    private DataExchangerCallback account_status_callback;

    public BillingFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment. The given requester is not
     * used; set it through {@link #setNetRequester}.
     *
     * @return A new instance of fragment BillingFragment.
     */
    public static BillingFragment newInstance(NetRequester netRequester) {
        return new BillingFragment();
    }

    /**
     * onAttach overwrites this field with a new helper, so a helper set before attachment is
     * replaced.
     */
    public void setHelper(AndroidCentralizedCommandHelper myHelper) {
        this.myHelper = myHelper;
    }

    /**
     * Read by onCreateView, which passes it into the command factory; newInstance does not set it.
     */
    public void setNetRequester(NetRequester myNetRequester) {
        this.myNetRequester = myNetRequester;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_billing, container, false);
        myMoreTransactionBtn = (Button) view.findViewById(R.id.btn_more_transactions);
        // Runs after onAttach has created myHelper; setView comes before the findById lookups that
        // go through the same helper.
        myHelper.setView(view);
        myFactory = new TypedCommandFactory<>(myHelper, myNetRequester);
        myBindHelper = new AndroidBindHelper(myFactory);
        myAccountIcon = myHelper.findById(R.id.account_status_icon);
        myAccountStanding = myHelper.findById(R.id.account_standing);
        myTransactions = myHelper.findById(R.id.transaction_table);
        // Both the manage button and the status icon open BillingSettingsActivity.
        myBindHelper.bindClickToActivty(R.id.manage_billing_btn, BillingSettingsActivity.class, null);
        myBindHelper.bindClickToActivty(R.id.account_status_icon, BillingSettingsActivity.class, null);

        //callback for account status
        myAccess = DataExchangeCenter.access(
                new DataExchangeCenterFlags().Fragment());

        // Maps the standing to an icon: SUSPENDED gives warning and CANCALLED gives sad, while
        // GOOD, any other value or a failed read gives happy.
        DataExchangerCallback account_status_callback = new DataExchangerCallback() {

            @Override
            public void Modified(DataExchangeModified modified) {
                JSONObject myData = modified.getNew().getJson();
                String description = null;
                String standingStr = null;
                try {
                    // A failed read leaves that value, and any value read after it, null;
                    // setText(null) then shows empty text and the icon falls back to happy.
                    description = myData.getString("ACCOUNT_DESCRIPTIONs");
                    standingStr = myData.getString("ACCOUNT_STANDINGe");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int standingRes = R.drawable.happy;

                if ("GOOD".equals(standingStr))
                    standingRes = R.drawable.happy;
                else if ("CANCALLED".equals(standingStr))
                    standingRes = R.drawable.sad;
                else if ("SUSPENDED".equals(standingStr))
                    standingRes = R.drawable.warning;

                myAccountIcon.setImageResource(standingRes);
                myAccountStanding.setText(description);
            }
        };

        // A view recreated while attached replaces the previous view's callbacks, so onDetach
        // finds only the latest ones enrolled.
        myAccess.getOrCreate("ACCOUNT_STATUS").dismissOnChange(myAccountStatusCallback);
        myAccess.getOrCreate("ACCOUNT_STATUS").enrollOnChange(account_status_callback);
        myAccountStatusCallback = account_status_callback;


        //configure the table of billing transactions through DCS
        DataExchangerCallback transactionsHandler = new DataExchangerCallback() {
            boolean myPressedMore = false;
            @Override
            public void Modified(DataExchangeModified modified) {
                // Rows are appended and never cleared, so each delivered page extends the table:
                // five rows from the first fetch, then up to ten more for each press of the more
                // button.
                List<JSONObject> myTransactionsArr = modified.getNew().getArray("TRANSACTIONSs");
                try {
                    // This handler only shows the button; a false or missing HAS_MOREb leaves its
                    // visibility as it was.
                    boolean hasMore = modified.getNew().getJson().getBoolean("HAS_MOREb");
                    if(hasMore)
                        myMoreTransactionBtn.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (JSONObject transaction : myTransactionsArr) {
                    try {
                        String date = transaction.getString("DATEs");
                        String description = transaction.getString("DESCRIPTIONs");
                        String amount = transaction.getString("AMOUNTs");
                        // Each row is inflated without a parent and then added to the table; a
                        // transaction whose fields fail to read is skipped while the rest still
                        // load.
                        View newRow = inflater.inflate(R.layout.row_transactions, null);
                        TextView dateTv = (TextView) newRow.findViewById(R.id.date);
                        TextView descriptionTv = (TextView) newRow.findViewById(R.id.description);
                        TextView amountTv = (TextView) newRow.findViewById(R.id.amount);
                        dateTv.setText(date);
                        descriptionTv.setText(description);
                        amountTv.setText(amount);
                        myTransactions.addView(newRow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The same command instance serves the first page and every later click, and its REQUIRED
        // input is replaced before each invoke.
        final FetchBillingTransactions fetchBillingTransactions = myBindHelper.accessCommand(FetchBillingTransactions.class);
        myAccess.getOrCreate("BILLING_TRANSACTION").dismissOnChange(myTransactionsCallback);
        myAccess.getOrCreate("BILLING_TRANSACTION").enrollOnChange(transactionsHandler);
        myTransactionsCallback = transactionsHandler;
        try {
            // First page: five entries starting at index 0, that is indices 0 to 4.
            fetchBillingTransactions.genOrStoreInput("REQUIRED",
                    new Data().
                            put("STARTING_INDEX_I", 0)
                            .put("LENGTH_I", 5));

            // The automatic first load uses a system invocation, while the button below uses a
            // user invocation.
            fetchBillingTransactions.sysInvoke();
        } catch (Exception e) {
            e.printStackTrace();
        }

         myMoreTransactionBtn.setOnClickListener(new View.OnClickListener() {
        // The next index to request; it starts at 5 because the first fetch covered 0 to 4.
        private int myStartingIndex = 5;
        @Override
        public void onClick(View v) {
            try {
                fetchBillingTransactions.genOrStoreInput("REQUIRED",
                        new Data().
                                put("STARTING_INDEX_I", myStartingIndex)
                                .put("LENGTH_I", 10));
                fetchBillingTransactions.userInvoke();
                    // Advances only after a successful invoke. For example, the first click
                    // requests 5 to 14 and the index becomes 15, so the next click requests 15 to
                    // 24. An exception before this line leaves the index unchanged, so the same
                    // page is requested again.
                    myStartingIndex += 10;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myBindHelper.bind(FetchAccountStatus.class).doSysInvoke();

        return view;
    }

    /**
     * Forwards only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new helper for each attachment, which onDetach destroys.
        myHelper = new AndroidCentralizedCommandHelper(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        myHelper.destroy();
        // myAccess is assigned in onCreateView, so these dismissals depend on a view having been
        // created since attach.
        myAccess.getOrCreate("ACCOUNT_STATUS").dismissOnChange(myAccountStatusCallback);
        myAccess.getOrCreate("BILLING_TRANSACTION").dismissOnChange(myTransactionsCallback);
        mListener = null;
    }



    /**
     * Listener for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
