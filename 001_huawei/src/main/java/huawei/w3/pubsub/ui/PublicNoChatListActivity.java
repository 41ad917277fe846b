/*
 * Shows the chat screen of one service account (a pubsub node): it loads the newest stored
 * messages as JSON into a pull-to-refresh list, and it sends text and image messages to the node
 * as XMPP commands. Node-defined menu items either send commands or open pages and apps. The order
 * of setup matters: initParams creates the data helpers and then runs handleIntent, which fills
 * menuEntityList, listDataJsonStr and possibly a corrected chatId, and initViews and setMenu then
 * read them. A MsgObserver registered for chatId posts new and updated messages to the Handler,
 * which redraws the adapter. Sends are tracked in shared state: tempSendMsg maps list rows to
 * their messages, uploadPhotos maps image paths to their messages, and mXmppCommand holds the
 * latest server reply.
 */
package huawei.w3.pubsub.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.mjet.edm.upload.MPEDMUploadParams;
import com.huawei.mjet.upload.MPUploadManager;
import com.huawei.mjet.upload.Uploader;
import com.huawei.mjet.upload.observe.MPUploadObserver;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.observe.MsgObserver;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.localapp.collections.Collection;
import huawei.w3.localapp.collections.CollectionsManager;
import huawei.w3.pubsub.adapter.PublicNoMsgAdapter;
import huawei.w3.pubsub.common.JsonParse;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.task.ClickMenuGetPushMessageTask;
import huawei.w3.pubsub.vo.BottomMenuBarEntity;
import huawei.w3.pubsub.vo.PublicNoMsg;
import huawei.w3.utility.Notifier;
import huawei.w3.utility.ToastFactory;
import huawei.w3.utility.UriUntils;
import huawei.w3.utility.Utils;
import huawei.w3.widget.BottomMenuBar;
import huawei.w3.widget.ChatBottomBar;
import huawei.w3.widget.W3sResizeRelativeLayout;
import huawei.w3.widget.xlistview.XListView;
import huawei.w3.xmpp.action.XmppPubSubAction;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.entity.XmppCommand;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;
import huawei.w3.xmpp.util.XmppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for its bottom menu bar, its input bar and its list adapter,
 * so menu clicks, typed text, attachments and row actions such as resend, delete, copy and collect
 * all arrive as methods of this class.
 */
