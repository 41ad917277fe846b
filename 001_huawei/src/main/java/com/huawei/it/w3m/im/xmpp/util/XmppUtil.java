/*
 * Converts between plain accounts, bare JIDs, full JIDs with the configured resource, room IDs and
 * room JIDs, taking the service name from the current XMPP connection when that part is missing.
 * It also classifies JIDs as room, pubsub or default-name by substring tests and computes server
 * time from a stored clock offset. Message bodies are wrapped in "__" markers with optional
 * Base64, which decodeMessage undoes. The class also filters lists by exact runtime class and
 * reads and writes the IM stub switch and address in app preferences.
 */
package com.huawei.it.w3m.im.xmpp.util;

import com.huawei.it.w3m.im.xmpp.common.XmppConfig;
import com.huawei.it.w3m.im.xmpp.common.XmppContext;
import com.huawei.it.w3m.im.xmpp.core.XmppConnection;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

public class XmppUtil {

	/**
	 * 获取当前服务器时间
	 */
	public static long getServerTime() {
		// The stored difference is local time minus server time; for example, local 10000 ms with
		// a difference of 2000 gives 8000. With no difference recorded, the local clock is used.
		Long timeDifference = XmppContext.getCurrent().getServerTimeDifference();
		return (timeDifference == null ? System.currentTimeMillis()
				: System.currentTimeMillis() - timeDifference.longValue());
	}

	/**
	 * 判断是否含有resource信息
	 */
	public static boolean isFullJid(String jid) {
		// True only when the JID has a non-empty resource that ends with the configured resource
		// name, so a full JID with another resource returns false.
		return !StringUtil.isEmpty(jid) && StringUtils.parseResource(jid).length() > 0 && jid.endsWith(XmppConfig.DEFAULT.getResourceName());
	}

	/**
	 * jid|language=="00000001"@msg.example/SmackRes jid=="0000002"@msg.example/SmackRes转为00000001或
	 * 0000002
	 */
	public static String format2Account(String jidOrAccount) {
		if (jidOrAccount == null) {
			jidOrAccount = "";
		} else {
			int index = jidOrAccount.indexOf("@");
			if (index >= 0) {
				jidOrAccount = jidOrAccount.substring(0, index);
			}
		}

		return jidOrAccount;
	}

	public static String format2EmployeeId(String jidOrAccount) {
		String account = format2Account(jidOrAccount);

		// Drops the first character unless the account has at most one character or starts with
		// test in any case; for example, a123 gives 123, while TestAdmin is kept.
		if (account != null && account.length() > 1 && !account.toLowerCase(Locale.getDefault()).startsWith("test")) {
			// 去掉账号首字符
			return account.substring(1);
		}

		return account;
	}

	/**
	 * testadmin 转为testadmin@msg.example
	 */
	public static String format2SimpleJid(String jidOrAccount) {
		String jid = null;
		if (jidOrAccount == null) {
			jid = null;
		} else {
			// Without an @, the service name of the current connection is appended. With an @, any
			// resource after the first slash following it is cut, so a@b/c gives a@b.
			int index = jidOrAccount.indexOf("@");
			if (index < 0) {
				StringBuilder builder = new StringBuilder(jidOrAccount);
				builder.append("@");
				builder.append(XmppConnection.getInstance().getServiceName());
				jid = builder.toString();
			} else {
				index = jidOrAccount.indexOf("/", index + 1);

				if (index >= 0) {
					jid = jidOrAccount.substring(0, index);
				} else {
					jid = jidOrAccount;
				}
			}
		}

		return jid;
	}

