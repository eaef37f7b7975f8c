package com.fp2.librarydomain.scs.DataExchangeSystem;

import java.util.concurrent.Callable;

/*
 * @brief: Singleton regisration for any general helper processes that may need to provide boiler plate solutions across the exchanger system
 */
public class DataExchangerHelper {

    // MilliTime Lambda getter
    private static Callable<Long> ourMilliTime = null;

    // Set the millitime caller for this exchger system
    public static void setMilliTimer(Callable<Long> milliTimer) {
        ourMilliTime = milliTimer;
    }

    // Get the millitime
    public static Long getMilliTime() throws Exception {
        try{
            // With no timer set there is nothing to call, so check isMilliTime first. Exceptions
            // from the timer pass through unchanged.
            return ourMilliTime.call();
        } catch (Exception e) {
            throw e;
        }
    }

    // If there is a mill time setter
    public static boolean isMilliTime() { return ourMilliTime != null; }
}
