/*
 * Sends chat-state notifications and one-to-one chat messages over the shared XmppConnection.
 * changeChatState returns false instead of throwing in two cases: no ChatStateManager exists (none
 * until addAllDefaultListeners has run, and none after removeAllDefaultListeners), or setting the
 * state throws. sendMessage builds a chat Message and resolves the recipient to a full JID through
 * the account-to-JID map in XmppContext. It then attaches the encoded body, the typed sender
 * properties and a delivery-receipt request before sending. Sending throws when the connection is
 * not both connected and authenticated.
 */
package com.huawei.it.w3m.im.xmpp.core;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.common.XmppConfig;
import com.huawei.it.w3m.im.xmpp.common.XmppContext;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * Xmpp
 * 包装一些聊天行为（如：聊天状态，发送消息）具体详细请查看 {@link org.jivesoftware.smackx.ChatState}
 *
 * 模块名： Xmpp
 * 类名称： XmppChat
 */
public class XmppChat {
    /**
     * 修改聊天状态
     *
     * @param chatState {@link org.jivesoftware.smackx.ChatState}
     * @param chat 指定当前聊天对象
     * @return 是否设置成功
     */
    public boolean changeChatState(ChatState chatState, Chat chat) {
        boolean result = false;
        ChatStateManager chatStateManager = XmppConnection.getInstance().getChatStateManager();
        if (chatStateManager != null) {
            try {
                chatStateManager.setCurrentState(chatState, chat);
                result = true;
            } catch (Exception ex) {
                Log.e(this.getClass().getName(), ex.toString());
            }
        }
        return result;
    }

    /**
     * 发送普通聊天消息
     *
     * @param to 接收消息的人
     * @param packetId 发送的消息包Id
     * @param body 消息内容
     * @param messageType 消息属性
     * @param senderNameEn 发送消息者的英文名
     * @param senderNameCn 发送消息者的中文名
     * @throws XMPPException 发送异常时抛出异常
     */
    public void sendMessage(String to, String packetId, String body, MessageType messageType,
            String senderNameEn, String senderNameCn) throws XMPPException {
        Log.i(this.getClass().getSimpleName(), "Starting send a message, packetId: " + packetId);

        Message message = new Message();
        message.setPacketID(packetId);
        message.setType(Message.Type.chat);

        // XmppConnection.synchronizeAccountJid fills this map from the roster at login; an account
        // missing from it is used as given and only formatted to a full JID.
        String toJid = XmppContext.getCurrent().getAccountJid(to);
        if (toJid == null) {
            toJid = to;
        }
        toJid = XmppUtil.format2FullJid(toJid);
        message.setTo(toJid);

        // A null type falls back to UNKNOWN, so the body encoding and the content_type property
        // always get a value.
        messageType = messageType == null ? MessageType.UNKNOWN : messageType;
        message.setBody(XmppUtil.encodeMessage(body, messageType));
        message.setProperty("content_type", messageType.getValue());
        message.setProperty("sender.appName", XmppConfig.DEFAULT.getResourceName());
        message.setProperty("sender.name", senderNameEn);
        message.setProperty("sender.nameCn", senderNameCn);
        DeliveryReceiptManager.addDeliveryReceiptRequest(message);

        XmppConnection.getInstance().sendPacket(message);
    }
}