public class PublicNoChatListActivity extends W3SBaseFragmentActivity implements BottomMenuBar.BottomMenuBarListener,
        PublicNoMsgAdapter.MenuDialogAction, ChatBottomBar.ChatBottomBarListener {
    /**
     * Used as the log tag, and also as the page name that StatService receives in onResume and
     * onPause.
     */
    private final String TAG = PublicNoChatListActivity.class.getSimpleName();

    /**
     * Holds the reply to the most recent command sent by SendCommandTask. It is written on the
     * background thread and read by insertMessageToDatabase after a SUCCEED update. A later send
     * overwrites it.
     */
    private XmppCommand mXmppCommand;

    /**
     * Describes the node: its id, display name and menu JSON. If it can be obtained neither from
     * the intent nor from the local store, handleIntent closes the screen.
     */
    private W3SPubsubVO mSearchPubsubVO;

    /**
     * Node id taken from mSearchPubsubVO. It addresses commands and the details screen, and it is
     * used for the subscription check and for the chat id lookup in getDataByFunction.
     */
    private String mNodeId;

    /**
     * The receiver account of outgoing messages, derived from the chat's jid by
     * XmppUtil.format2Account.
     */
    private String mW3account;

    /**
     * Local chat row id. It is -1 when the intent lacks it, which closes the screen.
     * getDataByFunction may replace it with the id looked up by node id.
     */
    private long chatId;

    private XListView xListView;

    /**
     * Paging cursor for older history. It starts from getLastMsgIndex and moves to column 0 of the
     * last row of each page that reFreshMsg loads.
     */
    private long lastMsgIndex = 0;

    /**
     * Parsed menu items. It stays null when the node has no menu text, and setMenu then hides the
     * menu area.
     */
    private List<BottomMenuBarEntity> menuEntityList;

    private ChatsDataHelper mChatsHelper;

    private Chat mChat;

    /**
     * The list shown by the adapter. Parsing can replace the instance (loadListViewData returns
     * the list to keep), so readers should always go through this field.
     */
    private List<PublicNoMsg> chatMsgEntityList = new ArrayList<PublicNoMsg>();

    private ChatBottomBar bottomInputBar;

    private BottomMenuBar bottomMenuBar;

    private MsgsDataHelper mMsgsHelper;

    /**
     * JSON of the form {"messages":[...]} built by getDataByFunction and parsed by
     * loadListViewData.
     */
    private String listDataJsonStr;

    private MyMsgObserver observer;

    private PublicNoChatBroadCastReceiver mBroadCastReceiver;

    /**
     * Captured once in initParams and only null-checked in buildMsg. The sender account itself is
     * re-read from App on each build.
     */
    private XmppUser mSelfInfo;

    /**
     * Root of both the menu bar and the input bar. While the node is not subscribed the whole
     * bottom area is hidden.
     */
    private FrameLayout bottomLayout;

    private MPImageButton rightButton;

    private W3sResizeRelativeLayout w3sResizeRelativeLayout;

    /**
     * 被长按的需要重新发送的消息, 哈希表中保持的是该消息在消息列表中的PublicNoMsg及其在消息列表的索引位置
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, PublicNoMsg> tempSendMsg = new HashMap<Integer, PublicNoMsg>();

    /** 有新消息 */
    private final int HAS_NEW_MESSAGE = 6;

    /** 发送消息状态 */
    private final int GET_SEND_STATE = 7;

    /** 获取服务号消息列表提示消息 */
    private final int TOAST_TIP_SHOW = 3;

    /** 设置XListView的选中位置 */
    private final int LISTVIEW_SELECTION = 4;

    /**
     * Legacy android.text clipboard, used only by doCopy.
     */
    private ClipboardManager mClipboardManager;

    /** 上传中的图片路径及其对应的消息 */
    private HashMap<String, Msg> uploadPhotos = new HashMap<String, Msg>();

    /**
     * Connected after a photo is taken. PicScannerClient then scans tempImgFile and disconnects
     * once the scan completes.
     */
    private MediaScannerConnection scanner = null;

    /**
     * Camera output file created by buildTakePicIntent. The onActivityResult branch for request
     * 546 and the scanner callback both read it.
     */
    private File tempImgFile;

    // 编辑框动画
    private Animation disapperAnim;
    /**
     * The show and hide animations are single shared instances. Each call to
     * setAnimationGoneToVisable or setAnimationVisableToGone replaces the listener, so only the
     * latest listener runs when the animation ends.
     */
    private Animation apperAnim;

    /** 附件上传对象 */
    private MPUploadManager uploadManager = null;

    /**
     * Runs on the thread that created the activity. Upload callbacks, message observer callbacks
     * and reFreshMsg route their UI work through it. Codes 1 and 2 come from MPChatUploadObserver;
     * the other codes are the named constants above.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                
                // 图片上传成功之后，通知服务器
                case 1:
                    // For code 1, msg.obj is the Uploader that succeeded. Its file path selects
                    // the pending message and its doc id becomes the message content.
                    doSendImageTask(msg);
                    break;

                // 图片上传失败，更新消息的发送状态
                case 2:
                    // For code 2, msg.obj is the Uploader that failed. The messages stored under
                    // its path are marked FAIL.
                    updateSendImageState(msg);
                    break;
                    
                // 提示消息
                case TOAST_TIP_SHOW:
                    if (msg.obj != null) {
                        // A missing text shows nothing.
                        Toast.makeText(PublicNoChatListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                
                // 设置XListView的选中项
                case LISTVIEW_SELECTION:
                    // For this code, msg.obj is the boxed count of older rows that reFreshMsg
                    // prepended. For example, with 10 rows prepended the selection becomes 10,
                    // which keeps the row that was at the top before the load in view.
                    int position = (Integer) msg.obj;
                    xListView.setSelection(position);
                    break;
                
                // 有新消息加入, 通知适配器
                case HAS_NEW_MESSAGE:
                    // refreshUi has already appended the row to chatMsgEntityList. This step
                    // redraws the list and scrolls to its end.
                    mAdapter.setData(chatMsgEntityList);
                    mAdapter.notifyDataSetChanged();
                    xListView.setSelection(chatMsgEntityList.size());
                    break;
                
                // 更新消息的发送状态
                case GET_SEND_STATE:
                    // Called for updates from onUpdateMsg. The send state in the Msg decides how
                    // the row is handled.
                    Msg stateMsg = (Msg) msg.obj;
                    reFreshSendState(stateMsg);
                    break;
                default:
                    break;
            }
        }
    };

    private PublicNoMsgAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams must run before initViews, because it parses the intent into the menu list
        // and the list JSON. setListener needs the views that initViews finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_service);

        initParams();

        initViews();

        setListener();

        // 注册消息的监听器
        observer = new MyMsgObserver();
        // Registered under the chatId that handleIntent left in place. onNewIntent re-registers it
        // for a new chat, and onDestroy removes it.
        MsgObserveControll.getInstance().registerObserver(chatId, observer);
    }

    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        // The right button opens the node's details screen, keyed by mNodeId.
        showRightBarButton(true);
        rightButton = navigationBar.getRightNaviButton();
        rightButton.setBackgroundResource(R.drawable.title_chat_detail_info_selector);
        rightButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicNoChatListActivity.this, W3PubSubDetailsActivity.class);
                intent.putExtra("PUBSUB_NODE_ID", mNodeId);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();
            this.bottomInputBar.getGlobalVisibleRect(r);
            int x = (int) ev.getX(), y = (int) ev.getY();
            if (!r.contains(x, y)) {
                bottomInputBar.resetState();
                // 若在对话框区域外点击,则关闭弹出窗口。
                popupWindowDismiss();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 关闭窗口
     */
    private void popupWindowDismiss() {
        // bottomMenuBar only exists when setMenu found menu items, so both the bar and its popup
        // may be null here.
        if (this.bottomMenuBar != null) {
            PopupWindow popup = this.bottomMenuBar.getmPopupWindow();
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps getIntent in step with the chat that is now shown.
        this.setIntent(intent);
        handleIntent(intent);
        // The observer, the menu and the list follow the chat the new intent names.
        MsgObserveControll.getInstance().unregisterObserver(observer);
        MsgObserveControll.getInstance().registerObserver(chatId, observer);
        tempSendMsg.clear();
        ((ViewGroup) findViewById(R.id.service_bottom_bar_menu_layout)).removeAllViews();
        // The menu-to-input toggle may have left the input bar GONE for the previous chat, so it
        // is shown again.
        bottomInputBar.setVisibility(View.VISIBLE);
        setMenu();
        // Rebuilds the rows from the JSON that handleIntent just produced for the new chat.
        chatMsgEntityList = loadListViewData(chatMsgEntityList, listDataJsonStr);
        mAdapter.setOtherData(mSearchPubsubVO, App.getInstance().getXmppUser(), xListView);
        mAdapter.setData(chatMsgEntityList);
        mAdapter.notifyDataSetChanged();
        xListView.setSelection(chatMsgEntityList.size());
    }

    private void handleIntent(Intent intent) {
        // -1 stands for a missing extra, and any negative id closes the screen.
        this.chatId = intent.getLongExtra("chatId", -1);
        
        mSearchPubsubVO = (W3SPubsubVO) intent.getSerializableExtra("W3SPubsubVO");
        if (chatId < 0) {
            finish();
        } else {
            // The current chat id is also set in onStart and cleared in onStop and onDestroy.
            App.getInstance().setCurChatId(chatId);
            // 重置未读消息数据
            ChatManager.getInstance().resetUnreadNum(chatId);
            mChat = mChatsHelper.query(chatId);
            mW3account = XmppUtil.format2Account(mChat.getJid());
            
            if (mSearchPubsubVO == null) {
                // Used when the caller passed no node object: the node is looked up locally by the
                // chat's jid.
                mSearchPubsubVO = W3SPubsubManager.getInstance(this).getW3sPubsubVoFromLocal(mChat.getJid());
            }
            if (mSearchPubsubVO == null) {
                finish();
            } else {
                // 统计进入chat方式
                censusIntoPubChat(intent);
    
                // From this point the node is known, so the id, the menu and the title are taken
                // from it.
                mNodeId = mSearchPubsubVO.getId();
                
                // 初始化底部菜单数据
                String menuDataStr = mSearchPubsubVO.getMenuText();
                // With empty menu text, menuEntityList stays null, and setMenu then hides the
                // menu area.
                menuEntityList = null;
                if (!TextUtils.isEmpty(menuDataStr)) {
                    menuEntityList = JsonParse.jsonParseForBottomMenu(menuDataStr);
                }
                // The title shows the node's name.
                getNavigationBar().setMiddleText(mSearchPubsubVO.getName());
                
                // ListView数据
                listDataJsonStr = getDataByFunction();
            }
        }
    }

    private void censusIntoPubChat(Intent intent) {
        // 统计进入chat方式
        String eventId = intent.getStringExtra("into_pub_chat_param_tag");
        // Each of the four known entry tags reports one StatService event, with a label naming the
        // source screen and the node's name. Any other tag, or no tag, reports nothing.
        if ("message_pubsub_chat".equals(eventId)) {
            StatService.onEvent(this, eventId, "" + "消息列表" + "->" + "服务号聊天", 1, mSearchPubsubVO.getName(), true);
        } else if ("follow_list_pubsub_chat".equals(eventId)) {
            StatService.onEvent(this, eventId, "" + "已关注列表" + "->" + "服务号聊天", 1, mSearchPubsubVO.getName(), true);
        } else if ("pubsub_Detail_chat".equals(eventId)) {
            StatService.onEvent(this, eventId, "" + "服务号详情" + "->" + "服务号聊天", 1, mSearchPubsubVO.getName(), true);
        } else if ("message_scan_pubsub".equals(eventId)) {
            StatService.onEvent(this, eventId, "" + "消息列表" + "->" + "二维码扫描" + "->" + "服务号", 1, mSearchPubsubVO.getName(), true);
        }
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // The helpers are created first because handleIntent queries mChatsHelper and
        // getDataByFunction queries mMsgsHelper.
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The client scans tempImgFile when the connection is up.
        scanner = new MediaScannerConnection(this, new PicScannerClient());
        // One upload manager per screen. Every image upload in upload() starts on it.
        uploadManager = new MPUploadManager(this);
        mSelfInfo = App.getInstance().getXmppUser();
        // 初始化数据库
        mChatsHelper = ChatsDataHelper.getInstance();
        mMsgsHelper = new MsgsDataHelper(this);

        // 获取参数
        handleIntent(getIntent());
        
        // Registered after handleIntent, so the receiver exists only from this point on.
        mBroadCastReceiver = new PublicNoChatBroadCastReceiver();
        registerBoradCastReceiver();
    }

    /**
     * 初始化视图
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        bottomLayout = (FrameLayout) findViewById(R.id.service_bottom_bar_root);
        // 两个编辑框显示动画
        disapperAnim = AnimationUtils.loadAnimation(this, R.anim.pub_sub_bottom_menu_area_hide);
        // Both animations are loaded once and shared by every toggle in setMenu.
        apperAnim = AnimationUtils.loadAnimation(this, R.anim.pub_sub_bottom_menu_area_show);
        bottomInputBar = (ChatBottomBar) findViewById(R.id.service_bottom_bar_input_view);
        // Switches the input bar into its pubsub mode.
        bottomInputBar.setPubProerty(true);
        // Hides the two switch buttons, found by id, inside the input bar.
        bottomInputBar.findViewById(R.id.ib_switch2record).setVisibility(View.GONE);
        bottomInputBar.findViewById(R.id.ib_switch2text).setVisibility(View.GONE);
        // Must follow the lookup of bottomInputBar, because setMenu rewrites that bar's child
        // views.
        setMenu();
        
        
        // 消息列表区域初始化
        xListView = (XListView) findViewById(R.id.service_chat_list);
        // Pull-down calls onRefresh, which pages in older history. Pull-up loading is off.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setFadingEdgeLength(1);
        // The returned list becomes both the field and the adapter's list.
        chatMsgEntityList = loadListViewData(chatMsgEntityList, listDataJsonStr);
        
        mAdapter = new PublicNoMsgAdapter(this, chatMsgEntityList);
        mAdapter.setOtherData(mSearchPubsubVO, App.getInstance().getXmppUser(), xListView);
        mAdapter.setMenuDialogAction(this);
        xListView.setAdapter(mAdapter);
        // 滚动到列表底部
        xListView.setSelection(chatMsgEntityList.size());
        // Reports keyboard show and hide through onResize, which setListener handles.
        w3sResizeRelativeLayout = (W3sResizeRelativeLayout) findViewById(R.id.w3s_resize_layout);
    }

    private void setMenu() {
        // Final so that the click listeners can show and hide this view.
        final LinearLayout service_bottom_bar_menu_root = (LinearLayout) findViewById(R.id.service_bottom_bar_menu_root);
        // 若公众号绑定了菜单，则初始化菜单区域，默认情况下显示按钮区域
        if (menuEntityList != null && !menuEntityList.isEmpty()) {
            // Only nodes with at least one menu item get the menu row. The input bar then carries
            // a button that switches back to the menu.
            service_bottom_bar_menu_root.setVisibility(View.VISIBLE);
            // A 0.5 dp top padding, converted to pixels for the current screen density.
            service_bottom_bar_menu_root.setPadding(0, Utils.dip2px(App.getInstance(), 0.5f), 0, 0);
            // The activity receives the bar's clicks through the listener set on the next line.
            bottomMenuBar = new BottomMenuBar(this, null, menuEntityList);
            bottomMenuBar.setChatBottomBarListener(this);
            final ImageView service_bottom_bar_menu_to_input_ib = (ImageView) findViewById(R.id.service_bottom_bar_menu_to_input_ib);
            LinearLayout service_bottom_bar_menu_view = (LinearLayout) findViewById(R.id.service_bottom_bar_menu_layout);
            // Adds the bar into the menu row's container. onNewIntent empties this container
            // before calling setMenu again.
            service_bottom_bar_menu_view.addView(bottomMenuBar);
            
            // 编辑区域中，菜单按钮的初始化
            ImageView service_bottom_bar_input_to_menu_ib = new ImageButton(this);
            // The new menu button keeps its drawable's natural size.
            LinearLayout.LayoutParams chatMenuImgBtnParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            service_bottom_bar_input_to_menu_ib.setLayoutParams(chatMenuImgBtnParam);
            service_bottom_bar_input_to_menu_ib.setBackgroundResource(R.drawable.pub_sub_bottom_input_to_menu_selector);
            // Walks the input bar's first child and then that view's first child. This depends on
            // ChatBottomBar's layout placing ViewGroups at index 0 on both levels, otherwise the
            // cast fails.
            ViewGroup chatInputViewGroup = bottomInputBar;
            ViewGroup firstChildViewGroup = (ViewGroup) chatInputViewGroup.getChildAt(0);
            ViewGroup sendChildViewGroup = (ViewGroup) firstChildViewGroup.getChildAt(0);
            
            // 在首位加入菜单按钮，并移除原来位于首位的控件
            sendChildViewGroup.addView(service_bottom_bar_input_to_menu_ib, 0);
            // After the insert at index 0, the old first control sits at index 1. Removing it
            // replaces that control with the menu button.
            sendChildViewGroup.removeViewAt(1);
            // 点击菜单编辑区域，按钮区域消失，editText区域显示
            service_bottom_bar_menu_to_input_ib.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // Closes any open submenu before the bar animates away.
                    popupWindowDismiss();

                    // Hides the menu row and shows the input bar. Both run with animations.
                    setAnimationVisableToGone(PublicNoChatListActivity.this, service_bottom_bar_menu_root);
                    setAnimationGoneToVisable(PublicNoChatListActivity.this, bottomInputBar);
                }
            });
            
            // 点击键盘按钮，editText区域消失，按钮区域显示出来
            service_bottom_bar_input_to_menu_ib.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Resets the input bar before it hides.
                    bottomInputBar.resetState();
                    // Reverse of the other toggle: input out, menu in.
                    setAnimationVisableToGone(PublicNoChatListActivity.this, bottomInputBar);
                    setAnimationGoneToVisable(PublicNoChatListActivity.this, service_bottom_bar_menu_root);
                }
            });
        } else {
            // 没有菜单，不显示菜单区域
            service_bottom_bar_menu_root.setVisibility(View.GONE);
        }
    }

    private void setListener() {

        // Text sends and attachment picks from the input bar arrive in sendMessage and
        // onAttachment.
        bottomInputBar.setChatBottomBarListener(this);
        /** xListview伸缩监听 **/
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped first. reFreshMsg then runs right away on this
                // callback's thread, because it calls loadInBackground directly.
                xListView.stopRefresh();
                
                reFreshMsg();
            }

            @Override
            public void onLoadMore() {
                // Pull-up loading is disabled, so this only stops the indicator.
                xListView.stopLoadMore();
            }
        });

        w3sResizeRelativeLayout.setOnResizeListener(new W3sResizeRelativeLayout.OnResizeListener() {
            
            @Override
            public void onResize(int w, int h, int oldw, int oldh, W3sResizeRelativeLayout.KeyboardState state) {
                // Only a known state is handled.
                if (state == null) {
                    return;
                }
                // 软键盘弹出时滚动到最后一条消息
                if (W3sResizeRelativeLayout.KeyboardState.SHOW == state) {
                    // Scrolling is posted 120 ms later so that it runs after the keyboard resize.
                    // Other states do not scroll.
                    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                // Selects the last row. With an empty adapter the index is -1.
                                xListView.setSelection(mAdapter.getCount() - 1);
                            }
                        }
                    }, 120L);
                }
            }
        });
    }

    /**
     * 加载ListView数据
     * 
     * @param data
     */
    private List<PublicNoMsg> loadListViewData(List<PublicNoMsg> chatMsgEntityList, String data) {
        // Empties the list in place first, so that a reload does not duplicate rows. The
        // "reloadListViewData" mode then fills the list from data, and the returned list is the
        // one to keep.
        if (chatMsgEntityList != null) {
            chatMsgEntityList.clear();
        }
        return JsonParse.jsonParseForChatList("reloadListViewData", chatMsgEntityList, data);
    }

    /**
     * 插入消息
     */
    private void insertMessageToDatabase() {
        // Stores the server's reply to the last successful send as a message in this chat. It is
        // only called from the SUCCEED branch of reFreshSendState.
        if (mXmppCommand != null) {
            String xmppContent = mXmppCommand.getContent();
            if (!TextUtils.isEmpty(xmppContent)) {
                // Adding the message through ChatManager lets it reach the list through the
                // observers, like any other incoming message.
                ChatManager.getInstance().add(getXmppMessage(xmppContent));
            }
        }
    }

    /**
     * 获取消息体实体
     * 
     * @param xmppContent
     * @return
     */
    private PubsubMessage getXmppMessage(String xmppContent) {
        // Builds an incoming pubsub message for mNodeId. Its send time comes from the reply's own
        // CreateTime.
        PubsubMessage message = new PubsubMessage();
        message.setChatType(Chat.ChatType.PUBSUB);
        message.setNodeId(mNodeId);
        message.setContent(xmppContent);
        // For example, content {"CreateTime":"12345"} gives new Date(12345).
        message.setSendTime(new Date(getCreateTime(xmppContent)));
        return message;
    }

    /**
     * 获取服务器收到消息的时间
     * 
     * @param jsonContent
     * @return
     */
    private long getCreateTime(String jsonContent) {
        // Returns CreateTime read as milliseconds. It returns the current time when the content is
        // not a JSON object or when CreateTime is missing or empty.
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject(jsonContent);
            String createTime = mJsonObject.optString("CreateTime");
            if (!TextUtils.isEmpty(createTime)) {
                // CreateTime is kept as a string in the JSON and parsed here as a decimal long.
                return Long.valueOf(createTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both by the parse failure and by an empty CreateTime.
        return System.currentTimeMillis();
    }

    /**
     * 将数据添加到列表底部
     * 
     * @param chatMsgEntityList
     * @param data
     */
    public void insertToListViewFooter(List<PublicNoMsg> chatMsgEntityList, String data) {
        // Appends the parsed rows to the list that was passed in. The scroll then uses the size of
        // the field list, not of the argument.
        JsonParse.jsonParseForChatList("insertToListViewFooter", chatMsgEntityList, data);
        xListView.setSelection(this.chatMsgEntityList.size());
    }

    // 自己发文字消息
    @Override
    public void sendMessage(Msg.ContentType contentType, String content) {
        
        // 创建Msg并默认初始化某些属性
        Msg textMsg = buildMsg(Msg.ContentType.TEXT_TO);
        // buildMsg has already shown a toast in this case, so the method just stops.
        if (textMsg == null) {
            return;
        }
        
        // 根据消息状态设置（设置消息发送状态，插入数据库）
        sendMsgEntity(content, textMsg, "text", Msg.ContentType.TEXT_TO.toString());

    }

    // 点击附件按钮出现的底部菜单项的点击事件
    @Override
    public void onAttachment(int item) {
        // 273 and 546 are request codes, and onActivityResult branches on the same two values. 273
        // lets the user pick an existing image through a chooser.
        if (item == 273) {// 发送图片
            // The cache is cleared before the picker opens.
            Utils.clearCache();
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.chooser)), item);
        } else if (item == 546) {// 发送照片
            // 546 starts the camera, which writes to the file chosen in buildTakePicIntent.
            startActivityForResult(buildTakePicIntent(), 546);
        }
    }

    /**
     * 创建待发送的消息
     * 
     * @param contentType
     * @return 当前用户或会话不可用时返回null
     */
    private Msg buildMsg(Msg.ContentType contentType) {
        // Returns a message in SENDING state for this chat, or null after a toast when the current
        // user or the Chat is missing.
        Msg npMsg;
        if (mSelfInfo != null && mChat != null) {
            npMsg = new Msg();
            npMsg.setChatId(chatId);
            // The id is the high 64 bits of a random UUID, so it can be negative. Content JSON
            // stores it as a string, and it is parsed back with Long.valueOf or Long.parseLong.
            npMsg.setId(UUID.randomUUID().getMostSignificantBits());
            npMsg.setChatType(mChat.getChatType());
            // The receiver is the node's account from the chat jid.
            npMsg.setReceiver(mW3account);// 服务器号不需要@第二个字段
            // The sender is read from App at this moment, not from mSelfInfo.
            npMsg.setSender(App.getInstance().getXmppUser().getAccount());
            npMsg.setSendState(Msg.SendState.SENDING);
            npMsg.setSendDate(System.currentTimeMillis());
            npMsg.setContentType(contentType);
        } else {
            // Sending is refused until both the user and the chat exist.
            Toast.makeText(this, "XmppUser or Chat is unavailable, send msg failing. please try again later.",
                    Toast.LENGTH_LONG).show();
            npMsg = null;
        }
        return npMsg;
    }

    /**
     * 保存消息并发送
     * 
     * @param items
     *            消息内容
     * @param nrMsg
     * @param msgType
     * @param contentType
     */
    private void sendMsgEntity(String items, Msg nrMsg, String msgType, String contentType) {
        // Content JSON keys: id, time, Content, MsgType, contentType and sendState.
        // SendCommandTask reads MsgType and Content, and setMsgSendState rewrites sendState.
        JSONObject contentToSave = new JSONObject();
        try {
            // The id is written as a string. upateListItemState and doDelete compare ids in that
            // form.
            contentToSave.put("id", String.valueOf(nrMsg.getId()));
            contentToSave.put("time", System.currentTimeMillis());
            contentToSave.put("Content", items);
            contentToSave.put("MsgType", msgType);
            contentToSave.put("contentType", contentType);
            // Starts as SENDING, as set by buildMsg.
            contentToSave.put("sendState", nrMsg.getSendState().toString());
        } catch (JSONException e) {
            LogTools.e(TAG, e.getMessage(), e);
        }
        nrMsg.setContent(contentToSave.toString());
        // A null Uri means the insert failed. The message is then neither shown nor sent.
        Uri insertedMsgUri = mMsgsHelper.insert(nrMsg);
        if (insertedMsgUri != null) {
            
            // 更新最后一条消息的内容和序列的值
            ChatManager.getInstance().updateSendLastmsg(nrMsg);
            LogTools.p(this.TAG, "---------------->msg.id:" + nrMsg.getId());
            // SEND_MSG marks this notification as a new outgoing row, not as an update.
            nrMsg.setHandlerMsgType(Msg.HandlerMsgType.SEND_MSG);
            
            // 通知界面显示
            MsgObserveControll.getInstance().notifyChange(nrMsg);
            // Sending runs only after the row is stored, so the result can be written back to it.
            doSendMessageTask(nrMsg);
        }
    }

    /**
     * 发送消息任务
     */
    private void doSendMessageTask(Msg msg) {
        // Runs SendCommandTask. Both callbacks run after the task finishes; each persists the Msg
        // and re-notifies it as UPDATE_MSG, which reaches reFreshSendState through onUpdateMsg and
        // GET_SEND_STATE.
        new SendCommandTask(this, msg, new IW3SRequestCallBack() {
            // Holds the message from the last callback.
            Msg curMsg = null;

            @Override
            public void onSuccess(Object object) {
                curMsg = (Msg) object;
                // An update count of zero means no row was changed, and then nothing is notified.
                int count = mMsgsHelper.update(curMsg);
                if(count > 0) {
                    curMsg.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_MSG);
                    MsgObserveControll.getInstance().notifyChange(curMsg);
                }
            }

            @Override
            public void onFailed(Object object) {
                // The result can be a Msg in FAIL state, or null when the content was not JSON.
                curMsg = (Msg) object;
                int count = mMsgsHelper.update((Msg) object);
                if(count > 0) {
                    curMsg.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_MSG);
                    MsgObserveControll.getInstance().notifyChange(curMsg);
                }
                // 网络可用时发送失败
                if (NetworkUtils.isConnectivityAvailable(PublicNoChatListActivity.this)) {
                    // With a working network the server rejected the send. Without one, the toast
                    // tells the user the send failed for lack of connectivity.
                    Toast.makeText(PublicNoChatListActivity.this, getResources().getString(R.string.pubsub_send_fail), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(PublicNoChatListActivity.this, getResources().getString(R.string.msg_send_file_failure),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * 更新列表数据状态
     * 
     * @param msg
     *            更新成功或失败的消息的消息对象
     * @param sendState
     *            发送成功或者失败
     */
    private void upateListItemState(Msg msg, String sendState) {

        // Looks for the tracked entry whose message id equals msg's id. Every list row with that
        // id is replaced by a fresh row built from msg, the list is redrawn, and the entry is
        // dropped. Entries with other ids stay. The sendState argument is not read.
        long msgId = msg.getId();
        for (Map.Entry<Integer, PublicNoMsg> entry : tempSendMsg.entrySet()) {
            int position = entry.getKey();
            PublicNoMsg tempMsg = entry.getValue();

            // The tracked id is a decimal string, as written by sendMsgEntity and sendImage.
            long tempMsgId = Long.valueOf(tempMsg.getMsgId());
            if (msgId != tempMsgId) {
                continue;
            }
            // 被重新发送的Msg在列表中的位置,移除原来的Msg并且生成一个新的Msg来替换它
            // The row is found by its id: older messages loaded above it, or a deleted row, move it
            // from the stored position.
            for (int row = 0; row < chatMsgEntityList.size(); row++) {
                // Rows are matched by id, so the key position is only used to remove the entry.
                if (tempMsg.getMsgId().equals(chatMsgEntityList.get(row).getMsgId())) {
                    chatMsgEntityList.set(row, PubSubUtil.msgToPublicNoMsg(msg));
                }
            }
            mAdapter.setData(chatMsgEntityList);
            mAdapter.notifyDataSetChanged();
            // The break right after this removal leaves the loop before the map iterator advances,
            // so no ConcurrentModificationException occurs.
            tempSendMsg.remove(Integer.valueOf(position));
            break;
        }
    }

    /**
     * 重新发送消息
     * 
     * @param sendStateMsgId
     *            发送状态为失败的消息的消息id
     * @param position
     *            该消息在消息列表中的位置
     */
    @Override
    public void reSendMessage(String sendStateMsgId, int position) {
        // Loads the failed message from the database and tracks it under its list position. Text
        // is sent again as it is; an image is uploaded again from the local path in its content.
        // Other content types are only tracked.
        Msg msg = mMsgsHelper.queryMsgById(Long.parseLong(sendStateMsgId));
        // A second resend from the same position replaces the earlier tracked entry.
        tempSendMsg.put(position, PubSubUtil.msgToPublicNoMsg(msg));
        if (msg.getContentType().equals(Msg.ContentType.TEXT_TO)) {
            doSendMessageTask(msg);
        } else if (msg.getContentType().equals(Msg.ContentType.IMAGE_TO)) {
            String content = msg.getContent();
            // The local image path kept in the message content.
            String path = PubSubUtil.getPicPath(content);
            upload(path, "hw_common_iresource", msg);
        }
    }

    /**
     * Marks FAIL every pending image message stored under the failed uploader's file path, saves
     * it and notifies the observers. The entries stay in uploadPhotos until a later upload of the
     * same path overwrites them.
     */
    private void updateSendImageState(Message msg) {
        Uploader failUploader = (Uploader) msg.obj;
        for (Map.Entry<String, Msg> entry : uploadPhotos.entrySet()) {

            if (entry.getKey().equals(failUploader.getFilePath())) {

                Msg message = entry.getValue();
                String msgContent = message.getContent();

                JSONObject obj;
                try {
                    obj = new JSONObject(msgContent);
                    // If the content is not JSON, the state stays as it was, but the update below
                    // still runs.
                    message = setMsgSendState(message, obj, Msg.SendState.FAIL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notifies only when a row actually changed.
                int count = mMsgsHelper.update(message);
                if(count > 0) {
                    message.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_MSG);
                    MsgObserveControll.getInstance().notifyChange(message);
                }
            }

        }
    }

    /**
     * After a successful upload, Content is replaced with the server doc id and the message is
     * sent like text. Its MsgType stays "image" and PicUrl keeps the local path for display.
     */
    private void doSendImageTask(Message msg) {
        Uploader successUploader = (Uploader) msg.obj;
        String docId = successUploader.getDocId();
        for (Map.Entry<String, Msg> entry : uploadPhotos.entrySet()) {

            if (entry.getKey().equals(successUploader.getFilePath())) {

                Msg message = entry.getValue();

                JSONObject contentToSave = null;
                try {
                    contentToSave = new JSONObject(message.getContent());
                    // The doc id is what SendCommandTask passes as the command text.
                    contentToSave.put("Content", docId);
                } catch (JSONException e) {
                    LogTools.e(TAG, e.getMessage(), e);
                }

                message.setContent(contentToSave.toString());
                // This completes the image send that sendImage began.
                doSendMessageTask(message);
            }

        }
    }

    /**
     * Keeps the Msg field and the content JSON's sendState in step and returns the same Msg. For
     * example, a SENDING message becomes FAIL in both places. Any JSONException from put reaches
     * the caller.
     */
    private Msg setMsgSendState(Msg msg, JSONObject jsonObj, Msg.SendState msgState) throws JSONException {
        msg.setSendState(msgState);
        jsonObj.put("sendState", msg.getSendState().toString());

        msg.setContent(jsonObj.toString());
        return msg;
    }

    /**
     * 该公众号下菜单项的监听事件
     * 
     * @param content
     */
    @Override
    public void menuClickCommond(JSONObject content) {
        // "type" is required: without it getString throws, the error is logged and nothing
        // happens. "param" is optional. Types command, url, innerApp and outerApp are handled, and
        // any other type is ignored.
        if (content != null) {
            try {
                String type = content.getString("type");
                String param = null;
                if (content.has("param")) {
                    param = content.getString("param");
                }
                // A "command" item posts to the server and may bring back a reply message.
                if ("command".equals(type)) {
                    sendMenuCommand(content);
                } else if ("url".equals(type)) {
                    if (!TextUtils.isEmpty(param)) {
                        // Opens the URL in NewsDetailsActivity with show=false. An empty or
                        // missing URL only shows a toast.
                        Intent intent = new Intent(PublicNoChatListActivity.this, NewsDetailsActivity.class);
                        intent.putExtra("url", param);
                        intent.putExtra("show", false);
                        startActivity(intent);
                    } else {
                        Toast.makeText(PublicNoChatListActivity.this, (TAG + "params error"), Toast.LENGTH_SHORT).show();
                    }

                } else if ("innerApp".equals(type)) {
                    // param may be null here when the item has none.
                    PubSubUtil.openThirdApp(PublicNoChatListActivity.this, param);
                } else if ("outerApp".equals(type)) {
                    PubSubUtil.openOutApp(PublicNoChatListActivity.this, param);
                }
            } catch (JSONException e) {
                LogTools.e(TAG, e.getMessage(), e);
            }

        }
    }

    // 发送菜单内容（弹出动画框，消失动画框）
    private void sendMenuCommand(JSONObject content) {
        // A custom long toast acts as a busy indicator while the command runs, and both callbacks
        // cancel it.
        final Toast toast = new Toast(getBaseContext());
        toast.setDuration(Toast.LENGTH_LONG);
        LayoutInflater mType = getLayoutInflater();
        View layout = mType.inflate(R.layout.pubsub_toast_layout, null);
        toast.setView(layout);
        toast.setMargin(0.00f, 0.00f);
        toast.show();
        // The command task is scoped to mNodeId.
        new ClickMenuGetPushMessageTask(this, content, new IW3SRequestCallBack() {

            @Override
            public void onSuccess(Object object) {
                if(toast != null) {
                    toast.cancel();
                }
                if (object instanceof XmppCommand) {
                    XmppCommand xmppCommand = (XmppCommand) object;
                    String content = xmppCommand.getContent();
                    // Only replies that parse as a JSON object or array and are not empty are
                    // stored as messages.
                    if(isJsonContent(content)) {
                        if(!TextUtils.isEmpty(content)) {
                            // The stored reply reaches the list through the observers.
                            ChatManager.getInstance().add(getXmppMessage(content));
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if(toast != null) {
                    toast.cancel();
                }
                // A null result has no detail to show, so a fixed "ERROR" text is shown.
                if(object == null) {
                    Toast.makeText(PublicNoChatListActivity.this, "ERROR", Toast.LENGTH_SHORT).show();
                } else {
                    if (object instanceof XmppCommand) {
                        XmppCommand xmppCommand = (XmppCommand) object;
                        // A reply command shows its error. Any other object shows its toString.
                        Toast.makeText(PublicNoChatListActivity.this, xmppCommand.getError().toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PublicNoChatListActivity.this, object.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, mNodeId).execute();
    }
    
    /**
     * Returns true when content parses as a JSON object, or failing that as a JSON array. For
     * example, "{}" gives true, "[1]" fails the object parse but passes the array parse and gives
     * true, and "ok" gives false. Only the array failure is logged.
     */
    private boolean isJsonContent (String content) {
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            try {
                new JSONArray(content);
            } catch (JSONException e1) {
                LogTools.e(e1.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * 编辑框从GONE到VISIBLE动画
     * 
     * @param context
     * @param view
     *            EditText控件对应的View区域
     */
    private void setAnimationGoneToVisable(Context context, View view) {
        // The listener does nothing, but setting it removes a listener left on the shared
        // animation by an earlier call.
        apperAnim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(apperAnim);
        // The view becomes visible at once, while the animation plays over it.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 编辑框从VISIBLE到GONE动画
     * 
     * @param context
     * @param view
     *            EditText控件对应的View区域
     */
    private void setAnimationVisableToGone(Context context, final View view) {
        // The view is hidden only when the animation ends, so it stays visible while it fades out.
        disapperAnim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only for the view passed to the latest call, because each call replaces
                // this listener.
                view.setVisibility(View.GONE);
            }
        });
        // The view is not made GONE here; that happens only when the animation ends.
        view.startAnimation(disapperAnim);
    }

    /**
     * 删除指定消息记录
     * 
     * @param publicNoMsg
     */
    @Override
    public void doDelete(PublicNoMsg publicNoMsg) {
        // The message id is parsed from its decimal string. The list changes only when the
        // database reports at least one row affected.
        int deleteCount = ChatManager.getInstance().updateDeleteMsg(Long.parseLong(publicNoMsg.getMsgId()), chatId);
        if(deleteCount > 0) {
            for (PublicNoMsg msgItem : this.chatMsgEntityList) {
                if (!TextUtils.isEmpty(msgItem.getMsgId())) {
                    if (msgItem.getMsgId().equals(publicNoMsg.getMsgId())) {
                        // Only the first row with this id is removed. Without the break,
                        // continuing the for-each after a removal would throw
                        // ConcurrentModificationException on lists such as ArrayList.
                        this.chatMsgEntityList.remove(msgItem);
                        break;
                    }
                }
            }
            mAdapter.setData(this.chatMsgEntityList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 复制内容
     * 
     * @param content
     */
    @Override
    public void doCopy(String content) {
        // Puts the text on the system clipboard. Nothing is shown to the user.
        mClipboardManager.setText(content);
    }

    /**
     * 收藏指定消息记录
     * 
     * @param publicNoMsg
     */
    @Override
    public void doCollection(PublicNoMsg publicNoMsg, int category) {
        // Nothing happens, and no toast is shown, when the node or the message is missing.
        if (mSearchPubsubVO != null && publicNoMsg != null) {
            // category is passed on to PubSubUtil.getCollectionData as it is.
            Collection collection = PubSubUtil.getCollectionData(mSearchPubsubVO, publicNoMsg, category);
            boolean result = CollectionsManager.getInstance().addCollection(this, collection);
            if (result) {
                Toast.makeText(this, getString(R.string.w3s_collect_success),Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.w3s_collect_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 根据服务号的状态（BLACKLISTED、UNSUBSCRIBED、SUBSCRIBED）控制底部区域和右上角按钮的显示
     */
    @Override
    public void doGoneView(String hxBizCode) {

        // Applies the status code, then showMenuOrInfoIcon applies the local subscription state,
        // which decides the bottom area last. For example, "SUBSCRIBED" while the local store says
        // not subscribed ends with the bottom GONE and the right button VISIBLE.
        if ("BLACKLISTED".equals(hxBizCode)) {
            bottomLayout.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else if ("UNSUBSCRIBED".equals(hxBizCode)) {
            bottomLayout.setVisibility(View.GONE);
        } else if ("SUBSCRIBED".equals(hxBizCode)) {
            bottomLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
        showMenuOrInfoIcon();
    }

    /**
     * 根据当前的服务号状态控制底部和右上角详情图标的显示或者隐藏
     */
    private void showMenuOrInfoIcon() {
        // When not subscribed, only the bottom area is hidden. The right button keeps whatever
        // visibility it had.
        W3SPubsubManager pubManager = W3SPubsubManager.getInstance(this);
        boolean isSubscribed = pubManager.isSubscribed(mNodeId);
        if (isSubscribed) {// 已关注
            bottomLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {// 未关注
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 构造拍照的intent
     * 
     * @return
     */
    private Intent buildTakePicIntent() {
        // The cache is cleared before the new file is named, from the current milliseconds plus
        // .jpg.
        Utils.clearCache();
        // Kept in a field so that onActivityResult and the media scanner can find the same file.
        tempImgFile = new File(Utils.getImagePath(System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // The camera writes the full image to this file. The result intent carries no data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImgFile));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures send nothing. super is called in every case.
        if (resultCode == RESULT_OK) {
            String uriStr = "";
            Uri uri = null;
            switch (requestCode) {
                case 273:
                    // For a pick, the chosen content Uri is resolved to a file path. An empty path
                    // sends nothing.
                    uri = data.getData();
                    uriStr = UriUntils.getPath(this, uri);
                    if (!TextUtils.isEmpty(uriStr)) {
                        sendImage(uriStr);
                    }
                    break;

                case 546:
                    // The file exists only if the camera actually wrote it.
                    if (tempImgFile != null && tempImgFile.exists()) {
                        uriStr = tempImgFile.getAbsolutePath();
                        // The scan is asynchronous. The send does not wait for it to finish.
                        scanner.connect();
                        sendImage(uriStr);
                    } else {
                        ToastFactory.showToast(this, getString(R.string.error_takepic_filenotfound), Toast.LENGTH_SHORT);
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送图片类型的消息
     * 
     * @param uriStr
     */
    private void sendImage(final String uriStr) {
        // Works like sendMsgEntity, but the content holds PicUrl instead of Content. The command
        // itself is sent only after the upload succeeds (handler code 1).
        Msg imgMsg = buildMsg(Msg.ContentType.IMAGE_TO);
        if (imgMsg == null) {
            return;
        }
        JSONObject contentToSave = new JSONObject();
        try {
            contentToSave.put("id", String.valueOf(imgMsg.getId()));
            contentToSave.put("time", System.currentTimeMillis());
            // The local file path, which is used both for display and for reupload on resend.
            contentToSave.put("PicUrl", uriStr);
            contentToSave.put("MsgType", "image");
            contentToSave.put("contentType", Msg.ContentType.IMAGE_TO.toString());
            contentToSave.put("sendState", imgMsg.getSendState().toString());
        } catch (JSONException e) {
            LogTools.e(TAG, e.getMessage(), e);
        }
        
        imgMsg.setContent(contentToSave.toString());
        // A null Uri means the insert failed, and nothing is shown or uploaded.
        Uri insertedMsgUri = mMsgsHelper.insert(imgMsg);
        if (insertedMsgUri != null) { // 进行消息发送和界面的同步刷新
            
            // (选择图片或者拍照之后,UI立即显示图片，并且将发送中状态显示给用户) 在发送时，我们消息的状态设为SENDING
            imgMsg.setHandlerMsgType(Msg.HandlerMsgType.SEND_MSG);
            // 通知界面显示
            MsgObserveControll.getInstance().notifyChange(imgMsg);
            // 更新最后一条消息的内容和序列的值
            ChatManager.getInstance().updateSendLastmsg(imgMsg);
            // The message stays in SENDING state until the upload callback either sends it or
            // marks it FAIL.
            upload(uriStr, "hw_common_iresource", imgMsg);
        }

    }

    /**
     * 上传图片
     * 
     * @param filePath
     */
    private void upload(String filePath, String docType, Msg msg) {
        
        // 领取文档
        String tokenUri = MPUtils.getProxy(this) + "/" + "m/Service/MEAPRESTServlet?service=mchatToken&soainfo";
        // Upload callbacks carry only the Uploader, so the message is found again by file path.
        // Uploading the same path twice keeps only the newer message.
        uploadPhotos.put(filePath, msg);

        // 请求参数
        MPEDMUploadParams params = new MPEDMUploadParams();
        // The token URL is built from the proxy address returned by MPUtils.getProxy plus a fixed
        // servlet path.
        params.setDocType(docType);
        params.setFilePath(filePath);
        params.setRequetsTokenUrl(tokenUri);
        // The document name is the file name of the path.
        params.setDocName(FileUtils.getFileName(filePath));

        // 启动上传任务
        int taskid = uploadManager.start(params);

        // 注册上传监听
        uploadManager.registerDataSetObserver(taskid, new MPChatUploadObserver());

    }

    @Override
    protected void onResume() {
        // Re-applies the subscription state, which may have changed while another screen was in
        // front.
        super.onResume();
        showMenuOrInfoIcon();
        
        // Clears pending notifications while this chat is visible.
        Notifier.getInstance(this).cancleNotification();
        String extendData = getExtendData();
        // Paired with onPageEnd in onPause, with the same node JSON.
        StatService.onPageStart(this,TAG , extendData, true);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Marks this chat as the visible one. onStop clears the mark.
        App.getInstance().setCurChatId(chatId);
    }
    
    /**
     * @return extendData
     */
    private String getExtendData() {
        // Returns {"node_id":...,"node_name":...}, with empty strings when the node is unknown.
        String nodeId = "";
        String nodeName = "";
        if (mSearchPubsubVO != null) {
            nodeId = mSearchPubsubVO.getId();
            nodeName = mSearchPubsubVO.getName();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("node_id", nodeId);
            jsonObj.put("node_name", nodeName);
        } catch (JSONException e) {
            LogTools.e(TAG, e.getMessage());
        }
        return jsonObj.toString();
    }
    
    private void refreshUi(Msg msg) {
        if (msg != null) {
            // Rows are converted from Msg. A row the list already contains is skipped.
            PublicNoMsg noMsg = PubSubUtil.msgToPublicNoMsg(msg);
            if (!chatMsgEntityList.contains(noMsg)) {
                // Every new row is tracked, incoming or outgoing. For example, a list of 4 grows
                // to 5 and the row is tracked under key 4, so a later state update can replace it.
                chatMsgEntityList.add(noMsg);
                int index = chatMsgEntityList.size();
                if (index > 0) {
                    // 若为发送状态的消息需要刷新时，监测其发送状态
                    tempSendMsg.put(index - 1, noMsg);
                }
            }
        }
        
    }
    
    private void reFreshSendState(Msg msg) {
        // SUCCEED and FAIL replace the tracked row. Any other state is ignored.
        Msg.SendState state = msg.getSendState();
        switch (state) {
            // 若该消息的状态至为发送成功
            case SUCCEED:
                // The tracked row is replaced first, and then the server's reply is stored as a
                // new message.
                upateListItemState(msg, Msg.SendState.SUCCEED.toString());

                // Reads mXmppCommand, which the send that just finished has set.
                insertMessageToDatabase();
                break;

            // 若该消息的状态至为发送失败
            case FAIL:
                upateListItemState(msg, Msg.SendState.FAIL.toString());
                // With a working network the server rejected the send. Without one, the toast
                // names the missing connectivity.
                if (NetworkUtils.isConnectivityAvailable(this)) {
                    Toast.makeText(this, getResources().getString(R.string.pubsub_send_fail), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.msg_send_file_failure), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String extendData = getExtendData();
        // Closes the page span that onResume opened.
        StatService.onPageEnd(this, TAG, extendData, true);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // After this, other parts of the app no longer see this chat as the visible one.
        App.getInstance().resetCurChatId();
    }

    /**
     * 监听上传图片进度
     */
    class MPChatUploadObserver extends MPUploadObserver {

        /**
         * 上传进度回调方法
         * 
         * @param uploader
         * @param pros
         */
        public void onProgress(Uploader uploader, int pros) {

        }

        /**
         * @param uploader
         */
        public void onSuccess(Uploader uploader) {

            /** 通知给服务器上传成功 */
            handler.obtainMessage(1, uploader).sendToTarget();
        }

        /**
         * @param uploader
         * @param error
         * @param errMsg
         */
        public void onFailed(Uploader uploader, int error, String errMsg) {

            /** 上传失败提示 */
            handler.obtainMessage(2, uploader).sendToTarget();
        }
    }

    /**
     * 扫描拍摄的照片，使其加入媒体库
     */
    class PicScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * Scans whatever tempImgFile currently points to, as an image type.
         */
        public void onMediaScannerConnected() {
            scanner.scanFile(tempImgFile.getAbsolutePath(), "image/*");
        }

        public void onScanCompleted(String path, Uri uri) {
            // Each connect is matched by this disconnect once the scan is done.
            scanner.disconnect();
        }

    }

    private void registerBoradCastReceiver() {
        // Any local broadcast with this action closes this screen.
        IntentFilter filter = new IntentFilter("BROADCAST_RECEIVER_PUBLIC_NO_CHATLIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadCastReceiver, filter);
    }

    private void unRegisiterBroadCastReceiver() {
        if (mBroadCastReceiver != null) {
            // Set to null so that a second call does nothing.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadCastReceiver);
            mBroadCastReceiver = null;
        }
    }
    
    @Override
    public void onViewTouched() {

    }
    
    @Override
    public void doTransmit() {

    }

    /**
     * Registered for this chat only. New incoming or outgoing messages are appended and redrawn;
     * updates are passed on as send-state changes.
     */
    private class MyMsgObserver extends MsgObserver {
        @Override
        public void onReceiveMsg(Msg msg) {
            super.onReceiveMsg(msg);
            // The row is appended here, before the handler redraws the list.
            refreshUi(msg);
            handler.obtainMessage(HAS_NEW_MESSAGE, msg).sendToTarget();
        }
        
        @Override
        public void onSendMsg(Msg msg) {
            super.onSendMsg(msg);
            refreshUi(msg);
            handler.obtainMessage(HAS_NEW_MESSAGE, msg).sendToTarget();
        }

        @Override
        public void onUpdateMsg(Msg msg) {
            super.onUpdateMsg(msg);
            // Carries the updated Msg to reFreshSendState on the handler's thread.
            handler.obtainMessage(GET_SEND_STATE, msg).sendToTarget();
        }
    }
    
    /**
     * 发送消息
     */
    class SendCommandTask extends W3SBaseAsyncTask<Void, Void, Msg> {
        /**
         * The message whose content JSON becomes the command.
         */
        private Msg msg;
        private IW3SRequestCallBack requestCallBack;

        /**
         * The same callback is given to the base task and kept here, so that onPostExecute can
         * call it.
         */
        public SendCommandTask(Context context, Msg msg, IW3SRequestCallBack requestCallBack) {
            super(context, requestCallBack);
            this.requestCallBack = requestCallBack;
            this.msg = msg;
        }

        @Override
        protected Msg doInBackground(Void... params) {
            XmppCommand xmppCommand = new XmppCommand();
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(msg.getContent());
                xmppCommand.setCode("#hx_input");
                xmppCommand.setNodeId(mNodeId);
                xmppCommand.setCode("#hx_input");

                if (jsonObj.has("MsgType")) {
                    String contentType = jsonObj.getString("MsgType");
                    // "text" for typed messages, "image" after an upload.
                    xmppCommand.setContentType(contentType);
                }

                if (jsonObj.has("Content")) {

                    String content = jsonObj.getString("Content");
                    if (content != null && content.trim().length() > 0) {
                        // For images this is the doc id set by doSendImageTask.
                        xmppCommand.setText(content);
                    }
                }
                
                // Without connectivity the command is not attempted.
                if (!NetworkUtils.isConnectivityAvailable(PublicNoChatListActivity.this)) {
                    return setMsgSendState(msg, jsonObj, Msg.SendState.FAIL);
                } else {
                    try {
                        // Stores the reply in the shared field, which insertMessageToDatabase
                        // reads later on the main thread.
                        mXmppCommand = XmppPubSubAction.getInstance().sendCommand(xmppCommand);
                        // A reply counts as delivered only when its content is longer than one
                        // character after trimming. A reply without content (an error reply), an
                        // empty or one-character one marks the message FAIL, while a reply such as
                        // "{}" marks it SUCCEED.
                        if (mXmppCommand == null || mXmppCommand.getContent() == null
                                || mXmppCommand.getContent().trim().length() <= 1) {
                            return setMsgSendState(msg, jsonObj, Msg.SendState.FAIL);
                        }
                        return setMsgSendState(msg, jsonObj, Msg.SendState.SUCCEED);
                    } catch (XmppException e) {
                        LogTools.e(TAG, e.getMessage(), e);
                        return setMsgSendState(msg, jsonObj, Msg.SendState.FAIL);
                    }
                }
            } catch (JSONException e) {
                LogTools.e(TAG, e.getMessage(), e);
            }
            // Reached only when the content was not JSON. onPostExecute then calls onFailed with
            // null.
            return null;
        }
        
        @Override
        protected void onPostExecute(Msg result) {
            super.onPostExecute(result);
            // Only a non-null result in SUCCEED state counts as a success. Everything else goes to
            // onFailed.
            if (result != null && Msg.SendState.SUCCEED.equals(result.getSendState())) {
                requestCallBack.onSuccess(result);
            } else {
                requestCallBack.onFailed(result);
            }
        }
    }
    
    class PublicNoChatBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen when the local broadcast arrives.
            PublicNoChatListActivity.this.finish();
        }
        
    }
    
    /**
     * Re-resolves chatId from the node id when one is known, loads up to 10 of the chat's messages
     * and sets lastMsgIndex for paging. Each stored content is wrapped into {"messages":[...]},
     * and null or non-JSON contents are skipped.
     */
    private String getDataByFunction() {
        String pageInfo = null;
        JSONObject initDataJson = new JSONObject();
        if (mNodeId != null) {
            chatId = mChatsHelper.getChatId(mNodeId, Chat.ChatType.PUBSUB);
        }
        
        // 10 is the page size, the same as in reFreshMsg.
        ArrayList<Msg> Msgs = mMsgsHelper.queryMsgsById(chatId, 10);
        // The starting point for the first pull-down page.
        lastMsgIndex = mMsgsHelper.getLastMsgIndex();
        JSONArray jsonArray = new JSONArray();
        try {
            int size = Msgs.size();
            for (int i = 0; i < size; i++) {

                Msg msg = Msgs.get(i);
                String content = msg.getContent();
                if (null != content) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(content);
                        // The Msg field overrides any contentType stored in the content.
                        jsonObject.put("contentType", msg.getContentType());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            
            initDataJson.put("messages", jsonArray);
            pageInfo = initDataJson.toString();
        } catch (JSONException e) {
            try {
                // If the first put throws, it is tried once more. pageInfo stays null only if both
                // attempts throw.
                initDataJson.put("messages", jsonArray);

                pageInfo = initDataJson.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return pageInfo;
    }
   
    /**
     * Loads up to 10 messages older than lastMsgIndex and merges them in "insertToListViewHeader"
     * mode with the adapter's rows. It then keeps the view near its old top row and shows a
     * first-page tip when the page held at most one message.
     */
    private void reFreshMsg() {
        try {
            // The query runs synchronously on the calling thread.
            CursorLoader loader = mMsgsHelper.getOldCursorLoader(chatId, lastMsgIndex, 10);
            Cursor cursor = loader.loadInBackground();
            // An empty page leaves lastMsgIndex unchanged, so the next pull asks for the same
            // range.
            if (cursor.moveToLast()) {
                lastMsgIndex = cursor.getLong(0);
            }
            ArrayList<Msg> Msgs = new ArrayList<Msg>(cursor.getCount());
            // On an empty cursor, isAfterLast is true right away and the loop does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Msg msg = Msg.fromCursor(cursor);
                Msgs.add(msg);
                cursor.moveToNext();
            }
            cursor.close();
            
            JSONArray jsonArray = new JSONArray();
            int size = Msgs.size();
            JSONObject msgDataJson = new JSONObject();
            for (int i = 0; i < size; i++) {
                LogTools.i("page,Msgs.get(" + i + ")", Msgs.get(i).toJson());
                Msg message = Msgs.get(i);
                String content = message.getContent();
                if (null != content) {
                    // Unlike getDataByFunction, a content that is not JSON ends the method here
                    // through the outer catch, after lastMsgIndex has already moved on.
                    JSONObject jsonObject = new JSONObject(content);
                    jsonObject.put("contentType", message.getContentType());
                    jsonArray.put(jsonObject);
                }
            }

            // 把数组包装成json放到msgDataJson中
            msgDataJson.put("messages", jsonArray);

            String msgdata = msgDataJson.toString();
            // The parser works on the adapter's current list, and its result is copied into the
            // field list below.
            List<PublicNoMsg> newListData = JsonParse.jsonParseForChatList("insertToListViewHeader", mAdapter.getChatMsgEntityList(), msgdata);
            if (newListData != null && !newListData.isEmpty()) {
                chatMsgEntityList.clear();
                chatMsgEntityList.addAll(newListData);
                mAdapter.setData(chatMsgEntityList);
                mAdapter.notifyDataSetChanged();
                Message msg = handler.obtainMessage();
                msg.what = LISTVIEW_SELECTION;
                // The number of older messages loaded; the handler selects that index.
                msg.obj = size;
                handler.sendMessage(msg);
            }

            // For example, a page with 10 rows gives no tip, while a page with 1 or 0 rows shows
            // the first-page tip.
            if(size <= 1){
                Message message = Message.obtain();
                message.what = TOAST_TIP_SHOW;
                message.obj = getResources().getString(R.string.w3s_first_page);
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            LogTools.e(TAG,e);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Releases everything set up earlier: the tracked rows, the scanner, the observer, the
        // popup, the current chat mark and the local receiver.
        tempSendMsg.clear();
        
        if (scanner != null) scanner.disconnect();
        
        // Without this, the singleton observer registry would keep calling this destroyed screen.
        if (observer != null) MsgObserveControll.getInstance().unregisterObserver(observer);
        popupWindowDismiss();
        
        App.getInstance().resetCurChatId();
        unRegisiterBroadCastReceiver();
    }

}
