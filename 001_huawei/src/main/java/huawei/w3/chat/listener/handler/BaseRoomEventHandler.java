/*
 * Base class for handlers that each react to one group-chat room event. A subclass calls
 * checkRoomInfo and then checkPersonInfo to make sure the room and the accounts involved are
 * stored locally, and chains these steps through its own Handler using its own message codes. It
 * finishes with insertNoticeMsg, which stores a notice and adjusts the saved member list and
 * count. Database work runs on the shared thread pool and network requests start from the UI
 * thread. Results come back to mHandler, are saved in the background, and the subclass's code is
 * then sent to resultHandler; the request methods set resultHandler and the two SAVE codes, and
 * the save tasks read them.
 */
package huawei.w3.chat.listener.handler;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.MainActivity;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.listener.W3sRoomEventListener;
import huawei.w3.chat.task.roomTask.RequestRoomInfoTask;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.manager.dao.W3sContactHelper;
import huawei.w3.contact.task.BatchUserInfoTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.RoomNotice;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊事件基类处理
 *
 * @ClassName: BaseRoomEventHandler
 * 
 */
public abstract class BaseRoomEventHandler {

    protected MainActivity mContext;

    protected W3SChatGroupManager chatGroupManager;

    protected W3sOtherManager otherManager;

    protected RoomEvent event;

    protected ThreadPoolManager threadPoolManager;

    protected String TAG = getClass().getSimpleName();

    /**
     * Message code the room-info task reports to mHandler; it is distinct from the person-info
     * code so the callback can tell the two results apart.
     */
    private final int GET_ROOMINFO_OVER = 0x2335;

    private final int GET_PERSONINFO_OVER = 0x2336;

    /**
     * The caller's message code that is sent once room info is saved; requestRoomIofo sets it, so
     * it is only meaningful after a request.
     */
    private int SAVE_ROOMINFO_OVER;

    private int SAVE_PERSONINFO_OVER;

    /**
     * Handler of the subclass that started the latest request; each request method overwrites it,
     * and the save tasks skip reporting while it is null.
     */
    private Handler resultHandler;

    /**
     * Set when checkRoomInfo finds the room was not joined, so room info had to be fetched and
     * saved again; updateRoomMemberCount then leaves the count as saved.
     */
    protected boolean isRoomInfoNew;

