/*
 * Handles a room being renamed. It ensures the room info and the renaming user's contact, then, if
 * the new name is not the default one for the room, stores it for online events and records a
 * notice. The notice is inserted from the UI thread only after the name step has run, and the chat
 * screen is told to reload.
 */
package huawei.w3.chat.listener.handler;

import android.os.Handler;
import android.os.Message;

import huawei.w3.MainActivity;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.util.XmppUtil;

/**
 * 群名称修改事件处理
 * 
 * @ClassName: RoomRenameEventHandler
 * 
 */
public class RoomRenameEventHandler extends BaseRoomEventHandler {

    private final int ROOMINFO_READY = 0x1121;

    private final int PERSONINFO_READY = 0x1122;

    /**
     * The contact checked here is the trigger account, the user who renamed the room, not an
     * altered account.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ROOMINFO_READY:
                    checkPersonInfo(PERSONINFO_READY, mHandler, event.getTriggerAccount());
                    break;
                case PERSONINFO_READY:
                    doAfterRename();
                    break;
                default:
                    break;
            }
            return false;
        }
    });;

    public RoomRenameEventHandler(MainActivity context, RoomEvent event) {
        super(context, event);
    }

    /**
     * When XmppUtil reports the new name as the room's default name, nothing is stored and no
     * notice is written.
     */
    private void doAfterRename() {
        boolean defaultRoomName = XmppUtil.isDefaultRoomName(event.getRoomJid(), event.getRoomName());
        if (!defaultRoomName) {
            threadPoolManager.addTask(new Runnable() {

                @Override
                public void run() {
                    // An offline event leaves the stored name as it is but still gets its notice
                    // and broadcast.
                    if (!event.isOffline()) {
                        // 在线才能更新本次的群信息
                        W3SChatGroupVO query = chatGroupManager.query(event.getRoomJid());
                        query.setName(event.getRoomName());
                        chatGroupManager.update(query);
                    }
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            insertNoticeMsg();
                            notifyChatUIChange();
                        }
                    });

                }
            });
        }
    }

    @Override
    public void execute() {
        checkRoomInfo(ROOMINFO_READY, mHandler);
    }
}
