package huawei.w3.contact.vo;

import huawei.w3.chat.vo.Chat;

/**
 * A chat notification to show: who it is from (name and JID), the text, the local chat it
 * belongs to, and the chat's type.
 */
public class W3SPushMessage {

    private String name;
    private String content;
    private String jid;
    private long chatid;
    private Chat.ChatType type;

    public W3SPushMessage() {
    }

    public W3SPushMessage(String name, String content, String jid, long chatid) {
        this.name = name;
        this.content = content;
        this.jid = jid;
        this.chatid = chatid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public long getChatid() {
        return chatid;
    }

    public void setChatid(long chatid) {
        this.chatid = chatid;
    }

    public Chat.ChatType getType() {
        return type;
    }

    public void setType(Chat.ChatType type) {
        this.type = type;
    }

    /** True for a group chat message. */
    public boolean isGroup() {
        return type == Chat.ChatType.MULTI;
    }
}
