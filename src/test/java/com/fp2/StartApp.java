package com.fp2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.fp2.librarydomain.Utilites.UrlCentral;
import com.telvelix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, with Robolectric as the host: the stand-in server comes up on a
 * free loopback port, the setting points the app at it, the application is created, then the
 * launcher activity. The screen is saved to target/screen-PACKAGE.png and its visible texts printed.
 * Not a test: run it with mvn -B -ntp test -Dtest=StartApp [-Dapp.package=...].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        StandInServer server = StandInServer.withDemoData();
        System.setProperty(UrlCentral.SETTING, server.start());
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        for (int i = 0; i < 20; i++)
        {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        show(activity, "target/screen-" + app.getPackageName() + ".png");
        server.stop();
    }

    /** Saves the activity's window as a PNG and prints its visible texts. */
    static void show(Activity activity, String png) throws Exception
    {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(png))
        {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println(activity.getPackageName() + " " + activity.getClass().getSimpleName() + " -> " + png);
        printTexts(v);
    }

    private static void printTexts(View v)
    {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  [" + ((TextView) v).getText() + "]");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }
}
