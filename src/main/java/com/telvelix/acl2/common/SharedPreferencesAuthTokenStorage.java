/*
 * Keeps OAuth token data in a private SharedPreferences file, one file per application package.
 * updateTokens writes all four values in one edit and stamps the time it was saved. The getters
 * read them back, and clearTokens removes or zeroes them. Expiry is stored in seconds but creation
 * time in milliseconds.
 */
package com.telvelix.acl2.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvelix.acl2.model.TokenInfo;

public class SharedPreferencesAuthTokenStorage implements AuthTokenStorage {

	private final SharedPreferences sharedPreferences;

	/**
	 * The file name is this prefix followed by the application package name, so each app that uses
	 * the library gets its own token file.
	 */
	private static final String PREFS_PREFIX = "acl-tokenStorage-";
	private static final String ACCESS_TOKEN_KEY = "accessToken";
	private static final String REFRESH_TOKEN_KEY = "refreshToken";
	private static final String TOKEN_EXPIRES_KEY = "tokenExpires";
    private static final String TOKEN_CREATED_TIME = "createdOn";

    public SharedPreferencesAuthTokenStorage(Context context) {
		sharedPreferences = context.getSharedPreferences(PREFS_PREFIX + context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
	}

	public String getAccessToken() {
		return sharedPreferences.getString(ACCESS_TOKEN_KEY, null);
	}

	public String getRefreshToken() {
		return sharedPreferences.getString(REFRESH_TOKEN_KEY, null);
	}

    public Long getTokenExpiresIn() {
		// Returns 0 when nothing has been stored or after clearTokens. The value is autoboxed, so
		// it is never null.
		return sharedPreferences.getLong(TOKEN_EXPIRES_KEY, 0);
	}

    public Long getTimeCreated() {
        // Milliseconds since the epoch, taken when updateTokens ran, or 0 if absent. Expiry in ms
        // is this plus getTokenExpiresIn()*1000, so 3600 seconds saved at T gives T+3600000.
        return sharedPreferences.getLong(TOKEN_CREATED_TIME, 0);
    }

	public void updateTokens(TokenInfo tokenInfo) {
		// A null tokenInfo leaves any stored tokens untouched instead of clearing them.
		if (tokenInfo == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(ACCESS_TOKEN_KEY, tokenInfo.getAccessToken());
		editor.putString(REFRESH_TOKEN_KEY, tokenInfo.getRefreshToken());
		editor.putLong(TOKEN_EXPIRES_KEY, tokenInfo.getExpirationSeconds());
		editor.putLong(TOKEN_CREATED_TIME, System.currentTimeMillis());
		// apply() updates the in-memory values at once and writes to disk in the background. Reads
		// right after this call see the new tokens.
		editor.apply();
	}

	public void clearTokens() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Putting a null string removes the key, so the getters fall back to their null defaults.
		editor.putString(ACCESS_TOKEN_KEY, null);
		editor.putString(REFRESH_TOKEN_KEY, null);
		editor.putLong(TOKEN_EXPIRES_KEY, 0);
        // A null string removes this key as well, so getTimeCreated returns its default of 0
        // afterwards.
        editor.putString(TOKEN_CREATED_TIME, null);
        editor.apply();
	}
}
