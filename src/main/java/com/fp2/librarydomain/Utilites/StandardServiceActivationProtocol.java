/*
 * Asks the user to confirm a service activation, then runs the SubscribeVas command. invoke closes
 * any progress dialog and shows a cancellable confirmation with the title and price; OK leads to
 * InvokeProtocol. That writes sku and access token into the shared Data JSON, stores it as
 * SUBSCRIBED_VAS_PARAMS, registers a listener that drops itself once the command is finalized,
 * shows a non-cancellable progress dialog through the handler and starts the command. FINISHED
 * brings a success dialog whose OK hides the activate button and runs the caller's callback;
 * FAILED or ERROR close the progress dialog with dismiss(true).
 */
package com.fp2.librarydomain.Utilites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.fp2.librarydomain.Command.SubscribeVas;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.telvelix.myfreedompop.R;

public class StandardServiceActivationProtocol {

    private final String title;
    private ProgressDialogHandler myProgressDialogHandler;
    /**
     * The service's SKU, written under the SKUs key when the subscription starts.
     */
    private String sku;
    private String access_token;
    private Data data;
    private String myTitle;
    private Context myContext;
    private String myPrice;
    private AlertDialog myPurchaseDialog;
    private AndroidBindHelper myBinder;
    private final Button activate_btn;

    /**
     * Only stores references; data is written into after confirmation.
     */
    public StandardServiceActivationProtocol(Data data, ProgressDialogHandler myProgressDialogHandler, Context myContext, AndroidBindHelper myBinder, String sku, String access_token, String title, String mPrice,final Button activate_btn)

    {
        this.data = data;
        this.sku = sku;
        this.access_token = access_token;
        this.title = title;
        this.activate_btn = activate_btn;
        this.myProgressDialogHandler = myProgressDialogHandler;
        this.myContext = myContext;
        this.myBinder = myBinder;
        this.myPrice = mPrice;

    }

    public void invoke(final Runnable successful) {
        // Closes any progress dialog still open before the confirmation appears.
        myProgressDialogHandler.dismiss();
        ResourcesUtils res = ResourcesUtils.access(myContext);

        // confirm_purchase_message receives the title as its first format argument and the price
        // as its second.
        myPurchaseDialog =
                new AlertDialog.Builder(myContext)
                        .setTitle(R.string.confirm_purchase)
                        .setMessage(res.getString(R.string.confirm_purchase_message, title, myPrice))
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Runs when the user backs out or taps outside the dialog.
                                myPurchaseDialog.dismiss();
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                InvokeProtocol(successful);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                myPurchaseDialog.dismiss();
                            }
                        })
                        .show();
    }

    private void InvokeProtocol(final Runnable successful) {
        try {
            // The SKU and token go into the same Data object that becomes the
            // SUBSCRIBED_VAS_PARAMS input.
            data.getJson().put("SKUs", sku);
            data.getJson().put("ACCESS_TOKENs", access_token);

            final SubscribeVas vas = myBinder.accessCommand(SubscribeVas.class);
            vas.genOrStoreInput("SUBSCRIBED_VAS_PARAMS", data);

            vas.enrollNotices(new SimpleCommandCallbacks() {
                @Override
                public void onStatusChanged(ProcedureStatus prior, ProcedureStatus current, CentralizedCommand source) {
                    // The binder hands out one command for every subscription, so this callback is
                    // dropped once its subscription has ended.
                    if (source.isFinalized()) vas.dismissNotices(this);
                    // Unregistering above happens first, yet this call still checks the final
                    // status, so FINISHED is handled here.
                    if (current == ProcedureStatus.FINISHED) {
                        myProgressDialogHandler.dismiss();
                        ResourcesUtils res = ResourcesUtils.access(myContext);
                        // The service title fills the placeholder in plan_add_successful.
                        String message = String.format(res.getString(R.string.plan_add_successful), title);
                        AlertDialog alertDialog = new AlertDialog.Builder(myContext)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The button is hidden and the callback run only after the
                                        // user taps OK on the success dialog.
                                        activate_btn.setVisibility(View.GONE);
                                       successful.run();
                                    }
                                })
                                .setTitle(R.string.purchase_confirmation)
                                .setMessage(message)
                                .create();
                        alertDialog.show();
                    }

                    if (current == ProcedureStatus.FAILED || current == ProcedureStatus.ERROR) {
                        // Both FAILED and ERROR close the progress dialog with the true flag; no
                        // success dialog appears and successful never runs.
                        myProgressDialogHandler.dismiss(true);

                    }
                }

            });
            // An indeterminate spinner with no cancel; it closes only through the handler on a
            // final status.
            ProgressDialog dialog = new ProgressDialog(myContext);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setTitle(R.string.adding_service);
            // The subscribing text is followed by the service title on a second line.
            dialog.setMessage(ResourcesUtils.access(myContext).getString(R.string.subscribing)+"\n"+title);
            myProgressDialogHandler.setProgressDialog(dialog);

            myProgressDialogHandler.setCancel(null);

            // The dialog is shown before the command starts, so a status change that dismisses it
            // finds it already on screen.
            myProgressDialogHandler.show();
            vas.userInvoke();

        } catch (Exception e) {
            // Any exception, from the JSON writes, the command lookup or the start, is only
            // printed; the user sees no error and successful never runs.
            e.printStackTrace();
        }
    }

}
