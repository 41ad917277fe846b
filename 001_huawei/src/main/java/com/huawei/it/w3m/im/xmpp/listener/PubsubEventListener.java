package com.huawei.it.w3m.im.xmpp.listener;

import com.huawei.it.w3m.im.xmpp.entity.pubsub.PubsubEvent;

/**
 * 会话事件监听
 */
public interface PubsubEventListener {
    /**
     * 接收到PubsubEvent回调
     * 
     * @param aPubsubEvent
     */
    public void onEvent(PubsubEvent aPubsubEvent);
}
