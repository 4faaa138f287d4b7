/*
 * A Thread that runs the given Runnable and adds nothing else. Callers must still call start.
 */
package com.nordalix.mybus.utils;

/**
 * 执行给定任务的线程（实时页读车辆信息、读取配置等）
 */
public class MyThread extends Thread {

    public MyThread(Runnable runnable) {
        super(runnable);
    }
}
