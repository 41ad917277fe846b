/*
 * Runs Runnables on a fixed-size pool of worker threads and can stop the whole pool at once. The
 * constructor calls init to build the executor. execute and destroy first rebuild the executor
 * through createExecutor if the field is null, then submit work or call shutdownNow.
 */
package com.huawei.mjet.task.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class MPThreadPool {

    private static final int DEFAULT_POOL_SIZE = 64;

    private ExecutorService exs;

    private int poolSize;

    /**
     * 构造函数
     * 
     * @param size
     *            池大小
     */
    public MPThreadPool(int size) {
        init(size);
    }

    /**
     * 初始化
     * 
     * @param size
     *            池大小
     */
    public void init(int size) {
        poolSize = size;
        // A zero or negative size falls back to 64, so init(0) builds a 64-thread pool.
        if (poolSize <= 0) {
            poolSize = DEFAULT_POOL_SIZE;
        }

        exs = Executors.newFixedThreadPool(poolSize);
    }

    /**
     * 执行任务
     * 
     * @param executeTask
     *            任务
     */
    public void execute(Runnable executeTask) {
        createExecutor();
        exs.execute(executeTask);
    }

    /**
     * 停止线程池执行
     */
    public void destroy() {
        createExecutor();
        exs.shutdownNow();
    }

    private void createExecutor() {
        if (null == exs) {
            init(poolSize);
        }
    }

}
