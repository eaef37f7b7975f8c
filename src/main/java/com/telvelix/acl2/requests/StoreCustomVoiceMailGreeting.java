/*
 * Uploads a custom voicemail greeting string through an authorized multipart call to the service's
 * storeCustomVmGreeting. The constructor refuses a null or empty greeting. Each time loadData
 * runs, it wraps the stored text in a fresh multipart/form-data body.
 */
package com.telvelix.acl2.requests;

import android.text.TextUtils;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class StoreCustomVoiceMailGreeting extends
		AuthorizedRequest<Void> {
	private final String vmgreeting;

	public StoreCustomVoiceMailGreeting(String vmgreeting) {
		super(Void.class);
		// TextUtils.isEmpty is true for both null and "", so either one throws
		// IllegalArgumentException here.
		Preconditions.checkArgument(!TextUtils.isEmpty(vmgreeting), "vmgreeting cannot be empty");
		this.vmgreeting = vmgreeting;
	}

	@Override
	public Call<Void> loadData(String token) {
		return getService().storeCustomVmGreeting(token, getVmgreeting());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		StoreCustomVoiceMailGreeting that = (StoreCustomVoiceMailGreeting) o;
		return Objects.equal(vmgreeting, that.vmgreeting);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(vmgreeting);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("vmgreeting", vmgreeting)
				.toString();
	}

	/**
	 * Builds a new RequestBody from the stored text on every call, with the content type
	 * multipart/form-data.
	 */
	public RequestBody getVmgreeting() {
		return RequestBody.create(MediaType.parse("multipart/form-data"), this.vmgreeting);
	}
}
