/*
 * Configures the API client service: it supplies the server host, app identifier, client id and
 * client secret from application resources and the current app type, and wraps the running service
 * in a binder for clients. Requests that arrive without a context fall back to the application
 * context before reaching the base class. The bind, rebind and unbind callbacks track in isBound
 * whether a client is attached.
 */
package com.fp2.librarydomain.aclApiFoundation;

import com.fp2.librarydomain.Utilites.UrlCentral;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fp2.AppDomain.FpApplication;
import com.telvelix.acl2.BaseTelveLixApiService;
import com.telvelix.acl2.TelveLix;
import com.telvelix.acl2.util.DeviceIdUtil;
import com.telvelix.myfreedompop.R;

import okhttp3.Cache;

/**
 * Service that builds the API client; every client that binds receives the static binder created
 * in onCreate around the running service.
 */
public class AclApiService extends BaseTelveLixApiService {
    public static AclApiService instance = new AclApiService();
    public static TelveLixServiceBinder mTelveLixServiceBinder;
    private boolean isBound;


    @Override
    public void onCreate() {
        super.onCreate();
        // Recreated on each onCreate around the service that the system created and attached, so
        // onBind hands out that one, not the hand-built static instance.
        mTelveLixServiceBinder = new TelveLixServiceBinder(this);
    }

    @Override
    public Cache getCache() {
        return super.getCache();
    }

    public TelveLix getService() {
        // Passes the application context to the base lookup rather than this service instance.
        return super.getService(FpApplication.getAppContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }



    @Override
    protected String getVersionPrefix() {
        return FpApplication.getAppContext().getString(R.string.app_identifier);
    }

    @Override
    protected String getAppName() {
        return FpApplication.getAppContext().getString(R.string.client_id);
    }

    @Override
    protected String getAppSecret() {
        return FpApplication.getAppContext().getString(R.string.client_secret);
    }

    @Override
    protected String getServerUrl() {
        // The host is chosen by app type: OXXO and MYFPMX each get their own host and every other
        // type gets the default. Each choice passes through UrlCentral.rewrite before it is
        // returned.
        if (FpApplication.appType.equals(FpApplication.AppType.OXXO))
            return UrlCentral.rewrite("https://api.oxxocel.com");

        if (FpApplication.appType.equals(FpApplication.AppType.MYFPMX))
            return UrlCentral.rewrite("https://api.telvelix.mx");

        return UrlCentral.rewrite("https://api.telvelix.com");
    }


    // Falls back to the application context when no requesting context is given
    @Override
    public void addRequest(Object request, Context requestingContext) {
        Context context = requestingContext;
        if (context == null) {
            context = FpApplication.getAppContext();
        }

        super.addRequest(request, context);
    }



    @Override
    public IBinder onBind(Intent intent) {
        isBound = true;
        // Every bind returns the same static binder. Through it a client reaches this service via
        // getTelveLixApiService.
        return this.mTelveLixServiceBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        isBound = true;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBound = false;
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again after all clients have unbound.
        return true;
    }


    public String getAppIdVersion(Context ctx) {
        // Prefix and version name are joined with no separator, so a prefix "abc-" and version
        // "2.1" give "abc-2.1".
        return getVersionPrefix() + DeviceIdUtil.getAppVersionName(ctx);
    }

    public static class TelveLixServiceBinder extends Binder {

        private final AclApiService telveLixApiService;

        public TelveLixServiceBinder(AclApiService telveLixApiService){
            this.telveLixApiService = telveLixApiService;
        }

        public AclApiService getTelveLixApiService(){
            return telveLixApiService;
        }
    }
}
