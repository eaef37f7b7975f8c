/*
 * Gives commands Android context, view lookup, network state and version-gated execution, and runs
 * command procedures. init must run first: it records the context, the SDK level and a
 * subscription to the shared CONNECTION_STATE exchanger, whose callback keeps myConnection
 * current; onStart, onStop and destroy then add or remove that same callback. InvokeNeedsProcedure
 * prepares a procedure, loads its resources and checks the network. A ready background-thread
 * procedure then runs through an AsyncTask: it begins on the UI thread, ticks on a worker thread,
 * then finishes, fails or is cancelled back on the UI thread.
 */
package com.fp2.librarydomain.scs.AndroidCommandHelper;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureRequestDelegate;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;

import org.json.JSONException;
import org.json.JSONObject;

//always use to access view objects that are tied to some layout
//if present it will use the local layout if not it will defualt to checking the main layout
public class AndroidCentralizedCommandHelper implements CentralizedCommandHelper {

    /**
     * Starts true, so hasNetworkConnection reports connected until the first connection callback
     * delivers M_CONNECTEDb.
     */
    boolean myConnection = true;
    String myOsSymbol = "Android";
    /**
     * Filled by init with the SDK level as a decimal string, which Run compares against; for SDK
     * 30 this is "30" and myBuildSymbol becomes "Os.Android.30".
     */
    String myVersionSymbol = "";
    String myBuildSymbol;
    int myVersionNumber;

    /**
     * Unlike onStop, there is no null check, so this relies on init having set myConnectionState
     * and myConnectionCallback.
     */
    public void destroy() {
        DataExchangeCenter.access(new DataExchangeCenterFlags().Service());
        myConnectionState.dismissOnChange(myConnectionCallback);
    }

    public boolean hasNetworkConnection() {
        return myConnection;
    }

    public Object getOs(String os){
        return null;
    }

    AppCompatActivity myActivity;
    View myView;
    Context myContext;

    public AndroidCentralizedCommandHelper(Context myContext) {
        init(myContext);
    }

    /**
     * The view is set after init, so findById searches it before falling back to the activity.
     */
    public AndroidCentralizedCommandHelper(Context myContext, View myView) {
        init(myContext);
        setView(myView);
    }

