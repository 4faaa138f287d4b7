/*
 * Hands out a new IoMainScheduler, typed to the caller's element type, on each call.
 */
package com.nordalix.feedback.sdk.http.rx;

public class SchedulerUtil {

    public static <T> IoMainScheduler<T> ioToMain() {
        return new IoMainScheduler<T>();
    }




}
