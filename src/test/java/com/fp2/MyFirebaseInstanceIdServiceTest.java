/*
 * Checks that onNewToken on MyFirebaseInstanceIdService sends the token to the server for the
 * signed-in user. After signing in through StandIn, it waits until the server's pushTokens list
 * has an entry, then checks its email, token and ANDROID device type.
 */
package com.fp2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvelix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIdServiceTest
{
    @Test
    public void newPushTokenReachesTheServer()
    {
        StandInServer server = StandIn.server();
        StandIn.signIn();
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onNewToken("push-token-1");
        // The array is fetched once, so the wait below depends on the server appending to this
        // same array object.
        JsonArray tokens = server.state.getAsJsonArray("pushTokens");
        StandIn.await(() -> tokens.size() > 0);
        JsonObject push = tokens.get(0).getAsJsonObject();
        assertEquals("demo@telvelix.example", push.get("email").getAsString());
        assertEquals("push-token-1", push.get("pushToken").getAsString());
        assertEquals("ANDROID", push.get("pushDeviceType").getAsString());
    }
}
