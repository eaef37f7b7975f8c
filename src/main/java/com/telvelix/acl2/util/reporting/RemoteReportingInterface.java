package com.telvelix.acl2.util.reporting;

import android.content.Context;
import android.os.Bundle;

/**
 * A destination for events, logs and exceptions (analytics, crash reporting).
 */
public interface RemoteReportingInterface {

    void reportEvent(Context context, String tag);

    void reportEvent(Context context, String tag, Bundle extras);

    void reportException(Exception exception);

    void log(String message);

    void log(int priority, String tag, String message);
}
