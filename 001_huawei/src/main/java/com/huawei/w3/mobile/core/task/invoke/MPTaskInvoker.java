package com.huawei.w3.mobile.core.task.invoke;

import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;

public class MPTaskInvoker {
    
    protected static final String LOG_TAG = MPTaskInvoker.class.getSimpleName ();
    /*
     * the common invoke method of tasks, you can add your business logic here, before or after the invocation
     */
    public int invoke (MPTask task) {
        return invokeTask (task);
    }
    
    /*
     * invoke task basing on the task mode and handle with invocation dispatcher, returns invoked task's id, otherwise -1
     */
    private int invokeTask (MPTask task) {
        int invokeTaskId = -1;
        // A null task or a negative ID is rejected with -1 and nothing is dispatched.
        if ((task == null) || (task.getTaskID () < 0)) {
            return invokeTaskId;
        }
        
        // 1: add, 2: cancel, 3: pause, 4: stop
        switch (task.getTaskMode ()) {
            case MPTask.TASK_ADD_CODE:
                MPDispatcher.getInstance ().dispatchAndExecuteTask (task);
                break;
            
            case MPTask.TASK_CANCEL_CODE:
                MPDispatcher.getInstance ().cancelTask (task.getTaskID (), task.getType ());
                break;
            
            case MPTask.TASK_PAUSE_CODE:
                MPDispatcher.getInstance ().pauseTask (task.getTaskID (), task.getType ());
                break;
            
            case MPTask.TASK_STOP_CODE:
                MPDispatcher.getInstance ().stopTask (task.getTaskID (), task.getType ());
                break;

            // An unknown mode dispatches nothing but still returns the task ID below.
            default:
                break;
        }
        
        // Any accepted task returns its ID, so the result does not show that the dispatcher acted.
        invokeTaskId = task.getTaskID ();
        return invokeTaskId;
    }
}
