/*
 * Builds an authorized call that registers a push token through the service's registerPushTokenV2.
 * It identifies the device by a GUID the caller supplies rather than by values read from the
 * device. The constructor sets three final fields, and these are all that loadData sends. equals
 * and hashCode compare the same three fields.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.PushDeviceType;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class RegisterPushTokenRequestV2 extends AuthorizedRequest<Void> {

	private final String pushToken;
	private final String GUID;
	private final PushDeviceType pushDeviceType;


    /**
     * pushToken and GUID are stored as given, with no null or empty check.
     */
    public RegisterPushTokenRequestV2(Context context, String pushToken, PushDeviceType pushDeviceType, String GUID) {
        super(Void.class);
        this.pushToken = pushToken;
        this.GUID = GUID;
        this.pushDeviceType = pushDeviceType;
    }

    /**
     * The token goes first, then pushToken, GUID and pushDeviceType.
     */
    @Override
	public Call<Void> loadData(String token) {
		return getService().registerPushTokenV2(token, pushToken, GUID,
				pushDeviceType);
	}

	public String getPushToken() {
		return pushToken;
	}

	public String getGUID() {
		return GUID;
	}

	public PushDeviceType getPushDeviceType() {
		return pushDeviceType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		RegisterPushTokenRequestV2 that = (RegisterPushTokenRequestV2) o;
		return Objects.equal(pushToken, that.pushToken)
				&& Objects.equal(pushDeviceType, that.pushDeviceType)
				&& Objects.equal(GUID, that.GUID);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(pushToken, GUID, pushDeviceType);
	}

	@Override
	public String toString() {
		// GUID appears under the label "guid" in the text form.
		return MoreObjects.toStringHelper(this).add("pushToken", pushToken)
				.add("pushDeviceType", pushDeviceType).add("guid", GUID)
				.toString();
	}
}
