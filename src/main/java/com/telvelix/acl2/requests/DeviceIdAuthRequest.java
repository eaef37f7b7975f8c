/*
 * Builds an authorizing request that obtains an OAuthToken from device identifiers alone, with the
 * grant type device_meid_only. Each constructor reads the device id and phone radio type from
 * DeviceIdUtil. The first constructor also reads the SIM id there, while the second takes it from
 * the caller. For each non-empty id it stores an MD5 hex of the id joined with a string resource.
 * loadData forwards the raw and hashed ids with the radio type and auth header value. Equality,
 * hashing and the string form use only the raw ids and the radio type.
 */
package com.telvelix.acl2.requests;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvelix.acl2.R;
import com.telvelix.acl2.model.GrantType;
import com.telvelix.acl2.model.OAuthToken;
import com.telvelix.acl2.model.PhoneRadioType;
import com.telvelix.acl2.requests.auth.AuthorizingRequest;
import com.telvelix.acl2.util.DeviceIdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;

public class DeviceIdAuthRequest extends AuthorizingRequest<OAuthToken> {

    private final String deviceId;
    private final String deviceId2;
    private final String deviceSid;
    private final String deviceSid2;
    private final PhoneRadioType phoneRadioType;

    public DeviceIdAuthRequest(final Context context) {
        super(OAuthToken.class);
        this.deviceId = DeviceIdUtil.getDeviceId(context);
        // TextUtils.isEmpty is true for both null and empty text, so a missing id leaves deviceId2
        // null instead of hashing the resource text alone.
        this.deviceId2 = TextUtils.isEmpty(DeviceIdUtil.getDeviceId(context)) ?
                null :
                md5(DeviceIdUtil.getDeviceId(context) + context.getString(R.string.telvelix_free));
        // The hash is logged at debug level, and prefixing it with an empty string makes a null
        // hash appear as the text null.
        Log.d("Hashed DeviceID2 = ", "" + this.deviceId2);
        this.deviceSid = DeviceIdUtil.getDeviceSim(context);
        this.deviceSid2 = TextUtils.isEmpty(DeviceIdUtil.getDeviceSim(context)) ?
                null :
                md5(DeviceIdUtil.getDeviceSim(context) + context.getString(R.string.telvelix_free));
        Log.d("Hashed DeviceSid2 = ", "" + this.deviceSid2);
        this.phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
    }

    /**
     * Works like the single-argument constructor except that the SIM id comes from simCardId. An
     * empty or null simCardId leaves deviceSid2 null.
     */
    public DeviceIdAuthRequest(final Context context, final String simCardId) {
        super(OAuthToken.class);
        this.deviceId = DeviceIdUtil.getDeviceId(context);
        this.deviceId2 = TextUtils.isEmpty(DeviceIdUtil.getDeviceId(context)) ?
                null :
                md5(DeviceIdUtil.getDeviceId(context) + context.getString(R.string.telvelix_free));
        Log.d("Hashed DeviceID2 = ", "" + this.deviceId2);
        this.deviceSid = simCardId;
        this.deviceSid2 = TextUtils.isEmpty(simCardId) ?
                null :
                md5(simCardId + context.getString(R.string.telvelix_free));
        Log.d("Hashed DeviceSid2 = ", "" + this.deviceSid2);
        this.phoneRadioType = DeviceIdUtil.getDevicePhoneType(context);
    }

    @Override
    public Call<OAuthToken> loadData() {
        // The hashed ids may be null here when their raw ids were empty.
        return getService().authWithDeviceId(getAuthHeaderValue(), deviceId, deviceId2, deviceSid, deviceSid2, phoneRadioType, GrantType.device_meid_only);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSid() {
        return deviceSid;
    }

    public String getDeviceId2() {
        return deviceId2;
    }

    public String getDeviceSid2() {
        return deviceSid2;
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
        DeviceIdAuthRequest that = (DeviceIdAuthRequest) o;
        return Objects.equal(deviceId, that.deviceId) &&
                Objects.equal(deviceSid, that.deviceSid) &&
                Objects.equal(phoneRadioType, that.phoneRadioType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId, deviceSid, phoneRadioType);
    }

    /**
     * Returns the lowercase hex of the MD5 digest of s in the platform default charset, 32
     * characters long. It returns an empty string when MD5 is unavailable.
     */
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String, two lowercase digits per byte
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0x100 bit pads each byte to three hex digits, and substring keeps the last
                // two. For example, 0xF3 becomes 1f3, kept as f3.
                hexString.append(Integer.toHexString(messageDigest[i] & 0xFF | 0x100).substring(1, 3));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
