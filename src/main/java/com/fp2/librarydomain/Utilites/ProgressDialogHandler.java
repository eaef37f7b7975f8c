/*
 * Shows a progress dialog and arms a timeout. show() posts myRunnable on a new Handler bound to
 * the calling thread's looper, delayed by myMilliSecs. If the handler is neither dismissed nor
 * canceled by then, the runnable closes the progress dialog, shows the timeout alert and runs the
 * timeout action. dismiss() marks the work finished and removes the pending runnable. setCancel()
 * ties the cancel button and the back key to a caller action, and sets the cancel flag so a later
 * timeout does nothing.
 */
package com.fp2.librarydomain.Utilites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

public class ProgressDialogHandler {
    private ProgressDialog myProgressDialog;
    private AlertDialog myTimeoutAlertDialog;
    private Handler myHandler;
    private Runnable myRunnable;
    private Runnable myTimeoutRunnable;
    private Context myContext;
    private String myId;
    private long myMilliSecs;
    private boolean myCancelState;
    private boolean myFinishedState;
    private boolean myShowing;

    public ProgressDialogHandler(Context context, String id,
                                 ProgressDialog progress_dialog,
                                 AlertDialog timeout_dialog,
                                 long millisecs){
        myContext = context;
        myId = id;
        myProgressDialog = progress_dialog;
        myTimeoutAlertDialog = timeout_dialog;
        myMilliSecs = millisecs;

        myRunnable = new Runnable() {
            @Override
            public void run() {
                // The non-short-circuit | gives the same result as || for these two booleans.
                if(myCancelState | myFinishedState) {
                    return;
                }

                try {
                    myProgressDialog.dismiss();
                    if(myTimeoutAlertDialog!= null)myTimeoutAlertDialog.show();
                    // The timeout path leaves myShowing true, so isShowing() still reports true
                    // afterward.
                    myHandler.removeCallbacks(myRunnable);

                    if(myTimeoutRunnable != null) {
                        myTimeoutRunnable.run();
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    public void setTimeoutAlertDialog(AlertDialog alertDialog) {
        myTimeoutAlertDialog = alertDialog;
    }

    public void setTimeoutRunnable(Runnable timeoutRunnable) {
        myTimeoutRunnable = timeoutRunnable;
    }

    public void setRunnable(Runnable runnable) {
        // Set this before show(), since dismiss() removes only the runnable held at that moment.
        myRunnable = runnable;
    }

    public ProgressDialog getProgressDialog(){ return myProgressDialog; }

    public AlertDialog getTimeoutAlertDialog(){ return myTimeoutAlertDialog; }

    public void setProgressDialog(ProgressDialog pd){ myProgressDialog = pd; }

    public ProgressDialogHandler show(){
        myShowing = true;
        // Resetting the flags lets a handler that was dismissed or timed out time out again.
        myFinishedState = false;
        myCancelState = false;

        try{
            myProgressDialog.show();

            // The no-argument Handler needs a looper on this thread; without one it throws, the
            // exception is caught, and no timeout is armed.
            myHandler = new Handler();

            myHandler.postDelayed(myRunnable, myMilliSecs);
        } catch (Exception e){
            e.printStackTrace();
        }

        return(this);
    }

    public void dismiss(){
        // Calling dismiss() before show(), or twice, does nothing.
        if(!myShowing){
            return;
        }
        myShowing = false;
        myFinishedState = true;

        try{
            myHandler.removeCallbacks(myRunnable);
        } catch(Exception e){
            e.printStackTrace();
        }

        try {
            myProgressDialog.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss(boolean showTimeoutAlertDialog){
        dismiss();

        // Shows the alert even though no timeout happened.
        if(showTimeoutAlertDialog && myTimeoutAlertDialog != null){
            myTimeoutAlertDialog.show();
        }
    }

    public void setCancel(Runnable cancel_action){
        if(cancel_action == null){
            myProgressDialog.setCancelable(false);
            myProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "",
                    (DialogInterface.OnClickListener) null
            );
        } else {
            myProgressDialog.setCancelable(true);
            myProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    ResourcesUtils.access(myContext).getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before dismissing, so a timeout that is still pending returns
                            // without showing the alert.
                            myCancelState = true;
                            cancel_action.run();
                            myProgressDialog.dismiss();
                        }
                    });

            // A back press reaches this listener and runs the same cancel steps as the button.
            myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    myCancelState = true;
                    cancel_action.run();
                    myProgressDialog.dismiss();
                }
            });
        }
    }

    public void onStop(){
        dismiss();
    }

    public boolean isShowing() {
        return myShowing;
    }

    public void setTimeout(long timeout) {
        myMilliSecs = timeout;
    }

    public void TriggerTimeout() {
        // Shows only the alert; the progress dialog and the timeout action are left untouched.
        myTimeoutAlertDialog.show();
    }
}
