/*
 * Entry point for starting and stopping tasks. createTaskParams builds the parameter object with a
 * fresh ID and the result handler's Messenger. startTask hands it to MPTaskInvoker, which creates
 * the task and dispatches it, and cancelTask and stopTask forward to the MPDispatcher singleton.
 */
package com.huawei.mjet.task;

import android.content.Context;

import com.huawei.mjet.task.dispatch.MPDispatcher;
import com.huawei.mjet.task.invoke.MPTaskInvoker;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.task.result.MPTaskResultHandler;
import com.huawei.mjet.task.utils.MPTaskIDCreator;
import com.huawei.mjet.utility.LogTools;

/**
 * MJet 任务管理：创建任务参数，启动与取消任务
 */
public class TaskManager {

    private static final String LOG_TAG = TaskManager.class.getSimpleName();

    private static TaskManager instance;

    private final Context context;

    private TaskManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to
        // the Activity or Service that first asked for it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    /**
     * 创建任务参数并分配任务 ID
     * @param params 任务参数（需可写入 Parcel）
     * @param taskClsName 任务类名（MPTask 子类）
     * @param resultHandler 结果处理器，可为 null
     */
    public static MPTaskParams createTaskParams(Object params, String taskClsName,
            MPTaskResultHandler resultHandler) {
        MPTaskParams taskParams = new MPTaskParams();
        taskParams.setTaskID(MPTaskIDCreator.createNextTaskID());
        taskParams.setParams(params);
        taskParams.setTaskClsName(taskClsName);
        if (resultHandler != null) {
            // Without a handler, the params carry a null Messenger.
            taskParams.setMessenger(resultHandler.getMessenger());
        }
        return taskParams;
    }

    /**
     * 启动任务
     * @return 任务 ID；失败时返回 -1
     */
    public int startTask(MPTaskParams taskParams) {
        LogTools.d(LOG_TAG, "[Method:startTask]");
        return MPTaskInvoker.invokeTask(context, taskParams);
    }

    /**
     * 取消任务
     */
    public void cancelTask(int taskID, int taskType) {
        // Negative IDs, such as the -1 from a failed startTask, return here without reaching the
        // dispatcher.
        if (taskID < 0) {
            return;
        }
        LogTools.d(LOG_TAG, "[Method:cancelTask] taskID-->" + taskID);
        MPDispatcher.getInstance(context).cancelTask(taskID, taskType);
    }

    /**
     * 停止任务
     */
    public void stopTask(int taskID, int taskType) {
        if (taskID < 0) {
            return;
        }
        LogTools.d(LOG_TAG, "[Method:stopTask] taskID-->" + taskID);
        MPDispatcher.getInstance(context).stopTask(taskID, taskType);
    }
}
