/*
 * Handler base that receives task results through its Messenger. It passes each MPTaskResult found
 * under the Bundle key "result" to handleTaskResult, on the thread of the handler's Looper.
 */
package com.huawei.mjet.task.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

/**
 * 任务结果处理器：接收任务经 Messenger 发回的结果（Bundle 中键 "result" 的 {@link MPTaskResult}）
 */
public abstract class MPTaskResultHandler extends Handler {

    private Messenger messenger;

    /**
     * 处理任务结果（主线程）
     */
    public abstract void handleTaskResult(MPTaskResult result);

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        // Set before getParcelable so the bundle can unparcel MPTaskResult when the message came
        // from another process.
        data.setClassLoader(MPTaskResult.class.getClassLoader());
        MPTaskResult result = (MPTaskResult) data.getParcelable("result");
        if (result != null) {
            handleTaskResult(result);
        }
    }

    /**
     * 指向本处理器的 Messenger
     */
    public synchronized Messenger getMessenger() {
        if (messenger == null) {
            messenger = new Messenger(this);
        }
        return messenger;
    }
}
