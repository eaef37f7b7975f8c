/*
 * Defines a login command for the centralized command system, started by a user name and password.
 * setup packs both values into a Data bundle stored under the key held in REQUIRED.SYM_KEY. When
 * the system invokes the command, sysInvokeRequested reads them back and calls login, which sends
 * a password-grant request through the shared AclApiService and reports progress through
 * setProcedureStatus. The status moves to PROGRESSING, then PENDING while the call is out, then
 * ends as FINISHED, ERROR, FAILED or INVALID depending on which callback runs. On success the
 * tokens are saved in SharedPreferencesAuthTokenStorage and also published, with the user name, to
 * DataExchangeCenter under "ACCESS_DATA".
 */
package com.fp2.librarydomain.Command;

import android.content.Context;
import android.util.Log;

import com.fp2.librarydomain.System.Syms;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.QueueStyle;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ThreadType;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedBaseCentralizedCommand;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.GrantType;
import com.telvelix.acl2.model.OAuthToken;
import com.telvelix.acl2.requests.LoginPasswordAuthRequest;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/*
*   login user
*/
public class UserLogin extends TypedBaseCentralizedCommand<UserLogin>
implements Syms.AccessUserData {
    /* required data */
    public static interface REQUIRED {
        /**
         * Keys under which setup writes the inputs; LOGIN_USER_NAME and LOGIN_PASSWORD below hold
         * the same strings, so reads in sysInvokeRequested find what setup wrote.
         */
        String USERNAMEs  = "USERNAME_S";
        String PASSWORDs  = "PASSWORD_S";
        /**
         * Key of the whole input bundle, shared by setup (write) and SYM_LOGIN (read).
         */
        String SYM_KEY    = "REQUIRED";
    }

    /* retrieved local variables */
    public static String LOGIN_USER_NAME  = REQUIRED.USERNAMEs;
    /**
     * These aliases are public static and not final, so reassigning one makes sysInvokeRequested
     * look up a key that setup never wrote.
     */
    public static String LOGIN_PASSWORD   = REQUIRED.PASSWORDs;

    public static String SYM_ACCOUNT      = "SYM_ACCOUNT";
    public static String SYM_LOGIN        = REQUIRED.SYM_KEY;

    /* setup, data wrapper */
    public static UserLogin setup(
            String userName, String pwd)
    {
        // A fresh command per call; nothing is shared between logins except the static keys.
        UserLogin centralizedCommand = new UserLogin();
        Data dataForInput = new Data();

        dataForInput.put(REQUIRED.USERNAMEs, userName); /* user name */
        dataForInput.put(REQUIRED.PASSWORDs, pwd);

        try {
            // A storage failure is only printed and the command is still returned, so the problem
            // surfaces later when sysInvokeRequested reads the input.
            centralizedCommand.genOrStoreInput(REQUIRED.SYM_KEY, dataForInput);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return centralizedCommand;
    }

    // procedure type
    @Override
    public boolean isProcedure() {
        return true;
    }

    // procedure information
    @Override
    public boolean isManager() {
        return false;
    }

    @Override
    public String getSysName() {
        // Name under which the command system knows this procedure.
        return "user_login";
    }

    @Override
    public String getErrorCode() {
        // Error code reported for this procedure.
        return "UL";
    }

    @Override /* procedure not necessary to queue */
    public QueueStyle RequestQueueStyle() {
        // Not queued, so a login request is not held behind other queued commands.
        return QueueStyle.NO_QUEUE;
    }

    @Override
    public ThreadType getProcedureNeedsThread() {
        // No separate thread is asked for; the network call below is still asynchronous because
        // Retrofit's enqueue returns at once and answers through callbacks.
        return ThreadType.NO;
    }

    @Override
    public boolean needsNetwork() {
        return true;
    }

    @Override // procedure is valid when created
    public boolean isValid() {
        // Always valid, so no input check happens before invocation; missing input fails inside
        // sysInvokeRequested instead.
        return true;
    }

    /* invoke the core procedure */
    @Override
    protected void sysInvokeRequested() {
        /*--- start procedure ---*/
        setProcedureStatus(ProcedureStatus.PROGRESSING);

        /* get data from user data */
        Data dataForInput = getData(SYM_LOGIN);
        // If a key is missing, getString throws JSONException, which the catch below only prints,
        // leaving the status at PROGRESSING.
        JSONObject inputObj = dataForInput.getJson();
        try {
            // start login
            login(inputObj.getString(LOGIN_USER_NAME), inputObj.getString(LOGIN_PASSWORD));
        } catch (Exception e){ e.printStackTrace(); }
    }//sysInvokeRequested

    /*
    * private
    */
    private void login(final String userName, final String password) {
        // Requires the helper to be an AndroidCentralizedCommandHelper; otherwise the
        // ClassCastException reaches the catch in sysInvokeRequested and the status stays
        // PROGRESSING.
        final Context context = ((AndroidCentralizedCommandHelper) getTypedHelper()).getContext();

        // PENDING marks the wait for the server; one of the callbacks below moves it on.
        setProcedureStatus(ProcedureStatus.PENDING);
        final TelveLix service = AclApiService.instance.getService();

        final LoginPasswordAuthRequest request = new LoginPasswordAuthRequest(context, userName, password);
        // The request is registered with the shared service before the call; its header value,
        // user name and password then feed the HTTP call.
        AclApiService.instance.addRequest(request, context);

        // Uses the password grant; enqueue returns immediately, so login ends before any callback
        // runs.
        service.authWithUsernameAndPassword(request.getAuthHeaderValue(), request.getUsername(), request.getPassword(), GrantType.password).enqueue(new BaseRequestListener<OAuthToken>(context) {
            @Override
            public void onResponse(Call<OAuthToken> call, Response<OAuthToken> response) {
                // Base listener handling runs first; only afterwards is the error body checked.
                super.onResponse(call, response);
                try {
                    // Retrofit gives a null errorBody for a successful response, so the
                    // NullPointerException lands in the empty catch and the status is left alone;
                    // upper-casing both sides makes the match case-insensitive, e.g. "invalid user
                    // credentials" also sets INVALID.
                    String errorBody = response.errorBody().string().toUpperCase();
                    if(errorBody.contains("Invalid user credentials".toUpperCase())) {
                        setProcedureStatus(ProcedureStatus.INVALID);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            protected void onSuccess(Call<OAuthToken> call, Response<OAuthToken> response) {
                // Tokens are persisted first, before the status returns to PROGRESSING and before
                // they are published.
                SharedPreferencesAuthTokenStorage store = new SharedPreferencesAuthTokenStorage(context);
                store.updateTokens(response.body().getTokenInfo());

                setProcedureStatus(ProcedureStatus.PROGRESSING);
                try {
                    // Any exception while publishing the tokens ends as ERROR; otherwise FINISHED.
                    processOAuthToken(response.body(), userName);
                    setProcedureStatus(ProcedureStatus.FINISHED);
                } catch(Exception e) {
                    setProcedureStatus(ProcedureStatus.ERROR);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<OAuthToken> call, Throwable t) {
                // Transport-level failure (no HTTP response): log, let the base listener handle
                // it, then mark FAILED.
                Log.d("FAILED: ",call.toString());
                super.onFailure(call, t);

                setProcedureStatus(ProcedureStatus.FAILED);
            }
        });
    }

    /**
     * Passes the access token first and the refresh token second; loginSuccessProcedure reads them
     * by position.
     */
    public void processOAuthToken(OAuthToken token, String userName) throws Exception {
        loginSuccessProcedure(userName,
            token.getAccessToken(), token.getRefreshToken());
    }

    /* store the access data: tokens[0] access token, tokens[1] refresh token */
    private void loginSuccessProcedure(String userName, String... tokens)
    throws JSONException, Exception {
        // Stores the access token, refresh token and user name as one Data entry under
        // "ACCESS_DATA", creating that entry if absent; fewer than two tokens would throw
        // ArrayIndexOutOfBoundsException.
        DataExchangeCenter.access(new DataExchangeCenterFlags().Command())
                .getOrCreate("ACCESS_DATA")
                /* wrap that info in a formatted Data */
                .set(new Data()
                    .put("M_ACCESS_TOKEN",  tokens[0])
                    .put("M_ACCESS_REFRESH", tokens[1])
                    .put("M_USER_NAME", userName));
    }//loginSuccessProcedure

    /* json keys */
    public static String JSON_ACCESS_TOKEN = "token";
    public static String JSON_REFRESH_TOKEN = "refreshToken";
}
