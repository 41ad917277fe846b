/*
 * Removes a chat friend by JID in the background, then deletes the local contact by account, and
 * reports the outcome to an optional callback.
 */
package huawei.w3.contact.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.xmpp.action.XmppContactAction;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.entity.XmppUser;

/**
 * 
 * 删除好友异步任务
 * 
 */
public class W3SRemoveFriendTask extends W3SBaseAsyncTask<Void, Void, Boolean> {
    private ContactVO contactVO;

    /** 构造方法,设置Context */
    public W3SRemoveFriendTask(Context context, ContactVO contactVO,IW3SRequestCallBack callBack) {
        super(context,callBack);
        this.contactVO = contactVO;

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = true;
        if (contactVO != null){
            // Only the JID is copied into the XmppUser passed to removeFriend.
            XmppUser xmppUser = new XmppUser();
            xmppUser.setJid(contactVO.getJid());
            try {
                XmppContactAction.getInstance().removeFriend(xmppUser);
                // The local delete runs only after removeFriend succeeds, so a failed removal
                // keeps the stored contact.
                W3SContactManager.getInstance(this.getContext()).delete(contactVO.getAccount());
            } catch (XmppException e) {
                result = false;
                LogTools.e(e);
            }
        } else {
            // A null contact yields false, so a set callback receives onFailed(null).
            result = false;
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (this.getRequestCallBack() != null){
            if (result) {
                this.getRequestCallBack().onSuccess(contactVO);
            } else {
                this.getRequestCallBack().onFailed(contactVO);
            }
        }
    }
}
