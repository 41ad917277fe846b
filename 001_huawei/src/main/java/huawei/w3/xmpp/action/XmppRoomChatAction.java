/*
 * Singleton front end for multi-user chat rooms. Each method runs checkXmppConnection and then
 * forwards to xmppMultiUserChat, a field this class does not declare and so inherits from
 * XmppAction. XMPPException and RuntimeException are converted into XmppException on the way out.
 * The class keeps no state besides the shared INSTANCE. createRoom and inviteUsers guard the
 * member list before any server call, and sendMessage(RoomMessage) only unpacks a message object
 * into the four-argument overload.
 */
package huawei.w3.xmpp.action;

import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.core.exception.XmppExceptionHandler;
import huawei.w3.xmpp.entity.XmppRoom;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;

import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class XmppRoomChatAction extends XmppAction {
    /**
     * Built when the class loads; the private constructor does nothing, so all callers share this
     * one object.
     */
    public static XmppRoomChatAction INSTANCE = new XmppRoomChatAction();
    
    public static XmppRoomChatAction getInstance() {
        return INSTANCE;
    }

    private XmppRoomChatAction() {
    }
    
    public void joinPersonalRooms() throws XmppException {
        try {
            this.checkXmppConnection();
            xmppMultiUserChat.joinPersonalRooms();
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    /**
     * userJids 成员jid列表
     * @throws XmppException
     */
    public String createRoom(List<String> userJids) throws XmppException {
        // 至少两个成员才能创建room
        String roomJid = null;
        if (userJids != null && userJids.size() > 1) {
            try {
                this.checkXmppConnection();
                // The first argument is passed as null, so only the member list is supplied from
                // here.
                roomJid = xmppMultiUserChat.createRoom(null, userJids);
            } catch (XMPPException xe) {
                throw XmppExceptionHandler.convert2XmppException(xe);
            } catch (RuntimeException re) {
                throw XmppExceptionHandler.convert2XmppException(re);
            }
        }
        // Stays null when the list is null or holds fewer than two jids, and then no connection
        // check or server call happens. A caller passing one jid gets null back, not an exception,
        // so the result must be tested.
        return roomJid;
    }
    
    public void joinRoom(String roomJid) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppMultiUserChat.joinRoom(roomJid);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    
    public void inviteUsers(String roomJid, List<String> userJids) throws XmppException {
        // A null or empty list returns at once, with no connection check and no server call;
        // roomJid itself is not checked here.
        if(userJids != null && userJids.size() != 0) {
            try {
                this.checkXmppConnection();
                xmppMultiUserChat.inviteUsers(roomJid, userJids);
            } catch (XMPPException xe) {
                throw XmppExceptionHandler.convert2XmppException(xe);
            } catch (RuntimeException re) {
                throw XmppExceptionHandler.convert2XmppException(re);
            }            
        }
    }
    
    public List<XmppRoom> getJoinedRooms() throws XmppException {
        try {
            this.checkXmppConnection();
            return xmppMultiUserChat.getJoinedRooms();
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public XmppRoom getRoomDetail(String roomJid) throws XmppException {
        try {
            this.checkXmppConnection();
            return xmppMultiUserChat.getRoomDetail(roomJid);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    /**
     * Takes a room object instead of a jid and returns whatever the helper gives back.
     */
    public XmppRoom getRoomDetail(XmppRoom xmppRoom) throws XmppException {
        try {
            this.checkXmppConnection();
            return xmppMultiUserChat.getRoomDetail(xmppRoom);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void exitRoom(String roomJid) throws XmppException {
    	try {
			this.checkXmppConnection();
			xmppMultiUserChat.exitRoom(roomJid);
		} catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void grantOwnership(String roomJid, String userJid) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppMultiUserChat.grantOwnership(roomJid, userJid);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void renameRoom(String roomJid, String newName) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppMultiUserChat.renameRoom(roomJid, newName);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void deleteRoomMenber(String roomJid, String menberJid) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppMultiUserChat.deleteRoomMenber(roomJid, menberJid);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void destroyRoom(String roomJid) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppMultiUserChat.destroyRoom(roomJid);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }
    }
    
    public void sendMessage(String roomJid, String messageId, String content, MessageType type) throws XmppException {
        try {
            this.checkXmppConnection();
            xmppMultiUserChat.sendMessage(roomJid, messageId, content, type);
        } catch (XMPPException xe) {
            throw XmppExceptionHandler.convert2XmppException(xe);
        } catch (RuntimeException re) {
            throw XmppExceptionHandler.convert2XmppException(re);
        }        
    }
    
    public void sendMessage(RoomMessage message) throws XmppException {
        // Runs outside any try, so a null message throws a NullPointerException rather than an
        // XmppException.
        this.sendMessage(message.getRoomJid(), message.getId(), message.getContent(), message.getType());
    }
}
