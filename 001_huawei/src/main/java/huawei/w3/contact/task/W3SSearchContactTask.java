/*
 * Searches users through the XMPP contact action rather than an HTTP reply, although a proxy URL
 * is still set at construction. doInBackground fills contactData with the converted users and
 * returns null, parseRequestResult returns null, and onPostExecute sends contactData to the
 * handler under the configured message code before closing the dialog.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.StringUtils;

import huawei.w3.contact.utils.W3SVoConvertor;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.xmpp.action.XmppContactAction;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 搜索联系人异步任务
 * 
 */
public class W3SSearchContactTask extends W3AsyncTask<ArrayList<ContactVO>> {

    /**
     * Holds the results of the last search; it stays null until doInBackground runs with at least
     * one parameter.
     */
    ArrayList<ContactVO> contactData;

    /** 构造方法,设置Context */
    public W3SSearchContactTask(Context context, IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(context, null, httpErrorHandler, handler, 0);
        this.setRequestUrl(getRequestUrl());

        // 进度条样式
        setProgressStyle(12);
    }

    /** 异步任务完成并返回结果时调用 */
    @Override
    protected void onPostExecute(ArrayList<ContactVO> result) {
        // contactData is sent instead of the result argument; it is null when the task ran without
        // parameters.
        if (getHandler() != null) {
            Message msg = new Message();
            msg.what = getMessageWhat();
            msg.obj = contactData;
            getHandler().sendMessage(msg);
        }
        // super.onPostExecute is not called, so only this handler message and the dialog dismissal
        // take place.
        if (isShowProgressDialog()) {
            getProgressDialog().dismiss();
        }
    }

    /** 获取请求url方法 */
    @Override
    public String getRequestUrl() {
        // 拼装自定义URL
        return MPUtils.getProxy(getContext());
    }

    @Override
    protected ArrayList<ContactVO> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

        return null;
    }

    @Override
    protected MPHttpResult doInBackground(Object... params) {

        if (null != params && params.length > 0) {
            String searchKey = (String) params[0];
            contactData = new ArrayList<ContactVO>();
            // An empty or null key skips the search, so an empty list is delivered.
            if (!StringUtils.isEmptyOrNull(searchKey)) {
               
                List<XmppUser> xmppUsers = null;
                try {
                    xmppUsers = XmppContactAction.getInstance().searchUser(searchKey);
                } catch (XmppException e) {
                    e.printStackTrace();
                    LogTools.e(LOG_TAG, "search user error");
                }
                
                if (xmppUsers != null) {
                    List<ContactVO> contactVOList = W3SVoConvertor.getInstance(getContext()).convert2ContactVOList(xmppUsers,VoType.CONTACT);
                    if (contactVOList != null && contactVOList.size() > 0) {
                        // Items are copied one by one into contactData, keeping the converter's
                        // order.
                        Iterator<ContactVO> it = contactVOList.iterator();
                        while (it.hasNext()) {
                            ContactVO item = it.next();
                            contactData.add(item);
                        }
                    }
                }
            }
        }

        // No HTTP result is produced, since the data travels through contactData.
        return null;
    }

}
