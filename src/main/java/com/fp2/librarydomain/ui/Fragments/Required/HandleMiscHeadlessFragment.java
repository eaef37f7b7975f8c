/*
 * Headless fragment that keeps the app-wide country and default currency in step with account
 * info. When its view is created, it enrolls a callback on the ACCOUNT_INFO exchanger. On each
 * change, the callback reads the country and stores it in HumanReadableUtil. It then looks up that
 * country's currency code through ResourcesUtils and stores that as the default.
 */
package com.fp2.librarydomain.ui.Fragments.Required;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;

import org.json.JSONException;

public class HandleMiscHeadlessFragment extends Fragment {
    private ResourcesUtils myResourceUtils = null;
    private DataExchangeCenter myAccess;
    private DataExchangerCallback myAccountInfoCallback;
    private boolean myHasChildProtection;

    public HandleMiscHeadlessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both fields are set before enrollCallbacks, because the callback reaches myResourceUtils
        // whenever account info is handled.
        myResourceUtils = ResourcesUtils.access(getContext());
        myAccess = DataExchangeCenter.access(new DataExchangeCenterFlags().Fragment());
        enrollCallbacks();
        // No view is returned; this hook is used only to set up the enrollment.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Enrolled with each view, so dismissed with it.
        myAccess.getOrCreate("ACCOUNT_INFO").dismissOnChange(myAccountInfoCallback);
    }

    private void enrollCallbacks() {
        //callback for account info
        myAccountInfoCallback =
                myAccess.getOrCreate("ACCOUNT_INFO")
                        .enrollIfNotFound(this.myAccountInfoCallback, new DataExchangerCallback() {
                            @Override
                            public void Modified(DataExchangeModified modified) {
                                handleAccountInfo(modified.getNew());
                            }
                        });
    }

    private void handleAccountInfo(Data toHandle){
        try {
            // A missing or null M_COUNTRY throws before either setter runs, so both the country
            // and the currency stay as they were.
            String tempCountry = toHandle.getJson().getString("M_COUNTRY");
            HumanReadableUtil.setCountry(tempCountry);
            HumanReadableUtil.setDefaultCurrencyCode(myResourceUtils.getCurrencyCode(tempCountry));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
