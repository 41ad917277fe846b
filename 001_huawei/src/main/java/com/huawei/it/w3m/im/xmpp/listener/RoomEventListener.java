/*
 * Callback interface for room events; implementations are registered through
 * XmppListenerManager.addRoomEventListener.
 */
package com.huawei.it.w3m.im.xmpp.listener;

import com.huawei.it.w3m.im.xmpp.entity.room.RoomEvent;

/**
 * 群组事件监听
 */
public interface RoomEventListener {
    public void onEvent(RoomEvent aRoomEvent);
}
