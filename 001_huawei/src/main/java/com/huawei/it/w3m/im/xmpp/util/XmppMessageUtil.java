/*
 * Builds and reads the JSON text carried in chat message bodies: emotion labels, image
 * descriptions with path, name, format, document ID and download state, and file names derived
 * from them. Readers parse with org.json and, when parsing fails, fall back to a substring scan of
 * the raw text, so malformed bodies can still yield values. Writers add or replace one key at a
 * time and return new text. Room notifications are parsed separately with fastjson into a room
 * event. There, a rename or delete action takes precedence over member changes, and member entries
 * decide the event type otherwise.
 */
package com.huawei.it.w3m.im.xmpp.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.it.w3m.im.xmpp.entity.room.RoomEvent;
import com.huawei.it.w3m.im.xmpp.entity.room.RoomEventType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppMessageUtil {
    /**
     * 构建表情消息内容
     */
    public static String buildEmotionMessageContent(String faceLabel) {
        String message;
        // Produces {"label":...}, or "{}" when the label is null. The hand-built fallback is used
        // only if org.json rejects the put.
        try {
            JSONObject json = new JSONObject();
            if (faceLabel != null) {
                json.put("label", faceLabel);
            }

            message = json.toString();
        } catch (JSONException e) {
            message = "{\"label\":\"" + faceLabel + "\"}";
        }

        return message;
    }

    /**
     * 向json格式的内容中添加键值
     */
    private static String putKeyValue2MessageContent(String oldContent, String key, String value) {
        String newContent;
        // With no existing content the object is assembled by hand, so key and value go in without
        // JSON escaping; for example, key docId and value 12 give {"docId":"12"}.
        if (oldContent == null && key != null && value != null) {
            StringBuffer buffer = new StringBuffer("{\"");
            buffer.append(key);
            buffer.append("\":\"");
            buffer.append(value);
            buffer.append("\"}");
            return buffer.toString();
        } else {
            try {
                JSONObject json = new JSONObject(oldContent);
                // A null key or value leaves the parsed content as it was, only re-serialized.
                if (key != null && value != null) {
                    json.put(key, value);
                }

                newContent = json.toString();
            } catch (JSONException e) {
                // Existing content that cannot be parsed is replaced by "{}", losing all of its
                // fields.
                if (oldContent != null) {
                    newContent = "{}";
                } else {
                    newContent = oldContent;
                }
            }
        }

        return newContent;
    }

    /**
     * 从json格式的内容中获取键的值
     */
    private static String getValueByKeyFromMessageContent(String messageContent, String key) {
        String value;
        try {
            JSONObject json = new JSONObject(messageContent);

            // A missing key yields an empty string, not null.
            if (json.has(key)) {
                value = json.getString(key);
            } else {
                value = "";
            }
        } catch (JSONException e) {
            // Text that is not valid JSON falls back to a plain substring scan.
            value = getValueByKeyFromMessageContentInErrorJson(messageContent, key);
        }

        return value;
    }

    /**
     * 从错误的json格式中获取键值,是{"key1":"value1","key2":"value2"}格式中的某一部分
     */
    private static String getValueByKeyFromMessageContentInErrorJson(String messageContent, String key) {
        String value = "";
        if (key == null) {
            return value;
        }

        // The value is the text between the first occurrence of the key and the next comma, with
        // colons and quotes stripped; for example, key docId in {"docId":"12","x":"y"} leaves
        // ":"12" and then 12.
        int index = messageContent.indexOf(key);
        // A match at position 0 is not accepted, so the key must appear after at least one leading
        // character.
        if (index > 0) {
            value = messageContent.substring(index + key.length());

            int end = value.indexOf(',');

            // A key in the last field has no following comma and yields an empty string.
            if (end > 0) {
                value = value.substring(0, end);
                value = value.replaceAll(":|\"", "");
            } else {
                value = "";
            }
        }

        return value;
    }

    /**
     * 构建图片消息内容
     * 
     * @param imagePath
     *            文件路径
     * @param platform
     *            源平台
     */
    public static String buildImageMessageContent(String imagePath, String platform, String docId) {
        // Stays "{}" if any put fails.
        String message = "{}";
        try {
            JSONObject json = new JSONObject();
            if (imagePath != null) {
                json.put("path", imagePath);

                // 获取图片名及格式
                int slashIndex1 = imagePath.lastIndexOf("/");
                int slashIndex2 = imagePath.lastIndexOf("\\");

                // Both separators are checked so that either slash style works; for example,
                // C:\pics\a.jpg gives docName a.jpg.
                int slashIndex = slashIndex1 > slashIndex2 ? slashIndex1 : slashIndex2;
                String imgName;
                if (slashIndex >= 0) {
                    imgName = imagePath.substring(slashIndex + 1);
                } else {
                    imgName = imagePath;
                }
                json.put("docName", imgName);

                // The format is set only when the name has a dot after its first character. A name
                // with more than one dot, such as a.tar.gz, splits into three parts and gets an
                // empty format.
                int dotIndex = imgName.indexOf('.');
                if (dotIndex > 0) {
                    String[] temp = imgName.split("\\.");
                    json.put("format", (temp.length == 2) ? temp[1] : "");
                }
            }

            if (platform != null) {
                json.put("srcPlatform", platform);
            }

            if (docId != null) {
                json.put("docId", docId);
            }

            message = json.toString();
        } catch (JSONException e) {

        }

        return message;
    }

    /**
     * 向图片消息中添加文档ID
     * 
     * @param messageContent
     *            消息内容
     * @param docId
     *            文档ID
     */
    public static String addDocId2ImageMessageContent(String messageContent, String docId) {
        return putKeyValue2MessageContent(messageContent, "docId", docId);
    }

    /**
     * 向图片消息中添加路径
     */
    public static String addPath2ImageMessageContent(String messageContent, String path) {
        return putKeyValue2MessageContent(messageContent, "path", path);
    }

    /**
     * Stores the state under downLoadState, the key that getStateFromImageMessageContent reads
     * back.
     */
    public static String addState2ImageMessageContent(String messageContent, String state) {
        return putKeyValue2MessageContent(messageContent, "downLoadState", state);
    }

    /**
     * 从图片消息中获取下载状态
     */
    public static String getStateFromImageMessageContent(String messageContent) {
        return getValueByKeyFromMessageContent(messageContent, "downLoadState");
    }

    /**
     * 从图片消息中获取文档ID
     */
    public static String getDocIdFromImageMessageContent(String messageContent) {
        return getValueByKeyFromMessageContent(messageContent, "docId");
    }

    /**
     * 从图片消息中获取图片本地路径
     */
    public static String getPathFromImageMessageContent(String messageContent) {
        return getValueByKeyFromMessageContent(messageContent, "path");
    }

    /**
     * 从图片消息中构建文件名
     */
    public static String buildFileNameFromImageMessageContent(String messageContent) {
        StringBuffer buffer = new StringBuffer();
        // Joins docId and an underscore, then docName, then "." plus format only when docName has
        // no dot; for example, {"docId":"7","docName":"pic","format":"png"} gives 7_pic.png.
        try {
            JSONObject json = new JSONObject(messageContent);
            if (json.has("docId")) {
                buffer.append(json.getString("docId"));
                buffer.append("_");
            }

            int dotIndex = -1;
            if (json.has("docName")) {
                String name = json.getString("docName");
                buffer.append(name);
                dotIndex = name.indexOf('.');
            }

            if (dotIndex < 0 && json.has("format")) {
                buffer.append(".");
                buffer.append(json.getString("format"));
            }
        } catch (JSONException e) {
            // The fallback restarts the buffer and always writes the underscore, and also the dot
            // when the scanned name has none, even if docId or format scan as empty.
            buffer = new StringBuffer();
            buffer.append(getValueByKeyFromMessageContentInErrorJson(messageContent, "docId"));
            buffer.append("_");

            String name = getValueByKeyFromMessageContentInErrorJson(messageContent, "docName");
            buffer.append(name);

            int dotIndex = name.indexOf('.');
            if (dotIndex < 0) {
                buffer.append(".");
                buffer.append(getValueByKeyFromMessageContentInErrorJson(messageContent, "format"));
            }
        }

        return buffer.toString();
    }

    /**
     * msgContent 格式{"path":"/storage/emulated/0/DCIM/IMAGES/jpeg_20170223_133625.jpg","docName":"jpeg_20170223_133625.jpg","format":"jpg"}
     */
    public static String updateMsgContentByKey(String msgContent, String key, String value){
        String result = msgContent;
        // Null content or an empty value returns the input unchanged.
        if(msgContent != null && !TextUtils.isEmpty(value)){
            try {
                JSONObject object = new JSONObject(msgContent);
                // Only an existing key is replaced; an absent key is not added, though the text is
                // still re-serialized.
                if(object.has(key)){
                    object.remove(key);
                    object.put(key, value);
                }
                result = object.toString();
            } catch (JSONException e) {
                // On a parse failure the original text is returned.
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String createFileName() {
        StringBuffer buffer = new StringBuffer();
        // A random UUID keeps names distinct. The extension is always .jpg, whatever the image
        // format.
        buffer.append(UUID.randomUUID().toString());
        buffer.append(".jpg");
        return buffer.toString();
    }

    public static RoomEvent parseRoomEvent(String messageId, String body, Date createTime) {
        RoomEvent result = null;

        // Expects a body like {"room":{"name":...,"action":...,"members":[...]}}; any other shape
        // returns null.
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(body);
        if (object.containsKey("room") && object.getJSONObject("room") != null) {
            com.alibaba.fastjson.JSONObject parentJson = object.getJSONObject("room");
            if (parentJson.containsKey("name") && (parentJson.containsKey("action") || parentJson.containsKey("members"))) {
                // Keys that are present but hold null are rejected too: name must be non-null, and
                // either action or members must be non-null.
                if (parentJson.getString("name") == null || (parentJson.getString("action") == null && parentJson.getJSONArray("members") == null)) {
                    return result;
                }

                RoomEvent roomEvent = new RoomEvent();
                roomEvent.setId(messageId);
                roomEvent.setSendTime(createTime);

                // roomID
                roomEvent.setRoomId(parentJson.getString("name"));

                // naturalName
                String roomName = null;
                if (parentJson.containsKey("naturalName")) {
                    roomName = parentJson.getString("naturalName");
                }
                roomEvent.setRoomName(roomName);

                // 操作者： operator
                if (parentJson.containsKey("operator")) {
                    roomEvent.setTriggerAccount(parentJson.getString("operator"));
                }

                // A modify or delete action ends parsing at once, so any members in the same body
                // are ignored.
                if (parentJson.containsKey("action")) {
                    String action = parentJson.getString("action");
                    if ("modify".equals(action)) {
                        roomEvent.setType(RoomEventType.ROOM_RENAME);
                        return roomEvent;
                    }

                    if ("delete".equals(action)) {
                        roomEvent.setType(RoomEventType.ROOM_DESTROY);
                        return roomEvent;
                    }

                }

                // 下面是成员更改操作

                if (parentJson.containsKey("members") && parentJson.getJSONArray("members") != null) {
                    result = processRoomMemberEventMessage(roomEvent, parentJson.getJSONArray("members"));
                }
            }
        }

        return result;
    }

    /**
     * 处理成员变更事件
     *
     * 返回Type: ONWER_ALTERATION, MEMBER_INVITATION, MEMBER_REMOVE 或 MEMBER_EXIT
     */
    private static RoomEvent processRoomMemberEventMessage(RoomEvent roomEvent, JSONArray item) {
        List<String> account = new ArrayList<String>();
        // Clears the type so that the loop can detect whether a qualifying entry has already set
        // it.
        roomEvent.setType(null); // 重置事件Type
        for (int i = 0; i < item.size(); i++) {
            // A malformed element throws into the empty catch and is skipped, so one bad element
            // does not stop the loop.
            try {
                com.alibaba.fastjson.JSONObject obj = item.getJSONObject(i);
                // Entries lacking a non-null username or action are skipped. Every qualifying
                // username is collected, even after the type is fixed.
                if(obj.containsKey("username") && obj.getString("username") != null
                        && obj.containsKey("action") && obj.getString("action") != null){
                    // 指定成员ID
                    account.add(obj.getString("username"));

                    // 分析Type是邀请成员还是移除成员
                    if(roomEvent.getType() != null){
                        // The type comes from the first entry whose action is add or delete; later
                        // entries only add accounts.
                        continue;
                    }

                    // admin/owner 为管理员 "action":"add" 变更管理员
                    if(obj.getString("role") != null
                            && ("owner".equals(obj.getString("role")) || "admin".equals(obj.getString("role")))
                            && "add".equals(obj.getString("action"))){
                        // An add with the role owner or admin counts as an owner change rather
                        // than an invitation.
                        roomEvent.setType(RoomEventType.ONWER_ALTERATION);
                    }else if("add".equals(obj.getString("action"))){
                        roomEvent.setType(RoomEventType.MEMBER_INVITATION);
                    }else if("delete".equals(obj.getString("action"))){
                        roomEvent.setType(RoomEventType.MEMBER_REMOVE);
                    }
                }
            } catch (Exception e) {

            }
        }

        // The accounts are stored first because the check below reads them back. A removal whose
        // only removed account equals the operator, ignoring case, becomes MEMBER_EXIT; for
        // example, operator A1 removing [a1].
        roomEvent.setAlteredUserAccounts(account);
        // 自己退群，自己踢自己
        if(RoomEventType.MEMBER_REMOVE.equals(roomEvent.getType()) && !StringUtil.isEmpty(roomEvent.getTriggerAccount())
            && roomEvent.getAlteredUserAccounts().size() == 1
            && roomEvent.getTriggerAccount().equalsIgnoreCase(roomEvent.getAlteredUserAccounts().get(0))){
            roomEvent.setType(RoomEventType.MEMBER_EXIT);
        }

        return roomEvent;
    }
}
