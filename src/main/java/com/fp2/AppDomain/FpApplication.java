/*
 * Sets up process-wide state when the application starts. It stores a static instance and context,
 * works out the app variant from the installed package name, and installs global hooks: a Firebase
 * reporter, an analytics event for each user-invoked command, an analytics event for command
 * errors, a millisecond clock for the data exchange helper, and a connectivity receiver. The
 * analytics tracker is built lazily by getTracker, which setScreen calls. The two command hooks
 * read myTracker directly and skip sending until it exists. setScreen and setUseCommandCategory
 * decide each command event's category.
 */
package com.fp2.AppDomain;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.fp2.librarydomain.Receivers.NetworkConnectivityReceiver;
import com.fp2.librarydomain.Utilites.ManagePermissions;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.BaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.Callbacker;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerHelper;
import com.telvelix.acl2.util.reporting.RemoteReporting;
import com.telvelix.acl2.util.reporting.RemoteReportingInterface;
import com.telvelix.myfreedompop.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.Callable;

public class FpApplication extends MultiDexApplication
{

    private static final String TAG = FpApplication.class.getName();

    private static Context context;
    private static FpApplication instance;

    private DataExchangerCallback     myAccountInfoCallback;

    private Tracker myTracker;
    /**
     * Last name passed to setScreen; it becomes the category of user-command events while
     * myUseCommandCategory is false.
     */
    private String  myScreenName;
    /**
     * When true, user-command events take the command's own invoke category instead of the screen
     * name; false until set.
     */
    private boolean myUseCommandCategory;

    private String APP_ID = "APP_ID_PLACEHOLDER";

    public static enum AppType {MYFP, OXXO, MYFPMX}

    ;
    public static AppType appType;

    //Login credentials for automated testing.
    private String email = "test.user@mail.example";
    private String password = "PASSWORD_PLACEHOLDER";





    /**
     * Keeps the name for later command events, then sends a screen view under it. The first call
     * also creates the tracker, and from then on the command hooks in onCreate start sending.
     */
    public synchronized void setScreen(String indicator)
    {
        myScreenName = indicator;

        // Set screen name.
        getTracker().setScreenName(indicator);

        // Send a screen view.
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public synchronized void setUseCommandCategory(boolean indicator)
    {
        myUseCommandCategory = indicator;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs when the base context is attached, before onCreate, so classes in secondary dex
        // files can be loaded by everything later in startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance =  this;
        context  =  getApplicationContext();
        // A package name outside the three known ones makes setAppType throw here, which aborts
        // onCreate.
        setAppType(context);
        ManagePermissions.setPackageName(getPackageName());

        // Registers a reporter under the key firebase. Events go to Firebase Analytics, with an
        // empty Bundle when no extras are given, and exceptions and log messages go to
        // Crashlytics.
        RemoteReporting.singleton().addReporter("firebase", new RemoteReportingInterface() {

            private Context myContext;

            @Override
            public void reportEvent(Context context, String tag)
            {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.logEvent(tag, new Bundle());
            }

            @Override
            public void reportEvent(Context context, String tag, Bundle extras)
            {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.logEvent(tag, extras);
            }

            @Override
            public void reportException(Exception exception)
            {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

            @Override
            public void log(String message)
            {
                FirebaseCrashlytics.getInstance().log(message);
            }

            @Override
            public void log(int priority, String tag, String message)
            {
                // Priority and tag are dropped; only the message reaches Crashlytics.
                FirebaseCrashlytics.getInstance().log(message);
            }
        });


        // Only USER-invoked commands produce a hit, with the command's sys name as action and its
        // invoke label as label.
        BaseCentralizedCommand.addAnyInvokeListener(new Callbacker<CentralizedCommand>()
        {
            @Override
            public void Callback(CentralizedCommand command)
            {
                if (command.getInvokeType()== CentralizedCommand.InvokeType.USER)
                {
                    if (myTracker == null)
                    {
                        Log.w("Commands", "tracker not initialized");
                        return;
                    }

                    // Example: with myUseCommandCategory false and the last screen set to Home,
                    // the category is Home; with it true, the category is whatever
                    // command.getInvokeCategory() returns.
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(!myUseCommandCategory? myScreenName: command.getInvokeCategory()).setAction(command.getSysName()).setLabel(command.getInvokeLabel());

                    myTracker.send(builder.build());
                }
            }
        });

        // Sends an ERRORS event for each change to ERROR, with the command's sys name as action
        // and the error code as label; code C99 is not sent.
        BaseCentralizedCommand.addAnyCommandStatusCallback(new SimpleCommandCallbacks()
        {
            @Override
            public void onStatusChangeWithCode(ProcedureStatus oldStatus, ProcedureStatus status, CentralizedCommand command, String code, String details)
            {
                if (myTracker == null)
                {
                    Log.w("Commands", "tracker not initialized");
                    return;
                }

                if (status == ProcedureStatus.ERROR)
                {
                    // equals is called on code, so every change to ERROR needs a non-null code for
                    // this callback to complete.
                    if (!code.equals("C99"))
                    myTracker.send(new HitBuilders.EventBuilder().setCategory("ERRORS").setAction(command.getSysName()).setLabel(code).build());
                }
            }
        });

        // Gives the data exchange helper its clock: wall-clock milliseconds since the epoch.
        DataExchangerHelper.setMilliTimer(new Callable<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return System.currentTimeMillis();
            }
        });

        // From API 24 a receiver declared only in the manifest no longer gets this broadcast.
        registerReceiver(new NetworkConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Builds the tracker from the app_tracker XML config on the first call; because the method is
     * synchronized, concurrent first calls build only one tracker.
     */
    public synchronized Tracker getTracker()
    {
        if (myTracker == null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            myTracker = analytics.newTracker(R.xml.app_tracker);
        }

        return myTracker;
    }

    /**
     * Each of the three known package names sets its AppType, and any other name throws a
     * RuntimeException that names the package. A NameNotFoundException only logs a warning and
     * leaves appType as it was.
     */
    public static void setAppType(Context newContext) {
        //Set type of app from implicit package names
        try {

            PackageManager pm = newContext.getPackageManager();
            String packageName = newContext.getPackageName();
            String installedPackageName = pm.getPackageInfo(packageName, 0).packageName;

            switch(installedPackageName)
            {
                case "com.telveLix":
                    appType = FpApplication.AppType.MYFP;
                    break;
                case "com.oxxocel.oxxo":
                    appType = FpApplication.AppType.OXXO;
                    break;
                case "com.telvelix.myfpmx":
                    appType = FpApplication.AppType.MYFPMX;
                    break;
                default:
                    throw new RuntimeException("FPApplication PACKAGE NAME ERROR ,Package name has been changed. Unable to set appType to OXXO or MyFP or MyFpMx. Package Name is " + installedPackageName);
            }
        } catch(PackageManager.NameNotFoundException e){
            Log.w(TAG, "Could not get package name from package manager, this should never happen.");
        }
    }

    @Override
    public void startActivity(Intent intent)

    {
        super.startActivity(intent);
    }

    public static Context getAppContext() {
        return context;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
