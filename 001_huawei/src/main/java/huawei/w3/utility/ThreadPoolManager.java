/*
 * Single process-wide cached thread pool. The static instance is created when the class loads, and
 * addTask hands each runnable to the pool, which reuses idle threads and creates new ones with no
 * upper limit.
 */
package huawei.w3.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 *
 */
public class ThreadPoolManager {

    private ExecutorService threadPool;

    private static final ThreadPoolManager manager = new ThreadPoolManager();

    private ThreadPoolManager() {
        threadPool = Executors.newCachedThreadPool();
    }

    public static ThreadPoolManager getInstance() {
        return manager;
    }

    public void addTask(Runnable runable) {
        threadPool.execute(runable);
    }

}
