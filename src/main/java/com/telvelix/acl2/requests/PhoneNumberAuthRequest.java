/*
 * Builds an authorizing request that exchanges a device phone number for an OAuth token. The
 * constructor stores the number and derives a second value: the lowercase hex MD5 of the number
 * joined with a string resource. loadData sends both values with the superclass's auth header and
 * the device_phone_number grant type. Equality, hashing and toString cover both values.
 */
package com.telvelix.acl2.requests;

import android.content.Context;
import android.text.TextUtils;

import com.telvelix.acl2.model.GrantType;
import com.telvelix.acl2.model.OAuthToken;
import com.telvelix.acl2.requests.auth.AuthorizingRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;

public class PhoneNumberAuthRequest extends AuthorizingRequest<OAuthToken> {

    private final String phoneNumber;
    private final String phoneNumber2;


    public PhoneNumberAuthRequest(Context context, String phoneNumber) {
        super(OAuthToken.class);
        this.phoneNumber = phoneNumber;
        // TextUtils.isEmpty is true for both null and zero-length input, so a missing number
        // leaves phoneNumber2 null instead of hashing the resource string alone.
        this.phoneNumber2 = TextUtils.isEmpty(phoneNumber) ? null : md5(
                phoneNumber + context.getString(com.telvelix.acl2.R.string.telvelix_free));

    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    @Override
    public Call<OAuthToken> loadData() {
        return getService().authWithDevicePhoneNumber(
                getAuthHeaderValue(),
                GrantType.device_phone_number,
                phoneNumber,
                phoneNumber2);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("phoneNumber", phoneNumber)
            .add("phoneNumber2", phoneNumber2)
            .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneNumberAuthRequest that = (PhoneNumberAuthRequest) o;
        return Objects.equal(phoneNumber, that.phoneNumber) &&
            Objects.equal(phoneNumber2, that.phoneNumber2);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(phoneNumber, phoneNumber2);
    }

    /**
     * Hashes any string passed in, despite the parameter name. The bytes come from the platform
     * default charset, so non-ASCII input can hash differently across devices.
     */
    public String md5(String phoneNumber){
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(phoneNumber.getBytes());
            byte[] digest = m.digest();
            StringBuffer result = new StringBuffer();
            for (int i=0; i<digest.length; i++) {
                // ORing with 0x100 forces three hex digits, and substring(1, 3) keeps the last
                // two, so each byte becomes exactly two zero-padded digits. For example, 0x0a
                // gives 0x10a, then "10a", then "0a". A 16-byte digest yields 32 characters.
                result.append(Integer.toHexString(0x100 | (digest[i] & 0x00ff)).substring(1, 3));
            }
            return result.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
