package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;

import retrofit2.Call;

/**
 * Authorized request deleting a voicemail by recording sid and file id, both passed before the
 * token.
 */
public class DeleteVoiceMailWithId extends AuthorizedRequest<Void> {

    private String recordingSid;
    private String fileId;

    public DeleteVoiceMailWithId(String sid, String filename) {
        super(Void.class);
        recordingSid = sid;
        fileId = filename;
    }

    @Override
    public Call<Void> loadData(String token) {
        return getService().deleteVoiceMailByRecordingSid(recordingSid, fileId, token);
    }
}
