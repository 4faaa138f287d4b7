/*
 * Returns a new IoMainScheduler for element type T on each call.
 */
package com.nordalix.adclean.sdk.http.rx;

public class SchedulerUtil {
    public static <T> IoMainScheduler<T> ioToMain() {
        return new IoMainScheduler<T>();
    }

}
