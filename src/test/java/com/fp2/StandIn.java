package com.fp2;

import com.fp2.librarydomain.Utilites.UrlCentral;
import com.telvelix.standin.StandInServer;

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

    /** The running server, its state fresh from the demo data. */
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
            return server;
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
