/*
 * Supplies a new IoMainScheduler transformer on each call.
 */
package com.jalrimex.microbus.sdk.http.rx;

public class SchedulerUtil {
    public static <T> IoMainScheduler<T> ioToMain() {
        return new IoMainScheduler<>();
    }
}
