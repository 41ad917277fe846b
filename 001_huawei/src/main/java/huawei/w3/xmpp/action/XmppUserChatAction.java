/*
 * Singleton front end for one-to-one chat: sendMessage runs checkXmppConnection, then hands the
 * message to the single XmppChat owned by the instance, converting XMPPException and
 * RuntimeException into XmppException.
 */
package huawei.w3.xmpp.action;

import huawei.w3.xmpp.core.XmppChat;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.core.exception.XmppExceptionHandler;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.UserMessage;

import org.jivesoftware.smack.XMPPException;

public class XmppUserChatAction extends XmppAction {
    public static XmppUserChatAction INSTANCE = new XmppUserChatAction();
    private XmppChat xmppChat = new XmppChat();
    
    public static XmppUserChatAction getInstance() {
        return INSTANCE;
    }

    private XmppUserChatAction() {
    }
    
    public void sendMessage(String receiverJid, String messageId, String content, MessageType type) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppChat.sendMessage(receiverJid, messageId, content, type);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }        
    }
    
    public void sendMessage(UserMessage message) throws XmppException {
        // A null message throws a NullPointerException here, outside the try, so it is not
        // converted to XmppException.
        this.sendMessage(message.getReceiver(), message.getId(), message.getContent(), message.getType());
    }  
}
