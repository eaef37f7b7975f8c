/*
 * Sends a password-reset request for one email address and reports the outcome through the
 * command's procedure status. LOAD_PARAMS builds a Data holding the EMAILs key, and
 * sysInvokeRequested reads that key from the data stored under REQUIRED.PARAMS. The call is
 * enqueued asynchronously, so the status is PENDING when the method returns. One of the listener
 * callbacks later moves it to FINISHED or FAILED.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.requests.ResetPasswordRequest;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class SendForgotPasswordRequest extends TypedBaseCentralizedCommand<SendForgotPasswordRequest>{

    private String myEmail;

    /**
     * Builds the JSON text by concatenation, with no quoting of the argument; if parsing throws,
     * the exception is printed and null is returned instead of a Data.
     */
    public static Data LOAD_PARAMS(String emails)
    {
        try {
            return new Data(new JSONObject(
                   "{ " +REQUIRED.EMAILs+":" + emails  + "}"
            ));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void sysInvokeRequested() {
        Data paramsData = getData(REQUIRED.PARAMS);
        try {
            // A missing key is only printed; myEmail then keeps its earlier value, null on a first
            // run, and the request is built from that value.
            myEmail = paramsData.getJson().getString(REQUIRED.EMAILs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidCentralizedCommandHelper helper = getTypedHelper();
        // Set before enqueueing, so callers see PENDING until one of the listener callbacks below
        // changes it.
        setProcedureStatus(ProcedureStatus.PENDING);

        TelveLix service = AclApiService.instance.getService();
        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(myEmail);
        // The reset call carries only the email, read back from the ResetPasswordRequest, and the
        // listener is bound to the helper's context.
        service.resetPassword(resetPasswordRequest.getEmail()).enqueue(new BaseRequestListener<Void>(helper.getContext()){
            @Override
            protected void onSuccess(Call<Void> call, Response<Void> response) {
                setProcedureStatus(ProcedureStatus.FINISHED);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A refusal (no 2xx) does not reach onSuccess; it fails like a transport error.
                super.onResponse(call, response);
                // super.onResponse is called before this check, so any handling it does happens
                // before a non-2xx response is wrapped in an HttpException and passed to
                // onFailure.
                if (!response.isSuccessful())
                    onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Both transport errors and non-2xx responses end here as FAILED, with code F01
                // and the throwable's message.
                setProcedureStatus(ProcedureStatus.FAILED,"F01",t.getMessage());
            }
        });
    }

    /**
     * No thread is requested; the work is the asynchronous call enqueued in sysInvokeRequested.
     */
    @Override
    public ThreadType getProcedureNeedsThread() {
        return ThreadType.NO;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public String getErrorCode() {
        return "FPR";
    }

    @Override
    public String getSysName() {
        return "forgot_password_request";
    }

    @Override
    public boolean isManager() {
        return false;
    }

    @Override
    public boolean isProcedure() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean needsNetwork() {
        return true;
    }


    /**
     * Names shared by LOAD_PARAMS and sysInvokeRequested: EMAILs is the JSON key, and PARAMS is
     * the data space the command reads from.
     */
    public interface REQUIRED
    {
        // KEYS
        String EMAILs = "EMAILs";

        // DATA SPACE
        String PARAMS = "SEND_FORGOT_PASSWORD_REQUEST_REQUITED";
    }
}
