/*
 * Fetches the phone account info over the network and republishes it as Data payloads.
 * sysInvokeRequested enqueues the request built by accountInfoCall. The success callback hands the
 * body to processAccountInfo and marks the procedure FINISHED unless processing reported ERROR,
 * while a network failure marks it FAILED. processAccountInfo fills the account info, entitlements
 * and account status payloads, plus focused devices unless the PARAMS data turns that off, and
 * sets each payload on the exchanger it fetched. Building and publishing are separate try blocks,
 * so payloads prepared before an error are still published.
 */
package com.fp2.librarydomain.Command;

import android.content.Context;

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
import com.fp2.librarydomain.scs.DataExchangeSystem.InOut;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.AccountInfo;
import com.telvelix.acl2.model.AccountStatusAndMessage;
import com.telvelix.acl2.model.BasicAccountInfo;
import com.telvelix.acl2.model.Entitlement;
import com.telvelix.acl2.model.UseType;
import com.telvelix.acl2.requests.PhoneAccountInfoRequest;
import com.telvelix.myfreedompop.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FetchAvailableAccountInfo extends TypedBaseCentralizedCommand<FetchAvailableAccountInfo> implements Syms.AccountInfo, Syms.FocusedDevices, Syms.BasicAccountInfo{



    /**
     * Key of the start data read in processAccountInfo; its JSON may carry the
     * M_DONT_UPDATE_FOCUSb flag.
     */
    public static final String PARAMS = "fetch_available_focused_devices_params";
    /**
     * When this flag is true in the PARAMS data, the focused devices exchanger is neither fetched
     * nor set; a missing flag counts as false.
     */
    public static final String M_DONT_UPDATE_FOCUSb = "M_DONT_UPDATE_FOCUSb";







    @Override
    protected void sysInvokeRequested() {
        setProcedureStatus(ProcedureStatus.PROGRESSING);
        AndroidCentralizedCommandHelper helper = getTypedHelper();
        sendDataFetchStart("ACCOUNT_INFO");

        // The status stays PENDING while the enqueued call is in flight. The callback then sets
        // PROGRESSING followed by FINISHED (or the ERROR processing reported), or sets FAILED.
        setProcedureStatus(ProcedureStatus.PENDING);

        // Retrofit's enqueue runs the call asynchronously, so sysInvokeRequested returns before
        // any account data is processed. The helper's context is used both to build the request
        // and for the base listener.
        accountInfoCall(helper.getContext()).enqueue(new BaseRequestListener<AccountInfo>(helper.getContext()) {

            @Override
            protected void onSuccess(Call<AccountInfo> call, Response<AccountInfo> response) {
                // Status goes back to PROGRESSING first, so the check after processing sees only
                // an ERROR raised by processAccountInfo itself.
                FetchAvailableAccountInfo.this.setProcedureStatus(ProcedureStatus.PROGRESSING);
                FetchAvailableAccountInfo.this.processAccountInfo(response.body());
                // processAccountInfo reports problems by setting ERROR (E01 or E02) instead of
                // throwing, so FINISHED is set only when neither happened.
                if (FetchAvailableAccountInfo.this.status() != ProcedureStatus.ERROR) FetchAvailableAccountInfo.this.setProcedureStatus(ProcedureStatus.FINISHED);

            }

            @Override
            public void onFailure(Call<AccountInfo> call, Throwable t) {
                // The throwable's message is kept with code F01 before the base listener's own
                // failure handling runs.
                FetchAvailableAccountInfo.this.setProcedureStatus(ProcedureStatus.FAILED, "F01", t.getMessage());
                super.onFailure(call, t);
            }
        });
    }


    /**
     * The account info call for this device, also made by FetchEntitlements. The device is
     * identified by the ID, SID and radio type from PhoneAccountInfoRequest, together with the
     * stored access token.
     */
    static Call<AccountInfo> accountInfoCall(Context context) {
        TelveLix service = AclApiService.instance.getService();
        SharedPreferencesAuthTokenStorage authTokenStorage = new SharedPreferencesAuthTokenStorage(context);
        PhoneAccountInfoRequest accountInfoRequest = new PhoneAccountInfoRequest(context);
        return service.
                getPhoneAccountInfo(false, 0, authTokenStorage.getAccessToken(),
                        accountInfoRequest.getDeviceId(), accountInfoRequest.getDeviceSid(),
                        accountInfoRequest.getPhoneRadioType());
    }

    /**
     * Entitlements are published by name.
     */
    static final InOut<Entitlement, String> ENTITLEMENT_NAMES = new InOut<Entitlement, String>() {
        @Override
        public String call(Entitlement entitlement) {
            return entitlement.toString();
        }
    };

    public void processAccountInfo(AccountInfo response) {

        // All payloads and exchangers are declared before the try, so the publishing block after
        // it can set whatever was prepared before an exception. focusedDevicesData stays null
        // exactly when its exchanger is never fetched.
        Data accountInfoData = new Data();
        Data focusedDevicesData = null;
        Data accountStatusData = new Data();
        Data entitlementsData = new Data();


        DataExchanger accountInfoExchanger = null;
        DataExchanger focusedDevicesExchanger = null;
        DataExchanger accountStatusExchanger = null;
        DataExchanger entitlementsExchanger = null;


        try {


            // A null response throws here and sets ERROR E01 before any exchanger is fetched, so
            // the publishing block sets nothing.
            List<BasicAccountInfo> basicAccounts = response.getAccounts();
            AndroidCentralizedCommandHelper helper = getTypedHelper();
            accountInfoExchanger = getExchanger("ACCOUNT_INFO", true);

            // puts takes alternating key and value arguments. A null account name becomes an empty
            // string, and M_HAS_VOICE_PLANb holds YES or NO depending on whether a voice plan is
            // present.
            accountInfoData.puts(
                    "M_EMAILs", response.getEmail(),
                    "M_DAYS_BEFORE_BILLING", response.getDaysUntilBillingDate(),
                      "FULL_NAME",response.getAccountName() == null? "" : response.getAccountName(),
                      "M_HAS_VOICE_PLANb", response.getVoiceplan() == null? "NO" : "YES",
                      "M_TYPEe", response.getUseType().name());

            // A missing country is published as US.
            accountInfoData.put("M_COUNTRY", (response.getCountry() != null)?response.getCountry().name():"US");
            // Without a voice plan the three plan keys are still written as empty strings, so
            // readers always find them.
            if (response.getVoiceplan() != null) {
                accountInfoData.puts("PLAN_NAME", response.getVoiceplan().getName(),
                        "PLAN_PRICE", response.getVoiceplan().getPrice(),
                        "M_PHONE_NUMBER", response.getPhoneNumber()
                );
            } else {
                accountInfoData.puts("PLAN_NAME", "", "PLAN_PRICE", "", "M_PHONE_NUMBER", "");
            }

            accountInfoData.put("M_IS_BUNDLE", response.getIsCurrentPlanBundle());
            accountInfoData.put("M_EXTERNAL_IDs", response.getAccountId()) ;
            // Entitlement names go into the account info payload here and, below, into a payload
            // of their own.
            accountInfoData.putCollection("ENTITLEMENTS", response.getEntitlements(), ENTITLEMENT_NAMES);


            entitlementsExchanger = getExchanger("ENTITLEMENTS", true);

            entitlementsData.putCollection("ENTITLEMENTS", response.getEntitlements(), ENTITLEMENT_NAMES);

            entitlementsExchanger.set(entitlementsData);
            // The status exchanger is fetched before the account loop. A failure later in this
            // block still gets accountStatusData published, possibly empty.
            accountStatusExchanger = getExchanger("ACCOUNT_STATUS", true);


            JSONArray jarr = new JSONArray();
            // One JSON object per account goes into jarr, holding name, phone, type label, ID and
            // external reference ID. An empty account list yields an empty array, and a null list
            // throws and ends as ERROR E01.
            for (int i = 0; i < basicAccounts.size(); i++) {

                String myAccountPhone = helper.getContext().getString(R.string.None);
                BasicAccountInfo singleaccount = basicAccounts.get(i);
                JSONObject serverObject = new JSONObject();

                serverObject.put("M_ACCOUNT_NAME", singleaccount.getAccountName());
                String accountPhone = singleaccount.getPhoneNumber();
                // only a real number replaces the localized "None" placeholder
                boolean isNull = (accountPhone == null);
                // After this line the flag is true only when the phone is non-null and not the
                // literal "None". For example "None" gives false and keeps the placeholder, while
                // any other non-null number gives true.
                isNull = (!isNull ? !accountPhone.equals("None") : false);
                if (isNull) myAccountPhone = accountPhone;
                serverObject.put("M_ACCOUNT_PHONE", myAccountPhone);


                // HOME, PHONE, PHONE_OTT, WIRELESS and SIMCARD map to localized labels, and
                // SIM_DATA maps to the enum's own text. Any other type, or null, leaves
                // M_ACCOUNT_TYPE out of the object.
                UseType type = singleaccount.getUseType();
                if (type == UseType.HOME) {
                    serverObject.put("M_ACCOUNT_TYPE", helper.getContext().getString(R.string.Home));
                } else if (type == UseType.PHONE) {
                    serverObject.put("M_ACCOUNT_TYPE", helper.getContext().getString(R.string.Phone));
                } else if (type == UseType.PHONE_OTT) {
                    serverObject.put("M_ACCOUNT_TYPE", helper.getContext().getString(R.string.PhoneOTT));
                } else if (type == UseType.WIRELESS) {
                    serverObject.put("M_ACCOUNT_TYPE", helper.getContext().getString(R.string.Hotspot));
                } else if (type == UseType.SIMCARD) {
                    serverObject.put("M_ACCOUNT_TYPE", helper.getContext().getString(R.string.SimCard));
                } else if (type == UseType.SIM_DATA) {
                    serverObject.put("M_ACCOUNT_TYPE", UseType.SIM_DATA.toString());
                }

                serverObject.put("M_ACCOUNT_ID", singleaccount.getAccountId());
                serverObject.put("M_ACCOUNT_EXTERNAL_ID", singleaccount.getAccountExternalRefId());
                Data.jsonArrayPut(jarr, serverObject);
            }

            // jarr is written straight into the account info JSON. The same array instance is used
            // for the focused devices below, so both payloads share it.
            accountInfoData.getJson().put("M_BASIC_ACCOUNT_INFO", jarr);


            // optBoolean with a false default means focused devices are updated unless the flag is
            // present and true.
            if(!getData(PARAMS).getJson().optBoolean(M_DONT_UPDATE_FOCUSb, false)) {
                focusedDevicesExchanger = getExchanger("FOCUSED_DEVICES");
                focusedDevicesData = new Data();
                focusedDevicesData.
                        getJson().put("M_DEVICES", jarr);
            }


            // Only CANCELLED and SUSPENDED get their own standing; every other status is published
            // as GOOD. A null status object or status throws and becomes ERROR E01.
            AccountStatusAndMessage.Status status = response.getAccountStatusAndMessage().getStatus();

            String accstat = "GOOD";
            if (status.equals(AccountStatusAndMessage.Status.CANCELLED)) {
                accstat = "CANCALLED";
            } else if (status.equals(AccountStatusAndMessage.Status.SUSPENDED)) {
                accstat = "SUSPENDED";
            }

            accountStatusData.put("ACCOUNT_STANDINGe", accstat);
            accountStatusData.put("ACCOUNT_DESCRIPTIONs", response.getAccountStatusAndMessage().getMessage());
            accountStatusData.put("ACCOUNT_CODEi", response.getAccountStatusAndMessage().getCode());

        } catch (final Exception e) {
            // The catch sets ERROR E01 but does not return, so the publishing block below still
            // runs.
            setProcedureStatus(ProcedureStatus.ERROR,"E01", e.getMessage());
            e.printStackTrace();
        }

        try
        {
            // Sets run in this order. An exception from one skips the rest and marks ERROR E02.
            if(accountInfoExchanger != null) accountInfoExchanger.set(accountInfoData);
            if(focusedDevicesExchanger != null) focusedDevicesExchanger.set(focusedDevicesData);
            if(accountStatusExchanger != null) accountStatusExchanger.set(accountStatusData);
            if(entitlementsExchanger != null) entitlementsExchanger.set(entitlementsData);
        }
        catch (final Exception e)
        {
            setProcedureStatus(ProcedureStatus.ERROR, "E02", e.getMessage());
            e.printStackTrace();
        }
    }




    @Override
    public ThreadType getProcedureNeedsThread() {
        // No thread is requested; the network work runs through the enqueued call and its
        // callback.
        return ThreadType.NO;
    }

    @Override
    public QueueStyle RequestQueueStyle() {
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    @Override
    public String getErrorCode() {
        return "FAAI";
    }

    @Override
    public String getSysName() {
        // The system name is the prefix of the PARAMS key.
        return "fetch_available_focused_devices";
    }

    @Override
    public boolean isManager() {
        return false;
    }



    @Override
    public boolean isValid() {
        return true;
    }









    @Override
    public boolean needsNetwork() {
        // sysInvokeRequested issues a network request on every run.
        return true;
    }





}
