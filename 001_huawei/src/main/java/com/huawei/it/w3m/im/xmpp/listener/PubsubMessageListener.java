package com.huawei.it.w3m.im.xmpp.listener;

import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.PubsubMessage;

/**
 * 会话消息回调监听
 * 
 * @Description: 接收到会话消息Message的回调
 */
public interface PubsubMessageListener {
    /**
     * 接收到PubsubMessage回调
     * 
     * @param aPubsubMessage
     */
    public void onPubsubMessage(PubsubMessage aPubsubMessage);
}
