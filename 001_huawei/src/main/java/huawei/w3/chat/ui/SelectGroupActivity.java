/*
 * Lists chat groups from a local database cursor, refreshes them once from the network, and shares
 * content with the tapped group. onCreate reads the share extras, sets up the list and starts the
 * loader. The first onLoadFinished starts a RequestRoomListTask, and its reply reaches mHandler as
 * a NET_REQUEST_FINSH message. The handler sends the JSON to a thread pool task that parses it and
 * writes the database, and UI updates are posted back through mHandler. loadFromNetFinsh, set by
 * that worker, decides when onLoadFinished may dismiss the progress dialog and show the empty
 * view. Tapping a group either sends an email package aimed at the room or opens a send-to dialog
 * that forwards the message to it.
 */
package huawei.w3.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.RoomListAdapter;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.task.RequestRoomListTask;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.ShareHelper;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupActivity extends W3SBaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {
    private W3SChatGroupManager chatGroupManager;
    private ListView groupListView;
    private RoomListAdapter roomListAdapter;
    private IProgressDialog pdialog;

    /**
     * The message code the room-list task is told to use, so handleMessage can recognise its
     * reply.
     */
    private final int NET_REQUEST_FINSH = 0x666;
    /**
     * Written by the pool thread and read by loader callbacks on the UI thread; it becomes true
     * once the network result has been handled, whether or not parsing succeeded.
     */
    private boolean loadFromNetFinsh;
    private W3SChatGroupVO chatGroupVO;

    /**
     * Ensures the network refresh starts only on the first cursor delivery, not on every reload
     * after database writes.
     */
    private boolean isFirst = true;
    private boolean isEmailShare = false;
    private int itemIndex = -1;
    private long msgId;
    private String forwardParams;
    private String destContentType;
    private int email_share_type;
    private String emai_share_msgdata;
    private String emai_share_from;
    private String staticesData;
    /**
     * Kept as a field, so once set true by confirmShare it stays true for later taps in this
     * activity.
     */
    private boolean isHideEditext = false;
    private Context mContext;

    /**
     * Built with the looper of the thread that constructs the activity, so posted runnables run
     * there; returning false leaves the message for the Handler's own handleMessage as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case NET_REQUEST_FINSH:
                    paresRoomListAndSaveInDB((String) msg.obj);
                    break;

                default:
                    break;
            }

            return false;
        }
    });

    private void paresRoomListAndSaveInDB(final String json) {
        // Parsing and database writes run on a pool thread so the UI thread is not blocked.
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<W3SChatGroupVO> result = parseRoomList(json);
                    saveInDB(result);
                } catch (JSONException e) {
                    // On malformed JSON nothing is saved; only the spinner is removed.
                    dismissDialog();
                } finally {
                    // Set in finally so that the next cursor delivery can dismiss the dialog and
                    // show the empty view even after a failure.
                    loadFromNetFinsh = true;
                }
            }
        });
    }

    private ArrayList<W3SChatGroupVO> parseRoomList(String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        W3SChatGroupVO chatGroupVO = null;
        ArrayList<W3SChatGroupVO> arrayListResult = new ArrayList<W3SChatGroupVO>();
        JSONArray jsonArray = result.optJSONArray("items");
        // A missing or empty "items" array yields an empty list, which saveInDB treats as "no
        // rooms on the server".
        if (jsonArray == null || jsonArray.length() == 0) {
            return arrayListResult;
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                chatGroupVO = W3SChatGroupVO.parseChatGroupVO(jsonObject);
                // The room JID is derived from the account, because the parsed object is given its
                // JID here.
                chatGroupVO.setJid(XmppUtil.format2RoomJid(chatGroupVO.getAccount()));
                arrayListResult.add(chatGroupVO);
            }
            return arrayListResult;
        }
    }

    private void saveInDB(ArrayList<W3SChatGroupVO> result) {
        // An empty server list with an empty table shows the empty view directly, and with
        // existing rows it clears the table. A non-empty list is bulk-inserted as is.
        if (result.isEmpty()) {
            if (chatGroupManager.queryAll().isEmpty()) {
                noRooms();
            } else {
                chatGroupManager.deleteAll();
            }
        } else {
            chatGroupManager.bulkInsert(result);
        }
    }

    private void noRooms() {
        // Posted through mHandler because this runs on the pool thread and touches views and the
        // dialog.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (pdialog != null && pdialog.isShowing()) {
                    pdialog.dismiss();
                }
                groupListView.setEmptyView(findViewById(R.id.w3_emptyview));
            }
        });
    }

    private void dismissDialog() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (pdialog != null && pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            }
        });
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_group_activity);
        mContext = this;
        initData();
        setupViews();
        setListeners();
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private void getDataFromNet(final int count) {
        // count is the number of cached groups. For example, 0 shows a blocking progress dialog,
        // while 5 refreshes silently behind the cached list.
        if (count < 1) {
            pdialog = getDialogFactory().createMJetProgressDialog(this,
                    12);
            pdialog.show();
        }
        RequestRoomListTask requestRoomListTask = new RequestRoomListTask(
                getHttpErrorHandler(), mHandler);
        // Makes the task's reply arrive with the code that handleMessage switches on.
        requestRoomListTask.setMessageWhat(NET_REQUEST_FINSH);
        requestRoomListTask.execute();
    }

    private void setListeners() {
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // List positions include header views, so the header count is subtracted to get
                // the adapter index. The picked group is stored in a field that the dialog
                // callback later reads.
                chatGroupVO = roomListAdapter.getItem(position
                        - groupListView.getHeaderViewsCount());
                if (chatGroupVO != null) {
                    goSendToActivity(chatGroupVO);
                }
            }
        });
    }

    private void goSendToActivity(W3SChatGroupVO chatGroupVO) {
        // RESULT_OK is set before either branch, so the confirm and cancel paths, which only call
        // finish, still return it.
        setResult(Activity.RESULT_OK);
        if (isEmailShare) {
            shareEmail(chatGroupVO);
            finish();
        } else {
            String name = chatGroupVO.getName();
            // Rooms that still carry their default name are shown under a localized "unrenamed"
            // label in the dialog.
            if (XmppUtil.isDefaultRoomName(chatGroupVO.getJid(), name)) {
                name = App.getAppContext().getResources()
                        .getString(R.string.chat_multi_unrename);
            }
            confirmShare(name);
        }
    }

    private void initData() {
        chatGroupManager = W3SChatGroupManager.getInstance(this);
        msgId = getIntent().getLongExtra("msgId", -1);
        Bundle bundle = getIntent().getExtras();
        isEmailShare = bundle.getBoolean("is share by email");
        itemIndex = bundle.getInt("pubsubMoreNewsIndex");
        forwardParams = bundle.getString("forwardParams");
        destContentType = bundle.getString("destContentType");
        email_share_type = bundle.getInt("email share type");
        // Reads msgId again from the same extras with -1 as default, and this value replaces the
        // one read above.
        msgId = bundle.getLong("msgId", -1);
        emai_share_msgdata = bundle.getString("email share msg data");
        staticesData = bundle.getString("statices data");
        emai_share_from = bundle.getString("email share msg from");
    }

    private void setupViews() {
        setBarTitleText(getString(R.string.contact_group));
        getRightBarButton().setVisibility(View.GONE);
        groupListView = (ListView) findViewById(R.id.w3s_group_listView);
        roomListAdapter = new RoomListAdapter(mContext);
        groupListView.setAdapter(roomListAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return chatGroupManager.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The spinner is dismissed only after the network result was handled, so cached rows
        // arriving earlier do not hide it.
        if (loadFromNetFinsh && pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
        roomListAdapter.swapCursor(data);
        // Passes the cached row count so getDataFromNet can choose between a blocking dialog and a
        // silent refresh.
        if (isFirst) {
            isFirst = false;
            getDataFromNet(data.getCount());
        }
        // The empty view is attached only after the network pass, so an empty cache does not show
        // it while loading.
        if (loadFromNetFinsh) {
            groupListView.setEmptyView(findViewById(R.id.w3_emptyview));
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's cursor when the loader's data goes away.
        roomListAdapter.swapCursor(null);
    }

    private void confirmShare(String name) {
        // Uses the same rule as the contact picker: the extra-words box is hidden for plain text
        // outside pubsub chats or for pubsub JSON with MsgType "text". A missing message or
        // unparsable content leaves it visible.
        boolean showEditext = true;
        MsgsDataHelper msghelper = new MsgsDataHelper(this);
        Msg msg = msghelper.queryMsgById(msgId);
        if (msg != null) {

            if ((Msg.ContentType.TEXT_FROM == (msg.getContentType()))
                    || (Msg.ContentType.TEXT_TO == (msg.getContentType()))) {
                if (msg.getChatType() != Chat.ChatType.PUBSUB) {
                    isHideEditext = true;
                }

            }
            if (msg.getChatType() == Chat.ChatType.PUBSUB) {
                String content = msg.getContent();
                try {
                    JSONObject obj = new JSONObject(content);
                    if (obj.optString("MsgType").equals("text")) {
                        isHideEditext = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Resolves to false when isHideEditext is set, and true otherwise.
        W3SUtility.showSentToDialog(mContext, name, isHideEditext?false:showEditext,
                new W3SUtility.ShareInterface() {
                    @Override
                    public void doshare(String addtionword) {
                        ShareHelper shareManager = new ShareHelper(mContext,
                                ChatsDataHelper.getInstance(), new MsgsDataHelper(
                                        mContext));
                        // Shares the stored message when an id was passed, otherwise the forwarded
                        // params with the content type parsed by name. Either way it goes to the
                        // group last tapped.
                        if (msgId != -1) {
                            shareManager.share(msgId, chatGroupVO, addtionword, itemIndex);
                        } else {
                            shareManager.share(forwardParams, addtionword, chatGroupVO,
                                    Msg.ContentType.valueOf(destContentType));
                        }
                        if(!TextUtils.isEmpty(staticesData)){
                            shareManager.beginStatics(staticesData);
                        }
                        finish();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });

    }

    private void shareEmail(W3SChatGroupVO chatGroupVO) {
        String msgType = "1";
        // The message type is "2" only for email_share_type 997; the receiver type "2" targets a
        // room rather than people.
        if (email_share_type == 997) {
            msgType = "2";
        }

        JSONObject jsonReceiver = new JSONObject();
        String receiveType = "2";
        try {
            if (chatGroupVO != null) {
                // The room account goes into roomId when a group is given, and serviceName
                // "conference" is added in every case.
                jsonReceiver.put("roomId", chatGroupVO.getAccount());
            }
            jsonReceiver.put("serviceName", "conference");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The package is sent with the activity's HTTP error handler, and goSendToActivity
        // finishes right after this call returns.
        ShareHelper shareHelper = new ShareHelper(this);
        String json = shareHelper.buildEmailPackage(msgType, emai_share_msgdata,
                receiveType, jsonReceiver, emai_share_from);
        shareHelper.sendEmail(json, getHttpErrorHandler());
    }
}
