/*
 * Sends one chat message per start intent. onStartCommand hands each non-null intent to a lazily
 * created pool of three threads. There, doSendMessage parses the chat and message JSON extras,
 * gives the message an XMPP id if it has none, and sends it through XmppImManager. Unless told not
 * to, it then writes the send result back to the message store and notifies message observers. The
 * service can only be started, not bound, and keeps its thread pool and data helper across starts.
 */
package huawei.w3.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.mjet.task.thread.MPThreadPool;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.XmppImManager;
import huawei.w3.xmpp.util.XmppMessageUtil;

import java.util.UUID;

import junit.framework.Assert;

public class ChatService extends Service {
    
    private final String TAG = ChatService.class.getSimpleName();
    
    private MsgsDataHelper mMsgsHelper;

    private MPThreadPool mThreadPool;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent carries no extras to send, so nothing is queued for it.
        if (intent != null) {
            if(mThreadPool == null) {
                mThreadPool = new MPThreadPool(3);
            }
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    doSendMessage(intent);
                }
            });
        }
        
        return super.onStartCommand(intent, flags, startId);
    }

    private void doSendMessage(Intent intent) {
        final String chatJson = intent.getStringExtra("chatJson");
        final String msgJson = intent.getStringExtra("msgJson");
        // Callers that omit needUpdate get the state write-back and the observer notification by
        // default.
        final boolean needUpdate = intent.getBooleanExtra("needUpdate", true);
        if (!TextUtils.isEmpty(chatJson) && !TextUtils.isEmpty(msgJson)) {
            boolean isSucceed = false;
            // 转换Chat对象
            Chat chat = Chat.fromJson(chatJson);
            Assert.assertNotNull(chat);
            // 转换Msg对象
            final Msg msg = Msg.fromJson(msgJson);
            Assert.assertNotNull(msg);
            
            if(mMsgsHelper == null) {
                mMsgsHelper = new MsgsDataHelper(this);
            }
            
            // 设置XmppMsID
            if(TextUtils.isEmpty(msg.getXmppMsgId())) {
                // A missing id is filled with a random UUID and stored before sending, so the
                // stored row carries the same id the message goes out with.
                msg.setXmppMsgId(UUID.randomUUID().toString());
                mMsgsHelper.update(msg);
            }
            
            // 发送消息
            isSucceed = XmppImManager.getInstance(this).sendMessage(chat, msg);
            LogTools.d(TAG, "\n send msg = "+ msgJson +"\n send state = " + isSucceed);
            
            if(needUpdate) {
                msg.setSendState(isSucceed ? Msg.SendState.SUCCEED : Msg.SendState.FAIL);
                if(mMsgsHelper == null) {
                    mMsgsHelper = new MsgsDataHelper(this);
                }
                // Only an outgoing image that was sent successfully has the download-success state
                // added to its content, so that state is saved together with the new send state.
                if(msg.getContentType() == Msg.ContentType.IMAGE_TO && isSucceed) {
                    final String msgContent = msg.getContent();
                    msg.setContent(XmppMessageUtil.addState2ImageMessageContent(msgContent, Msg.ImageMsgDownState.DOWNLOAD_SUCCESS.name()));
                }
                
                // Observers are told only when the update touched at least one row; a zero count
                // is just logged.
                int count = mMsgsHelper.update(msg);
                if(count > 0) {
                    msg.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_MSG);
                    MsgObserveControll.getInstance().notifyChange(msg);
                } else {
                    LogTools.e(TAG, "update msg state failed!");
                }
            }
        } else {
            LogTools.e(TAG, "parameter error");
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
