/*
 * Binder handed out by MPTaskService. Each remote invoke is logged and then passed, with the
 * owning service as context, to MPTaskInvoker.invokeTask, which does the task work.
 */
package com.huawei.mjet.service;

import android.os.RemoteException;

import com.huawei.mjet.task.invoke.MPTaskInvoker;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.utility.LogTools;

/**
 * Binder类
 * 继承于MPRemoteService.Stub
 */
public class MPRemoteBinder extends MPRemoteService.Stub {
    private final String LOG_TAG = getClass().getSimpleName();
    private MPTaskService context;
    
    /**
     * 构造方法
     * @param context 上下文对象
     */
    public MPRemoteBinder(MPTaskService context) {
        this.context = context;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public void invoke(MPTaskParams taskParams) throws RemoteException {
        LogTools.d(LOG_TAG, "[Method:invoke]");
        MPTaskInvoker.invokeTask(context, taskParams);
    }

    /**
     * Exposes the service this binder was built with.
     */
    public MPTaskService getContext() {
        return context;
    }
}
