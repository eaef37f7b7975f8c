/*
 * Fetches account information using the caller's token plus the device id, SIM value and radio
 * type. These values come from DeviceIdUtil at construction, or from a caller-supplied SIM value,
 * or are all null with the no-argument constructor. Unlike most requests here, this class defines
 * no equals or hashCode, so two instances compare by identity.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.AccountInfo;
import com.telvelix.acl2.model.PhoneRadioType;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.telvelix.acl2.util.DeviceIdUtil;

import retrofit2.Call;

public class PhoneAccountInfoRequest extends AuthorizedRequest<AccountInfo> {

    private final String deviceId;
    private final String deviceSid;

    private final PhoneRadioType phoneRadioType;

    /**
     * All three device fields are null here and are passed to the service as null.
     */
    public PhoneAccountInfoRequest() {
        super(AccountInfo.class);
        deviceId = null;
        deviceSid = null;
        phoneRadioType = null;
    }

    public PhoneAccountInfoRequest(Context context){
        super(AccountInfo.class);
        deviceId =  DeviceIdUtil.getDeviceId(context);
        deviceSid = DeviceIdUtil.getDeviceSim(context);
        phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
    }

    /**
     * The device id and radio type still come from DeviceIdUtil; only the SIM value is replaced by
     * sid.
     */
    public PhoneAccountInfoRequest(Context context, String sid){
        super(AccountInfo.class);
        deviceId =  DeviceIdUtil.getDeviceId(context);
        deviceSid = sid;
        phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
    }


    @Override
    public Call<AccountInfo> loadData(String token) {
        // The leading false and 0 arguments are fixed for every call from this class.
        return getService().getPhoneAccountInfo(false, 0, token, deviceId, deviceSid, phoneRadioType);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSid() {
        return deviceSid;
    }

    public PhoneRadioType getPhoneRadioType() {
        return phoneRadioType;
    }
}
