/*
 * Posts a LocationDto to the service's locationDto method as an authorized call with no reply
 * body. Equality, hashing and the text form all delegate to the held LocationDto, so they depend
 * on its own equals, hashCode and toString.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.LocationDto;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class SetLocationDtoRequest extends AuthorizedRequest<Void> {

	private LocationDto locationDto;

	public SetLocationDtoRequest(LocationDto locationDto) {
		super(Void.class);
		// The dto is stored as given with no null check and is passed on to the service unchanged.
		this.locationDto = locationDto;
	}

	@Override
	public Call<Void> loadData(String token) {
		return getService().locationDto(token, locationDto);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SetLocationDtoRequest that = (SetLocationDtoRequest) o;
		return Objects.equal(locationDto, that.locationDto);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(locationDto);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("locationDto", locationDto)
				.toString();
	}
}
