/*
 * Tracks the tasks of one type and runs the asynchronous ones on a thread pool of its own. addTask
 * wraps each task's listener in a QueueTaskListener, which reports finish, error, cancel and stop
 * back to the queue so the task can be dropped from its lists. A task added while the queue is not
 * RUNNING waits in waitingTasks, and onStateChanged starts the waiting tasks when the state
 * returns to RUNNING. After a pool run, afterRun decides from lockedTaskIds and the queue state
 * whether a copy of the task must be queued again. Both lists and the id set are guarded by the
 * queue's monitor.
 */
package com.huawei.w3.mobile.core.task.queue;

import android.os.Messenger;

import com.huawei.w3.mobile.core.task.ITaskListener;
import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.task.thread.MPThreadPool;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task queue of one type. Asynchronous tasks run on the queue's thread pool, heavier weight first
 * when several wait; synchronous tasks are run by their caller and only tracked here (so that
 * they can be cancelled). A task stays in the queue until it finishes, fails, stops or is
 * cancelled. A task cut short because the session expired (error
 * {@link MPTask.TaskError#LOCK_DISPATER_CODE}, the queue paused) is queued again as a copy and
 * runs once the queue runs again.
 */
public class MPTaskQueue extends AbsTaskQueue {

    /**
     * Every task the queue knows of, synchronous or not, from addTask until remove takes it out;
     * isEmpty and findTask read this list.
     */
    private final List<MPTask> tasks = new ArrayList<MPTask>();

    /**
     * Asynchronous tasks added while the queue was paused or stopped; the list is emptied when the
     * state changes back to RUNNING.
     */
    private final List<MPTask> waitingTasks = new ArrayList<MPTask>();

    /**
     * Ids of asynchronous tasks that reported the lock error code; afterRun takes each id out once
     * and queues a copy of that task.
     */
    private final Set<Integer> lockedTaskIds = new HashSet<Integer>();

    private final MPThreadPool threadPool;

    public MPTaskQueue(int type, int poolSize) {
        super(type);
        threadPool = new MPThreadPool(poolSize);
    }

    @Override
    public void addTask(MPTask task) {
        if (task == null) {
            return;
        }
        // The listener is wrapped before the task becomes visible in the lists, so no event can
        // reach the task's own listener without the queue seeing it first.
        task.setTaskListener(new QueueTaskListener(task, task.getTaskListener()));
        synchronized (this) {
            tasks.add(task);
            // A synchronous task is run by its caller, so it is only recorded here, which lets
            // cancelTask find it.
            if (task.isSync()) {
                return;
            }
            if (getState() != MPQueueState.RUNNING) {
                waitingTasks.add(task);
                return;
            }
        }
        // Called outside the monitor so that handing the task to the pool does not hold the queue.
        start(task);
    }

    @Override
    protected void onStateChanged(MPQueueState oldState, MPQueueState newState) {
        LogTools.p(LOG_TAG, "[Method:onStateChanged] queue " + getType() + ": " + oldState + " -> " + newState);
        if (newState == MPQueueState.PAUSE) {
            // STOP has no branch: its waiting tasks stay where they are until a later change to
            // RUNNING.
            MPDispatcher.getInstance().onQueuePaused(this);
        } else if (newState == MPQueueState.RUNNING) {
            List<MPTask> ready;
            synchronized (this) {
                // The snapshot is taken and the list cleared under the monitor, and the tasks are
                // started outside it. A task added after the clear goes straight to the pool,
                // because the state is already RUNNING.
                ready = new ArrayList<MPTask>(waitingTasks);
                waitingTasks.clear();
            }
            Collections.sort(ready, new Comparator<MPTask>() {
                @Override
                public int compare(MPTask lhs, MPTask rhs) {
                    // Sorts by weight in descending order, so weights 1, 5, 3 start as 5, 3, 1.
                    return rhs.getWeight() - lhs.getWeight();
                }
            });
            for (MPTask task : ready) {
                start(task);
            }
        }
    }

    private void start(final MPTask task) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A task that is no longer WAITING when the pool reaches it is only dropped from
                // the lists and never executed.
                if (task.getTaskState() != MPTask.MPTaskState.WAITING) {
                    // cancelled, paused or stopped before it could start
                    remove(task);
                    return;
                }
                // The task object and messenger are read before executeTask, so that afterRun can
                // give them back to a task that must be copied.
                Object taskObject = task.getTaskObject();
                Messenger messenger = task.getMessenger();
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                task.executeTask();
                afterRun(task, taskObject, messenger);
            }
        });
    }

    /**
     * A task left running, or failed with the lock code, while the queue was paused is replaced by
     * a copy, which waits for the queue to run again.
     */
    private void afterRun(MPTask task, Object taskObject, Messenger messenger) {
        boolean locked;
        synchronized (this) {
            // The result is true only when the error listener recorded this id during the run, and
            // removing it here means a single copy is made per lock error.
            locked = lockedTaskIds.remove(task.getTaskID());
        }
        // A task still in the RUNNING state when executeTask returns while the queue is PAUSE
        // counts as cut short, even though no error was reported.
        boolean interrupted = task.getTaskState() == MPTask.MPTaskState.RUNNING
                && getState() == MPQueueState.PAUSE;
        remove(task);
        if (locked || interrupted) {
            // the run released them; the copy needs them again
            task.setTaskObject(taskObject);
            task.setMessenger(messenger);
            try {
                MPTask copy = (MPTask) task.clone();
                if (copy != null) {
                    LogTools.p(LOG_TAG, "[Method:afterRun] task waits for the queue. taskid: " + task.getTaskID());
                    // Re-enters addTask: if the queue is still paused the copy waits in
                    // waitingTasks, and if it is already running again the copy starts at once. If
                    // the copy cannot be made, the task is dropped after the error is logged.
                    addTask(copy);
                }
            } catch (CloneNotSupportedException e) {
                LogTools.e(LOG_TAG, "[Method:afterRun] task can not be copied. taskid: " + task.getTaskID(), e);
            }
        }
    }

    private synchronized void remove(MPTask task) {
        // Safe to call for a task that is absent from either list; this is why the removals in the
        // listener and the removals in cancelTask can both happen.
        tasks.remove(task);
        waitingTasks.remove(task);
    }

    private synchronized MPTask findTask(int taskID) {
        // Linear search that returns the first task with the id, or null, which the callers treat
        // as a no-op.
        for (MPTask task : tasks) {
            if (task.getTaskID() == taskID) {
                return task;
            }
        }
        return null;
    }

    @Override
    public void cancelTask(int taskID) {
        MPTask task = findTask(taskID);
        if (task != null) {
            // The task is taken out before it is cancelled, so the queue stops listing it whatever
            // cancel reports; the later removal in onTaskCancel finds nothing.
            remove(task);
            task.cancel();
        }
    }

    @Override
    public void pauseTask(int taskID) {
        MPTask task = findTask(taskID);
        if (task != null) {
            // Pausing keeps the task in the lists. A waiting task that has left the WAITING state
            // is dropped by the pool runnable when its turn comes.
            task.pause();
        }
    }

    @Override
    public void stopTask(int taskID) {
        MPTask task = findTask(taskID);
        if (task != null) {
            remove(task);
            task.stop();
        }
    }

    @Override
    public void cancelAllTasks() {
        List<MPTask> all;
        synchronized (this) {
            // The lists are cleared before any task is cancelled, so the removals made by the
            // listeners find nothing and never change a list that is still being iterated.
            all = new ArrayList<MPTask>(tasks);
            tasks.clear();
            waitingTasks.clear();
        }
        for (MPTask task : all) {
            task.cancel();
        }
    }

    @Override
    public void stopAllTasks() {
        List<MPTask> all;
        synchronized (this) {
            all = new ArrayList<MPTask>(tasks);
            tasks.clear();
            waitingTasks.clear();
        }
        for (MPTask task : all) {
            task.stop();
        }
    }

    @Override
    public synchronized boolean isEmpty() {
        // Synchronous tasks count, so the queue is not empty while a caller is still running one.
        return tasks.isEmpty();
    }

    /**
     * Keeps the queue's book of its tasks and passes every event on to the task's own listener.
     */
    private class QueueTaskListener implements ITaskListener {

        private final MPTask task;

        private final ITaskListener listener;

        QueueTaskListener(MPTask task, ITaskListener listener) {
            this.task = task;
            // When a copy is re-added its listener is already a wrapper, so the inner listener is
            // taken instead; this keeps one wrapper, and the user's listener gets each event once.
            this.listener = (listener instanceof QueueTaskListener) ? ((QueueTaskListener) listener).listener : listener;
        }

        @Override
        public void onTaskStart() {
            if (listener != null) {
                listener.onTaskStart();
            }
        }

        @Override
        public void onTaskChanged(int percent) {
            if (listener != null) {
                listener.onTaskChanged(percent);
            }
        }

        @Override
        public void onTaskFinished(int taskID) {
            // Asynchronous tasks are dropped in afterRun once executeTask returns, so only
            // synchronous ones are removed here.
            if (task.isSync()) {
                remove(task);
            }
            if (listener != null) {
                listener.onTaskFinished(taskID);
            }
        }

        @Override
        public void onTaskError(int taskID, int errorCode, Object message) {
            // For asynchronous tasks the lock error is kept from the user's listener and only
            // recorded, because afterRun will queue the task again. A synchronous task passes the
            // error on like any other.
            if (errorCode == MPTask.TaskError.LOCK_DISPATER_CODE && !task.isSync()) {
                synchronized (MPTaskQueue.this) {
                    lockedTaskIds.add(taskID);
                }
                return;
            }
            if (task.isSync()) {
                remove(task);
            }
            if (listener != null) {
                listener.onTaskError(taskID, errorCode, message);
            }
        }

        @Override
        public void onTaskCancel(int taskID) {
            // Cancel and stop drop a task of either kind, whereas pause leaves it listed.
            remove(task);
            if (listener != null) {
                listener.onTaskCancel(taskID);
            }
        }

        @Override
        public void onTaskPause(int taskID) {
            if (listener != null) {
                listener.onTaskPause(taskID);
            }
        }

        @Override
        public void onTaskStop(int taskID) {
            remove(task);
            if (listener != null) {
                listener.onTaskStop(taskID);
            }
        }
    }
}
