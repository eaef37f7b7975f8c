/*
 * Fetches account information using the caller's token and a GUID, with the same fixed false and 0
 * leading arguments. The no-argument constructor leaves the GUID null, and that null is sent.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.AccountInfo;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;

import retrofit2.Call;

public class PhoneAccountInfoRequestV2 extends AuthorizedRequest<AccountInfo> {

    private String GUID;

    public PhoneAccountInfoRequestV2(){
        super(AccountInfo.class);

    }

    public PhoneAccountInfoRequestV2(Context context, String guid){
        super(AccountInfo.class);
        GUID = guid;
    }

    @Override
    public Call<AccountInfo> loadData(String token) {
        return getService().getPhoneAccountInfoV2(false, 0, token, GUID);
    }

    public String getGUID() {
        return GUID;
    }
}
