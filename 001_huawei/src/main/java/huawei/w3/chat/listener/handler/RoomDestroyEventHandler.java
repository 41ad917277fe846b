/*
 * Handles a room being dissolved without the fetch chain used by the other handlers. When another
 * user triggered it and the room exists locally, a pool task marks the room dismissed, updates and
 * deletes it, and broadcasts the change. The notice insert and top-chat removal are queued as
 * well.
 */
package huawei.w3.chat.listener.handler;

import android.os.Process;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.room.RoomEvent;

/**
 * 群解散事件处理
 * 
 * @ClassName: RoomDestroyEventHandler
 * 
 */
public class RoomDestroyEventHandler extends BaseRoomEventHandler {

    public RoomDestroyEventHandler(MainActivity context, RoomEvent event) {
        super(context, event);
    }

    /**
     * The existence check runs on the calling thread; a room that is not stored locally gets no
     * notice at all.
     */
    @Override
    public void execute() {
        XmppUser xmppUser = App.getInstance().getXmppUser();
        if (!event.getTriggerAccount().equalsIgnoreCase(xmppUser.getAccount())) {
            W3SChatGroupVO chatGroupVO = chatGroupManager.query(event.getRoomJid());
            if (chatGroupVO != null) {
                // 本地存在该群：标记群 已解散
                doRoomDissmiss();
            }
        }
    }

    /**
     * These three calls each queue their own pool task, so the notice and the top-chat removal are
     * not made to wait for the dismiss update.
     */
    private void doRoomDissmiss() {

        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                W3SChatGroupVO chatGroupVO = chatGroupManager.query(event.getRoomJid());
                chatGroupVO.setDismiss(true);
                chatGroupManager.update(chatGroupVO);
                chatGroupManager.delete(event.getRoomJid());
                notifyChatUIChange();
            }
        });
        insertNoticeMsg();
        removeTopChat();
    }
}
