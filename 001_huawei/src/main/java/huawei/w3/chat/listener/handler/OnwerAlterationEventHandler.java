/*
 * Handles a change of room owners. Events triggered by the logged-in user are ignored; otherwise
 * it ensures the room info and the first altered account's contact, then stores the notice. The
 * count step leaves the number unchanged for this event type.
 */
package huawei.w3.chat.listener.handler;

import android.os.Handler;
import android.os.Message;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.xmpp.entity.room.RoomEvent;

/**
 * 群管理员变化事件处理
 * 
 * @ClassName: OnwerAlterationEventHandler
 * 
 */
public class OnwerAlterationEventHandler extends BaseRoomEventHandler {

    private final int ROOMINFO_READY = 0x4221;

    private final int PERSONINFO_READY = 0x4222;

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

    public OnwerAlterationEventHandler(MainActivity context, RoomEvent event) {
        super(context, event);
    }

    /**
     * The trigger account, not the altered one, decides whether to skip.
     */
    @Override
    public void execute() {

        if (!event.getTriggerAccount().equalsIgnoreCase(App.getInstance().getXmppUser().getAccount())) {
            checkRoomInfo(ROOMINFO_READY, mHandler);
        }
    }
}
