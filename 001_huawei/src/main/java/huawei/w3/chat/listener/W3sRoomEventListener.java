/*
 * Receives XMPP room events, records which rooms need a new group icon, and hands each event to a
 * handler class chosen by its type on mHandler's thread. onEvent runs on the caller's thread: it
 * marks the room in RoomIconChangeInfoHelper and then posts the event. The Handler callback calls
 * dispatchRoomEvent, which builds and executes one handler object per event. The static
 * insertNoticeMsg is used separately to store a room event as a notice in the local chat. It skips
 * copies already present and offline removals of the current user that are already recorded near
 * the same time.
 */
package huawei.w3.chat.listener;

import android.os.Handler;
import android.os.Message;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.listener.handler.InvitationEventHandler;
import huawei.w3.chat.listener.handler.MemberExitEventHandler;
import huawei.w3.chat.listener.handler.MemberRemoveEventHandler;
import huawei.w3.chat.listener.handler.OnwerAlterationEventHandler;
import huawei.w3.chat.listener.handler.RoomDestroyEventHandler;
import huawei.w3.chat.listener.handler.RoomRenameEventHandler;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.contact.manager.dao.RoomIconChangeInfoHelper;
import huawei.w3.utility.IMNotice;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.entity.room.RoomEventType;
import huawei.w3.xmpp.listener.RoomEventListener;

/**
 * XMPP房间事件监听
 * 
 */
public class W3sRoomEventListener implements RoomEventListener
{
    
