/*
 * Holds two tests. In the first, EarnFreeFragment hosted in a plain activity must deliver Tapjoy
 * placement callbacks in the order success, ready, show, dismiss. In the second, an ActivateAd
 * command built through TypedCommandFactory must still be PENDING right after sysInvoke. It must
 * later reach FINISHED while the AD_SERVICE exchanger reports M_CONNECTEDb true. Both wait through
 * StandIn.await, which idles the main looper until the condition holds.
 */
package com.fp2;

import androidx.appcompat.app.AppCompatActivity;

import com.fp2.librarydomain.Command.ActivateAd;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.NetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.telvelix.myfreedompop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class EarnFreeFragmentTest
{
    @Test
    public void offerWallOpensAsSoonAsItsContentIsReady()
    {
        // Each callback records its own name, so the list shows which callbacks ran and in what
        // order.
        final List<String> events = new ArrayList<>();
        EarnFreeFragment fragment = EarnFreeFragment.newInstance(new TJPlacementListener()
        {
            public void onRequestSuccess(TJPlacement p) { events.add("success"); }
            public void onRequestFailure(TJPlacement p, TJError e) { events.add("failure"); }
            public void onContentReady(TJPlacement p) { events.add("ready"); }
            public void onContentShow(TJPlacement p) { events.add("show"); }
            public void onContentDismiss(TJPlacement p) { events.add("dismiss"); }
            public void onPurchaseRequest(TJPlacement p, TJActionRequest r, String s) { events.add("purchase"); }
            public void onRewardRequest(TJPlacement p, TJActionRequest r, String s, int i) { events.add("reward"); }
        });
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // android.R.id.content is the activity's content root; commitNow makes the fragment's
        // views available to the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The readying text view exists as soon as the fragment is attached, before any content is
        // ready.
        assertNotNull(host.findViewById(R.id.readying_textview));
        // Waits for four events, then compares all four; a failure, purchase or reward callback
        // among them fails the comparison.
        StandIn.await(() -> events.size() == 4);
        assertEquals(Arrays.asList("success", "ready", "show", "dismiss"), events);
    }

    @Test
    public void activateAdConnectsAndPublishesTheConnection() throws Exception
    {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The factory gets a helper backed by the host activity and a null NetRequester.
        ActivateAd command = new TypedCommandFactory<AndroidCentralizedCommandHelper, NetRequester>(
                new AndroidCentralizedCommandHelper(host), null).create(ActivateAd.class);
        // The account id goes in under the REQUIRED input key before the command is invoked.
        command.genOrStoreInput("REQUIRED", new Data().put("FP_ACCOUNT_IDs", "A-1001"));
        command.sysInvoke();
        // sysInvoke returns before the work is done, so the command is still PENDING here.
        assertEquals(ProcedureStatus.PENDING, command.getStatus());

        // FINISHED alone is not enough: the connection flag must also be published in AD_SERVICE.
        StandIn.await(() -> command.getStatus() == ProcedureStatus.FINISHED
                && DataExchangeCenter.singleton().getOrCreate("AD_SERVICE").get().getJson().optBoolean("M_CONNECTEDb"));
    }
}
