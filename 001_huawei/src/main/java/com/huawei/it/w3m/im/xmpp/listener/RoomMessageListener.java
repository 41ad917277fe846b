package com.huawei.it.w3m.im.xmpp.listener;

import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.RoomMessage;

/**
 * 群组消息监听
 */
public interface RoomMessageListener {
    /**
     * 接收到RoomMessage回调
     * 
     * @param aRosterMessage
     */
    public void onRoomMessage(RoomMessage aRosterMessage);
}
