package huawei.w3.localapp.apply.common.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: 线程池管理类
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

    public void addTask(Runnable runnable) {
        threadPool.execute(runnable);
    }

}
