/*
 * Supplies localized UI text for the SDK's login, dialog, certificate, document, gesture and
 * download screens from integer-keyed HashMap tables in three languages, behind one lazily created
 * shared instance. The static initializer fills the English table and makes it active; the first
 * getInstance call runs intiStrings, which reads the default locale's country code and, on a
 * Chinese-region match, fills that region's table and repoints the active reference to it. Getters
 * read the active table by an Id constant at call time and setters write into it, so all callers
 * share the same text and any override. Keys missing from the active table read as null.
 */
package com.huawei.anyoffice.sdk.ui;

import java.util.HashMap;
import java.util.Locale;

public class SDKStrings {
	/**
	 * Shared instance; null until the first getInstance call builds it. Nothing in this class
	 * clears it again, so later getInstance calls skip intiStrings and keep whichever language
	 * table was chosen on that first call.
	 */
	private static SDKStrings myStrings = null;
	/**
	 * English table, filled in the static initializer and so complete before any instance exists.
	 * It stays the active table when the default country code contains none of CN, MO, TW or HK.
	 * It is never used as a fallback while a Chinese table is active.
	 */
	private static HashMap<Integer, String> sdkStrings_en = new HashMap<Integer, String>();
	/**
	 * Table for country codes containing CN. It stays empty unless intiStrings takes that branch,
	 * since nothing else in this class puts into it.
	 */
	private static HashMap<Integer, String> sdkStrings_cn = new HashMap<Integer, String>();
	/**
	 * Table for country codes containing MO, TW or HK. It is filled only inside the second branch
	 * of intiStrings, which is reached only after the CN test has failed, so a code containing CN
	 * never fills this table.
	 */
	private static HashMap<Integer, String> sdkStrings_mo = new HashMap<Integer, String>();
	/**
	 * Active-table reference read by every getter and written by every setter. It is assigned one
	 * of the three maps above, not a copy of it, so a setter's put changes that language table
	 * itself. The empty map it starts with is replaced by the English table at the end of the
	 * static initializer, before any code can read it.
	 */
	private static HashMap<Integer, String> sdkStrings = new HashMap<Integer, String>();
	
	static{
		// English
		sdkStrings_en.put(Id.SETTING_FORMAT_ERROR, "Wrong internet address and intranet address");
		// Each put keys a text by an Id constant. A HashMap keeps one value per key, so two Ids
		// with equal values would make the later put silently replace the earlier text; this is
		// why the Id values must stay distinct.
		sdkStrings_en.put(Id.NOTICE_TITLE_PROMPT, "Prompt");
		sdkStrings_en.put(Id.LOGIN_USERNAME,"User name");
		sdkStrings_en.put(Id.LOGIN_PASSWORD, "Password");
		sdkStrings_en.put(Id.LOGIN_AUTO, "Auto login");
		sdkStrings_en.put(Id.LOGIN_LOGIN, "Login");
		sdkStrings_en.put(Id.LOGIN_SETTINGS, "Settings");
		sdkStrings_en.put(Id.LOGIN_SETTINGS_SAVE, "Save");
		sdkStrings_en.put(Id.LOGIN_SETTINGS_ADDRESS, "Address");
		sdkStrings_en.put(Id.LOGIN_SETTINGS_INTERNET, "Internet");
		// Input hint in host:port form for the internet address field. The same literal is stored
		// in all three tables, so it does not change with the locale, and the intranet hint two
		// lines down is the same text.
		sdkStrings_en.put(Id.LOGIN_SETTINGS_INTERNET_HOLDER, "mdm.company.com:443");
		sdkStrings_en.put(Id.LOGIN_SETTINGS_INTRANET, "Intranet");
		sdkStrings_en.put(Id.LOGIN_SETTINGS_INTRANET_HOLDER, "mdm.company.com:443");
		sdkStrings_en.put(Id.LOGIN_SETTINGS_DIAGNOSE, "Diagnose");
		// A file name rather than a phrase, and the same literal in all three tables. Its Id is
		// 21, out of sequence with the 14 and 15 around it, which is harmless because lookups go
		// by key value, not by position.
		sdkStrings_en.put(Id.WEBVIEW_HEAD_FILE_NAME, "huawei.docx");
		sdkStrings_en.put(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL, "Open diagnosis log");
		sdkStrings_en.put(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG, "Submit diagnostic log");
		// Message Ids start at 100 while plain labels use 1 to 21. The split is only a numbering
		// convention; nothing in this class checks ranges.
		sdkStrings_en.put(Id.MSG_LOGIN_SETTINGS_ADDRESS, "Configure the login information in the System Settings");
		sdkStrings_en.put(Id.DIALOG_YES, "Yes");
		sdkStrings_en.put(Id.DIALOG_NO, "No");
		// DIALOG_CONFIRM backs two getters further down, one for a plain OK button and one for a
		// generic confirm, so editing this text changes both.
		sdkStrings_en.put(Id.DIALOG_CONFIRM, "OK");
		sdkStrings_en.put(Id.DIALOG_CANCEL, "Cancel");
		sdkStrings_en.put(Id.MSG_LOGIN_SETTINGS_QUIT, "Are you sure you want to save the modifications");
		sdkStrings_en.put(Id.MSG_LOGIN_USERNAMEPASSWORD, "User name and password cannot be empty");
		// The 63 and 31 here are plain text. Nothing in this class enforces or derives them, so
		// changing either figure means editing the matching entries in all three tables by hand,
		// where the same digits appear as ASCII inside the escaped strings.
		sdkStrings_en.put(Id.MSG_LOGIN_USERNAME_MAXLEN, "The user name length exceeds the upper limit (63 characters)");
		sdkStrings_en.put(Id.MSG_LOGIN_PASSWORD_MAXLEN, "The password length exceeds the upper limit (31 characters)");
		sdkStrings_en.put(Id.MSG_LOGIN_LOGGING, "Logging in ...");
		sdkStrings_en.put(Id.MSG_DOC_OFFICE_TYPE, "Please install a specific version of WPS");
		sdkStrings_en.put(Id.MSG_INSTALL_LATER, "Install later");
		sdkStrings_en.put(Id.MSG_INSTALL_NOW, "Install now");
		// Read through a getter whose name speaks of a failed bind rather than a missing store;
		// that getter returns exactly this entry.
		sdkStrings_en.put(Id.MSG_APP_STORE_NOT_INSTALLED, "no app store installed");
		// The four app-store update texts use Ids 120 to 123, leaving 118 and 119 unassigned
		// between them and the update prompts at 115 to 117.
		sdkStrings_en.put(Id.MSG_APP_STORE_START_UPDATE, "Preparing to Upgrade ...");
		sdkStrings_en.put(Id.MSG_APP_STORE_UPDATE_START_FAILED, "Unable to update, please try again later");
		sdkStrings_en.put(Id.MSG_APP_STORE_UPDATE_RATE, "Upgrading ...");
		sdkStrings_en.put(Id.MSG_APP_STORE_UPDATE_FAILED, "Upgrade failed, please retry in a stable network");
		sdkStrings_en.put(Id.MSG_OPENFILE_FAILED, "The corresponding software is not installed, you can not open it");
		sdkStrings_en.put(Id.MSG_GIGATRUST_NOT_INSTALLED, "you need to install GigaTrust form the app store, if you want to check this file");
		// Built from two literals joined with +, giving a single string. The 5MB figure is text
		// only; the Chinese entries carry their own 5M figures as ASCII digits inside the escaped
		// text, so a new limit needs all three entries edited.
		sdkStrings_en.put(Id.MSG_RMS_DOCSIZE_TOO_LARGE, "Since the mobile terminal capacity constraints, open " +
		"rms-encrypted attachments larger than 5MB may be fail.");
		sdkStrings_en.put(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY, "Internet address and intranet address must be specified");
		sdkStrings_en.put(Id.MSG_OVERSTEP_LOGINWRONGTIMES, "Log in password error count to limit,you can manually clear the configuration");
		// Certificate and web-view entries begin here, with Ids 200 to 222. Each of these 23 Ids
		// has both a getter and a setter further down, and they are the only entries in the class
		// that can be overridden at run time.
		sdkStrings_en.put(Id.WEBAPP_VIEW_CERTIFICATE, "View certificate");
		sdkStrings_en.put(Id.WEBAPP_SSL_CONTINUE, "Continue");
		sdkStrings_en.put(Id.WEBAPP_SSL_WARNINGS_HEADER, "There are problems with the security certificate for this site.");
		sdkStrings_en.put(Id.WEBAPP_SECURITY_WARNING, "Security warning");
		// WEBAPP_LOADING_INFO has Id 200, the lowest of the web block, although it is put fifth;
		// put order has no effect on a HashMap lookup.
		sdkStrings_en.put(Id.WEBAPP_LOADING_INFO,"loading...");
		sdkStrings_en.put(Id.WEBAPP_SSL_UNKNOWN,"Unknown certificate error.");
		sdkStrings_en.put(Id.WEBAPP_SSL_INVALID,"This certificate is invalid.");
		sdkStrings_en.put(Id.WEBAPP_SSL_DATE_INVALID,"This certificate has an invalid date.");
		sdkStrings_en.put(Id.WEBAPP_SSL_CERTIFICATE,"Security certificate");
		sdkStrings_en.put(Id.WEBAPP_SSL_NOT_YET_VALID,"This certificate isn't valid yet.");
		sdkStrings_en.put(Id.WEBAPP_SSL_EXPIRED,"This certificate has expired.");
		sdkStrings_en.put(Id.WEBAPP_SSL_MISMATCH,"The name of the site doesn't match the name on the certificate.");
		sdkStrings_en.put(Id.WEBAPP_SSL_UNTRUSTED,"This certificate isn't from a trusted authority.");
		// These label texts end with a colon; the date, name or organization they label is not
		// stored here and has to be joined on by whoever shows the label.
		sdkStrings_en.put(Id.WEBAPP_EXPIRES_ON,"Expires on:");
		sdkStrings_en.put(Id.WEBAPP_ISSUED_ON,"Issued on:");
		sdkStrings_en.put(Id.WEBAPP_VALIDITY_PERIOD,"Validity:");
		sdkStrings_en.put(Id.WEBAPP_ISSUED_BY,"Issued by:");
		sdkStrings_en.put(Id.WEBAPP_ORG_UNIT,"Organizational unit:");
		sdkStrings_en.put(Id.WEBAPP_ORG_NAME,"Organization:");
		sdkStrings_en.put(Id.WEBAPP_COMMON_NAME,"Common name:");
		sdkStrings_en.put(Id.WEBAPP_ISSUED_TO,"Issued to:");
		sdkStrings_en.put(Id.WEBAPP_SSL_GO_BACK,"Go back");
		sdkStrings_en.put(Id.WEBAPP_FILECHOOSER,"File Chooser");
		// Contains the positional placeholder %1$s, so callers are expected to pass it through
		// String.format with at least one argument: formatting it with "Reader" puts Reader where
		// the placeholder stood. Both Chinese entries carry the same placeholder, so one format
		// call suits every table.
		sdkStrings_en.put(Id.MSG_NEED_UPDATE_RECOMMEND_APP, "you need to update %1$s from the app store, if you want to check this file");
		sdkStrings_en.put(Id.MSG_UPDATE_NOW, "Update now");
		sdkStrings_en.put(Id.MSG_UPDATE_LATER, "Update later");
		sdkStrings_en.put(Id.DOC_SIZE_INFO, "AnyOffice Not perfect large attachments online preview, whether to continue ?");
		sdkStrings_en.put(Id.DOC_NULL_INFO, "The file does not contain any contents !");
		sdkStrings_en.put(Id.DOC_SUPPLY_INFO, "This type of file is not supported temporarily by AnyOffice !");
		sdkStrings_en.put(Id.DOC_OPEN_FAILED, "Failed to open the file !");
		// Identical English literal in all three tables, so this loading label stays in English
		// whatever the locale.
		sdkStrings_en.put(Id.DOC_LOADING_TEXT, "Enjoy Reading");
		sdkStrings_en.put(Id.DOC_LOADING_HINT, "Now loading , please wait...");
		// The two entries here use Ids 306 and 307, which sit between the document texts at 300 to
		// 305 and the gesture texts starting at 308.
		sdkStrings_en.put(Id.APP_WECHAT_NOT_INSTALL,"WeChat has not been installed in your device");
		sdkStrings_en.put(Id.APP_WECHAT_APPID_NOTSET,"WeChat app id not set yet!");
		
		// Gesture-lock prompts. Each of these eighteen Ids also has an entry in both Chinese
		// tables, though put in a different order there, which a HashMap ignores.
		sdkStrings_en.put(Id.GESTURE_PLEASE_INPUT_UNLOCK,"Please input locus password.");
		// The text carries no placeholder, so no remaining-attempt count can be formatted into it;
		// any number shown with it must be joined on separately.
		sdkStrings_en.put(Id.GESTURE_INPUT_ERROR,"password error,retry times.");
		sdkStrings_en.put(Id.GESTURE_TRY_TIMES_LIMIT,"Your password try times are reached,confirm to exit!");
		sdkStrings_en.put(Id.GESTURE_PLEASE_SET_PASSWORD,"Please set locus password.");
		sdkStrings_en.put(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD,"Please input loginPassword.");
		sdkStrings_en.put(Id.GESTURE_SET_AGAIN,"Please input password again.");
		sdkStrings_en.put(Id.GESTURE_SET_AGAIN_ERROR,"Please input password again for different with last.");
		sdkStrings_en.put(Id.GESTURE_SET_PASSWOR_SUCCESS,"Password is changed OK,please remeber.");
		sdkStrings_en.put(Id.GESTURE_FORGET_PASSWORD,"forget the password\uff1f");//forget the password
		// RESTE is the Id's own spelling; its value 333 is the highest of all Ids, placed after
		// the password-expiry entries in numbering.
		sdkStrings_en.put(Id.GESTURE_RESTE_PASSWORD,"reset the password");//reset the password
		sdkStrings_en.put(Id.GESTURE_WAITING_FOR_VERIFY,"waiting for verify...");//waiting for verify
		sdkStrings_en.put(Id.GESTURE_CLICK_FORGET_TO_RELOGIN,"No attempts remaining.You will be logout.");//No attempts remaining.You will be logout.
		sdkStrings_en.put(Id.GESTURE_PASSWORD_NOT_BE_EMPTY,"password can't be empty");
		sdkStrings_en.put(Id.GESTURE_PASSWORD_NETWORK_ERROR,"internet error!");
		sdkStrings_en.put(Id.GESTURE_PASSWORD_ACCOUNT_LOCK,"account locked!");
		sdkStrings_en.put(Id.GESTURE_PAINT_LOCK_PICTURE,"please paint lock picture");
		sdkStrings_en.put(Id.GESTURE_PLEASE_INPUT_GESTUREPASSWORD,"please input gesture password");//gesture password
		sdkStrings_en.put(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH,"please select limit four points!");
		
		// Download texts for Ids 326 to 328; each has a getter at the end of the class and none
		// has a setter.
		sdkStrings_en.put(Id.DOWNLOAD_FILE, "File Download");
		sdkStrings_en.put(Id.DOWNLOAD_OPEN, "open");
		sdkStrings_en.put(Id.DOWNLOAD_FAILED, "download failed");

		// Logout texts. Their Ids run opposite to their order here: success is 330 and failure is
		// 329.
		sdkStrings_en.put(Id.LOGOUT_SUCCESS, "logout success");
		sdkStrings_en.put(Id.LOGOUT_FAILED, "logout failed");
		
		// Last English entries. After them the static initializer makes this table active, and
		// that is what every getter sees until the first getInstance call runs intiStrings.
		sdkStrings_en.put(Id.PASSWORD_WILL_OVERDUE, "Your password will be expired, and should be changed.");
		sdkStrings_en.put(Id.PASSWORD_OVERDUE, "Your password is expired, and should be changed.");
		// English is the default
		sdkStrings = sdkStrings_en;
	}
    
