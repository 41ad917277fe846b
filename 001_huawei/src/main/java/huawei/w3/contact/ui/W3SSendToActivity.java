/*
 * Lets the user pick a recent conversation, or start a new one, as the target for forwarding a
 * message or sharing content by email. setupView copies the share parameters from the launching
 * intent into fields, and the "new chat" entry passes all of them on to SelectContactsActivity;
 * this screen closes when that returns RESULT_OK. The list is filled by a loader over last-message
 * rows. A tap resolves the row and refuses group chats the user was kicked from or that were
 * dismissed. It then either posts an email package to the server or shows a confirm dialog and
 * forwards through ShareHelper, and each of these paths finishes the activity.
 */
package huawei.w3.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.chat.dao.LastMsgsViewHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.ui.SelectContactsActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.W3SSendToAdapter;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.ShareHelper;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.W3SEntryView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发到时通讯录好友、服务账号、群组
 */
public class W3SSendToActivity extends W3SBaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    private W3SEntryView newContactView; // 新的会话
    private ListView lastChatListView;   // 会话列表

    private LastMsgsViewHelper lastMsgHelper;
    private W3SSendToAdapter sendToAdapter;
    private Context mContext;
    /**
     * Stays -1 when no message id was passed, and procesShare then shares forwardParams instead of
     * a stored message.
     */
    private long msgId; // 要转发的消息Id

    /**
     * Item index inside a pubsub multi-news message, passed through to ShareHelper and to the
     * contact picker; -1 when absent.
     */
    private int itemIndex = -1;
    private boolean isEmailShare = false;

    /**
     * Each is read from the launching intent in setupView and is null when that extra is missing.
     */
    private String pub_msg_url,
            pub_msg_title,
            pubMsgId,
            forwardParams,      // section转发中用到
            destContentType,    // section分享内容类型
            emailMsgData,       // 分享email的消息内容
            emai_share_from,    // 文章分享，公共号名称
            staticesData;       // 行为统计信息

    /**
     * 997 makes doServerEmailShare send msgType "2"; any other value, including the default 0,
     * sends "1".
     */
    private int email_share_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.w3s_shareto_layout);
        setupView();
        setListeners();
        // onCreateLoader uses lastMsgHelper, so the loader starts only after setupView has created
        // it.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void initNavigationResource(MPNavigationBar bar) {
        super.initNavigationResource(bar);
        bar.setBackgroundResource(CR.getDrawableId(this, "w3s_header_background"));
        getMiddleTextView().setTextColor(Color.BLACK);
        setBarTitleText(getString(R.string.w3s_item_shared));
        showRightBarButton(false);
        showLeftBarButton(true);
    }

    private void setListeners() {
        newContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(W3SSendToActivity.this, SelectContactsActivity.class);
                intent.putExtra("msgId", msgId);
                intent.putExtra("pubsubMoreNewsIndex", itemIndex);
                intent.putExtra("forwardParams", forwardParams);
                intent.putExtra("destContentType", destContentType);
                intent.putExtra("is share by email", isEmailShare);
                intent.putExtra("pub message url", pub_msg_url);
                intent.putExtra("pub message title", pub_msg_title);
                intent.putExtra("email share type", email_share_type);
                intent.putExtra("pub email message id", pubMsgId);
                intent.putExtra("email share msg data", emailMsgData);
                intent.putExtra("email share msg from", emai_share_from);
                intent.putExtra("statices data", staticesData);
                // Request code 1; onActivityResult finishes on RESULT_OK without checking the
                // code, so a completed share in the picker also closes this screen.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void setupView() {
        newContactView = (W3SEntryView) findViewById(R.id.w3s_new_chat);
        lastChatListView = (ListView) findViewById(R.id.w3s_listview);

        Intent intent = getIntent();
        msgId = intent.getLongExtra("msgId", -1);
        forwardParams = intent.getStringExtra("forwardParams");
        destContentType = intent.getStringExtra("destContentType");
        itemIndex = getIntent().getIntExtra("pubsubMoreNewsIndex", -1);
        isEmailShare = getIntent().getBooleanExtra("is share by email", false);

        pub_msg_url = intent.getStringExtra("pub message url");
        pub_msg_title = intent.getStringExtra("pub message title");
        email_share_type = intent.getIntExtra("email share type", 0);
        emailMsgData = intent.getStringExtra("email share msg data");
        emai_share_from = intent.getStringExtra("email share msg from");
        staticesData = intent.getStringExtra("statices data");
        lastMsgHelper = new LastMsgsViewHelper(mContext);
        lastChatListView.setOnItemClickListener(this);
        sendToAdapter = new W3SSendToAdapter(mContext);
        lastChatListView.setAdapter(sendToAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return lastMsgHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        sendToAdapter.swapCursor(newCursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        sendToAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Subtracts header views so the index matches the adapter; with one header, a tap on it
        // gives -1 and is ignored by the range check below.
        int mPostion = i - lastChatListView.getHeaderViewsCount();
        if (mPostion > -1 && mPostion < sendToAdapter.getCount()) {
            LastMsgVO lastMsgVO = (LastMsgVO) sendToAdapter.getItem(mPostion);
            doShare(lastMsgVO);
        }
    }

    private void doShare(final LastMsgVO lastMsgVO) {
        final ShareHelper sharehelper = new ShareHelper(mContext);
        Chat.ChatType chatType = lastMsgVO.getChatType();
        // 多人会话中被踢，或者群聊解散
        if (chatType == Chat.ChatType.MULTI) {
            W3SChatGroupManager chatGroupManager = W3SChatGroupManager.getInstance(this);
            // Looks up the group by the row's account; a null result is treated like a kicked or
            // dismissed group and only shows the toast.
            W3SChatGroupVO multiChatGroupVO = chatGroupManager.query(lastMsgVO.getW3account());
            if (multiChatGroupVO != null && !multiChatGroupVO.isKicked() && !multiChatGroupVO.isDismiss()) {
                // 分享email功能实现
                if (isEmailShare) {
                    doEmailShare(lastMsgVO, sharehelper);
                } else {
                    doIMShare(lastMsgVO, sharehelper);
                }
            } else {
                // The activity stays open, so the user can pick another conversation.
                Toast.makeText(this, R.string.share_group_dismiss, Toast.LENGTH_SHORT).show();
            }

        } else {
            // 分享email功能实现
            if (isEmailShare) {
                doEmailShare(lastMsgVO, sharehelper);
            } else {
                doIMShare(lastMsgVO, sharehelper);
            }
        }
    }

    /**
     * 邮件分享
     *
     * @param vo
     * @param shareManager
     */
    private void doEmailShare(final LastMsgVO vo, final ShareHelper shareManager) {
        doServerEmailShare(vo, shareManager);
    }

    /**
     * IM分享
     *
     * @param vo
     * @param shareManager
     */
    private void doIMShare(final LastMsgVO vo, final ShareHelper shareManager) {
        /* 弹出确认发送消息的对话框 */
        String name = shareManager.getName(vo);
        // When true, the dialog is told not to show the extra-words field; showSentToDialog
        // receives the negation.
        boolean isHideEditext = false;
        MsgsDataHelper msghelper = new MsgsDataHelper(this);
        Msg msg = msghelper.queryMsgById(msgId);
        if (msg != null) {
            // Plain text messages from non-pubsub chats hide the field.
            if ((Msg.ContentType.TEXT_FROM == msg.getContentType() || Msg.ContentType.TEXT_TO == msg.getContentType()) && msg.getChatType() != Chat.ChatType.PUBSUB) {
                isHideEditext = true;
            }
            // Pubsub content is JSON; a "MsgType" of "text" hides the field, and a parse failure
            // is only logged and leaves the field shown.
            if (msg.getChatType() == Chat.ChatType.PUBSUB) {
                String content = msg.getContent();
                try {
                    JSONObject jb = new JSONObject(content);
                    if (jb.optString("MsgType").equals("text")) {
                        isHideEditext = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        W3SUtility.showSentToDialog(mContext, name, !isHideEditext, new W3SUtility.ShareInterface() {
            @Override
            public void doshare(String addtionword) {
                // Both dialog outcomes close the activity, so the user cannot choose another
                // target afterwards.
                procesShare(vo, shareManager, addtionword);
                finish();
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    private void procesShare(final LastMsgVO vo, final ShareHelper shareManager, String addtionword) {
        // With a stored message id, the message and item index are forwarded. Otherwise the
        // content comes from forwardParams, and destContentType must name a Msg.ContentType
        // constant, or valueOf throws.
        if (msgId != -1) {
            shareManager.share(msgId, vo.getChatId(), addtionword, itemIndex);
        } else {
            shareManager.share(forwardParams, addtionword, vo.getChatId(), Msg.ContentType.valueOf(destContentType));
        }

        // Behaviour statistics are sent only when statistics data was supplied.
        if (!TextUtils.isEmpty(staticesData)) {
            shareManager.beginStatics(staticesData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before the base call, for any request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 通过服务器进行email分享
     *
     * @param vo
     * @param shareManager
     */
    private void doServerEmailShare(final LastMsgVO vo, final ShareHelper shareManager) {
        String msgType;
        // Example: a share type of 997 gives msgType "2", and 0 gives "1".
        if (email_share_type == 997) {
            msgType = "2";
        } else {
            msgType = "1";
        }

        String receiveType;
        String receiver;
        JSONArray jsonarry = new JSONArray();
        JSONObject jsonReceiver = new JSONObject();
        // json对象{receiver：{属性Key：属性值}

        if (vo.getChatType() == Chat.ChatType.MULTI) {
            // 群组转发
            receiveType = "2";
            // If no contact matches the group account, roomId is left out and only serviceName is
            // sent.
            ContactVO cv = W3SContactManager.getInstance(this).query(vo.getW3account());
            try {
                if (cv != null) {
                    jsonReceiver.put("roomId", cv.getAccount());
                }
                jsonReceiver.put("serviceName", "conference");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 单聊
            receiveType = "1";
            // Single chat: receiveType "1", and the receiver becomes {"w3account": [account]}, a
            // one-element array.
            receiver = vo.getW3account();
            try {
                jsonarry.put(receiver);
                jsonReceiver.put("w3account", jsonarry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Combines message type, email data, receiver type, receiver object and source name into
        // the request body.
        String json = shareManager.buildEmailPackage(msgType, emailMsgData, receiveType, jsonReceiver, emai_share_from);
        // Errors go to the inherited HTTP error handler, and the activity finishes right away
        // instead of waiting for the reply.
        shareManager.sendEmail(json, getHttpErrorHandler());
        finish();
    }
}
