/*
 * Handles a member leaving a room. When the departing account is someone other than the logged-in
 * user, it ensures the room info, then that member's contact, then stores the leave notice, which
 * also removes the member and lowers the count.
 */
package huawei.w3.chat.listener.handler;

import android.os.Handler;
import android.os.Message;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.room.RoomEvent;

/**
 * 成员离开群聊事件处理
 * 
 * @ClassName: MemberExitEventHandler
 * 
 */
public class MemberExitEventHandler extends BaseRoomEventHandler {

    private final int ROOMINFO_READY = 0x3221;

    private final int PERSONINFO_READY = 0x3222;

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ROOMINFO_READY:
                    checkPersonInfo(PERSONINFO_READY, mHandler, event.getAlteredUserAccounts().get(0));
                    break;
                case PERSONINFO_READY:
                    insertNoticeMsg();
                    break;
                default:
                    break;
            }
            return false;
        }
    });;

    public MemberExitEventHandler(MainActivity context, RoomEvent event) {
        super(context, event);
    }

    /**
     * Only the first altered account is treated as the departing one; if it is the current user,
     * the whole event is ignored.
     */
    @Override
    public void execute() {
        XmppUser xmppUser = App.getInstance().getXmppUser();
        if (!event.getAlteredUserAccounts().get(0).equalsIgnoreCase(xmppUser.getAccount())) {
            checkRoomInfo(ROOMINFO_READY, mHandler);
        }
    }

}
