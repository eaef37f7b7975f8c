/*
 * Single-SIM counterpart of the two-ICCID identification request. One ICCID is sent to
 * identifySimSingle with no token, and equality and hashing depend on that value alone.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.PhoneSimIdentification;
import com.telvelix.acl2.requests.auth.TelveLixRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class IdentificationRequestSimSingle extends TelveLixRequest<PhoneSimIdentification> {

    private final String iccid1;


    /**
     * sim1 is not checked. A null ICCID is stored and forwarded, and two requests holding null
     * compare equal.
     */
    public IdentificationRequestSimSingle(Context context, String sim1) {
        super(PhoneSimIdentification.class);
        iccid1 = sim1;
    }
    @Override
    public Call<PhoneSimIdentification> loadDataFromNetwork() {
        return getService().identifySimSingle(iccid1);
    }

    public String getIccid1() {return iccid1;}


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("iccid1", iccid1)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IdentificationRequestSimSingle that = (IdentificationRequestSimSingle) o;
        return Objects.equal(iccid1, that.iccid1);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(iccid1);
    }
}
