/*
 * Blocking HTTP helpers that return a Response holding the status, message and body. of() builds
 * an instance using the static default timeout at that moment, and the instance keeps that value
 * for both connect and read. textBodyMethod() appends name/value query pairs, passes the URL
 * through UrlCentral.rewrite(), connects, records the status and message, and reads the body only
 * on 200. Every exception is printed and swallowed, so a failed call still returns a Response with
 * whatever was set before the failure. On Android this must run off the main thread; otherwise the
 * network exception is caught here and the code stays -1.
 */
package com.fp2.librarydomain.Utilites;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {
    private static final int DEFAULT_TIMEOUT = 60000;
    private static int ourDefaultTimeout = DEFAULT_TIMEOUT;
    /**
     * The constructor overwrites this, so the value is fixed when of() creates the instance.
     */
    private int myDefaultTimeout = ourDefaultTimeout; // time in ms

    public static int getDefaultTimeout() {
        return ourDefaultTimeout;
    }

    public static void setDefaultTimeout(int defaultTimeout) {
        // Only instances created by of() after this call see the new value.
        ourDefaultTimeout = defaultTimeout;
    }

    private NetworkUtils(int timeout){
        myDefaultTimeout = timeout;
    }

    public static NetworkUtils of(){
        return new NetworkUtils(ourDefaultTimeout);
    }

    public Response textBody(String url, String... params){
        return textBodyMethod(url, "GET", params);
    }

    public Response textBodyMethod(String url, String urlMethod, String... params){
        Response response = new Response();

        if(params.length > 0){
            // A URL that already has a query gets "&" so the new pairs extend it.
            if(!url.contains("?")) {
                url = url + "?";
            } else {
                url = url + "&";
            }

            boolean param = false;

            // params alternate: name, value, name, value, ...
            for(String parameter : params){
                // Example: url "u" with ("a","1") gives "u?a=1". With ("a","1","b","2") it gives
                // "u?a=1&b=2&", because once there are more than two params every value is
                // followed by "&". With an odd count, the last name is appended without "=".
                if(!param) {
                    url = url + parameter;

                    param = !param;
                } else {
                    url = url + "=" + parameter;

                    if(params.length > 2) {
                        url = url + "&";
                    }

                    param = !param;
                }
            }
        }

        try {
            URL createUrl = new URL(UrlCentral.rewrite(url));
            // Records the URL before rewrite(), while the connection uses the rewritten one.
            response.setCreatedUrl(url);

            HttpURLConnection urlConnection = (HttpURLConnection) createUrl.openConnection();
            urlConnection.setConnectTimeout(myDefaultTimeout);
            urlConnection.setReadTimeout(myDefaultTimeout);
            urlConnection.setRequestMethod(urlMethod);
            urlConnection.connect();

            response.setResponseCode(urlConnection.getResponseCode());
            response.setMessageBody(urlConnection.getResponseMessage());

            // Only 200 reads the body; any other code, including other 2xx codes, leaves
            // responseBody null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // response data
                InputStream is = urlConnection.getInputStream();

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(is, "UTF-8"));

                String line = null;
                String result = "";
                // readLine() drops line breaks, so a multi-line body is joined into one line.
                while ((line = reader.readLine()) != null) {
                    result = result + line;
                }

                response.setResponseBody(result);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return(response);
    }

    /**
     * Fills only the response code; the body, message and createdUrl stay null.
     */
    public Response forResult(String url, String... params){
        Response response = new Response();

        url = url + "?";

        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(UrlCentral.rewrite(url)).openConnection();
            urlConnection.setConnectTimeout(myDefaultTimeout);
            urlConnection.setReadTimeout(myDefaultTimeout);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            response.setResponseCode(urlConnection.getResponseCode());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return(response);
    }

    /**
     * An inner class, so code outside NetworkUtils needs an instance to construct one.
     */
    public class Response {
        private String createdUrl = null;
        private String responseBody = null;
        private String messageBody = null;
        /**
         * -1 means no status line was received.
         */
        private int responseCode = -1;

        public Response(){

        }

        public Response(String urlBodyResponse, int responseCode){
            this.responseBody = urlBodyResponse;
            this.responseCode = responseCode;
        }


        public String getCreatedUrl() {
            return createdUrl;
        }

        public void setCreatedUrl(String createdUrl) {
            this.createdUrl = createdUrl;
        }

        public String getResponseBody() {
            return responseBody;
        }

        public void setResponseBody(String responseBody) {
            this.responseBody = responseBody;
        }

        /**
         * Returns null when there is no body (no 200, or the request failed) or it is not valid
         * JSON.
         */
        public JSONObject getJSONObject(){
            if (getResponseBody() == null) {
                return null;
            }
            try {
                return new JSONObject(getResponseBody());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public boolean isOK(){
            return (responseCode == HttpURLConnection.HTTP_OK);
        }

        /**
         * Example: a null code with response code 404 gives "-rc:404".
         */
        public String ResponseCodeStr(String code){
            if(code == null){
                code = "";
            }

            return code + "-rc:" + String.valueOf(getResponseCode());
        }

        public String getMessageBody() {
            return messageBody;
        }

        public void setMessageBody(String messageBody) {
            this.messageBody = messageBody;
        }
    }
}
