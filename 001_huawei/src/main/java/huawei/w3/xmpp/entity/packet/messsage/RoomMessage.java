/*
 * Group chat message that adds the room's JID, name and a breakpoint string to XmppMessage. Stored
 * rows are read back by parsing the cursor's "json" column with JsonUtils, and equality rests on
 * the inherited id alone.
 */
package huawei.w3.xmpp.entity.packet.messsage;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

public class RoomMessage extends XmppMessage implements Cloneable {

	private static final long serialVersionUID = -6072343564535611982L;

	private String roomJid;
	private String roomName;
	private String breakPoint;

	public String getBreakPoint() {
		return breakPoint;
	}

	public void setBreakPoint(String breakPoint) {
		this.breakPoint = breakPoint;
	}

	public RoomMessage() {
	}

	public RoomMessage(String xml) {
		super(xml);
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	/**
	 * The cursor must already sit on a row that has a "json" column; the whole message, room
	 * fields included, comes from that JSON text.
	 */
	public static RoomMessage fromCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		RoomMessage msg = JsonUtils.parseJson2Object(json, RoomMessage.class);
		return msg;
	}

    @Override
    public RoomMessage clone() throws CloneNotSupportedException {
        return (RoomMessage) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Two RoomMessages are equal when their getId() values compare equal with ==, whatever
        // their room fields; anything that is not a RoomMessage, null included, gives false.
        if (obj instanceof RoomMessage && getId() == ((RoomMessage) obj).getId()) {
            return true;
        }
        return false;
    }
}
