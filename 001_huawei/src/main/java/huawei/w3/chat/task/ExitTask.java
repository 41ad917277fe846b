/*
 * Leaves a group chat in the background. After the server exit, it marks the local group record as
 * quit and then deletes it, clears the chat's messages, and removes its entry through
 * removeMulitChatTop. The outcome goes to the callback through ChatAsyncTask.
 */
package huawei.w3.chat.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.core.exception.XmppException;

/**
 * <退出群聊>
 *
 */
public class ExitTask extends ChatAsyncTask {

    private String jid;
    
    private long chatId;

    public ExitTask(Context context, String jid, long chatId, IW3SRequestCallBack requestCallBack) {
        super(context, requestCallBack);
        setBindDialog(true);
        this.jid = jid;
        this.chatId = chatId;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean succeed = true;
        try {
            // Exiting the room on the server comes first; an XmppException there skips every local
            // change and makes the result false.
            XmppRoomChatAction.getInstance().exitRoom(jid);
            W3SChatGroupManager chatGroupManager = W3SChatGroupManager.getInstance(getContext());
            // A null record from query would throw on the next line, outside the XmppException
            // catch, so the group must exist locally.
            W3SChatGroupVO chatGroupVO = chatGroupManager.query(jid);
            chatGroupVO.setQuit(true);
            chatGroupManager.update(chatGroupVO);
            chatGroupManager.delete(jid);
            ChatManager.getInstance().updateDeleteAllMsg(chatId);
            ChatsDataHelper.getInstance().removeMulitChatTop(jid);
        } catch (XmppException e) {
            LogTools.e("ExitTask XmppException ==> " + e.getFriendlyErrorCode());
            succeed = false;
        }
        return succeed;
    }
}
