/*
 * Builds, reads and edits the small JSON bodies carried in chat messages, mainly emotion labels
 * and image descriptors (path, docName, format, srcPlatform, docId, downLoadState). It also parses
 * room notification JSON into RoomEvent objects. Image and emotion content go through org.json;
 * when a body will not parse, the readers fall back to a plain text scan for the key instead of
 * failing. Room events use fastjson: parseRoomEvent checks the room object, handles rename and
 * destroy actions itself, and hands member lists to processRoomMemberEventMessage.
 */
package huawei.w3.xmpp.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.entity.room.RoomEventType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppMessageUtil {
	/**
	 * A null value yields "{}". The catch path builds the JSON by string concatenation without
	 * escaping the value.
	 */
	public static String buildEmotionMessageContent(String value) {

		String jsonStr = null;

		try {
			JSONObject obj = new JSONObject();

			if (null != value) {
				obj.put("label", value);
			}

			jsonStr = obj.toString();

		} catch (JSONException e) {
			jsonStr = "{\"label\":\"" + value + "\"}";
		}

		return jsonStr;
	}

	/**
	 * With no existing body and both key and value given, writes the pair by concatenation: key
	 * docId with value d1 gives {"docId":"d1"}. Quotes inside the value are not escaped.
	 */
	private static String putKeyValue2MessageContent(String mssageJson,
			String key, String value) {
		if (null == mssageJson && null != key && null != value) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("{");
			stringBuffer.append("\"");
			stringBuffer.append(key);
			stringBuffer.append("\":");
			stringBuffer.append("\"");
			stringBuffer.append(value);
			stringBuffer.append("\"}");

			mssageJson = stringBuffer.toString();
			return mssageJson;
		}

		String jsonStr = null;

		// Otherwise the body is parsed and the pair is added or overwritten. A null key or value
		// returns the body re-serialized but unchanged, and a body that fails to parse is replaced
		// by "{}", losing its content.
		try {
			JSONObject obj = new JSONObject(mssageJson);

			if (null != key && null != value) {
				obj.put(key, value);
			}

			jsonStr = obj.toString();

		} catch (JSONException e) {
			// 解析失败，重新构建json字符串
			if (null != mssageJson) {
				jsonStr = "{}";
			}
		}
		return jsonStr;
	}

	/**
	 * Returns "" when the JSON parses but lacks the key, so callers see "" rather than null for a
	 * missing field; only malformed bodies reach the text scan.
	 */
	private static String getValueByKeyFromMessageContent(String mssageJson,
			String key) {

		String value = null;

		try {
			JSONObject obj = new JSONObject(mssageJson);

			value = "";

			if (obj.has(key)) {
				value = obj.getString(key);
			}
		} catch (JSONException e) {
			// 解析失败，并且不是一个标准的json,试着取出想要的内容
			value = getValueByKeyFromMessageContentInErrorJson(mssageJson, key);
		}

		return value;
	}

	private static String getValueByKeyFromMessageContentInErrorJson(
			String mssageJson, String key) {
		String value = "";
		if (null == key) {
			return value;
		}

		// Finds the first occurrence of key anywhere in the text and takes everything up to the
		// next comma, stripping colons and quotes. For {"docId":"d1","x":1} and key docId, the
		// slice is ":"d1" and the result is d1.
		int keyAtIndex = mssageJson.indexOf(key);

		// A key that is absent, sits at index 0, or is the last field with no comma after it gives
		// "". Colons inside the value are removed as well.
		if (keyAtIndex > 0) {
			String tempString = mssageJson
					.substring(keyAtIndex + key.length());
			int commaIndex = tempString.indexOf(',');

			if (commaIndex > 0) {
				value = tempString.substring(0, commaIndex).replaceAll(":|\"",
						"");
			}
		}
		return value;
	}

	/**
	 * 构建图片消息体内容，{"path": "/storage/emulated/0/dcim/camera/deb.jpg",
	 * "srcPlatform": "IPhone", "docName": "deb", "docId": "doc1", "format":
	 * "jpg" }
	 */
	public static String buildImageMessageContent(String path, String platFrom,
			String docId) {

		String jsonStr = "{}";

		try {
			JSONObject obj = new JSONObject();

			if (null != path) {
				obj.put("path", path);

				// The file name is the text after whichever separator, / or \, comes last:
				// /a/b/deb.jpg gives docName deb.jpg, extension included.
				int pathAtIndex = path.lastIndexOf("/");
				int fodlerAtIndex = path.lastIndexOf("\\");

				int atIndex = pathAtIndex > fodlerAtIndex ? pathAtIndex
						: fodlerAtIndex;

				String docName = null;

				if (atIndex >= 0) {
					docName = path.substring(atIndex + 1);
				} else {
					docName = path;
				}

				obj.put("docName", docName);

				// format is set only when the name has a dot not at the start and splits into
				// exactly two parts. deb.jpg gives jpg, a.b.jpg gives "", and .jpg adds no format
				// key.
				int index = docName.indexOf('.');
				if (index > 0) {
					String[] nameInfo = docName.split("\\.");
					String format = nameInfo.length == 2 ? nameInfo[1] : "";
					obj.put("format", format);
				}
			}

			if (null != platFrom) {
				obj.put("srcPlatform", platFrom);
			}

			if (null != docId) {
				obj.put("docId", docId);
			}

			// If building fails, the initial "{}" is returned instead.
			jsonStr = obj.toString();

		} catch (JSONException e) {

		}

		return jsonStr;
	}

	/**
	 * 向图片消息体里添加docId属性
	 */
	public static String addDocId2ImageMessageContent(String mssageJson,
			String docId) {
		return putKeyValue2MessageContent(mssageJson, "docId", docId);
	}

	/**
	 * 向图片消息体里添加文件路径
	 */
	public static String addPath2ImageMessageContent(String mssageJson,
			String path) {
		return putKeyValue2MessageContent(mssageJson, "path", path);
	}

	/**
	 * 向图片消息体里添加下载状态
	 */
	public static String addState2ImageMessageContent(String mssageJson,
			String state) {
		// downLoadState is the same key that getStateFromImageMessageContent reads back.
		return putKeyValue2MessageContent(mssageJson, "downLoadState", state);
	}

	/**
	 * 从图片消息体里获取下载状态
	 */
	public static String getStateFromImageMessageContent(String mssageJson) {
		return getValueByKeyFromMessageContent(mssageJson, "downLoadState");
	}

	/**
	 * 从图片消息体里获取docId
	 */
	public static String getDocIdFromImageMessageContent(String mssageJson) {
		return getValueByKeyFromMessageContent(mssageJson, "docId");
	}

	/**
	 * 从图片消息体里获取文件获取路径
	 */
	public static String getPathFromImageMessageContent(String mssageJson) {

		return getValueByKeyFromMessageContent(mssageJson, "path");
	}

	/**
	 * 从图片消息体构建文件名
	 */
	public static String buildFileNameFromImageMessageContent(String mssageJson) {

		StringBuffer sbBuffer = new StringBuffer();

		try {
			JSONObject obj = new JSONObject(mssageJson);

			// Builds docId_docName and appends .format only when docName has no dot.
			// {"docId":"doc1","docName":"deb","format":"jpg"} gives doc1_deb.jpg; a missing docId
			// drops the doc1_ prefix.
			if (obj.has("docId")) {
				sbBuffer.append(obj.getString("docId"));
				sbBuffer.append("_");
			}

			int dotIndex = -1;
			String docName = null;
			if (obj.has("docName")) {
				docName = obj.getString("docName");
				sbBuffer.append(docName);
				dotIndex = docName.indexOf('.');
			}

			if (dotIndex < 0 && obj.has("format")) {
				sbBuffer.append(".");
				sbBuffer.append(obj.getString("format"));
			}
		} catch (JSONException e) {
			// For a malformed body the text scan is used instead. Here the underscore, and the dot
			// when docName has none, are added even if the scanned values are empty.
			sbBuffer = new StringBuffer();
			sbBuffer.append(getValueByKeyFromMessageContentInErrorJson(
					mssageJson, "docId"));
			sbBuffer.append("_");
			String docName = getValueByKeyFromMessageContentInErrorJson(
					mssageJson, "docName");
			sbBuffer.append(docName);
			if (docName.indexOf('.') < 0) {
				sbBuffer.append(".");
				sbBuffer.append(getValueByKeyFromMessageContentInErrorJson(
						mssageJson, "format"));
			}
		}

		return sbBuffer.toString();
	}
	public static String updateMsgContentByKey(String msgContent,String key,String value){
		String storeMessage = msgContent;
		// Returns msgContent unchanged when it is null or when value is null or empty. Otherwise
		// only a key already present is overwritten; an absent key is not added. A body that fails
		// to parse is returned as given.
		if(msgContent!=null&&!TextUtils.isEmpty(value)){
			try{
				JSONObject jsonObject = new JSONObject(msgContent);
				if(jsonObject.has(key)){
					jsonObject.remove(key);
					jsonObject.put(key, value);
				}
				storeMessage = jsonObject.toString();
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return storeMessage;
		
	}
	/**
	 * 创建随机的文件名称
	 */
	public static String createFileName(){

		// A random 36-character UUID string plus .jpg, so the name is 40 characters long.
		StringBuffer sbBuffer = new StringBuffer();

		sbBuffer.append(UUID.randomUUID().toString());
		sbBuffer.append(".jpg");
		return sbBuffer.toString();
	}
	/**
	 * Returns null when the body has no non-null room object, when room lacks a non-null name, or
	 * when it has neither a non-null action nor a non-null members array.
	 */
	public static RoomEvent parseRoomEvent(String id, String msgContent, Date sendTime) {
		RoomEvent event = null;
    	com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msgContent);
        if (jsonObject.containsKey("room")
                && (!(jsonObject.getJSONObject("room") == null))) {
        	com.alibaba.fastjson.JSONObject roomJsonObject = jsonObject
                    .getJSONObject("room");
            if (!roomJsonObject.containsKey("name")
                    || (!(roomJsonObject.containsKey("action") || roomJsonObject
                            .containsKey("members")))
                    || (!(roomJsonObject.getString("name") != null && (roomJsonObject
                            .getString("action") != null || roomJsonObject
                            .getJSONArray("members") != null)))) {
                return event;
            }
            // 构建event
            event = new RoomEvent();
            event.setId(id);
            event.setSendTime(sendTime);
            event.setRoomJid(XmppUtil.format2RoomJid(roomJsonObject.getString("name")));
            // roomName is null without naturalName, and triggerAccount below is set only when
            // operator is present.
            event.setRoomName(roomJsonObject.containsKey("naturalName") ? roomJsonObject
                    .getString("naturalName") : null);

            if (roomJsonObject.containsKey("operator")) {
                event.setTriggerAccount(roomJsonObject.getString("operator"));
            }

            // 群组重命名消息
            if (roomJsonObject.containsKey("action")) {
                String action = roomJsonObject.getString("action");
                // 群组名称被修改，且不是默认的群组名称
                if ("modify".equals(action)
                        && !XmppUtil.isDefaultRoomName(
                        event.getRoomJid(), event.getRoomName())) {
                    event.setType(RoomEventType.ROOM_RENAME);
                    return event;
                } else if ("delete".equals(action)) {
                    // 群组被销毁
                    event.setType(RoomEventType.ROOM_DESTROY);
                    return event;
                }
            }
            // Members are examined only when no action has returned an event; a body recognised by
            // neither path yields null.
            if (roomJsonObject.containsKey("members")
                    && roomJsonObject.getJSONArray("members") != null) {
                return processRoomMemberEventMessage(event,
                        roomJsonObject.getJSONArray("members"));
            }
            // 无法识别的群组事件
            return null;
        } else {
            return event;
        }
	}
	
	/**
	 * Collects the username of every member entry that has both username and action. The event
	 * type comes from the first such entry that maps to a type: owner or admin with add gives
	 * ONWER_ALTERATION, any other add gives MEMBER_INVITATION, and delete gives MEMBER_REMOVE.
	 */
	private static RoomEvent processRoomMemberEventMessage(RoomEvent event,
            JSONArray jsonArray) {
        List<String> alteredUserAccounts = new ArrayList<String>();
        // Cleared so the first qualifying member decides the type. An action other than add or
        // delete leaves it null for the next entry, so the event may come back with no type.
        event.setType(null);
        for (int i = 0; i < jsonArray.size(); i++) {
            try {
            	com.alibaba.fastjson.JSONObject memberObject = jsonArray.getJSONObject(i);
                if (memberObject.containsKey("username")
                        && memberObject.getString("username") != null
                        && memberObject.containsKey("action")
                        && memberObject.getString("action") != null) {
                    alteredUserAccounts.add(memberObject.getString("username"));
                    if (event.getType() == null) {
                        if (memberObject.getString("role") != null
                                && ("owner".equals(memberObject.getString("role")) || "admin"
                                        .equals(memberObject.getString("role")))
                                && "add".equals(memberObject.getString("action"))) {
                            event.setType(RoomEventType.ONWER_ALTERATION);
                        } else if ("add".equals(memberObject.getString("action"))) {
                            event.setType(RoomEventType.MEMBER_INVITATION);
                        } else if ("delete".equals(memberObject.getString("action"))) {
                            event.setType(RoomEventType.MEMBER_REMOVE);
                        }
                    }
                }
            } catch (Exception e) {
                // An entry that throws while being read is skipped rather than aborting the whole
                // list.
                continue;
            }
        }
        event.setAlteredUserAccounts(alteredUserAccounts);

        // 自己删除自己视为主动退出
        if (event.getType() != null && RoomEventType.MEMBER_REMOVE.equals(event.getType())
                && !StringUtil.isEmpty(event.getTriggerAccount())
                && event.getAlteredUserAccounts().size() == 1) {
            if (event.getTriggerAccount().equalsIgnoreCase(
                    event.getAlteredUserAccounts().get(0))) {
                event.setType(RoomEventType.MEMBER_EXIT);
            }
        }
        return event;
    }
}
