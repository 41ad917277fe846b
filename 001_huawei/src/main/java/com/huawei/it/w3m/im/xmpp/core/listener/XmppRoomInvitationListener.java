/*
 * Turns a Smack multi-user-chat invitation into a RoomEvent of type MEMBER_INVITATION. The event
 * goes straight to every RoomEventListener registered with XmppListenerManager, without passing
 * through a dispatcher. The room address and the inviter are normalised through XmppUtil, and the
 * invitation reason becomes the event text. The send time follows the same server.time rule as
 * chat messages.
 */
package com.huawei.it.w3m.im.xmpp.core.listener;

import com.huawei.it.w3m.im.xmpp.common.XmppContext;
import com.huawei.it.w3m.im.xmpp.entity.room.RoomEvent;
import com.huawei.it.w3m.im.xmpp.entity.room.RoomEventType;
import com.huawei.it.w3m.im.xmpp.listener.RoomEventListener;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;

/**
 * 聊天室邀请监听器
 */
public class XmppRoomInvitationListener implements InvitationListener {

    private final String logTag = getClass().getSimpleName();

    @Override
    public void invitationReceived(Connection conn, String room, String inviter, String reason,
            String password, Message message) {
        LogTools.i(logTag, "收到来自 " + inviter + " 的聊天室邀请, 邀请附带内容：" + reason);
        // server.time may arrive as a Long or as a numeric String; any other value, or a string
        // that fails to parse, falls back to the current local time.
        Long time = null;
        try {
            Object serverTimeObj = message.getProperty("server.time");
            if (serverTimeObj instanceof Long) {
                time = (Long) serverTimeObj;
            } else if (serverTimeObj instanceof String) {
                time = Long.valueOf((String) serverTimeObj);
            }
        } catch (Exception ex) {
        }
        Date sendTime = time == null ? new Date() : new Date(time);
        RoomEvent event = new RoomEvent(message.getPacketID(), XmppUtil.format2RoomId(room),
                XmppUtil.format2Account(inviter), RoomEventType.MEMBER_INVITATION, reason);
        event.setSendTime(sendTime);
        // The altered member list holds only the current user's account, the one being invited.
        event.setAlteredUserAccounts(Arrays.asList(XmppContext.getCurrent().getUserAccount()));
        List<RoomEventListener> listeners = XmppListenerManager.getInstance()
                .getRoomEventListeners();
        LogTools.i(logTag, "UserMessageListener Count : " + listeners.size());
        LogTools.i(logTag, "Start dispatcher a room invitation event from " + room + "/" + inviter);
        for (RoomEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

}
