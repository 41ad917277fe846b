package com.huawei.it.w3m.im.xmpp.listener;

import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.UserMessage;

/**
 * 用户消息监听
 * 
 * @Description: 用户消息监听
 */
public interface UserMessageListener {
    /**
     * 接收到UserMessage回调
     * 
     * @param aRosterMessage
     */
    public void onUserMessage(UserMessage aRosterMessage);
}
