package com.huawei.anyoffice.sdk;

import android.os.Message;

/**
 * Receives the messages the SDK posts to the app (gateway and tunnel events).
 */
public interface ISDKMessageHandler {
    void handleMessage(Message msg);
}
