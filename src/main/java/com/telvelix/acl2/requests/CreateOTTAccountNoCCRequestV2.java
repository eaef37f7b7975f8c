/*
 * Builds an authorizing account-creation request that yields an OAuthTokenUserIdDto. Unlike
 * CreateOTTAccountNoCCRequest, it takes a guid from the caller rather than reading a device id.
 * The constructor derives guid2 as the MD5 hex of that guid joined with a string resource.
 * loadData passes the auth header value, email, password, guid, country code and guid2 to the
 * service in that order. Equality and hashing cover email, password, country code and guid, and
 * the string form leaves out the password and guid2.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.R;
import com.telvelix.acl2.model.OAuthTokenUserIdDto;
import com.telvelix.acl2.requests.auth.AuthorizingRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;

public class CreateOTTAccountNoCCRequestV2 extends AuthorizingRequest<OAuthTokenUserIdDto> {
    private final String email;
    private final String password;
    private final String country_code;
    private final String guid;
    private final String guid2;

    public CreateOTTAccountNoCCRequestV2(final Context context,
                                         String email,
                                         String password,
                                         final String country_code,
                                         String guid) {
        super(OAuthTokenUserIdDto.class);
        this.email = email;
        this.password = password;
        this.country_code = country_code;
        this.guid = guid;
        // A null guid is hashed as the four characters null, so guid2 is never null. It is empty
        // only when MD5 is unavailable.
        this.guid2 = md5(guid + context.getString(R.string.telvelix_free));
    }

    @Override
    public Call<OAuthTokenUserIdDto> loadData() {
        return getService().createOttAccountNoCCV2(getAuthHeaderValue(),
                                                 email,
                                                 password,
                                                 guid,
                                                 country_code,
                                                 guid2);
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

    public String getGuid() {
        return guid;
    }

    public String getGuid2() {
        return guid2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreateOTTAccountNoCCRequestV2 that = (CreateOTTAccountNoCCRequestV2) o;
        return Objects.equal(email, that.email) &&
                Objects.equal(password, that.password) &&
                Objects.equal(country_code, that.country_code) &&
                Objects.equal(guid, that.guid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(email, password, country_code, guid);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("email", email)
                .add("country_code", country_code)
                .add("guid", guid)
                .toString();
    }

    /**
     * Hashes the default-charset bytes of s and renders the 16-byte digest as 32 lowercase hex
     * digits. It returns an empty string if the MD5 algorithm cannot be found.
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
                // Masking with 0xFF turns a negative byte into 0 to 255, and the 0x100 bit keeps
                // toHexString at three digits. For example, 0x05 gives 105, which is trimmed to
                // 05.
                hexString.append(Integer.toHexString(messageDigest[i] & 0xFF | 0x100).substring(1, 3));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
