/*
 * Handles messages posted in a multi-user chat room and forwards them as RoomMessage objects to
 * the shared message dispatcher. The sender address is split at its last slash into room address
 * and member nickname, and an address without a slash is treated as a room notice and only logged.
 * A message whose nickname matches the current user, under either of two account sources, is
 * dropped as an echo of the user's own post. Messages with an unknown content type or a null body
 * are dropped as well.
 */
package com.huawei.it.w3m.im.xmpp.core.listener;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.common.XmppContext;
import com.huawei.it.w3m.im.xmpp.core.XmppConnection;
import com.huawei.it.w3m.im.xmpp.core.dispatcher.XmppMessageDispatcher;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.RoomMessage;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 聊天室消息监听器
 */
public class XmppRoomMessageListener implements PacketListener {

    private final String logTag = getClass().getSimpleName();

    @Override
    public void processPacket(Packet packet) {
        // The cast throws ClassCastException if a packet other than a Message is passed in.
        Message msg = (Message) packet;
        String from = msg.getFrom();
        int index = from.lastIndexOf("/");
        if (index == -1) {
            LogTools.d(logTag, "A room notice meesage from " + from + ": " + msg.getBody());
        } else {
            String memberName = from.substring(index + 1);
            // The comparison ignores case and checks both the XmppContext and the XmppConnection
            // account, so a self-sent message is skipped whichever source holds the name.
            if (memberName.equalsIgnoreCase(XmppContext.getCurrent().getUserAccount())
                    || memberName.equalsIgnoreCase(XmppConnection.getInstance().getCurrentUserAccount())) {
                LogTools.d(logTag, "A room meesage from yourself: " + msg.getBody());
                return;
            }
            MessageType messageType = MessageType.getByValue((String)msg
                    .getProperty("content_type"));
            if (MessageType.UNKNOWN.equals(messageType)) {
                Log.i(logTag, "Receive an unknown type meesage: " + msg.toXML());
            } else {
                String roomId = from.substring(0, index);
                LogTools.i(logTag, "A room message received from " + from);
                String body = msg.getBody();
                if (body != null) {
                    RoomMessage message = new RoomMessage();
                    message.setId(msg.getPacketID());
                    message.setSender(memberName);
                    message.setRoomId(XmppUtil.format2RoomId(roomId));

                    Long time = null;
                    try {
                        Object serverTimeObj = msg.getProperty("server.time");
                        if (serverTimeObj instanceof Long) {
                            time = (Long) serverTimeObj;
                        } else if (serverTimeObj instanceof String) {
                            time = Long.valueOf((String) serverTimeObj);
                        }
                    } catch (Exception ex) {
                    }
                    message.setSendTime(time == null ? new Date() : new Date(time));
                    // content_type is read and mapped again here, which gives the same value as
                    // messageType above.
                    MessageType type = MessageType.getByValue((String) msg
                            .getProperty("content_type"));
                    message.setType(type);
                    String content = XmppUtil.decodeMessage(msg.getBody(), message.getType());
                    message.setContent(content);
                    XmppMessageDispatcher.getInstance().doDispatcher(message);
                }
            }
        }
    }
}
