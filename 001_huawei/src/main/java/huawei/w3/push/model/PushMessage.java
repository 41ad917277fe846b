/*
 * Carries one push message: parseMessage fills its fields from a JSON object, and the Parcelable
 * methods copy it across a Parcel. The fields form a base group (app, title, description, the two
 * types and extras) and a notification group (package name, msgId, open type and custom content).
 * The notification group is read from JSON only when msg_id is present. On the Parcel the
 * notification group follows a 1 or 0 marker int, so writeToParcel and createFromParcel must keep
 * exactly the same order of writes and reads.
 */
package huawei.w3.push.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Parcelable {
    private String appId;
    
    private String appName;
    
    private String title;
    
    private String description;
    
    private int messageType;
    
    private int notificationType;
    
    private Map<String, String> extras;
    
    private String msgId;//通知栏消息ID
    
    private String packageName;//包名，华为通知消息打开所必须
    
    private int openType;//点击打开策略
    
    private Map<String, String> customContent;//指定具体打开方式后指定的自定义内容
    
    /**
     * These defaults are kept when the JSON omits the matching key or its value cannot be read as
     * an int: messageType 1, notificationType 0 and openType 0.
     */
    public PushMessage(){
        messageType = 1;
        notificationType = 0;
        openType = 0;
    } 
    
    
    public Map<String, String> getExtras() {
        return extras;
    }

    public String getAppId() {
        return appId;
    }
    
    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }
    
    public String getDescription() {
        return description;
    }
    
    public int getMessageType() {
        return messageType;
    }
    
    public int getNotificationType() {
        return notificationType;
    }
    
    public String getPackageName() {
        return packageName;
    }

    public String getMsgId() {
        return msgId;
    }


    public int getOpenType() {
        return openType;
    }

    public Map<String, String> getCustomContent() {
        return customContent;
    }


    /**
     * 解析消息内容
     * 
     * @param messageJson
     * @throws JSONException
     */
    public void parseMessage(JSONObject messageJson) throws JSONException {
        // A null object leaves every field unchanged. title, description and appId are required:
        // getString throws JSONException for a missing key, and that exception propagates with the
        // earlier fields already set. The optional integer keys catch their own errors and keep
        // the defaults.
        if (messageJson != null) {
            title = messageJson.getString("title");
            description = messageJson.getString("description");
            appId = messageJson.getString("appId");
            if (messageJson.has("appName")){
                appName = messageJson.getString("appName");
            }
            if (messageJson.has("messageType")) {
                try {
                    this.messageType = messageJson.getInt("messageType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (messageJson.has("notificationType")) {
                try {
                    this.notificationType = messageJson.getInt("notificationType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // Each extras entry is read as a string, and a key whose value fails getString is
            // skipped while the rest are kept. If "extras" is present but is not a JSON object,
            // getJSONObject throws out of the whole parse. A message without extras keeps a null
            // map.
            if (messageJson.has("extras")) {
                extras = new HashMap<String, String>();
                JSONObject extraJson = messageJson.getJSONObject("extras");
                Iterator<?> keys = extraJson.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        extras.put(key, extraJson.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            

            // The notification group is read only when msg_id exists, and then packageName is
            // required as well. For example, {"msg_id":"m1"} with no packageName throws and fails
            // the parse.
            if(messageJson.has("msg_id")){
                packageName = messageJson.getString("packageName");
                msgId = messageJson.getString("msg_id");
                if (messageJson.has("open_type")) {
                    try {
                        openType = messageJson.getInt("open_type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                if (messageJson.has("custom_content")) {
                    customContent = new HashMap<String, String>();
                    JSONObject extraJson = messageJson.getJSONObject("custom_content");
                    Iterator<?> keys = extraJson.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        try {
                            customContent.put(key, extraJson.getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the read order in createFromParcel, so adding or moving a field
        // needs the same change in both places.
        parcel.writeString(appId);
        parcel.writeString(appName);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeInt(messageType);
        parcel.writeInt(notificationType);
        parcel.writeMap(extras);
        // A null or empty msgId writes marker 0 and drops the whole group. An empty msg_id parsed
        // from JSON therefore comes back with null packageName, msgId and customContent and
        // openType 0.
        if(!TextUtils.isEmpty(msgId)){
            parcel.writeInt(1);
            parcel.writeString(packageName);
            parcel.writeString(msgId);
            parcel.writeInt(openType);
            parcel.writeMap(customContent);
        }else{
            parcel.writeInt(0);
        }
    }
    
    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {

        @Override
        public PushMessage createFromParcel(Parcel source) {
            PushMessage message = new PushMessage();
            message.appId = source.readString();
            message.appName = source.readString();
            message.title = source.readString();
            message.description = source.readString();
            message.messageType = source.readInt();
            message.notificationType = source.readInt();
            // A new map is allocated before reading, so extras is non-null after unparceling even
            // when it was null before writing.
            message.extras = new HashMap<String, String>();
            source.readMap(message.extras, HashMap.class.getClassLoader());
            // Reads the marker written after extras. Only 1 brings back the notification group;
            // otherwise those fields keep the constructor defaults and customContent stays null.
            int type = source.readInt();
            if(type == 1){
                message.packageName = source.readString();
                message.msgId = source.readString();
                message.openType = source.readInt();
                message.customContent = new HashMap<String, String>();
                source.readMap(message.customContent, HashMap.class.getClassLoader());
            }
            return message;
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
