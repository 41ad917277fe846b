package com.huawei.w3.mobile.core.task.queue;

import com.huawei.w3.mobile.core.task.MPTask;

/**
 * A queue of tasks of one type (101 http, 102 upload, 103 download, 104 login). Tasks added
 * while the queue runs start at once; while it is paused or stopped they wait until it runs again.
 */
public abstract class AbsTaskQueue {

    /**
     * RUNNING executes tasks; PAUSE holds them until the session is renewed; STOP holds them until
     * the queues are restarted (e.g. after a new login).
     */
    public enum MPQueueState {
        RUNNING,

        PAUSE,

        STOP
    }

    protected final String LOG_TAG = getClass().getSimpleName();

    private final int type;

    private volatile MPQueueState state = MPQueueState.RUNNING;

    protected AbsTaskQueue(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public MPQueueState getState() {
        return state;
    }

    public void setState(MPQueueState state) {
        MPQueueState old = this.state;
        this.state = state;
        if (old != state) {
            onStateChanged(old, state);
        }
    }

    protected abstract void onStateChanged(MPQueueState oldState, MPQueueState newState);

    public abstract void addTask(MPTask task);

    public abstract void cancelTask(int taskID);

    public abstract void pauseTask(int taskID);

    public abstract void stopTask(int taskID);

    public abstract void cancelAllTasks();

    public abstract void stopAllTasks();

    public abstract boolean isEmpty();
}