	/**
	 * Returns the shared instance, building it and choosing the language table on the first call.
	 * Because the choice is made then, a default locale set later does not switch tables:
	 * myStrings is already non-null and intiStrings is skipped. The class declares no constructor,
	 * so Java supplies a public one; an instance made with new skips intiStrings and works on
	 * whatever table is active at that moment.
	 */
	public static SDKStrings getInstance(){
		// Null only before the first call completes; this test is what confines locale selection
		// to the first call.
		if (myStrings == null) {
			myStrings = new SDKStrings();
			// Runs before the instance is returned, so even the first caller reads the locale's
			// table rather than English.
			myStrings.intiStrings();
		}	
		
		// Every caller gets the same object, and since the tables and the active reference are
		// static, even separately constructed instances read and write the same maps.
		return myStrings;
	}
	
	/**
	 * Loads the strings for the system's default locale country.
	 */
    private void intiStrings() {
     	// Matches on the country code only, using contains rather than equals; the language part
     	// of the locale is not consulted. For example zh_CN yields CN and selects this branch,
     	// en_CN selects it too, zh_TW yields TW and goes to the next branch, and en_US yields US,
     	// matches neither and keeps English. A locale without a country yields an empty code,
     	// which contains none of the tested codes.
     	if (Locale.getDefault().getCountry().contains("CN")) {
     		// Simplified Chinese
     		sdkStrings_cn.put(Id.SETTING_FORMAT_ERROR, "\u5916\u7f51\u6216\u5185\u7f51\u7f51\u5173\u5730\u5740\u683c\u5f0f\u9519\u8bef");
     		// Each Id put in the English table is also put here. A key left out of this block
     		// would not fall back to English: while this table is active its getter would return
     		// null.
     		sdkStrings_cn.put(Id.NOTICE_TITLE_PROMPT, "\u63d0\u793a");
     		sdkStrings_cn.put(Id.LOGIN_USERNAME,"\u7528\u6237\u540d");
     		sdkStrings_cn.put(Id.LOGIN_PASSWORD, "\u5bc6\u7801");
     		sdkStrings_cn.put(Id.LOGIN_AUTO, "\u81ea\u52a8\u767b\u5f55");
     		sdkStrings_cn.put(Id.LOGIN_LOGIN, "\u767b\u5f55");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS, "\u8bbe\u7f6e");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_SAVE, "\u4fdd\u5b58");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_ADDRESS, "\u63a5\u5165\u5730\u5740");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_INTERNET, "\u5916\u7f51");
     		// Same host:port hint literal as in the English table; the two address hints are the
     		// only input hints and do not vary by language.
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_INTERNET_HOLDER, "mdm.company.com:443");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_INTRANET, "\u5185\u7f51");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_INTRANET_HOLDER, "mdm.company.com:443");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_DIAGNOSE, "\u8bca\u65ad");
     		// Same file name literal as in the English table, so this entry is not localized.
     		sdkStrings_cn.put(Id.WEBVIEW_HEAD_FILE_NAME, "huawei.docx");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL, "\u5f00\u542f\u8bca\u65ad\u65e5\u5fd7");
     		sdkStrings_cn.put(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG, "\u53d1\u9001\u8bca\u65ad\u65e5\u5fd7");
     		sdkStrings_cn.put(Id.MSG_LOGIN_SETTINGS_ADDRESS, "\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u914d\u7f6e\u767b\u5f55\u4fe1\u606f");
     		sdkStrings_cn.put(Id.DIALOG_YES, "\u662f");
     		sdkStrings_cn.put(Id.DIALOG_NO, "\u5426");
     		sdkStrings_cn.put(Id.DIALOG_CONFIRM, "\u786e\u5b9a");
     		sdkStrings_cn.put(Id.DIALOG_CANCEL, "\u53d6\u6d88");
     		sdkStrings_cn.put(Id.MSG_LOGIN_SETTINGS_QUIT, "\u662f\u5426\u4fdd\u5b58\u914d\u7f6e\u4fee\u6539\uff1f");
     		sdkStrings_cn.put(Id.MSG_LOGIN_USERNAMEPASSWORD, "\u7528\u6237\u540d\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
     		// The 63 and 31 limits appear here as ASCII digits inside the escaped text, mirroring
     		// the English entries; the three copies must be kept in step by hand.
     		sdkStrings_cn.put(Id.MSG_LOGIN_USERNAME_MAXLEN, "\u7528\u6237\u540d\u957f\u5ea6\u8d85\u8fc7\u4e0a\u9650\uff1a63");
     		sdkStrings_cn.put(Id.MSG_LOGIN_PASSWORD_MAXLEN, "\u5bc6\u7801\u957f\u5ea6\u8d85\u8fc7\u4e0a\u9650\uff1a31");
     		sdkStrings_cn.put(Id.MSG_LOGIN_LOGGING, "\u767b\u5f55\u4e2d...");
            sdkStrings_cn.put(Id.MSG_DOC_OFFICE_TYPE, "\u8bf7\u4e0b\u8f7d\u7279\u5b9a\u7248\u672cWPS");
            sdkStrings_cn.put(Id.MSG_INSTALL_LATER, "\u7a0d\u540e\u5b89\u88c5");
            sdkStrings_cn.put(Id.MSG_INSTALL_NOW, "\u73b0\u5728\u5b89\u88c5");
            sdkStrings_cn.put(Id.MSG_APP_STORE_NOT_INSTALLED, "\u672a\u5b89\u88c5\u5e94\u7528\u5546\u5e97");
            sdkStrings_cn.put(Id.MSG_APP_STORE_START_UPDATE, "\u5347\u7ea7\u51c6\u5907\u4e2d...");
            sdkStrings_cn.put(Id.MSG_APP_STORE_UPDATE_START_FAILED, "\u6682\u65f6\u65e0\u6cd5\u66f4\u65b0\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            // The literal ends with a trailing space, unlike the English entry, so the stored text
            // differs from English by that space as well as by language.
            sdkStrings_cn.put(Id.MSG_APP_STORE_UPDATE_RATE, "\u66f4\u65b0\u4e2d... ");
            sdkStrings_cn.put(Id.MSG_APP_STORE_UPDATE_FAILED, "\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u5728\u7a33\u5b9a\u7684\u7f51\u7edc\u73af\u5883\u4e0b\u91cd\u8bd5");
            sdkStrings_cn.put(Id.MSG_OPENFILE_FAILED, "\u672a\u5b89\u88c5\u76f8\u5e94\u8f6f\u4ef6\uff0c\u65e0\u6cd5\u6253\u5f00");
            sdkStrings_cn.put(Id.MSG_GIGATRUST_NOT_INSTALLED, "\u60a8\u9700\u8981\u4ece\u5e94\u7528\u5546\u5e97\u4e2d\u5b89\u88c5GigaTrust,\u624d\u80fd\u67e5\u770b\u8be5\u6587\u4ef6.");
            // Two literals joined with + into one string, like the English entry; the 5M figures
            // inside are plain text.
            sdkStrings_cn.put(Id.MSG_RMS_DOCSIZE_TOO_LARGE, "\u7531\u4e8e\u79fb\u52a8\u7aef\u80fd\u529b\u9650\u5236\uff0cRMS\u53ea\u80fd\u6253\u5f005M\u5185\u9644\u4ef6\uff0c"
                    + "\u8d85\u8fc75M\u6709\u53ef\u80fd\u5931\u8d25");
            sdkStrings_cn.put(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY, "\u5916\u7f51\u63a5\u5165\u5730\u5740\u3001\u5185\u7f51\u63a5\u5165\u5730\u5740\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a");
            sdkStrings_cn.put(Id.MSG_OVERSTEP_LOGINWRONGTIMES, "\u767b\u5f55\u5bc6\u7801\u8f93\u9519\u6b21\u6570\u8fbe\u5230\u4e0a\u9650\uff0c\u60a8\u53ef\u4ee5\u624b\u52a8\u6e05\u7a7a\u914d\u7f6e");
            sdkStrings_cn.put(Id.WEBAPP_VIEW_CERTIFICATE, "\u67e5\u770b\u8bc1\u4e66");
            sdkStrings_cn.put(Id.WEBAPP_SSL_CONTINUE, "\u7ee7\u7eed");
            sdkStrings_cn.put(Id.WEBAPP_SSL_WARNINGS_HEADER, "\u8be5\u7f51\u7ad9\u7684\u5b89\u5168\u8bc1\u4e66\u6709\u95ee\u9898");
            sdkStrings_cn.put(Id.WEBAPP_SECURITY_WARNING, "\u5b89\u5168\u8b66\u544a");
            sdkStrings_cn.put(Id.WEBAPP_LOADING_INFO,"\u52aa\u529b\u52a0\u8f7d\u4e2d...");
            sdkStrings_cn.put(Id.WEBAPP_SSL_UNKNOWN,"\u672a\u77e5\u8bc1\u4e66\u9519\u8bef\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_INVALID,"\u8be5\u8bc1\u4e66\u65e0\u6548\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_DATE_INVALID,"\u8be5\u8bc1\u4e66\u7684\u65e5\u671f\u65e0\u6548\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_CERTIFICATE,"\u5b89\u5168\u8bc1\u4e66");
            sdkStrings_cn.put(Id.WEBAPP_SSL_NOT_YET_VALID,"\u8be5\u8bc1\u4e66\u5c1a\u672a\u751f\u6548\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_EXPIRED,"\u8be5\u8bc1\u4e66\u5df2\u8fc7\u671f\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_MISMATCH,"\u7f51\u7ad9\u7684\u540d\u79f0\u4e0e\u8bc1\u4e66\u4e0a\u7684\u540d\u79f0\u4e0d\u4e00\u81f4\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_UNTRUSTED,"\u8be5\u8bc1\u4e66\u5e76\u975e\u6765\u81ea\u53ef\u4fe1\u7684\u6388\u6743\u4e2d\u5fc3\u3002");
            sdkStrings_cn.put(Id.WEBAPP_EXPIRES_ON,"\u6709\u6548\u671f\u81f3\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ISSUED_ON,"\u9881\u53d1\u65f6\u95f4\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_VALIDITY_PERIOD,"\u6709\u6548\u671f\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ISSUED_BY,"\u9881\u53d1\u8005\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ORG_UNIT,"\u7ec4\u7ec7\u5355\u4f4d\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ORG_NAME,"\u7ec4\u7ec7\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_COMMON_NAME,"\u5e38\u7528\u540d\u79f0\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ISSUED_TO,"\u9881\u53d1\u7ed9\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_SSL_GO_BACK,"\u8fd4\u56de");
            sdkStrings_cn.put(Id.WEBAPP_FILECHOOSER,"\u6587\u4ef6\u9009\u62e9");
            // Carries the same %1$s placeholder as the English entry, so a single String.format
            // call with one argument works whichever table is active.
            sdkStrings_cn.put(Id.MSG_NEED_UPDATE_RECOMMEND_APP, "\u60a8\u9700\u8981\u4ece\u5e94\u7528\u5546\u5e97\u4e2d\u66f4\u65b0%1$s\u624d\u80fd\u67e5\u770b\u8be5\u6587\u4ef6");
            sdkStrings_cn.put(Id.MSG_UPDATE_NOW, "\u73b0\u5728\u66f4\u65b0");
            sdkStrings_cn.put(Id.MSG_UPDATE_LATER, "\u7a0d\u540e\u66f4\u65b0");
            sdkStrings_cn.put(Id.DOC_SIZE_INFO, "\u6682\u672a\u5b8c\u5584\u5927\u9644\u4ef6\u5728\u7ebf\u9884\u89c8\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
            sdkStrings_cn.put(Id.DOC_NULL_INFO, "\u8be5\u6587\u6863\u4e3a\u7a7a\uff01");
            sdkStrings_cn.put(Id.DOC_SUPPLY_INFO, "\u6682\u4e0d\u63d0\u4f9b\u8be5\u7c7b\u578b\u6587\u4ef6\u6253\u5f00\uff01");
            sdkStrings_cn.put(Id.DOC_OPEN_FAILED, "\u6587\u6863\u6253\u5f00\u5931\u8d25\uff01");
            // Left as the English literal, so this label reads the same in every locale.
            sdkStrings_cn.put(Id.DOC_LOADING_TEXT, "Enjoy Reading");
            sdkStrings_cn.put(Id.DOC_LOADING_HINT, "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");
            sdkStrings_cn.put(Id.APP_WECHAT_NOT_INSTALL,"\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1");
            sdkStrings_cn.put(Id.APP_WECHAT_APPID_NOTSET,"\u5fae\u4fe1AppID\u5c1a\u672a\u6ce8\u518c");
            // Put earlier here than in the English block; since lookups go by key, moving a put
            // within the block changes nothing.
            sdkStrings_cn.put(Id.GESTURE_PASSWORD_NETWORK_ERROR,"\u7f51\u7edc\u9519\u8bef\uff01");
            
            sdkStrings_cn.put(Id.GESTURE_PLEASE_INPUT_UNLOCK,"\u7b49\u5f85\u89e3\u9501");
            sdkStrings_cn.put(Id.GESTURE_PLEASE_SET_PASSWORD,"\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801");
            sdkStrings_cn.put(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD,"\u8bf7\u8f93\u5165\u767b\u5f55\u5bc6\u7801");
            
            sdkStrings_cn.put(Id.GESTURE_SET_AGAIN,"\u518d\u6b21\u8f93\u5165\u786e\u8ba4\u5bc6\u7801");
            
            sdkStrings_cn.put(Id.GESTURE_SET_AGAIN_ERROR,"\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
            
            sdkStrings_cn.put(Id.GESTURE_SET_PASSWOR_SUCCESS,"\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff0c\u8bf7\u8bb0\u4f4f");

            // Put before the entry for Id 309 even though its own Id, 308, is the lower one;
            // ordering of puts carries no meaning.
            sdkStrings_cn.put(Id.GESTURE_TRY_TIMES_LIMIT,"\u8f93\u5165\u9519\u8bef\u6b21\u6570\u5df2\u8d85\u8fc7\u4e94\u6b21");
            
            sdkStrings_cn.put(Id.GESTURE_INPUT_ERROR,"\u5bc6\u7801\u9519\u8bef\uff0c\u5269\u4f59\u5c1d\u8bd5\u6b21\u6570");
            
            sdkStrings_cn.put(Id.GESTURE_PLEASE_INPUT_GESTUREPASSWORD,"\u8bf7\u8f93\u5165\u624b\u52bf\u5bc6\u7801");
            
            sdkStrings_cn.put(Id.GESTURE_FORGET_PASSWORD,"\u5fd8\u8bb0\u624b\u52bf\u5bc6\u7801\uff1f");
            sdkStrings_cn.put(Id.GESTURE_RESTE_PASSWORD,"\u91cd\u7f6e\u624b\u52bf\u5bc6\u7801");
            
            sdkStrings_cn.put(Id.GESTURE_WAITING_FOR_VERIFY,"\u6b63\u5728\u9a8c\u8bc1...");
            
            sdkStrings_cn.put(Id.GESTURE_CLICK_FORGET_TO_RELOGIN,"\u9519\u8bef\u6b21\u6570\u5df2\u8d85\u4e0a\u9650\uff0c\u5e94\u7528\u5373\u5c06\u9000\u51fa!");
            
            sdkStrings_cn.put(Id.GESTURE_PASSWORD_NOT_BE_EMPTY,"\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            
            sdkStrings_cn.put(Id.GESTURE_PASSWORD_ACCOUNT_LOCK,"\u8d26\u53f7\u5df2\u88ab\u9501\u5b9a\uff01");
            sdkStrings_cn.put(Id.GESTURE_PAINT_LOCK_PICTURE,"\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
            
            sdkStrings_cn.put(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH,"\u81f3\u5c11\u8fde\u63a5\u56db\u4e2a\u70b9\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
            
            // Download texts for Ids 326 to 328, matching the English block one for one.
            sdkStrings_cn.put(Id.DOWNLOAD_FILE, "\u6587\u4ef6\u4e0b\u8f7d");
            sdkStrings_cn.put(Id.DOWNLOAD_OPEN, "\u6253\u5f00");
            sdkStrings_cn.put(Id.DOWNLOAD_FAILED, "\u4e0b\u8f7d\u5931\u8d25\uff01");

            // Logout texts for Ids 330 and 329; as in English, success carries the higher Id.
            sdkStrings_cn.put(Id.LOGOUT_SUCCESS, "\u6ce8\u9500\u6210\u529f");
            sdkStrings_cn.put(Id.LOGOUT_FAILED, "\u6ce8\u9500\u5931\u8d25");
     		
            // Password-expiry texts, the last puts of this branch; every English Id now has a
            // counterpart in this table.
            sdkStrings_cn.put(Id.PASSWORD_WILL_OVERDUE, "\u63d0\u793a\uff1a\u60a8\u7684\u5bc6\u7801\u5c06\u8981\u5230\u671f\uff0c\u8bf7\u4fee\u6539\u5bc6\u7801\u3002");
            sdkStrings_cn.put(Id.PASSWORD_OVERDUE, "\u63d0\u793a\uff1a\u60a8\u7684\u5bc6\u7801\u5df2\u7ecf\u8d85\u8fc7\u6700\u957f\u4f7f\u7528\u671f\u9650\uff0c\u9700\u4fee\u6539\u5bc6\u7801\u3002");
    		
            // Repoints the active reference to this now-filled table. From here on every getter
            // and setter works on it; the English table stays intact but is no longer read.
            sdkStrings = sdkStrings_cn;

     	} else if (Locale.getDefault().getCountry().contains("MO") || Locale.getDefault().getCountry().contains("TW") || Locale.getDefault().getCountry().contains("HK")) {
     		// Traditional Chinese
     		sdkStrings_mo.put(Id.SETTING_FORMAT_ERROR, "\u5916\u7db2\u6216\u5167\u7db2\u7db2\u95dc\u5730\u5740\u683c\u5f0f\u932f\u8aa4");
     		// Same Id set as the CN branch, with its own text per Id. A single run of intiStrings
     		// fills at most one of the two Chinese tables, because the branches are exclusive.
     		sdkStrings_mo.put(Id.NOTICE_TITLE_PROMPT, "\u63d0\u793a");
     		sdkStrings_mo.put(Id.LOGIN_USERNAME,"\u7528\u6236\u540d");
     		sdkStrings_mo.put(Id.LOGIN_PASSWORD, "\u5bc6\u78bc");
     		sdkStrings_mo.put(Id.LOGIN_AUTO, "\u81ea\u52d5\u767b\u9304");
     		sdkStrings_mo.put(Id.LOGIN_LOGIN, "\u767b\u9304");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS, "\u8a2d\u7f6e");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_SAVE, "\u4fdd\u5b58");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_ADDRESS, "\u63a5\u5165\u5730\u5740");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_INTERNET, "\u5916\u7db2");
     		// Same host:port hint literal as the other two tables.
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_INTERNET_HOLDER, "mdm.company.com:443");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_INTRANET, "\u5167\u7db2");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_INTRANET_HOLDER, "mdm.company.com:443");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_DIAGNOSE, "\u8a3a\u65b7");
     		// Same file name literal as the other two tables.
     		sdkStrings_mo.put(Id.WEBVIEW_HEAD_FILE_NAME, "huawei.docx");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL, "\u958b\u5553\u8a3a\u65b7\u65e5\u5fd7");
     		sdkStrings_mo.put(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG, "\u767c\u9001\u8a3a\u65b7\u65e5\u5fd7");
     		sdkStrings_mo.put(Id.MSG_LOGIN_SETTINGS_ADDRESS, "\u8acb\u5728\u7cfb\u7d71\u8a2d\u7f6e\u4e2d\u914d\u7f6e\u767b\u9304\u4fe1\u606f");
     		sdkStrings_mo.put(Id.DIALOG_YES, "\u662f");
     		sdkStrings_mo.put(Id.DIALOG_NO, "\u5426");
     		sdkStrings_mo.put(Id.DIALOG_CONFIRM, "\u78ba\u5b9a");
     		sdkStrings_mo.put(Id.DIALOG_CANCEL, "\u53d6\u6d88");
     		sdkStrings_mo.put(Id.MSG_LOGIN_SETTINGS_QUIT, "\u662f\u5426\u4fdd\u5b58\u914d\u7f6e\u4fee\u6539\uff1f");
     		sdkStrings_mo.put(Id.MSG_LOGIN_USERNAMEPASSWORD, "\u7528\u6236\u540d\u5bc6\u78bc\u4e0d\u80fd\u7232\u7a7a");
     		// The 63 and 31 limits again appear as ASCII digits; this is the third copy to keep in
     		// step with the English entries.
     		sdkStrings_mo.put(Id.MSG_LOGIN_USERNAME_MAXLEN, "\u7528\u6236\u540d\u9577\u5ea6\u8d85\u904e\u4e0a\u9650\uff1a63");
     		sdkStrings_mo.put(Id.MSG_LOGIN_PASSWORD_MAXLEN, "\u5bc6\u78bc\u9577\u5ea6\u8d85\u904e\u4e0a\u9650\uff1a31");
     		sdkStrings_mo.put(Id.MSG_LOGIN_LOGGING, "\u767b\u9304\u4e2d...");
            sdkStrings_mo.put(Id.MSG_DOC_OFFICE_TYPE, "\u8acb\u4e0b\u8f09\u7279\u5b9a\u7248\u672cWPS");
            sdkStrings_mo.put(Id.MSG_INSTALL_LATER, "\u7a0d\u5f8c\u5b89\u88dd");
            sdkStrings_mo.put(Id.MSG_INSTALL_NOW, "\u73fe\u5728\u5b89\u88dd");
            sdkStrings_mo.put(Id.MSG_APP_STORE_NOT_INSTALLED, "\u672a\u5b89\u88dd\u61c9\u7528\u5546\u5e97");
            sdkStrings_mo.put(Id.MSG_APP_STORE_START_UPDATE, "\u5347\u7d1a\u51c6\u5099\u4e2d...");
            sdkStrings_mo.put(Id.MSG_APP_STORE_UPDATE_START_FAILED, "\u66ab\u6642\u7121\u6cd5\u66f4\u65b0\uff0c\u8acb\u7a0d\u5f8c\u91cd\u8a66");
            // Ends with a trailing space inside the literal, as in the CN table and unlike
            // English.
            sdkStrings_mo.put(Id.MSG_APP_STORE_UPDATE_RATE, "\u66f4\u65b0\u4e2d... ");
            sdkStrings_mo.put(Id.MSG_APP_STORE_UPDATE_FAILED, "\u66f4\u65b0\u5931\u6557\uff0c\u8acb\u5728\u7a69\u5b9a\u7684\u7db2\u7d61\u74b0\u5883\u4e0b\u91cd\u8a66");
            sdkStrings_mo.put(Id.MSG_OPENFILE_FAILED, "\u672a\u5b89\u88dd\u76f8\u61c9\u8edf\u4ef6\uff0c\u7121\u6cd5\u6253\u958b");
            sdkStrings_mo.put(Id.MSG_GIGATRUST_NOT_INSTALLED, "\u60a8\u9700\u8981\u5f9e\u61c9\u7528\u5546\u5e97\u4e2d\u5b89\u88ddGigaTrust,\u624d\u80fd\u67e5\u770b\u8a72\u6587\u4ef6.");
            // Two literals joined with + into one string; the 5M figures inside are plain text, as
            // in the other tables.
            sdkStrings_mo.put(Id.MSG_RMS_DOCSIZE_TOO_LARGE, "\u7531\u4e8e\u79fb\u52d5\u7aef\u80fd\u529b\u9650\u5236\uff0cRMS\u53ea\u80fd\u6253\u958b5M\u5167\u9644\u4ef6\uff0c"
                    + "\u8d85\u904e5M\u6709\u53ef\u80fd\u5931\u6557");
            sdkStrings_mo.put(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY, "\u5916\u7db2\u63a5\u5165\u5730\u5740\u3001\u5167\u7db2\u63a5\u5165\u5730\u5740\u4e0d\u80fd\u540c\u6642\u7232\u7a7a");
            sdkStrings_mo.put(Id.MSG_OVERSTEP_LOGINWRONGTIMES, "\u767b\u9304\u5bc6\u78bc\u8f38\u932f\u6b21\u6578\u9054\u5230\u4e0a\u9650\uff0c\u60a8\u53ef\u4ee5\u624b\u52d5\u6e05\u7a7a\u914d\u7f6e");
            sdkStrings_mo.put(Id.WEBAPP_VIEW_CERTIFICATE, "\u67e5\u770b\u8b49\u66f8");
            sdkStrings_mo.put(Id.WEBAPP_SSL_CONTINUE, "\u7e7c\u7e8c");
            sdkStrings_mo.put(Id.WEBAPP_SSL_WARNINGS_HEADER, "\u8a72\u7db2\u7ad9\u7684\u5b89\u5168\u8b49\u66f8\u6709\u554f\u984c");
            sdkStrings_mo.put(Id.WEBAPP_SECURITY_WARNING, "\u5b89\u5168\u8b66\u544a");
            sdkStrings_mo.put(Id.WEBAPP_LOADING_INFO,"\u52aa\u529b\u52a0\u8f09\u4e2d...");
            sdkStrings_mo.put(Id.WEBAPP_SSL_UNKNOWN,"\u672a\u77e5\u8b49\u66f8\u932f\u8aa4\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_INVALID,"\u8a72\u8b49\u66f8\u7121\u6548\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_DATE_INVALID,"\u8a72\u8b49\u66f8\u7684\u65e5\u671f\u7121\u6548\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_CERTIFICATE,"\u5b89\u5168\u8b49\u66f8");
            sdkStrings_mo.put(Id.WEBAPP_SSL_NOT_YET_VALID,"\u8a72\u8b49\u66f8\u5c1a\u672a\u751f\u6548\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_EXPIRED,"\u8a72\u8b49\u66f8\u5df2\u904e\u671f\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_MISMATCH,"\u7db2\u7ad9\u7684\u540d\u7a31\u8207\u8b49\u66f8\u4e0a\u7684\u540d\u7a31\u4e0d\u4e00\u81f4\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_UNTRUSTED,"\u8a72\u8b49\u66f8\u4e26\u975e\u4f86\u81ea\u53ef\u4fe1\u7684\u6388\u6b0a\u4e2d\u5fc3\u3002");
            sdkStrings_mo.put(Id.WEBAPP_EXPIRES_ON,"\u6709\u6548\u671f\u81f3\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ISSUED_ON,"\u9812\u767c\u6642\u9593\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_VALIDITY_PERIOD,"\u6709\u6548\u671f\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ISSUED_BY,"\u9812\u767c\u8005\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ORG_UNIT,"\u7d44\u7e54\u55ae\u4f4d\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ORG_NAME,"\u7d44\u7e54\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_COMMON_NAME,"\u5e38\u7528\u540d\u7a31\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ISSUED_TO,"\u9812\u767c\u7d66\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_SSL_GO_BACK,"\u8fd4\u56de");
            sdkStrings_mo.put(Id.WEBAPP_FILECHOOSER,"\u6587\u4ef6\u9078\u64c7");
            // Carries the %1$s placeholder, so the same String.format call used with the other
            // tables works here.
            sdkStrings_mo.put(Id.MSG_NEED_UPDATE_RECOMMEND_APP, "\u60a8\u9700\u8981\u5f9e\u61c9\u7528\u5546\u5e97\u4e2d\u66f4\u65b0%1$s\u624d\u80fd\u67e5\u770b\u8a72\u6587\u4ef6");
            sdkStrings_mo.put(Id.MSG_UPDATE_NOW, "\u73fe\u5728\u66f4\u65b0");
            sdkStrings_mo.put(Id.MSG_UPDATE_LATER, "\u7a0d\u5f8c\u66f4\u65b0");
            sdkStrings_mo.put(Id.DOC_SIZE_INFO, "\u66ab\u672a\u5b8c\u5584\u5927\u9644\u4ef6\u5728\u7dda\u9810\u89bd\uff0c\u662f\u5426\u7e7c\u7e8c\uff1f");
            sdkStrings_mo.put(Id.DOC_NULL_INFO, "\u8a72\u6587\u6a94\u7232\u7a7a\uff01");
            sdkStrings_mo.put(Id.DOC_SUPPLY_INFO, "\u66ab\u4e0d\u63d0\u4f9b\u8a72\u985e\u578b\u6587\u4ef6\u6253\u958b\uff01");
            sdkStrings_mo.put(Id.DOC_OPEN_FAILED, "\u6587\u6a94\u6253\u958b\u5931\u6557\uff01");
            // Left as the English literal, the same as in the other two tables.
            sdkStrings_mo.put(Id.DOC_LOADING_TEXT, "Enjoy Reading");
            sdkStrings_mo.put(Id.DOC_LOADING_HINT, "\u6b63\u5728\u52a0\u8f09\uff0c\u8acb\u7a0d\u5f8c...");
            sdkStrings_mo.put(Id.APP_WECHAT_NOT_INSTALL,"\u60a8\u9084\u672a\u5b89\u88dd\u5fae\u4fe1");
            sdkStrings_mo.put(Id.APP_WECHAT_APPID_NOTSET,"\u5fae\u4fe1AppID\u5c1a\u672a\u6ce8\u518a");
            // Put ahead of the other gesture entries, matching the CN block's order; put order has
            // no effect on lookups.
            sdkStrings_mo.put(Id.GESTURE_PASSWORD_NETWORK_ERROR,"\u7db2\u7d61\u932f\u8aa4\uff01");
            
            sdkStrings_mo.put(Id.GESTURE_PLEASE_INPUT_UNLOCK,"\u7b49\u5f85\u89e3\u9396");
            sdkStrings_mo.put(Id.GESTURE_PLEASE_SET_PASSWORD,"\u8a2d\u7f6e\u624b\u52e2\u5bc6\u78bc");
            sdkStrings_mo.put(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD,"\u8acb\u8f38\u5165\u767b\u9304\u5bc6\u78bc");
            
            sdkStrings_mo.put(Id.GESTURE_SET_AGAIN,"\u518d\u6b21\u8f38\u5165\u78ba\u8a8d\u5bc6\u78bc");
            
            sdkStrings_mo.put(Id.GESTURE_SET_AGAIN_ERROR,"\u5bc6\u78bc\u8f38\u5165\u4e0d\u4e00\u81f4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165");
            
            sdkStrings_mo.put(Id.GESTURE_SET_PASSWOR_SUCCESS,"\u5bc6\u78bc\u4fee\u6539\u6210\u529f\uff0c\u8acb\u8a18\u4f4f");

            sdkStrings_mo.put(Id.GESTURE_TRY_TIMES_LIMIT,"\u8f38\u5165\u932f\u8aa4\u6b21\u6578\u5df2\u8d85\u904e\u4e94\u6b21");
            
            sdkStrings_mo.put(Id.GESTURE_INPUT_ERROR,"\u5bc6\u78bc\u932f\u8aa4\uff0c\u5269\u4f59\u5617\u8a66\u6b21\u6578");
            
            sdkStrings_mo.put(Id.GESTURE_PLEASE_INPUT_GESTUREPASSWORD,"\u8acb\u8f38\u5165\u624b\u52e2\u5bc6\u78bc");
            
            sdkStrings_mo.put(Id.GESTURE_FORGET_PASSWORD,"\u5fd8\u8a18\u624b\u52e2\u5bc6\u78bc\uff1f");
            sdkStrings_mo.put(Id.GESTURE_RESTE_PASSWORD,"\u91cd\u7f6e\u624b\u52e2\u5bc6\u78bc");
            
            sdkStrings_mo.put(Id.GESTURE_WAITING_FOR_VERIFY,"\u6b63\u5728\u9a57\u8b49...");
            
            sdkStrings_mo.put(Id.GESTURE_CLICK_FORGET_TO_RELOGIN,"\u932f\u8aa4\u6b21\u6578\u5df2\u8d85\u4e0a\u9650\uff0c\u61c9\u7528\u5373\u5c07\u9000\u51fa!");
            
            sdkStrings_mo.put(Id.GESTURE_PASSWORD_NOT_BE_EMPTY,"\u5bc6\u78bc\u4e0d\u80fd\u7232\u7a7a");
            
            sdkStrings_mo.put(Id.GESTURE_PASSWORD_ACCOUNT_LOCK,"\u8cec\u865f\u5df2\u88ab\u9396\u5b9a\uff01");
            sdkStrings_mo.put(Id.GESTURE_PAINT_LOCK_PICTURE,"\u7e6a\u5236\u89e3\u9396\u5716\u6848");
            
            // Same Id as the English four-point entry; all eighteen gesture Ids are covered in
            // this table as well.
            sdkStrings_mo.put(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH,"\u81f3\u5c11\u9023\u63a5\u56db\u500b\u9ede\uff0c\u8acb\u91cd\u65b0\u8f38\u5165");
            
            sdkStrings_mo.put(Id.DOWNLOAD_FILE, "\u6587\u4ef6\u4e0b\u8f09");
            sdkStrings_mo.put(Id.DOWNLOAD_OPEN, "\u6253\u958b");
            sdkStrings_mo.put(Id.DOWNLOAD_FAILED, "\u4e0b\u8f09\u5931\u6557\uff01");
     		
            // Logout texts for Ids 330 and 329, matching the other tables.
            sdkStrings_mo.put(Id.LOGOUT_SUCCESS, "\u8a3b\u92b7\u6210\u529f");
            sdkStrings_mo.put(Id.LOGOUT_FAILED, "\u8a3b\u92b7\u5931\u6557");
     		  
            // Final puts of this branch; every English Id now has a counterpart in this table too.
            sdkStrings_mo.put(Id.PASSWORD_WILL_OVERDUE, "\u63d0\u793a\uff1a\u60a8\u7684\u5bc6\u78bc\u5c07\u8981\u5230\u671f\uff0c\u8acb\u4fee\u6539\u5bc6\u78bc\u3002");
            sdkStrings_mo.put(Id.PASSWORD_OVERDUE, "\u63d0\u793a\uff1a\u60a8\u7684\u5bc6\u78bc\u5df2\u7d93\u8d85\u904e\u6700\u9577\u4f7f\u7528\u671f\u9650\uff0c\u9700\u4fee\u6539\u5bc6\u78bc\u3002");
     		
            // Repoints the active reference to this table. If neither branch matched, no
            // assignment happens and the English table set by the static initializer stays active.
            sdkStrings = sdkStrings_mo;
   		
   	} 
  } 
    
	 //Sdk ID
	 public static class Id{
		 /**
		  * Integer keys shared by all three tables. Values are grouped by area: 1 to 21 for basic
		  * labels, 100 to 123 for messages, 200 to 222 for web and certificate texts, and 300 to
		  * 333 for document, gesture, download, logout and password texts. They are not in
		  * declaration order and 312 is unused. Only distinctness matters; all values here are
		  * distinct, and a repeat would make two names read one map entry.
		  */
		 public static final int SETTING_FORMAT_ERROR = 1;
		 public static final int NOTICE_TITLE_PROMPT  = 2;
		 public static final int LOGIN_USERNAME  = 3;
		 public static final int LOGIN_PASSWORD  = 4;
		 public static final int LOGIN_AUTO  = 5;
		 public static final int LOGIN_LOGIN  = 6;
		 public static final int LOGIN_SETTINGS  = 7;
		 public static final int LOGIN_SETTINGS_SAVE  = 8;
		 public static final int LOGIN_SETTINGS_ADDRESS  = 9;
		 public static final int LOGIN_SETTINGS_INTERNET = 10;
		 public static final int LOGIN_SETTINGS_INTERNET_HOLDER = 11;
		 public static final int LOGIN_SETTINGS_INTRANET = 12;
		 public static final int LOGIN_SETTINGS_INTRANET_HOLDER = 13;
		 public static final int LOGIN_SETTINGS_DIAGNOSE = 14;
		 /**
		  * Value 21 sits among 14 to 16 in the source but after 20 numerically; lookups only need
		  * the value to be unique.
		  */
		 public static final int WEBVIEW_HEAD_FILE_NAME = 21;
		 public static final int LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL = 15;
		 public static final int LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG = 16;
		 public static final int DIALOG_YES = 17;
		 public static final int DIALOG_NO = 18;
		 public static final int DIALOG_CONFIRM = 19;
		 public static final int DIALOG_CANCEL = 20;
		 /**
		  * First message Id; 100 leaves room after the basic labels, which end at 21.
		  */
		 public static final int MSG_LOGIN_SETTINGS_ADDRESS = 100; 
		 public static final int MSG_LOGIN_SETTINGS_QUIT = 101;
		 public static final int MSG_LOGIN_USERNAMEPASSWORD = 102;
		 public static final int MSG_LOGIN_USERNAME_MAXLEN = 103;
		 public static final int MSG_LOGIN_PASSWORD_MAXLEN = 104;
		 public static final int MSG_LOGIN_LOGGING = 105;
		 public static final int MSG_DOC_OFFICE_TYPE = 106;
		 public static final int MSG_INSTALL_LATER = 107;
		 public static final int MSG_INSTALL_NOW = 108;
		 public static final int MSG_APP_STORE_NOT_INSTALLED = 109;
		 public static final int MSG_OPENFILE_FAILED = 110;
		 public static final int MSG_GIGATRUST_NOT_INSTALLED = 111;
		 public static final int MSG_RMS_DOCSIZE_TOO_LARGE = 112;
		 public static final int MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY = 113;
		 public static final int MSG_OVERSTEP_LOGINWRONGTIMES = 114;
		 public static final int MSG_NEED_UPDATE_RECOMMEND_APP = 115;
		 public static final int MSG_UPDATE_NOW = 116;
		 public static final int MSG_UPDATE_LATER = 117;
		 /**
		  * The update texts jump to 120, leaving 118 and 119 unused; adding an Id there would not
		  * collide with anything.
		  */
		 public static final int MSG_APP_STORE_START_UPDATE = 120;
		 public static final int MSG_APP_STORE_UPDATE_START_FAILED = 121;
		 public static final int MSG_APP_STORE_UPDATE_RATE = 122;
		 public static final int MSG_APP_STORE_UPDATE_FAILED = 123;  
		 
		 // Web app and SSL certificate strings
		 public static final int WEBAPP_VIEW_CERTIFICATE = 201;
		 public static final int WEBAPP_SSL_CONTINUE = 202;
		 public static final int WEBAPP_SSL_WARNINGS_HEADER = 203;
		 public static final int WEBAPP_SECURITY_WARNING = 204;
		 /**
		  * The lowest web Id, declared after 201 to 204; declaration order carries no meaning.
		  */
		 public static final int WEBAPP_LOADING_INFO = 200;
		 public static final int WEBAPP_SSL_UNKNOWN = 205;
		 public static final int WEBAPP_SSL_INVALID = 206;
		 public static final int WEBAPP_SSL_DATE_INVALID = 207;
		 public static final int WEBAPP_SSL_CERTIFICATE = 208;
		 public static final int WEBAPP_SSL_NOT_YET_VALID = 209;
		 public static final int WEBAPP_SSL_EXPIRED = 210;
		 public static final int WEBAPP_SSL_MISMATCH = 211;
		 public static final int WEBAPP_SSL_UNTRUSTED = 212;
		 public static final int WEBAPP_EXPIRES_ON = 213;
		 public static final int WEBAPP_ISSUED_ON = 214;
		 public static final int WEBAPP_VALIDITY_PERIOD = 215;
		 public static final int WEBAPP_ISSUED_BY = 216;
		 public static final int WEBAPP_ORG_UNIT = 217;
		 public static final int WEBAPP_ORG_NAME = 218;
		 public static final int WEBAPP_COMMON_NAME = 219;
		 public static final int WEBAPP_ISSUED_TO = 220;
		 public static final int WEBAPP_SSL_GO_BACK = 221;
		 public static final int WEBAPP_FILECHOOSER = 222;
		 /**
		  * Document texts start at 300 and run to 305 without gaps.
		  */
		 public static final int DOC_SIZE_INFO = 300;
		 public static final int DOC_NULL_INFO = 301;
		 public static final int DOC_SUPPLY_INFO = 302;
		 public static final int DOC_OPEN_FAILED = 303;
		 public static final int DOC_LOADING_TEXT = 304;
		 public static final int DOC_LOADING_HINT = 305;

		 public static final int APP_WECHAT_NOT_INSTALL = 306;
		 public static final int APP_WECHAT_APPID_NOTSET = 307;
		 
		 /**
		  * Gesture Ids are declared out of numeric order, from 308 to 325 with 312 unassigned; 314
		  * comes first here only by placement.
		  */
		 public static final int GESTURE_PLEASE_INPUT_UNLOCK = 314;
		 public static final int GESTURE_INPUT_ERROR = 309;
		 public static final int GESTURE_TRY_TIMES_LIMIT = 308;
		 public static final int GESTURE_PLEASE_SET_PASSWORD = 315;
		 public static final int GESTURE_PLEASE_INPUT_LOGINPASSWORD = 316;
		 public static final int GESTURE_SET_AGAIN = 310;
		 public static final int GESTURE_SET_AGAIN_ERROR = 311;
		 public static final int GESTURE_SET_PASSWOR_SUCCESS = 313;
		 public static final int GESTURE_FORGET_PASSWORD = 317;
		 /**
		  * The highest Id in the class, declared among values in the 310s; a new Id above the
		  * current range must start at 334.
		  */
		 public static final int GESTURE_RESTE_PASSWORD = 333;
		 public static final int GESTURE_WAITING_FOR_VERIFY = 318;
		 public static final int GESTURE_CLICK_FORGET_TO_RELOGIN = 319;
		 public static final int GESTURE_PASSWORD_NOT_BE_EMPTY = 320;
		 public static final int GESTURE_PASSWORD_NETWORK_ERROR = 321;
		 public static final int GESTURE_PASSWORD_ACCOUNT_LOCK = 322;
		 public static final int GESTURE_PAINT_LOCK_PICTURE = 323;
		 public static final int GESTURE_PLEASE_INPUT_GESTUREPASSWORD = 324;
		 public static final int GESTURE_PLEASE_SELECT_LIMTTFOURTH = 325;

		 public static final int DOWNLOAD_FILE = 326;
		 public static final int DOWNLOAD_OPEN = 327;
		 public static final int DOWNLOAD_FAILED = 328;
		 

		 /**
		  * Success is 330 and failure 329, the reverse of their declaration order.
		  */
		 public static final int LOGOUT_SUCCESS = 330;
		 public static final int LOGOUT_FAILED = 329;
		 

		 /**
		  * Expired is 331 and will-expire is 332; the reset-password Id at 333 follows them
		  * numerically.
		  */
		 public static final int PASSWORD_OVERDUE = 331;
		 public static final int PASSWORD_WILL_OVERDUE = 332;
		 
	 }
	 
	 
	 /**
	  * Reads the active table at call time, so a table switch or a setter call is seen by the next
	  * read. Like every getter here, it returns null for an Id the active table lacks and does no
	  * formatting.
	  */
	 public String get_anyoffice_gesture_reset_password(){
	 	return sdkStrings.get(Id.GESTURE_RESTE_PASSWORD);
	 }
	 
	 /**
	  * Reads Id 332 from the active table; the message sits in all three tables, so a non-null
	  * text comes back as long as no caller has removed it.
	  */
	 public String get_anyoffice_password_will_overdue(){
		 	return sdkStrings.get(Id.PASSWORD_WILL_OVERDUE);
	 }
	 
	 /**
	  * Reads Id 331; paired with the will-expire getter above, which uses the adjacent Id 332.
	  */
	 public String get_anyoffice_password_overdue(){
		 	return sdkStrings.get(Id.PASSWORD_OVERDUE);
	 }
	 
	 /**
	  * Reads Id 330; the failure getter below reads 329, so swapping the two constants would swap
	  * the messages.
	  */
	 public String get_anyoffice_logout_success(){
		 	return sdkStrings.get(Id.LOGOUT_SUCCESS);
	 }
	 
	 public String get_anyoffice_logout_failed(){
		 	return sdkStrings.get(Id.LOGOUT_FAILED);
	 }
	 
	 /**
	  * Returns the prompt for too few connected points; the number four is fixed in each table's
	  * text and is not passed in.
	  */
	 public String get_anyoffice_gesture_please_select_limit_fourth(){
		 	return sdkStrings.get(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH);
	 }
	 
	 
	 /**
	  * Reads Id 324 from the active table; nothing is cached in the instance, so each call does a
	  * fresh map lookup.
	  */
	 public String get_anyoffice_gesture_please_input_gesturepassword(){
		 	return sdkStrings.get(Id.GESTURE_PLEASE_INPUT_GESTUREPASSWORD);
	 }
	 
	 
	 public String get_anyoffice_gesture_paint_lock_picture(){
		 	return sdkStrings.get(Id.GESTURE_PAINT_LOCK_PICTURE);
	 }
	 
	 /**
	  * Returns the account-locked text for Id 322; no setter exists, so the text can only change
	  * through the table selected at first getInstance.
	  */
	 public String get_anyoffice_gesture_account_lock(){
		 	return sdkStrings.get(Id.GESTURE_PASSWORD_ACCOUNT_LOCK);
	 }
	 
	 public String get_anyoffice_gesture_network_error(){
		 	return sdkStrings.get(Id.GESTURE_PASSWORD_NETWORK_ERROR);
	 }

	 
	 public String get_anyoffice_gesture_password_not_be_empty(){
		 	return sdkStrings.get(Id.GESTURE_PASSWORD_NOT_BE_EMPTY);
	 }
	 
	 /**
	  * Returns the text shown when no attempts remain; its English entry has no placeholder, so it
	  * carries no attempt count.
	  */
	 public String get_anyoffice_gesture_click_forget_to_relogin(){
		 	return sdkStrings.get(Id.GESTURE_CLICK_FORGET_TO_RELOGIN);
	 }
	 
	 public String get_anyoffice_gesture_waiting_for_verify(){
		 	return sdkStrings.get(Id.GESTURE_WAITING_FOR_VERIFY);
	 }
	 
	 
	 public String get_anyoffice_gesture_forget_password(){
		 	return sdkStrings.get(Id.GESTURE_FORGET_PASSWORD);
	 }

	 
	 public String get_anyoffice_gesture_please_input_loginpassword(){
		 	return sdkStrings.get(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD);
	 }
	 
	 /**
	  * Returns the wrong-password text without any count; callers that show remaining attempts
	  * must append the number themselves.
	  */
	 public String get_anyoffice_gesture_input_error(){
		 	return sdkStrings.get(Id.GESTURE_INPUT_ERROR);
	 }
	 
	 /**
	  * Returns the attempts-exceeded text for Id 308; the limit wording is fixed per table and not
	  * derived from any value here.
	  */
	 public String get_anyoffice_gesture_try_times_limit(){
		 	return sdkStrings.get(Id.GESTURE_TRY_TIMES_LIMIT);
	 }
	 
	 public String get_anyoffice_gesture_set_password_success(){
		 	return sdkStrings.get(Id.GESTURE_SET_PASSWOR_SUCCESS);
	 }

	 public String get_anyoffice_gesture_set_again_error(){
		 	return sdkStrings.get(Id.GESTURE_SET_AGAIN_ERROR);
	 }
	 
	 public String get_anyoffice_gesture_set_again(){
		 	return sdkStrings.get(Id.GESTURE_SET_AGAIN);
	 }
	 
	 public String get_anyoffice_gesture_please_set_password(){
		 	return sdkStrings.get(Id.GESTURE_PLEASE_SET_PASSWORD);
	 }
	 
	 
	 /**
	  * Reads Id 314, the first gesture Id declared although not the lowest in value.
	  */
	 public String get_anyoffice_gesture_please_input_unlock(){
		 	return sdkStrings.get(Id.GESTURE_PLEASE_INPUT_UNLOCK);
	 }

	 
	 // Web app and SSL certificate strings
	 public String get_anyoffice_webapp_ssl_unknown(){
		 // Certificate texts below come in getter and setter pairs. Each getter reads the active
		 // table, so it returns the localized text or the last value a setter stored, whichever is
		 // newer.
		 return sdkStrings.get(Id.WEBAPP_SSL_UNKNOWN);
	 }
	 /**
	  * Writes into whichever table is active now, replacing the text for every caller of the
	  * matching getter, since the table is static. Passing null stores null, and the getter then
	  * returns null. On an instance made with new before the first getInstance call, the write
	  * lands in the English table and is no longer seen once intiStrings switches to a Chinese
	  * table.
	  */
	 public void set_anyoffice_webapp_ssl_unknown(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_UNKNOWN,value);
	 }
		 
	 public String get_anyoffice_webapp_ssl_invalid(){
		 return sdkStrings.get(Id.WEBAPP_SSL_INVALID);
	 }
	 /**
	  * Same override pattern; the write goes into the active table, not into a separate override
	  * map, so the original text for this Id is lost for the rest of the process.
	  */
	 public void set_anyoffice_webapp_ssl_invalid(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_INVALID,value);
	 }
	 
	 public String get_anyoffice_webapp_ssl_date_invalid(){
		 return sdkStrings.get(Id.WEBAPP_SSL_DATE_INVALID);
	 }
	 public void set_anyoffice_webapp_ssl_date_invalid(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_DATE_INVALID,value);
	 }
	 
	 public String get_anyoffice_webapp_ssl_certificate(){
		 return sdkStrings.get(Id.WEBAPP_SSL_CERTIFICATE);
	 }
	 /**
	  * Overrides the certificate title text; like the other setters it does not touch the two
	  * tables that are not active.
	  */
	 public void set_anyoffice_webapp_ssl_certificate(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_CERTIFICATE,value);
	 }
	 
	 public String get_anyoffice_webapp_ssl_not_yet_valid(){
		 return sdkStrings.get(Id.WEBAPP_SSL_NOT_YET_VALID);
	 }
	 public void set_anyoffice_webapp_ssl_not_yet_valid(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_NOT_YET_VALID,value);
	 }
	 
	 public String get_anyoffice_webapp_ssl_expired(){
		 return sdkStrings.get(Id.WEBAPP_SSL_EXPIRED);
	 }
	 /**
	  * Overrides the expired-certificate text for Id 210; a later table switch through intiStrings
	  * would not carry this value across.
	  */
	 public void set_anyoffice_webapp_ssl_expired(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_EXPIRED,value);
	 }
	 
	 public String get_anyoffice_webapp_ssl_mismatch(){
		 return sdkStrings.get(Id.WEBAPP_SSL_MISMATCH);
	 }
	 public void set_anyoffice_webapp_ssl_mismatch(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_MISMATCH,value);
	 }
	 
	 public String get_anyoffice_webapp_ssl_untrusted(){
		 return sdkStrings.get(Id.WEBAPP_SSL_UNTRUSTED);
	 }
	 /**
	  * Overrides the untrusted-authority text for Id 212; repeated calls simply replace the stored
	  * value.
	  */
	 public void set_anyoffice_webapp_ssl_untrusted(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_UNTRUSTED,value);
	 }
	 
	 public String get_anyoffice_webapp_expires_on(){
		 return sdkStrings.get(Id.WEBAPP_EXPIRES_ON);
	 }
	 /**
	  * Overrides the colon-ended expiry label; the date it labels is not handled here.
	  */
	 public void set_anyoffice_webapp_expires_on(String value){
		 sdkStrings.put(Id.WEBAPP_EXPIRES_ON,value);
	 }
	 
	 public String get_anyoffice_webapp_issued_on(){
		 return sdkStrings.get(Id.WEBAPP_ISSUED_ON);
	 }
	 public void set_anyoffice_webapp_issued_on(String value){
		 sdkStrings.put(Id.WEBAPP_ISSUED_ON,value);
	 }
	 
	 
	/**
	 * Getter for the validity-period label, Id 215; it follows the same read-the-active-table
	 * pattern as its neighbours.
	 */
	public String get_anyoffice_webapp_validity_period(){
		 return sdkStrings.get(Id.WEBAPP_VALIDITY_PERIOD);
	 }
	 /**
	  * Overrides Id 215 in the active table; the value is stored as given, with no trimming or
	  * check for an ending colon.
	  */
	 public void set_anyoffice_webapp_validity_period(String value){
		 sdkStrings.put(Id.WEBAPP_VALIDITY_PERIOD,value);
	 }
	 
	 public String get_anyoffice_webapp_issued_by(){
		 return sdkStrings.get(Id.WEBAPP_ISSUED_BY);
	 }
	 public void set_anyoffice_webapp_issued_by(String value){
		 sdkStrings.put(Id.WEBAPP_ISSUED_BY,value);
	 }
	 
	 public String get_anyoffice_webapp_org_unit(){
		 return sdkStrings.get(Id.WEBAPP_ORG_UNIT);
	 }
	 public void set_anyoffice_webapp_org_unit(String value){
		 sdkStrings.put(Id.WEBAPP_ORG_UNIT,value);
	 }
	 
	 public String get_anyoffice_webapp_org_name(){
		 return sdkStrings.get(Id.WEBAPP_ORG_NAME);
	 }
	 public void set_anyoffice_webapp_org_name(String value){
		 sdkStrings.put(Id.WEBAPP_ORG_NAME,value);
	 }
	 
	 public String get_anyoffice_webapp_common_name(){
		 return sdkStrings.get(Id.WEBAPP_COMMON_NAME);
	 }
	 public void set_anyoffice_webapp_common_name(String value){
		 sdkStrings.put(Id.WEBAPP_COMMON_NAME,value);
	 }
	 
	 public String get_anyoffice_webapp_issued_to(){
		 return sdkStrings.get(Id.WEBAPP_ISSUED_TO);
	 }
	 /**
	  * Overrides the issued-to label, Id 220, in the active table for all callers.
	  */
	 public void set_anyoffice_webapp_issued_to(String value){
		 sdkStrings.put(Id.WEBAPP_ISSUED_TO,value);
	 }
	 public String get_anyoffice_webapp_ssl_go_back(){
		 return sdkStrings.get(Id.WEBAPP_SSL_GO_BACK);
	 }
	 /**
	  * Overrides the go-back button text, Id 221; like every setter here it returns nothing and
	  * reports no previous value.
	  */
	 public void set_anyoffice_webapp_ssl_go_back(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_GO_BACK,value);
	 }
	 
	 /**
	  * Reads Id 201, the view-certificate button text; its setter follows, as for every web Id
	  * from 200 to 222.
	  */
	 public String get_anyoffice_webapp_view_certificate(){
		 return sdkStrings.get(Id.WEBAPP_VIEW_CERTIFICATE);
	 }	 
	 public void set_anyoffice_webapp_view_certificate(String value){
		 sdkStrings.put(Id.WEBAPP_VIEW_CERTIFICATE,value);
	 }
	 
	 public String get_anyoffice_webapp_ssl_continue(){
		 return sdkStrings.get(Id.WEBAPP_SSL_CONTINUE);
	 }	 
	 public void set_anyoffice_webapp_ssl_continue(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_CONTINUE,value);
	 }
	 
	 public String get_anyoffice_webapp_ssl_warnings_header(){
		 return sdkStrings.get(Id.WEBAPP_SSL_WARNINGS_HEADER);
	 }	 
	 public void set_anyoffice_webapp_ssl_warnings_header(String value){
		 sdkStrings.put(Id.WEBAPP_SSL_WARNINGS_HEADER,value);
	 }
	 
	 public String get_anyoffice_webapp_security_warning(){
		 return sdkStrings.get(Id.WEBAPP_SECURITY_WARNING);
	 }	 
	 public void set_anyoffice_webapp_security_warning(String value){
		 sdkStrings.put(Id.WEBAPP_SECURITY_WARNING,value);
	 }
	 
	 /**
	  * Reads Id 200, the web loading text, the lowest Id in the web block.
	  */
	 public String get_anyoffice_webapp_loading_info(){
		 return sdkStrings.get(Id.WEBAPP_LOADING_INFO);
	 }	 
	 /**
	  * Overrides the web loading text; the document loading texts at 304 and 305 are separate
	  * entries with no setters.
	  */
	 public void set_anyoffice_webapp_loading_info(String value){
		 sdkStrings.put(Id.WEBAPP_LOADING_INFO,value);
	 }
	 
	 /**
	  * Reads Id 222, the last of the web Ids that can be overridden.
	  */
	 public String get_anyoffice_webapp_file_chooser(){
		 return sdkStrings.get(Id.WEBAPP_FILECHOOSER);
	 }	 
	 public void set_anyoffice_webapp_file_chooser(String value){
		 sdkStrings.put(Id.WEBAPP_FILECHOOSER,value);
	 }
	 
	 /**
	  * Returns the logging-in text for Id 105; the getter's spelling is its own and does not match
	  * the others' prefix.
	  */
	 public String get_amyoffice_msg_loging(){
		 return sdkStrings.get(Id.MSG_LOGIN_LOGGING);
	 }
	 
	 /**
	  * Returns the address-format error text, Id 1, the lowest Id in the class.
	  */
	 public String get_anyoffice_setting_sys_format_error() {
		return sdkStrings.get(Id.SETTING_FORMAT_ERROR);
	 }
	 
	 /**
	  * Returns the same DIALOG_CONFIRM entry as the generic confirm getter further down; both
	  * always give identical text.
	  */
	 public String get_anyoffie_dialog_nomal_ok() {
		return sdkStrings.get(Id.DIALOG_CONFIRM);
	 }
	 
	 public String get_anyoffie_dialog_nomal_cancel() {
		return sdkStrings.get(Id.DIALOG_CANCEL);
	 }
	 
	 public String get_anyoffice_notice_title_prompt() {
		return sdkStrings.get(Id.NOTICE_TITLE_PROMPT);
	 }
	 
	 /**
	  * Returns the save-changes question for Id 101.
	  */
	 public String get_anyoffice_setting_quit() {
		return sdkStrings.get(Id.MSG_LOGIN_SETTINGS_QUIT);
	 }
	 
	 public String get_anyoffice_common_no() {
		return sdkStrings.get(Id.DIALOG_NO);
	 }
	 
	 /**
	  * Returns the password length message with its fixed 31; no length is passed in or formatted.
	  */
	 public String get_anyoffice_login_faillog_anyoffice_password_maxlength() {
		return sdkStrings.get(Id.MSG_LOGIN_PASSWORD_MAXLEN);
	 }
	 
	 /**
	  * Returns the user name length message with its fixed 63.
	  */
	 public String get_anyoffice_login_faillog_anyoffice_username_maxlength() {
		return sdkStrings.get(Id.MSG_LOGIN_USERNAME_MAXLEN);
	 }
	 
	 /**
	  * Returns the empty user name or password message, Id 102.
	  */
	 public String get_anyoffice_login_faillog_errorproof() {
		return sdkStrings.get(Id.MSG_LOGIN_USERNAMEPASSWORD);
	 }
	 
	 /**
	  * Second getter for DIALOG_CONFIRM; it and the OK getter above read one entry, so they cannot
	  * diverge.
	  */
	 public String get_anyoffice_common_confirm() {
		return sdkStrings.get(Id.DIALOG_CONFIRM);
	 }
	 
	 /**
	  * Returns the configure-login-information message for Id 100, despite the getter's mention of
	  * an email address.
	  */
	 public String get_anyoffice_setting_fill_emailaddr() {
		return sdkStrings.get(Id.MSG_LOGIN_SETTINGS_ADDRESS);
	 }
	 
	 public String get_anyoffice_login_username() {
		return sdkStrings.get(Id.LOGIN_USERNAME);
	 }
	 
	 public String get_anyoffice_login_passward() {
		return sdkStrings.get(Id.LOGIN_PASSWORD);
	 }
	 
	 public String get_anyoffice_login_autologin() {
		return sdkStrings.get(Id.LOGIN_AUTO);
	 }
	 
	 /**
	  * Returns LOGIN_LOGIN; the login title getter further down reads the same entry, so button
	  * and title share one text.
	  */
	 public String get_anyoffice_login_login() {
		return sdkStrings.get(Id.LOGIN_LOGIN);
	 }
	 
	 public String get_anyoffice_login_setting_system_set() {
		return sdkStrings.get(Id.LOGIN_SETTINGS);
	 }
	 
	 public String get_anyoffice_login_setting_system_save() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_SAVE);
	 }
	 
	 public String get_anyoffice_login_setting_addr() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_ADDRESS);
	 }
	 
	 public String get_anyoffice_login_setting_internetaddr() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_INTERNET);
	 }
	 
	 /**
	  * Returns the host:port hint, which is the same literal in every table.
	  */
	 public String get_anyoffice_login_setting_internetaddr_holder() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_INTERNET_HOLDER);
	 }
	 
	 public String get_anyoffice_login_setting_intranetaddr() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_INTRANET);
	 }
	 
	 public String get_anyoffice_login_setting_intranetaddr_holder() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_INTRANET_HOLDER);
	 }
	 
	 public String get_anyoffice_login_setting_diagnose() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_DIAGNOSE);
	 }
	 
	 /**
	  * Returns the file name entry for Id 21, identical in all three tables.
	  */
	 public String get_anyoffice_webview_head_filename() {
		return sdkStrings.get(Id.WEBVIEW_HEAD_FILE_NAME);
	 }
	 
	 /**
	  * Returns the open-diagnosis-log label, Id 15.
	  */
	 public String get_anyoffice_login_diagnose_loglevel() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL);
	 }
	 
	 public String get_anyoffice_login_diagnose_submitlog() {
		return sdkStrings.get(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG);
	 }
	 
	 /**
	  * Returns the both-addresses-empty message, Id 113.
	  */
	 public String get_anyoffice_login_setting_empty_alert() {
		return sdkStrings.get(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY);
	 }
	 
	 public String get_anyoffice_common_yes() {
		return sdkStrings.get(Id.DIALOG_YES);
	 }
	 
	 /**
	  * Reads LOGIN_LOGIN, the same entry as the login button getter above; there is no separate
	  * title Id.
	  */
	 public String get_anyoffice_login_title() {
		return sdkStrings.get(Id.LOGIN_LOGIN);
	 }
	 
	 /**
	  * Returns the install-specific-version text, Id 106.
	  */
	 public String get_anyoffice_msg_doc_office_Type() {
		return sdkStrings.get(Id.MSG_DOC_OFFICE_TYPE);
	 }
	 
	 public String get_anyoffice_msg_install_later() {
		return sdkStrings.get(Id.MSG_INSTALL_LATER);
	 }
	 
	 public String get_anyoffice_msg_install_now() {
		return sdkStrings.get(Id.MSG_INSTALL_NOW);
	 }
	 
	 /**
	  * Returns the text for MSG_APP_STORE_NOT_INSTALLED, Id 109, whatever its name suggests.
	  */
	 public String get_anyoffice_msg_installer_bindfailed() {
		return sdkStrings.get(Id.MSG_APP_STORE_NOT_INSTALLED);
	 }
	 
	 /**
	  * Returns the preparing-to-upgrade text, Id 120, the first of the four update-progress texts.
	  */
	 public String get_anyoffice_msg_app_store_start_update() {
		return sdkStrings.get(Id.MSG_APP_STORE_START_UPDATE);
	 }
	 
	 public String get_anyoffice_msg_app_store_update_start_failed() {
		return sdkStrings.get(Id.MSG_APP_STORE_UPDATE_START_FAILED);
	 }
	 
	 public String get_anyoffice_msg_app_store_update_rate() {
		return sdkStrings.get(Id.MSG_APP_STORE_UPDATE_RATE);
	 }
	 
	 public String get_anyoffice_msg_app_store_update_failed() {
		return sdkStrings.get(Id.MSG_APP_STORE_UPDATE_FAILED);
	 }
	 
	 public String get_anyoffice_msg_openfile_failed() {
		return sdkStrings.get(Id.MSG_OPENFILE_FAILED);
	 }
	 
	 /**
	  * Returns the need-to-install text for Id 111.
	  */
	 public String get_anyoffice_msg_need_install_gigatrust() {
		return sdkStrings.get(Id.MSG_GIGATRUST_NOT_INSTALLED);
	 }
	 
	 /**
	  * Returns the two-part size warning for Id 112, already joined into one string.
	  */
	 public String get_anyoffice_dialog_rms_too_large() {
		return sdkStrings.get(Id.MSG_RMS_DOCSIZE_TOO_LARGE);
	 }
	 
	 public String get_anyoffice_msg_overstep_loginwrongtimes() {
		return sdkStrings.get(Id.MSG_OVERSTEP_LOGINWRONGTIMES);
	 }
	 
	 /**
	  * Returns the raw template with %1$s still in it; callers must format it, for example with
	  * String.format, before showing it.
	  */
	 public String get_anyoffice_msg_need_update_recommend_app() {
		return sdkStrings.get(Id.MSG_NEED_UPDATE_RECOMMEND_APP);
	 }
	 
	 public String get_anyoffice_msg_update_now() {
		return sdkStrings.get(Id.MSG_UPDATE_NOW);
	 }
	 
	 public String get_anyoffice_msg_update_later() {
		return sdkStrings.get(Id.MSG_UPDATE_LATER);
	 }

	 /**
	  * Returns the large-attachment question, Id 300, the first document Id.
	  */
	 public String get_anyoffice_doc_size_info() {
		return sdkStrings.get(Id.DOC_SIZE_INFO);
	 }
	 
	 public String get_anyoffice_doc_null_info() {
		return sdkStrings.get(Id.DOC_NULL_INFO);
	 }
	 
	 public String get_anyoffice_doc_supply_info() {
		return sdkStrings.get(Id.DOC_SUPPLY_INFO);
	 }

	 
	 public String get_anyoffice_doc_open_failed() {
		return sdkStrings.get(Id.DOC_OPEN_FAILED);
	 }
	 
	 /**
	  * Returns Id 304, which is the same English literal in every table.
	  */
	 public String get_anyoffice_doc_loading_text() {
		return sdkStrings.get(Id.DOC_LOADING_TEXT);
	 }

	 
	 public String get_anyoffice_doc_loading_hint() {
		return sdkStrings.get(Id.DOC_LOADING_HINT);
	 }
	 
	 /**
	  * Returns the not-installed text for Id 306.
	  */
	 public String get_anyoffice_wechat_noinstall() {
		return sdkStrings.get(Id.APP_WECHAT_NOT_INSTALL);
	 }
	 
	 public String get_anyoffice_appid_noset() {
		return sdkStrings.get(Id.APP_WECHAT_APPID_NOTSET);
	 }

	 
	 /**
	  * Download getters read Ids 326 to 328 and have no matching setters.
	  */
	 public String get_download_file() {
		return sdkStrings.get(Id.DOWNLOAD_FILE);
	 }
	 
	 public String get_download_open() {
		return sdkStrings.get(Id.DOWNLOAD_OPEN);
	 }
	 
	 /**
	  * Returns the download-failed text, Id 328, the last getter in the class.
	  */
	 public String get_download_failed() {
		return sdkStrings.get(Id.DOWNLOAD_FAILED);
	 }
	 
}
