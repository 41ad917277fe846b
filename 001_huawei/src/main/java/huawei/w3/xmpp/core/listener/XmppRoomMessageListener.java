/*
 * Turns group chat messages from other room occupants into RoomMessage objects for the
 * XmppMessageDispatcher singleton. The sender address is split at its last slash into the room JID
 * and the occupant nickname; messages with no slash are room notices and are only logged. Messages
 * whose nickname matches the current user, messages with an unknown content_type and messages
 * without a body are dropped before anything is built.
 */
package huawei.w3.xmpp.core.listener;

import android.util.Log;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.core.XmppConnection;
import huawei.w3.xmpp.core.dispatcher.XmppMessageDispatcher;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 聊天室消息监听器：将他人发送的聊天室消息转换为RoomMessage并分发
 */
public class XmppRoomMessageListener implements PacketListener {
    
    private final String logTag = this.getClass().getSimpleName();
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void processPacket(Packet packet) {
        Message message = (Message)packet;
        String senderJid = message.getFrom();
        
        int pos = senderJid.lastIndexOf("/");
        if (pos == -1) {
            LogTools.d(logTag, "A room notice meesage from " + senderJid + ": " + message.getBody());
        }
        else {
            String uid = senderJid.substring(pos + 1);
            // Your own echoed messages are recognized by comparing the nickname, ignoring case,
            // with both the context account and the connection account, so either form counts as
            // yourself.
            if (uid.equalsIgnoreCase(XmppContext.getInstance().getXmppUser().getAccount())
                    || uid.equalsIgnoreCase(XmppConnection.getInstance().getCurrentUserAccount())) {
                LogTools.d(logTag, "A room meesage from yourself: " + message.getBody());
                return;
            }
            MessageType type = MessageType.getByValue((String) message.getProperty("content_type"));
            
            if (MessageType.UNKNOWN.equals(type)) {
                Log.i(logTag, "Receive an unknown type meesage: " + message.toXML());
            }
            else {
                String roomJid = senderJid.substring(0, pos);
                LogTools.i(logTag, "A room message received from " + senderJid);
                // This is checked after the type test. An unknown-type message is logged even
                // without a body, while a known-type message with no body is dropped silently.
                if (message.getBody() == null) {
                    return;
                }
                
                // 构建聊天室消息
                RoomMessage roomMessage = new RoomMessage();
                roomMessage.setId(message.getPacketID());
                
                roomMessage.setSender(uid);
                roomMessage.setRoomJid(roomJid);
                
                Long sendTimeMillis = null;
                try {
                    // A missing or non-Long value falls back to the local current time.
                    sendTimeMillis = (Long) message.getProperty("server.time");
                }
                catch (Exception e) {
                }
                Date sendTime = (sendTimeMillis == null) ? new Date() : new Date(sendTimeMillis);
                roomMessage.setSendTime(sendTime);
                
                // The type is looked up again from the same property and gives the same value as
                // type above; decodeMessage then reads it from roomMessage.
                roomMessage.setType(MessageType.getByValue((String) message.getProperty("content_type")));
                String content = XmppUtil.decodeMessage(message.getBody(), roomMessage.getType());
                
                roomMessage.setContent(content);
                
                // 分发异步消息
                XmppMessageDispatcher.getInstance().doDispatcher(roomMessage);
            }
        }
    }
}
