/*
 * Robolectric tests of HandleMiscHeadlessFragment's reaction to ACCOUNT_INFO changes in the
 * DataExchangeCenter singleton. Each test clears the singleton, attaches the headless fragment to
 * a plain activity with commitNow, then sets the account's country. The test reads the result from
 * HumanReadableUtil right after the set, with no looper idling in between. The second test removes
 * the fragment first and checks that a later change is ignored.
 */
package com.fp2.librarydomain.ui.Fragments.Required;

import androidx.fragment.app.FragmentActivity;

import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HandleMiscHeadlessFragmentTest
{
    @Test
    public void accountCountrySetsTheCountryAndCurrency() throws Exception
    {
        // Clears entries that earlier tests in the same process may have left in the singleton.
        DataExchangeCenter.singleton().clearAll();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Added by tag with no container, since the fragment has no view.
        host.getSupportFragmentManager().beginTransaction().add(new HandleMiscHeadlessFragment(), "misc").commitNow();

        DataExchangeCenter.singleton().getOrCreate("ACCOUNT_INFO").set(new Data().put("M_COUNTRY", "MX"));
        assertEquals("MX", HumanReadableUtil.getCountry());
        // MX gives MXN as the default currency.
        assertEquals("MXN", HumanReadableUtil.getDefaultCurrencyCode());

        // A second set on the same entry must update the result again: GB gives GBP.
        DataExchangeCenter.singleton().getOrCreate("ACCOUNT_INFO").set(new Data().put("M_COUNTRY", "GB"));
        assertEquals("GBP", HumanReadableUtil.getDefaultCurrencyCode());
    }

    @Test
    public void aRemovedFragmentLeavesTheCountryAlone() throws Exception
    {
        DataExchangeCenter.singleton().clearAll();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HandleMiscHeadlessFragment misc = new HandleMiscHeadlessFragment();
        host.getSupportFragmentManager().beginTransaction().add(misc, "misc").commitNow();
        DataExchangeCenter.singleton().getOrCreate("ACCOUNT_INFO").set(new Data().put("M_COUNTRY", "MX"));

        // After removal the fragment must no longer follow the entry, so the later GB value leaves
        // the country at MX.
        host.getSupportFragmentManager().beginTransaction().remove(misc).commitNow();
        DataExchangeCenter.singleton().getOrCreate("ACCOUNT_INFO").set(new Data().put("M_COUNTRY", "GB"));
        assertEquals("MX", HumanReadableUtil.getCountry());
    }
}
