/*
 * Parcelable model of one push message. parseMessage fills it from a JSON object, and
 * writeToParcel with the Parcel constructor copies it between components. Parsing is gated: appId,
 * then appName, then msgId must each be non-empty, or parsing stops and later fields keep their
 * earlier values. When an extras string is present, it is expanded into extrasInfoMap alongside
 * the raw text.
 */
package huawei.w3.push.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class W3PushMessage implements Parcelable {
    private String appId;
    private String appName;

    private String msgId;
    private int messageType;
    private int notificationType;

    private String title;
    private String description;

    private String extrasInfo;
    /**
     * This map is null after the no-argument and seven-argument constructors, and after a parse
     * that found no usable extras. The Parcel constructor always creates it.
     */
    private HashMap extrasInfoMap;


    public W3PushMessage() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either side alone
     * shifts every later field.
     */
    public W3PushMessage(Parcel in) {
        this.appId = in.readString();
        this.appName = in.readString();

        this.msgId = in.readString();
        this.messageType = in.readInt();
        this.notificationType = in.readInt();

        this.title = in.readString();
        this.description = in.readString();

        this.extrasInfo = in.readString();
        // readMap fills an existing map, so the map must be created first.
        extrasInfoMap = new HashMap();
        in.readMap(extrasInfoMap, HashMap.class.getClassLoader());
    }

    /**
     * extrasInfo and extrasInfoMap stay null with this constructor.
     */
    public W3PushMessage(String appId, String appName, String msgId, int messageType, int notificationType, String title, String description) {
        this.appId = appId;
        this.appName = appName;
        this.msgId = msgId;
        this.messageType = messageType;
        this.notificationType = notificationType;
        this.title = title;
        this.description = description;


    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getExtrasInfo() {
        return extrasInfo;
    }

    public HashMap getExtrasInfoMap() {
        return extrasInfoMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Parcelable requires this public static field named CREATOR. The Parcel constructor does the
     * actual reading.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public W3PushMessage createFromParcel(Parcel in) {
            return new W3PushMessage(in);
        }

        @Override
        public W3PushMessage[] newArray(int size) {
            return new W3PushMessage[size];
        }
    };

    /**
     * The write order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);

        dest.writeString(msgId);
        dest.writeInt(messageType);
        dest.writeInt(notificationType);

        dest.writeString(title);
        dest.writeString(description);

        dest.writeString(extrasInfo);
        dest.writeMap(extrasInfoMap);
    }

    /**
     * Returns normally on null input or when one of the three ids is empty, so callers must check
     * the id getters to tell a rejected message from a parsed one. For example,
     * {"appId":"a","appName":""} sets appId to "a" and appName to "", then stops with msgId
     * untouched. JSONException is thrown only when extrasInfo is present but is not JSON object
     * text.
     */
    public void parseMessage(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            appId = jsonObject.optString("appId");
            if (!TextUtils.isEmpty(appId)) {
                appName = jsonObject.optString("appName");
                if (!TextUtils.isEmpty(appName)) {
                    msgId = jsonObject.optString("msgId");
                    if (!TextUtils.isEmpty(msgId)) {
                        // optInt yields 0 when a key is missing or its value is not numeric.
                        messageType = jsonObject.optInt("messageType");
                        notificationType = jsonObject.optInt("notificationType");


                        title = jsonObject.optString("title");
                        description = jsonObject.optString("description");

                        extrasInfo = jsonObject.optString("extrasInfo"); // 可能为空，也可能是"null"
                        // "null" in any letter case is skipped like an empty string, and
                        // extrasInfoMap is then left as it was.
                        if (!TextUtils.isEmpty(extrasInfo) && !"null".equalsIgnoreCase(extrasInfo)) {
                            // Throws JSONException if the text is not an object, for example array
                            // text such as "[1]".
                            JSONObject extrasInfoJson = new JSONObject(extrasInfo);
                            extrasInfoMap = new HashMap();
                            Iterator iterator = extrasInfoJson.keys();
                            while (iterator.hasNext()) {
                                String key = String.valueOf(iterator.next());
                                // Empty keys are dropped from the map.
                                if (!TextUtils.isEmpty(key)) {
                                    // Nested objects and arrays are stored as their JSON
                                    // text and a JSON null as null, so the map can be parcelled.
                                    Object value = extrasInfoJson.get(key);
                                    if (value instanceof JSONObject || value instanceof JSONArray) {
                                        value = value.toString();
                                    } else if (value == JSONObject.NULL) {
                                        value = null;
                                    }
                                    extrasInfoMap.put(key, value);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public String toString() {
        // extrasInfoMap is not included; only the raw extras text is.
        return "W3PushMessage{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +

                ", msgId='" + msgId + '\'' +
                ", messageType=" + messageType +
                ", notificationType=" + notificationType +

                ", title='" + title + '\'' +
                ", description='" + description + '\'' +

                ", extrasInfo='" + extrasInfo + '\'' +
                '}';
    }
}
