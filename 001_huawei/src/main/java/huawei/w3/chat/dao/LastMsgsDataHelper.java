/*
 * Keeps the LastMsgs table, one summary row per chat id holding the latest message's content, id,
 * time and unread count. New messages enter through receiveNewMsg, which merges into the chat's
 * row found by oldExist or inserts a new one. updateMsg and updateLastMsg rebuild the summary from
 * a given message or from the newest message that MsgsDataHelper holds. Most rewrites go through
 * updateLastMsgsView, which updates the row by chat id and then notifies LASTMSGS_VIEW_CONTENT_URI
 * so loaders on the joined view refresh. The single instance is created when the class loads.
 */
package huawei.w3.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class LastMsgsDataHelper extends BaseDataHelper {

    /**
     * Built eagerly with the application context, so getIntance never returns null.
     */
    private static LastMsgsDataHelper INTANCE = new LastMsgsDataHelper(App.getAppContext());
    /**
     * Kept for LastMsgVO.setContent in updateMsg, which needs a context to build the summary text.
     */
    private Context context;

    public synchronized static LastMsgsDataHelper getIntance() {
        return INTANCE;
    }

    private LastMsgsDataHelper(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Uri getContentUri() {
        return W3sProvider.LASTMSGS_CONTENT_URI;
    }

    /**
     * Writes all seven stored columns, including the full JSON form of the object.
     */
    private ContentValues getContentValues(LastMsgVO lastMsg) {
        ContentValues values = new ContentValues();
        values.put(LastMsgsDbInfo.CHAT_ID, lastMsg.getChatId());
        values.put(LastMsgsDbInfo.W3ACCOUNT, lastMsg.getW3account());
        values.put(LastMsgsDbInfo.MSG_ID, lastMsg.getMsgId());
        values.put(LastMsgsDbInfo.CONTENT, lastMsg.getContent());
        values.put(LastMsgsDbInfo.TIME, lastMsg.getTime());
        values.put(LastMsgsDbInfo.UNREAD_NUM, lastMsg.getUnreadNum());
        values.put(LastMsgsDbInfo.JSON, lastMsg.toJson());
        return values;
    }

    /**
     * Close failures are logged rather than thrown, so an error in a finally block can't replace
     * the method's own result.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
    }

    /**
     * The stored count is checked first, and the write and view notification happen only when it
     * is above 0, so opening an already-read chat changes nothing.
     */
    public void resetUnreadNum(long chatId) {
        Cursor cursor = null;
        try {

            cursor = super.query(null, LastMsgsDbInfo.CHAT_ID + "=?",
                    new String[]{String.valueOf(chatId)}, null);
            if (cursor != null && cursor.moveToFirst()) {

                int unreadNum = cursor.getInt(cursor.getColumnIndex(LastMsgsDbInfo.UNREAD_NUM));
                if (unreadNum > 0) {
                    LastMsgVO lastMsg = LastMsgVO.fromCursor(cursor);
                    lastMsg.setUnreadNum(0);
                    ContentValues values = getContentValues(lastMsg);
                    super.update(values, LastMsgsDbInfo.CHAT_ID + "=?",
                            new String[]{String.valueOf(chatId)});
                    getContext().getContentResolver().notifyChange(W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);
                }
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 判断lastmsgs里面是否存在未读
     *
     * @return true存在 false不存在
     */
    public boolean existUnread() {
        boolean existUnread = false;
        Cursor cursor = null;
        try {

            cursor = super.query(null, LastMsgsDbInfo.UNREAD_NUM + "> 0", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                existUnread = true;
            }
        } finally {
            closeCursor(cursor);
        }
        return existUnread;
    }

    /**
     * 根据会话ID查找已存在的最新消息，并合并新消息的内容
     *
     * @param newMsg
     * @return LastMsgVO 返回类型
     */
    private LastMsgVO oldExist(LastMsgVO newMsg) {
        LastMsgVO lastMsg = null;
        if (newMsg == null) {
            return lastMsg;
        }
        Cursor cursor = null;
        try {
            cursor = super.query(null, LastMsgsDbInfo.CHAT_ID + "=?",
                    new String[]{String.valueOf(newMsg.getChatId())}, null);
            if (cursor != null && cursor.moveToFirst()) {
                lastMsg = LastMsgVO.fromCursor(cursor);
                lastMsg.setContent(newMsg.getContent());
                lastMsg.setTime(newMsg.getTime());
                lastMsg.setMsgId(newMsg.getMsgId());
                lastMsg.updateUnreadNum(newMsg.getUnreadNum());
            }
        } finally {
            closeCursor(cursor);
        }
        return lastMsg;
    }

    /**
     * 收到新消息，刷新此新消息加入到最新联系人中
     *
     * @param newMsg
     */
    public synchronized void receiveNewMsg(LastMsgVO newMsg) {
        LastMsgVO oldMsg = oldExist(newMsg);
        if (oldMsg != null) {
            updateLastMsgsView(oldMsg);
        } else {
            ContentValues values = getContentValues(newMsg);
            super.insert(values);
            getContext().getContentResolver().notifyChange(W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);
        }
    }

    /**
     * True when any summary row points at this message id.
     */
    public boolean hasMsg(long msgId) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = super.query(null, LastMsgsDbInfo.MSG_ID + "=?", new String[]{String.valueOf(msgId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 查询多个CHAT_ID下的LastMsgVO
     *
     * @param chatIds
     * @return List<LastMsgVO> 返回类型
     */
    public List<LastMsgVO> queryByChatIds(List<Long> chatIds) {
        List<LastMsgVO> lastMsgs = new ArrayList<LastMsgVO>();
        if (chatIds.isEmpty()) {
            return lastMsgs;
        }
        Cursor cursor = null;
        try {
            StringBuilder paramStr = new StringBuilder();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(LastMsgsDbInfo.CHAT_ID).append(" in (");
            for (Long chatId : chatIds) {
                paramStr.append(chatId).append(",");
                stringBuilder.append(" ? ,");
            }

            String[] param = paramStr.toString().split(",");
            // Removes the trailing comma left after the last placeholder.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");

            cursor = super.query(null, stringBuilder.toString(), param, null);

            while (cursor.moveToNext()) {
                lastMsgs.add(LastMsgVO.fromCursor(cursor));
            }
        } finally {
            closeCursor(cursor);
        }
        return lastMsgs;
    }

    /**
     * 更新会话的最后一条消息
     *
     * @param chatId
     */
    public void updateLastMsg(long chatId) {
        MsgsDataHelper msgsDataHelper = new MsgsDataHelper(getContext());
        Msg lastMsg = msgsDataHelper.queryLastMsg(chatId);
        if (lastMsg != null) {
            if (lastMsg.getContentType() == Msg.ContentType.TEXT_FROM || lastMsg.getContentType() == Msg.ContentType.TEXT_TO) {
                String normal = FaceConversionUtil.getInstace().isAnimatedFace(lastMsg.getContent());
                if (!TextUtils.isEmpty(normal)) {
                    lastMsg.setContent(normal);
                }
            }
            updateMsg(chatId, lastMsg);
        }
    }

    /**
     * 更新会话最新的一条消息，newLast为空时删除该会话的最新消息
     *
     * @param chatId  where条件
     * @param newLast 新的最后一条消息
     */
    public void updateMsg(long chatId, Msg newLast) {
        if (newLast == null) {
            delete(chatId);
            getContext().getContentResolver().notifyChange(W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);
        } else {
            LastMsgVO oldMsg = null;
            Cursor cursor = null;
            String senderName = "";
            try {
                cursor = super.query(null, LastMsgsDbInfo.CHAT_ID + "=?",
                        new String[]{String.valueOf(chatId)}, null);
                if (cursor != null && cursor.moveToFirst()) {

                    oldMsg = LastMsgVO.fromCursor(cursor);
                    // The sender name is filled only for group chats; other chats pass an empty
                    // string to setContent.
                    if (newLast.getChatType() == Chat.ChatType.MULTI) {
                        senderName = getSenderName(newLast);
                    }

                    oldMsg.setContent(context, newLast.getContent(), newLast.getContentType(),
                            senderName);
                    oldMsg.setTime(newLast.getSendDate());

                    oldMsg.setMsgId(newLast.getId());
                }
            } finally {
                closeCursor(cursor);
            }
            if (oldMsg != null) {
                updateLastMsgsView(oldMsg);
            }

        }

    }

    /**
     * 获取消息发送者名称
     *
     * @param newLast
     * @return
     */
    private String getSenderName(Msg newLast) {
        String senderName = newLast.getSenderName();
        W3sOtherManager w3sOtherManager = W3sOtherManager.getInstance(getContext());
        ContactVO contactVO = w3sOtherManager.query(newLast.getSender());
        if (contactVO != null) {
            senderName = contactVO.getName();
        } else if (TextUtils.isEmpty(senderName)) {
            senderName = newLast.getSender();
        }
        return senderName;
    }

    /**
     * 去更新群聊名称
     *
     * @param chatId
     * @param multiName
     * @return boolean 返回类型
     */
    public synchronized boolean renameMultiName(long chatId, String multiName) {
        boolean isChange = false;
        Cursor cursor = null;
        try {
            cursor = super.query(null, LastMsgsDbInfo.CHAT_ID + "=?",
                    new String[]{String.valueOf(chatId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                LastMsgVO oldMsg = LastMsgVO.fromCursor(cursor);
                oldMsg.setNickName(multiName);
                isChange = true;
                updateLastMsgsView(oldMsg);
            }
        } finally {
            closeCursor(cursor);
        }
        return isChange;
    }

    /**
     * 会话置顶与取消置顶视图最新联系人的置顶属性
     *
     * @param chatId
     * @param isTop
     * @return boolean 返回类型
     */
    public synchronized boolean updateTop(long chatId, boolean isTop) {
        boolean isChange = false;
        Cursor cursor = null;
        try {
            cursor = super.query(null, LastMsgsDbInfo.CHAT_ID + "=?",
                    new String[]{String.valueOf(chatId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                LastMsgVO oldMsg = LastMsgVO.fromCursor(cursor);
                oldMsg.setTop(isTop);
                isChange = true;
                updateLastMsgsView(oldMsg);
            }
        } finally {
            closeCursor(cursor);
        }
        return isChange;
    }

    /**
     * 更新最新联系人视图
     *
     * @param oldMsg
     */
    private void updateLastMsgsView(LastMsgVO oldMsg) {
        ContentValues values = getContentValues(oldMsg);
        super.update(values, LastMsgsDbInfo.CHAT_ID + "=?",
                new String[]{String.valueOf(oldMsg.getChatId())});
        getContext().getContentResolver().notifyChange(W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);
    }

    /**
     * 删除指定的最新消息
     *
     * @param chatId
     */
    public void delete(long chatId) {
        // Passes the table URI explicitly to the inherited delete overload, then notifies the view
        // so the removed chat disappears from lists.
        super.delete(getContentUri(), LastMsgsDbInfo.CHAT_ID + " = ?", new String[]{String.valueOf(chatId)});
        getContext().getContentResolver().notifyChange(W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);
    }

    /**
     * Loader over the table only, newest message first.
     */
    public CursorLoader getCursorLoader() {
        return super.getCursorLoader(getContext(), null, null, null,
                LastMsgsDbInfo.TIME + " DESC");
    }

    /**
     * Table-qualified names are used by the join and ordering in LastMsgsViewHelper; bare names
     * serve single-table queries.
     */
    public static final class LastMsgsDbInfo implements BaseColumns {

        public final static String LASTMSGS_TIME = "LastMsgs.time";
        public final static String LASTMSGS_W3ACCOUNT = "LastMsgs.w3account";

        public final static String LASTMSGS_CHATID = "LastMsgs.chatId";
        public final static String TABLE_NAME = "LastMsgs";

        public final static String CHAT_ID = "chatId";
        public final static String W3ACCOUNT = "w3account";
        public final static String MSG_ID = "msgId";
        public final static String TIME = "time";
        public final static String UNREAD_NUM = "unreadNum";
        public final static String CONTENT = "content";
        public final static String JSON = "json";
        public final static SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
                .addColumn(CHAT_ID, Column.DataType.INTEGER)
                .addColumn(W3ACCOUNT, Column.DataType.TEXT)
                .addColumn(MSG_ID, Column.DataType.INTEGER)
                .addColumn(TIME, Column.DataType.INTEGER)
                .addColumn(UNREAD_NUM, Column.DataType.INTEGER)
                .addColumn(CONTENT, Column.DataType.TEXT)
                .addColumn(JSON, Column.DataType.TEXT);

        private LastMsgsDbInfo() {
        }
    }
}
