/*
 * Returns a new IoMainScheduler transformer for each call; ApiHelper applies it with compose
 * before retrying.
 */
package com.nordalix.buscode.driver.sdk.http.rx;

public class SchedulerUtil {

    /**
     * io线程转换为主线程
     * @param <T>
     * @return
     */
    public static <T> IoMainScheduler<T> ioToMain(){
        return new IoMainScheduler<>();
    }
}
