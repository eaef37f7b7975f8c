/*
 * Builds an authorized call that registers a push token with the backend service and sends device
 * identifiers taken from the Android Context along with it. Both constructors fill the same five
 * final fields. The second constructor takes deviceSid from the caller instead of reading it
 * through DeviceIdUtil. loadData later passes the token argument and these fields to the service's
 * registerPushToken in a fixed order. equals, hashCode and toString cover all five fields, so two
 * requests holding the same five values compare equal.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.PhoneRadioType;
import com.telvelix.acl2.model.PushDeviceType;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.telvelix.acl2.util.DeviceIdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class RegisterPushTokenRequest extends AuthorizedRequest<Void> {

	private final String pushToken;
	private final String deviceId;
	private final String deviceSid;
	private final PhoneRadioType phoneRadioType;
	private final PushDeviceType pushDeviceType;


    /**
     * Reads the device id, deviceSid and radio type from the Context through DeviceIdUtil once, so
     * the request keeps the values seen at construction time.
     */
    public RegisterPushTokenRequest(Context context, String pushToken, PushDeviceType pushDeviceType) {
        super(Void.class);
        this.pushToken = pushToken;
        this.deviceId = DeviceIdUtil.getDeviceId(context);
        this.deviceSid = DeviceIdUtil.getDeviceSim(context);
        this.phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
        this.pushDeviceType = pushDeviceType;
    }

    /**
     * Works like the first constructor, but deviceSid is stored as given, with no null check,
     * instead of being read from the Context.
     */
    public RegisterPushTokenRequest(Context context, String pushToken, PushDeviceType pushDeviceType, String deviceSid) {
        super(Void.class);
        this.pushToken = pushToken;
        this.deviceId = DeviceIdUtil.getDeviceId(context);
        this.deviceSid = deviceSid;
        this.phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
        this.pushDeviceType = pushDeviceType;
    }

    /**
     * The token goes first, then pushToken, deviceId, deviceSid, pushDeviceType and
     * phoneRadioType, and this order must match the service method's parameters.
     */
    @Override
	public Call<Void> loadData(String token) {
		return getService().registerPushToken(token, pushToken, deviceId, deviceSid,
				pushDeviceType, phoneRadioType);
	}

	public String getPushToken() {
		return pushToken;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceSid() {
		return deviceSid;
	}

	public PushDeviceType getPushDeviceType() {
		return pushDeviceType;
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
		RegisterPushTokenRequest that = (RegisterPushTokenRequest) o;
		// Guava's Objects.equal treats two nulls as equal instead of throwing, so null fields
		// compare cleanly.
		return Objects.equal(pushToken, that.pushToken)
				&& Objects.equal(deviceId, that.deviceId)
				&& Objects.equal(deviceSid, that.deviceSid)
				&& Objects.equal(pushDeviceType, that.pushDeviceType)
				&& Objects.equal(phoneRadioType, that.phoneRadioType);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(pushToken, deviceId, deviceSid, pushDeviceType,
				phoneRadioType);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("pushToken", pushToken)
				.add("deviceId", deviceId).add("deviceSid", deviceSid)
				.add("pushDeviceType", pushDeviceType)
				.add("phoneRadioType", phoneRadioType).toString();
	}
}
