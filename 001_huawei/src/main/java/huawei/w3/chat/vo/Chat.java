/*
 * Holds the per-conversation settings of a chat: its jid, chat type, pinned flag, reminder switch,
 * background image URL and a pin time. Instances go to JSON through the inherited toJson. They
 * come back through fromJson, or through fromCursor, which reads the same JSON from a database
 * row's json column.
 */
package huawei.w3.chat.vo;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

public class Chat extends BaseVo {
    public enum ChatType {
        SINGLE, MULTI, PUBSUB
    }

    /**
     * Reminders start enabled, so a new Chat notifies until setNotice(false) is called.
     */
    public Chat() {
        isNotice = true;
    }

    private String jid;
    private ChatType chatType;
    // 是否置顶
    private boolean isTop;
    // 是否开启提醒
    private boolean isNotice;
    //背景图的url
    private String chatBgUrl;
    /**
     * Declared transient, unlike the other fields, so a serializer that honours that modifier
     * leaves it out, and an object rebuilt from that JSON holds 0.
     */
    private transient long topTime;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public void setNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    public String getChatBgUrl() {
        return chatBgUrl;
    }

    public void setChatBgUrl(String chatBgUrl) {
        this.chatBgUrl = chatBgUrl;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    /**
     * 从JSON转成Chat对象
     */
    public static Chat fromJson(String vo) {
        return JsonUtils.parseJson2Object(vo, Chat.class);
    }

    /**
     * 从数据库cursor转成Chat对象
     * @param cursor
     *            Cursor光标指向Json
     * @return Chat
     */
    public static Chat fromCursor(Cursor cursor) {
        // Only the json column is read; any other column in the row is ignored.
        String json = cursor.getString(cursor.getColumnIndex("json"));
        Chat vo = JsonUtils.parseJson2Object(json, Chat.class);
        return vo;
    }

}
