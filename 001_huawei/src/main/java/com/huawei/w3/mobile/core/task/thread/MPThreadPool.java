/*
 * Runs Runnables on a ThreadPoolExecutor whose core size is the smaller of the CPU count and the
 * requested size, and whose maximum is the requested size, or 32 when that is zero or negative.
 * init builds the executor, execute hands work to it and destroy shuts it down. Both execute and
 * destroy first go through createExecutor, which rebuilds the executor only if it is null.
 */
package com.huawei.w3.mobile.core.task.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory is static, so every pool shares one thread-name counter; each pool has its own
 * 128-slot work queue.
 */
public class MPThreadPool {
    /**
     * 包含的CPU核心数目
     */
    private static final int CPU_COUNT;
    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
    }

    /**
     * 核心线程池大小，即保持实例化状态的线程数，默认保持的CPU数
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT;

    private static final int DEFAULT_POOL_SIZE = 32;

    /**
     * 空闲线程保持多长时间（秒）
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * Kept so createExecutor can rebuild with the same size; holds 32 after a non-positive
     * request.
     */
    private int poolSize;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MPThreadPool #" + mCount.getAndIncrement());
        }
    };

    /**
     * 同步阻塞队列，用于存储多余的任务
     */
    private final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
    private ExecutorService executor;

    public MPThreadPool(int poolSize) {
        init(poolSize);
    }

    public void init(int poolSize) {
        this.poolSize = poolSize;
        if (this.poolSize <= 0) {
            this.poolSize = DEFAULT_POOL_SIZE;
        }

        // Core never exceeds the maximum, as ThreadPoolExecutor requires. Example: with 8 CPUs,
        // poolSize 4 gives core 4 and max 4, while poolSize 0 gives core 8 and max 32.
        int num = CORE_POOL_SIZE < this.poolSize ? CORE_POOL_SIZE : this.poolSize;
        executor = new ThreadPoolExecutor(num, this.poolSize, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
                sThreadFactory);
    }

    public void execute(Runnable runnale) {
        createExecutor();
        executor.execute(runnale);
    }
    
    public void destroy() {
        createExecutor();
        executor.shutdown();
    }

    private void createExecutor() {
        if (executor == null) {
            init(poolSize);
        }
    }

}
