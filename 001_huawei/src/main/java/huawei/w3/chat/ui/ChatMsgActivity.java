/*
 * Runs the chat screen for one-to-one chats and multi-user room chats. Stored messages arrive as
 * pages of rows from a content provider through an AsyncQueryHandler and are parsed into msgArray.
 * New, updated and deleted messages arrive from an observer registered for the current chat id,
 * which forwards them to mHandler so every list change and redraw runs on the main thread. Sending
 * an image chains three steps: compression on a thread pool, an upload whose observer posts its
 * result to mHandler, and the real send once the upload returns a document id. handleIntent must
 * run before onResume, because onResume needs mChatId and mChat; room chats also join the room and
 * may request server history before the database is read.
 */
package huawei.w3.chat.ui;

import android.annotation.TargetApi;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Toast;

import com.huawei.mjet.edm.upload.MPEDMUploadParams;
import com.huawei.mjet.task.thread.MPThreadPool;
import com.huawei.mjet.upload.MPUploadManager;
import com.huawei.mjet.upload.Uploader;
import com.huawei.mjet.upload.observe.MPUploadObserver;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.LastMsgsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.observe.MsgObserver;
import huawei.w3.chat.task.HandlerRoomHistoryMsgs;
import huawei.w3.chat.task.ImImageUploadUtil;
import huawei.w3.chat.task.JoinRoomTask;
import huawei.w3.chat.ui.adapter.MsgAdapter;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.chat.voice.Common;
import huawei.w3.chat.voice.VoicePlay;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.common.XmppImManager;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.ui.ShareActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.Notifier;
import huawei.w3.utility.ToastFactory;
import huawei.w3.utility.UriUntils;
import huawei.w3.utility.Utils;
import huawei.w3.widget.ChatBottomBar;
import huawei.w3.widget.W3sResizeRelativeLayout;
import huawei.w3.widget.xlistview.XListView;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.util.XmppMessageUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 单聊、多人聊天界面
 * 
 */
public class ChatMsgActivity extends W3SBaseFragmentActivity implements ChatBottomBar.ChatBottomBarListener {
    /** LOG_TAG */
    public final String LOG_TAG = getClass().getSimpleName();

    /**
     * Pull-to-refresh list that shows msgArray. Its header views shift adapter positions, which
     * the scroll-keeping math in parserCursor2Msgs corrects for.
     */
    private XListView listMsg;
    private MsgAdapter mAdapter;
    private W3sResizeRelativeLayout w3sResizeRelativeLayout;

    private ChatBottomBar bottomBar;
    /**
     * Created lazily on the first request for server room history and reused after that. Its
     * result comes back to mHandler as message what 10002.
     */
    private HandlerRoomHistoryMsgs roomHistoryMsgs;

    /** 跟聊天的单人对象 */
    private String mW3account;
    private ContactVO singleContactVO;
    private String nickName;
    /** 多人聊天室的一些信息 */
    private W3SChatGroupVO multiChatGroupVO;
    /**
     * Room descriptor passed to the history task. onNewIntent clears it so that a different room
     * builds a fresh one.
     */
    private RoomMessage defaultRoomMsg;
    /** Chat对象 */
    protected Chat mChat;
    /** 聊天类型 单聊&多人群聊 */
    private Chat.ChatType type;
    /** 聊天id */
    private long mChatId;
    /**
     * Read from the intent extras. When it is set on a later resume, requestImMsgs drops the
     * loaded list and reloads from the newest page once, then clears the flag.
     */
    private boolean isCreateNewChatId;
    private MyMsgObserver observer;
    private ContentResolver mContentResolver;
    protected ChatsDataHelper mChatsHelper;
    protected MsgsDataHelper mMsgsHelper;

    /**
     * Counts join failures in a row. Starting from 0, a run of failures allows three attempts in
     * total, because a retry happens only while the count is below 3. A success resets it to 0.
     */
    private int retryCount;
    private JoinRoomTask mJoinRoomTask;

    private BackgroundMsgsQueryHandler mMsgsQueryHandler;

    /**
     * Value of column 0 in the oldest loaded one-to-one row. It becomes the `_id < ?` bound for
     * the next older page.
     */
    private String mLastId;
    /**
     * sendDate of the oldest loaded room row. It serves as the `sendDate <= ?` bound and as the
     * start time for server history requests.
     */
    private String lastRequestTime;
    /**
     * Stops "load older" requests from overlapping. It is set before a paging query and cleared in
     * onQueryComplete, and while it is set parserCursor2Msgs prepends rows instead of replacing
     * the list.
     */
    private boolean isQueryMoreMsgs;

    /**
     * Tokens for the three query kinds. startMsgListQuery cancels any pending query with the same
     * token before it starts, and onQueryComplete dispatches on the token.
     */
    private static final int MESSAGE_LIST_QUERY_TOKEN = 9527;
    private static final int MESSAGE_ONE_QUERY_TOKEN = 9528;
    private static final int MESSAGE_LIST_QUERY_MORE_TOKEN = 9529;
    /**
     * Expected as arg1 of a what-10002 message to mHandler. Success reloads the bounded page;
     * failure loads only the newest row.
     */
    public static final int REQUEST_HISTORY_MSG_SUCCEED = 98;
    public static final int REQUEST_HISTORY_MSG_FAILED = 99;
    private final int CODE_REQUEST_TASKPIC = 100;
    private final int CODE_REQUEST_CHATDETAIL = 101;

    /**
     * Codes for mHandler's what values. They do not collide with 0, 1 and 2, which the upload
     * observer uses, or with 10002.
     */
    private final int WHAT_RESEND_MSG = 1001;
    private final int WHAT_DELETE_MSG = 1002;
    private final int WHAT_ADD_NEW_MSG = 1003;
    /** 更新消息绑定的id update msg by msgId*/
    private final int WHAT_UPDATE_NEW_MSG = 1004;
    private final int WHAT_GET_UPLOAD_PATH = 1005;
    /** 当图片上传成功后，更新图片路径 */
    private final int WHAT_UPDATE_IMAGE_MSG = 1006;
    
    private ImImageUploadUtil mImageUploadUtil;
    private MPThreadPool mThreadPool;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. Sending and attaching stop when free space on the image
     * volume is below this.
     */
    private final long MIN_SD_FREESIZE = 10 * 1024 * 1024;
    private MPUploadManager uploadManager = null;
    private File tempImgFile;
    /**
     * Maps a local image path to its pending message. Upload callbacks find their message by
     * comparing the uploader's file path with these keys.
     */
    private HashMap<String, Msg> uploadPhotos = new HashMap<String, Msg>();
    /**
     * True until the first cursor has been parsed. While it is true the list jumps to the bottom;
     * afterwards a paging load keeps the visible row in place. onNewIntent sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Messages ordered oldest first and handed to the adapter. onDestroy sets it to null, so late
     * callbacks check it before use.
     */
    private List<Msg> msgArray = new ArrayList<Msg>();

