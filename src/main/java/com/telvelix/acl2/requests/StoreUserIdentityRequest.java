/*
 * Packs a user's name, identity document type and number, country and one or two document files
 * into multipart form parts and submits them to the identity-storage call with an access token.
 * The constructor checks every input and turns the two enums into their constant names. Each
 * getter builds a fresh request body on demand, and loadData gathers them into the service call.
 */
package com.telvelix.acl2.requests;

import android.text.TextUtils;
import android.util.Log;

import com.telvelix.acl2.model.Country;
import com.telvelix.acl2.model.IdentityType;
import com.telvelix.acl2.model.UserIdentityResponse;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

@SuppressWarnings("unused")
public class StoreUserIdentityRequest extends AuthorizedRequest<UserIdentityResponse> {

    private final String firstName;
    private final String lastName;
    private final String identityType;
    private final String identityNumber;
    private final String country;
    private final List<File> mediaFiles;

    /**
     * Rejects empty names and identity numbers, and null enums, with IllegalArgumentException; a
     * null mediaFiles list fails with NullPointerException at the isEmpty check instead.
     */
    public StoreUserIdentityRequest(
            String firstName,
            String lastName,
            IdentityType identityType,
            String identityNumber,
            Country country,
            List<File> mediaFiles) {
        super(UserIdentityResponse.class);
        Preconditions.checkArgument(!TextUtils.isEmpty(firstName), "firstName cannot be empty");
        Preconditions.checkArgument(!TextUtils.isEmpty(lastName), "lastName cannot be empty");
        Preconditions.checkArgument(identityType != null, "identityType cannot be null");
        Preconditions.checkArgument(!TextUtils.isEmpty(identityNumber), "identityNumber cannot be null");
        Preconditions.checkArgument(country != null, "country cannot be null");
        Preconditions.checkArgument(!mediaFiles.isEmpty(), "mediaFiles cannot be empty");
        this.firstName = firstName;
        this.lastName = lastName;
        // Only the enum constant name is kept, so the form field carries text such as the
        // constant's declared name rather than any display label.
        this.identityType = identityType.name();
        this.identityNumber = identityNumber;
        this.country = country.name();
        for (File file : mediaFiles) {
            Log.i("ACL.SUIDR", String.format("file named => %s", file.getName()));
        }
        // The caller's list is stored without copying, so later changes to it alter what is
        // uploaded and what equals compares.
        this.mediaFiles = mediaFiles;
    }


    @Override
    public Call<UserIdentityResponse> loadData(String token) {
        // The first file part is always sent; a second is passed only when the list holds exactly
        // two files, otherwise null. With one file the call gets (file1, null), and with three
        // files only file1 is sent. getFiles rebuilds every part on each call, so two files build
        // the parts twice.
        return getService().storeUserIdentity(
                token,
                getFirstName(),
                getLastName(),
                getIdentityType(),
                getIdentityNumber(),
                getCountry(),
                getFiles().get(0),
                mediaFiles.size() == 2 ? getFiles().get(1) : null
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StoreUserIdentityRequest that = (StoreUserIdentityRequest) o;
        return  Objects.equal(firstName, that.firstName) &&
                Objects.equal(lastName, that.lastName) &&
                Objects.equal(identityType, that.identityType) &&
                Objects.equal(identityNumber, that.identityNumber) &&
                Objects.equal(country, that.country) &&
                Objects.equal(mediaFiles, that.mediaFiles);
    }

    @Override
    public int hashCode() {
        // The hash is built from a subset of the fields that equals compares, so objects that are
        // equal still share a hash.
        return Objects.hashCode(firstName, lastName, identityType, country, mediaFiles);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("firstName", firstName)
                .add("lastName", lastName)
                .add("identityType", identityType)
                .add("identityNumber", identityNumber)
                .add("country", country)
                .add("mediaFile", mediaFiles)
                .toString();
    }

    /**
     * Each text field becomes a new request body typed multipart/form-data; nothing is cached
     * between calls.
     */
    public RequestBody getFirstName() {
        return RequestBody.create(MediaType.parse("multipart/form-data"), firstName);
    }

    public RequestBody getLastName() {
        return RequestBody.create(MediaType.parse("multipart/form-data"), lastName);
    }

    public RequestBody getIdentityType() {
        return RequestBody.create(MediaType.parse("multipart/form-data"), identityType);
    }

    public RequestBody getIdentityNumber() {
        return RequestBody.create(MediaType.parse("multipart/form-data"), identityNumber);
    }

    public RequestBody getCountry() {
        return RequestBody.create(MediaType.parse("multipart/form-data"), country);
    }

    /**
     * Builds one form part per file, in list order, using the file's own name as the upload
     * filename. A third file would get the part name "file3".
     */
    public List<MultipartBody.Part> getFiles() {
        List<MultipartBody.Part> files = new ArrayList<>();
        for (File file : mediaFiles) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Parts are named in list order: "file1", "file2".
            files.add(MultipartBody.Part.createFormData("file" + (files.size() + 1), file.getName(), fileBody));
        }
        return files;
    }
}
