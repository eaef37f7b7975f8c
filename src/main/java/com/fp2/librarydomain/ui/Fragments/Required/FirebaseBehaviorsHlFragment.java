/*
 * Headless fragment that passes the account's external id to Firebase Analytics as the user id.
 * onAttach gets the analytics instance for the context and enrolls a callback on the ACCOUNT_INFO
 * exchanger. On each change, the callback reads the external id from the new data and passes it to
 * setUserId. onDestroy dismisses that callback, so the enrollment lasts from attach to destroy.
 */
package com.fp2.librarydomain.ui.Fragments.Required;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;

public class FirebaseBehaviorsHlFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private FirebaseAnalytics myFaInstance = null;
    private DataExchanger dataExchanger;
    private DataExchangerCallback mySetIdCatcher;

    public FirebaseBehaviorsHlFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment FirebaseBehaviorsHlFragment.
     */
    public static FirebaseBehaviorsHlFragment newInstance() {
        return new FirebaseBehaviorsHlFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fragment has no view and does its work only in its attach and destroy hooks.
        return null;
    }
     @Override
    public void onAttach(Context context) {
         myFaInstance = FirebaseAnalytics.getInstance(context);
         dataExchanger  = DataExchangeCenter.access(new DataExchangeCenterFlags().Fragment()).get("ACCOUNT_INFO");
         // The returned callback, not necessarily the new anonymous one, is stored, because it is
         // what onDestroy dismisses.
         mySetIdCatcher = dataExchanger.enrollIfNotFound(true, mySetIdCatcher, new DataExchangerCallback() {
             @Override
             public void Modified(DataExchangeModified modified) {
                 try {
                     // If the key is missing or null, the JSONException is logged and setUserId is
                     // skipped for that change.
                     String userid = modified.getNew().getJson().getString("M_EXTERNAL_IDs");
                     myFaInstance.setUserId(userid);
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         });
         super.onAttach(context);
    }

    @Override
    public void onDestroy() {
         super.onDestroy();
        dataExchanger.dismissOnChange(mySetIdCatcher);
        // Cleared so that a later onAttach passes null instead of the dismissed callback.
        mySetIdCatcher = null;
    }
}
