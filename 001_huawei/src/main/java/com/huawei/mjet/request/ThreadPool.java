/*
 * Runs request Runnables on one shared fixed pool of five threads. The singleton is created on the
 * first getInstance call, and that method is synchronized so only one pool is ever built.
 */
package com.huawei.mjet.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求线程池（单例）
 */
public class ThreadPool {

    private static final int POOL_SIZE = 5;

    private static ThreadPool instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    private ThreadPool() {
    }

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
