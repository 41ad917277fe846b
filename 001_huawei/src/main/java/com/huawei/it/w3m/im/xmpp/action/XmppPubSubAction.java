/*
 * Singleton facade over XmppPubSub for publish-subscribe traffic: node delivery settings, commands
 * and messages. Each call runs checkXmppConnection first so that an unauthenticated session
 * triggers auto-login. It then delegates to xmppPubSub and converts XMPPException and runtime
 * exceptions into XmppException. sendCommand also rewrites the command's text and cookies before
 * sending.
 */
package com.huawei.it.w3m.im.xmpp.action;

import android.text.TextUtils;

import com.huawei.it.w3m.im.xmpp.core.XmppPubSub;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppException;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppExceptionHandler;
import com.huawei.it.w3m.im.xmpp.entity.XmppCommand;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.PubsubMessage;
import com.huawei.it.w3m.im.xmpp.util.StringUtil;
import com.huawei.w3.mobile.core.utility.Commons;

import org.jivesoftware.smack.XMPPException;

public class XmppPubSubAction extends XmppAction
{
    
    public static XmppPubSubAction INSTANCE = new XmppPubSubAction();
    
    /**
     * Pub-sub helper owned by this singleton and used by every method here.
     */
    private XmppPubSub xmppPubSub = new XmppPubSub();
    
    public static XmppPubSubAction getInstance()
    {
        return INSTANCE;
    }
    
    private XmppPubSubAction()
    {
        
    }
    
    /**
     * Turns message delivery for the given node on or off through xmppPubSub, after the connection
     * check.
     */
    public void setIsReceiveMessage(String nodeId, boolean isReceiveMessage)
            throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppPubSub.setIsReceiveMessage(nodeId, isReceiveMessage);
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
     * The passed command is modified in place: non-empty text is HTML-encoded and the cookies are
     * replaced with the current SSO cookie. Sending the same object twice encodes the text twice,
     * e.g. "a&b" becomes "a&amp;b" on the first send and "a&amp;amp;b" on the second. Null or
     * empty text is left as is.
     */
    public XmppCommand sendCommand(XmppCommand xmppCommand) throws XmppException
    {
        try
        {
            checkXmppConnection();
            // Encoding happens after the connection check, so if the check throws, the command is
            // left unmodified.
            String text = xmppCommand.getText();
            if (!StringUtil.isEmpty(text))
            {
                xmppCommand.setText(TextUtils.htmlEncode(text));
            }
            // Cookies are overwritten even when the caller already set them, and whether or not
            // any text was present.
            xmppCommand.setCookies(Commons.getSSOCookie());
            // If this send throws, the caller's object still keeps the encoded text and the new
            // cookies.
            return xmppPubSub.sendCommand(xmppCommand);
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
    
    public void sendMessage(String id, String nodeId, String content,
            String callCenterData, MessageType type, boolean callCenterMode)
            throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppPubSub.sendMessage(id, nodeId, content,
                    callCenterData, type, callCenterMode);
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
     * Unpacks the message, passing getAppInfo as the callCenterData argument; the same connection
     * check and conversion apply.
     */
    public void sendMessage(PubsubMessage pubsubMessage)
            throws XmppException
    {
        sendMessage(pubsubMessage.getId(),
                pubsubMessage.getNodeId(),
                pubsubMessage.getContent(),
                pubsubMessage.getAppInfo(),
                pubsubMessage.getType(),
                pubsubMessage.getCallCenterMode());
    }
    
}
