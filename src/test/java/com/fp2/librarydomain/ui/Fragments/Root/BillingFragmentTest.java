/*
 * Robolectric tests of BillingFragment and its FetchBillingTransactions command. The fragment is
 * added to a plain activity's content, and the main looper is idled so the fetch can finish. The
 * tests then check the standing label, the first page of transaction rows, the load-more button
 * and the billing settings screen. One test runs the command alone with a page request that lacks
 * its length, and expects the command to fail and publish nothing. The last test replaces the
 * fragment, then pops it back from the back stack, and checks that the rows are not added twice.
 */
package com.fp2.librarydomain.ui.Fragments.Root;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fp2.librarydomain.Command.FetchBillingTransactions;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.NetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.telvelix.myfreedompop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingFragmentTest
{
    @Test
    public void showsStandingAndTransactionsAndLoadsMore()
    {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BillingFragment()).commitNow();
        // Runs the queued main-thread work, including the transaction fetch and the table fill.
        ShadowLooper.idleMainLooper();

        assertEquals("Good Standing", ((TextView) host.findViewById(R.id.account_standing)).getText().toString());
        TableLayout table = host.findViewById(R.id.transaction_table);
        // The first page holds 5 rows, and the first row is dated "Jun 0".
        assertEquals(5, table.getChildCount());
        assertEquals("Jun 0", ((TextView) table.getChildAt(0).findViewById(R.id.date)).getText().toString());
        View more = host.findViewById(R.id.btn_more_transactions);
        assertEquals(View.VISIBLE, more.getVisibility());

        // Load more appends the next page: 5 rows plus 10 gives 15, and the new page starts at row
        // 5 with "Jun 5".
        more.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(15, table.getChildCount());
        assertEquals("Jun 5", ((TextView) table.getChildAt(5).findViewById(R.id.date)).getText().toString());
        // The last row is at index 14 and shows an amount of $9.99.
        assertEquals("$9.99", ((TextView) table.getChildAt(14).findViewById(R.id.amount)).getText().toString());

        host.findViewById(R.id.manage_billing_btn).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BillingSettingsActivity.class.getName(), started.getComponent().getClassName());
        // The started settings activity is built from the intent to check that it sets up its
        // action bar.
        BillingSettingsActivity settings = Robolectric.buildActivity(BillingSettingsActivity.class, started).setup().get();
        assertNotNull(settings.getSupportActionBar());
    }

    @Test
    public void aPageWithoutItsLengthFailsAndPublishesNothing() throws Exception
    {
        DataExchangeCenter.singleton().clearAll();
        // The command is created through the factory with a real helper and a null requester.
        FetchBillingTransactions fetch = new TypedCommandFactory<AndroidCentralizedCommandHelper, NetRequester>(new AndroidCentralizedCommandHelper(
                Robolectric.buildActivity(AppCompatActivity.class).setup().get()), null).create(FetchBillingTransactions.class);
        // Only the start index is given, so the page length is missing.
        fetch.genOrStoreInput("REQUIRED", new Data().put("STARTING_INDEX_I", 5));
        fetch.sysInvoke();
        assertEquals(ProcedureStatus.FAILED, fetch.getStatus());
        // The failed fetch must leave the BILLING_TRANSACTION entry invalid rather than publishing
        // a partial page.
        assertFalse(DataExchangeCenter.singleton().getOrCreate("BILLING_TRANSACTION").isValid());
    }

    @Test
    public void aViewBackFromTheBackStackListsEachTransactionOnce()
    {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BillingFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        // The fragment's view is torn down by the replace and rebuilt by the pop, while the
        // fragment itself stays on the back stack.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().popBackStackImmediate();
        ShadowLooper.idleMainLooper();

        // After the rebuild the table must hold the same 5 rows, not the first page twice (10).
        assertEquals(5, ((TableLayout) host.findViewById(R.id.transaction_table)).getChildCount());
    }
}
