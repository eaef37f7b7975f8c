/*
 * Handles only failures whose cause is AuthorizationRequiredException. For these it shows a dialog
 * that cannot be dismissed without pressing OK, asks the user to log in again and then opens the
 * login screen. It returns true so the caller treats the error as handled, and any other cause
 * returns false. If building or showing the dialog throws, it skips the dialog and opens the login
 * screen at once.
 */
package com.fp2.librarydomain.aclApiFoundation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fp2.AppDomain.Fp2LoginActivity;
import com.fp2.AppDomain.FpApplication;
import com.telvelix.acl2.common.ExceptionHandler;
import com.telvelix.acl2.requests.auth.AuthorizationRequiredException;
import com.telvelix.myfreedompop.R;

public class AclAuthExceptionHandler implements ExceptionHandler {
    @Override
    public boolean handle(final Context context, Throwable throwable, Throwable cause) {
        // Tests the cause rather than the thrown wrapper, so a wrapped authorization failure is
        // still caught.
        if (cause instanceof AuthorizationRequiredException)
        {
            try {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.login_again_title)
                        .setMessage(R.string.login_again_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = null;
                                // OXXO builds open login through an implicit action string, and
                                // every other app type targets Fp2LoginActivity. With CLEAR_TOP,
                                // if the login activity is already in the task, the activities
                                // above it are closed.
                                if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
                                    intent = new Intent("com.oxxocel.oxxo.OXXO_LOGIN").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent = new Intent(context, Fp2LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                                context.startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }catch(Exception ex) {
                Intent intent = null;
                if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
                    intent = new Intent("com.oxxocel.oxxo.OXXO_LOGIN").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent(context, Fp2LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // A context other than an activity can start the login screen only in a new task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            // True is returned as soon as the dialog is shown, while the user has not yet chosen
            // anything.
            return true;
        }
        return false;
    }
}
