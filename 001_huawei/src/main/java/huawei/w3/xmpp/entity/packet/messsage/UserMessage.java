/*
 * One-to-one chat message with no fields of its own beyond XmppMessage.
 */
package huawei.w3.xmpp.entity.packet.messsage;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

public class UserMessage extends XmppMessage {

	private static final long serialVersionUID = -6072343564535611982L;

	public UserMessage() {
	}

	public UserMessage(String xml) {
		super(xml);
	}

	/**
	 * Rebuilds a message from the JSON text in the current row's "json" column, as RoomMessage
	 * does.
	 */
	public static UserMessage fromCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		UserMessage msg = JsonUtils.parseJson2Object(json, UserMessage.class);
		return msg;
	}

}
