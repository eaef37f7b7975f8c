/*
 * Static helpers that read the cached profile and stored credentials to decide whether a device
 * must register or exceeds its device limit, and turn the quota label into a number. Each decision
 * reads ProfileCache and CredentialStore at call time, so a profile should be cached before these
 * checks run.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.app.core.DebugConfig;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.utility.ProfileCache;

import java.util.Locale;

public class ProfileRequestHelper {
	public static final String PROFILE_REQUEST_CACHE_KEY  = "profile";
	public static final long PROFILE_CACHE_DURATION                 = 5000L;
	public static final String PROFILE_CODE_USER_NOT_FOUND     = "0015";
	public static final String PROFILE_CODE_USER_CANCELED      = "0012";
	public static final String PROFILE_CODE_ACCOUNT_EXPIRED    = "0712";


	/**
	 * Resets by storing a new, default-constructed ProfileResponse instead of null.
	 */
	public static void cleanProfile() {
		ProfileCache.setProfile(new ProfileResponse());
	}

	/**
	 * A missing status or count, or a limit of 0, counts as not exceeded. A device not yet
	 * registered adds one to the count: with a limit of 3 and 3 existing devices, a new device
	 * gives 4 > 3 and returns true, while an already registered one gives 3 > 3 and returns false.
	 */
	public static boolean isDeviceLimitExceeded(boolean isAlreadyRegisteredDevice) {
		ProfileResponse profile = ProfileCache.getProfile();

		if (profile.getStatus() == null || profile.getUser_device_limit() == null || profile.getExisting_device_count() == null) {
			return false;
		}

		if (profile.getUser_device_limit() == 0) {
			return false;
		}

		if (isAlreadyRegisteredDevice) {
			return profile.getExisting_device_count() > profile.getUser_device_limit();
		} else {
			return (profile.getExisting_device_count() + 1) > profile.getUser_device_limit();
		}
	}

	public static boolean noCredentialsStored() {
		if (CredentialStore.getEmail() == null) return true;
		return CredentialStore.getEncryptedPassword() == null;
	}

	public static boolean isExistingAccount(ProfileResponse profileResponse) {
		// The account is considered new only when the profile check fails with
		// "user not found"; any other result means the account exists.
		return !("fail".equals(profileResponse.getStatus())
				&& PROFILE_CODE_USER_NOT_FOUND.equals(profileResponse.getCode()));
	}

	/**
	 * Short-circuits in order, so the device list is scanned only when credentials exist and the
	 * account is known.
	 */
	public static boolean needToRegister(ProfileResponse profileResponse) {
		return noCredentialsStored() || !isExistingAccount(profileResponse) || getDescriptionForThisDevice(profileResponse) == null;
	}

	/**
	 * Matches device IDs case-insensitively and returns null when none matches, which
	 * needToRegister reads as an unregistered device.
	 */
	public static ProfileResponse.Device getDescriptionForThisDevice(ProfileResponse profileResponse) {
		String devId = CredentialStore.getDeviceId();
		for (ProfileResponse.Device device : profileResponse.getDevlist()) {
			if (device.getDevId().equalsIgnoreCase(devId)) {
				return device;
			}
		}

		return null;
	}

	/**
	 * Only ASCII letters are stripped, and Float.parseFloat ignores surrounding spaces, so "12.5
	 * GB" gives 12.5; any other leftover character makes parsing fail and yields 0.
	 */
	public static float parseDataUsageValue(ProfileResponse profileResponse) {
		String stringQuotaLabel = stripNonNumericCharacters(profileResponse.getQuotalabel());
		try {
			return Float.parseFloat(stringQuotaLabel);
		} catch (Exception exception) {
			return 0;
		}
	}

	public static String formatDataUsageValue(ProfileResponse profileResponse, float profileQuota) {
		String result = String.format(Locale.US, "%.2f", profileQuota);
		if (DebugConfig.enabled) {
			Log.d("QUOTA", "profile.getQuotalabel() = " + profileResponse.getQuotalabel());
			Log.d("QUOTA", "after = " + result);
		}

		return result;
	}

	public static String stripNonNumericCharacters(String s) {
		return s.replaceAll("[a-zA-Z]", "");
	}

}
