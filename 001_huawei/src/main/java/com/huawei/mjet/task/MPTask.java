/*
 * Base unit of background work: executeTask marks the task running and hands a wrapper to a thread
 * pool, whose thread calls run(). run() fires onTaskStart, executes the overridable
 * executeOnSubThread, logs the timing, then dispatches on the returned state to the matching
 * listener callback and finally clears context and params. Subclasses deliver results to a
 * Messenger through sendTaskResult and record failures with setTaskError before returning ERROR.
 * The state field is written both by the pool thread and by callers of pause, stop and cancel,
 * which set it and notify the listener directly.
 */
package com.huawei.mjet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.huawei.mjet.request.async.task.MPHttpTask;
import com.huawei.mjet.task.result.MPTaskResult;
import com.huawei.mjet.task.thread.MPThreadPool;
import com.huawei.mjet.utility.LogTools;

/**
 * MEAP任务
 */
public class MPTask implements Cloneable {

    /** HTTP 任务 */
    public static final int TASK_TYPE_HTTP = 101;

    /** 上传任务 */
    public static final int TASK_TYPE_UPLOAD = 102;

    /** 下载任务 */
    public static final int TASK_TYPE_DOWNLOAD = 103;

    /** LOGIN任务 */
    public static final int TASK_TYPE_LOGIN = 104;

    /**
     * The tag comes from the runtime class, so subclasses log under their own simple name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /** 任务ID */
    private int taskID = -1;

    /** 任务类型 */
    private int type;

    /** 任务状态 */
    private MPTaskState state = MPTaskState.WAITING;

    /** 任务执行预计时间 */
    private long executionTime = 100;

    /** 任务执行权重,上限为 MAX_WEIGHT */
    private int weight = 100;

    /** 任务回调 Messenger */
    private Messenger messenger;

    /** 任务绑定上下文 */
    private Context context;

    /** 任务参数 */
    private Object params;

    protected ITaskListener taskListener;

    /** 任务错误码 */
    private int errorCode = TaskError.UNKNOWN_ERROR_CODE;

    /** 任务错误消息 */
    private String errorMsg = "unknown error";

    /** 最大权重 */
    public static final int MAX_WEIGHT = 10000;

    public enum MPTaskState {
        /** 等待执行 */
        WAITING,
        /** 正在执行 */
        RUNNING,
        /** 执行完毕 */
        FINISHED,
        /** 暂停 */
        PAUSE,
        /** 停止 */
        STOP,
        /** 错误 */
        ERROR,
        /** 取消 */
        CANCEL
    }

    /**
     * 错误类型
     */
    public static class TaskError {
        /** Socket超时错误 */
        public static final int SOCKET_TIMEOUT_CODE = 17;

        /** 加锁错误 */
        public static final int LOCK_DISPATER_CODE = 19;

        /** 空指针错误 */
        public static final int MESSENGER_NULLPOINTER_ERROR_CODE = 20;

        /** REMOTE连接错误 */
        public static final int REMOTEEXCEPTION_CODE = 21;

        /** 底层HTTP错误 */
        public static final int MEAP_HTTP_ERROR_CODE = 22;

        /** 未知错误 */
        public static final int UNKNOWN_ERROR_CODE = 23;

        /** 网络不可用错误 */
        public static final int NETWORK_UNAVAILABLE_CODE = 24;
    }

    /**
     * 执行任务
     */
    public MPTaskResult executeTask(MPThreadPool threadPool) {
        LogTools.d(LOG_TAG, "[Method:executeTask]");

        // Set before submission, so isRunning reports true while the task is still queued; on this
        // path onTaskStart's WAITING check therefore leaves the state unchanged.
        state = MPTaskState.RUNNING;

        Runnable r = new Runnable() {

            /** {@inheritDoc} */
            public void run() {
                // Runs on the pool thread and lowers that thread's priority before the task body
                // starts.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                MPTask.this.run();
            }
        };
        threadPool.execute(r);

        // Always null; results reach the caller asynchronously through sendTaskResult and the
        // listener.
        return null;
    }

