package com.fp2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.fp2.librarydomain.Utilites.UrlCentral;
import com.telvelix.acl2.AclInitProvider;
import com.telvelix.myfreedompop.R;
import com.telvelix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, with Robolectric as the host: the stand-in server comes up on a
 * free loopback port, the setting points the app at it, the application is created, then the
 * launcher activity. The screen is saved to target/screen-PACKAGE.png and its visible texts printed.
 * Not a test: run it with mvn -B -ntp test -Dtest=StartApp [-Dapp.package=...] [-Dstart.login=EMAIL:PASSWORD].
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
        // Android creates the manifest's providers before the application; the host doesn't.
        Robolectric.setupContentProvider(AclInitProvider.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        idle(20);
        show(activity, "target/screen-" + app.getPackageName() + ".png");
        // -Dstart.login=EMAIL:PASSWORD types them and presses the button, as a user would.
        String login = System.getProperty("start.login");
        if (login != null)
        {
            ((EditText) activity.findViewById(R.id.emailTextEdit)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) activity.findViewById(R.id.passwordTextEdit)).setText(login.substring(login.indexOf(':') + 1));
            activity.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++)
                idle(1);
            if (next == null)
                show(activity, "target/screen-" + app.getPackageName() + "-login.png");
            else
            {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                show(Robolectric.buildActivity(nextCls, next).setup().get(), "target/screen-" + app.getPackageName() + "-main.png");
            }
        }
        server.stop();
    }

    private static void idle(int times) throws InterruptedException
    {
        for (int i = 0; i < times; i++)
        {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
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
