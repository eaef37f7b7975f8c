/*
 * Builds an authorizing request that completes email verification and yields an
 * OAuthTokenWithPhoneNumber. The constructor reads the device id from the Context and parses an
 * optional campaign referrer query into a map. It then asks ApiVerifyGen for a custom value
 * computed from the request path and a sorted map of email, device serial and verification code.
 * loadData sends the credentials, device serial, code, custom value and campaign map with the auth
 * header value. Equality and hashing skip the code and the custom value. The string form prints
 * email, device serial and the rejoined campaign map.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.OAuthTokenWithPhoneNumber;
import com.telvelix.acl2.requests.auth.AuthorizingRequest;
import com.telvelix.acl2.util.ApiVerifyGen;
import com.telvelix.acl2.util.DeviceIdUtil;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class EmailVerifyFinalizeRequest extends AuthorizingRequest<OAuthTokenWithPhoneNumber> {
    /**
     * Joins map entries as key=value pairs separated by &, and is used only by toString. Entries
     * appear in HashMap order, not in the referrer's order.
     */
    final Joiner.MapJoiner mapJoiner = Joiner.on('&').withKeyValueSeparator("=");
    private final String email;
    private final String password;
    private final String deviceSerial;
    private final String custom;
    private final String verificationCode;
    private final Map<String, String> campaignTracker;


    public EmailVerifyFinalizeRequest(final Context context,
                                      String email,
                                      String password,
                                      String verificationCode,
                                      final String... campaignReferrer) {
        super(OAuthTokenWithPhoneNumber.class);
        this.email = email;
        this.password = password;
        this.deviceSerial = DeviceIdUtil.getDeviceId(context);
        // Only the first vararg is read. With none given, the query is empty and the map is empty;
        // a null first element also yields an empty map.
        this.campaignTracker = splitQuery(campaignReferrer == null || campaignReferrer.length == 0 ? "" : campaignReferrer[0]);
        this.verificationCode = verificationCode;
        // This must run last, because generateParamMap reads email, deviceSerial and
        // verificationCode. A final field read before its assignment would still be null at this
        // point.
        this.custom = ApiVerifyGen.generateCustomParam(context, "/api/phone/email/verify/finalize", generateParamMap()); // requires fields to be set
    }

    @Override
    public Call<OAuthTokenWithPhoneNumber> loadData() {
        return getService().emailVerifyFinalize(getAuthHeaderValue(),
                                                   email,
                                                   password,
                                                   deviceSerial,
                                                   verificationCode,
                                                   custom,
                                                   campaignTracker);
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getCustom() {
        return custom;
    }

    public Map<String, String> getCampaignTracker() {
        return campaignTracker;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmailVerifyFinalizeRequest that = (EmailVerifyFinalizeRequest) o;
        return Objects.equal(email, that.email) &&
                Objects.equal(password, that.password) &&
                Objects.equal(deviceSerial, that.deviceSerial) &&
                Objects.equal(campaignTracker, that.campaignTracker);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(email, password, deviceSerial, campaignTracker);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("email", email)
                .add("deviceSerial", deviceSerial)
                .add("campaignReferrer", mapJoiner.join(campaignTracker))
                .toString();
    }

    /**
     * Splits on & and then on the first =, URL-decoding each side as UTF-8. For example,
     * a=1%202&b=x=y&c maps a to 1 2 and b to x=y, and drops c. A repeated key keeps its last
     * value.
     */
    public static Map<String, String> splitQuery(String query) {
        Map<String, String> queryPairs = new HashMap<>();
        if (query == null) {
            return queryPairs;
        }
        try {
            // An empty query splits into one empty pair, which has no = and is skipped, giving an
            // empty map.
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                // skip empty or malformed pairs without a key/value separator
                if (idx < 0) {
                    continue;
                }
                // A malformed percent escape makes URLDecoder throw IllegalArgumentException,
                // which ends the parse in the catch below.
                queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                        URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException | IllegalArgumentException uee) {
            // Java always supports UTF-8, so only a malformed escape is expected here; pairs
            // decoded before it stay in the map.
            System.out.println("COULD NOT DECODE CAMPAIGN PARAMETERS (" + uee.getClass().getSimpleName() + ")!");
        }
        return queryPairs;
    }

    private Map<String, String> generateParamMap() {
        // A TreeMap orders the entries by key, here deviceSerial, email, verificationCode, so the
        // map given to ApiVerifyGen has a fixed order.
        Map<String, String> paramMap = new TreeMap<>();
        paramMap.put("email", this.email);
        paramMap.put("deviceSerial", this.deviceSerial);
        paramMap.put("verificationCode", this.verificationCode);
        return paramMap;
    }
}