    public void init(Context myContext) {
        this.myContext = myContext;
        // Only an AppCompatActivity is kept; for any other context isActivity is false and
        // findById has no activity to fall back to.
        if (myContext instanceof AppCompatActivity) {
            this.myActivity = (AppCompatActivity) myContext;
        }
        myVersionNumber =  Build.VERSION.SDK_INT;
        myBuildSymbol = "Os.Android." + String.valueOf(myVersionNumber);
        myVersionSymbol = String.valueOf(myVersionNumber);
        // Takes the exchanger named CONNECTION_STATE from the service center, creating it if
        // absent.
        myConnectionState = DataExchangeCenter.access(new DataExchangeCenterFlags().Service()).getOrCreate("CONNECTION_STATE");
        // The returned callback is kept so onStop and destroy can dismiss this exact instance and
        // onStart can enroll it again.
        myConnectionCallback = myConnectionState.enrollOnChange(new DataExchangerCallback() {
            @Override
            public void Modified(DataExchangeModified change) {
                JSONObject jsonState = change.getNew().getJson();
                Log.d("connection","helper got connection callback");
                try {
                    // If the key is missing or not a boolean, getBoolean throws, the trace is
                    // printed and myConnection keeps its previous value.
                    boolean connected = jsonState.getBoolean("M_CONNECTEDb");
                    Log.d("connection","helper set connection "+String.valueOf(connected));
                    myConnection = connected;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private DataExchanger myConnectionState;
    private DataExchangerCallback myConnectionCallback;

    /**
     * Enrolls the connection callback again after onStop, and runs it with the current state.
     */
    public void onStart() {
        if(myConnectionState != null) {
            myConnectionState.enrollIfNotFound(true, myConnectionCallback, myConnectionCallback);
        }
    }

    /**
     * While stopped no updates arrive, so myConnection holds the last value received.
     */
    public void onStop() {
        if(myConnectionState != null) {
            myConnectionState.dismissOnChange(myConnectionCallback);
        }
    }

    public void setView(View myView) {
        this.myView = myView;
    }

    public Context getContext() {
        return myContext;
    }

    public AppCompatActivity getActivity() {
        return myActivity;
    }

    /**
     * Needs a non-null context; the application context is cast to Application.
     */
    public Application getApp() {
        return (Application) myContext.getApplicationContext();
    }

    public Context getAppContext() {
        return getApp().getBaseContext();
    }

    public boolean isActivity() {
        return (myActivity != null);
    }
    //Supposed to bind to our added child then the layout we added the child too if possible
    //follows the data class findById convention of throwing a ClassCastException and
    //needing to specify which class it will cast to
    public <T> T findById(int id) {
        // The view is searched first, and an id not found there falls back to the activity, if
        // there is one. Otherwise the result is null. The cast is unchecked, so a wrong T
        // fails at the caller's assignment.
        if (myView != null) {
            View returnable = myView.findViewById(id);
            if (returnable == null) {
                returnable = isActivity() ? getActivity().findViewById(id) : null;
                return (T) returnable;
            }
            return (T) returnable;
        } else if (isActivity()) {
            return (T) getActivity().findViewById(id);
        } else {
            return null;
        }
    }

    @Override
    public String OsSymbol() {
        return myOsSymbol;
    }

    @Override
    public String OsVersion() {
        return myVersionSymbol;
    }

    @Override
    public boolean Run(String buildSymbol, Runnable payload) {
        //simpleton lib implementation only checks for OS not hardware
        String[] array = buildSymbol.split("\\.");
        String versionSignal = array[0];
        String deviceSignal = array[1];
        if (deviceSignal.equals("Os")) {
            String requiredVersion = array[array.length - 1];
            String deviceType = array[3];

            if (!OsSymbol().equals(deviceType)) {
                return true;
            }
            // Only operators whose second character is '=' reach the version checks; an equal
            // version runs for any of them, and < or > also allow a strictly lower or higher
            // version.
            if (versionSignal.charAt(1) == '=' || versionSignal.equals("==")) {
                if (requiredVersion.equals(OsVersion())) {
                    payload.run();
                    return true;
                } else if (versionSignal.charAt(0) == '<') {
                    // Parsing happens only when the versions differ, so a non-numeric required
                    // version throws NumberFormatException here.
                    if (Integer.parseInt(OsVersion()) < Integer.parseInt(requiredVersion)) {
                        payload.run();
                        return true;
                    }
                } else if (versionSignal.charAt(0) == '>') {
                    if (Integer.parseInt(OsVersion()) > Integer.parseInt(requiredVersion)) {
                        payload.run();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void InvokeNeedsProcedure(final CentralizedCommand procedure) {

        // Preparation and resource loading happen before the network check, so they run even when
        // the procedure is then refused.
        procedure.prepareInvoke();
        if (!procedure.resourcesLoaded()) {
            procedure.loadResources();
        }

        // Connectivity comes from the last callback value; without a connection the procedure gets
        // NoInternetConnectionProtocol and nothing is started.
        if (procedure.needsNetwork()) {
            if (!hasNetworkConnection()) {
                Log.d("Commands", procedure.getSysName() + ": needs a network connection but device isn't connected");
                procedure.NoInternetConnectionProtocol();
                return;
            }
        }

        // Only a procedure that is not a manager and whose status is READY gets past these checks.
        if (procedure.isProcedure()) {
            if (!procedure.isManager()) {
                if (procedure.status() == ProcedureStatus.READY) {
                    switch (procedure.getProcedureNeedsThread()) {
                        case OWN_THREAD:
                            break;
                        case UI_THREAD:
                            break;
                        case BACKGROUND_THREAD:
                            // onPreExecute, onPostExecute and onCancelled run on the UI thread and
                            // doInBackground on a worker thread, so only tickProcedure runs off
                            // the UI thread.
                            new AsyncTask() {
                                // Wraps this task so the procedure can publish progress or cancel
                                // through the delegate.
                                ProcedureRequestDelegate<AsyncTask> delegate = new ProcedureRequestDelegate<AsyncTask>(this, procedure) {
                                    @Override
                                    public void PublishProgress(Object progress) {
                                        publishProgress(progress);
                                    }

                                    @Override
                                    public void Pause() {
                                    }

                                    @Override
                                    public void Cancel() {
                                        // The flag is set before cancel(true); doInBackground
                                        // checks it and skips tickProcedure once it is set.
                                        setCanceledState(true);
                                        cancel(true);
                                    }
                                };
                                // Set when tickProcedure threw, so the run ends as failed.
                                Exception failure;

                                @Override
                                protected void onPreExecute() {
                                    // The delegate is attached before beginProcedure, so the
                                    // procedure can already reach it while beginning.
                                    procedure.setRequestProcedureDelegate(delegate);
                                    procedure.beginProcedure(delegate);
                                }

                                @Override
                                protected Object doInBackground(Object[] params) {
                                    if (!delegate.isCanceledState()) {
                                        try {
                                            // The returned value reaches onPostExecute as result,
                                            // which does not use it.
                                            return procedure.tickProcedure(delegate);
                                        } catch (Exception e) {
                                            Log.d("Commands ", procedure.getSysName() +  ": exception\n" + Log.getStackTraceString(e));
                                            // An exception is not rethrown; recording it here lets
                                            // onPostExecute report failure instead of finishing.
                                            failure = e;
                                            return null;
                                        }
                                    } else {
                                        return null;
                                    }
                                }

                                @Override
                                protected void onProgressUpdate(Object[] progress) {
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    // Once cancel was requested, AsyncTask calls onCancelled
                                    // instead of this method, so finishProcedure and clearing the
                                    // delegate happen only for runs that were not cancelled. A run
                                    // whose tickProcedure threw fails instead of finishing.
                                    if (failure != null) {
                                        procedure.failProcedure(delegate, failure);
                                    } else {
                                        procedure.finishProcedure(delegate);
                                    }
                                    // Detaching the delegate after finishing or failing leaves the
                                    // procedure without a task reference.
                                    procedure.setRequestProcedureDelegate(null);
                                }

                                @Override
                                protected void onCancelled(Object result) {
                                    procedure.cancelProcedure(delegate);
                                }

                                @Override
                                protected void onCancelled() {
                                    procedure.cancelProcedure(delegate);
                                }

                            }.execute((Void) null);
                            break;
                    }
                }
            }
        }
    }
}
