package com.telvelix.acl2.util.reporting;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide fan-out: every call is handed to each registered reporter, in registration order.
 * A reporter that throws is logged and skipped, so the others still get the call.
 */
public class RemoteReporting {

    private static final String TAG = "ACL.RemoteReporting";
    private static final RemoteReporting INSTANCE = new RemoteReporting();

    private final Map<String, RemoteReportingInterface> reporters = new LinkedHashMap<>();

    private RemoteReporting() {
    }

    public static RemoteReporting singleton() {
        return INSTANCE;
    }

    /**
     * Registers a reporter under a name; a reporter already registered under it is replaced.
     */
    public synchronized void addReporter(String name, RemoteReportingInterface reporter) {
        if (reporter == null) {
            reporters.remove(name);
        } else {
            reporters.put(name, reporter);
        }
    }

    public void report(Context context, String tag) {
        Log.d(TAG, "event: " + tag);
        for (RemoteReportingInterface r : snapshot()) {
            try {
                r.reportEvent(context, tag);
            } catch (RuntimeException e) {
                Log.w(TAG, "reporter failed on event " + tag, e);
            }
        }
    }

    public void log(Context context, String message) {
        Log.i(TAG, message);
        for (RemoteReportingInterface r : snapshot()) {
            try {
                r.log(message);
            } catch (RuntimeException e) {
                Log.w(TAG, "reporter failed on log", e);
            }
        }
    }

    public void exception(Context context, Exception exception) {
        Log.w(TAG, "exception reported", exception);
        for (RemoteReportingInterface r : snapshot()) {
            try {
                r.reportException(exception);
            } catch (RuntimeException e) {
                Log.w(TAG, "reporter failed on exception", e);
            }
        }
    }

    private synchronized List<RemoteReportingInterface> snapshot() {
        return new ArrayList<>(reporters.values());
    }
}
