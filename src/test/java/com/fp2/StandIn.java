package com.fp2;

import com.fp2.librarydomain.Utilites.UrlCentral;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvelix.acl2.BaseTelveLixApiService;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.TokenInfo;
import com.telvelix.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/** Test helper: one stand-in server for the test JVM, with the setting pointed at it. */
public final class StandIn
{
    private static StandInServer server;

    private StandIn()
    {
    }

    /**
     * The running server, its state fresh from the demo data, for a fresh app process: no API
     * client built (one built before the setting was in place keeps its URL) and no exchanged data.
     */
    public static synchronized StandInServer server()
    {
        try
        {
            if (server == null)
            {
                server = StandInServer.withDemoData();
                System.setProperty(UrlCentral.SETTING, server.start());
            }
            else
                server.reset();
            BaseTelveLixApiService.telveLixApiService = null;
            DataExchangeCenter.singleton().clearAll();
            return server;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the demo user in on the server and stores the tokens where the app keeps them; returns
     * the access token.
     */
    public static String signIn()
    {
        try
        {
            JsonObject client = server.state.getAsJsonObject("client");
            JsonObject user = server.state.getAsJsonArray("users").get(0).getAsJsonObject();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(server.baseUrl() + "/api/auth/token")
                    .header("Authorization", okhttp3.Credentials.basic(client.get("id").getAsString(), client.get("secret").getAsString()))
                    .post(new okhttp3.FormBody.Builder().add("grant_type", "password")
                            .add("username", user.get("email").getAsString())
                            .add("password", user.get("password").getAsString()).build())
                    .build();
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute())
            {
                JsonObject token = JsonParser.parseString(response.body().string()).getAsJsonObject();
                String access = token.get("access_token").getAsString();
                new SharedPreferencesAuthTokenStorage(RuntimeEnvironment.getApplication())
                        .updateTokens(new TokenInfo(access, token.get("refresh_token").getAsString(), token.get("expires_in").getAsLong()));
                return access;
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }
}
