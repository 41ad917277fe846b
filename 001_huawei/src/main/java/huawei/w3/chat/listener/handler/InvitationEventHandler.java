/*
 * Handles members being invited into a room: it ensures the room info, then fetches contacts
 * missing locally, then stores the notice and broadcasts the change. If the logged-in user is
 * among the invited, only the inviter's contact is needed and the member count is left alone.
 * Otherwise both the invited accounts and the inviter are checked.
 */
package huawei.w3.chat.listener.handler;

import android.os.Handler;
import android.os.Message;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.contact.task.BatchUserInfoTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.xmpp.entity.room.RoomEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请成员事件处理
 * 
 * @ClassName: InvitationEventHandler
 * 
 */
public class InvitationEventHandler extends BaseRoomEventHandler {

    private final int ROOMINFO_READY = 0x2221;

    private final int PERSONINFO_READY = 0x2222;

    /**
     * Drives the chain: room ready leads to the contact check, and contacts ready lead to the
     * notice and the broadcast.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ROOMINFO_READY:
                    requestNeedPersonInfo();
                    break;
                case PERSONINFO_READY:
                    insertNoticeMsg();
                    notifyChatUIChange();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public InvitationEventHandler(MainActivity context, RoomEvent event) {
        super(context, event);
    }

    /**
     * On a pool thread this finds which accounts lack contact info. With none it skips the network
     * and continues directly; otherwise it starts the batch request from the UI thread when the
     * context is set.
     */
    private void requestNeedPersonInfo() {

        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {

                final ArrayList<String> accountData = prepareData();

                if (accountData.isEmpty()) {
                    mHandler.sendEmptyMessage(PERSONINFO_READY);
                } else if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            requestPersonInfo(PERSONINFO_READY, mHandler,
                                    BatchUserInfoTask.getRequestMsgParams(accountData));
                        }
                    });
                }
            }
        });

    }

    /**
     * Returns the accounts from the relevant set that otherManager cannot find. For example, with
     * invited [a, b] and inviter c, where only b is stored, it returns [a, c].
     */
    private ArrayList<String> prepareData() {
        ArrayList<String> accounts = new ArrayList<String>();
        boolean inviateMe = isInvitateMe();
        if (inviateMe) {
            // 自己被邀请 只要保存邀请人信息
            ContactVO contactVO = otherManager.query(event.getTriggerAccount());
            if (contactVO == null) {
                accounts.add(event.getTriggerAccount());
            }
        } else {
            // 他人被邀请 需要保存 群聊成员信息 + 邀请人信息
            ArrayList<String> tempData = new ArrayList<String>();
            List<String> alteredUserAccounts = event.getAlteredUserAccounts();
            tempData.addAll(alteredUserAccounts);
            tempData.add(event.getTriggerAccount());
            for (String account : tempData) {
                ContactVO contactVO = otherManager.query(account);
                if (contactVO == null) {
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    /**
     * Nothing runs when the event carries no altered account list, which isInvitateMe and
     * prepareData both iterate.
     */
    @Override
    public void execute() {

        if (event.getAlteredUserAccounts() != null) {
            checkRoomInfo(ROOMINFO_READY, mHandler);
        }
    }

    /**
     * While the current user is among those invited, the stored member list and count are left
     * alone.
     */
    @Override
    protected boolean isNeedUpdateRoomMemberCount() {
        return !isInvitateMe();
    }

    /**
     * True when any invited account matches the logged-in account, ignoring case.
     */
    private boolean isInvitateMe() {
        boolean inviateMe = false;
        List<String> alteredUserAccounts = event.getAlteredUserAccounts();
        String loginAccount = App.getInstance().getXmppUser().getAccount();
        for (String account : alteredUserAccounts) {
            if (account.equalsIgnoreCase(loginAccount)) {
                inviateMe = true;
                break;
            }
        }
        return inviateMe;
    }
}
