/*
 * Checks that the app starts in the MYFP brand on the login screen, with the email, password,
 * create-account and login controls visible. It also checks that FpApplication.setAppType picks
 * the brand from the package name and throws for a package it does not know. typeOf installs the
 * package in Robolectric's package manager, passes a context that reports that name, then reads
 * the static appType it set.
 */
package com.fp2.AppDomain;

import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fp2.StandIn;
import com.telvelix.myfreedompop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startsToTheLoginScreen()
    {
        // Resets the server and all exchanged data before the login activity is created, as for a
        // fresh process.
        StandIn.server();
        Fp2LoginActivity a = Robolectric.buildActivity(Fp2LoginActivity.class).setup().get();
        assertEquals(FpApplication.AppType.MYFP, FpApplication.appType);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emailTextEdit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.passwordTextEdit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_create_account).getVisibility());

        ((EditText) a.findViewById(R.id.emailTextEdit)).setText("demo@telvelix.example");
        ((EditText) a.findViewById(R.id.passwordTextEdit)).setText("demo1234");
        // The login button is only checked for visibility; it is not pressed.
        Button login = a.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, login.getVisibility());
    }

    @Test
    public void packageNamePicksTheBrand()
    {
        assertEquals(FpApplication.AppType.OXXO, typeOf("com.oxxocel.oxxo"));
        assertEquals(FpApplication.AppType.MYFPMX, typeOf("com.telvelix.myfpmx"));
        // An unknown package name must fail with a RuntimeException rather than fall back to a
        // default brand.
        assertThrows(RuntimeException.class, () -> typeOf("com.example.other"));
    }

    private static FpApplication.AppType typeOf(final String packageName)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package so the package manager knows the name the wrapper below reports as
        // the app's own.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FpApplication.setAppType(new ContextWrapper(RuntimeEnvironment.getApplication())
        {
            @Override
            public String getPackageName()
            {
                return packageName;
            }
        });
        // setAppType stores its result in the static field, which is read back here and stays set
        // for whatever runs next.
        return FpApplication.appType;
    }
}
