/*
 * Maps a failed Retrofit response to a TelveLixException subtype. It reads "error" and
 * "error_description" from a JSON error body, picks a type by status code and then by error
 * string, and each result has a new empty Throwable as its cause.
 */
package com.telvelix.acl2.exceptions;

import com.telvelix.acl2.TelveLixException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorUtils {

    /**
     * Checked before the error string, so a 402 becomes OutOfCreditException whatever its body
     * says.
     */
    private static final int PAYMENT_REQUIRED = 402;

    /**
     * Turns a failed response into the most specific TelveLixException subtype. It never returns
     * null, and any field the body lacks stays an empty string.
     */
    public static TelveLixException parseError(Response<?> response) {
        String error = "";
        String errorDescription = "";
        // The status code is always kept, even when the body cannot be read or parsed.
        int statusCode = response.code();

        try {
            // An IOException while reading the body skips the JSON step and leaves both strings
            // empty.
            JSONObject jObjError = new JSONObject(response.errorBody().string());
            if(jObjError.has("error"))
                error = jObjError.getString("error");

            if(jObjError.has("error_description"))
                errorDescription = jObjError.getString("error_description");
        } catch(JSONException e) {
            // A body that is not JSON leaves error and description empty, unless the fallback
            // below matches.
            e.printStackTrace();
            try {
                // A non-JSON 404 body means the requested attachment is missing
                if(response.message().equalsIgnoreCase("Not Found") && response.code() == 404) {
                    statusCode = 404;
                    error = "attachment_not_found";
                    errorDescription = "attachment not found on server";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        // An intermediate object that only carries the three values into the constructor of the
        // chosen subtype.
        TelveLixException fpError = new TelveLixException(new Throwable(), statusCode, error, errorDescription);

        if (response.code() == PAYMENT_REQUIRED) {
            return new OutOfCreditException(new Throwable(), fpError.getStatusCode(), fpError.getMessage(), fpError.getDescription());
        }

        // For example, a 401 response with {"error":"invalid_grant"} gives an
        // InvalidGrantException with status 401. An empty or unknown error string falls through to
        // a plain TelveLixException.
        switch (fpError.getMessage()) {
            case "invalid_grant":
                return new InvalidGrantException(new Throwable(), fpError.getStatusCode(), fpError.getMessage(), fpError.getDescription());
            case "no_active_phone_on_account":
                return new NoActivePhoneOnAccountException(new Throwable(), fpError.getStatusCode(), fpError.getMessage(), fpError.getDescription());
            case "attachment_not_found":
                return new AttachmentNotFoundException(new Throwable(), fpError.getStatusCode(), fpError.getMessage(), fpError.getDescription());
            default:
                return new TelveLixException(new Throwable(), fpError.getStatusCode(), fpError.getMessage(), fpError.getDescription());
        }
    }
}
