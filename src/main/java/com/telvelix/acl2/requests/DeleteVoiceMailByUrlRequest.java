package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;

import retrofit2.Call;

/**
 * Authorized request deleting one voicemail by URL; the URL comes before the token.
 */
public class DeleteVoiceMailByUrlRequest extends AuthorizedRequest<Void> {

    private String myUrl;
    public DeleteVoiceMailByUrlRequest(String url) {
        super(Void.class);
        myUrl = url;
    }

    @Override
    public Call<Void> loadData(String token) {
        return getService().deleteVoiceMailByUrl(myUrl, token);
    }
}
