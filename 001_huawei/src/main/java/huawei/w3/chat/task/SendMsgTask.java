/*
 * Runs the sending of a chat message as a background task with no bound dialog. onPostExecute
 * passes the message to the callback's onSuccess or onFailed according to the result, but only
 * when a callback has been set.
 */
package huawei.w3.chat.task;

import android.content.Context;

import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;

/**
 * 发送消息Task
 */
public class SendMsgTask extends W3SBaseAsyncTask<Void, Void, Boolean> {
    private Chat mChat;
    private Msg mMsg;
    private IW3SRequestCallBack mCallBack;

    public SendMsgTask(Context context, Chat chat, Msg msg) {
        super(context);
        setBindDialog(false);
        mChat = chat;
        mMsg = msg;
    }

    /**
     * Optional; without a callback the result is dropped, and it must be set before the task
     * finishes to be used.
     */
    public void setCallBack(IW3SRequestCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        /**
         * TODO 发送文字消息
         */
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (mCallBack != null) {
            if (result) {
                mCallBack.onSuccess(mMsg);
            } else {
                mCallBack.onFailed(mMsg);
            }
        }
    }
}
