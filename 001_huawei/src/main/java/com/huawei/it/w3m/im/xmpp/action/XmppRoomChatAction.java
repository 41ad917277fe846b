/*
 * Singleton facade over the inherited XmppMultiUserChat for group rooms: creating and destroying
 * rooms, inviting, removing and promoting members, renaming, and sending messages. Each operation
 * runs checkXmppConnection before delegating, and converts XMPPException and runtime exceptions
 * into XmppException. createRoom and inviteUsers check their list first and do nothing when it is
 * too short, so the server is not contacted.
 */
package com.huawei.it.w3m.im.xmpp.action;

import com.huawei.it.w3m.im.xmpp.core.exception.XmppException;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppExceptionHandler;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.RoomMessage;

import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class XmppRoomChatAction extends XmppAction
{
    
    public static XmppRoomChatAction INSTANCE = new XmppRoomChatAction();
    
    public static XmppRoomChatAction getInstance()
    {
        return INSTANCE;
    }
    
    private XmppRoomChatAction()
    {
        
    }
    
    /**
     * Needs at least two accounts. For null, empty or one-element lists it returns null with no
     * connection check or server call. For example, ["a", "b"] creates a room and returns its
     * account.
     */
    public String createRoom(List<String> userAccountList) throws XmppException
    {
        String roomAccount = null;
        if (userAccountList != null && userAccountList.size() > 1)
        {
            try
            {
                checkXmppConnection();
                // The first argument is passed as null; the room account returned by the helper
                // becomes the method's result.
                roomAccount = xmppMultiUserChat.createRoom(null, userAccountList);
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
        return roomAccount;
    }
    
    public void inviteUsers(String roomAccount, List<String> userAccountList)
            throws XmppException
    {
        // A null or empty list is a silent no-op. Unlike createRoom, a single invitee is allowed.
        if (userAccountList != null && userAccountList.size() != 0)
        {
            try
            {
                checkXmppConnection();
                xmppMultiUserChat.inviteUsers(roomAccount, userAccountList);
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
    
    /**
     * Leaves the given room through the helper after the connection check.
     */
    public void exitRoom(String roomAccount) throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppMultiUserChat.exitRoom(roomAccount);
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
     * The room and member accounts are passed straight through; no checks are made here on either
     * value.
     */
    public void grantOwnership(String roomAccount, String menberAccount)
            throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppMultiUserChat.grantOwnership(roomAccount, menberAccount);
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
    
    public void renameRoom(String roomAccount, String name) throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppMultiUserChat.renameRoom(roomAccount, name);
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
     * Removes the given member from the room; both accounts are passed through unchecked.
     */
    public void deleteRoomMenber(String roomAccount, String menberAccount)
            throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppMultiUserChat.deleteRoomMenber(roomAccount, menberAccount);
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
     * Destroys the room through the helper, with the same connection check and exception
     * conversion as the other room calls.
     */
    public void destroyRoom(String roomAccount) throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppMultiUserChat.destroyRoom(roomAccount);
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
    
    public void sendMessage(String roomAccount, String callcenterData, String id,
            String content, MessageType type, String senderNameEn, String senderNameCn)
            throws XmppException
    {
        try
        {
            checkXmppConnection();
            xmppMultiUserChat.sendMessage(roomAccount, callcenterData, id, content, type,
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
     * Unpacks the message: getRoomId becomes the room account and getRoomInfo the callcenterData
     * argument. The getter order must match the parameter list above, since adjacent parameters
     * share the String type.
     */
    public void sendMessage(RoomMessage roomMessage) throws XmppException
    {
        sendMessage(roomMessage.getRoomId(), roomMessage.getRoomInfo(), roomMessage.getId(),
                roomMessage.getContent(), roomMessage.getType(), roomMessage.getSenderNameEn(),
                roomMessage.getSenderNameCn());
    }
    
}
