/*
 * Static factory that returns a new IoMainScheduler typed to the caller's element type.
 */
package com.nordalix.bustravel.sdk.http.rx;

public class SchedulerUtil{
    public static <T> IoMainScheduler<T> ioToMain() {
        return new IoMainScheduler<T>();
    }
}
