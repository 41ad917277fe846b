/*
 * Reads the latest-contacts view behind LASTMSGS_VIEW_CONTENT_URI. LastMsgsViewInfo describes it
 * as LastMsgs left-joined to Chats on chat id and to Contacts on w3account. Every loader uses the
 * same projection and differs only in filter, order and row cap.
 */
package huawei.w3.chat.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import huawei.w3.chat.dao.ChatsDataHelper.ChatsDbInfo;
import huawei.w3.chat.dao.LastMsgsDataHelper.LastMsgsDbInfo;
import huawei.w3.contact.manager.table.ContactsDbInfo;

public class LastMsgsViewHelper extends BaseDataHelper {

    private static final String ORDER_TIME = LastMsgsDbInfo.LASTMSGS_TIME + " DESC";
    /**
     * LIMIT 50 rides inside the sort string so the provider's ORDER BY also caps the rows: pinned
     * first, then newest.
     */
    private static final String ORDER = ChatsDbInfo.CHATS_ISTOP + " DESC, " + ORDER_TIME
            + " LIMIT 50";
    /**
     * Split on commas into the column array, so every entry, including what getNameSpelling
     * returns, must be one comma-free expression.
     */
    private static final String PROJECTION = "LastMsgs.*, nickName, nickName_en, Contacts.photoUrl, "
            + ContactsDbInfo.getNameSpelling() + ", " + ChatsDbInfo.CHATS_ISTOP;

    /**
     * Excludes PUBSUB chats by their Chats.chatType and matches the name spelling as a substring.
     */
    private static final String SELECTION_CONTACT = ChatsDbInfo.CHATS_CHATTYPE
            + " != 'PUBSUB'" + " AND "
            + ContactsDbInfo.getNameSpelling() + " LIKE ?";

    public LastMsgsViewHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return W3sProvider.LASTMSGS_VIEW_CONTENT_URI;
    }

    /**
     * 按名称搜索不包含系统号的最新联系人，按时间倒序
     *
     * @param searchKey
     * @return CursorLoader 返回类型
     */
    public CursorLoader getSendToCursorLoader(String searchKey) {
        return getCursorLoader(getContext(), PROJECTION.split(","),
                SELECTION_CONTACT, new String[]{"%" + searchKey + "%"},
                ORDER_TIME);
    }

    /**
     * 查询名称
     *
     * @param constraint
     * @return Cursor 返回类型
     */
    public Cursor queryName(CharSequence constraint) {
        // Trims the key and returns a live cursor that the caller must close.
        String searchKey = constraint.toString().trim();
        Cursor cursor = super.query(PROJECTION.split(","),
                ContactsDbInfo.getNameSpelling() + " LIKE ?",
                new String[]{"%" + searchKey + "%"}, ORDER_TIME);
        return cursor;
    }

    /**
     * 最新联系人的搜索框帐号条件查询.
     *
     * @param searchKey
     * @return
     */
    public CursorLoader getSearchCursorLoader(String searchKey) {
        // Unlike the send-to search, this keeps PUBSUB chats and puts pinned rows first, capped at
        // 50.
        String selection = ContactsDbInfo.getNameSpelling() + " like ?";

        return getCursorLoader(getContext(), PROJECTION.split(","),
                selection, new String[]{"%" + searchKey + "%"},
                ChatsDbInfo.CHATS_ISTOP + " DESC, " + LastMsgsDbInfo.LASTMSGS_TIME + " DESC LIMIT 50");
    }

    /**
     * 最新联系人CursorLoader，不包含系统号，取最新50条
     *
     * @return CursorLoader 返回类型
     */
    public CursorLoader getCursorLoader() {
        // PUBSUB chats are dropped by matching that text inside LastMsgs.json rather than by the
        // Chats column.
        String selection = "LastMsgs.json not like ?";
        String systemNumber = "\"chatType\":\"PUBSUB\"";

        return getCursorLoader(getContext(), PROJECTION.split(","),
                selection, new String[]{"%" + systemNumber + "%"}, ORDER);
    }

    /**
     * 取包含系统号的所有最新联系人
     *
     * @return CursorLoader 返回类型
     */
    public CursorLoader getAllCursorLoader() {
        // No selection, so PUBSUB chats stay in, sorted and capped as ORDER sets.
        return getCursorLoader(getContext(), PROJECTION.split(","),
                null, null, ORDER);
    }

    public static final class LastMsgsViewInfo implements BaseColumns {
        /**
         * Join clause for the view; left joins keep summary rows that lack a matching chat or
         * contact.
         */
        public final static String MULTI_TABLE = LastMsgsDbInfo.TABLE_NAME + " left join "
                + ChatsDbInfo.TABLE_NAME + " on " + LastMsgsDbInfo.LASTMSGS_CHATID + "="
                + ChatsDbInfo.TABLE_NAME + "._id left join Contacts on "
                + LastMsgsDbInfo.LASTMSGS_W3ACCOUNT + "=Contacts.w3account";

        private LastMsgsViewInfo() {
        }
    }
}