    /**
     * 子线程 执行任务
     */
    protected void run() {
        // 回调 onStart
        onTaskStart();

        long startTime = System.currentTimeMillis();
        // 执行逻辑
        MPTaskState changedState = executeOnSubThread();

        // Logged before the null check, so the duration is printed even when the subclass returns
        // null.
        printTaskDetail(startTime);

        // A null state throws on the pool thread, which skips every callback below and
        // destroyMembers.
        if (changedState == null) {

            throw new RuntimeException("The Task state can not be null");
        }

        // 回调是否完成
        switch (changedState) {
            case FINISHED:
                onTaskFinished();
                break;
            case CANCEL:
                onTaskCancel();
                break;
            case ERROR:
                // Passes whatever setTaskError stored, or else the defaults 23 and "unknown
                // error".
                onTaskError(errorCode, errorMsg);
                break;
            case PAUSE:
                onTaskPause();
                break;
            // STOP, WAITING and RUNNING trigger no callback here.
            default:
                break;
        }

        // 清空
        destroyMembers();
    }

    /**
     * 打印任务详细
     */
    private void printTaskDetail(long startTime) {
        String[] typeNameArr = new String[]{"HTTP", "UPLOAD", "DOWNLOAD", "LOGIN"};
        LogTools.d(LOG_TAG, "[Method:printTaskDetail]");
        LogTools.d(LOG_TAG, "任务号: " + getTaskID());
        // 未知类型时直接打印类型值
        int typeIndex = getType() - TASK_TYPE_HTTP;
        String typeName = (typeIndex >= 0 && typeIndex < typeNameArr.length)
                ? typeNameArr[typeIndex] : String.valueOf(getType());
        LogTools.d(LOG_TAG, "任务类型: " + typeName);
        if (getType() == TASK_TYPE_HTTP) {
            // The URL is logged only when the type is HTTP and the object really is an MPHttpTask.
            if ((this instanceof MPHttpTask)) {
                LogTools.d(LOG_TAG, "请求地址: " + ((MPHttpTask) this).getRequestUrl());
            }

        }
        LogTools.d(LOG_TAG, "任务耗时: " + (System.currentTimeMillis() - startTime));

    }

    /**
     * 子线程执行逻辑
     * @return 返回任务是否处理完毕,可根据返回值判断是否完全执行
     */
    protected MPTaskState executeOnSubThread() {

        // The default body does nothing and reports success; subclasses override it with the real
        // work and return the resulting state.
        return MPTaskState.FINISHED;
    }

