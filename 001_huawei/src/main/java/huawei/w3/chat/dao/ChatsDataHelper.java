/*
 * Stores chats in the Chats table through the provider URI from getContentUri, using the query,
 * insert, update and delete calls inherited from BaseDataHelper. Writes turn a Chat into
 * ContentValues with getContentValues, and reads rebuild Chat objects with Chat.fromCursor.
 * Changes to one setting (top, notice, background URL, jid) read the row, change the object and
 * write the whole row back. getChatId maps a jid to a row id and inserts a row when none exists,
 * which removeMulitChatTop and updateJid rely on. One shared instance is built lazily by
 * getInstance.
 */
package huawei.w3.chat.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.vo.Chat;
import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatsDataHelper extends BaseDataHelper {

    /**
     * setTop refuses a new pin once getTopNum already counts this many pinned rows.
     */
    public static final int TOP_MAX_NUM = 3;

    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls get the
     * same object.
     */
    private static ChatsDataHelper INSTANCES;

    /**
     * Private so instances come only from getInstance; the application context keeps the singleton
     * from holding a shorter-lived context.
     */
    private ChatsDataHelper() {
        super(App.getAppContext());
    }

    /**
     * 创建单例
     */
    public synchronized static ChatsDataHelper getInstance() {
        if (INSTANCES == null) {
            INSTANCES = new ChatsDataHelper();
        }
        return INSTANCES;
    }

    protected Uri getContentUri() {
        return W3sProvider.CHATS_CONTENT_URI;
    }

    /**
     * The chat type is stored by enum name, so CHAT_TYPE queries such as getChatIdsByChatType must
     * compare against ChatType.name().
     */
    private ContentValues getContentValues(Chat chat) {
        ContentValues values = new ContentValues();
        values.put(ChatsDbInfo.JID, chat.getJid());
        values.put(ChatsDbInfo.CHAT_TYPE, chat.getChatType().name());
        // getTopNum counts rows whose isTop equals the string "1", which matches the 1 that a true
        // boolean becomes in this integer column.
        values.put(ChatsDbInfo.IS_TOP, chat.isTop());
        values.put(ChatsDbInfo.TOP_TIME, chat.getTopTime());
        values.put(ChatsDbInfo.JSON, chat.toJson());
        return values;
    }

    /**
     * 根据Id查找相应的会话
     *
     * @param _id
     * @return Chat 返回类型
     */
    public Chat query(long _id) {
        Chat chat = null;
        Cursor cursor = null;
        try {
            cursor = super.query(null, BaseColumns._ID + " =? ", new String[]{String.valueOf(_id)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                chat = Chat.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogTools.e(e);
                }
            }
        }
        return chat;
    }

    /**
     * Same as the id lookup but keyed by jid; if several rows shared a jid, only the first one
     * returned would be used.
     */
    public Chat query(String jid) {
        Chat chat = null;
        Cursor cursor = null;
        try {
            cursor = super.query(null, ChatsDbInfo.JID + " =? ", new String[]{jid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                chat = Chat.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogTools.e(e);
                }
            }
        }
        return chat;
    }

    /**
     * Column 0 is read as the row id, which assumes _id is the first column of the full
     * projection.
     */
    public List<Long> getChatIdsByChatType(Chat.ChatType chatType) {
        List<Long> ids = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = super.query(null, ChatsDbInfo.CHAT_TYPE + "=?", new String[]{chatType.name()}, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            Utils.closeCursor(cursor);
        }
        return ids;
    }

    /**
     * Returns an empty list, never null, when the provider gives no cursor.
     */
    public List<Chat> queryAll() {

        List<Chat> chats = new ArrayList<Chat>();
        Cursor cursor = super.query(null, null, null, null);
        if (cursor == null) {
            Utils.closeCursor(cursor);
            return chats;
        }
        try {
            while (cursor.moveToNext()) {
                Chat chat = Chat.fromCursor(cursor);
                chats.add(chat);
            }
        } finally {
            Utils.closeCursor(cursor);
        }
        return chats;
    }

    public void deleteAll() {
        // A null selection matches every row, so the whole table is emptied.
        super.delete(null, null);
    }

    /**
     * Converts every chat and hands them over in one array call to the inherited bulkInsert; an
     * empty list yields a zero-length array.
     */
    public void bulkInsert(List<Chat> Chats) {
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (Chat chat : Chats) {
            ContentValues values = getContentValues(chat);
            contentValues.add(values);
        }
        ContentValues[] valueArray = new ContentValues[contentValues.size()];
        bulkInsert(contentValues.toArray(valueArray));
    }

    /**
     * 获取置顶的数量
     *
     * @return int 返回类型
     */
    private int getTopNum() {
        int topNum = 0;
        Cursor cursor = null;
        try {
            cursor = super.query(null, ChatsDbInfo.IS_TOP + "=?",
                    new String[]{String.valueOf(1)}, null);
            if (cursor != null) {
                topNum = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogTools.e(e);
                }
            }
        }
        return topNum;
    }

    /**
     * 置顶其中一个会话
     *
     * @param _id
     * @param t true:置顶 false:取消置顶
     * @return boolean 返回类型
     */
    public synchronized boolean setTop(long _id, boolean t) {
        boolean isChange = false;
        Chat chat = query(_id);
        if (!t || getTopNum() < TOP_MAX_NUM) {
            chat.setTop(t);
            if (t) {
                chat.setTopTime(System.currentTimeMillis());
            } else {
                chat.setTopTime(0);
            }
            ContentValues values = getContentValues(chat);
            super.update(values, ChatsDbInfo._ID + "= ?",
                    new String[]{String.valueOf(_id)});
            isChange = true;
        }
        return isChange;
    }

    /**
     * 去除群聊置顶
     *
     * @param jid
     */
    public void removeMulitChatTop(String jid) {
        Chat chat = query(jid);
        if (chat != null) {
            setTop(getChatId(jid, Chat.ChatType.MULTI), false);
        }
    }

    /**
     * 设置一个会话是否消息免打扰
     *
     * @param _id
     * @param isNotice
     */
    public void setIsNotice(long _id, boolean isNotice) {

        if (_id > 0) {
            Chat chat = query(_id);
            if (chat == null) {
                return;
            }
            chat.setNotice(isNotice);
            ContentValues values = getContentValues(chat);
            super.update(values, ChatsDbInfo._ID + "= ?",
                    new String[]{String.valueOf(_id)});
        }
    }

    /**
     * 更新单聊用户的jid
     *
     * @param oldJid
     * @param newJid
     */
    public void updateJid(String oldJid, String newJid) {
        if (TextUtils.isEmpty(oldJid) || TextUtils.isEmpty(newJid)) {
            return;
        }
        Chat chat = query(oldJid);
        if (chat != null) {
            long chatId = getChatId(oldJid, Chat.ChatType.SINGLE);
            chat.setJid(newJid);
            ContentValues values = getContentValues(chat);
            super.update(values, ChatsDbInfo._ID + "= ?",
                    new String[]{String.valueOf(chatId)});
        }
    }

    /**
     * 设置会话窗口的背景图片路径.
     */
    public void setBgUrl(long _id, String bgUrl) {
        Chat chat = query(_id);
        chat.setChatBgUrl(bgUrl);
        ContentValues values = getContentValues(chat);
        super.update(values, ChatsDbInfo._ID + "= ?",
                new String[]{String.valueOf(_id)});
    }

    /**
     * Returns the _id of the first row with this jid, or -1 for an empty jid or no match.
     */
    public long chatIdExist(String jid) {
        long id = -1;
        if (!TextUtils.isEmpty(jid)) {
            Cursor cursor = null;
            try {
                cursor = super.query(null, ChatsDbInfo.JID + "=?",
                        new String[]{jid}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        LogTools.e(e);
                    }
                }
            }
        }
        return id;
    }

    /**
     * create会话或者查询当前会话id
     *
     * @param jid
     * @param chatType
     * @return 会话id
     */
    public synchronized long getChatId(String jid, Chat.ChatType chatType) {
        long id = chatIdExist(jid);
        //如果不存在create并返回id
        if (id < 0) {
            Chat chat = new Chat();
            chat.setJid(jid);
            chat.setChatType(chatType);
            ContentValues values = getContentValues(chat);
            Uri uri = super.insert(values);
            id = ContentUris.parseId(uri);
        }
        return id;
    }

    /**
     * Loader over every chat in ascending _id order, running on the loader framework rather than
     * the caller's thread.
     */
    public CursorLoader getCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, null, null,
                ChatsDbInfo._ID + " ASC");
    }


    /**
     * Column names for the Chats table; BaseColumns supplies _ID.
     */
    public static final class ChatsDbInfo implements BaseColumns {
        private ChatsDbInfo() {
        }

        public final static String TABLE_NAME = "Chats";
        public final static String JID = "jid";
        public final static String CHAT_TYPE = "chatType";
        public final static String IS_TOP = "isTop";
        public final static String TOP_TIME = "topTime";
        public final static String JSON = "json";
        /**
         * Schema built from the same constants, so the keys in getContentValues always name real
         * columns.
         */
        public final static SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
                .addColumn(JID, Column.DataType.TEXT)
                .addColumn(CHAT_TYPE, Column.DataType.TEXT)
                .addColumn(IS_TOP, Column.DataType.INTEGER)
                .addColumn(TOP_TIME, Column.DataType.INTEGER)
                .addColumn(JSON, Column.DataType.TEXT);

        /**
         * Table-qualified names for joined queries such as the latest-contacts view, where bare
         * names could clash with other tables.
         */
        public final static String CHATS_CHATTYPE = "Chats.chatType";
        public final static String CHATS_TOPTIME = "Chats.topTime";
        public final static String CHATS_ISTOP = "Chats.isTop";
    }
}
