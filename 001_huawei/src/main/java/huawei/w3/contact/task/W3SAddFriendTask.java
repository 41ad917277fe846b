/*
 * Adds a contact as a chat friend in the background, records it in the local contact store, and
 * reports the outcome to an optional callback. doInBackground completes a missing or malformed JID
 * from the account before calling addFriend, and onPostExecute maps the boolean result to
 * onSuccess or onFailed.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.xmpp.action.XmppContactAction;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Locale;

/**
 * 
 * 添加好友异步任务
 * 
 */
public class W3SAddFriendTask extends W3SBaseAsyncTask<Void, Void, Boolean> {
    private ContactVO contactVO;

    /** 构造方法,设置Context */
    public W3SAddFriendTask(Context context, ContactVO contactVO,IW3SRequestCallBack callBack) {
        super(context,callBack);
        this.contactVO = contactVO;
        
    }
    
    /** 构造方法,设置Context */
    public W3SAddFriendTask(Context context, ContactVO contactVO) {
        super(context);
        this.contactVO = contactVO;
        
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null contact yields false, so a set callback receives onFailed(null).
        if (contactVO == null){
            return false;
        }
        boolean result = true;
        try {
            String jid = contactVO.getJid();
            // A JID with no "@" counts as incomplete and is rebuilt from the account, lowercased
            // with the default locale; the rebuilt value is also written back into the contact.
            if (TextUtils.isEmpty(jid) ||  !jid.contains("@") ){
                jid = XmppUtil.format2SimpleJid(contactVO.getAccount()).toLowerCase(Locale.getDefault());
                contactVO.setJid(jid);
            }
            XmppContactAction.getInstance().addFriend(contactVO);
            // The local insert happens only when addFriend returns without an XmppException, so a
            // failed add leaves the store unchanged.
            W3SContactManager.getInstance(this.getContext()).insert(contactVO);
        } catch (XmppException e) {
            LogTools.e("W3SAddFriendTask", e.getFriendlyErrorCode());
            result = false;
        }

        return result;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The callback is optional; without it the result is dropped after the base class
        // handling.
        if (this.getRequestCallBack() != null){
            if (result) {
                this.getRequestCallBack().onSuccess(contactVO);
            } else {
                this.getRequestCallBack().onFailed(contactVO);
            }
        }
    }

}
