package com.telvelix.acl2.util;

import android.content.Context;

import com.telvelix.acl2.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the "custom" check value sent with calls the server verifies: the lower-case hex MD5 of
 * path + "?" + the parameters sorted by name as k=v joined with '&' + the app's telvelix_free
 * salt. The server recomputes it from the same fields.
 */
public class ApiVerifyGen {

    public static String generateCustomParam(Context context, String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(path == null ? "" : path).append('?');
        boolean first = true;
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        sb.append(context.getString(R.string.telvelix_free));
        return md5Hex(sb.toString());
    }

    private static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
