/*
 * Holds one entry of the chat list: a chat's last message with the sender nickname, unread count,
 * time, avatar URLs and pinned flag. It is stored as JSON and rebuilt from a database cursor.
 * fromCursor parses the stored JSON, then overlays nickname, photo URLs and pinned state from
 * extra columns when the query provides them. The setContent overloads turn a message body into
 * the preview line. The unread and time getters are excluded from JSON and format values for
 * display.
 */
package huawei.w3.chat.vo;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Time;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.mjet.core.parser.json.JsonUtils;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LastMsgVO extends BaseVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Lookup tables indexed by Time.weekDay (0 = Sunday) and Time.month (0 = January). The week
     * and month entries are passed to Time.format as patterns, so they must not contain a stray
     * percent sign.
     */
    private static final String[] ENWEEK = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    private static final String[] ENMONTH = { "Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec" };
    private static final String[] CHNUM = { "日", "一", "二", "三", "四", "五", "六" };
    private String nickName;
    private long chatId;
    private long msgId;
    private String w3account;
    private Chat.ChatType chatType;
    // 默认使用字符串
    private String content;
    private long time;
    private int unreadNum;
    private List<String> photoUrl;
    private boolean isTop;

    @Override
    public boolean equals(Object vo) {
        // Two entries with the same chatId are equal whatever their other fields, so list lookups
        // such as indexOf or remove find a chat's entry by id alone. Any other type falls back to
        // Object identity, because BaseVo does not override equals.
        if (vo instanceof LastMsgVO) {
            return chatId == ((LastMsgVO) vo).chatId;
        }
        return super.equals(vo);
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getW3account() {
        return w3account;
    }

    public void setW3account(String w3account) {
        this.w3account = w3account;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public Chat.ChatType getChatType() {
        return chatType;
    }

    public void setChatType(Chat.ChatType chatType) {
        this.chatType = chatType;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    @JSONField(serialize = false)
    public String getUnreadNumStr() {
        // A PUBSUB chat with unread messages yields a single space instead of a number. Otherwise,
        // 150 gives "99+", 7 gives "7", and zero or a negative count gives an empty string.
        if (chatType == Chat.ChatType.PUBSUB && unreadNum > 0) {
            return " ";
        }
        if (unreadNum > 99) {
            return "99+";
        } else if (unreadNum > 0) {
            return Integer.toString(unreadNum);
        }
        return "";
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void updateUnreadNum(int unreadNum) {
        // Zero clears the counter; any other value, negative included, is added. So a count of 3
        // becomes 5 after updateUnreadNum(2) and then 4 after updateUnreadNum(-1).
        if (unreadNum == 0) {
            this.unreadNum = 0;
        } else {
            this.unreadNum = this.unreadNum + unreadNum;
        }
    }

    public void addUnreadNum(boolean isLastOneIsMe) {
        // Sets rather than increments: true makes the count exactly 1 and false makes it 0,
        // whatever it was before.
        if (isLastOneIsMe) {
            this.unreadNum = 1;
        } else {
            this.unreadNum = 0;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent(Context context, String content, Msg.ContentType contentType, String nickName) {
        // 去掉自己发送消息时的昵称显示
        String account = App.getInstance().getXmppUser().getName();
        if (!TextUtils.isEmpty(account) && account.equalsIgnoreCase(nickName)) {
            nickName = "";
        }

        // A non-empty name gets a separator, so nick "abc" and an image message give "abc: "
        // followed by the image label.
        if (!TextUtils.isEmpty(nickName)) {
            nickName += ": ";
        }
        Resources res = context.getResources();
        // Media types replace the body with a localized label, and both card kinds share the
        // name-card label. News and rich-news bodies are labelled by getContentTypeOfRichText. Any
        // other type shows the raw text after the prefix.
        if (contentType == Msg.ContentType.IMAGE_FROM || contentType == Msg.ContentType.IMAGE_TO
                || contentType == Msg.ContentType.PUBSUB_IMAGE_TO || contentType == Msg.ContentType.PUBSUB_IMAGE_FROM) {
            this.content = nickName + res.getString(R.string.chat_list_message_image);
        } else if (contentType == Msg.ContentType.AUDIO_FROM || contentType == Msg.ContentType.AUDIO_TO) {
            this.content = nickName + res.getString(R.string.chat_list_message_audio);
        } else if (contentType == Msg.ContentType.VCARD_FROM || contentType == Msg.ContentType.VCARD_TO) {
            this.content = nickName + res.getString(R.string.chat_list_message_name_card);
        } else if (contentType == Msg.ContentType.PUB_CARD_FROM || contentType == Msg.ContentType.PUB_CARD_TO) {
            this.content = nickName + res.getString(R.string.chat_list_message_name_card);
        } else if (contentType == Msg.ContentType.PUB_NEWS_FROM || contentType == Msg.ContentType.PUB_NEWS_TO) {
            this.content = nickName + getContentTypeOfRichText(context, content);
        } else if (contentType == Msg.ContentType.PUBSUB_FILE_FROM || contentType == Msg.ContentType.PUBSUB_FILE_TO) {
            this.content = nickName + res.getString(R.string.chat_list_message_document);
        }else if (contentType == Msg.ContentType.PUBSUB_VIDEO_FROM || contentType == Msg.ContentType.PUBSUB_VIDEO_TO) {
            this.content = nickName + res.getString(R.string.chat_list_message_video);
        }else if (contentType == Msg.ContentType.PUBSUB_AUDIO_FROM|| contentType == Msg.ContentType.PUBSUB_AUDIO_TO) {
            this.content = nickName + res.getString(R.string.chat_list_message_audio);
        }else if (contentType == Msg.ContentType.RICH_NEWS_FROM || contentType == Msg.ContentType.RICH_NEWS_TO) {
            this.content = nickName +getContentTypeOfRichText(context, content);
        } else {
            this.content = nickName + content;
        }
    }

    /**
     * Same mapping, keyed by the XMPP MessageType instead of Msg.ContentType; unlike the other
     * overload, it keeps the nickname even for the user's own messages.
     */
    public void setContent(Context context, String content, MessageType msgType, String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            nickName += ": ";
        }
        Resources res = context.getResources();
        if (msgType == MessageType.FILE_IMAGE || msgType == MessageType.NEWS_IMAGE) {
            this.content = nickName + res.getString(R.string.chat_list_message_image);
        } else if (msgType == MessageType.AUDIO_OGG) {
            this.content = nickName + res.getString(R.string.chat_list_message_audio);
        } else if (msgType == MessageType.VCARD_USER) {
            this.content = nickName + res.getString(R.string.chat_list_message_name_card);
        } else if(msgType == MessageType.VCARD_PUBSUBNODE){
            this.content = nickName+res.getString(R.string.chat_list_message_name_card);
        } else if (msgType == MessageType.NEWS_DOCUMENT) {
            this.content = nickName + res.getString(R.string.chat_list_message_document);
        } else if (msgType == MessageType.NEWS_VIDEO) {
            this.content = nickName + res.getString(R.string.chat_list_message_video);
        } else if (msgType == MessageType.NEWS_AUDIO) {
            this.content = nickName + res.getString(R.string.chat_list_message_audio);
        } else if (msgType == MessageType.NEWS_RICHTEXT) {
            this.content = nickName +getContentTypeOfRichText(context, content);
        }  else {
            this.content = nickName + content;
        }
    }

    public long getTime() {
        return time;
    }

    @JSONField(serialize = false)
    public String getTimeStr() {
        // Picks a format by distance from today in the default time zone. The same day gives
        // "HH:MM" and the six previous days of the same year give the English weekday. Other days
        // this year give month and day such as "Mar 05", and other years add ", YYYY". Example:
        // with today at yearDay 100, yearDay 95 passes 95 > 93 and shows its weekday, while
        // yearDay 93 shows month and day.
        Time date = new Time();
        date.set(time);
        Time today = new Time();
        today.setToNow();
        if (date.year == today.year) {
            if (date.yearDay == today.yearDay) {
                return date.format("%H:%M");
            } else if (date.yearDay > today.yearDay - 7) {
                return date.format(ENWEEK[date.weekDay]);
            }
            return date.format(ENMONTH[date.month] + " %d");
        }
        return date.format(ENMONTH[date.month] + " %d, %Y");
    }

    @JSONField(serialize = false)
    public String getTimeCHStr() {
        Time date = new Time();
        date.set(time);
        Time today = new Time();
        today.setToNow();
        if (date.year == today.year) {
            if (date.yearDay == today.yearDay) {
                return date.format("%H:%M");
            } else if (date.yearDay == today.yearDay - 1) {
                return "昨天";
            } else if (date.yearDay > today.yearDay - 7) {
                return date.format("星期" + CHNUM[date.weekDay]);
            }
            return date.format("%m月%d日");
        }
        return date.format("%Y年");
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<String> getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(List<String> photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * 从JSON转成LastMsg对象
     */
    protected static LastMsgVO fromJson(String vo) {
        LastMsgVO lastMsgVO = JsonUtils.parseJson2Object(vo, LastMsgVO.class);
        return lastMsgVO;
    }

    /**
     * 从数据库cursor转成LastMsg对象
     * @param cursor
     *            Cursor光标指向Json
     * @return LastMsg
     */
    public static LastMsgVO fromCursor(Cursor cursor) {
        // The json column carries the serialized object. The optional columns below override
        // parsed values only when the query selected them, since getColumnIndex returns -1 for a
        // missing column.
        String json = cursor.getString(cursor.getColumnIndex("json"));
        LastMsgVO vo = JsonUtils.parseJson2Object(json, LastMsgVO.class);
        if (cursor.getColumnIndex(ContactsDbInfo.getNickName()) >= 0) {
            String nickName = cursor.getString(cursor.getColumnIndex(ContactsDbInfo.getNickName()));
            //如果nickname字段为空，则查找ReverseNickName字段的值
            if(TextUtils.isEmpty(nickName)){
                nickName = cursor.getString(cursor.getColumnIndex(ContactsDbInfo.getReverseNickName()));
            }
            vo.setNickName(nickName);
        }
        if (cursor.getColumnIndex("photoUrl") >= 0) {
            String url = cursor.getString(cursor.getColumnIndex("photoUrl"));
            // Null or an empty-looking array ("[]", "[null]", "[\"\"]") counts as no stored
            // avatar. A SINGLE chat then gets the contact icon URL derived from its w3account, and
            // other chat types get an empty list rather than null.
            if (url == null || url.equals("[]") || url.equals("[null]") || url.equals("[\"\"]")) {
                ContactVO contact = new ContactVO();
                contact.setAccount(vo.getW3account());
                String iconUrl = contact.getIconUrl();
                List<String> photoUrls = new ArrayList<String>();
                if (vo.getChatType() == Chat.ChatType.SINGLE) {
                    photoUrls.add(iconUrl);
                }
                vo.setPhotoUrl(photoUrls);
            } else {
                vo.setPhotoUrl(JsonUtils.parseJson2List(url, String.class));
            }
        }
        if(cursor.getColumnIndex("isTop")>=0){
            // Stored as an integer: 0 means not pinned, any other value pinned.
            int i=cursor.getInt(cursor.getColumnIndex("isTop"));
            vo.setTop(i==0?false:true);
        }
        return vo;
    }

    /** 消息内容含pubsubInfo或无法解析时返回chat_list_message_news，否则返回chat_list_message_richnews */
    private String getContentTypeOfRichText(Context context, String content){
        // Returns only a label, so no part of the rich-text body reaches the preview line.
        String type;
        JSONObject contentObj;
        try {
            contentObj = new JSONObject(content);
            Boolean result = contentObj.has("pubsubInfo");

            if(result){
                type = context.getResources().getString(
                        R.string.chat_list_message_news);

            }else{
                type = context.getResources().getString(
                        R.string.chat_list_message_richnews);
            }
        } catch (JSONException e) {
            type = context.getResources().getString(
                    R.string.chat_list_message_news);
        }
        return type;
    }
}
