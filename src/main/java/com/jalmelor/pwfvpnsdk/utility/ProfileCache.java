package com.jalmelor.pwfvpnsdk.utility;

import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;

/**
 * The last profile reply, kept in memory. getProfile returns it whatever its age;
 * getCachedProfile only for ProfileRequestHelper.PROFILE_CACHE_DURATION ms after it was stored,
 * and an empty profile (null status) after that, so the caller fetches a new one. Neither returns
 * null.
 */
public final class ProfileCache {

    private static ProfileResponse sProfile = new ProfileResponse();
    private static long sStoredAt;

    private ProfileCache() {
    }

    public static synchronized void setProfile(ProfileResponse profile) {
        sProfile = profile == null ? new ProfileResponse() : profile;
        sStoredAt = System.currentTimeMillis();
    }

    public static void cacheProfile(ProfileResponse profile) {
        setProfile(profile);
    }

    public static synchronized ProfileResponse getProfile() {
        return sProfile;
    }

    public static synchronized ProfileResponse getCachedProfile() {
        if (System.currentTimeMillis() - sStoredAt < ProfileRequestHelper.PROFILE_CACHE_DURATION) {
            return sProfile;
        }
        return new ProfileResponse();
    }
}