    /**
     * Receives the network results on the looper of the thread that built this object and hands
     * the JSON string to the matching save method. Returning false lets normal Handler dispatch
     * continue.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ROOMINFO_OVER:
                    saveRoomInfo((String) msg.obj);
                    break;
                case GET_PERSONINFO_OVER:
                    savePersonInfo((String) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public BaseRoomEventHandler(MainActivity context, RoomEvent event) {
        super();
        this.mContext = context;
        this.event = event;
        this.chatGroupManager = W3SChatGroupManager.getInstance(context);
        this.otherManager = W3sOtherManager.getInstance(context);
        threadPoolManager = ThreadPoolManager.getInstance();
    }

    /**
     * Parses the room JSON in the background, stores it under the event's room JID and then
     * reports SAVE_ROOMINFO_OVER. On a JSONException nothing is reported, so the subclass chain
     * stops at this step.
     */
    private void saveRoomInfo(final String json) {
        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    JSONObject object = new JSONObject(json);
                    W3SChatGroupVO chatGroupVO = W3SChatGroupVO.parseChatGroupVO(object);
                    chatGroupVO.setJid(event.getRoomJid());
                    W3SChatGroupVO oldChatGroupVo = chatGroupManager.query(event.getRoomJid());
                    // Owners and members come from the existing row when there is one, so the
                    // lists stored locally survive this insert and only the other fields take the
                    // fetched values.
                    if (oldChatGroupVo != null) {
                        chatGroupVO.setOwners(oldChatGroupVo.getOwners());
                        chatGroupVO.setMenbers(oldChatGroupVo.getMenbers());
                    }
                    chatGroupManager.insert(chatGroupVO);
                    if (resultHandler != null) {
                        resultHandler.sendEmptyMessage(SAVE_ROOMINFO_OVER);
                    }
                } catch (JSONException e) {
                    LogTools.e(TAG, e);
                }
            }
        });
    }

    /**
     * Unlike saveRoomInfo, this reports in finally, so the subclass chain moves on even when
     * parsing or the bulk insert throws.
     */
    private void savePersonInfo(final String json) {
        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    List<ContactVO> list = BatchUserInfoTask.parseJson(json);
                    otherManager.bulkInsert(list);
                } catch (Exception e) {
                    LogTools.e(TAG, e);
                } finally {
                    if (resultHandler != null) {
                        resultHandler.sendEmptyMessage(SAVE_PERSONINFO_OVER);
                    }
                }
            }
        });
    }

    /**
     * Loads the string resource and fills its placeholders with args through String.format.
     */
    protected String format(int resId, Object... args) {
        return String.format(mContext.getResources().getString(resId), args);
    }

    /**
     * Continues with `what` on handler at once when the room is already joined locally. Otherwise
     * it fetches room info and reports `what` only after saveRoomInfo has stored it.
     */
    protected void checkRoomInfo(final int what, final Handler handler) {
        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                boolean isJoin = chatGroupManager.isJoin(event.getRoomJid());
                if (isJoin) {// 群各种信息已有
                    handler.sendEmptyMessage(what);
                } else {// 群各种信息未获取-->获取群信息保存
                    isRoomInfoNew = true;
                    // The request is started on the UI thread, not on the pool thread that did the
                    // lookup.
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            requestRoomIofo(what, handler);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same pattern as checkRoomInfo for one account: if otherManager already has the contact, the
     * chain goes on at once; otherwise a one-account batch request is sent and `what` follows the
     * save.
     */
    protected void checkPersonInfo(final int what, final Handler handler, final String account) {
        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ContactVO contactVO = otherManager.query(account);
                if (contactVO == null) {// -->获取个人信息保存->继续
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ArrayList<String> accountData = new ArrayList<String>();
                            accountData.add(account);
                            requestPersonInfo(what, handler, BatchUserInfoTask.getRequestMsgParams(accountData));
                        }
                    });
                } else {// -->继续
                    handler.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * Records the caller's code and handler before starting the task, because saveRoomInfo reads
     * them when the result arrives on mHandler.
     */
    protected void requestRoomIofo(int what, Handler handler) {
        SAVE_ROOMINFO_OVER = what;
        resultHandler = handler;
        // The URL is built from the room JID converted to account form by XmppUtil.format2Account.
        RequestRoomInfoTask requestRoomInfoTask = new RequestRoomInfoTask(RequestRoomInfoTask
                .getRoomInfoUrl(XmppUtil.format2Account(event.getRoomJid())),
                mContext.getHttpErrorHandler(), mHandler);
        requestRoomInfoTask.setMessageWhat(GET_ROOMINFO_OVER);
        requestRoomInfoTask.execute();
    }

    /**
     * `object` is the ready request body, as built by BatchUserInfoTask.getRequestMsgParams in the
     * callers.
     */
    protected void requestPersonInfo(int what, Handler handler, Object object) {
        SAVE_PERSONINFO_OVER = what;
        resultHandler = handler;
        BatchUserInfoTask batchUserInfoTask = new BatchUserInfoTask(mContext.getHttpErrorHandler(), mHandler);
        batchUserInfoTask.setMessageWhat(GET_PERSONINFO_OVER);
        batchUserInfoTask.execute(object);
    }

    /**
     * Builds the notice text for the event through RoomNotice.
     */
    protected final String getNoticeContent() {
        RoomNotice roomNotice = new RoomNotice();
        String noticeMessage = roomNotice.getNoticeMessage(event);
        return noticeMessage;
    }

    /**
     * On a pool thread this writes the notice text into the event, stores the event JSON for its
     * room, and only when the insert reports success adjusts the stored member list and count.
     */
    protected void insertNoticeMsg() {

        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                event.setMessage(getNoticeContent());
                boolean insertNoticeMsg = W3sRoomEventListener.insertNoticeMsg(event.toJson(), event.getRoomJid());
                if (insertNoticeMsg) {
                    updateRoomMemberCount();
                }
            }
        });
    }

    /**
     * Sends a local broadcast carrying the room JID so open chat screens can reload that room.
     */
    protected void notifyChatUIChange() {

        Intent intent = new Intent("com.huawei.roomInfo.change");
        intent.putExtra("RoomJid", event.getRoomJid());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The count changes only for online events, when the subclass allows it, and when room info
     * was not just fetched. Exit and remove subtract one; an invitation adds the number of altered
     * accounts, so 5 members with 3 invited becomes 8. Other event types keep the count but still
     * rewrite the row.
     */
    private void updateRoomMemberCount() {
        if (!event.isOffline() && isNeedUpdateRoomMemberCount() && !isRoomInfoNew) {
            W3SChatGroupVO chatGroupVO = chatGroupManager.query(event.getRoomJid());
            int count = chatGroupVO.getCount();
            switch (event.getType()) {
                case MEMBER_EXIT:
                    count--;
                    break;
                case MEMBER_INVITATION:
                    count += event.getAlteredUserAccounts().size();
                    break;
                case MEMBER_REMOVE:
                    count--;
                    break;
                default:
                    break;
            }

            // The member list is changed before setCount so the single update call stores both
            // changes.
            updateRoomMember(chatGroupVO);

            chatGroupVO.setCount(count);
            chatGroupManager.update(chatGroupVO);
        }
    }

    private void updateRoomMember(W3SChatGroupVO chatGroupVO) {
        switch (event.getType()) {
            case MEMBER_EXIT:
                deleteRoomMember(chatGroupVO);
                break;
            case MEMBER_INVITATION:
                setRoomMember(chatGroupVO);
                break;
            case MEMBER_REMOVE:
                deleteRoomMember(chatGroupVO);
                break;
            default:
                break;
        }

    }

    /**
     * Removes the first altered account from the members list, or from the owners list when it is
     * not a member. Nothing changes when it is in neither list.
     */
    private void deleteRoomMember(W3SChatGroupVO chatGroupVO) {
        List<XmppUser> menbers = chatGroupVO.getMenbers();
        int location = getRemoveLocation(menbers);
        if (location != -1) {
            menbers.remove(location);
            chatGroupVO.setMenbers(menbers);
        } else {
            List<XmppUser> owners = chatGroupVO.getOwners();
            location = getRemoveLocation(owners);
            if (location != -1) {
                owners.remove(location);
                chatGroupVO.setOwners(owners);
            }
        }
    }

    /**
     * Returns the index of the user whose JID, in account form, equals the first altered account,
     * or -1 when there is no match or the list is null. Only that first account is compared.
     */
    private int getRemoveLocation(List<XmppUser> data) {
        int location = -1;
        if (data != null) {
            final int size = data.size();
            for (int i = 0; i < size; i++) {
                if (event.getAlteredUserAccounts().get(0).equals(XmppUtil.format2Account(data.get(i).getJid()))) {
                    location = i;
                    break;
                }
            }
        }
        return location;
    }

    /**
     * Adds each invited account found in the local contact table to the members. Accounts with no
     * row are skipped, and nothing is added when the stored member list is null. The cursor is
     * closed after every lookup.
     */
    private void setRoomMember(W3SChatGroupVO chatGroupVO) {

        ArrayList<XmppUser> contactVOs = new ArrayList<XmppUser>();
        W3sContactHelper contactHelper = W3sContactHelper.getInstance();
        for (String account : event.getAlteredUserAccounts()) {
            Cursor cursor = contactHelper.query(account);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                ContactVO contactVO = ContactVO.fromCursor(cursor);
                contactVOs.add(contactVO);
            }
            Utils.closeCursor(cursor);
        }

        if (chatGroupVO.getMenbers() != null) {
            List<XmppUser> menbers = chatGroupVO.getMenbers();
            menbers.addAll(contactVOs);
            chatGroupVO.setMenbers(menbers);
        }
    }

    /**
     * Hook for subclasses to turn off the count and member adjustment done after a notice is
     * stored; true by default.
     */
    protected boolean isNeedUpdateRoomMemberCount() {
        return true;
    }

    /**
     * Calls ChatsDataHelper.removeMulitChatTop for this room on a pool thread.
     */
    protected void removeTopChat() {

        threadPoolManager.addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ChatsDataHelper.getInstance().removeMulitChatTop(event.getRoomJid());
            }
        });

    }

    /**
     * Entry point that starts a subclass's chain of steps.
     */
    public abstract void execute();

}
