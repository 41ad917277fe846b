/*
 * Converts a one-to-one chat message into a UserMessage and hands it to the message dispatcher. It
 * copies the id, type, sender and receiver, and takes the resource after the last slash of the
 * sender as the source. The send time comes from "server.time" or the local clock, and the body is
 * decoded according to the type. Messages of UNKNOWN type, or without a body, are only logged.
 */
package huawei.w3.xmpp.core.filter.message.processor;

import android.util.Log;

import huawei.w3.xmpp.core.dispatcher.XmppMessageDispatcher;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.UserMessage;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Date;

import org.jivesoftware.smack.packet.Message;

/**
 * 一对一消息处理器
 * 
 */
public class UserMessageProcessor implements IMessageProcessor
{

    private final String logTag = "UserMessageProcessor";

    @Override
    public void processMessage(Message message, MessageType type)
    {
        Log.i(logTag, "Receive a meesage from " + message.getFrom());
        if (MessageType.UNKNOWN.equals(type) || message.getBody() == null)
        {
            Log.i(logTag, "Receive an unknown type meesage: " + message.toXML());
            return;
        }

        UserMessage userMessage = new UserMessage();

        userMessage.setType(type);

        userMessage.setId(message.getPacketID());
        // 设置消息的接收者和发送者
        userMessage.setReceiver(message.getTo());
        String sender = message.getFrom();
        userMessage.setSender(sender);
        // 设置消息来源
        int indexOfSourceSeperator = sender.lastIndexOf("/");
        // A sender with no slash, or a slash at index 0, leaves the source unset.
        // "user@host/mobile" gives the source "mobile".
        if (indexOfSourceSeperator > 0)
        {
            userMessage.setSource(sender.substring(indexOfSourceSeperator + 1));
        }

        Long longTime = null;
        try
        {
            String serverTime = (String) message.getProperty("server.time");
            // A missing or non-numeric property throws and is swallowed, so the local clock is
            // used below.
            longTime = Long.valueOf(serverTime);
        }
        catch (Exception e)
        {
        }
        if (longTime == null)
        {
            userMessage.setSendTime(new Date());
        }
        else
        {
            java.util.Date sendTime = new Date(longTime);
            userMessage.setSendTime(sendTime);
        }

        // Decoding uses the type set above, so setType must come before this call.
        String msgContent = XmppUtil.decodeMessage(message.getBody(), userMessage.getType());

        userMessage.setContent(msgContent);

        XmppMessageDispatcher.getInstance().doDispatcher(userMessage);
    }
}
