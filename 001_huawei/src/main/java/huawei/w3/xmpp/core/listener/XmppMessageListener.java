/*
 * Converts one-to-one chat Messages into UserMessage objects and queues them on the
 * XmppMessageDispatcher singleton; chat state changes are accepted but produce nothing. A message
 * whose content_type property doesn't resolve to a known MessageType is logged and dropped. The
 * body is decoded by XmppUtil according to that type, and the send time comes from the server.time
 * property when it is present.
 */
package huawei.w3.xmpp.core.listener;

import android.util.Log;

import huawei.w3.xmpp.core.dispatcher.XmppMessageDispatcher;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.UserMessage;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Date;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

/**
 * 用户间对话消息监听器<br>
 * 将接收到的Message解析成异步消息分发器可以识别的{@link UserMessage}实例
 * 
 *
 */
public class XmppMessageListener implements MessageListener, ChatStateListener {
    
    private final String logTag = this.getClass().getSimpleName();
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.jivesoftware.smack.MessageListener#processMessage(org.jivesoftware.smack.Chat,
     * org.jivesoftware.smack.packet.Message)
     */
    @Override
    public void processMessage(Chat chat, Message message) {
        Log.i(logTag, "Receive a meesage from " + message.getFrom());
        MessageType type = MessageType.getByValue((String) message.getProperty("content_type"));
        if (MessageType.UNKNOWN.equals(type)) {
            Log.i(logTag, "Receive an unknown type meesage: " + message.toXML());
        }
        else {
            // create an user message instance
            UserMessage userMessage = new UserMessage();
            userMessage.setId(message.getPacketID());
            
            userMessage.setReceiver(message.getTo());
            
            String f = message.getFrom();
            userMessage.setSender(f);
            
            // 处理消息来源
            // 带源的，去掉jid，留下标识
            int fPos = f.lastIndexOf("/");
            if (fPos > 0) {
                userMessage.setSource(f.substring(fPos + 1));
            }
            
            Long sendTimeMillis = null;
            // A missing property yields null, and a value that isn't a Long throws
            // ClassCastException, which is swallowed. In both cases the send time falls back to
            // the local current time.
            try {
                sendTimeMillis = (Long) message.getProperty("server.time");
            }
            catch (Exception e) {
            }
            Date sendTime = (sendTimeMillis == null) ? new Date() : new Date(sendTimeMillis);
            userMessage.setSendTime(sendTime);
            userMessage.setType(type);
            // The type must be set before this call, because decoding reads it back from
            // userMessage.
            String content = XmppUtil.decodeMessage(message.getBody(), userMessage.getType());
            
            userMessage.setContent(content);
            XmppMessageDispatcher.getInstance().doDispatcher(userMessage);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.jivesoftware.smackx.ChatStateListener#stateChanged(org.jivesoftware.smack.Chat,
     * org.jivesoftware.smackx.ChatState)
     */
    @Override
    public void stateChanged(Chat chat, ChatState state) {
    }
    
}
