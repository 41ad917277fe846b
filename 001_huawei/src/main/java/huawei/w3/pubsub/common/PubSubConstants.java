/*
 * Holds shared keys and codes for the subscription feature. These cover intent and broadcast
 * extras, menu command words, message kinds, list update modes for the chat parser, subscription
 * result codes, handler message codes, analytics event ids and comment service paths. It also
 * provides a builder for the token URL.
 */
package huawei.w3.pubsub.common;

import android.content.Context;

import com.huawei.mjet.utility.MPUtils;

public class PubSubConstants {
	public static final String TEXT = "text";
	public static final String IMAGE = "image";
	public static final String IS_NOT_FROM_LOCAL_MSG = "isNotFromLocalMsg";
	public static final String PUBSUB_MORE_NEWS_INDEX = "pubsubMoreNewsIndex";
	public static final int PUBSUB_MORE_NEWS_DEFAULT_INDEX = -1;
	public static final String SINGLE_NEWS = "single_news";
	public static final String PUB_DETAILS_GOTO_QRCODE_INTENT_KEY = "pub_qr_codes_data";
	public static final String BROADCAST_RECEIVER_PUBLIC_NO_CHATLIST = "BROADCAST_RECEIVER_PUBLIC_NO_CHATLIST";
	public static final String PUBSUB_OBJECT_VALUE = "PUBSUB_OBJECT_VALUE";
	public static final String PUBSUB_DETAIL_IMAGE_URL = "PUBSUB_DETAIL_IMAGE_URL";
	public static final String DEST_CONTENT_TYPE = "destContentType";
	/** 公共号的nodeId**/
	public static final String PUBSUB_NODE_ID = "PUBSUB_NODE_ID";
	public static final String NOTICE = "NOTICE";
	public static final String READ_MARKER = "isReaded";
	
	/**
	 * Command words for fetching the menu, clicking a menu item, typed input and the welcome
	 * message. All of them share the "#hx_" prefix.
	 */
	public static final String COMMOND_KEY_GETMENU ="#hx_getMenu";
	public static final String COMMOND_KEY_CLICKMENU ="#hx_clickMenu";
	public static final String COMMOND_KEY_SENDCOMMAND ="#hx_input";
	public static final String COMMOND_KEY_WELCOME ="#hx_welcome";
	
	public static final String IMAGE_FROM = "IMAGE_FROM";
	public static final String IMAGE_TO = "IMAGE_TO";
	public static final String TEXT_FROM = "TEXT_FROM";
	public static final String TEXT_TO = "TEXT_TO";
	
	/**
	 * Passed as functionName to JsonParse.jsonParseForChatList. There, reload and header both
	 * prepend a message, footer appends it, and the other names add nothing.
	 */
	public static final String FUNCTIONNAME_RELOADDATA = "reloadListViewData";
	// 插在list的头部
	public static final String FUNCTIONNAME_INSERTHEADER = "insertToListViewHeader";
	// 插在list的尾部
	public static final String FUNCTIONNAME_INSERTFOOTER = "insertToListViewFooter";
	public static final String FUNCTIONNAME_DELETE = "delete";
	public static final String FUNCTIONNAME_UPDATE_MSG_STATE = "updateMessageState";
	
	 /**
	  * Status strings for subscribe, unsubscribe and blacklist results. They are plain uppercase
	  * text, so any match against them must use the same case.
	  */
	 public static final String PUB_SERVER_OPERATE_SUBSCRIBE_CODE="SUBSCRIBED";
	 public static final String PUB_SERVER_OPERATE_DELET_SUBSCRIBE_CODE="UNSUBSCRIBED";
	 public static final String PUB_SERVER_OPERATE_BLACKLIST_CODE="BLACKLISTED";
	 /**
	  * Handler message codes 5 through 8. The values are distinct, so a handler can tell the four
	  * results apart with a switch.
	  */
	 public static final int PUB_SUB_HANDLER_WHAT=5;
	 public static final int PUB_CANCEL_SUB_HANDLER_WHAT=6;
	 public static final int PUBSUB_NEWS_DETAILS_PRAISE_WHAT=7;
	 public static final int PUBSUB_NEWS_DETAILS_CANCEL_PRAISE_WHAT=8;
	public static final String IS_PUBSUB_HISTORY="isPubsubHistory";
	public static final String MENU = "menu";
	public static final String VIDEO = "video";
	public static final String AUDIO = "audio";
	public static final String FILE = "file";
	public static final String NEWS = "news";
	public static final String PUBSUB_INFO = "pubsubInfo";
	public static final String PUBSUB_INFO_SRC = "src";//公共号pubsubInfo字段 中的src
	public static final String ARTICLES = "Articles";
	public static final String CENSUS_PUB_CHAT_PARAM_TAG = "into_pub_chat_param_tag";
	public static final String CENSUS_EVENT_ID_PUBSUB_LIST = "follow_list_pubsub_chat";
	public static final String CENSUS_EVENT_ID_MSG_LIST = "message_pubsub_chat";
	public static final String CENSUS_EVENT_ID_PUB_DETAIL = "pubsub_Detail_chat";
	public static final String CENSUS_EVENT_ID_NEWS_DETAIL_SHARE = "share_news_detail";
	public static final String CENSUS_EVENT_ID_NEWS_DETAIL_COLLECTION = "favorate_news_detail";
	public static final String CENSUS_EVENT_ID_PUB_LONGCLICK_COLLECTION = "favorate_pubsub";
	public static final String CENSUS_EVENT_ID_PUB_LONGCLICK_SHARE = "share_pubsub";
	public static final String CENSUS_EVENT_ID_TWODIMENSTION = "message_scan_pubsub";
	
	/**
	 * Appends the token service path to the base returned by MPUtils.getProxy. Because the path
	 * starts with "/", a base ending in a slash would produce a double slash.
	 */
	public static String getTokeUrl(Context mContext){
		String tokenUrl =  MPUtils.getProxy(mContext)
				         + "/m/Service/MEAPRESTServlet?service=mchatToken&soainfo";
		return tokenUrl;
	}
	
	/**
	 * File types named in lowercase. SUFFIX.valueOf("doc") succeeds, but "DOC" throws
	 * IllegalArgumentException, because enum lookup is exact.
	 */
	public enum SUFFIX {
		txt,
		doc,
		docx,
		xls,
		xlsx,
		pptx,
		ppt;
	}
	
	public static final String INITIAL_PARAM_NAME="W3SPubsubVO";
	public static final String IS_FIRST_TIME_SEARCH_COMMENTS="isFirstTimeSearchComments";
	public static final String IS_ADD_COMMENT_SUCCESS="isAddCommentSuccess";
	   
		/**
		 * Comment service paths. The three environment variants hold identical text, so the
		 * resulting path is the same whichever one is chosen.
		 */
		public static final String GET_COMMENTS_PARAM = "rest/comments/";
		public static final String UAT_URL_PARAM = "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment&";
	    public static final String SIT_URL_PARAM = "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment&";
	    public static final String RELEASE_URL_PARAM = "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment&";
	    
	    /**
	     * Page size for comment searches, kept as a string rather than a number.
	     */
	    public static final String SEARCH_COMMENTS_SIZE="10";
	    
	    public static final String PUB_SHORTCUT_PARAMS = "w3_shortcut_params";
	    public static final String ADDRESS_MSG = "address_msg";
	    public static final String ADDRESS_MSG_HISTORY = "address_msg_history";
}
