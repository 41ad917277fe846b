/*
 * Singleton facade over XmppRoster for the contact list. Each operation except isFriend first runs
 * checkXmppConnection so that an unauthenticated session triggers auto-login. It then delegates to
 * the roster and turns any XMPPException or runtime exception into an XmppException through
 * XmppExceptionHandler.
 */
package com.huawei.it.w3m.im.xmpp.action;

import com.huawei.it.w3m.im.xmpp.core.XmppRoster;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppException;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppExceptionHandler;

import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class XmppContactAction extends XmppAction
{
    
    public static XmppContactAction INSTANCE = new XmppContactAction();
    
    /**
     * Roster helper owned by this singleton; every contact call here goes through it.
     */
    private XmppRoster xmppRoster = new XmppRoster();
    
    public static XmppContactAction getInstance()
    {
        return INSTANCE;
    }
    
    private XmppContactAction()
    {
        
    }
    
    /**
     * Returns whatever list the roster produces, once the connection check has run.
     */
    public List<String> getContactUsers() throws XmppException
    {
        try
        {
            checkXmppConnection();
            return xmppRoster.getContactUsers();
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
     * Unlike the other methods, this skips the connection check and exception conversion. It
     * queries the roster in whatever state it is in, and any runtime exception reaches the caller
     * unchanged.
     */
    public boolean isFriend(String userAccount)
    {
        return xmppRoster.isFriend(userAccount);
    }
    
    public void addFriend(String userAccount) throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppRoster.addFriend(userAccount);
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
    
    public void removeFriend(String userAccount) throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppRoster.removeFriend(userAccount);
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
    
}
