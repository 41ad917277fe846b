/*
 * Shows a chat's detail screen. A single chat gets the one-to-one fragment. For a group, the
 * screen makes sure the group record is stored locally, opens the group settings fragment, then
 * refreshes members from the server. The group path is a chain of handler messages: SAVE_ROOM_INFO
 * saves the fetched room, SAVE_ROOM_INFO_OVER opens settings and requests members,
 * REQUEST_ROOM_MEMBER stores the member list and queues unknown accounts, REQUEST_ROOM_MEMBER_INFO
 * fetches their profiles in batches of 50, and REQUEST_ROOM_MENMBERINFO_OVER bulk-inserts them. A
 * local broadcast can close the screen at any point.
 */
package huawei.w3.chat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.R;
import huawei.w3.base.App;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.task.roomTask.RequestRoomInfoTask;
import huawei.w3.chat.task.roomTask.RequestRoomMemberTask;
import huawei.w3.chat.ui.fragment.ChatDetailInfoFragment;
import huawei.w3.chat.ui.fragment.ChatMultiDetailInfoFragment;
import huawei.w3.chat.vo.Chat;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.task.BatchUserInfoTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDetailInfoActivity extends W3SBaseFragmentActivity {

    /**
     * 请求获取群成员的到handler
     */
    private final int REQUEST_ROOM_MEMBER = 4369;
    /**
     * 请求获取群成员信息的到handler
     */
    private final int REQUEST_ROOM_MEMBER_INFO = 8738;
    /**
     * 请求获取群成员的信息完成handler
     */
    private final int REQUEST_ROOM_MENMBERINFO_OVER = 13107;
    /**
     * 保存群列表的信息
     */
    private final int SAVE_ROOM_INFO = 1092;
    /**
     * 保存群列表结束handler
     */
    private final int SAVE_ROOM_INFO_OVER = 1365;

    private final String TAG = ChatDetailInfoActivity.class.getSimpleName();

    /**
     * Database id of the chat, read from the "chatId" extra; a negative value (default -1) closes
     * the activity in init.
     */
    private long chatId;

    private IProgressDialog pdialog;

    private String jid;

    /**
     * Group record handed to the settings fragment; it is written from pool threads in
     * saveRoomInfo and doUpdateRoomMember and read on the main thread.
     */
    private W3SChatGroupVO mChatGroupVO;

    /**
     * User count of the group as first known; below 1 a progress dialog is shown while members
     * load.
     */
    private int roomMemberCount;

    private Chat chat;

    /**
     * Set in onDestroy so that late network callbacks neither show the dialog nor start profile
     * requests.
     */
    private boolean isActivityDestroyed;

    /**
     * 查询网络的数据队列
     */
    private CopyOnWriteArrayList<String> needNetRequestQueue = new CopyOnWriteArrayList<>();
    /**
     * 用来获取ContactVo的jid键值对
     */
    private HashMap<String, String> accountJidHashMap = new HashMap<>();

    /**
     * Main-thread dispatcher for task results and internal steps. Each task's what code is set
     * with setMessageWhat, and for the three result cases msg.obj carries the response text.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ROOM_MEMBER: {
                    //获取群成员
                    String memberJsonStr = (String) msg.obj;
                    updateRoomMember(memberJsonStr);
                    break;
                }
                case REQUEST_ROOM_MEMBER_INFO: {
                    loadRoomMemberInfoFromNet();
                    break;
                }
                case REQUEST_ROOM_MENMBERINFO_OVER: {
                    String jsonStr = (String) msg.obj;
                    saveInDB(jsonStr);
                    break;
                }
                case SAVE_ROOM_INFO: {
                    ChatDetailInfoActivity.this.saveRoomInfo((String) msg.obj);
                    break;
                }
                case SAVE_ROOM_INFO_OVER: {
                    ChatDetailInfoActivity.this.prepareForMultiTalk();
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Parses the room-info response on a pool thread, sets the group's jid to this chat's jid,
     * stores it, then posts SAVE_ROOM_INFO_OVER to continue. On malformed JSON the screen closes
     * instead, so prepareForMultiTalk is not reached with an unset group.
     */
    private void saveRoomInfo(final String json) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    mChatGroupVO = W3SChatGroupVO.parseChatGroupVO(jsonObject);
                    mChatGroupVO.setJid(jid);
                    W3SChatGroupManager.getInstance(ChatDetailInfoActivity.this).insert(mChatGroupVO);
                    mHandler.sendEmptyMessage(SAVE_ROOM_INFO_OVER);
                } catch (JSONException e) {
                    LogTools.e(TAG, e);
                    ChatDetailInfoActivity.this.finish();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        init();
        registCloseReceiver();
    }

    /**
     * Chooses the screen by chat type. A missing or negative chatId, or no chat row for it, closes
     * the activity before anything loads. Chat types other than SINGLE and MULTI leave the
     * container empty.
     */
    private void init() {
        chatId = getIntent().getLongExtra("chatId", -1);
        if (chatId < 0) {
            LogTools.e("chatId ->" + chatId);
            finish();
            return;
        }
        ChatsDataHelper chatsHelper = ChatsDataHelper.getInstance();
        chat = chatsHelper.query(chatId);
        if (chat == null) {
            LogTools.e("chat is null");
            finish();
            return;
        }
        Chat.ChatType type = chat.getChatType();
        if (Chat.ChatType.SINGLE == type) {
            setBarTitleText(getString(R.string.chat_detailinfo_title));
            replaceFragment(ChatDetailInfoFragment.newInstance(chatId));
        } else if (Chat.ChatType.MULTI == type) {
            setBarTitleText(getString(R.string.chat_multi_title));
            prepareChatGroupVO();
        }

    }

    /**
     * Uses the locally stored group when there is one. Otherwise it requests room info by the
     * account form of the jid; that reply comes back as SAVE_ROOM_INFO, and saveRoomInfo then
     * leads to prepareForMultiTalk.
     */
    private void prepareChatGroupVO() {
        jid = chat.getJid();
        mChatGroupVO = W3SChatGroupManager.getInstance(this).query(jid);
        if (mChatGroupVO == null) {
            RequestRoomInfoTask requestRoomInfoTask = new RequestRoomInfoTask(RequestRoomInfoTask.getRoomInfoUrl(XmppUtil.format2Account(jid)), ChatDetailInfoActivity.this.getHttpErrorHandler(), mHandler);
            requestRoomInfoTask.setMessageWhat(SAVE_ROOM_INFO);
            requestRoomInfoTask.execute();
        } else {
            prepareForMultiTalk();
        }
    }

    /**
     * 保存到数据库
     */
    private void saveInDB(final String jsonStr) {
        // Runs on a pool thread. Each parsed contact gets the jid that parseAndFillData recorded
        // for its account, or null if that account was absent. Any exception is only logged, so a
        // failed batch is simply not stored.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    //解析获取的联系人数据
                    List<ContactVO> contacts = BatchUserInfoTask.parseJson(jsonStr);
                    for (ContactVO contactVO : contacts) {
                        contactVO.setJid(accountJidHashMap.get(contactVO.getAccount()));
                    }
                    W3sOtherManager.getInstance(App.getAppContext()).bulkInsert(contacts);
                    //批量插入联系人数据

                } catch (Exception e) {
                    LogTools.e("ChatDetailInfoActivity", e);
                }

            }
        });
    }

    /**
     * Opens the settings fragment with the group as currently known, then refreshes its members
     * from the server. Needs mChatGroupVO to be non-null; the dialog covers a stored group with no
     * users yet.
     */
    private void prepareForMultiTalk() {

        roomMemberCount = mChatGroupVO.getUserCount();
        if (roomMemberCount < 1) {//开启buffer
            showDialog();
        }
        goToRoomSetting();
        //直接进入群设置页面
        //执行获取群成员的任务
        RequestRoomMemberTask requestRoomMemberTask = new RequestRoomMemberTask(RequestRoomMemberTask.getRoomMemberUrl(XmppUtil.format2Account(chat.getJid())), ChatDetailInfoActivity.this.getHttpErrorHandler(), mHandler);
        // The reply arrives as REQUEST_ROOM_MEMBER and is passed to updateRoomMember.
        requestRoomMemberTask.setMessageWhat(REQUEST_ROOM_MEMBER);
        requestRoomMemberTask.execute();
    }

    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void loadRoomMemberInfoFromNet() {
        requestRoomMembersInfo();

    }

    /**
     * The dialog is created even after destruction, but it is shown only while the activity is
     * alive.
     */
    private void showDialog() {
        pdialog = getDialogFactory().createMJetProgressDialog(ChatDetailInfoActivity.this, 12);
        if (!isActivityDestroyed) {
            pdialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void dismissDialog() {
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
    }

    /**
     * 请求群成员信息，如果超过50人则依照需要循环多次
     */
    private void requestRoomMembersInfo() {
        // Called on the main thread through REQUEST_ROOM_MEMBER_INFO once parseAndFillData has
        // filled the queue.
        if (isActivityDestroyed) {
            return;
        }
        if (needNetRequestQueue.isEmpty()) {
            return;
        }
        int size = needNetRequestQueue.size();
        if (size < 1) {
            return;
        }
        //计算循环次数
        int leng = size / 50 + (size % 50 == 0 ? 0 : 1);
        // leng is size divided by 50, rounded up. For 120 accounts, leng is 3 and the slices are
        // 0–50, 50–100 and 100–120; the last slice ends at size so the short remainder is
        // included.
        for (int i = 0; i < leng; i++) {
            if (i == leng - 1) {
                requestRoomMemberInfo(needNetRequestQueue.subList(i * 50, size));
            } else {
                requestRoomMemberInfo(needNetRequestQueue.subList(i * 50, (i + 1) * 50));
            }
        }
    }

    /**
     * 请求所有群成员信息的方法
     */
    private void requestRoomMemberInfo(List<String> subList) {

        // Each batch runs as its own task, and every reply arrives separately as
        // REQUEST_ROOM_MENMBERINFO_OVER for saveInDB.
        BatchUserInfoTask batchUserInfoTask = new BatchUserInfoTask(ChatDetailInfoActivity.this.getHttpErrorHandler(), mHandler);
        batchUserInfoTask.setMessageWhat(REQUEST_ROOM_MENMBERINFO_OVER);
        batchUserInfoTask.execute(BatchUserInfoTask.getRequestMsgParams(subList));

    }

    /**
     * commitAllowingStateLoss lets the replace go through even after state was saved, for instance
     * when the room-info reply arrives while the activity is in the background. An activity that
     * is already finishing is skipped.
     */
    private void goToRoomSetting() {
        if (isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, ChatMultiDetailInfoFragment.newInstance(chatId, mChatGroupVO)).commitAllowingStateLoss();
    }

    /**
     * Unregisters the close receiver and sets the destroyed flag before the base teardown, so
     * pending callbacks stop starting new work.
     */
    @Override
    protected void onDestroy() {
        unRegistCloseReceiver();
        isActivityDestroyed = true;
        super.onDestroy();
    }

    /**
     * Moves parsing of the member list and the database writes off the main thread.
     */
    private void updateRoomMember(final String bulkStr) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                doUpdateRoomMember(bulkStr);
            }
        });
    }

    /**
     * Rebuilds the stored group's owner and member lists from the reply, saves the group, then
     * moves on to fetching profiles of unknown accounts. An empty array stops the chain here, and
     * a parse failure is only logged.
     */
    private void doUpdateRoomMember(String bulkStr) {
        //获取群对象，成员列表
        try {

            W3SChatGroupManager chatGroupManager = W3SChatGroupManager.getInstance(this);
            JSONArray jsonArray = new JSONArray(bulkStr);
            if (jsonArray == null) {
                return;
            }
            int len = jsonArray.length();
            if (len == 0) {
                return;
            }
            W3SChatGroupVO chatGroupVO = chatGroupManager.query(chat.getJid());
            parseAndFillData(jsonArray, chatGroupVO);
            chatGroupVO.setCount(chatGroupVO.getUserCount());
            chatGroupManager.insert(chatGroupVO);
            mChatGroupVO = chatGroupVO;
            // Posts to the handler so the batch requests start from the main thread rather than
            // this pool thread.
            requestMemberMsg();
        } catch (JSONException e) {
            LogTools.e(e);
        }
    }

    private void requestMemberMsg() {

        Message msg = Message.obtain();
        msg.what = REQUEST_ROOM_MEMBER_INFO;
        mHandler.sendMessage(msg);
    }

    /**
     * For each entry, records its account and jid and queues any account with no local contact for
     * the network lookup. It also updates a stored contact whose jid has changed. Entries whose
     * userType is "admin" in any case become owners and all others become members; missing fields
     * read as empty strings through optString.
     */
    private void parseAndFillData(JSONArray jsonArray, W3SChatGroupVO chatGroupVO) throws JSONException {
        int len = jsonArray.length();
        JSONObject jsonObject;
        W3sOtherManager w3sOtherManager = W3sOtherManager.getInstance(this);
        ArrayList<XmppUser> menbers = new ArrayList<XmppUser>();
        ArrayList<XmppUser> owners = new ArrayList<XmppUser>();
        XmppUser xmppUser;
        String account;
        String userType;
        for (int i = 0; i < len; i++) {
            jsonObject = jsonArray.getJSONObject(i);
            xmppUser = new XmppUser();
            account = jsonObject.optString("userName");
            String jid = jsonObject.optString("jid");
            // Needed by saveInDB, because fetched profiles can be matched back only by account.
            accountJidHashMap.put(account, jid);
            ContactVO contactVO = w3sOtherManager.query(account);
            if (contactVO == null) {
                needNetRequestQueue.add(account);
            } else {
                if (!jid.equals(contactVO.getJid())) {
                    contactVO.setJid(jid);
                    w3sOtherManager.update(contactVO);
                }
            }
            xmppUser.setJid(jid);
            xmppUser.setAccount(account);

            userType = jsonObject.optString("userType");
            if ("admin".equalsIgnoreCase(userType)) {
                owners.add(xmppUser);
            } else {
                menbers.add(xmppUser);
            }
        }
        chatGroupVO.setOwners(owners);
        chatGroupVO.setMenbers(menbers);
    }

    /**
     * 广播接收 当前页面退出
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    /**
     * Registers with the in-process LocalBroadcastManager, so only an in-app broadcast of this
     * action closes the screen. It is registered even when init finished early.
     */
    private void registCloseReceiver() {
        IntentFilter filter = new IntentFilter("com.huawei.close.chatdetail");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    /**
     * Called from onDestroy and undoes the registration made in onCreate.
     */
    private void unRegistCloseReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
