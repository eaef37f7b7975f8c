/*
 * Builds an authorized multipart call that sends one text message, optionally with a media file,
 * to one or more phone numbers. Every constructor leads into the collection form. That form
 * rejects a null or empty number list, turns a null message into an empty string and wraps any
 * file as a form part up front. Each time loadData runs, it turns the numbers and message into
 * multipart bodies and hands them, with the file part, to the service's sendSms.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.SendSmsResponse;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.Collection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SendSmsRequest extends AuthorizedRequest<SendSmsResponse> {

	private final String message;
	private final MultipartBody.Part mediaFile;
	private final Collection<String> numbers;

	public SendSmsRequest(String number, String message) {
		// Passes a null file, which getMediaFile turns into a null part.
		this(number, message, null);
	}

	public SendSmsRequest(String number, String message, File mediaFile) {
		// Wraps the single number in a one-element list, so a null number still passes the
		// non-empty check.
		this(Lists.newArrayList(number), message, mediaFile);
	}

	public SendSmsRequest(Collection<String> numbers, String message) {
		this(numbers, message, null);
	}

	public SendSmsRequest(Collection<String> numbers, String message, File mediaFile) {
		super(SendSmsResponse.class);
		// Throws IllegalArgumentException for a null or empty collection before any field is set.
		Preconditions.checkArgument(numbers != null && !numbers.isEmpty(),
				"You have to provide phone numbers");
		this.message = Strings.nullToEmpty(message);
		this.mediaFile = getMediaFile(mediaFile);
		this.numbers = numbers;
	}

	@Override
	public Call<SendSmsResponse> loadData(String token) {
		return getService().sendSms(token, getNumbers(), getMessage(), mediaFile);
	}

	/**
	 * Returns null for a null file. Otherwise the file becomes a form part named "media_file" that
	 * carries the file's own name and the content type multipart/form-data.
	 */
	public MultipartBody.Part getMediaFile(File mediaFile) {
		MultipartBody.Part part = null;
		if (mediaFile != null) {
			RequestBody requestFile =
					RequestBody.create(MediaType.parse("multipart/form-data"), mediaFile);
			part = MultipartBody.Part.createFormData("media_file", mediaFile.getName(), requestFile);
		}
		return part;
	}

	public RequestBody getMessage() {
		return RequestBody.create(MediaType.parse("multipart/form-data"), this.message);
	}

	public RequestBody getNumbers() {
		// Joins the numbers with commas, so ["555", "777"] becomes "555,777". Guava's Joiner
		// throws NullPointerException if any element is null.
		return RequestBody.create(MediaType.parse("multipart/form-data"), Joiner.on(",").join(this.numbers));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SendSmsRequest that = (SendSmsRequest) o;
		return Objects.equal(message, that.message) &&
				Objects.equal(mediaFile, that.mediaFile) &&
				Objects.equal(numbers, that.numbers);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(message, mediaFile, numbers);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("message", message)
				.add("mediaFile", mediaFile)
				.add("numbers", numbers)
				.toString();
	}
}
