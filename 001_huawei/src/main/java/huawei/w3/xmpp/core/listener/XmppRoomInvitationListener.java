/*
 * Handles a multi-user chat invitation by joining the room on a new background thread. Without
 * waiting for that join, it builds a MEMBER_INVITATION RoomEvent and passes it to every
 * RoomEventListener from XmppListenerManager. The event names the inviter in account form and
 * lists the current user as the altered account.
 */
package huawei.w3.xmpp.core.listener;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.entity.room.RoomEventType;
import huawei.w3.xmpp.listener.RoomEventListener;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;

/**
 * 聊天室邀请监听器：收到邀请后加入聊天室并分发邀请事件
 */
public class XmppRoomInvitationListener implements InvitationListener {
    
    private final String logTag = this.getClass().getSimpleName();
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void invitationReceived(Connection conn, final String room, final String inviter,
            String reason, String password, Message message) {
        LogTools.i(logTag, "收到来自 " + inviter + " 的聊天室邀请, 邀请附带内容：" + reason);
        
        // 加入聊天室
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                
                try {
                    XmppRoomChatAction.getInstance().joinRoom(room);
                    LogTools.d(logTag, "加入聊天室成功, roomJid: " + room);
                }
                catch (XmppException xe) {
                    LogTools.d(logTag, "加入聊天室失败, roomJid: " + room);
                    LogTools.e(logTag, xe);
                }
            }
        }).start();
        
        Long sendTimeMillis = null;
        try {
            // Here the property is read as a String and parsed. If it is absent, not a String or
            // not numeric, the exception is swallowed and the local current time is used.
            sendTimeMillis = Long.valueOf((String) message.getProperty("server.time"));
        }
        catch (Exception e) {
        }
        
        Date sendTime = (sendTimeMillis == null) ? new Date() : new Date(sendTimeMillis);
        
        // 触发聊天室事件
        RoomEvent event = new RoomEvent(message.getPacketID(), room,
                XmppUtil.format2Account(inviter), RoomEventType.MEMBER_INVITATION, reason);
        
        event.setSendTime(sendTime);
        // A one-element list holding the current user's account, the member this invitation
        // affects.
        event.setAlteredUserAccounts(Arrays.asList(XmppContext.getInstance()
                .getCurrentUserAccount()));
        
        List<RoomEventListener> listeners = XmppListenerManager.getInstance()
                .getRoomEventListeners();
        LogTools.i(logTag, "UserMessageListener Count : " + listeners.size());
        LogTools.i(logTag, "Start dispatcher a room invitation event from " + room + "/" + inviter);
        for (RoomEventListener listener : listeners) {
            listener.onEvent(event);
        }
        
    }
}