    /**
     * 发送成功消息
     */
    protected void sendTaskResult(Object result) {

        // Without a messenger the result is dropped silently.
        if (null != messenger) {
            Message msg = Message.obtain();
            Bundle data = new Bundle();

            MPTaskResult taskResult = new MPTaskResult();
            taskResult.setTaskID(getTaskID());
            taskResult.setResult(result);

            // Receivers read the MPTaskResult, which carries the task ID and the result object,
            // under the key "result".
            data.putParcelable("result", taskResult);
            msg.setData(data);
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                // A send failure is only logged, and the task carries on.
                LogTools.e(e);
            }
        }
    }

    /**
     * 暂停任务
     */
    public void pause() {
        // pause, stop and cancel only set the flag and notify; the running body reacts only if
        // executeOnSubThread checks getTaskState.
        state = MPTaskState.PAUSE;
        onTaskPause();
    }

    /**
     * 停止任务
     */
    public void stop() {
        state = MPTaskState.STOP;
        onTaskStop();
    }

    /**
     * 任务取消
     */
    public void cancel() {
        state = MPTaskState.CANCEL;
        onTaskCancel();
    }

    // ==========================onTaskStates================================//

    /**
     * 任务开始事件
     */
    protected void onTaskStart() {

        LogTools.d(LOG_TAG, "[Method:onTaskStart]");

        // The state moves only from WAITING; on the executeTask path it is already RUNNING.
        if (state == MPTaskState.WAITING) {
            state = MPTaskState.RUNNING;
        }

        if (null != taskListener) {
            taskListener.onTaskStart();
        }
    }

    /**
     * 进度改变
     */
    protected void onTaskChanged(int percent) {

        LogTools.d(LOG_TAG, "[Method:onTaskChanged]");

        // Progress reported after a pause, stop, cancel or error is dropped.
        if (state == MPTaskState.RUNNING) {
            if (null != taskListener) {
                taskListener.onTaskChanged(percent);
            }
        }

    }

    /**
     * 任务结束
     */
    protected void onTaskFinished() {

        // Unlike the cancel, pause and stop hooks, this method and onTaskError record the state
        // themselves.
        state = MPTaskState.FINISHED;

        LogTools.d(LOG_TAG, "[Method:onTaskFinished]");

        if (null != taskListener) {
            taskListener.onTaskFinished(this.taskID);
        }
    }

    /**
     * 任务出错处理
     * @param errorCode[错误码]
     */
    protected void onTaskError(int errorCode, Object error) {
        state = MPTaskState.ERROR;

        LogTools.d(LOG_TAG, "[Method:onTaskError]" + "-->errorCode-->" + errorCode);

        if (null != taskListener) {
            taskListener.onTaskError(this.taskID, errorCode, error);
        }
    }

    /**
     * Does not change the state; cancel() sets CANCEL before calling this.
     */
    protected void onTaskCancel() {
        if (null != taskListener) {
            taskListener.onTaskCancel(getTaskID());
        }
    }

    protected void onTaskPause() {
        if (null != taskListener) {
            taskListener.onTaskPause(getTaskID());
        }
    }

    protected void onTaskStop() {
        if (null != taskListener) {
            taskListener.onTaskStop(getTaskID());
        }
    }

    /**
     * Detaches both callback targets, so any later results and listener events are discarded.
     */
    public void destory() {
        messenger = null;
        taskListener = null;
    }

    // ==================other=====================//

    /**
     * 任务执行完毕后.释放内部数据
     */
    protected void destroyMembers() {
        // 释放内部数据
        this.context = null;
        // Only context and params are cleared; messenger and listener stay set until destory is
        // called.
        this.params = null;

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MPTask task;
        try {
            // Requires the runtime class to have an accessible no-arg constructor; otherwise the
            // catch returns a bare MPTask.
            task = (MPTask) this.getClass().newInstance();

            // Copies configuration and references only; the clone's state, errorCode and errorMsg
            // start fresh at WAITING and the defaults.
            task.setTaskID(this.taskID);
            task.setType(this.type);

            task.setExecutionTime(executionTime);
            task.setWeight(weight);

            task.setContext(this.context);

            task.setParams(this.params);

            task.setMessenger(this.messenger);

            task.setTaskListener(this.taskListener);

        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            // The fallback carries none of this task's fields: its ID is -1, its type is 0, and it
            // has no listener or messenger.
            task = new MPTask();
        }

        return task;
    }

    // ==================get  set =====================//

    public boolean isRunning() {
        return state == MPTaskState.RUNNING;
    }

    public MPTaskState getTaskState() {
        return state;
    }

    protected void setTaskState(MPTaskState state) {
        this.state = state;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    /**
     * Boxes the int field, which is -1 before an ID is assigned.
     */
    public Integer getTaskID() {
        return taskID;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    protected Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }

    public ITaskListener getTaskListener() {
        return taskListener;
    }

    public void setTaskListener(ITaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * 设置权重,超过 MAX_WEIGHT 时取 MAX_WEIGHT
     */
    public void setWeight(int weight) {
        // For example, 12000 is stored as 10000; values at or below the cap, including negatives,
        // are kept as given.
        if (MAX_WEIGHT < weight) {
            this.weight = MAX_WEIGHT;
        } else {
            this.weight = weight;
        }

    }

    public int getWeight() {
        return weight;
    }

    /**
     * Must be called before executeOnSubThread returns ERROR for run to report these values.
     */
    public void setTaskError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

}
