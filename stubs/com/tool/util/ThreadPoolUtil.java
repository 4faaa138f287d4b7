/*
 * Stand-in for com.tool.util.ThreadPoolUtil of the cloud-card vendor's tool jar (not served): one shared
 * cached thread pool.
 */
package com.tool.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
