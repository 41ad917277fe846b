/*
 * Singleton facade over XmppChat for one-to-one messages. sendMessage runs checkXmppConnection so
 * that an unauthenticated session triggers auto-login. It then hands the message to xmppChat,
 * converting XMPPException and runtime exceptions into XmppException.
 */
package com.huawei.it.w3m.im.xmpp.action;

import com.huawei.it.w3m.im.xmpp.core.XmppChat;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppException;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppExceptionHandler;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.UserMessage;

import org.jivesoftware.smack.XMPPException;

public class XmppUserChatAction extends XmppAction
{
    
    public static XmppUserChatAction INSTANCE = new XmppUserChatAction();
    
    /**
     * Chat helper owned by this singleton; both sendMessage overloads reach it.
     */
    private XmppChat xmppChat = new XmppChat();
    
    public static XmppUserChatAction getInstance()
    {
        return INSTANCE;
    }
    
    private XmppUserChatAction()
    {
    }
    
    public void sendMessage(String toUserAccount, String id, String content,
            MessageType type, String senderNameEn, String senderNameCn)
            throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppChat.sendMessage(toUserAccount, id, content, type,
                    senderNameEn, senderNameCn);
        }
        catch (XMPPException xe)
        {
            throw XmppExceptionHandler.convert2XmppException(xe);
        }
        catch (RuntimeException re)
        {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    /**
     * Unpacks the message, passing getReceiver as the recipient account. The other getters map in
     * order onto the remaining parameters, so they must stay aligned with the String-typed
     * parameter list above.
     */
    public void sendMessage(UserMessage userMessage) throws XmppException
    {
        sendMessage(userMessage.getReceiver(), userMessage.getId(),
                userMessage.getContent(), userMessage.getType(),
                userMessage.getSenderNameEn(), userMessage.getSenderNameCn());
    }
    
}
