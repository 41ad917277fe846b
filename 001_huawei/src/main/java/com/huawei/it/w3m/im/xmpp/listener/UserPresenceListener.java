package com.huawei.it.w3m.im.xmpp.listener;

import com.huawei.it.w3m.im.xmpp.entity.packet.presence.UserPresence;

/**
 * 用户在线状态监听
 */
public interface UserPresenceListener {
    /**
     * 接收到Presence回调
     * 
     * @param aRosterPresence
     */
    public void onUserPresence(UserPresence aRosterPresence);
}
