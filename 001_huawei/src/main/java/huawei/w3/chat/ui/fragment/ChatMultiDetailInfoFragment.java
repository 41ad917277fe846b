/*
 * Shows and edits the settings of one group chat: its member grid, room name, member count, pin
 * switch, and buttons for searching history, opening chat pictures, renaming, leaving or
 * disbanding. newInstance puts the chat id and a first group value into the arguments.
 * onActivityCreated reads them, starts a background reload, builds the views, then fills them from
 * the current group value. Each reload runs on a thread pool and posts an empty message to
 * mHandler, which refills the views while the fragment is visible. A content observer triggers the
 * same reload and sets dismissDialog, so the refill also closes the host activity's dialog.
 */
package huawei.w3.chat.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.chat.task.DisbandTask;
import huawei.w3.chat.task.ExitTask;
import huawei.w3.chat.ui.ChatDetailInfoActivity;
import huawei.w3.chat.ui.MultiImageChooserActivity;
import huawei.w3.chat.ui.RenameActivity;
import huawei.w3.chat.ui.SearchMsgsActivity;
import huawei.w3.chat.ui.StartChatActivity;
import huawei.w3.chat.ui.adapter.MemberAdapter;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Member;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.widget.W3SEntryView;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;

public class ChatMultiDetailInfoFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private long mChatId;
    private ChatsDataHelper mChatsHelper;
    private W3SChatGroupManager groupManager;
    private Chat mChat;
    private Drawable icSwitchBtnOn;
    private Drawable icSwitchBtnOff;
    private boolean isTop;// 聊天群组是否置顶
    /**
     * Written by pool threads in loadMsgFromLocal and the observer and read on the main thread,
     * hence volatile; it starts as the value passed to newInstance and each reload replaces it.
     */
    private volatile W3SChatGroupVO mChatGroupInfo;

    private ExitTask exitTask;
    private DisbandTask disbandTask;

    private GridView gvMember;
    private MemberAdapter mAdapter;
    private W3SEntryView roomName;

    /**
     * Owner list from the latest fillGridView; isOwer checks the current user against it, so
     * before the first fill it is empty and isOwer returns false.
     */
    private ArrayList<XmppUser> owners = new ArrayList<XmppUser>();
    private ImageView ivSetTop; // 是否一直置顶
    private View exitView;
    private Button dismissView;
    private TextView roomMemberCount;
    private ChatDetailInfoActivity activity;
    /**
     * Set only by the observer's reload and never cleared, so every later fillGridView that gets
     * past its null checks asks the host activity to dismiss its dialog.
     */
    private volatile boolean dismissDialog;

    /**
     * initDate reads both values back by the keys chatId and vo, so the fragment must be created
     * through this method.
     */
    public static ChatMultiDetailInfoFragment newInstance(long chatId, W3SChatGroupVO chatGroupVO) {
        ChatMultiDetailInfoFragment frag = new ChatMultiDetailInfoFragment();
        Bundle args = new Bundle();
        args.putLong("chatId", chatId);
        args.putSerializable("vo", chatGroupVO);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_multi_detailinfo_fm, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fillGridView later calls dismissDialog on this reference, so the host must be a
        // ChatDetailInfoActivity.
        activity = (ChatDetailInfoActivity) getActivity();
        // Order matters: initDate sets mChat and mChatGroupInfo, setupViews needs mChat's jid for
        // the adapter, and fillDisplayData needs the views that setupViews looked up.
        initDate();
        setupViews();
        fillDisplayData();
    }

    /**
     * Loads the local chat row by id and takes the argument value as the first display data. It
     * then starts the background reload and registers the observer that onDestroy unregisters.
     */
    private void initDate() {
        mChatsHelper = ChatsDataHelper.getInstance();
        mChatId = getArguments().getLong("chatId");
        mChat = mChatsHelper.query(mChatId);
        groupManager = W3SChatGroupManager.getInstance(getActivity());
        mChatGroupInfo = (W3SChatGroupVO) getArguments().getSerializable("vo");
        loadMsgFromLocal();
        getActivity().getContentResolver().registerContentObserver(W3sProvider.CONTACT_VIEW_CONTENT_URI, false,
                observer);
    }

    /**
     * The pool thread only queries and stores the result; the view refill happens when mHandler
     * handles the message on its own looper.
     */
    private void loadMsgFromLocal() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mChatGroupInfo = groupManager.queryVoAndMermbers(mChat.getJid());
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Caches both switch drawables and binds the grid to a MemberAdapter with no data yet. Clicks
     * on the pin switch, search, clear, rename, picture, exit and disband views all go to onClick.
     */
    private void setupViews() {
        View rootView = getView();
        icSwitchBtnOn = getResources().getDrawable(R.drawable.switchbtn_on);
        icSwitchBtnOff = getResources().getDrawable(R.drawable.switchbtn_off);

        gvMember = (GridView) rootView.findViewById(R.id.gv_member);
        mAdapter = new MemberAdapter(getActivity(), mChat.getJid(), null);
        gvMember.setAdapter(mAdapter);
        gvMember.setOnItemClickListener(this);
        gvMember.setOnItemLongClickListener(this);

        W3SEntryView evSetTop = (W3SEntryView) rootView.findViewById(R.id.ev_settings_top);

        roomName = (W3SEntryView) rootView.findViewById(R.id.ev_multi_name);

        W3SEntryView evFindMsg = (W3SEntryView) rootView.findViewById(R.id.ev_find_msg);
        W3SEntryView evCleanMsg = (W3SEntryView) rootView.findViewById(R.id.ev_clean_msg);
        evCleanMsg.setVisibility(View.GONE);
        roomMemberCount = (TextView) rootView.findViewById(R.id.teamCount);

        dismissView = (Button) rootView.findViewById(R.id.ev_multi_dismiss);
        dismissView.setOnClickListener(this);

        exitView = rootView.findViewById(R.id.btn_exit);
        exitView.setOnClickListener(this);

        // The pin switch is the entry's trailing image; handleButtonClick recognises it by
        // reference, not by id.
        ivSetTop = evSetTop.getEntryNextView();

        ivSetTop.setOnClickListener(this);
        evFindMsg.setOnClickListener(this);
        evCleanMsg.setOnClickListener(this);
        roomName.setOnClickListener(this);
        rootView.findViewById(R.id.multi_picture).setOnClickListener(this);
    }

    /**
     * Hides the disband button first; only fillGridView shows it again, and only for an owner.
     * With no group value a failure toast is shown and nothing else is filled.
     */
    private void fillDisplayData() {
        dismissView.setVisibility(View.GONE);
        if (mChatGroupInfo == null) {
            showNoticeToast(R.string.error_getgroupinfo_fail);
        } else {

            // The pin state is re-read from the chat table instead of mChat, so each refill shows
            // the stored value.
            isTop = mChatsHelper.query(mChatId).isTop();
            setSwitchBtnBg(ivSetTop, isTop);
            // 房间名
            if (XmppUtil.isDefaultRoomName(mChatGroupInfo.getJid(), mChatGroupInfo.getName())) {
                roomName.setValueText(App.getAppContext().getResources().getString(R.string.chat_multi_unrename));
            } else {
                roomName.setValueText(mChatGroupInfo.getName());
            }
            // getCount drives the header text, while getUserCount decides whether the grid is
            // refilled; at zero the grid keeps its previous data.
            int userCount = mChatGroupInfo.getCount();
            roomMemberCount.setText(String.format(getString(R.string.chat_multi_member_count), userCount));

            // 房间成员
            if (mChatGroupInfo.getUserCount() > 0) {
                fillGridView();
            }
        }
    }

    /**
     * Builds tiles in order: owners, ordinary members, a PLUS tile, then a DEDUCT tile only for an
     * owner when owners plus members exceed one. Example: the current user as sole owner with two
     * members gives owner, member, member, PLUS, DEDUCT; a lone owner gives owner, PLUS. Nothing
     * happens if either list is null.
     */
    private void fillGridView() {
        if (mChatGroupInfo.getOwners() != null && mChatGroupInfo.getMenbers() != null) {
            // 房间成员
            ArrayList<Member> membersList = new ArrayList<Member>();
            // Replaces the list isOwer reads, so the isOwer calls below already see the new
            // owners.
            owners = (ArrayList<XmppUser>) mChatGroupInfo.getOwners();
            owners.trimToSize();
            for (XmppUser owner : owners) {
                membersList.add(new Member(owner, Member.Type.USER));
            }
            if (isOwer()) {
                dismissView.setVisibility(View.VISIBLE);
            } else {
                dismissView.setVisibility(View.GONE);
            }
            ArrayList<XmppUser> users = (ArrayList<XmppUser>) mChatGroupInfo.getMenbers();
            users.trimToSize();
            // 判断管理员是否只是自己一个，如果是，则删除人时候群管理列表去除未群管理
            if (users.isEmpty()) {
                exitView.setVisibility(View.GONE);
                mAdapter.showControlButton(true);
            } else {
                exitView.setVisibility(View.VISIBLE);
                for (XmppUser user : users) {
                    LogTools.d(user.toJson());
                    membersList.add(new Member(user, Member.Type.USER));
                }
            }
            // 排除自己外群里没有其他群成员
            membersList.add(new Member(null, Member.Type.PLUS));
            if (isOwer() && owners.size() + users.size() > 1) {
                membersList.add(new Member(null, Member.Type.DEDUCT));
            }
            mAdapter.setData(membersList);
            if (dismissDialog) {
                activity.dismissDialog();
            }
        }
    }

    /**
     * Compares accounts case-insensitively with the current user's account; returns false when
     * owners is empty.
     */
    private boolean isOwer() {
        XmppUser self = App.getInstance().getXmppUser();
        for (XmppUser xmppUser : owners) {
            if (xmppUser.getAccount().equalsIgnoreCase(self.getAccount())) {
                return true;
            }
        }
        return false;
    }

    private void setSwitchBtnBg(ImageView view, boolean isOn) {
        view.setBackgroundDrawable(isOn ? icSwitchBtnOn : icSwitchBtnOff);
    }

    /**
     * Any view whose id matches no case goes to handleButtonClick, which acts only on the pin
     * switch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ev_find_msg: {
                findHistoryMsg();
                break;
            }
            case R.id.ev_clean_msg: {
                MsgDelDialogFragment.newInstance(mChatId).show(getFragmentManager(), "delMulti");
                break;
            }
            case R.id.ev_multi_name: {
                reName();
                break;
            }
            case R.id.multi_picture:
                // 群聊图片
                goToRoomTalkPicture();
                break;
            case R.id.btn_exit:
                exitRoom();
                break;

            case R.id.ev_multi_dismiss:
                dismissRoom();
                break;
            default:
                handleButtonClick(v);
                break;
        }
    }

    /**
     * Flips isTop, then asks ChatManager to store it; only on success do mChat and the switch
     * image follow. On failure the image stays unchanged, and a toast appears only when the
     * attempt was to pin.
     */
    private void handleButtonClick(View v) {
        if (v == ivSetTop) {
            isTop = !isTop;
            if (ChatManager.getInstance().setChatTop(mChatId, isTop)) {
                mChat.setTop(isTop);
                setSwitchBtnBg(ivSetTop, isTop);
            } else {
                if (isTop) {
                    // Toast设置置顶失败提示
                    showNoticeToast(R.string.set_top_full_prompt);
                }
            }
        }
    }

    /**
     * 退出群聊
     */
    private void exitRoom() {
        // Needs connectivity. An owner leaves through StartChatActivity's owner flow. Anyone else
        // runs an ExitTask, whose success closes the screen and whose failure shows a toast.
        if (isConnectAvailable()) {
            if (isOwer()) {
                StartChatActivity.owerExitRoom(getActivity(), mChatId, mChatGroupInfo.getJid());
            } else {
                exitTask = new ExitTask(getActivity(), mChatGroupInfo.getJid(), mChatId, new IW3SRequestCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        doAfterDismissOrExitRoom();
                    }

                    @Override
                    public void onFailed(Object object) {
                        showNoticeToast(R.string.error_exit_group_fail);
                    }
                });
                exitTask.execute();
            }
        }
    }

    /**
     * Finishes the host activity, then sends the close-chat local broadcast to any receivers
     * registered for that action.
     */
    private void doAfterDismissOrExitRoom() {
        getActivity().finish();
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.huawei.close.chat"));
    }

    /**
     * 解散房间
     */
    private void dismissRoom() {
        // The button is shown only to owners. This needs connectivity and runs a DisbandTask with
        // the same success and failure handling as exiting.
        if (isConnectAvailable()) {
            disbandTask = new DisbandTask(getActivity(), mChatGroupInfo.getJid(), mChatId, new IW3SRequestCallBack() {
                @Override
                public void onSuccess(Object object) {
                    doAfterDismissOrExitRoom();
                }

                @Override
                public void onFailed(Object object) {
                    showNoticeToast(R.string.error_disband_group_fail);
                }
            });
            disbandTask.execute();
        }
    }

    /**
     * 重命名房间名
     */
    private void reName() {
        // Passes the chat jid and the current group name to RenameActivity, and only when a
        // connection is available.
        if (isConnectAvailable()) {
            Intent reNameIntent = new Intent(getActivity(), RenameActivity.class);
            reNameIntent.putExtra("jid", mChat.getJid());
            reNameIntent.putExtra("name", mChatGroupInfo.getName());
            getActivity().startActivity(reNameIntent);
        }
    }

    /**
     * 判断跟网络是否连接
     * 
     * @return 连接是否可用
     */
    private boolean isConnectAvailable() {
        // Shows the disconnected toast itself, so callers only need to check the returned boolean.
        boolean isAvailable = RLUtility.isConnectivityAvailable(getActivity());
        if (!isAvailable) {
            showNoticeToast(R.string.error_network_disconnected);
        }
        return isAvailable;
    }

    private void findHistoryMsg() {
        Intent findHistoryIntent = new Intent(getActivity(), SearchMsgsActivity.class);
        findHistoryIntent.putExtra("chatId", mChatId);
        getActivity().startActivity(findHistoryIntent);
    }

    /**
     * 群聊图片
     */
    private void goToRoomTalkPicture() {
        Intent intent = new Intent(getActivity(), MultiImageChooserActivity.class);
        intent.putExtra("multiimage", "History");
        intent.putExtra("chatId", mChatId);
        getActivity().startActivity(intent);
    }

    /**
     * A tap depends on the adapter flag. With it clear, a member tile opens that member's card,
     * PLUS starts adding, and DEDUCT calls showControlButton(false). With it set, a member tile is
     * deleted at its position, and PLUS, DEDUCT and NONE all call showControlButton(true).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MemberAdapter adapter = (MemberAdapter) parent.getAdapter();
        Member member = adapter.getItem(position);
        switch (member.getType()) {
            case USER:
                if (!mAdapter.getFlag()) { // 查看其它成员名片
                    Intent intent = new Intent(getActivity(), W3SVcardDetailsActivity.class);
                    // The card screen takes an account, so the member's jid is converted first.
                    intent.putExtra("w3account", XmppUtil.format2Account(member.getUser().getJid()));
                    getActivity().startActivity(intent);
                } else { // 删除成员
                    mAdapter.deleteMember(member.getUser().getJid(), position);
                }
                break;
            case PLUS: // 添加成员
                if (mAdapter.getFlag()) {
                    mAdapter.showControlButton(true);
                } else {
                    addMember();
                }
                break;
            case DEDUCT: // 删除成员（显示控制删除按钮）
                if (mAdapter.getFlag()) {
                    mAdapter.showControlButton(true);
                } else {
                    adapter.showControlButton(false);
                }
                break;
            case NONE: // 删除完成（不显示控制按钮）
                if (mAdapter.getFlag()) {
                    mAdapter.showControlButton(true);
                }
                break;
        }
    }

    private void addMember() {
        // Adding is refused with a toast once the count reaches 200; a group of 199 still opens
        // the add-member flow.
        if (mChatGroupInfo.getCount() >= 200) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.chat_multi_member_full), 0)
                    .show();
        } else {
            StartChatActivity.launchAddMember(getActivity(), mChatId);
        }
    }

    /**
     * Any message, whatever its what value, triggers a refill, but only while the fragment is
     * visible; a reload that finishes while hidden updates mChatGroupInfo without redrawing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isVisible()) {
                fillDisplayData();
            }
            return false;
        }
    });

    /**
     * 群聊相关提示
     * 
     * @param res
     *            提示内容
     */
    private void showNoticeToast(int res) {
        // Uses the application context rather than getActivity, so it does not depend on the
        // fragment still being attached.
        Toast toast = Toast.makeText(App.getAppContext(), res, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * A long press enters the adapter's control mode for owners only; returning true consumes the
     * press so no item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isOwer()) {
            mAdapter.showControlButton(false);
        }
        return true;
    }

    /**
     * Cancels any exit or disband task and unregisters the observer added in initDate, so content
     * changes trigger no further reloads.
     */
    @Override
    public void onDestroy() {
        Commons.cancelAsyncTask(exitTask);
        Commons.cancelAsyncTask(disbandTask);
        getActivity().getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    /**
     * onChange runs on the thread that built this Handler. It reloads only once a group value
     * exists and sets dismissDialog, so the refill closes the host's dialog.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (mChatGroupInfo != null) {
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        mChatGroupInfo = groupManager.queryVoAndMermbers(mChat.getJid());
                        dismissDialog = true;
                        mHandler.sendEmptyMessage(0);
                    }
                });
            }
        }
    };
}
