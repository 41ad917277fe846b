/*
 * Disbands a group chat in the background. It destroys the room on the server, then deletes the
 * local group record, clears the chat's messages and removes its entry through removeMulitChatTop,
 * and reports the outcome through ChatAsyncTask's callback handling.
 */
package huawei.w3.chat.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.core.exception.XmppException;

/**
 * <解散群聊>
 *
 */
public class DisbandTask extends ChatAsyncTask {

    private String jid;
    
    private long chatId;

    public DisbandTask(Context context, String jid, long chatId, IW3SRequestCallBack requestCallBack) {
        super(context, requestCallBack);
        setBindDialog(true);
        this.jid = jid;
        this.chatId = chatId;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean succeed = true;
        try {
            // The server call comes first, so if it throws an XmppException none of the local
            // cleanup below runs and the task reports failure.
            XmppRoomChatAction.getInstance().destroyRoom(jid);
            W3SChatGroupManager.getInstance(getContext()).delete(jid);
            ChatManager.getInstance().updateDeleteAllMsg(chatId);
            ChatsDataHelper.getInstance().removeMulitChatTop(jid);
        } catch (XmppException e) {
            LogTools.e("DisbandTask XmppException ==> " + e.getFriendlyErrorCode());
            succeed = false;
        }
        return succeed;
    }
}
