/*
 * Builds the activation landing URL and opens it through AndroidUtil.OpenUrl, then closes the
 * activity at once. The URL carries fixed tracking query parameters and the app id version, plus a
 * macId taken from the SIM or the device when phone-state permission is granted. The URL is passed
 * through UrlCentral.rewrite before opening, and a visit is reported to RemoteReporting. A WebView
 * is also set up with its cache and cookies wiped and a client that answers HTTP auth challenges.
 * The inner AccountWebAppInterface lets page JavaScript close the activity, or reload a page with
 * the stored access token appended, first requesting a SIP config when no token is stored yet.
 */
package com.fp2.librarydomain.Activation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fp2.librarydomain.Utilites.AndroidPermission;
import com.fp2.librarydomain.Utilites.AndroidUtil;
import com.fp2.librarydomain.Utilites.UrlCentral;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.aclApiFoundation.BaseRequestListener;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.acl2.model.PhoneRadioType;
import com.telvelix.acl2.model.SipConfig;
import com.telvelix.acl2.requests.SipConfigRequest;
import com.telvelix.acl2.util.DeviceIdUtil;
import com.telvelix.acl2.util.reporting.RemoteReporting;
import com.telvelix.myfreedompop.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AccountActivationActivity extends AppCompatActivity {

    private static final String ACTIVATE_LANDING = "activate";
    private static final String TRACKING_PARAMS = "&utm_source=MyFP&utm_medium=Android&utm_campaign=mobileactivate&utm_term=Activate_SIM";
    private static final String PATH_ACTIVATE_LANDING = "/activate";

    /**
     * Looked up in onCreate; reloadUrlWithToken later loads pages into it.
     */
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_blank);
        // Must be assigned before initializeBrowser, which dereferences mWebView straight away.
        mWebView = (WebView) this.findViewById(R.id.webView);
        initializeBrowser();

        Uri.Builder urlBuilder = new Uri.Builder();
        String myfpVersion = new AclApiService().getAppIdVersion(this);

        // Uri.Builder encodes each query value, so appIdVersion and macId are escaped wherever
        // they are appended below.
        urlBuilder.scheme(getApplicationContext().getString(R.string.PROTOCOL)).authority(getApplicationContext().getString(R.string.WEB_URL))
                .appendPath(ACTIVATE_LANDING)
                .appendQueryParameter("utm_source", "MyFP")
                .appendQueryParameter("utm_medium", "Android")
                .appendQueryParameter("utm_campaign", "mobileactivate")
                .appendQueryParameter("utm_term","Activate_SIM")
                .appendQueryParameter("appIdVersion",myfpVersion);

        // With the permission denied, no macId parameter is added at all.
        boolean grantedPermissionReadPhoneState = ContextCompat.checkSelfPermission(this, AndroidPermission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if(grantedPermissionReadPhoneState){
            // API 22 and up read identifiers per active subscription.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(this);
                List<SubscriptionInfo> info = subscriptionManager.getActiveSubscriptionInfoList();
                // Two or more SIMs give no macId; exactly one gives its ICCID; a null or empty
                // list falls back to the device id.
                if (info != null && info.size() > 1) {
                    // several active SIMs: no macId is sent
                } else if (info != null && info.size() == 1) {
                    urlBuilder.appendQueryParameter("macId", info.get(0).getIccId());
                } else {
                    urlBuilder.appendQueryParameter("macId", DeviceIdUtil.getDeviceId(this));
                }
            } else {
                // Before API 22, CDMA phones send the device id and GSM phones send the SIM value;
                // any other radio type sends no macId.
                if(DeviceIdUtil.getDevicePhoneType(this) == PhoneRadioType.PHONE_TYPE_CDMA){
                    urlBuilder.appendQueryParameter("macId", DeviceIdUtil.getDeviceId(this));
                }
                else if(DeviceIdUtil.getDevicePhoneType(this) == PhoneRadioType.PHONE_TYPE_GSM){
                    urlBuilder.appendQueryParameter("macId", DeviceIdUtil.getDeviceSim(this));
                }
            }
        }

        mWebView.setWebChromeClient(new WebChromeClient());
        // Replaces any WebViewClient set earlier; progressDialog is held per client instance.
        mWebView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog = null;

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Every HTTP auth challenge, whatever the host or realm, is answered with the
                // credentials stored in string resources.
                handler.proceed(getString(R.string.SITE_USERNAME), getString(R.string.SITE_PASSWORD));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of passing it
                // to another app.
                return false;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);

        // Rewriting runs on the complete URL, so it sees all parameters appended above.
        String finalUrl = UrlCentral.rewrite(urlBuilder.build().toString());

        Log.i("myfp", String.format("Loading url => %s", finalUrl));
        RemoteReporting.singleton().report(this, "activate_btn_visited");
        // A failure to open the URL is only printed; the activity still finishes below.
        try {
            AndroidUtil.OpenUrl(this, finalUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs unconditionally, so the activity closes as soon as the URL has been handed off.
        finish();
    }


    /**
     * Common exit point, called from onBackPressed and from both JavaScript bridge methods.
     */
    public void finishThis() {
        Log.i("myfp", "Activation finished; clear and restart app.");

        finish();
    }

    /**
     * Returns false without loading when no token is stored, since TextUtils.isEmpty counts null
     * as empty. Otherwise it joins with & when the URL already has a query: "/pick?x=1" becomes
     * "/pick?x=1&accessToken=T&stop=true", and "/pick" becomes "/pick?accessToken=T&stop=true".
     * The token is inserted without encoding.
     */
    private boolean reloadUrlWithToken(String url) {
        SharedPreferencesAuthTokenStorage accessTokenStorage = new SharedPreferencesAuthTokenStorage(this);
        String accessToken = accessTokenStorage.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            String authUrl;
            if (url.contains("?")) {
                authUrl = String.format("%s&accessToken=%s&stop=true", url, accessToken);
            } else {
                authUrl = String.format("%s?accessToken=%s&stop=true", url, accessToken);
            }
            // Logs the URL as passed in, not authUrl, so the token itself is not written to the
            // log.
            Log.i("myfp", String.format("Loading URL => %s", url));
            mWebView.loadUrl(authUrl);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; finishThis then logs and calls finish.
        super.onBackPressed();
        finishThis();
    }

    /**
     * Clears the cache, history and all cookies before enabling app cache, database and DOM
     * storage, so each visit starts without earlier session data.
     */
    private void initializeBrowser(){
        Log.i("myfp", "Initializing browser...");
        mWebView.clearCache(true);
        mWebView.clearHistory();

        // Cookie removal is wrapped in a start and stop of the sync manager.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieSyncManager.stopSync();

        // History is cleared a second time after the cookie reset.
        mWebView.clearHistory();
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
    }


    public class AccountWebAppInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        AccountWebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void finish() {
            // Reports completion before closing.
            RemoteReporting.singleton().report(AccountActivationActivity.this, "activate_btn_finished");
            finishThis();
        }

        @JavascriptInterface
        public void missingUser(String reloadUrl) {
            Log.i("myfp", "Missing user detected on choose number page, appending token and reloading page.");
            // When a token is already stored, the page reloads at once and no request is made.
            boolean reloaded = reloadUrlWithToken(reloadUrl);
            if (!reloaded) {
                Log.i("myfp", "No accessToken available to reload page, initiating request to trigger token storage.");

                // With no token, a SIP config request is sent using the current, possibly empty,
                // token and the device identifiers; its callbacks retry the reload.
                TelveLix telveLix = AclApiService.instance.getService();
                SharedPreferencesAuthTokenStorage accessTokenStorage = new SharedPreferencesAuthTokenStorage(AccountActivationActivity.this);
                SipConfigRequest sipRequest = new SipConfigRequest(AccountActivationActivity.this);

                Call<SipConfig> sipConfigCall = telveLix.sipConfig(accessTokenStorage.getAccessToken(), sipRequest.getDeviceId(), sipRequest.getDeviceSid(), sipRequest.getPhoneRadioType());
                sipConfigCall.enqueue(new BaseRequestListener<SipConfig>(AccountActivationActivity.this) {
                    @Override
                    protected void onSuccess(Call<SipConfig> call, Response<SipConfig> response) {
                        // Retries the reload once the request has succeeded; if there is still no
                        // token, the activity closes instead of waiting.
                        boolean reloaded = reloadUrlWithToken(reloadUrl);
                        if (!reloaded) {
                            finishThis();
                        }
                    }

                    @Override
                    public void onFailure(Call<SipConfig> call, Throwable t) {
                        // The base listener's failure handling runs first, then the activity
                        // closes.
                        super.onFailure(call, t);
                        finishThis();
                    }
                });
            } else {
                Log.i("myfp", "Successfully reloaded page with accessToken.");
            }
        }
    }
}
