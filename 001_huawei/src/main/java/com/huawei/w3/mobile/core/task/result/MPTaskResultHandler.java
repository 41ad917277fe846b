package com.huawei.w3.mobile.core.task.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Receives the results a task sends (MPTask.sendTaskResult) on the main thread.
 */
public abstract class MPTaskResultHandler {

    private final Messenger messenger;

    public MPTaskResultHandler() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                bundle.setClassLoader(MPTaskResult.class.getClassLoader());
                MPTaskResult result = bundle.getParcelable("result");
                if (result != null) {
                    handleTaskResult(result);
                }
            }
        };
        messenger = new Messenger(handler);
    }

    /**
     * @return the messenger a task sends its results through
     */
    public Messenger getMessenger() {
        return messenger;
    }

    /**
     * Called on the main thread with each result of the task.
     */
    public abstract void handleTaskResult(MPTaskResult taskResult);
}
