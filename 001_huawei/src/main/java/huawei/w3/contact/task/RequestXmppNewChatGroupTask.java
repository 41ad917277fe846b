/*
 * Creates a multi-user chat room for a list of JIDs and reports the outcome to an
 * IW3SRequestCallBack. execute shows a non-cancelable dialog with a frame animation on the calling
 * thread, then runs the room creation on a ThreadPoolManager worker. The worker waits for the
 * group table to show the room, looks up its local chat id and posts a message to mHandler, whose
 * callback dismisses the dialog and calls onSuccess or onFailed with chatId. roomJid and chatId
 * are instance fields written by the worker and read back by the handler, so reusing an instance
 * overwrites them.
 */
package huawei.w3.contact.task;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.vo.Chat;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.List;

/**
 * 采用MPXmpp创建群组
 *
 */
public class RequestXmppNewChatGroupTask {

    private Context mContext;

    private IW3SRequestCallBack mRequestCallBack;

    private AlertDialog dialog;// 对话框类
    
    private AnimationDrawable bgAnimaton;// 帧动画

    /**
     * assembVoAndInsert counts the group as jids.size() + 1.
     */
    private List<String> jids;// 选中的员工ＪＩＤ

    private String roomJid;//群组jid

    private final int CREATE_ROOM_SUCESS = 0;

    private final int CREATE_ROOM_FAIL = 1;

    /**
     * Stays -1 unless the worker reaches the chat-id lookup, so a failed creation reports -1 to
     * onFailed.
     */
    private long chatId = -1;

    private final String TAG = getClass().getSimpleName();

    public RequestXmppNewChatGroupTask(Context context, List<String> jids, IW3SRequestCallBack mRequestCallBack) {
        
        this.jids = jids;
        this.mContext = context;
        this.mRequestCallBack = mRequestCallBack;

    }

    /**
     * 启动
     */
    public void execute() {
        showDialog();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            public void run() {
                try {
                    // 网络请求
                    roomJid = XmppRoomChatAction.getInstance().createRoom(jids);
                    if (!TextUtils.isEmpty(roomJid)) {
                        int count = 0;// 休眠次数
                        W3SChatGroupManager chatGroupManager = W3SChatGroupManager.getInstance(mContext);
                        // Polls at one-second intervals for the room to show as joined; after the
                        // fifth miss the group record is inserted locally and polling stops, so a
                        // room that never appears costs about five seconds.
                        while (!chatGroupManager.isJoin(roomJid)) {
                            count++;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                            if (count >= 5) {
                                assembVoAndInsert();
                                break;
                            }
                        }
                        ChatsDataHelper chatsHelper = ChatsDataHelper.getInstance();
                        // Looked up in both the joined and the timed-out cases before success is
                        // posted.
                        chatId = chatsHelper.getChatId(roomJid, Chat.ChatType.MULTI);
                        mHandler.sendEmptyMessage(CREATE_ROOM_SUCESS);
                    } else {
                        // An empty JID from createRoom counts as failure, the same as an
                        // XmppException.
                        mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                    }
                } catch (XmppException e) {
                    mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                    LogTools.e(TAG,e.getFriendlyErrorCode());
                }
                
            }
        });
    }

    /**
     * 创建聊天组对象加入到聊天组表里
     */
    private void assembVoAndInsert() {
        W3SChatGroupVO groupVO = new W3SChatGroupVO();
        // The account part of the room JID serves as the group name and also keys the avatar URL
        // built by getPicurl.
        groupVO.setName(XmppUtil.format2Account(roomJid));
        groupVO.setIconUrl(getPicurl(roomJid));// 取聊天组图像
        groupVO.setCreateDate(System.currentTimeMillis());
        groupVO.setJid(roomJid);
        groupVO.setCount(jids.size() + 1);
        W3SChatGroupManager.getInstance(mContext).insert(groupVO);
    }

    /**
     * 取聊天组头像
     */
    public String getPicurl(String roomJid) {
        return W3SUtility
                .getProxy(App.getAppContext())
                + "/m/Service/MEAPRESTServlet?service=mchat_service&method=getStream&resrest/mucchat/face/conference/"
                + XmppUtil.format2Account(roomJid) + "/120.jpg";
    }

    /**
     * 处理建群结果
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case CREATE_ROOM_SUCESS:
                    sucessPrompt();
                    break;
                case CREATE_ROOM_FAIL:
                    errPrompt();
                    break;
                default:
                    break;
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // because it is not overridden.
            return false;
        }
    });

    /**
     * <p>显示组件
     *
     */

    private void showDialog() {
        // The dialog is built only once; a later call reshows it, but the animation is started
        // only on the first build.
        if (dialog == null) {
            if (mContext != null) {
                // 自定义动画
                dialog = new AlertDialog.Builder(mContext).create();// 获取dialog
                dialog.show();
                Window window = dialog.getWindow();
                // 设置填充整个Dialog布局
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.create_room_dialog, null);

                // 实例化动画。
                ImageView iView = (ImageView) contentView.findViewById(R.id.iv);
                // The ImageView's background in create_room_dialog must be an AnimationDrawable,
                // or this cast throws.
                bgAnimaton = (AnimationDrawable) iView.getBackground();
                bgAnimaton.start(); // 开始动画

                window.setContentView(contentView);
                // Not cancelable, so only errPrompt and sucessPrompt close it, through
                // dismissDialog.
                dialog.setCancelable(false);
            }

        } else {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
        	// bgAnimaton was assigned when the dialog was built, so the animation is stopped
        	// together with the dismiss.
        	bgAnimaton.stop();
            dialog.dismiss();

        }
    }

    /**
     * <p>Create错误提示
     */
    private void errPrompt() {
        dismissDialog();
        if (mRequestCallBack != null) {
            mRequestCallBack.onFailed(chatId);
        }
    }

    /**
     * <p>Create成功提示
     */
    private void sucessPrompt() {
        dismissDialog();
        if (mRequestCallBack != null) {
            mRequestCallBack.onSuccess(chatId);
        }
    }

}
