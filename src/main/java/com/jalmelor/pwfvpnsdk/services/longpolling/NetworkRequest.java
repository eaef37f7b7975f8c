/*
 * Fetches a URL with a plain HttpURLConnection and parses the whole reply body with Gson into the
 * response type given at construction.
 */
package com.jalmelor.pwfvpnsdk.services.longpolling;

import com.google.gson.Gson;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

@Deprecated
public class NetworkRequest<T extends BaseResponse> {

    /**
     * Milliseconds, applied to both the connect and the read timeout, so 60 seconds each.
     */
    private static final int TIMEOUT = 60000;

    private final OkHttpClient okHttpClient;

    private final Gson gson;

    /**
     * Target type for Gson, which lets a generic type such as a parameterized response be parsed.
     */
    private final Type typeOfResponse;

    public NetworkRequest(Type typeOfResponse) {
        this.typeOfResponse = typeOfResponse;
        gson = new Gson();
        okHttpClient = new OkHttpClient();
    }

    /**
     * Returns the parsed response, or null on any IOException, including timeouts and error
     * statuses raised by getInputStream; Gson errors from a malformed body are not caught here.
     * The connection is disconnected in finally once it has been opened.
     */
    public T execute(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so a redirect reply is not chased to its target.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);

            String body = IOUtils.toString(connection.getInputStream());

            return gson.fromJson(body, typeOfResponse);

        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
