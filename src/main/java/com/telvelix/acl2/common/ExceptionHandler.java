package com.telvelix.acl2.common;

import android.content.Context;

/**
 * Offered a failed request's throwable; returns true when it has dealt with it.
 */
public interface ExceptionHandler {

    boolean handle(Context context, Throwable throwable, Throwable cause);
}
