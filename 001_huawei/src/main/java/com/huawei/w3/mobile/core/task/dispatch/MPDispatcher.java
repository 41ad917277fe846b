package com.huawei.w3.mobile.core.task.dispatch;

import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.task.queue.AbsTaskQueue;
import com.huawei.w3.mobile.core.task.queue.MPTaskQueue;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches tasks to the queue of their type and controls the queues. When a queue is paused
 * because the session expired, the login lock logs in again in the background and, on success,
 * lets every queue run again; when that login fails the login manager cancels the tasks and asks
 * the user to log in.
 */
public class MPDispatcher {

    private static final String LOG_TAG = MPDispatcher.class.getSimpleName();

    private static final int DEFAULT_POOL_SIZE = 32;

    private static MPDispatcher instance;

    private final Map<Integer, MPTaskQueue> taskQueues = new ConcurrentHashMap<Integer, MPTaskQueue>();

    private final MPLock loginLock = new MPLoginLock();

    private MPDispatcher() {
    }

    public static synchronized MPDispatcher getInstance() {
        if (instance == null) {
            instance = new MPDispatcher();
        }
        return instance;
    }

    /**
     * @return the queue of the task type (created on first use)
     */
    public synchronized MPTaskQueue getTaskQueue(int taskType) {
        MPTaskQueue queue = taskQueues.get(taskType);
        if (queue == null) {
            queue = new MPTaskQueue(taskType, DEFAULT_POOL_SIZE);
            taskQueues.put(taskType, queue);
        }
        return queue;
    }

    public void dispatchAndExecuteTask(MPTask task) {
        LogTools.d(LOG_TAG, "[Method:dispatchAndExecuteTask] taskid: " + task.getTaskID() + "; type: " + task.getType());
        getTaskQueue(task.getType()).addTask(task);
    }

    public void cancelTask(int taskID, int taskType) {
        getTaskQueue(taskType).cancelTask(taskID);
    }

    public void pauseTask(int taskID, int taskType) {
        getTaskQueue(taskType).pauseTask(taskID);
    }

    public void stopTask(int taskID, int taskType) {
        getTaskQueue(taskType).stopTask(taskID);
    }

    /**
     * Stops the running tasks of the queue; tasks added later wait until
     * {@link #executeAllTaskQueues()}.
     */
    public void stopTaskQueue(int taskType) {
        MPTaskQueue queue = getTaskQueue(taskType);
        queue.setState(AbsTaskQueue.MPQueueState.STOP);
        queue.stopAllTasks();
    }

    public void cancelAllTasks() {
        for (MPTaskQueue queue : getQueues()) {
            queue.cancelAllTasks();
        }
    }

    /**
     * Lets every queue run again, starting the tasks that wait in it.
     */
    public void executeAllTaskQueues() {
        for (MPTaskQueue queue : getQueues()) {
            queue.setState(AbsTaskQueue.MPQueueState.RUNNING);
        }
    }

    /**
     * Called by a queue that was paused: renews the session unless that is already going on.
     */
    public void onQueuePaused(AbsTaskQueue queue) {
        synchronized (loginLock) {
            if (loginLock.getState() != MPLock.MPLockState.UNLOCKED) {
                return;
            }
            loginLock.lock(new MPLock.onLockListener() {
                @Override
                public void onLockSuccess() {
                    LogTools.p(LOG_TAG, "[Method:onQueuePaused] queues locked.");
                }

                @Override
                public void onLockFailed() {
                    LogTools.e(LOG_TAG, "[Method:onQueuePaused] lock failed.");
                }
            });
        }
        LogTools.p(LOG_TAG, "[Method:onQueuePaused] queue " + queue.getType() + " paused, login in background.");
        new Thread(new Runnable() {
            @Override
            public void run() {
                loginLock.unLock(new MPLock.onUnLockListener() {
                    @Override
                    public void onUnLockSuccess() {
                        LogTools.p(LOG_TAG, "[Method:onQueuePaused] login in background succeeded.");
                        executeAllTaskQueues();
                    }

                    @Override
                    public void onUnLockFailed() {
                        LogTools.e(LOG_TAG, "[Method:onQueuePaused] login in background failed.");
                    }
                });
            }
        }, "MPLoginLock").start();
    }

    private List<MPTaskQueue> getQueues() {
        return new ArrayList<MPTaskQueue>(taskQueues.values());
    }
}
