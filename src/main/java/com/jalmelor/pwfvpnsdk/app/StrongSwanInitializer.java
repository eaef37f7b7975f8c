package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import org.strongswan.android.logic.StrongSwanApplication;

/**
 * Prepares the strongSwan part of the SDK: its classes reach the application context through
 * StrongSwanApplication.
 */
public final class StrongSwanInitializer {

    private StrongSwanInitializer() {
    }

    public static void initialize(Context context) {
        StrongSwanApplication.setContext(context.getApplicationContext());
    }
}
