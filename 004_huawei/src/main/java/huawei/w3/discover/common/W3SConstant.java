/*
 * Shared constants for the chat, group, barcode, attachment and preference code: intent and
 * broadcast action names, extra and preference keys, storage paths, URL and barcode format
 * patterns, and paging and size limits. The class holds only static final values and no behavior.
 */
package huawei.w3.discover.common;

public class W3SConstant {
	public static final boolean VERSION_0801 = true;
	public static final String APPID = "W3_IM";
	public static final String KEY_CHAT = "key_chat";
	
	/**
	 * 转发到微聊Action
	 */
	public static final String ACTION_SEND_MESSAGE = "huawei.w3.action.sendmsg";

	public static final String JID = "jid";
	public static final String CHAT_ID = "chatId";
	public static final String CHAT_JSON = "chatJson";
	public static final String MSG_JSON = "msgJson";
	public static final String COUNTORMSG = "countormsg";
	public static final String RECMSG = "recmsg";

	public static final String MSG_ID = "msgId";
	public static final String RECALLMSG_ID = "recallMsgId";
	public static final String IS_FIRST_SEND = "isFirstSend";
	public static final String ISNEEDUPDATENTRY = "isNeedUpdatEntry";
	public static final String IS_MCHATUSER = "isMchatUser";
	public static final String NICK_NAME = "nickName";
	public static final String CREATE_NEW_CHAT_ID = "createNewChatId";
	public static final String JID_DOMAIN = "jidDomain";

	/**
	 * 微聊转发消息参数
	 */
	public static final String FORWARD_PARAMS = "forwardParams";

	public static final String W3_ACCOUNT = "w3account";
	public static final String W3_EMPLOYEEID = "employeeId";

	/**
	 * These values are action strings that senders and receivers match on, so renaming one changes
	 * the action that every user of the constant sends or filters on.
	 */
	public static final String  NEW_FRIEND_CONUNT_CHANGED = "huawei.w3.newfriends.count.changed";
	public static final String MY_ATTENDANCE_RED_POINT_HIDE = "huawei.w3.dicover.myattendance.disable.redpoint";

	/**
	 * The SDCARD paths have no leading slash, while the PHONE paths start with one. Keep each form
	 * when editing, because any path built from them depends on it.
	 */
	public static final String TODO_ATTACHMENT_SDCARD_PATH = "w3_mobile/todo/todo_attachments/";
	public static final String TODO_ATTACHMENT_SDCARD_RMS_PATH = "w3_mobile/todo/todo_attachments_RMS/";
	public static final String TODO_ATTACHMENT_PHONE_PATH = "/todo/todo_attachments/";
	public static final String TODO_ATTACHMENT_PHONE_RMS_PATH = "/todo/todo_attachments_RMS/";
	/**flag_apply_details**/
	public static final String ACTION_APPLY_DETAILS = "TodoApplyStatusItemModel";
	public static final String SDNAME = "huawei";
	/*******************群聊*****************************/
	//群工具类
	public static final int COUNT_PER_PAGE = 1000;
	public static final int PAGE_COUNT = 15;
	public static final String SERVICENAME = "conference";

	/**
	 * %s takes the employee number, and the two patterns differ only in photoSize. For example,
	 * String.format(YPAGE_ICON_URL_45, "123") ends in empNo=123&photoSize=45. The path is
	 * relative, so a host must be put in front.
	 */
	public static final String YPAGE_ICON_URL_45 ="/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=45";
	public static final String YPAGE_ICON_URL_120 ="/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=120";
	//定时更新群头像的周期
	public static final Long  ROOMICON_UPDATE_TIME = 5400000L;

	//二维码
	public static final int REQUEST_CODE_BARCODE = 1;
	/**
	 * The fixed text of each RULE equals its PRE, so formatting GROUP_BARCODE_RULE with "42" gives
	 * GROUP_BARCODE_PRE + "42". MYSELF_BARCODE_PRE is also a prefix of both longer prefixes, so a
	 * scanned code should be tested against the longer prefixes first.
	 */
	public static final String MYSELF_BARCODE_RULE = "lepus_%1$s";
	public static final String MYSELF_BARCODE_PRE  = "lepus_";
	public static final String GROUP_BARCODE_RULE = "lepus_room__freedom_%1$s";
	public static final String GROUP_BARCODE_PRE = "lepus_room__freedom_";
	/**
	 * Takes three positional arguments joined by '|', so splitting the code back apart only works
	 * if the arguments contain no '|'.
	 */
	public static final String PUBSUB_BARCODE_RULE = "lepus_room__subscription_%1$s|%2$s|%3$s";
	public static final String PUBSUB_BARCODE_PRE = "lepus_room__subscription_";

	//退出群聊
	public static final String CLOSE_CHAT_ACTION = "com.huawei.close.chat";
	public static final String CLOSE_CHAT_DETAIL_ACTION = "com.huawei.close.chatdetail";

	public static final String ROOMINFO_CHANGED = "com.huawei.roomInfo.change";

	//群聊用户最大数量
	public static final int ROOM_MAX_COUNT = 200;

	//微聊IM
	public static final String SAVE_NAME_PASSWORD = "save_name_password";
	public static final String W3S_IM_PROXY = "w3s_im_proxy";
	public static final String W3S_IM_STATUS = "w3s_im_status";
	public static final String PUSH_RECEVIER_ACTION = "huawei.w3.pushservice.action.pushmessage.transmit";
	public static final String PUSH_MSG_NAME = "push_msg_name";
	public static final String NEED_UPDATE = "needUpdate";
	public static final String USER_NAME = "username";
	public static final String USER_PASSWORD = "password";
	public static final String FIRST_LOGIN = "first_login";
	public static final String CURRENT_ACCOUNT = "current_account";
	public static final String IMAGE_DIR = "/w3_mobile/image/";
	public static final String VOICE_DIR = "/w3_mobile/voice/";

	//提醒设置：灯光、铃声
	public static final String LIGHT = "light";
	public static final String RING = "isring";

	public static final String SP_NAME = "w3s_preferences";
	public static final int EVERY_COUNT = 50;
	public static final String MULTIIMAGE_TYPE = "multiimage";

}
