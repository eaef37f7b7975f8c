/*
 * Builds an identification call from device facts that needs no token. The device id, a SIM value
 * and the radio type are read once from DeviceIdUtil in the constructor, or the SIM value is
 * supplied by the caller. Unlike the AuthorizedRequest subclasses, loadDataFromNetwork takes no
 * token and sends the three stored values. equals and hashCode cover all three, so two requests
 * built on the same device with the same SIM value are equal.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.PhoneIdentification;
import com.telvelix.acl2.model.PhoneRadioType;
import com.telvelix.acl2.requests.auth.TelveLixRequest;
import com.telvelix.acl2.util.DeviceIdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class IdentificationRequest extends TelveLixRequest<PhoneIdentification> {

    private final String deviceId;
    private final String deviceSid;
    private final PhoneRadioType phoneRadioType;

    /**
     * All three values are read here, so the request reflects the device state when it is built,
     * not when the call runs.
     */
    public IdentificationRequest(Context context) {
        super(PhoneIdentification.class);
        deviceId = DeviceIdUtil.getDeviceId(context);
        deviceSid = DeviceIdUtil.getDeviceSim(context);
        phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
    }

    /**
     * This works like the one-argument constructor, except that the SIM value comes from the
     * caller instead of DeviceIdUtil.
     */
    public IdentificationRequest(Context context, String SID) {
        super(PhoneIdentification.class);
        deviceId = DeviceIdUtil.getDeviceId(context);
        deviceSid = SID;
        phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
    }
    @Override
    public Call<PhoneIdentification> loadDataFromNetwork() {
        // The argument order is device id, SIM value, radio type; it must line up with the
        // identify parameters.
        return getService().identify(deviceId, deviceSid, phoneRadioType);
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
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("deviceId", deviceId)
            .add("deviceSid", deviceSid)
            .add("phoneRadioType", phoneRadioType)
            .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IdentificationRequest that = (IdentificationRequest) o;
        return Objects.equal(deviceId, that.deviceId) &&
            Objects.equal(deviceSid, that.deviceSid) &&
            Objects.equal(phoneRadioType, that.phoneRadioType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId, deviceSid, phoneRadioType);
    }
}
