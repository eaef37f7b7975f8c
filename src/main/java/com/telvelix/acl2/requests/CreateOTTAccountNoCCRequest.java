/*
 * Builds an authorizing request that creates an account from an email, password and country code
 * and yields an OAuthTokenUserIdDto. The constructor reads the device id from the Context. It then
 * derives a second serial as the MD5 hex of that id joined with a string resource. loadData sends
 * both serials, plus the auth header value, to the service. Equality and hashing use email,
 * password, country code and device serial. The string form leaves out the password and the
 * derived serial.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.R;
import com.telvelix.acl2.model.OAuthTokenUserIdDto;
import com.telvelix.acl2.requests.auth.AuthorizingRequest;
import com.telvelix.acl2.util.DeviceIdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;

public class CreateOTTAccountNoCCRequest extends AuthorizingRequest<OAuthTokenUserIdDto> {
    private final String email;
    private final String password;
    private final String country_code;
    private final String deviceSerial;
    private final String device_serial2;


    public CreateOTTAccountNoCCRequest(final Context context,
                                String email,
                                String password,
                                final String country_code) {
        super(OAuthTokenUserIdDto.class);
        this.email = email;
        this.password = password;
        this.country_code = country_code;
        this.deviceSerial = DeviceIdUtil.getDeviceId(context);
        // The resource text is appended before hashing, so one device id gives the same
        // 32-character lowercase hex value only while that resource stays the same. A null device
        // id is concatenated as the text null rather than failing.
        this.device_serial2 = md5(DeviceIdUtil.getDeviceId(context) + context.getString(R.string.telvelix_free));
    }

    @Override
    public Call<OAuthTokenUserIdDto> loadData() {
        return getService().createOttAccountNoCC(getAuthHeaderValue(),
                                                   email,
                                                   password,
                                                   deviceSerial,
                                                   country_code,
                                                   device_serial2);
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDevice_serial2() {
        return device_serial2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreateOTTAccountNoCCRequest that = (CreateOTTAccountNoCCRequest) o;
        return Objects.equal(email, that.email) &&
                Objects.equal(password, that.password) &&
                Objects.equal(country_code, that.country_code) &&
                Objects.equal(deviceSerial, that.deviceSerial);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(email, password, country_code, deviceSerial);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("email", email)
                .add("country_code", country_code)
                .add("deviceSerial", deviceSerial)
                .toString();
    }

    /**
     * Returns the MD5 digest of the bytes of s, encoded in the platform default charset, as 32
     * lowercase hex digits. It returns an empty string if the MD5 algorithm cannot be found.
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
                // OR-ing in 0x100 forces three hex digits so a leading zero survives. Byte 0x0A
                // becomes 0x10A, printed 10a and kept as 0a. Byte -1 masks to 0xFF, becomes 0x1FF
                // and is kept as ff.
                hexString.append(Integer.toHexString(messageDigest[i] & 0xFF | 0x100).substring(1, 3));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
