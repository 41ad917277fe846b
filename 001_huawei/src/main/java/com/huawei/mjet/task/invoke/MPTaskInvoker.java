/*
 * Turns task parameters into a running task. It loads the class named in the params by reflection,
 * copies the ID, type, params, Messenger and weight onto the new instance, and hands it to the
 * dispatcher.
 */
package com.huawei.mjet.task.invoke;

import android.content.Context;

import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.task.dispatch.MPDispatcher;
import com.huawei.mjet.utility.LogTools;

/**
 * 任务调用器：按任务参数中的类名创建任务（需公有无参构造方法），填入参数后交分发器执行
 */
public class MPTaskInvoker {

    private static final String LOG_TAG = MPTaskInvoker.class.getSimpleName();

    private MPTaskInvoker() {
    }

    /**
     * 创建并执行任务
     * @return 任务 ID；无法创建任务时返回 -1
     */
    public static int invokeTask(Context context, MPTaskParams taskParams) {
        if (taskParams == null || taskParams.getTaskClsName() == null) {
            return -1;
        }
        MPTask task;
        // Any failure here, such as an unknown class, no public no-argument constructor, or a
        // class that is not an MPTask, is logged and gives -1.
        try {
            task = (MPTask) Class.forName(taskParams.getTaskClsName()).newInstance();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:invokeTask] can not create task: " + taskParams.getTaskClsName(), e);
            return -1;
        }
        task.setContext(context);
        task.setTaskID(taskParams.getTaskID());
        task.setType(taskParams.getTaskType());
        task.setParams(taskParams.getParams());
        task.setMessenger(taskParams.getMessenger());
        task.setWeight(taskParams.getWeight());
        MPDispatcher.getInstance(context).dispatchTask(task);
        return taskParams.getTaskID();
    }
}
