/*
 * Fetches the latest group chat messages and stores the ones not yet known as offline last
 * messages. execute starts a RequestLatelyChatMsgTask, whose result arrives on mHandler. The
 * handler passes the response string to a single background thread. That thread parses the items
 * array and builds one RoomMessage per room from its first chat log entry, if that message id is
 * not already in the database. It then bulk-inserts the collected messages through
 * RoomOfflineMsgManager.
 */
package huawei.w3.chat.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.RoomOfflineMsgManager;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandlerLatelyChatMsgs {

    private RequestLatelyChatMsgTask mLatelyChatMsgTask;

    private final String TAG = HandlerLatelyChatMsgs.class.getSimpleName();

    private Context mContext;

    private IHttpErrorHandler httpErrorHandler;

    /**
     * The what value the task's result message carries; the handler ignores any other what value
     * and any null payload.
     */
    private final int WHAT_START_REQUEST_LATELY_CHAT_MSG = 10001;

    public static final int WHAT_BUILD_MSG_RESULT = 10002;

    private ArrayList<RoomMessage> mRoomMsgList;

    private ExecutorService chatSingleThread;

    private ChatManager mChatManager;

    public HandlerLatelyChatMsgs(Context context, IHttpErrorHandler errorHandler) {
        this.mContext = context;
        this.httpErrorHandler = errorHandler;
        this.mChatManager = ChatManager.getInstance();
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs this
     * object, which must have a Looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                switch (msg.what) {
                    case WHAT_START_REQUEST_LATELY_CHAT_MSG: {
                        LogTools.i(TAG, "LatelyChatMsgs result = " + msg.obj);
                        startParser((String) msg.obj);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

    };

    private void startParser(final String result) {
        if (chatSingleThread == null) {
            // One thread means responses are parsed one after another, so two parses never fill
            // mRoomMsgList at once.
            chatSingleThread = Executors.newSingleThreadExecutor();
        }
        chatSingleThread.execute(new Runnable() {

            @Override
            public void run() {
                parserResultInfo(result);
            }
        });
    }

    private void parserResultInfo(final String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null && jsonObject.length() > 0) {
                    parserLatelyMsgs(jsonObject);
                }
            } catch (JSONException e) {
                LogTools.e(TAG, e);
            }
        }
    }

    private void parserLatelyMsgs(JSONObject jsonObject) {
        JSONArray items = jsonObject.optJSONArray("items");
        if (items != null && items.length() > 0) {
            mRoomMsgList = new ArrayList<RoomMessage>(items.length());
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject jObject = items.getJSONObject(i);

                    String name = jObject.optString("name");
                    JSONArray chatLogs = jObject.optJSONArray("chatLogs");
                    if (chatLogs != null && chatLogs.length() > 0) {
                        // Only the first entry of each room's chatLogs is read; if chatLogs holds
                        // three entries, the other two are ignored.
                        JSONObject chatMsg = chatLogs.getJSONObject(0);

                        String messageId = chatMsg.optString("messageId");

                        // 数据库中不存在
                        if (!mChatManager.isXmppMsgIdExist(messageId)) {
                            // A message whose id is already in the database is skipped: of two
                            // rooms whose latest ids are stored and unstored, only the second
                            // yields a RoomMessage.
                            long sendTime = chatMsg.optLong("sendTime");
                            String content = chatMsg.optString("content");
                            String senderName = chatMsg.optString("senderName");
                            String senderId = chatMsg.optString("senderId");
                            String contentType = chatMsg.optString("contentType");

                            final RoomMessage mRoomMessage = new RoomMessage();
                            mRoomMessage.setSender(senderId);
                            mRoomMessage.setSenderName(senderName);
                            mRoomMessage.setRoomJid(XmppUtil.format2RoomJid(name));
                            mRoomMessage.setId(messageId);
                            // optLong gives 0 when sendTime is absent, and the value is used as
                            // milliseconds since the epoch.
                            mRoomMessage.setSendTime(new Date(sendTime));
                            mRoomMessage
                                    .setType(MessageType.getByValue(contentType));

                            mRoomMessage.setBreakPoint("1");

                            // Decoding depends on the type set above, so setType must run before
                            // this call.
                            mRoomMessage
                                    .setContent(XmppUtil.decodeMessage(content, mRoomMessage.getType()));
                            App.getInstance().addSingleGroupOfflineTag(mRoomMessage.getChatId(), false);
                            mRoomMsgList.add(mRoomMessage);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed item is logged and skipped, and the loop goes on with the next
                    // one.
                    LogTools.e(TAG, e);
                }
            }
        }

        // Runs after the loop whatever items held; saveMsg2DB does nothing when the list is null
        // or empty.
        saveMsg2DB();
    }

    private void saveMsg2DB() {
        if (mRoomMsgList != null && mRoomMsgList.size() > 0) {
            RoomOfflineMsgManager.getInstance().bulkInsertOfflineLastMsg(mRoomMsgList);
        }
    }

    public void execute(final String logTime) {
        // The task and its URL are built from logTime only on the first call; later calls reuse
        // that task and run it again.
        if (mLatelyChatMsgTask == null) {
            mLatelyChatMsgTask = new RequestLatelyChatMsgTask(
                    RequestLatelyChatMsgTask.getRequestUrl(logTime), mHandler, httpErrorHandler);
        }
        mLatelyChatMsgTask.setMessageWhat(WHAT_START_REQUEST_LATELY_CHAT_MSG);
        mLatelyChatMsgTask.execute();
    }
}
