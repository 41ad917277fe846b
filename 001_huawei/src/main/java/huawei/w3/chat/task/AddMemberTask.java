/*
 * Invites a list of users into a group chat room as a background task that binds a dialog while it
 * runs; ChatAsyncTask turns the success flag it returns into the callback's onSuccess or onFailed.
 */
package huawei.w3.chat.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.core.exception.XmppException;

import java.util.List;

/**
 * <添加成员>
 *
 */
public class AddMemberTask extends ChatAsyncTask {

    private String roomId;

    private List<String> jids;

    public AddMemberTask(Context context, String roomId, List<String> jids,
            IW3SRequestCallBack requestCallBack) {
        super(context, requestCallBack);
        setBindDialog(true);
        this.roomId = roomId;
        this.jids = jids;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean succeed = true;
        try {
            // Any XmppException from the invitation makes the result false; other exceptions are
            // not caught here.
            XmppRoomChatAction.getInstance().inviteUsers(roomId, jids);
        } catch (XmppException e) {
            LogTools.e("AddMemberTask XmppException ==> " + e.getFriendlyErrorCode());
            succeed = false;
        }
        return succeed;
    }
}
