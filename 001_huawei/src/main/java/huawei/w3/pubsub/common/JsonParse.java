/*
 * Turns JSON text from the server into model objects: a bottom menu list with nested sub-menus,
 * and chat messages merged into a list the caller supplies. jsonParseForChatList accepts either
 * one message or an envelope whose "messages" array is passed to parser one element at a time. For
 * each message, parser builds a PublicNoMsg, removes an earlier entry with the same message id,
 * and then prepends or appends the new one according to functionName. The caller's list is changed
 * in place and also returned. JSON errors are logged or printed rather than thrown.
 */
package huawei.w3.pubsub.common;

import android.annotation.SuppressLint;
import android.util.Log;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.pubsub.vo.BottomMenuBarEntity;
import huawei.w3.pubsub.vo.PublicNoMsg;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {
	private static final String TAG = JsonParse.class.getSimpleName();
	
	/**
	 * Returns an empty list for null, for blank text or for the literal text "null". Items are
	 * added one at a time, so if a later item fails to parse, the items before it are still
	 * returned. Names are trimmed, but order and cmd are kept exactly as given.
	 */
	public static List<BottomMenuBarEntity> jsonParseForBottomMenu(String menuJson){
		Log.i(TAG+" #menuData# ", "#menuData# "+menuJson);
		List<BottomMenuBarEntity> menuEntityList = new ArrayList<BottomMenuBarEntity>();
		if (menuJson != null) {
			try {
				if (menuJson.trim().equals("null") || menuJson.trim().length()<=0) {
					return menuEntityList;
				}
				JSONArray jsonArray = new JSONArray(menuJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					BottomMenuBarEntity menuEntity = new BottomMenuBarEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (jsonObject.has("order")) {
						menuEntity.setOrder(jsonObject.getString("order"));
					}
					if (jsonObject.has("name")) {
						menuEntity.setName(jsonObject.getString("name").trim());
					}
					if (jsonObject.has("cmd")) {
						menuEntity.setCommond(jsonObject.getString("cmd"));
					}
					// "children" must be an array. Any other value throws, which ends parsing at
					// this item, and this item is not added.
					if(jsonObject.has("children")){
						List<BottomMenuBarEntity.SubMenu> subMenuList = new ArrayList<BottomMenuBarEntity.SubMenu>();
						JSONArray subArray = jsonObject.getJSONArray("children");
						for (int j = 0; j < subArray.length(); j++) {
							BottomMenuBarEntity.SubMenu subMenu = menuEntity.new SubMenu();
							JSONObject subMenuObj = subArray.getJSONObject(j);
							if (subMenuObj.has("name")) {
								String name = subMenuObj.getString("name").trim();
								subMenu.setName(name);
							}
							if (subMenuObj.has("cmd")) {
								subMenu.setCommond(subMenuObj.getString("cmd"));
							}
							subMenuList.add(subMenu);
						}
						menuEntity.setSubMenuList(subMenuList);
					}
					menuEntityList.add(menuEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return menuEntityList;
	}
	
	/**
	 * msgEntityList must be non-null and mutable, because parser reads it, removes from it and
	 * adds to it directly.
	 */
	public static List<PublicNoMsg> jsonParseForChatList(String functionName, List<PublicNoMsg> msgEntityList, String json){
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String messagesType = null;
				if (jsonObj.has("messagesType")) {
					messagesType = jsonObj.getString("messagesType");
				}
				if(jsonObj.has("messages")){
					JSONArray jsonArray = jsonObj.getJSONArray("messages");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject)jsonArray.get(i);
						// Copies an envelope-level "history" type into every message so that
						// parser reads it from the message itself. Because of the trim, " history
						// " also counts.
						if (messagesType != null && "history".equals(messagesType.trim())) {
							obj.put("messagesType", "history");
						}
						msgEntityList = parser(functionName, msgEntityList, obj.toString());
					}
				}else{
					// A body without "messages" is treated as a single message.
					msgEntityList = parser(functionName, msgEntityList, jsonObj.toString());	
				}
			} catch (JSONException e) {
				// On bad JSON, the list is returned holding whatever messages were merged before
				// the failure.
				LogTools.e(TAG, "#"+json+"# cannot be converted to JSONObject: "+e.getMessage());
			}
		}
		return msgEntityList;
	}
	
	@SuppressLint("SimpleDateFormat")
	private static List<PublicNoMsg> parser(String functionName, List<PublicNoMsg> msgEntityList, String json){
		String suffixName = "";
		try {
			PublicNoMsg entity = new PublicNoMsg();
			List<PublicNoMsg.News> newsList = new ArrayList<PublicNoMsg.News>();
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has("Format")) {
				suffixName = jsonObj.getString("Format");
				entity.setSuffixName(suffixName);
			}
			if (jsonObj.has("Url")) {
				String url = jsonObj.getString("Url");
				// URLDecoder turns percent escapes and '+' into characters, so "a%2Fb+c" becomes
				// "a/b c".
				url = URLDecoder.decode(url, "utf-8");
				entity.setUrl(url);
			}
			if (jsonObj.has("docId")) {
				entity.setDocId(jsonObj.getString("docId"));
			}
			if (jsonObj.has("loadState")) {
				entity.setLoadState(jsonObj.getString("loadState"));
			}
			if (jsonObj.has("Title")) {
				String fileName = jsonObj.getString("Title");
				// A Title of "report" with a Format of "pdf" gives the file name "report.pdf".
				// With no Format, suffixName stays "" and the title is used alone.
				if (suffixName.trim().length()>0) {
					fileName = fileName+"."+suffixName;					
				}
				entity.setFileName(fileName);
			}
			if (jsonObj.has("PicUrl")) {
				String picUrl = jsonObj.getString("PicUrl");
				picUrl = URLDecoder.decode(picUrl, "utf-8");
				entity.setPicUrl(picUrl);
			}
			if (jsonObj.has("sendState")) {
				String sendState = jsonObj.getString("sendState");
				entity.setSendState(sendState);
			}
			if (jsonObj.has("messagesType")) {
				String messagesType = jsonObj.getString("messagesType");
				if (messagesType != null && "history".equals(messagesType.trim())) {
					entity.setHistory(true);
				} else {
					entity.setHistory(false);
				}
			} else {
				entity.setHistory(false);
			}
			
			// History messages take their id from "MsgId" and live messages take it from "id".
			// Without the matching key, the id stays unset.
			if (entity.isHistory()) {
				if (jsonObj.has("MsgId")) {
					String msgId = jsonObj.getString("MsgId");
					entity.setMsgId(msgId);
				}
			} else {
				if (jsonObj.has("id")) {
					String msgId = jsonObj.getString("id");
					entity.setMsgId(msgId);
				}
			}
			if (jsonObj.has("time")) {
				String time = jsonObj.getString("time");
				// "time" holds epoch milliseconds as text. The raw value is kept as the source
				// time, and a "MM-dd HH:mm:ss" form in the device's default time zone becomes the
				// display time; for example, 0 gives "01-01 00:00:00" in UTC.
				if (time != null && time.trim().length() > 0) {
					entity.setSourceTime(time);
					Date date = new Date(Long.parseLong(time));
					time = new SimpleDateFormat("MM-dd HH:mm:ss").format(date);
					entity.setTime(time);
				}
				// 有离线时间时，用它作为显示时间
				if (jsonObj.has("offlinetime")) {
					// offlinetime is read only when "time" is also present, and it must be numeric
					// as well.
					time = jsonObj.getString("offlinetime");
					Date date = new Date(Long.parseLong(time));
					time = new SimpleDateFormat("MM-dd HH:mm:ss").format(date);
					entity.setTime(time);
				}
			}

			if (jsonObj.has("CreateTime")) {
				String createTime = jsonObj.getString("CreateTime");
				// As with time, a non-numeric CreateTime throws, and the whole message is dropped.
				Date date = new Date(Long.parseLong(createTime));
				createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
				entity.setCreateTime(createTime);
			}
			if (jsonObj.has("Length")) {
				String length = jsonObj.getString("Length");
				entity.setLength(length);
			}
			if (jsonObj.has("MediaUrl")) {
				String mediaUrl = jsonObj.getString("MediaUrl");
				mediaUrl = URLDecoder.decode(mediaUrl, "utf-8");
				entity.setMediaUrl(mediaUrl);
			}
			if (jsonObj.has("MsgType")) {
				String msgType = jsonObj.getString("MsgType");
				entity.setMsgType(msgType);
			}
			if (jsonObj.has("contentType")) {
				String contentType = jsonObj.getString("contentType");
				entity.setContentType(contentType);
			}
			if (jsonObj.has("Content")) {
				String text = jsonObj.getString("Content");
				// Entities are decoded only if &lt; or &gt; occurs. For example, "&lt;b&gt;"
				// becomes "<b>". An &nbsp; with neither of these is left as is. Blank content
				// leaves the text unset.
				if (text.contains("&gt;") || text.contains("&lt;")) {
					text = text.replaceAll("&lt;", "<").trim();
					text = text.replaceAll("&gt;", ">").trim();
					if (text.contains("&nbsp;")) {
						text = text.replaceAll("&nbsp;", " ").trim();
					}
				}
				if (text.trim().length() > 0) {
					entity.setText(text.trim());
				}
			}
			if (jsonObj.has("HxBizCode")) {
				String hxBizCode = jsonObj.getString("HxBizCode");
				entity.setHxBizCode(hxBizCode);
			}
			if (jsonObj.has("TemplateType")) {
				String templateType = jsonObj.getString("TemplateType");
				entity.setTemplateType(templateType);
			}
			if (jsonObj.has("LayoutType")) {
				String layoutType = jsonObj.getString("LayoutType");
				entity.setLayoutType(layoutType);
			}
			if (jsonObj.has("ArticleCount")) {
				int articleCount = jsonObj.getInt("ArticleCount");
				entity.setArticleCount(articleCount);
			}
			if (jsonObj.has("Articles")) {
				String articles = jsonObj.getString("Articles");
				if (articles != null) {
					JSONArray jsonArray = new JSONArray(articles);
					newsList.clear();
					for (int k = 0; k < jsonArray.length(); k++) {
						PublicNoMsg.News newsEntity = entity.new News();
						JSONObject object = (JSONObject) jsonArray.get(k);
						if (object.has("itemId")) {
							String newsId = object.getString("itemId");
							newsEntity.setNewsId(newsId);
						}
						// Each article needs an "item" object. Without one, getJSONObject throws
						// and the whole message is dropped.
						JSONObject objectItem = object.getJSONObject("item");
						if (objectItem.has("Title")) {
							String title = objectItem.getString("Title");
							newsEntity.setNewsTitle(title);
						}
						if (objectItem.has("isComment")) {
							String isComment = objectItem.getString("isComment");
							newsEntity.setIsComment(isComment);
						}
						if (objectItem.has("Description")) {
							String description = objectItem.getString("Description");
							newsEntity.setDescription(description);
						}
						if (objectItem.has("PicUrl")) {
							String newsPicUrl = objectItem.getString("PicUrl");
							newsPicUrl = URLDecoder.decode(newsPicUrl, "utf-8");
							newsEntity.setNewsPicUrl(newsPicUrl);
						}
						if (objectItem.has("PicLink")) {
							String url = objectItem.getString("PicLink");
							url = URLDecoder.decode(url, "utf-8");
							newsEntity.setHref(url);
						}
						newsList.add(newsEntity);
					}
					entity.setNewsList(newsList);
				}
			}
			// A fresh copy of the raw message is parsed so that the history edits below do not
			// touch jsonObj, while the stored server data keeps every other field.
			JSONObject jsonObject = new JSONObject(json);

			// For a live message, the first list entry with the same non-null id is removed so the
			// new copy replaces it instead of appearing twice. A null id matches nothing.
			if (!entity.isHistory()) {
				String msgid = entity.getMsgId();
				for (int i = 0; i < msgEntityList.size(); i++) {
					PublicNoMsg ent = msgEntityList.get(i);
					if (ent.getMsgId() != null && ent.getMsgId().equals(msgid)) {
						msgEntityList.remove(i);
						break;
					}
				}
			}else {
			   // In org.json, put with a null value removes the key, so server data for a history
			   // message is stored without contentType and messagesType.
			   jsonObject.put("contentType", null);
			   jsonObject.put("messagesType", null);
			}
			entity.setServerData(jsonObject.toString());
			// Reload and header insert both add the entity at index 0. Any other name, such as
			// FUNCTIONNAME_DELETE, adds nothing, so for a live message the call only removes the
			// entry with that id.
			if(functionName.equals(PubSubConstants.FUNCTIONNAME_RELOADDATA)){
			   msgEntityList.add(0, entity);
			}
			// 插在list的头部
			else if (functionName.equals(PubSubConstants.FUNCTIONNAME_INSERTHEADER)) {
				msgEntityList.add(0, entity);
			}
			// 插在list的尾部
			else if (functionName.equals(PubSubConstants.FUNCTIONNAME_INSERTFOOTER)) {
				msgEntityList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgEntityList;
	}
	
}
