/*
 * Stores XmppMessage objects as rows of the XmppMsgs table through the provider's xmppMsgs URI.
 * getContentValues flattens one message into its id, sender, type value, chat type name, chat id
 * and full JSON. The lookup and delete methods filter on the id or chatId column.
 */
package huawei.w3.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.packet.messsage.XmppMessage;

public class XmppMessageHelper extends BaseDataHelper {

    public XmppMessageHelper(Context context) {

        super(context);
    }

    @Override
    protected Uri getContentUri() {

        return W3sProvider.XMPPMSGS_CONTENT_URI;
    }


    public static final class XmppMsgDbInfo implements BaseColumns {

        public static final String TABLE_NAME = "XmppMsgs";

        public static final String ID = "id";

        public static final String SENDER = "sender";

        public static final String MSGTYPE = "msgtype";

        public static final String CHATTYPE = "chattype";

        public static final String JSON = "json";

        public static final String CHAT_ID = "chatId";

        /**
         * Every column is plain TEXT with no unique key on id. The provider's REPLACE insert
         * therefore does not merge two inserts of the same message id, and each becomes its own
         * row.
         */
        public static final SQLiteTable TABLE = new SQLiteTable(
                TABLE_NAME).addColumn(ID, Column.DataType.TEXT)
                .addColumn(SENDER, Column.DataType.TEXT)
                .addColumn(MSGTYPE, Column.DataType.TEXT)
                .addColumn(JSON, Column.DataType.TEXT)
                .addColumn(CHAT_ID, Column.DataType.TEXT)
                .addColumn(CHATTYPE, Column.DataType.TEXT);

        private XmppMsgDbInfo() {

        }
    }

    private ContentValues getContentValues(XmppMessage msg) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(XmppMsgDbInfo.ID, msg.getId());
        initialValues.put(XmppMsgDbInfo.SENDER, msg.getSender());
        initialValues.put(XmppMsgDbInfo.MSGTYPE, msg.getType().getValue());
        // The chat type is saved as the enum constant's name. The message type is saved as its
        // getValue() result.
        initialValues.put(XmppMsgDbInfo.CHATTYPE, msg.getChatType().name());
        initialValues.put(XmppMsgDbInfo.JSON, msg.toJson());
        initialValues.put(XmppMsgDbInfo.CHAT_ID, msg.getChatId());
        return initialValues;
    }

    public Uri insert(XmppMessage msg) {

        return super.insert(getContentValues(msg));
    }

    public Cursor getCursorById(long chatId) {

        // chatId is passed as text, e.g. 42 becomes "42", and compared with the TEXT chatId
        // column. The caller closes the returned cursor.
        return super.query(null, XmppMsgDbInfo.CHAT_ID + " = ?", new String[]{String.valueOf(chatId)}, null);
    }

    public void deleteMsgById(String id) {
        // The delete runs only when hasMsg finds a row, and then removes every row with that id.
        // String.valueOf turns a null id into the text "null".
        if (hasMsg(id)) {
            super.delete(getContentUri(), XmppMsgDbInfo.ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    public Cursor getCursorByMsgId(String id) {

        return super.query(null, XmppMsgDbInfo.ID + " = ?", new String[]{String.valueOf(id)}, null);
    }

    public boolean hasMsg(String id) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = super.query(null, XmppMsgDbInfo.ID + " = ?", new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } finally {
            // The cursor is closed on every path. A null cursor or zero rows gives false.
            Utils.closeCursor(cursor);
        }
        return result;
    }

}
