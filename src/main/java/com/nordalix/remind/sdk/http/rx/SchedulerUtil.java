/*
 * Factory that returns a new IoMainScheduler for the element type the caller needs.
 */
package com.nordalix.remind.sdk.http.rx;

public class SchedulerUtil {

    /**
     * 上游发射在IO线程执行，下游订阅接收在主线程执行
     */
    public static <T> IoMainScheduler<T> ioToMain() {
        return new IoMainScheduler<T>();
    }

}
