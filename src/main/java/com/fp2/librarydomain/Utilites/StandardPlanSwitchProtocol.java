/*
 * Asks the user to confirm a plan switch, then runs the SwitchPlan command. invoke closes any
 * progress dialog and shows a cancellable confirmation with title and price; OK leads to
 * invokeProtocol. That writes the plan id and access token into the shared Data JSON, stores it as
 * the command's SWITCH_PLAN input, registers a status listener, hands a non-cancellable progress
 * dialog to the handler, starts the command and then shows the dialog. FINISHED brings a success
 * dialog whose OK hides the activate button and runs the caller's callback; FAILED or ERROR close
 * the progress dialog with dismiss(true).
 */
package com.fp2.librarydomain.Utilites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.fp2.librarydomain.Command.SwitchPlan;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.telvelix.myfreedompop.R;

public class StandardPlanSwitchProtocol {

    private final String title;
    private ProgressDialogHandler myProgressDialogHandler;
    /**
     * The plan's identifier, written under the M_EXTERNAL_IDs key when the switch starts.
     */
    private String id;
    private String access_token;
    private Data data;
    private Context myContext;
    private String myPrice;
    private AlertDialog myPurchaseDialog;
    private AndroidBindHelper myBinder;
    private final Button activate_btn;

    /**
     * Only stores references; data is written into after confirmation.
     */
    public StandardPlanSwitchProtocol(Data data,ProgressDialogHandler myProgressDialogHandler,Context myContext,AndroidBindHelper myBinder,String id,String access_token,String title,String mPrice,final Button activate_btn)

    {
        this.data = data;
        this.id = id;
        this.access_token = access_token;
        this.title = title;
        this.activate_btn = activate_btn;
        this.myProgressDialogHandler = myProgressDialogHandler;
        this.myContext = myContext;
        this.myBinder = myBinder;
        this.myPrice = mPrice;

    }

    public void invoke(final Runnable successful)

    {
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
                                // Inside this listener id is the clicked button's int, but
                                // invokeProtocol reads the plan id field.
                                invokeProtocol(successful);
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



  private void invokeProtocol(final Runnable successful) {
        try {
            // The plan id and token go into the same Data object that becomes the SWITCH_PLAN
            // input.
            data.getJson().put("M_EXTERNAL_IDs", id);
            data.getJson().put("ACCESS_TOKENs", access_token);

            myProgressDialogHandler.setCancel(null);
            final SwitchPlan plan = myBinder.accessCommand(SwitchPlan.class);
            plan.genOrStoreInput("SWITCH_PLAN",data);
            plan.enrollNotices(new SimpleCommandCallbacks()
            {
                @Override
                public void onStatusChanged(ProcedureStatus prior,ProcedureStatus current,CentralizedCommand source)
                {
                    // The binder hands out one command for every switch, so this callback is
                    // dropped once its switch has ended.
                    if (source.isFinalized()) plan.dismissNotices(this);
                    // The status is still handled after the listener unregisters, so the final
                    // FINISHED or FAILED change reaches the checks below.
                    if(current == ProcedureStatus.FINISHED)
                    {
                        myProgressDialogHandler.dismiss();
                        ResourcesUtils res = ResourcesUtils.access(myContext);
                        // The plan title fills the placeholder in plan_add_successful.
                        String message = String.format(res.getString(R.string.plan_add_successful),title);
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
                        // Both FAILED and ERROR close the progress dialog with the true flag;
                        // successful never runs.
                        myProgressDialogHandler.dismiss(true);

                    }
                }
            });


            // Unlike the confirmation, this dialog cannot be cancelled by the user, so it closes
            // only through the handler.
            ProgressDialog dialog = new ProgressDialog(myContext);
            dialog.setTitle(R.string.switching_plan_for_prompt);
            dialog.setCancelable(false);
            myProgressDialogHandler.setCancel(null);

            // The switching_plan text is followed by the plan title on a second line.
            dialog.setMessage(ResourcesUtils.access(myContext).getString(R.string.switching_plan)+"\n"+title);
            myProgressDialogHandler.setProgressDialog(dialog);
            // The command is started before the handler shows the progress dialog.
            plan.userInvoke();

            myProgressDialogHandler.show();




        }catch (Exception e){
            // Any exception is only printed; the user sees no error and successful never runs.
            e.printStackTrace();
        }
    }

}
