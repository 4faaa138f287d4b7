/*
 * Static factory returning a new IoMainScheduler for the caller's element type.
 */
package com.nordalix.valetdriving.sdk.http.rx;

public class SchedulerUtil {

    public static <T> IoMainScheduler<T> ioToMain() {
        return new IoMainScheduler<T>();
    }

}