    /**
     * Bundle key under which onSaveInstanceState stores mMsgTempCount.
     */
    private String MSG_TEMP_COUNT = "MSG_TEMP_COUNT";

    /**
     * Holds the list size after the last parse, and is used to select the last row after a full
     * load.
     */
    private int mMsgTempCount = 15;

    /**
     * Number of rows per database page, applied through the LIMIT clause that getOrderBy builds.
     */
    private int PAGE_COUNT = 15;

    private MediaScannerConnection scanner = null;
    /**
     * Delay in milliseconds before DB paging and before stopping the load-more footer, so the
     * refresh indicator stays visible briefly.
     */
    private final long REFRESH_TIME = 500;
    /**
     * Created on the main thread in a field initializer. Thread-pool tasks, upload callbacks and
     * observer events post here so that adapter and list changes happen on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (null != msg) {
                switch (msg.what) {
                // Result of a room history request, with the outcome in arg1.
                case 10002:
                    switch (msg.arg1) {
                    case REQUEST_HISTORY_MSG_SUCCEED:
                        startMsgListQuery(MESSAGE_LIST_QUERY_TOKEN);
                        break;
                    case REQUEST_HISTORY_MSG_FAILED:
                        Toast.makeText(ChatMsgActivity.this, R.string.request_server_fail, Toast.LENGTH_SHORT).show();
                        // On failure, loading just the newest stored row still fills the screen
                        // with something.
                        startMsgListQuery(MESSAGE_ONE_QUERY_TOKEN);
                        break;
                    }
                    break;
                // Codes 0, 1 and 2 come from MPChatUploadObserver and carry the Uploader as obj.
                case 0:
                    imageUploadProgress(msg);
                    break;
                case 1:
                    imageUploadSucceed(msg);
                    break;
                case 2:
                    imageUploadFailed(msg);
                    break;
                case WHAT_RESEND_MSG:
                    doResendMessage(msg);
                    break;
                case WHAT_DELETE_MSG:
                    doDeleteMessage(msg);
                    break;
                case WHAT_ADD_NEW_MSG:
                    doReceiverOrSendNewMessage(msg);
                    break;
                // Both update codes replace the element in msgArray that equals the message
                // carried in obj.
                case WHAT_UPDATE_NEW_MSG://根据msgId更新消息
                    doUpdateMessage(msg);
                    break;
                case WHAT_GET_UPLOAD_PATH:
                    sendImage(String.valueOf(msg.obj));
                    break;
                case WHAT_UPDATE_IMAGE_MSG://根据原路径更新消息
                    doUpdateMessage(msg);
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * After a camera capture, onActivityResult calls scanner.connect(). Once connected, this
     * client scans tempImgFile as an image, then disconnects when the scan completes.
     */
    class PicScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public void onMediaScannerConnected() {
            scanner.scanFile(tempImgFile.getAbsolutePath(), "image/*");
        }

        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        // The query handler and the observer must exist before init, because handleIntent
        // registers the observer and the queries need the handler.
        mContentResolver = getContentResolver();
        mMsgsQueryHandler = new BackgroundMsgsQueryHandler(mContentResolver);
        observer = new MyMsgObserver();
        init();
        setupViews();
        registCloseReceiver();
        registRoomInfoChangedReceiver();
    }

    /**
     * Drops observer events whose chat id differs from the chat shown now.
     */
    private boolean isChatIdValid(Msg updateMsg) {
        return updateMsg != null && updateMsg.getChatId() == mChatId;
    }

    /**
     * 将新接受到或发送的消息加入到集合中
     * 
     * @param msg
     */
    private void addNewMsg2List(Msg msg) {
        // Returns silently after onDestroy, or before setupViews has built the adapter and list.
        if (msgArray == null || mAdapter == null || listMsg == null) {
            return;
        }
        try {
            // Adds a clone, so the list element does not share state with the object the observer
            // passed in. If cloning throws, nothing is added but the refresh below is still
            // posted.
            msg = msg.clone();
            msgArray.add(msg);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Only msgArray changes on this thread. The adapter refresh and the scroll to the bottom
        // happen when mHandler runs doReceiverOrSendNewMessage.
        mHandler.obtainMessage(WHAT_ADD_NEW_MSG, msg).sendToTarget();
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MSG_TEMP_COUNT, mMsgTempCount);
    }

    /**
     * Turns a query result into list rows. A first or full load replaces msgArray; a paging load
     * prepends the older rows and keeps the current row on screen.
     */
    private void parserCursor2Msgs(Cursor cursor) {
        if (isFinishing()) {
            return;
        }

        // An empty result leaves the list as it is. onQueryComplete still stops the refresh
        // indicators afterwards.
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }

        if (isQueryMoreMsgs) {
            if (cursor == null || cursor.getCount() == 0) {
                Toast.makeText(ChatMsgActivity.this, getString(R.string.w3s_no_msg), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            msgArray.clear();
        }

        // Queries sort newest first, so the last row is the oldest one and supplies the next
        // paging bound. Example: rows with _id 40 down to 26 make mLastId "26", so the next page
        // asks for _id < 26.
        if (cursor.moveToLast()) {
            if (type == Chat.ChatType.SINGLE) {
                mLastId = cursor.getString(0);
                LogTools.e(LOG_TAG, "count = " + cursor.getCount() + "  " + "mLastId=  " + mLastId);
            } else if (type == Chat.ChatType.MULTI) {
                lastRequestTime = cursor.getString(cursor.getColumnIndex("sendDate"));
                LogTools.d(LOG_TAG, "count = " + cursor.getCount() + "  " + "lastRequestTime=  " + lastRequestTime);
            }
        }

        // Walks from the last row to the first, so msgs ends up oldest first. Rows that equal an
        // element already present in msgArray are skipped, and then the whole batch is inserted at
        // the front.
        ArrayList<Msg> msgs = new ArrayList<Msg>(cursor.getCount());
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            Msg msg = Msg.fromCursor(cursor);
            if (!msgArray.contains(msg)) {
                LogTools.i(LOG_TAG, " content = " + msg.getContent() + "  time =  " + msg.getSendDate());
                msgs.add(msg);
            }
            cursor.moveToPrevious();
        }
        msgArray.addAll(0, msgs);
        int msgCount = msgArray.size();
        mMsgTempCount = msgCount;
        // Paging case: the new position and the pixel offset are computed from the old adapter
        // count before setData, so the row the user was looking at stays under the same spot.
        if (!isFirst && isQueryMoreMsgs) {
            int adapterCount = mAdapter.getCount();
            int headerCount = listMsg.getHeaderViewsCount();
            int firstVisiblePos = listMsg.getFirstVisiblePosition();
            int newCursorPosition = getPositionInNewCursor(msgArray.size(), firstVisiblePos, adapterCount);
            int offsetY = getOffsetY(firstVisiblePos, newCursorPosition);
            mAdapter.setData(msgArray);
            listMsg.setSelectionFromTop(newCursorPosition + headerCount, offsetY);
        } else {
            // First load or full reload: shows the newest message at the bottom.
            mAdapter.setData(msgArray);
            listMsg.setSelection(mMsgTempCount - 1);
        }
        Utils.closeCursor(cursor);
        // From here on, a later paging parse keeps the scroll position.
        isFirst = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Resets paging bounds and the room descriptor so the chat in the new intent loads from
        // its newest page. The onResume that follows reloads it.
        isFirst = true;
        mLastId = "";
        lastRequestTime = null;
        defaultRoomMsg = null;
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent extras) {
        // Reads getIntent(), which onNewIntent has already replaced. A missing chatId extra
        // defaults to -1, and the screen then finishes.
        extras = getIntent();
        mChatId = extras.getLongExtra("chatId", -1);
        if (mChatId < 0) {
            finish();
        } else {
            isCreateNewChatId = extras.getBooleanExtra("createNewChatId", false);
            mChat = mChatsHelper.query(mChatId);
            // On a new intent the adapter already exists, so the old chat's rows are cleared right
            // away. In onCreate the adapter is still null, and this step is skipped.
            if (msgArray != null && mAdapter != null) {
                msgArray.clear();
                mAdapter.setData(msgArray);
                mAdapter.notifyDataSetChanged();
            }
            // Registers the observer under the current chat id, so message events for this chat
            // reach MyMsgObserver.
            MsgObserveControll.getInstance().registerObserver(mChatId, observer);
        }
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        return false;
    }

    private void init() {
        scanner = new MediaScannerConnection(this, new PicScannerClient());
        // The helpers must be set before handleIntent, because it queries mChatsHelper for mChat.
        mChatsHelper = ChatsDataHelper.getInstance();
        mMsgsHelper = new MsgsDataHelper(this);
        handleIntent(getIntent());
        uploadManager = new MPUploadManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the chat row could not be read when the intent was handled.
        if (mChat == null) {
            mChat = mChatsHelper.query(mChatId);
        }
        Utils.clearCache();
        clearNotification();
        // Per-chat notification counts and the unread count are cleared before messages load,
        // since the user is now viewing this chat.
        ChatManager.getInstance().resetUnreadNum(mChatId);
        initChatTypeAndAccount();
        setDisplayContent();
        requestImMsgs();
    }

    /**
     * init chatType, nickname, format to account <br/>
     * 
     */
    private void initChatTypeAndAccount() {
        // The query builders below read the type field, so database queries are valid only after
        // this runs on resume.
        type = mChat.getChatType();
        if (type == Chat.ChatType.SINGLE) {
            // One-to-one chats turn the jid into an account; rooms keep the room jid and join it
            // on each resume.
            mW3account = XmppUtil.format2Account(mChat.getJid());
        } else if (type == Chat.ChatType.MULTI) {
            mW3account = mChat.getJid();
            joinRoom();
        }
    }

    /**
     * request and query messages
     */
    private void requestImMsgs() {
        if (type == Chat.ChatType.SINGLE) {
            if (isFirst) {
                startMsgListQuery(MESSAGE_LIST_QUERY_TOKEN);
            } else if (isCreateNewChatId) {
                isCreateNewChatId = false;
                mLastId = "";
                msgArray.clear();
                mAdapter.setData(msgArray);
                startMsgListQuery(MESSAGE_LIST_QUERY_TOKEN);
            }
        } else if (type == Chat.ChatType.MULTI) {
            if (isFirst) {
                listMsg.autoRefresh();
            } else if (isCreateNewChatId) {
                isCreateNewChatId = false;
                lastRequestTime = null;
                msgArray.clear();
                mAdapter.setData(msgArray);
                listMsg.autoRefresh();
            }
        }
    }

    private void setDisplayContent() {
        int rightPic = 0;
        if (type == Chat.ChatType.SINGLE) {
            setSingleChatName();
            rightPic = R.drawable.title_chat_detail_info_selector;
        } else if (type == Chat.ChatType.MULTI) {
            setMultiChatInfo();
            displayBottomAndSetting();
            rightPic = R.drawable.title_multichat_detail_info_selector;
        }
        // rightPic stays 0 for any type other than SINGLE or MULTI.
        getNavigationBar().getRightNaviButton().setBackgroundResource(rightPic);
    }

    /**
     * Each failure builds a new task and runs it again until retryCount reaches 3.
     */
    private void joinRoom() {
        mJoinRoomTask = new JoinRoomTask(this, mW3account, new IW3SRequestCallBack() {

            public void onSuccess(Object object) {
                retryCount = 0;
                LogTools.i("join room succeed");
            }

            public void onFailed(Object object) {
                LogTools.i("join room failed " + retryCount);
                retryCount++;
                if (retryCount < 3) {
                    joinRoom();
                }
            }
        });

        mJoinRoomTask.execute();
    }

    /**
     * Removes this chat's entries from the app-wide message-count maps, then cancels the
     * notification through Notifier.
     */
    private void clearNotification() {
        // 清除通知
        Map<Long, Integer> msgCount = App.getInstance().getMsgCount();
        if (msgCount.containsKey(mChatId)) {
            msgCount.remove(mChatId);
        }
        Map<Long, Map<String, Integer>> groupMsgCount = App.getInstance().getGroupMsgCount();
        if (groupMsgCount.containsKey(mChatId)) {
            groupMsgCount.remove(mChatId);
        }
        Notifier.getInstance(this).cancleNotification();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleBack runs first; the default handling that follows still processes the back key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the main screen, with IN_PARAMETER set to 1, only for one-to-one chats or when the
     * fromSelectRoom extra is true. Otherwise back just leaves this screen.
     */
    private void handleBack() {
        Intent intent = new Intent();
        if (type == Chat.ChatType.SINGLE || getIntent().getBooleanExtra("fromSelectRoom", false)) {
            // 当单聊和从多人转发进入，back时显示MainActivity
            intent.setClass(ChatMsgActivity.this, MainActivity.class);
            intent.putExtra(MainActivity.IN_PARAMETER, 1);
            startActivity(intent);
        }
    }

    /**
     * The parameter is the query token and hides the chat-type field; getSelection and getOrderBy
     * still read the field.
     */
    private void startMsgListQuery(int type) {
        mMsgsQueryHandler.cancelOperation(type);
        try {
            switch (type) {
            // The full list query and the paging query build the same SQL; they differ only in how
            // onQueryComplete resets isQueryMoreMsgs.
            case MESSAGE_LIST_QUERY_TOKEN:
                mMsgsQueryHandler
                        .startQuery(type, null, W3sProvider.MSGS_CONTENT_URI, null, getSelection(), getSelectionArgs(), getOrderBy());
                break;
            case MESSAGE_LIST_QUERY_MORE_TOKEN:
                mMsgsQueryHandler
                        .startQuery(type, null, W3sProvider.MSGS_CONTENT_URI, null, getSelection(), getSelectionArgs(), getOrderBy());
                break;
            case MESSAGE_ONE_QUERY_TOKEN:
                // Fetches only the newest row of the chat, with no paging bound.
                mMsgsQueryHandler.startQuery(type, null, W3sProvider.MSGS_CONTENT_URI, null, "chatId" + " =? ",
                        new String[] { String.valueOf(mChatId) }, "sendDate" + " DESC LIMIT 1");
                break;
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        }
    }

    /**
     * Builds the WHERE clause whose placeholders must line up with getSelectionArgs. Example: a
     * one-to-one chat with mLastId "26" gives "chatId =?  AND _id < ?". Room chats also always
     * exclude rows whose softDelete is 1 or more.
     */
    private String getSelection() {
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append("chatId");
        mBuffer.append(" =? ");
        if (type == Chat.ChatType.SINGLE) {
            if (!TextUtils.isEmpty(mLastId)) {
                mBuffer.append(" AND ");
                mBuffer.append("_id");
                mBuffer.append(" < ?");
            }
        } else if (type == Chat.ChatType.MULTI) {
            if (!TextUtils.isEmpty(lastRequestTime)) {
                mBuffer.append(" AND ");
                mBuffer.append("sendDate");
                mBuffer.append(" <= ? ");
            }
            mBuffer.append(" AND ");
            mBuffer.append("softDelete");
            mBuffer.append(" < 1 ");
        }
        return mBuffer.toString();
    }

    /**
     * Returns the chat id first and then the paging bound, but only when a bound exists; this
     * matches the placeholders getSelection adds.
     */
    private String[] getSelectionArgs() {
        if (type == Chat.ChatType.SINGLE) {
            return TextUtils.isEmpty(mLastId) ? new String[] { String.valueOf(mChatId) } : new String[] {
                    String.valueOf(mChatId), mLastId };
        } else if (type == Chat.ChatType.MULTI) {
            return TextUtils.isEmpty(lastRequestTime) ? new String[] { String.valueOf(mChatId) } : new String[] {
                    String.valueOf(mChatId), String.valueOf(lastRequestTime) };
        } else {
            return null;
        }
    }

    /**
     * The ContentResolver query takes no limit argument, so the LIMIT is appended to the sort
     * clause. Newest rows come first, which is why parsing walks the cursor backwards.
     */
    private String getOrderBy() {
        if (type == Chat.ChatType.SINGLE) {
            return "_id" + " DESC LIMIT " + PAGE_COUNT;
        } else if (type == Chat.ChatType.MULTI) {
            return "sendDate" + " DESC LIMIT " + PAGE_COUNT;
        } else {
            return null;
        }
    }

    /**
     * The title is the contact's nickname, or the bare account when the contact is not found.
     */
    private void setSingleChatName() {
        W3SContactManager contactManager = W3SContactManager.getInstance(this);
        singleContactVO = contactManager.query(mW3account);
        if (singleContactVO != null) {
            nickName = singleContactVO.getNickName();
        } else {
            nickName = mW3account;
        }
        setBarTitleText(nickName);
    }

    /**
     * Shows the default room title when the group is not found, or when XmppUtil judges its name
     * to be the default one for its jid.
     */
    private void setMultiChatInfo() {
        multiChatGroupVO = W3SChatGroupManager.getInstance(this).query(mW3account);
        if (multiChatGroupVO != null) {
            String name = multiChatGroupVO.getName();
            if (XmppUtil.isDefaultRoomName(multiChatGroupVO.getJid(), name)) {
                setBarTitleText(getResources().getString(R.string.chat_multi_default_name));
            }
            else {
                setBarTitleText(name);
            }
        } else {
            setBarTitleText(getResources().getString(R.string.chat_multi_default_name));
        }
    }

    /**
     * The input bar and the settings button are shown only while the user is a member of the room,
     * so non-members can read but not send.
     */
    private void displayBottomAndSetting() {
        if (type == Chat.ChatType.MULTI) {
            if (W3SChatGroupManager.getInstance(this).isJoin(mW3account)) {
                showBottomAndSetting();
            } else {
                hideBottomAndSetting();
            }
        }
    }

    private void hideBottomAndSetting() {
        bottomBar.setVisibility(View.INVISIBLE);
        getNavigationBar().getRightNaviButton().setVisibility(View.INVISIBLE);
    }

    private void showBottomAndSetting() {
        bottomBar.setVisibility(View.VISIBLE);
        getNavigationBar().getRightNaviButton().setVisibility(View.VISIBLE);
    }

    /**
     * Maps the first visible row to its index after older rows are prepended. Example: 15 rows
     * before and 30 after, first visible 0 (the header) counts as 1, with 1 header: 30 - 15 + 1 -
     * 1 = 15.
     */
    private int getPositionInNewCursor(int newCursorCount, int firstVisiblePos, int adapterCount) {
        int i = firstVisiblePos;
        if (i == 0) {
            i++;
        }
        int headerCount = listMsg.getHeaderViewsCount();
        return newCursorCount - adapterCount + i - headerCount;
    }

    /**
     * Reads the top pixel of the first visible message view. When position 0, the header, is
     * first, child 1 is the first message.
     */
    private int getOffsetY(int firstVisiblePos, int newCursorPosition) {
        View firstVisibleItem = null;
        if (firstVisiblePos == 0) {
            firstVisibleItem = listMsg.getChildAt(1);
        } else {
            firstVisibleItem = listMsg.getChildAt(0);
        }
        int y = firstVisibleItem.getTop();
        return y;
    }

    @TargetApi(11)
    private void setupViews() {
        bottomBar = (ChatBottomBar) findViewById(R.id.chat_bottom_bar);
        bottomBar.setChatBottomBarListener(this);
        listMsg = (XListView) findViewById(R.id.lv_msg);
        mAdapter = new MsgAdapter(this);
        listMsg.setItemsCanFocus(false);
        listMsg.setAdapter(mAdapter);
        // Pulling down in a room reads older rows from the database, unless the user is a member
        // and the helper reports a break point for this chat; then server history is requested
        // instead, guarded by isQueryMoreMsgs.
        listMsg.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                if (type == Chat.ChatType.MULTI) {
                    if (!W3SChatGroupManager.getInstance(ChatMsgActivity.this).isJoin(mW3account)) {
                        loadHistoryMsgsFromDB();
                    } else {
                        if (mMsgsHelper.checkMsgHasBreakPointByChatId(mChatId)) {
                            if (!isQueryMoreMsgs) {
                                isQueryMoreMsgs = true;
                                loadMultiHistoryMsgs(lastRequestTime);
                            }
                        } else {
                            loadHistoryMsgsFromDB();
                        }
                    }
                } else if (type == Chat.ChatType.SINGLE) {
                    loadHistoryMsgsFromDB();
                }
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listMsg.stopLoadMore();
                    }
                }, REFRESH_TIME);
            }
        });
        // Any touch on the list hides the soft keyboard. Returning false lets the list still
        // scroll and handle clicks.
        listMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        // Pauses image loading while the list scrolls or flings, and also stops voice playback
        // when its row leaves the screen.
        listMsg.setOnScrollListener(new MsgOnScrollListener(ImageLoader.getInstance(), true, true));
        listMsg.setPullRefreshEnable(true);
        listMsg.setPullLoadEnable(false);
        w3sResizeRelativeLayout = (W3sResizeRelativeLayout) findViewById(R.id.w3s_resize_layout);
        // When the keyboard changes the layout size, the list scrolls to the last row 120 ms
        // later, but only when there are more than one message.
        w3sResizeRelativeLayout.setOnResizeListener(new W3sResizeRelativeLayout.OnResizeListener() {

            @Override
            public void onResize(int w, int h, int oldw, int oldh, W3sResizeRelativeLayout.KeyboardState state) {
                if (state != null) {
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mAdapter == null || msgArray == null || msgArray.size() <= 1) { return; }
                            listMsg.setSelection(listMsg.getCount() - 1);
                        }
                    }, 120);
                }
            }
        });
    }

    /**
     * Starts a DB paging query after the delay, unless one is already pending. It stops both list
     * indicators either way.
     */
    private void loadHistoryMsgsFromDB() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isQueryMoreMsgs) {
                    isQueryMoreMsgs = true;
                    startMsgListQuery(MESSAGE_LIST_QUERY_MORE_TOKEN);
                }
                listMsg.stopLoadMore();
                listMsg.stopRefresh();
            }
        }, REFRESH_TIME);
    }

    /**
     * Asks the history task for room messages older than queryTime. Its result returns through
     * mHandler as what 10002 and then triggers a database reload.
     */
    private void loadMultiHistoryMsgs(String queryTime) {
        if (roomHistoryMsgs == null) {
            roomHistoryMsgs = new HandlerRoomHistoryMsgs(this);
        }
        if (defaultRoomMsg == null) {
            buildDefaultRoomMsg();
        }
        // The check reads the field, which buildDefaultRoomMsg has filled, not the method's return
        // value.
        if (defaultRoomMsg == null) {
            LogTools.e(LOG_TAG, "buildDefaultRoomMsg faild!");
        } else {
            roomHistoryMsgs.execute(defaultRoomMsg, mHandler, queryTime);
        }
    }

    /**
     * Creates the room descriptor if needed and fills chat id, type, room jid and room name from
     * multiChatGroupVO. The group is looked up by the room account if it has not been loaded yet.
     */
    private RoomMessage buildDefaultRoomMsg() {
        if (defaultRoomMsg == null) {
            defaultRoomMsg = new RoomMessage();
        }
        if (multiChatGroupVO == null) {
            multiChatGroupVO = W3SChatGroupManager.getInstance(this).query(mW3account);
        }
        if (multiChatGroupVO != null) {
            defaultRoomMsg.setChatId(mChatId);
            defaultRoomMsg.setChatType(Chat.ChatType.MULTI);
            defaultRoomMsg.setRoomJid(multiChatGroupVO.getJid());
            defaultRoomMsg.setRoomName(multiChatGroupVO.getName());
            return null;
        } else {
            return defaultRoomMsg;
        }
    }

    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        showRightBarButton(true);
        MPImageButton rightButton = navigationBar.getRightNaviButton();
        // The details screen is opened for a result; a RESULT_OK return finishes this chat screen
        // in onActivityResult.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatMsgActivity.this, ChatDetailInfoActivity.class);
                intent.putExtra("chatId", mChatId);
                startActivityForResult(intent, CODE_REQUEST_CHATDETAIL);
            }

        });

        navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same back handling as the hardware key, followed by an explicit finish.
                handleBack();
                ChatMsgActivity.this.finish();
            }
        });
    }

    /**
     * 获取Handler
     * 
     * @return Handler
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Uses two independent random UUIDs: the high 64 bits of one become the local id, and the full
     * string of the other becomes the XMPP message id. The sender is the logged-in account, so an
     * empty sender means nobody is logged in.
     */
    private Msg buildMsg(String content, Msg.ContentType type) {
        Msg msg = new Msg();
        msg.setChatId(mChatId);
        msg.setId(UUID.randomUUID().getMostSignificantBits());
        msg.setXmppMsgId(UUID.randomUUID().toString());
        msg.setChatType(mChat.getChatType());
        msg.setReceiver(mW3account);
        msg.setSender(App.getInstance().getXmppUser().getAccount());
        msg.setContent(content);
        msg.setSendState(Msg.SendState.SENDING);
        msg.setSendDate(System.currentTimeMillis());
        msg.setContentType(type);
        return msg;
    }

    @Override
    public void sendMessage(Msg.ContentType type, String content) {
        if (!isSdCardCanUse()) return;
        // 1.构建字符串消息体
        Msg msg = buildMsg(content, type);

        // 1.1.判断是否已登陆
        if (TextUtils.isEmpty(msg.getSender())) {
            return;
        }

        // 2.将消息转换成Uri形式插入到数据库中
        Uri uri = mMsgsHelper.insert(msg);

        // 3.根据返回的uri判断是否插入成功
        if (TextUtils.isEmpty(String.valueOf(uri))) {
            LogTools.e(LOG_TAG, "sendMessage failed, insert Msg to db failed!");
            return;
        }

        // 4.回调观察者发送的方法
        msg.setHandlerMsgType(Msg.HandlerMsgType.SEND_MSG);
        MsgObserveControll.getInstance().notifyChange(msg);

        // 5.将消息发送到服务器
        realSendMessage(msg, true);
    }

    @Override
    public void onAttachment(int code) {
        // Each code doubles as the request code. 273 opens an image chooser whose result
        // onActivityResult handles, 546 starts the camera, and 819 opens the card-sharing screen.
        if (!isSdCardCanUse()) return;
        switch (code) {
        case 273:
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.chooser)), code);
            break;
        case 546:
            takePicture();
            break;
        case 819:
            startSendVCard();
            break;
        }
    }

    /**
     * Measures free bytes on the parent directory of the image folder. Below MIN_SD_FREESIZE it
     * shows a toast and returns false.
     */
    private boolean isSdCardCanUse() {
        boolean result = true;
        String sdcardSavePath = new File(Utils.getImageDir()).getParent();            
        long sdcardSize = FileUtils.getFreeBytes(sdcardSavePath);
        if(sdcardSize < MIN_SD_FREESIZE) {
            ToastFactory.makeText(ChatMsgActivity.this, R.string.sdcard_full).show();
            result = false;
        }        
        return result;
    }
    /**
     * 发送名片
     */
    public void startSendVCard() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("chatId", mChatId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    private void takePicture() {
        startActivityForResult(buildTakePicIntent(), 546);
    }

    /**
     * Clears the cache, then names the capture file after the current time in milliseconds with a
     * .jpg suffix. The camera writes to that file, and onActivityResult reads it through
     * tempImgFile.
     */
    private Intent buildTakePicIntent() {
        Utils.clearCache();
        tempImgFile = new File(Utils.getImagePath(System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImgFile));
        return intent;
    }

    /**
     * Updates the chat's last-message record before handing the chat and the message as JSON to
     * XmppImManager.
     */
    private void realSendMessage(Msg msg, boolean needCallback) {
        ChatManager.getInstance().updateSendLastmsg(msg);
        XmppImManager.getInstance(this).realSendMessage(mChat.toJson(), msg.toJson(), needCallback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // o is the same object as newConfig, so the superclass always receives a portrait
        // orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Configuration o = newConfig;
            o.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(o);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored, apart from the superclass call. Every image
        // path ends in startCompressImage.
        if (resultCode == RESULT_OK) {
            String uriStr = "";
            switch (requestCode) {
            case CODE_REQUEST_TASKPIC:
                // Setting the reTakePic extra starts the camera again instead of using a picture.
                boolean isReTakePic = intent.getBooleanExtra("reTakePic", false);
                if (isReTakePic) {
                    takePicture();
                    break;
                }

                uriStr = intent.getStringExtra("img_path");

                if (TextUtils.isEmpty(uriStr)) {
                    ToastFactory.showToast(this, getString(R.string.error_load_image_fail), 0);
                    break;
                }

                startCompressImage(uriStr);

                break;
            case 273:
                Uri uri = intent.getData();
                // The chooser returns a content Uri, which UriUntils resolves to a file path. An
                // empty path sends nothing.
                uriStr = UriUntils.getPath(this, uri);
                if (!TextUtils.isEmpty(uriStr)) {
                    startCompressImage(uriStr);
                }
                break;
            case 546:
                // The camera result depends on tempImgFile, set when the capture started. The file
                // is also handed to the media scanner so other apps can see it.
                if (tempImgFile != null && tempImgFile.exists()) {
                    uriStr = tempImgFile.getAbsolutePath();
                    scanner.connect();
                } else {
                    ToastFactory.showToast(this, getString(R.string.error_takepic_filenotfound), 0);
                    break;
                }
                
                startCompressImage(uriStr);
                break;
            // Returning from chat details with RESULT_OK closes this screen as well.
            case CODE_REQUEST_CHATDETAIL:
                finish();
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Compression runs on a pool of three threads created lazily. The compressed path comes back
     * to mHandler as WHAT_GET_UPLOAD_PATH, and sendImage then runs on the main thread.
     */
    private void startCompressImage(final String path) {
        if(mImageUploadUtil == null) {
            mImageUploadUtil = new ImImageUploadUtil();
        }
        
        if(mThreadPool == null) {
            mThreadPool = new MPThreadPool(3);
        }
        
        mThreadPool.execute(new Runnable() {
            
            @Override
            public void run() {
                final Message msg = mHandler.obtainMessage();
                msg.what = WHAT_GET_UPLOAD_PATH;
                msg.obj = mImageUploadUtil.getUploadCompressPath(path, mImageUploadUtil.getNewSaveDir(XmppMessageUtil.createFileName()));
                mHandler.sendMessage(msg);
            }
        });                    
    }

    /**
     * The message content first holds only the local path. It is stored and shown as SENDING, and
     * the real send waits until imageUploadSucceed has the document id.
     */
    private void sendImage(String path) {
        if(!isSdCardCanUse()) return;
        // 1.构建字符串消息体
        Msg imgMsg = buildMsg(XmppMessageUtil.buildImageMessageContent(path, "edm", null), Msg.ContentType.IMAGE_TO);

        // 1.1.判断是否已登陆
        if (TextUtils.isEmpty(imgMsg.getSender())) {
            return;
        }

        // 2.将消息转换成Uri形式插入到数据库中
        Uri uri = mMsgsHelper.insert(imgMsg);

        // 3.根据返回的uri判断是否插入成功
        if (TextUtils.isEmpty(String.valueOf(uri))) {
            LogTools.e(LOG_TAG, "sendImage failed, insert Msg to db failed!");
            return;
        }

        // 4.回调观察者发送的方法
        imgMsg.setHandlerMsgType(Msg.HandlerMsgType.SEND_MSG);
        MsgObserveControll.getInstance().notifyChange(imgMsg);

        // 5.将图片信息发送到服务器 图片上传成功才发
        upload(path, "hw_common_iresource", imgMsg);

    }

    /**
     * The path-to-message entry is stored before the upload starts, so a callback can always find
     * its message. The observer is bound to the task id that start returns.
     */
    private void upload(String filePath, String type, Msg msg) {
        String baseURL = MPUtils.getProxy(this);
        String tokenUri = baseURL + "/m/Service/MEAPRESTServlet?service=mchatToken&soainfo";
        uploadPhotos.put(filePath, msg);
        MPEDMUploadParams uploadParams = new MPEDMUploadParams();
        uploadParams.setDocType(type);
        uploadParams.setFilePath(filePath);
        uploadParams.setRequetsTokenUrl(tokenUri);
        uploadParams.setDocName(FileUtils.getFileName(filePath));
        int taskid = uploadManager.start(uploadParams);
        uploadManager.registerDataSetObserver(taskid, new MPChatUploadObserver());
    }

    /**
     * Forwards upload events to mHandler as what 0, 1 and 2, with the Uploader as obj and the
     * progress in arg1.
     */
    class MPChatUploadObserver extends MPUploadObserver {

        @Override
        public void onProgress(Uploader uploader, int progress) {
            LogTools.p(LOG_TAG, "[Method:onProgress]  docId:" + uploader.getDocId() + ",progress:" + progress);
            Message message = mHandler.obtainMessage();
            message.what = 0;
            message.obj = uploader;
            message.arg1 = progress;
            mHandler.sendMessage(message);
        }

        @Override
        public void onSuccess(Uploader uploader) {
            LogTools.p(LOG_TAG, "[Method:downloadSuccess]  docId:" + uploader.getDocId() + ",completeSize:"
                    + uploader.getCompleteSize() + ",fileSize:" + uploader.getFileSize());
            mHandler.obtainMessage(1, uploader).sendToTarget();
        }

        @Override
        public void onFailed(Uploader uploader, int errorCode, String errorMessage) {
            LogTools.p(LOG_TAG, "[Method:downloadFailure]  docId=" + uploader.getDocId() + ",errorCode:" + errorCode
                    + ",errorMsg:" + errorMessage);
            mHandler.obtainMessage(2, uploader).sendToTarget();
        }
    };

    @Override
    protected void onStop() {
        // Clears the app's current chat id and refreshes this chat's last-message record when the
        // screen leaves view; onStart sets the id again.
        App.getInstance().resetCurChatId();
        LastMsgsDataHelper.getIntance().updateLastMsg(mChatId);
        super.onStop();
    }

    @Override
    protected void onStart() {
        App.getInstance().setCurChatId(mChatId);
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Stops any voice recording and playback, so audio does not go on after the screen leaves
        // the foreground.
        if (bottomBar != null) bottomBar.stopRecord();
        VoicePlay.getInstance(Common.getVoiceType()).stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered and msgArray is set to null, so the null checks stop any
        // callbacks still pending. A pending join task is also cancelled.
        super.onDestroy();
        if (scanner != null) scanner.disconnect();
        if (observer != null) {
            MsgObserveControll.getInstance().unregisterObserver(observer);
        }
        msgArray.clear();
        msgArray = null;
        unRegistCloseReceiver();
        unRegistRoomInfoChangedReceiver();
        ImageLoader.getInstance().clearMemoryCache();
        App.getInstance().resetCurChatId();
        Commons.cancelAsyncTask(mJoinRoomTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect r = new Rect();
        bottomBar.getGlobalVisibleRect(r);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (!r.contains(x, y)) {
                bottomBar.resetState();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops voice playback once its row leaves the visible range. Example: first visible 10 and 5
     * visible means 10 to 15 stays playing, while position 9 or 16 stops it.
     */
    private class MsgOnScrollListener extends PauseOnScrollListener {

        public MsgOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            int position = VoicePlay.getInstance(Common.getVoiceType()).getLastPosition();
            if (position >= 0) {
                if (position < firstVisibleItem || position > (firstVisibleItem + visibleItemCount)) {
                    VoicePlay.getInstance(Common.getVoiceType()).stop();
                }
            }
        }

    }

    /**
     * Each callback first checks the chat id and that the screen is still alive. Received and sent
     * messages are added as clones; updates, deletes, resends and image updates are posted to
     * mHandler.
     */
    private class MyMsgObserver extends MsgObserver {

        @Override
        public void onReceiveMsg(Msg msg) {
            super.onReceiveMsg(msg);
            checkFromContact(msg);
        }

        @Override
        public void onSendMsg(Msg msg) {
            super.onSendMsg(msg);
            checkFromContact(msg);
        }

        private void checkFromContact(Msg msg) {
            if (!isChatIdValid(msg)) { return; }
            if (checkDataValid(msg)) {
                addNewMsg2List(msg);
            }
        }

        @Override
        public void onUpdateMsg(Msg msg) {
            super.onUpdateMsg(msg);
            if (isChatIdValid(msg) && checkDataValid(msg)) {
                mHandler.obtainMessage(WHAT_UPDATE_NEW_MSG, msg).sendToTarget();
            }
        }

        @Override
        public void onDeletMsg(Msg msg) {
            super.onDeletMsg(msg);
            if (isChatIdValid(msg) && checkDataValid(msg)) {
                mHandler.obtainMessage(WHAT_DELETE_MSG, msg).sendToTarget();
                if (type == Chat.ChatType.SINGLE) {
                    ChatManager.getInstance().updateDeleteMsg(msg);
                }

                else {
                    ChatManager.getInstance().updateDeleteRoomMsg(msg);
                }
            }
        }

        @Override
        public void onResendMsg(Msg msg) {
            super.onResendMsg(msg);
            if (isChatIdValid(msg) && checkDataValid(msg)) {
                mHandler.obtainMessage(WHAT_RESEND_MSG, msg).sendToTarget();
            }
        }

        @Override
        public void onUpdateImageMsg(Msg msg) {
            super.onUpdateImageMsg(msg);
            if (isChatIdValid(msg) && checkDataValid(msg)) {
                mHandler.obtainMessage(WHAT_UPDATE_IMAGE_MSG, msg).sendToTarget();
            }
        }   
    }

    /**
     * False after onDestroy, because msgArray is null then, or before the views exist.
     */
    private boolean checkDataValid(Msg msg) {
        return listMsg != null && mAdapter != null && msgArray != null && msg != null;
    }

    // 重发
    private void doResendMessage(Message msg) {
        Msg resendMsg = (Msg) msg.obj;
        Map<Long, Integer> msgMap = mAdapter.getMsgMap();
        if (msgMap.containsKey(resendMsg.getId())) {
            int index = msgMap.get(resendMsg.getId());
            if (index >= 0 && index < msgArray.size()) {
                resendMsg.setSendState(Msg.SendState.SENDING);
                // The state goes back to SENDING in the database first, so the list shows
                // progress, and the send happens only when at least one row was updated.
                int count = mMsgsHelper.update(resendMsg);

                if (count > 0) {
                    resendMsg.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_MSG);
                    MsgObserveControll.getInstance().notifyChange(resendMsg);
                    Msg.ContentType resendMsgType = resendMsg.getContentType();
                    if (Msg.ContentType.IMAGE_TO.equals(resendMsgType)) {
                        String docId = resendMsg.getFid();
                        if (TextUtils.isEmpty(docId)) {
                            upload(XmppMessageUtil.getPathFromImageMessageContent(resendMsg.getContent()),
                                    "hw_common_iresource", resendMsg);
                        } else {
                            realSendMessage(resendMsg, true);
                        }
                    } else {
                        realSendMessage(resendMsg, true);
                    }
                } else {
                    LogTools.e(LOG_TAG, "handleMessage [WHAT_RESEND_MSG], update Msg state to sending failed!");
                }
            }
        }
    }

    private void doDeleteMessage(Message msg) {
        Msg mMsg = (Msg) msg.obj;
        if (msgArray == null || mMsg == null) { return; }
        // Finds the element by Msg equality, removes it, and redraws without scrolling.
        int index = msgArray.indexOf(mMsg);
        if (index >= 0) {
            msgArray.remove(index);
            notifyDataSetChanged(false);
        }
    }

    private void doReceiverOrSendNewMessage(Message msg) {
        // The message was already added to msgArray in addNewMsg2List; here the adapter is
        // refreshed and the list scrolled to the bottom.
        final boolean selectionLastMsg = true;
        notifyDataSetChanged(selectionLastMsg);
    }

    /**
     * 更新数据库跟和本地list
     * 
     * @param msg
     */
    private void doUpdateMessage(Message msg) {
        Msg updateMsg = (Msg) msg.obj;
        if (!checkDataValid(updateMsg)) {return ;};
        int index = msgArray.indexOf(updateMsg);
        if (index >= 0) {
            msgArray.set(index, updateMsg);
            notifyDataSetChanged(false);
        }
    }

    /**
     * Does nothing once the activity is finishing. When asked to scroll, it selects the last row
     * if the list size is at least the last visible position. Example: size 20 and last visible 18
     * select row 19.
     */
    private void notifyDataSetChanged(boolean selectionLastMsg) {
        if (!isFinishing()) {
            mAdapter.setData(msgArray);
            mAdapter.notifyDataSetChanged();
            if (selectionLastMsg) {
                final int lastItemVisible = listMsg.getLastVisiblePosition();
                if (msgArray.size() >= lastItemVisible) {
                    listMsg.setSelection(msgArray.size() - 1);
                }
            }
        }
    }

    /**
     * Called by the bottom bar when it is touched. It scrolls to the newest message when there is
     * more than one.
     */
    @Override
    public void onViewTouched() {
        if (null != listMsg && null != msgArray && msgArray.size() > 1) {
            listMsg.setSelection(msgArray.size() - 1);
        }
    }

    /**
     * Any local broadcast with the close action finishes this screen.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChatMsgActivity.this.finish();
        }
    };

    private void registCloseReceiver() {
        IntentFilter filter = new IntentFilter("com.huawei.close.chat");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    private void unRegistCloseReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    /**
     * For room chats, it redraws the title and the bar visibility when the RoomJid extra matches
     * this chat's jid, ignoring case.
     */
    private BroadcastReceiver roomInfoChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (type == Chat.ChatType.MULTI) {
                if (mChat.getJid().equalsIgnoreCase(intent.getStringExtra("RoomJid"))) setDisplayContent();
            }
        }
    };

    private void registRoomInfoChangedReceiver() {
        IntentFilter filter = new IntentFilter("com.huawei.roomInfo.change");
        LocalBroadcastManager.getInstance(this).registerReceiver(roomInfoChangedReceiver, filter);
    }

    private void unRegistRoomInfoChangedReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(roomInfoChangedReceiver);
        roomInfoChangedReceiver = null;
    }
    /**
     * HashMap keys are unique, so at most one entry matches the uploader's path. That message gets
     * the document id, in the field and in its content, is stored as SENDING, and is sent only
     * after the database update succeeds.
     */
    private void imageUploadSucceed(Message msg) {
        Uploader successUploader = (Uploader) msg.obj;
        String docId = successUploader.getDocId();
        for (Map.Entry<String, Msg> entry : uploadPhotos.entrySet()) {
            if (entry.getKey().equals(successUploader.getFilePath())) {
                Msg message = entry.getValue();
                message.setFid(docId);
                message.setContent(XmppMessageUtil.addDocId2ImageMessageContent(message.getContent(), docId));
                message.setSendState(Msg.SendState.SENDING);

                int count = mMsgsHelper.update(message);
                if (count > 0) {
                    message.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_MSG);
                    MsgObserveControll.getInstance().notifyChange(message);
                    realSendMessage(message, true);
                } else {
                    LogTools.e(LOG_TAG, "handleMessage [UPLOAD_SUCCEED], update Msg state to succeed failed!");
                }
            }
        }
    }

    /**
     * Marks the matching message as FAIL in the database and notifies observers, so it shows as
     * failed and can be resent.
     */
    private void imageUploadFailed(Message msg) {
        Uploader failUploader = (Uploader) msg.obj;

        for (Map.Entry<String, Msg> entry : uploadPhotos.entrySet()) {
            if (entry.getKey().equals(failUploader.getFilePath())) {
                Msg message = entry.getValue();
                message.setSendState(Msg.SendState.FAIL);
                int count = mMsgsHelper.update(message);
                if (count > 0) {
                    message.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_MSG);
                    MsgObserveControll.getInstance().notifyChange(message);
                } else {
                    LogTools.e(LOG_TAG, "handleMessage [UPLOAD_FAILED], upload image failed!");
                }
            }
        }
    }

    private void imageUploadProgress(Message msg) {
    }

    /**
     * AsyncQueryHandler delivers onQueryComplete on the thread that created it, here the main
     * thread from onCreate. The list can therefore be changed there directly.
     */
    private final class BackgroundMsgsQueryHandler extends AsyncQueryHandler {

        public BackgroundMsgsQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
            case MESSAGE_LIST_QUERY_TOKEN:
                parserCursor2Msgs(cursor);
                // For a full list query only room chats clear the paging flag, because a room
                // reload follows a history request that set it.
                if (type == Chat.ChatType.MULTI) {
                    isQueryMoreMsgs = false;
                }
                break;
            case MESSAGE_LIST_QUERY_MORE_TOKEN:
                parserCursor2Msgs(cursor);
                isQueryMoreMsgs = false;
                break;
            case MESSAGE_ONE_QUERY_TOKEN:
                parserCursor2Msgs(cursor);
                // 填充list的时候让是否可以加载更多的值变为false
                isQueryMoreMsgs = false;
                break;
            default:
                break;
            }
            // Both indicators are stopped after every query, including empty results that
            // parserCursor2Msgs ignores.
            if (listMsg != null) {
                listMsg.stopLoadMore();
                listMsg.stopRefresh();
            }
        }
    }
}