	/**
	 * 将配置文件传入的账号或jid转为完整jid (带resource)
	 */
	public static String format2FullJid(String jidOrAccount) {
		String jid = null;
		if (jidOrAccount == null) {
			jid = null;
		} else {
			// Adds only what is missing: the service name and resource for a bare account, or just
			// the resource for a bare JID. A JID that already has a slash after the @ is returned
			// unchanged, whatever its resource.
			int index = jidOrAccount.indexOf("@");
			if (index < 0) {
				StringBuilder builder = new StringBuilder(jidOrAccount);
				builder.append("@");
				builder.append(XmppConnection.getInstance().getServiceName());
				builder.append("/");
				builder.append(XmppConfig.DEFAULT.getResourceName());
				jid = builder.toString();
			} else {
				index = jidOrAccount.indexOf("/", index + 1);

				if (index < 0) {
					StringBuilder builder = new StringBuilder(jidOrAccount);
					builder.append("/");
					builder.append(XmppConfig.DEFAULT.getResourceName());
					jid = builder.toString();
				} else {
					jid = jidOrAccount;
				}
			}
		}

		return jid;
	}

	/**
	 * testadmin testadmin@203.0.113.10
	 */
	public static String format2SimpleJid(String username, String serviceName) {
		String jid = "";
		// A null or empty part on either side yields an empty string rather than null.
		if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(serviceName)) {
			StringBuilder builder = new StringBuilder(username);
			builder.append("@");
			builder.append(serviceName);
			jid = builder.toString();
		}

