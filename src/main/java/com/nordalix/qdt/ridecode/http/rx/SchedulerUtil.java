/*
 * Returns a new IoMainScheduler on each ioToMain call, typed per caller.
 */
package com.nordalix.qdt.ridecode.http.rx;

/**
 * <p>Description: 线程切换工具类
 */
public class SchedulerUtil {

    public static <T> IoMainScheduler<T> ioToMain() {
        return new IoMainScheduler<>();
    }

}
