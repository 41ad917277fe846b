package huawei.w3.chat.vo;

import android.database.Cursor;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.mjet.core.parser.json.JsonUtils;

import java.io.Serializable;

/**
 * One chat message as shown and stored: the whole object is kept as JSON in the "json" column of
 * the Msgs table, beside the columns used for queries.
 */
public class Msg extends BaseVo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Kind and direction of a message: "_TO" ones are sent by the user, "_FROM" ones received.
     * NOTICE is a system line in a group chat.
     */
    public enum ContentType {
        TEXT_FROM, TEXT_TO, AUDIO_FROM, AUDIO_TO, IMAGE_FROM, IMAGE_TO, VCARD_FROM, VCARD_TO,
        PUB_CARD_FROM, PUB_CARD_TO, PUB_NEWS_FROM, PUB_NEWS_TO, RICH_NEWS_FROM, RICH_NEWS_TO,
        PUBSUB_IMAGE_FROM, PUBSUB_IMAGE_TO, PUBSUB_FILE_FROM, PUBSUB_FILE_TO, PUBSUB_VIDEO_FROM,
        PUBSUB_VIDEO_TO, PUBSUB_AUDIO_FROM, PUBSUB_AUDIO_TO, NOTICE
    }

    /** Sending state of an outgoing message; received ones are SUCCEED. */
    public enum SendState {
        SENDING, SUCCEED, FAIL
    }

    /** Whether a received message (e.g. a voice message) has been read. */
    public enum ReadState {
        UNREAD, READED
    }

    /** What observers of a message change should do with it. */
    public enum HandlerMsgType {
        SEND_MSG, RECEIVE_MSG, UPDATE_MSG, UPDATE_IAMGE_MSG, DELETE_MSG, RESEND_MSG
    }

    /** Download state of the picture of an image message. */
    public enum ImageMsgDownState {
        DOWNLOAD_ING, DOWNLOAD_SUCCESS, DOWNLOAD_FAILED
    }

    private long id;
    private String xmppMsgId;
    private long chatId;
    private Chat.ChatType chatType;
    private String sender;
    private String senderName;
    private String receiver;
    private String content;
    private String summary;
    private ContentType contentType;
    private SendState sendState;
    private ReadState readState;
    private long sendDate;
    private String source;
    private String fid;
    private String breakPoint;
    private String softDelete = "0";
    private transient HandlerMsgType handlerMsgType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getXmppMsgId() {
        return xmppMsgId;
    }

    public void setXmppMsgId(String xmppMsgId) {
        this.xmppMsgId = xmppMsgId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public Chat.ChatType getChatType() {
        return chatType;
    }

    public void setChatType(Chat.ChatType chatType) {
        this.chatType = chatType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Text shown for the message in the chat list; the content when none was set. */
    public String getSummary() {
        return summary == null ? content : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public SendState getSendState() {
        return sendState;
    }

    public void setSendState(SendState sendState) {
        this.sendState = sendState;
    }

    public ReadState getReadState() {
        return readState;
    }

    public void setReadState(ReadState readState) {
        this.readState = readState;
    }

    /** Send time in milliseconds. */
    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    /** Client resource the sender used (e.g. a phone or PC). */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Document id of an attached file or picture in the document store. */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /** "1" on a received message after which older history still has to be fetched. */
    public String getBreakPoint() {
        return breakPoint;
    }

    public void setBreakPoint(String breakPoint) {
        this.breakPoint = breakPoint;
    }

    /** "1" once the user deleted the message locally, "0" otherwise. */
    public String getSoftDelete() {
        return softDelete;
    }

    public void setSoftDelete(String softDelete) {
        this.softDelete = softDelete;
    }

    @JSONField(serialize = false, deserialize = false)
    public HandlerMsgType getHandlerMsgType() {
        return handlerMsgType;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setHandlerMsgType(HandlerMsgType handlerMsgType) {
        this.handlerMsgType = handlerMsgType;
    }

    @Override
    public Msg clone() throws CloneNotSupportedException {
        return (Msg) super.clone();
    }

    /**
     * 从JSON转成Msg对象
     */
    public static Msg fromJson(String vo) {
        return JsonUtils.parseJson2Object(vo, Msg.class);
    }

    /**
     * 从数据库cursor转成Msg对象
     * @param cursor
     *            Cursor光标指向Json
     * @return Msg
     */
    public static Msg fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        return fromJson(json);
    }

    /** Copies of one stored row are equal: lists and maps hold copies read at different times. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Msg && ((Msg) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