		return jid;
	}

	public static String getJidWithLanguage(String from, String languageId) {
		String jid = null;
		if (from == null) {
			jid = null;
		} else {
			StringBuilder builder = new StringBuilder("|");
			builder.append(languageId);
			builder.append("@");
			jid = from.replace("@", builder);
		}

		return jid;
	}

	/**
	 * 判断是否为房间的jid
	 */
	public static boolean isRoomJid(String jid) {
		if (jid != null) {
			// Lower-casing lets the w3_room_ prefix and the conference text match in any case.
			jid = jid.toLowerCase(Locale.getDefault());

			return jid.startsWith("w3_room_") || jid.contains("conference");
		}

		return false;
	}

	/**
	 * 从jid中获取房间id
	 */
	public static String format2RoomId(String jid) {
		// Makes the same cut as format2Account: the text before the first @, or an empty string
		// for null.
		if (jid == null) {
			jid = "";
		} else {
			int index = jid.indexOf("@");
			if (index >= 0) {
				jid = jid.substring(0, index);
			}
		}

		return jid;
	}

	/**
	 * @return W3_ROOM_00000000@conference.xmpp.example
	 */
	public static String format2RoomJid(String roomId) {
		String jid = null;
		if (roomId == null) {
			jid = null;
		} else {
			// Input that already contains an @ is returned as given. Otherwise the domain becomes
			// conference. plus the service name of the connection.
			int index = roomId.indexOf("@");
			if (index < 0) {
				StringBuilder builder = new StringBuilder(roomId);
				builder.append("@");
				builder.append("conference.");
				builder.append(XmppConnection.getInstance().getServiceName());
				jid = builder.toString();
			} else {
				jid = roomId;
			}
		}

		return jid;
	}

	/**
	 * 判断是否为系统消息的jid
	 */
	public static boolean isPubSubJid(String jid) {
		// Matches pubsub anywhere in the JID, ignoring case.
		return jid != null ? jid.toLowerCase(Locale.getDefault()).contains("pubsub") : false;
	}

	/**
	 * 判断是否为系统消息的jid
	 */
	public static boolean isPubSubCCJid(String jid) {
		// Matches hxadmin anywhere in the JID, ignoring case.
		return jid != null ? jid.toLowerCase(Locale.getDefault()).contains("hxadmin") : false;
	}

	/**
	 * 判断是否为默认房间名
	 */
	public static boolean isDefaultRoomName(String jid, String name) {
		// A null name counts as a default name. Unlike in isRoomJid, the w3_room_ prefix check
		// here is case-sensitive.
		return name == null || (jid != null && jid.startsWith(name)) || name.startsWith("w3_room_");
	}
	
	
	
	/*****************************************************************
	 * 消息编解码: 支持Base64
	 *****************************************************************/
	
	/**
	 * 编码消息，前后用“__”包裹
	 */
	public static String encodeMessage(String message) {
		return encodeMessage(message, true);
	}
	
	/**
	 * 解码消息
	 */
	public static String decodeMessage(String message) {
		return decodeMessage(message, true);
	}
	
	public static String encodeMessage(String message, MessageType aMsgType) {
		// Base64 is skipped for UNKNOWN and AUDIO_OGG messages. decodeMessage applies the same
		// rule, so both sides agree.
		return encodeMessage(message, !MessageType.UNKNOWN.equals(aMsgType) && !MessageType.AUDIO_OGG.equals(aMsgType));
	}
	
	public static String decodeMessage(String message, MessageType aMsgType) {
		return decodeMessage(message, !MessageType.UNKNOWN.equals(aMsgType) && !MessageType.AUDIO_OGG.equals(aMsgType));
	}

	/**
	 * 编码消息，前后用“__”包裹
	 */
	public static String encodeMessage(String message, boolean b64Encode) {
		// If encoding throws, the original message is returned without the markers.
		try {
			String msgEncode = message;
			if (b64Encode) {
				msgEncode = Base64.encode(message);
			}

			StringBuffer buffer = new StringBuffer("__");
			buffer.append(msgEncode);
			buffer.append("__");

			return buffer.toString();
		} catch (Exception e) {
		}

		return message;
	}

	/**
	 * 解码消息
	 */
	public static String decodeMessage(String message, boolean b64Encode) {
		// 前后标记不能重叠
		if (message.length() >= 2 * "__".length() && message.startsWith("__") && message.endsWith("__")) {
			// This branch runs only for text of at least four characters. So ___ is left alone
			// even though it starts and ends with __. The message must not be null.
			final int fromIndex = "__".length();
			final int toIndex = message.length() - "__".length();
			message = message.substring(fromIndex, toIndex);

			// A failed Base64 decode keeps the unwrapped text. Text without both markers is
			// returned unchanged.
			if (b64Encode) {
				try {
					message = Base64.decode(message);
				} catch (Exception e) {
				}
			}
		}
		return message;
	}
	
	/**
	 * 转变list数据存储的类，并返回对应的list
	 * @param objs: list
	 * @param cls 传入是objs指定存储类型
	 */
	public static <T> List<T> convertObjectListByClass(List<?> objs, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		// Elements whose runtime class is not exactly cls are dropped, subclasses included.
		// Neither objs nor any element may be null.
		for(Object obj : objs){
			T t = convertObjectByClass(obj, cls);
			if(t != null){
				list.add(t);
			}
		}
		
		return list;
	}
	
	/**
	 * 转变obj指定存储类型，并返回对应的obj
	 * @param obj: object
	 * @param cls, 传入是obj指定存储类型
	 */
	public static <T> T convertObjectByClass(Object obj, Class<T> cls) {
		T t = null;
		// Classes are compared with ==, so a subclass instance gives null.
		if(obj.getClass() == cls){
			t = cls.cast(obj);
		}
		return t;
	}

	/**
	 *  获取IM打桩开关
	 */
	public static boolean getIMProxyStatus(){
		// Reads the stub switch from the XmppPrefeencesConfig store; it is false when never saved.
		return MPPreferences.read(XmppPrefeencesConfig, XMPP_IM_STATUS, false);
	}

	/**
	 *  保存IM打桩开关
	 */
	public static void saveIMProxyStatus(boolean status){
		MPPreferences.save(XmppPrefeencesConfig, XMPP_IM_STATUS, status);
	}

	/**
	 *  获取IM打桩地址
	 */
	public static String getIMProxy(){
		// Returns an empty string when no address has been saved.
		return MPPreferences.read(XmppPrefeencesConfig, XMPP_IM_PROXY, "");
	}

	/**
	 *  保存IM打桩地址
	 */
	public static void saveIMProxy(String proxy){
		MPPreferences.save(XmppPrefeencesConfig, XMPP_IM_PROXY, proxy);
	}

	/**
	 * The store name and keys used by the four preference methods. Static initialisation sets them
	 * before any of those methods can run.
	 */
	private static String XmppPrefeencesConfig = "XmppPrefeencesConfig";
	private static String XMPP_IM_STATUS = "xmpp_im_status";
	private static String XMPP_IM_PROXY = "xmpp_im_proxy";
}
