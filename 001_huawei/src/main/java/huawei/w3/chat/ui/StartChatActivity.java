/*
 * Contact picker that runs in one of four modes set by the launch intent: start a single or group
 * chat, single choice only (also used to pick a forward target when a message id is passed), add
 * members to an existing chat, or pick a new owner when the owner leaves a room. Picked users are
 * kept in isChecked (account to jid) and shown in a SelectedHScrollView strip, and unChanged holds
 * members already in the chat. onClick adds the strip count to the unChanged count: more than one
 * creates a group or adds members through async tasks, and exactly one opens or returns a single
 * chat or grants ownership and then exits the room. A friend list fragment and a yellow page
 * fragment take turns in one container.
 */
package huawei.w3.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.task.AddMemberTask;
import huawei.w3.chat.task.ExitTask;
import huawei.w3.chat.task.GrantOwnershipTask;
import huawei.w3.chat.ui.fragment.FriendListFragment;
import huawei.w3.chat.ui.fragment.YellowPageFragment;
import huawei.w3.chat.vo.Chat;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.task.RequestXmppNewChatGroupTask;
import huawei.w3.contact.ui.W3SSendToActivity;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.widget.SelectedHScrollView;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * New Job Group,add a Member 
 */
public class StartChatActivity extends W3SBaseFragmentActivity implements View.OnClickListener,
        SelectedHScrollView.OnItemRemovedListener {
    private FragmentManager fragmentMgr;
    private FriendListFragment friendListFm;
    private YellowPageFragment ypageFm;
    
    private SelectedHScrollView selectedList;
    
    /**
     * Mode values read from the "mode" extra; the static launch methods below set them.
     */
    public static final int SINGLE_AND_MULTI = 0;
    public static final int ONLY_SINGLE_CHAT = 1;
    public static final int ADD_MEMBER = 2;
    public static final int OWER_DISMISS_ROOM = 3;

    private static final String SELECT_MODE = "mode";
    
    private Button okBtn;
    /**
     * Search text kept on the activity and read and written through getQueryText and setQueryText.
     */
    private String queryText;

    /*
     * Chat the selected members are added to; negative when a new chat is created.
     */
    private long mChatId = -1;
    /**
     * -1 means no message is being forwarded; otherwise the chosen chat id goes back to the caller
     * through setResult instead of opening ChatMsgActivity.
     */
    private long mMsgId = -1;
    /**
     * Jid of the chat loaded by insertInitSelected; startAddMember uses it as the room jid.
     */
    private String mJid = "";

    private Context mContext;
    private ChatsDataHelper chatsHelper;
    /**
     * Keys are accounts from format2Account and values are full jids, so the same user cannot be
     * held twice under different jid forms.
     */
    private HashMap<String, String> isChecked;
    /* 当前数据,后面判断这个用户是否被添加 */
    private HashMap<String, String> unChanged;
    
    private int mSelectMode = SINGLE_AND_MULTI;
    /**
     * Cleared in every mode except SINGLE_AND_MULTI, which is also the default when the extra is
     * missing.
     */
    private boolean enableSelectGroup = true;
    /**
     * Set when members are added to a single chat, which then turns into creating a new group with
     * the peer included.
     */
    private boolean isSingleToMulti = false;

    /**
     * Activity Private Task
     */
    private RequestXmppNewChatGroupTask newChatGroupTask;
    /**
     * Held so a running add can be cancelled before a new one starts and on destroy.
     */
    private AddMemberTask addMemberTask;

    
    public static void launchOnlySingle(Context activity) {
        Intent intent = new Intent(activity, StartChatActivity.class);
        intent.putExtra(SELECT_MODE, ONLY_SINGLE_CHAT);
        activity.startActivity(intent);
    }
    
    public static void launchSingleAndMulti(Context activity) {
        Intent intent = new Intent(activity, StartChatActivity.class);
        intent.putExtra(SELECT_MODE, SINGLE_AND_MULTI);
        activity.startActivity(intent);
    }
    
    public static void launchAddMember(Context activity, long chatId) {
        Intent intent = new Intent(activity, StartChatActivity.class);
        intent.putExtra(SELECT_MODE, ADD_MEMBER);
        intent.putExtra("chatId", chatId);
        activity.startActivity(intent);
    }
    
    /**
     * Single-choice mode with request code 1; the chat id comes back in the result extras.
     */
    public static void launchSendToMember(Activity activity, long msgId) {
        Intent intent = new Intent(activity, StartChatActivity.class);
        intent.putExtra(SELECT_MODE, ONLY_SINGLE_CHAT);
        intent.putExtra("msgId", msgId);
        activity.startActivityForResult(intent, 1);
    }

    // owner exits the chat room: the selected member becomes the new owner
    public static void owerExitRoom(Activity activity, long chatId, String jid) {
        // The "jid" extra is the room jid, which getRoomJid reads back for the ownership and exit
        // tasks.
        Intent intent = new Intent(activity, StartChatActivity.class);
        intent.putExtra(SELECT_MODE, OWER_DISMISS_ROOM);
        intent.putExtra("chatId", chatId);
        intent.putExtra("jid", jid);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setView();
        initData();
    }
    
    private void setView() {
        mContext = this;
        fragmentMgr = getSupportFragmentManager();

        setNavigationBarVisiable(false);
        setContentView(R.layout.chat_list_start_chat);
        
        selectedList = (SelectedHScrollView) findViewById(R.id.start_chat_selected_hsv);
        okBtn = (Button) findViewById(R.id.start_chat_ok_btn);
        okBtn.setOnClickListener(this);
        selectedList.setOnItemRemovedListener(this);
        // Strip is empty at this point, so the button starts gray and not clickable.
        okBtnChanged();
    }
    
    private void initData() {
        // Both maps must exist before processIntent, because insertInitSelected writes into them.
        isChecked = new HashMap<String, String>();
        unChanged = new HashMap<String, String>();
    	
        chatsHelper = ChatsDataHelper.getInstance();
        processIntent();
        showFriendList();
    }
    
    private void processIntent() {
        Intent intent = getIntent();
        
        if (intent != null) {
            mSelectMode = intent.getIntExtra(SELECT_MODE, SINGLE_AND_MULTI);
        
            if (mSelectMode == ONLY_SINGLE_CHAT) {
                enableSelectGroup = false;
            }
        
            if (mSelectMode == ADD_MEMBER) {
                // add member to room.
                mChatId = intent.getLongExtra("chatId", -1);
                if (mChatId > 0) {
                    insertInitSelected(mChatId);
                }
                enableSelectGroup = false;
            }
        
            if (mSelectMode == OWER_DISMISS_ROOM) {
                enableSelectGroup = false;
                // With a positive chatId, a single pick in onClick goes to doGrantOwnership; if
                // the extra is missing, mChatId stays -1 and a single chat opens instead.
                mChatId = intent.getLongExtra("chatId", -1);
            }
        
            mMsgId = intent.getLongExtra("msgId", -1);
        }
    }
    
    /**
     * A single chat preselects its peer in both maps and resets mChatId to -1, so onClick builds a
     * new group with the peer in it. A multi chat preselects owners and members from the group
     * record.
     */
    private void insertInitSelected(long chatId) {
        Chat chat = chatsHelper.query(chatId);
        
        mJid = chat.getJid();
        Chat.ChatType type = chat.getChatType();
        if (type == Chat.ChatType.SINGLE) {
            isChecked.put(XmppUtil.format2Account(mJid), mJid);
            unChanged.put(XmppUtil.format2Account(mJid), mJid);
            mChatId = -1;
            isSingleToMulti = true;
        }
        else if (type == Chat.ChatType.MULTI) {
            W3SChatGroupManager cgManager = W3SChatGroupManager.getInstance(mContext);
            W3SChatGroupVO groupVO = cgManager.query(mJid);
            List<XmppUser> users = groupVO.getOwners();
            if (groupVO.getMenbers() != null) {
                // Members are appended to the list returned by getOwners; only the member list is
                // checked for null.
                users.addAll(groupVO.getMenbers());
            }
            for (XmppUser usr : users) {
                isChecked.put(usr.getAccount(), usr.getJid());
                unChanged.put(usr.getAccount(), usr.getJid());
            }
        }
    }

    public HashMap<String,String> getIsChecked() {
        return isChecked;
    }

    public HashMap<String,String> getUnChanged() {
        return unChanged;
    }
    
    public long getMsgId() {
        return mMsgId;
    }
    
    public boolean getEnableSelectGroup() {
        return enableSelectGroup;
    }
    
    public int getCurrentMode() {
        return mSelectMode;
    }
    
    public boolean isSingleToMulti() {
        return isSingleToMulti;
    }
    
    public String getRoomJid() {
        return getIntent().getStringExtra("jid");
    }

    /**
     * like: only select 1 item, direct create single chat...
     */
    public boolean isSingleChoice() {
        // In these two modes the OK button shows no count.
        return (ONLY_SINGLE_CHAT == mSelectMode || OWER_DISMISS_ROOM == mSelectMode) ? true : false;
    }
    
    /**
     * Skips a jid that is already a value in isChecked, including preloaded members, and skips the
     * current user by a case-insensitive account comparison.
     */
    public void onAddSelected(String xmppId, String name, Drawable image) {
        if (!isChecked.containsValue(xmppId)
                && !MPUtils.getCurrentUser(mContext).equalsIgnoreCase(XmppUtil.format2Account(xmppId))) {
            isChecked.put(XmppUtil.format2Account(xmppId), xmppId);
            selectedList.addItem (xmppId, name, image);
            okBtnChanged();
        }
    }
    
    /**
     * Only updates the strip and the button; the account leaves isChecked in onItemRemoved.
     */
    public void onDeleteSelected(String xmppId) {
        selectedList.removeItem(xmppId);
        okBtnChanged();
    }

    /**
     * Driven by the strip count; for example two picks in multi mode show the OK text followed by
     * "(2)". Zero resets the text and makes the button gray and not clickable. In single-choice
     * modes the text is left as it is when there are picks.
     */
    private void okBtnChanged() {
        String tmpString = new String(mContext.getResources().getString(R.string.ok));
        int selectedFrds = 0;
        if (selectedList != null) {
            selectedFrds = selectedList.getItemCount();
        }

        if (selectedFrds > 0) {
            okBtn.setTextColor(getResources().getColor(R.color.w3s_blue_textcolor));
            if (!isSingleChoice()) {
                okBtn.setText(tmpString + "(" + selectedFrds + ")");
            }
            okBtn.setClickable(true);
        }
        else {
            okBtn.setTextColor(Color.GRAY);
            okBtn.setText(tmpString);
            okBtn.setClickable(false);
        }
    }

    /**
     * Looks up fragments by tag first, so ones restored by the FragmentManager are reused, then
     * hides the yellow page and adds or shows the friend list in one transaction.
     */
    public void showFriendList() {
        if (friendListFm == null) {
            friendListFm = (FriendListFragment) fragmentMgr.findFragmentByTag("FriendList");
        }
        if (ypageFm == null) {
            ypageFm = (YellowPageFragment) fragmentMgr.findFragmentByTag("YellowPage");
        }
        if (friendListFm == null) {
            friendListFm = FriendListFragment.newInstance();
        }
        FragmentTransaction ft = fragmentMgr.beginTransaction();
        if (ypageFm != null && ypageFm.isVisible()) {
            ft.hide(ypageFm);
        }
        if (!friendListFm.isAdded()) {
            ft.add(R.id.fragment_content, friendListFm, "FriendList");
        }
        else {
            ft.show(friendListFm);
        }
        ft.commit();
    }

    /**
     * Mirror of showFriendList that swaps the two fragments in the same container.
     */
    public void showYellowPageSearch() {
        if (ypageFm == null) {
            ypageFm = YellowPageFragment.newInstance();
        }
        FragmentTransaction ft = fragmentMgr.beginTransaction();
        if (friendListFm != null && friendListFm.isVisible()) {
            ft.hide(friendListFm);
        }
        if (!ypageFm.isAdded()) {
            ft.add(R.id.fragment_content, ypageFm, "YellowPage");
        }
        else {
            ft.show(ypageFm);
        }
        ft.commit();
    }

    public String getQueryText() {
        return queryText;
    }
    
    public void setQueryText(String text) {
        queryText = text;
    }

    private void startNewChatGroup(List<String> jids) {
        newChatGroupTask = new RequestXmppNewChatGroupTask(mContext, jids,
                new IW3SRequestCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // The task reports the new chat id as a Long.
                        long chatId = (Long) data;
                        Intent intent;
                        if (mMsgId != -1) {
                            intent = new Intent(mContext, W3SSendToActivity.class);
                            intent.putExtra("chatId", chatId);
                            setResult(RESULT_OK, intent);
                        }
                        else {
                            intent = new Intent(mContext, ChatMsgActivity.class);
                            intent.putExtra("chatId", chatId);
                            intent.putExtra("createNewChatId", true);
                            startActivity(intent);
                        }
                        StartChatActivity.this.finish();
                    }
                    
                    @Override
                    public void onFailed(Object data) {
                        // On failure the screen stays open so the user can retry.
                        Toast.makeText(mContext, R.string.error_create_group_fail, Toast.LENGTH_SHORT).show();
                    }
                });
        newChatGroupTask.execute();
    }

    private void startAddMember(String roomJid, List<String> jids) {
        // Cancels any earlier add still running before starting a new one.
        Commons.cancelAsyncTask(addMemberTask);
        addMemberTask = new AddMemberTask(mContext, roomJid, jids, new IW3SRequestCallBack() {
            
            @Override
            public void onSuccess(Object data) {
                StartChatActivity.this.finish();
            }
            
            @Override
            public void onFailed(Object data) {
                Toast.makeText(mContext, R.string.error_add_member_fail, Toast.LENGTH_SHORT).show();
                // The picker closes on failure as well as on success.
                StartChatActivity.this.finish();
            }
        });
        addMemberTask.execute();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Commons.cancelAsyncTask(addMemberTask);
    }
    
    @Override
    public void onItemRemoved(Object itemTag) {
        if (itemTag instanceof String) {
            isChecked.remove(XmppUtil.format2Account((String) itemTag));
            friendListFm.notifySelectedChange((String) itemTag);
            okBtnChanged();
        }
    }
    
    @Override
    public void onClick(View view) {
        // Total includes preloaded members. Adding 1 pick to a 3-member group gives 4, which goes
        // to startAddMember with only the picked jid. Adding 1 pick to a single chat gives 2 with
        // mChatId -1, which creates a group with the pick and the peer. A lone pick in plain mode
        // gives 1, which opens a single chat.
        int itemCount = selectedList.getItemCount();

        if (itemCount == 0) {
            Toast.makeText(mContext, R.string.chat_list_select_empty_prompt, Toast.LENGTH_SHORT).show();
        }
        else {
            if (unChanged != null) {
                itemCount += unChanged.size();
            }
            if (itemCount > 1) {
                List<String> jids = new ArrayList<String>();
                jids.addAll(selectedList.getAllItemTag());
                // Preloaded members join the jid list only when a new group is created; an
                // existing room already has them.
                if (mChatId < 0) {
                    if (unChanged != null) {
                        jids.addAll(unChanged.values());
                    }
                    startNewChatGroup(jids);
                }
                else {
                    startAddMember(mJid, jids);
                }
            }
            else if (itemCount == 1) {
                String user = selectedList.getAllItemTag().get(0);
                if (mChatId < 0) {// single
                    // Chat id for a single chat with this user, taken from the chats data helper.
                    long newChatId = chatsHelper.getChatId(user, Chat.ChatType.SINGLE);
                    Intent intent;
                    if (mMsgId != -1) {
                        intent = new Intent(mContext, W3SSendToActivity.class);
                        intent.putExtra("chatId", newChatId);
                        setResult(RESULT_OK, intent);
                    }
                    else {
                        intent = new Intent(mContext, ChatMsgActivity.class);
                        intent.putExtra("chatId", newChatId);
                        intent.putExtra("createNewChatId", true);
                        startActivity(intent);
                    }
                    StartChatActivity.this.finish();
                }
                else {
                    doGrantOwnership(user);
                }
            }
        }
    }

    /**
     * Ownership must move before the owner leaves, so exit runs only after a successful grant; on
     * failure the owner stays in the room.
     */
    private IW3SRequestCallBack grantOwnershipTaskCallBack = new IW3SRequestCallBack() {

        @Override
        public void onSuccess(Object data) {
            doExitTask();
        }

        @Override
        public void onFailed(Object data) {
            Toast.makeText(mContext, R.string.grant_owner_fail, Toast.LENGTH_SHORT).show();
        }
        
    };
    
    private void doGrantOwnership(String newOwnerJid) {
        // Room jid comes from the intent extra, not from mJid, which is only set in add-member
        // mode.
        GrantOwnershipTask ownershipTask = new GrantOwnershipTask(this, grantOwnershipTaskCallBack, getRoomJid(), newOwnerJid);
        ownershipTask.execute();
    }

    private IW3SRequestCallBack exitCallBack = new IW3SRequestCallBack() {
        
        @Override
        public void onSuccess(Object data) {
            // Both local broadcasts go out before finishing, so screens registered for these
            // actions can close themselves.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(StartChatActivity.this);
            localBroadcastManager.sendBroadcast(new Intent("com.huawei.close.chatdetail"));
            localBroadcastManager.sendBroadcast(new Intent("com.huawei.close.chat"));
            StartChatActivity.this.finish();
        }
        
        @Override
        public void onFailed(Object data) {
            Toast.makeText(mContext, R.string.error_exit_group_fail, Toast.LENGTH_SHORT).show();
        }
    };
    
    private void doExitTask() {
        ExitTask exitTask = new ExitTask(this, getRoomJid(), mChatId, exitCallBack);
        exitTask.execute();
    }
}
