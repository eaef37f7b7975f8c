/*
 * Switches the focused account to the id stored under M_ACCOUNT_ID in the SYM_FOCUSED_DEVICE data
 * space and publishes the new account's details. sysInvokeRequested skips the call when the id
 * matches the last successful one; otherwise it enqueues a switch with the stored access token. On
 * success the listener writes the account's id, name, phone and use type to the SWITCHING
 * exchanger, records the id and finishes. Failures map to ERROR or FAILED codes.
 */
package com.fp2.librarydomain.Command;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.BasicAccountInfo;
import com.telvelix.acl2.requests.SwitchAccountRequest;

import retrofit2.Call;
import retrofit2.Response;

public class SwitchFocusedDevice extends TypedBaseCentralizedCommand<SwitchFocusedDevice> implements Syms.DeviceSwitching {

    /**
     * Name of the data space the account id is read from; M_ACCOUNT_ID is the key inside it.
     */
    public final static String SYM_FOCUSED_DEVICE = "SYM_FOCUSED_DEVICE" ;

    public final static String M_ACCOUNT_ID = "M_ACCOUNT_ID" ;
    /**
     * Id of the last account a switch succeeded for. An incoming id equal to it skips the request.
     */
    String myAccountId = "";

    @Override
    protected void sysInvokeRequested() {
        try {
            // READY is set first and stays in place when the id matches and the method returns
            // early, since no other status is set on that path.
            setProcedureStatus(ProcedureStatus.READY);
            Data props = getData(SYM_FOCUSED_DEVICE);
            String accountId = props.getJson().getString(M_ACCOUNT_ID);

            // to avoid re-requesting account that is already set
            // we can ignore calls that contain the same M_ACCOUNT_ID

            AndroidCentralizedCommandHelper helper = getTypedHelper();
            if(myAccountId.equals(accountId))
                return;

            TelveLix service = AclApiService.instance.getService();
            // The token store is built from the helper's context; the token goes as the first
            // argument and the account id as the second.
            SharedPreferencesAuthTokenStorage authTokenStorage = new SharedPreferencesAuthTokenStorage(helper.getContext());
            SwitchAccountRequest switchAccountRequest = new SwitchAccountRequest(accountId);
            service.switchAccount(authTokenStorage.getAccessToken(),switchAccountRequest.getAccountId()).enqueue
                    (new BaseRequestListener<BasicAccountInfo>(helper.getContext()){
                        @Override
                        protected void onSuccess(Call<BasicAccountInfo> call, Response<BasicAccountInfo> response) {
                            try {
                                // Any exception while building or storing the details, such as one
                                // from a null body, lands in the catch below as ERROR E01, leaving
                                // myAccountId unchanged.
                                DataExchanger dataExchanger = getExchanger("SWITCHING");
                                Data data=new Data();
                                // Keys DEVICE_ID, NAME, PHONE and TYPE hold the account id,
                                // account name, phone number and use type; the chained put calls
                                // fill one Data.
                                data.put("DEVICE_ID", response.body().getAccountId()).put("NAME", response.body().getAccountName()).put("PHONE", response.body().getPhoneNumber()).put("TYPE", response.body().getUseType());
                                dataExchanger.set(data);
                                // Recorded only once the switch succeeded, so a failed switch can be
                                // invoked again with the same id.
                                myAccountId = accountId;
                                setProcedureStatus(ProcedureStatus.FINISHED);
                            } catch ( Exception e ) {
                                setProcedureStatus(ProcedureStatus.ERROR,"E01",e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<BasicAccountInfo> call, Throwable t) {
                            // super.onFailure runs before the status becomes FAILED with code F01
                            // and the throwable's message.
                            super.onFailure(call, t);
                            setProcedureStatus(ProcedureStatus.FAILED,"F01",t.getMessage());
                        }
                    });

        } catch (Exception e) {
            // Catches failures before the call is enqueued, such as missing data or a missing key,
            // and reports them as ERROR E02.
            setProcedureStatus(ProcedureStatus.ERROR,"E02",e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * No thread is requested; the work is the enqueued call and its callbacks.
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
        return "SFD";
    }

    @Override
    public String getSysName() {
        return "switch_focused_device" ;
    }

    @Override
    public boolean isManager() {
        return false;
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean needsNetwork() {
        return true;
    }
}
