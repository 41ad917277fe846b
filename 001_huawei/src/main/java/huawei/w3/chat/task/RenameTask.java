/*
 * Renames a group chat in the background with a dialog bound. It renames the room on the server
 * through XmppRoomChatAction, then writes the new name to the local group record and to the chat
 * list entry.
 */
package huawei.w3.chat.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.chat.dao.ChatManager;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.core.exception.XmppException;

/**
 * 讨论组改名
 */
public class RenameTask extends ChatAsyncTask {

    private String jid;
    private String newName;

    public RenameTask(Context context, String jid, String newName, IW3SRequestCallBack requestCallBack) {
        super(context, requestCallBack);
        setBindDialog(true);
        this.jid = jid;
        this.newName = newName;

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean b;
        try {
            // The local records change only after the server rename returns; an XmppException
            // skips them and the task yields false.
            XmppRoomChatAction.getInstance().renameRoom(jid, newName);
            W3SChatGroupManager w3sChatGroupManager = W3SChatGroupManager.getInstance(getContext());
            W3SChatGroupVO chatGroupVO = w3sChatGroupManager.query(jid);
            chatGroupVO.setName(newName);
            w3sChatGroupManager.update(chatGroupVO);
            ChatManager.getInstance().renameMultiChat(jid, newName);

            b = true;
        } catch (XmppException e) {
            LogTools.e("RenameTask XmppException ==> " + e.getFriendlyErrorCode());
            b = false;
        }
        return b;
    }

}
