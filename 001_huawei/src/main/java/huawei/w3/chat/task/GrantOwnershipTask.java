/*
 * Transfers ownership of a group chat room to another user in the background with a bound dialog,
 * and on completion passes the room JID to the callback's onSuccess or onFailed.
 */
package huawei.w3.chat.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.core.exception.XmppException;

public class GrantOwnershipTask extends ChatAsyncTask {

    private String roomJid;
    private String userJid;
    
    public GrantOwnershipTask(Context context, IW3SRequestCallBack requestCallBack, String roomJid, String userJid) {
        super(context, requestCallBack);
        setBindDialog(true);
        this.roomJid = roomJid;
        this.userJid = userJid;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean succeed = true;
        try {
            // Only an XmppException is turned into a false result; its friendly error code is
            // logged under the class name.
            XmppRoomChatAction.getInstance().grantOwnership(roomJid, userJid);
        } catch (XmppException e) {
            LogTools.e(GrantOwnershipTask.class.getSimpleName(), e.getFriendlyErrorCode());
            succeed = false;
        }
        return succeed;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The base class has already reported to its callback field with a null argument; this
        // report carries roomJid to the callback returned by getRequestCallBack().
        final IW3SRequestCallBack callBack = getRequestCallBack();
        if (callBack != null) {
            if (result) {
                callBack.onSuccess(roomJid);
            } else {
                callBack.onFailed(roomJid);
            }
        }
    }
}
