/*
 * Fetches a SipConfig for this device through an authorized call, identifying the device by an id,
 * a deviceSid and a radio type. The constructors capture these values once from the Context
 * through DeviceIdUtil. The second constructor takes deviceSid from the caller instead. loadData
 * passes the three values after the token, and equals, hashCode and toString cover the same three.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.PhoneRadioType;
import com.telvelix.acl2.model.SipConfig;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.telvelix.acl2.util.DeviceIdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class SipConfigRequest extends AuthorizedRequest<SipConfig> {

    private final String deviceId;
    private final String deviceSid;
    private final PhoneRadioType phoneRadioType;

    /**
     * All three values are read from the Context here, so the request reflects the device state at
     * construction time.
     */
    public SipConfigRequest(Context context) {
        super(SipConfig.class);
        this.deviceId = DeviceIdUtil.getDeviceId(context);
        this.deviceSid = DeviceIdUtil.getDeviceSim(context);
        this.phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
    }

    /**
     * Use this constructor when deviceSid is already known; it is stored as given, null included.
     */
    public SipConfigRequest(Context context, String deviceSid) {
        super(SipConfig.class);
        this.deviceId = DeviceIdUtil.getDeviceId(context);
        this.deviceSid = deviceSid;
        this.phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
    }

    @Override
    public Call<SipConfig> loadData(String token) {
        // The argument order must match the service method's parameters: token first, then
        // deviceId, deviceSid and phoneRadioType.
        return getService().sipConfig(token, deviceId, deviceSid,
                phoneRadioType);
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

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SipConfigRequest that = (SipConfigRequest) o;
        return Objects.equal(deviceId, that.deviceId)
                && Objects.equal(deviceSid, that.deviceSid)
                && Objects.equal(phoneRadioType, that.phoneRadioType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId, deviceSid, phoneRadioType);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("deviceId", deviceId)
                .add("deviceSid", deviceSid)
                .add("phoneRadioType", phoneRadioType).toString();
    }
}