    /**
     * Created during field initialization, so it uses the Looper of the thread that constructs the
     * listener, and every dispatch happens there.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        
        @Override
        public boolean handleMessage(Message msg)
        {
            Object obj = msg.obj;
            if(obj instanceof RoomEvent)
            {
                RoomEvent event = (RoomEvent) obj;
                dispatchRoomEvent(event);
            }
            return false;
        }
    });
    
    private MainActivity mContext;
    
    public W3sRoomEventListener(MainActivity mContext)
    {
        super();
        this.mContext = mContext;
    }
    
    /**
     * 房间事件分发
     * @param event
     */
    private void dispatchRoomEvent(RoomEvent event)
    {
        RoomEventType type = event.getType();
        // A null type is ignored, and so is any type without a case below.
        if (type != null)
        {
            switch (type)
            {
                case MEMBER_INVITATION:
                    doInvitation(event);
                    break;
                case MEMBER_EXIT:
                    doMemberExit(event);
                    break;
                case MEMBER_REMOVE:
                    doMemberRemove(event);
                    break;
                case ONWER_ALTERATION:
                    doOnwerAlteration(event);
                    break;
                case ROOM_DESTROY:
                    doRoomDestroy(event);
                    break;
                case ROOM_RENAME:
                    doRoomRename(event);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 设置变更群头像，加入待更新头像的缓存
     * @param event
     */
    protected void notifyRoomPicChange(RoomEvent event) {
        RoomIconChangeInfoHelper.getInstance().insertChangeInfo(event.getRoomJid());
    }
    
    /** 
     * 处理解散房间事件
     * 
     * @param event
     */
    private void doRoomDestroy(RoomEvent event)
    {
        RoomDestroyEventHandler handleRoomDestroyEvent = new RoomDestroyEventHandler(mContext, event);
        handleRoomDestroyEvent.execute();
    }
    
    /**
     * 处理创建者易主事件
     * 
     * @param event
     */
    private void doOnwerAlteration(RoomEvent event)
    {
        OnwerAlterationEventHandler handleOnwerAlterationEvent = new OnwerAlterationEventHandler(mContext, event);
        handleOnwerAlterationEvent.execute();

    }
    
    /**
     * 处理成员被移出群事件
     * 
     * @param event
     */
    private void doMemberRemove(RoomEvent event)
    {
        MemberRemoveEventHandler handleMemberRemoveEvent = new MemberRemoveEventHandler(mContext, event);
        handleMemberRemoveEvent.execute();

    }
    
    /**
     * 处理成员退出房间事件
     * 
     * @param event
     */
    private void doMemberExit(RoomEvent event)
    {
        MemberExitEventHandler handleMemberExitEvent = new MemberExitEventHandler(mContext, event);
        handleMemberExitEvent.execute();

    }
    
    /**
     * 处理房间更名事件
     * 
     * @param event
     */
    private void doRoomRename(RoomEvent event)
    {

        RoomRenameEventHandler handlerRoomRenameEvent = new RoomRenameEventHandler(mContext, event);
        handlerRoomRenameEvent.execute();

    }
    
    @Override
    public void onEvent(RoomEvent event)
    {
        
        RoomEventType type = event.getType();
        // Icon bookkeeping happens here, before posting, on the thread that delivered the event.
        // An event with a null type is neither recorded nor dispatched, and the event itself must
        // be non-null.
        if ((type != null) && (type != RoomEventType.ROOM_RENAME))
        {
            notifyRoomPicChange(event);
        }
        Message m = Message.obtain();
        m.obj = event;
        mHandler.sendMessage(m);
        
    }
    
    /**
     * 处理邀请事件
     * 
     * @param event
     */
    private void doInvitation(RoomEvent event)
    {
        InvitationEventHandler invitationEvent = new InvitationEventHandler(mContext, event);
        invitationEvent.execute();
    }
    
    /**
     * Returns true when the content was not yet stored for this room's chat, even if the offline
     * check below then skips the insert; false means an identical notice already exists.
     * Synchronized on the class, so two calls cannot both pass the existence check and both
     * insert.
     */
    public static synchronized boolean insertNoticeMsg(String content, String jid)
    {
        boolean isInerted = false;
        // The content must parse to a room event, since its room JID and type are read without
        // checks.
        RoomEvent roomEvent = RoomEvent.fromJson(content);
        long chatId = ChatsDataHelper.getInstance().getChatId(roomEvent.getRoomJid(), Chat.ChatType.MULTI);
        MsgsDataHelper msgsDataHelper;
        msgsDataHelper = new MsgsDataHelper(App.getAppContext());
        boolean isMsgExitInLocal = IMNotice.isMsgExitInLocal(content, Chat.ChatType.MULTI, msgsDataHelper, chatId);
        if (!isMsgExitInLocal)
        {
        	isInerted = true;
            if (roomEvent.isOffline())
            {
                boolean isExist = false;
                // Only an offline MEMBER_REMOVE that names the current user as the first altered
                // account gets the extra check; every other offline event is inserted. Example:
                // the user was removed at time T and a notice for that removal is already stored
                // just before or after T, so isExist is true and nothing is inserted.
                switch (roomEvent.getType())
                {
                    case MEMBER_REMOVE:                                     
                        String account = App.getInstance().getXmppUser().getAccount();
                        // getAlteredUserAccounts must hold at least one entry and the current
                        // account must be non-null, or this line throws.
                        if(account.equals(roomEvent.getAlteredUserAccounts().get(0)))
                        {
                            long timeStamp = roomEvent.getSendTime().getTime();
                            isExist = isRemoveMeEventExist(chatId, timeStamp, msgsDataHelper);
                        }                        
                        break;
        
                    default:
                        break;
                }
                if (!isExist)
                {
                    IMNotice.insertCommonNoticeMsg(content, jid, Chat.ChatType.MULTI);                    
                }
            }
            else
            {
                IMNotice.insertCommonNoticeMsg(content, jid, Chat.ChatType.MULTI);
            }
        }
    	return isInerted;
    }
    
    /**
     * Looks at the nearest stored notice before and after the timestamp in this chat and reports
     * whether either one records the removal of the current user.
     */
    private static boolean isRemoveMeEventExist(long chatId, long timeStamp, MsgsDataHelper msgsDataHelper)
    {
        Msg beforeMsg = msgsDataHelper.queryNoticeMsgBeforeTime(chatId, timeStamp);
        Msg afterMsg = msgsDataHelper.queryNoticeMsgAfterTime(chatId, timeStamp);
        return isRemoveMeEvent(beforeMsg) || isRemoveMeEvent(afterMsg);
    }
    
    private static boolean isRemoveMeEvent(Msg msg)
    {
        boolean isRemoveMeEvent = false;
        // A missing neighbour counts as no removal. The stored content must parse to an event with
        // a non-null type, because switching on a null enum throws.
        if(msg!=null) {
            String content = msg.getContent();            
            RoomEvent roomEvent = RoomEvent.fromJson(content);
            switch (roomEvent.getType())
            {
                case MEMBER_REMOVE:
                    String account = App.getInstance().getXmppUser().getAccount();
                    if(account.equals(roomEvent.getAlteredUserAccounts().get(0)))
                    {
                        isRemoveMeEvent = true;
                    }
                    break;

                default:
                    break;
            }
        }
        return isRemoveMeEvent;
    }
    
}
