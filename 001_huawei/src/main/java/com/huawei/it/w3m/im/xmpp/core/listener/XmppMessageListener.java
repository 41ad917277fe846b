/*
 * Handles one-to-one chat messages from Smack. A message whose content_type property maps to a
 * known MessageType becomes a UserMessage and goes to the shared message dispatcher, while unknown
 * types are only logged. The send time comes from the server.time property when present, and the
 * body is decoded according to the message type. Chat state changes are ignored.
 */
package com.huawei.it.w3m.im.xmpp.core.listener;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.core.dispatcher.XmppMessageDispatcher;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.UserMessage;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;

import java.util.Date;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

/**
 * 聊天消息接收监听器
 */
public class XmppMessageListener implements MessageListener, ChatStateListener {

    private final String logTag = getClass().getSimpleName();

    @Override
    public void processMessage(Chat chat, Message msg) {
        Log.i(logTag, "Receive a meesage from " + msg.getFrom());
        MessageType messageType = MessageType.getByValue((String)msg
                .getProperty("content_type"));
        if (MessageType.UNKNOWN.equals(messageType)) {
            Log.i(logTag, "Receive an unknown type meesage: " + msg.toXML());
        } else {
            UserMessage message = new UserMessage();
            message.setId(msg.getPacketID());
            message.setReceiver(msg.getTo());
            String from = msg.getFrom();
            message.setSender(from);
            // The text after the last slash of the sender address is stored as the source; for
            // example user@host/mobile gives mobile. No slash, or a slash at position 0, leaves
            // the source unset.
            int index = from.lastIndexOf("/");
            if (index > 0) {
                message.setSource(from.substring(index + 1));
            }
            // A server.time value that is neither Long nor String, or a string that Long.valueOf
            // cannot parse, leaves time null, so the local current time is used instead.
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
            message.setType(messageType);
            String content = XmppUtil.decodeMessage(msg.getBody(), message.getType());
            message.setContent(content);
            XmppMessageDispatcher.getInstance().doDispatcher(message);
        }
    }

    @Override
    public void stateChanged(Chat chat, ChatState state) {
    }

}
