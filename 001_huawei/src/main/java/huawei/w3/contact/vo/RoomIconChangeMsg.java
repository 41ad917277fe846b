/*
 * Records a room jid and a time and converts to and from JSON through JsonUtils. fromCursor
 * expects the serialized text in a column named "json", the same form that toJson produces.
 */
package huawei.w3.contact.vo;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

import java.io.Serializable;

public class RoomIconChangeMsg implements Serializable {

    private static final long serialVersionUID = -235845804847218449L;

    private String jid;

    private Long time;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public static RoomIconChangeMsg fromJson(String json) {
        return JsonUtils.parseJson2Object(json, RoomIconChangeMsg.class);
    }

    /**
     * The cursor must be positioned on a row with a "json" column; unlike ContactVO.fromJson,
     * empty text is passed straight to the parser.
     */
    public static RoomIconChangeMsg fromCursor(Cursor cursor) {
        RoomIconChangeMsg chat = JsonUtils.parseJson2Object(cursor.getString(cursor.getColumnIndex("json")),
                RoomIconChangeMsg.class);
        return chat;
    }

    public String toJson() {
        return JsonUtils.parseObject2Json(this);
    }

}
