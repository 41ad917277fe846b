/*
 * Removes one member from a group chat room in the background with a bound dialog, and reports
 * success or failure through the callback handling in ChatAsyncTask.
 */
package huawei.w3.chat.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.core.exception.XmppException;

/**
 * <删除成员>
 *
 */
public class DeductMemberTask extends ChatAsyncTask {

    private String roomId;

    private String jid;

    public DeductMemberTask(Context context, String roomId, String jid,
            IW3SRequestCallBack requestCallBack) {
        super(context, requestCallBack);
        setBindDialog(true);
        this.roomId = roomId;
        this.jid = jid;
    }


    @Override
    protected Boolean doInBackground(Void... param) {
        Boolean succeed = true;
        try {
            // An XmppException from the removal logs its friendly error code and turns the result
            // into false; any other exception propagates.
            XmppRoomChatAction.getInstance().deleteRoomMenber(roomId, jid);
        } catch (XmppException e) {
            LogTools.e("DeductMemberTask XmppException ==> " + e.getFriendlyErrorCode());
            succeed = false;
        }
        return succeed;
    }
}
