/*
 * Joins the chat room for the given account through XmppRoomChatAction in the background with no
 * bound dialog, returning true on success and false when an XmppException is raised, whose
 * friendly error code is logged.
 */
package huawei.w3.chat.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.core.exception.XmppException;

public class JoinRoomTask extends ChatAsyncTask {
    private String mW3account;

    public JoinRoomTask(Context context , String w3account , IW3SRequestCallBack requestCallBack){
        super(context , requestCallBack);
        setBindDialog(false);
        mW3account = w3account;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean b ;
        try {
            XmppRoomChatAction.getInstance().joinRoom(mW3account);
            b = true;
        } catch (XmppException e) {
            LogTools.e("JoinRoomTask XmppException ==> "+e.getFriendlyErrorCode());
            b = false;
        }

        return b;
    }
}
