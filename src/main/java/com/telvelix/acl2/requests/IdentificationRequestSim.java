/*
 * Wraps an identification call keyed by two SIM ICCIDs, which are sent as given with no token.
 * Equality and hashing use both values in order, so a request with sim1 and sim2 swapped is not
 * equal to the original.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.PhoneSimIdentification;
import com.telvelix.acl2.requests.auth.TelveLixRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class IdentificationRequestSim extends TelveLixRequest<PhoneSimIdentification> {

    private final String iccid1;
    private final String iccid2;


    /**
     * Neither value is checked. A null ICCID is stored and forwarded unchanged to identifySim.
     */
    public IdentificationRequestSim(Context context, String sim1, String sim2) {
        super(PhoneSimIdentification.class);
        iccid1 = sim1;
        iccid2 = sim2;
    }
    @Override
    public Call<PhoneSimIdentification> loadDataFromNetwork() {
        // iccid1 always goes first and iccid2 second, matching the constructor's sim1 and sim2.
        return getService().identifySim(iccid1, iccid2);
    }

    public String getIccid1() {return iccid1;}

    public String getIccid2() {return iccid2;}

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("iccid1", iccid1)
                .add("iccid2", iccid2)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IdentificationRequestSim that = (IdentificationRequestSim) o;
        return Objects.equal(iccid1, that.iccid1) &&
                Objects.equal(iccid2, that.iccid2);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(iccid1, iccid2);
    }
}
