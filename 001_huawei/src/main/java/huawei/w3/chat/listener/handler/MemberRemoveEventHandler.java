/*
 * Handles members being removed from a room. It ensures the room info and the first removed
 * member's contact, then stores the notice. When the current user is among those removed, it also
 * marks the room kicked and deletes it (online events only), drops its top-chat entry, and skips
 * the member count change.
 */
package huawei.w3.chat.listener.handler;

import android.os.Handler;
import android.os.Message;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.xmpp.entity.room.RoomEvent;

import java.util.List;

/**
 * 成员被移出群聊事件处理
 * 
 * @ClassName: MemberRemoveEventHandler
 * 
 */
public class MemberRemoveEventHandler extends BaseRoomEventHandler {

    private final int ROOMINFO_READY = 0x5121;

    private final int PERSONINFO_READY = 0x5122;

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ROOMINFO_READY:
                    checkPersonInfo(PERSONINFO_READY, mHandler, event.getAlteredUserAccounts().get(0));
                    break;
                case PERSONINFO_READY:
                    doAfterMemberRemove();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public MemberRemoveEventHandler(MainActivity context, RoomEvent event) {
        super(context, event);
    }

    /**
     * Unlike exit, this runs even when the current user is the one removed, because that case
     * needs the kicked handling.
     */
    @Override
    public void execute() {
        checkRoomInfo(ROOMINFO_READY, mHandler);
    }

    /**
     * The notice is queued first; for an offline removal of the current user, only the top-chat
     * entry is dropped and the stored room is kept.
     */
    private void doAfterMemberRemove() {
        insertNoticeMsg();
        if (isTickMe()) {
            if (!event.isOffline()) {// 在线才修改本次群信息，离线不修改
                doTickMe();
            }
            removeTopChat();
        }
    }

    @Override
    protected boolean isNeedUpdateRoomMemberCount() {
        return !isTickMe();
    }

    /**
     * On a pool thread the room is flagged kicked and updated, then deleted through
     * chatGroupManager, and the UI is told to reload it.
     */
    private void doTickMe() {

        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {
                W3SChatGroupVO chatGroupVO = chatGroupManager.query(event.getRoomJid());
                chatGroupVO.setKicked(true);
                chatGroupManager.update(chatGroupVO);
                chatGroupManager.delete(event.getRoomJid());
                notifyChatUIChange();
            }
        });

    }

    /**
     * True when any removed account equals the logged-in account, ignoring case.
     */
    private boolean isTickMe() {
        boolean tickMe = false;
        String userID = App.getInstance().getXmppUser().getAccount();
        List<String> alteredUserAccounts = event.getAlteredUserAccounts();
        for (String account : alteredUserAccounts) {
            if (account.equalsIgnoreCase(userID)) {
                tickMe = true;
                break;
            }
        }
        return tickMe;
    }

}
