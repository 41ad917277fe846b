/*
 * Single dispatcher that runs tasks on a five-thread pool and tracks them by ID so they can be
 * cancelled or stopped. While it is locked, dispatchTask parks tasks in a waiting list instead of
 * running them. executeAllTaskQueues clears the lock and runs the parked tasks in order of
 * arrival. The running map is concurrent and is used without the object lock, while the waiting
 * list and the locked flag are touched only inside blocks synchronized on this.
 */
package com.huawei.mjet.task.dispatch;

import android.content.Context;

import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.task.thread.MPThreadPool;
import com.huawei.mjet.utility.LogTools;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 任务分发器（单例）：在线程池中执行任务，记录运行中的任务以便取消；
 * 加锁期间（如等待登录）提交的任务进入队列，解锁后由 {@link #executeAllTaskQueues()} 执行。
 */
public class MPDispatcher {

    private static final String LOG_TAG = MPDispatcher.class.getSimpleName();

    private static final int POOL_SIZE = 5;

    private static MPDispatcher instance;

    private final MPThreadPool threadPool = new MPThreadPool(POOL_SIZE);

    private final Map<Integer, MPTask> runningTasks = new ConcurrentHashMap<Integer, MPTask>();

    private final LinkedList<MPTask> waitingTasks = new LinkedList<MPTask>();

    private boolean locked = false;

    private MPDispatcher() {
    }

    /**
     * The context argument is not used; the first call creates the instance.
     */
    public static synchronized MPDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new MPDispatcher();
        }
        return instance;
    }

    /**
     * 加锁：之后提交的任务排队等待
     */
    public synchronized void lock() {
        locked = true;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    /**
     * 分发任务：加锁时排队，否则立即执行
     */
    public void dispatchTask(MPTask task) {
        // Only the check and the queueing hold the lock; execute runs outside it, so starting a
        // task does not hold the dispatcher lock.
        synchronized (this) {
            if (locked) {
                LogTools.d(LOG_TAG, "[Method:dispatchTask] queued task " + task.getTaskID());
                waitingTasks.add(task);
                return;
            }
        }
        execute(task);
    }

    /**
     * 解锁并执行所有排队的任务
     */
    public void executeAllTaskQueues() {
        LinkedList<MPTask> tasks;
        synchronized (this) {
            locked = false;
            // The queue is copied and cleared under the lock, then run outside it, so tasks
            // dispatched meanwhile go straight to execute instead of joining this batch.
            tasks = new LinkedList<MPTask>(waitingTasks);
            waitingTasks.clear();
        }
        for (MPTask task : tasks) {
            execute(task);
        }
    }

    /**
     * 取消任务（运行中或排队中）
     */
    public void cancelTask(int taskID, int taskType) {
        // Removing from the running map here means a later removeTask for this ID does nothing.
        MPTask task = runningTasks.remove(taskID);
        synchronized (this) {
            for (MPTask waiting : waitingTasks) {
                if (waiting.getTaskID() == taskID) {
                    task = waiting;
                }
            }
            if (task != null) {
                waitingTasks.remove(task);
            }
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 停止运行中的任务（任务保留已完成的部分）
     */
    public void stopTask(int taskID, int taskType) {
        MPTask task = runningTasks.remove(taskID);
        if (task != null) {
            task.stop();
        }
    }

    /**
     * 停止某类型的全部运行中任务，并丢弃该类型排队中的任务
     */
    public void stopTaskQueue(int taskType) {
        // Iterating the values of a ConcurrentHashMap while removing entries does not throw
        // ConcurrentModificationException.
        for (MPTask task : runningTasks.values()) {
            if (task.getType() == taskType) {
                runningTasks.remove(task.getTaskID());
                task.stop();
            }
        }
        synchronized (this) {
            java.util.Iterator<MPTask> iterator = waitingTasks.iterator();
            while (iterator.hasNext()) {
                // Queued tasks of the type are only dropped from the list, not stopped, because
                // this dispatcher has not executed them yet.
                if (iterator.next().getType() == taskType) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 取消全部运行中与排队中的任务（如注销时）
     */
    public void cancelAllTasks() {
        // Running tasks are snapshotted and cleared before the queue is drained, and every
        // collected task is cancelled after the lock is released.
        LinkedList<MPTask> tasks = new LinkedList<MPTask>(runningTasks.values());
        runningTasks.clear();
        synchronized (this) {
            tasks.addAll(waitingTasks);
            waitingTasks.clear();
        }
        for (MPTask task : tasks) {
            task.cancel();
        }
    }

    private void execute(MPTask task) {
        // Registered before executeTask, so a cancel that arrives as soon as the task starts can
        // find it.
        runningTasks.put(task.getTaskID(), task);
        task.executeTask(threadPool);
    }

    /**
     * 任务结束后移出运行表
     */
    public void removeTask(int taskID) {
        // Does nothing for an ID that cancel or stop already removed.
        runningTasks.remove(taskID);
    }
}
