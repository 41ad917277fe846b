/*
 * Keeps the store's app catalogue in a local SQLite database and returns rows as AppInfo objects.
 * It also keeps a small thread_task table for download progress, and serialized per-screen app
 * layouts under the app's data directory. A lazily created singleton owns one DatabaseHelper.
 * Database methods reach it through initDatabaseHelper, open the database for each operation, and
 * close cursor and database before returning. Reads keep a row only when it is tagged for the
 * current store language or for every language, and the first init migrates older layout files
 * into per-language ones when the old office file is found.
 */
package huawei.w3.meapstore.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.meapstore.fragment.CategoryFragment;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.RLUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppInfoStore {

	/**
	 * Old table name, only dropped during an upgrade from schema version 7 or earlier.
	 */
	public static final String APP_TABLE_LOW = "app_store";
	/**
	 * Used both as the table name and as the database file name passed to DatabaseHelper.
	 */
	public static final String APP_TABLE = "app_info_8";
	public static final String SCREEN_TABLE = "screen_infos";
	public static final String TAKS_TABLE = "thread_task";
	public static final String APPID_COLUMN_NAME = "appId";
	public static final String APP_CNNAME_COLUMN_NAME = "appCNName";
	public static final String APP_ENNAME_COLUMN_NAME = "appENName";
	public static final String APP_DESCZH_COLUMN_NAME = "appDescZH";
	public static final String APP_DESCEN_COLUMN_NAME = "appDescEN";
	public static final String APP_TYPE_COLUMN_NAME = "appType";
	public static final String APP_VERSION_COLUMN_NAME = "appVersion";
	public static final String APP_VERSIONID_COLUMN_NAME = "appVersionID";
	public static final String APP_AD_COLUMN_NAME = "appAD";
	public static final String APP_ALIASNAME_COLUMN_NAME = "aliasName";
	public static final String APP_BIGICONURL_COLUMN_NAME = "appBigIconUrl";
	public static final String APP_SMALLICONURL_COLUMN_NAME = "appSmallIconUrl";
	public static final String APP_OSTYPE_COLUMN_NAME = "appOsType";
	public static final String APP_LANG_COLUMN_NAME = "appLang";
	public static final String APP_PACKAGEURL_COLUMN_NAME = "packageUrl";
	public static final String APP_STARTPACKAGENAME_COLUMN_NAME = "startPackageName";
	public static final String APP_ORIENTATION_COLUMN_NAME = "orientation";
	public static final String APP_ISOFFLINE_COLUMN_NAME = "isOffline";
	public static final String APP_ISSENDMESSAGE_COLUMN_NAME = "isSendMessage";
	public static final String APP_MATCHSTATUS_COLUMN_NAME = "matchStatus";
	public static final String APP_INSTALLSTATUS_COLUMN_NAME = "installStatus";
	public static final String APP_WIDGETTYPE_COLUMN_NAME = "widgetType";
	public static final String APP_VERSIONINFOZH_COLUMN_NAME = "appVersionInfoZH";
	public static final String APP_VERSIONINFOEN_COLUMN_NAME = "appVersionInfoEN";
	public static final String APP_VERSIONUPDATEINFOZH_COLUMN_NAME = "appVersionUpdateInfoZH";
	public static final String APP_VERSIONUPDATEINFOEN_COLUMN_NAME = "appVersionUpdateInfoEN";
	public static final String APP_APPSTATUS_COLUMN_NAME = "appStatus";
	public static final String APP_DOWNLOADSTATUS_COLUMN_NAME = "downloadStatus";
	public static final String APP_ACCESS_URL_COLUMN_NAME = "accessUrl";
	public static final String APP_IS_CATALOG_COLUMN_NAME = "isCataLog";
	public static final String APP_NEWEST_VERSION_COLUMN_NAME = "newestVersion";
	public static final String APP_NEWEST_VERSIONID_COLUMN_NAME = "newestVersionID";
	public static final String APP_ISOFFLINEDOWNLOAD_COLUMN_NAME = "isOfflineDownload";
	public static final String APP_ISSHOW_COLUMN_NAME = "isShow";

	/**
	 * Positional indexes into a select * row: index 0 is the autoincrement _id, and 1 to 41 follow
	 * the column order of the create statement and of the insert in addAppInfo. Each upgrade step
	 * appends columns in that same order, so upgraded and freshly created tables read alike; a new
	 * column must go at the end in all three places.
	 */
	public static final int APPID_COLUMN_INDEX = 1;
	public static final int APP_CNNAME_COLUMN_INDEX = 2;
	public static final int APP_ENNAME_COLUMN_INDEX = 3;
	public static final int APP_DESCZH_COLUMN_INDEX = 4;
	public static final int APP_DESCEN_COLUMN_INDEX = 5;
	public static final int APP_TYPE_COLUMN_INDEX = 6;
	public static final int APP_VERSION_COLUMN_INDEX = 7;
	public static final int APP_VERSIONID_COLUMN_INDEX = 8;
	public static final int APP_AD_COLUMN_INDEX = 9;
	public static final int APP_ALIASNAME_COLUMN_INDEX = 10;
	public static final int APP_BIGICONURL_COLUMN_INDEX = 11;
	public static final int APP_SMALLICONURL_COLUMN_INDEX = 12;
	public static final int APP_OSTYPE_COLUMN_INDEX = 13;
	public static final int APP_LANG_COLUMN_INDEX = 14;
	public static final int APP_PACKAGEURL_COLUMN_INDEX = 15;
	public static final int APP_STARTPACKAGENAME_COLUMN_INDEX = 16;
	public static final int APP_ORIENTATION_COLUMN_INDEX = 17;
	public static final int APP_ISOFFLINE_COLUMN_INDEX = 18;
	public static final int APP_ISSENDMESSAGE_COLUMN_INDEX = 19;
	public static final int APP_MATCHSTATUS_COLUMN_INDEX = 20;
	public static final int APP_INSTALLSTATUS_COLUMN_INDEX = 21;
	public static final int APP_WIDGETTYPE_COLUMN_INDEX = 22;
	public static final int APP_VERSIONINFOZH_COLUMN_INDEX = 23;
	public static final int APP_VERSIONINFOEN_COLUMN_INDEX = 24;
	public static final int APP_VERSIONUPDATEINFOZH_COLUMN_INDEX = 25;
	public static final int APP_VERSIONUPDATEINFOEN_COLUMN_INDEX = 26;
	public static final int APP_APPSTATUS_COLUMN_INDEX = 27;
	public static final int APP_DOWNLOADSTATUS_COLUMN_INDEX = 28;
	public static final int APP_ACCESS_URL_COLUMN_INDEX = 29;
	public static final int APP_IS_CATALOG_COLUMN_INDEX = 30;
	public static final int APP_NEWEST_VERSION_COLUMN_INDEX = 31;
	public static final int APP_NEWEST_VERSIONID_COLUMN_INDEX = 32;
	public static final int APP_ISOFFLINEDOWNLOAD_COLUMN_INDEX = 33;
	public static final int APP_ISSHOW_COLUMN_INDEX = 34;
	public static final String APP_DOWNLOADURL_NAME = "downloadUrl";
	public static final int APP_DOWNLOADURL_INDEX = 35;
	public static final String APP_OTHER_NAME = "other";
	public static final int APP_OTHER_INDEX = 36;
	public static final String APP_VERSIONCODE_NAME = "versionCode";
	public static final int APP_VERSIONCODE_INDEX = 37;
	public static final String APP_LOCALVERSIONCODE_NAME = "localVersionCode";
	public static final int APP_LOCALVERSIONCODE_INDEX = 38;
	public static final String APP_ISBREAKDOWNLOAD_NAME = "isBreakDownload";
	public static final int APP_ISBREAKDOWNLOAD_INDEX = 39;
	public static final String APP_SUPPORTCOPY_NAME = "supportCopy";
	public static final int APP_SUPPORTCOPY_INDEX = 40;
	public static final String APP_SUPPORTUNINSTALL_NAME = "supportUninstall";
	public static final int APP_SUPPORTUNINSTALL_INDEX = 41;

	public static final int TASKFLAG_SYNADD = 1;
	public static final int TASKFLAG_SYNDELETE = 2;
	public static List<CategoryFragment.CategoryItem> categoryItems;
	public static int MAIN_TITLE_TAG = 0;
	public static boolean isOneKey = true;
	/**
	 * Lazily created in getSingleRLAppInfoStore and then shared by every caller.
	 */
	private static AppInfoStore appInfoStore;
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it triggers onUpgrade, which then needs a
	 * branch for the previous value.
	 */
	private int version = 11;

	/**
	 * Created once by initDatabaseHelper; the database methods reach the database only through
	 * this helper.
	 */
	private DatabaseHelper databaseHelper;

	private AppInfoStore() {
	}

	public static AppInfoStore getSingleRLAppInfoStore() {
		// Creates the instance on the first call; later calls return the same object.
		if (appInfoStore == null) {
			appInfoStore = new AppInfoStore();
		}
		return appInfoStore;
	}

	/**
	 * init DatabaseHelper
	 * 
	 * @param context
	 */
	public void initDatabaseHelper(Context context) {
		// The helper is assigned before the migration below runs. The migration calls
		// selectAllShowAppInfos, updateAppInfo and selectAppModelList, and each of them calls this
		// method again; with the field already set, those nested calls skip this block instead of
		// starting the migration over.
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context, APP_TABLE, version);
			// Migration runs only while the old office layout file exists, and that file is
			// deleted at the end, so it happens once per device.
			if(isOldPosFileExist(context)){
				// 解析旧xml文件中的appId和appLan对应关系
				Map<String,String> allAppLan = null;
				try {
					// A parse failure is only logged; allAppLan stays null and every shown app
					// then takes the "all" branch below.
					allAppLan = parseXML(context);
				} catch (ParserConfigurationException e) {
					LogTools.e(e);
				} catch (SAXException e) {
					LogTools.e(e);
				} catch (IOException e) {
					LogTools.e(e);
				}
				// 获取新db(升级后的)中的app情况
				ArrayList<AppInfo> allList = selectAllShowAppInfos(context,null, null,null);
				for(AppInfo appInfo : allList){
					// 查找旧xml中是否有该appId, 且该appId对应的appLan类型
					String appLan = null;
					if(allAppLan != null){
						appLan = allAppLan.get(appInfo.getAppId());
					}
					// Example: if the asset maps an app id to "cn", that row's appLang becomes
					// "cn"; an id missing from the asset, or mapped to an empty string, gets
					// "all".
					if(appLan != null && !appLan.equals("")){
						// 将所属语言到其对应的appLan, 分别写到两个文件中
						updateAppInfo(context, "appLan", appLan, appInfo.getAppId());
					}else{
						updateAppInfo(context, "appLan", "all", appInfo.getAppId());
					}
				}
				 // 根据旧xml中相关的文件, 生成新文件布局的文件
				 writePosFile(context, "cn" , "ca0649ba9d884d9389fca14f0480fade", "officeCN");
				 writePosFile(context, "cn" , "5e6174f84b3845bf95f2a5043b69690c", "newsCN");
				 writePosFile(context, "cn" , "324162b6186a441f940b7b79cd262762", "snsCN");
				 LogTools.d("office", "according old position file created the new officeCN position file.");
				 writePosFile(context, "en" , "ca0649ba9d884d9389fca14f0480fade", "officeEN");
				 writePosFile(context, "en" , "5e6174f84b3845bf95f2a5043b69690c", "newsEN");
				 writePosFile(context, "en" , "324162b6186a441f940b7b79cd262762", "snsEN");
				 LogTools.d("office", "according old position file created the new officeEN position file.");
				 //删除旧文件
				 deleteOldPosFile(context, "office");
				 deleteOldPosFile(context, "sns");
				 deleteOldPosFile(context, "news");
				 LogTools.d("office", "delete the old position file");
			}

		}
	}
	/**
	 * 判断旧版本的布局文件是否存在
	 * @param context
	 * @return
	 */
	private boolean isOldPosFileExist(Context context){
		// Path is the app's data directory plus store_screen/office, inside the directory that
		// createStoreScreenDir manages.
		File file = new File(context.getApplicationInfo().dataDir + "/store_screen/"+"office");
		if (file == null || !file.exists()) {
			return false;
		}
		return true;
	} 
	/**
	 * 根据分析旧版本中统一区分语言的xml, 来生成多语言xml.
	 * @param mContext
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private Map<String,String> parseXML(Context mContext) throws ParserConfigurationException, SAXException, IOException{
		LogTools.d("office", "parseXML start");
		// Filled by the handler below and returned; keys are app ids and values are language tags
		// from the asset.
		final Map<String,String> allAppLan = new HashMap<String, String>();
		DefaultHandler dh = new DefaultHandler(){
			// Name of the element currently open ("key" or "string"), or null between elements, so
			// whitespace between elements is ignored.
			String tempString;
			String appId;
			String lang;
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// Relies on setNamespaceAware(true) below, which makes the parser supply
				// localName.
				if("key".equalsIgnoreCase(localName)){
					tempString = localName;
				}else if("string".equalsIgnoreCase(localName)){
					tempString = localName;
				}
			}
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// Clearing here means text outside a key or string element is never recorded.
				tempString = null;
			}
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if("key".equalsIgnoreCase(tempString)){
					// The text of a key element is kept as the id for the string element that
					// follows it.
					appId = new String(ch, start, length);
				}
				if("string".equalsIgnoreCase(tempString)){
					lang = new String(ch, start, length);
					// Stores the pair as soon as the string element's text arrives, using the id
					// from the most recent key; a string with no key before it is stored under
					// null.
					allAppLan.put(appId, lang);
				}
			}
		};
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser saxParser = spf.newSAXParser();
		// Reads the bundled asset allAppLantypeWithId.xml, not a file in the data directory.
		InputStream inputStream = mContext.getAssets().open("allAppLantypeWithId.xml");
		saxParser.parse(inputStream, dh);
		LogTools.d("office", "parse end. result:" + allAppLan.toString());
		return allAppLan;
	}
	/**
	 * 删除旧版本的就布局文件
	 * @param context
	 * @param fileName
	 */
	private void  deleteOldPosFile(Context context, String fileName){
		// Missing files are ignored, so the call can run for any name.
		File file = new File(context.getApplicationInfo().dataDir + "/store_screen/"+fileName);
		if (file != null && file.exists()) {
			file.delete();
		}
	}
	/**
	 * 根据旧版本区分语言的apk来更新
	 * @param appLang
	 * @param categoryId
	 * @param newPosFileName
	 */
	private void writePosFile(Context mContext, String appLang, String categoryId, String newPosFileName){
		ArrayList<AppInfo> appListCN = null;
		// The language goes in as the appLang argument and categoryId as the appAD value, so a row
		// must have appAD equal to categoryId and appLang equal to '0' or the language, then also
		// pass the store language check in parseAppInfo.
		appListCN = selectAppModelList(mContext, appLang, categoryId);
		ArrayList<ArrayList<String>> appIdLists = new ArrayList<ArrayList<String>>();
		ArrayList<String> appIdListTemp = null;
		// Counts the apps already placed; a new inner list starts whenever the count is a multiple
		// of nine. Example: 20 apps start lists at counts 0, 9 and 18, giving lists of 9, 9 and 2
		// ids.
		int key = 0;
		for(AppInfo appInfo : appListCN){
			// 每屏9个应用
			if ((key % 9) == 0) {
				appIdListTemp = new ArrayList<String>();
				appIdLists.add(appIdListTemp);
			}
			key++;
			if(appIdListTemp != null){
				appIdListTemp.add(appInfo.getAppId());
			}
		}
		// The whole list of lists is serialized to store_screen/<newPosFileName>;
		// readObjectFromFile with the same name returns it.
		writeObjectToFile(newPosFileName, appIdLists, mContext);
	}
	/**
	 * select a list of RLAppInfo from database
	 * 
	 * @param context
	 * @param appCatalogize
	 * @param appAd
	 * @return
	 */
	public synchronized ArrayList<AppInfo> selectAppModelList(Context context,
			String appCatalogize, String appAd) {
		// Rows must pass both this where clause and the language check in parseAppInfo before they
		// reach the result.
		initDatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		Cursor cursor = database.query(APP_TABLE, null,
				"(appLang = '0' or " + APP_LANG_COLUMN_NAME + " = ?) and " 
						+ APP_AD_COLUMN_NAME + " = ?", new String[] {
						appCatalogize, appAd }, null, null, null);
		// parseAppInfo receives the current store language code ("0", "1" or "2").
		ArrayList<AppInfo> rv = getAppInfoList(cursor, getStoreLanguage(context));
		closeCursor(cursor);
		closeDatabase(database);
		return rv;
	}


	/**
	 * 从DB中获取app信息
	 * 
	 * @param fields
	 *            DB查询字段
	 * @param opers
	 *            操作符
	 * @param values
	 *            DB查询过滤条件
	 * @return
	 */
	public synchronized ArrayList<AppInfo> selectAppModelList(Context context,
			String[] fields, String[] opers, String[] values) {
		initDatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		String whereClause = "";
		// Builds "field op ?" for each field that has an operator, joined by " and ". Example:
		// fields {"appType","isShow"} with opers {"=","="} give "appType = ? and isShow = ?", so
		// values must hold two entries in that order.
		for (int i = 0; i < fields.length; i++) {
			if (i < opers.length) {
				whereClause += fields[i] + " " + opers[i] + " ?";
				if (i != opers.length - 1) {
					whereClause += " and ";
				}
			}
		}
		// Empty fields give an empty clause, and the query then returns every row.
		Cursor cursor = database.query(APP_TABLE, null, whereClause, values,
				null, null, null);
		ArrayList<AppInfo> appInfoList = getAppInfoList(cursor, getStoreLanguage(context));
		closeCursor(cursor);
		closeDatabase(database);
		LogTools.d("==========whereStr:" + whereClause + ",appInfoList:" + appInfoList.size());
		return appInfoList;
	}

	/**
	 * 从数据库游标集中获取 app信息的集合
	 * 
	 * @param cursor
	 * @return
	 */
	private ArrayList<AppInfo> getAppInfoList(Cursor cursor,
			String language) {
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		AppInfo appInfo;
		// Rows that parseAppInfo rejects on language come back as null and are skipped, so the
		// list can be shorter than the cursor.
		while (cursor.moveToNext()) {
			appInfo = parseAppInfo(cursor, language);
			if(appInfo != null){
				list.add(appInfo);
			}
		}
		return list;
	}
	
	/**
	 * 更新下载任务的信息到数据库中
	 * 
	 * @return
	 */
	public synchronized boolean updateThreadTask(Context context, String key, Object value, String appId, String appUrl) {
		// Updates the thread_task row matching both appId and appUrl; key is written into the SQL
		// as a column name, while value is bound.
		initDatabaseHelper(context);
		SQLiteDatabase database = null;
		boolean updateSucceed = true;
		try {
			database = databaseHelper.getWritableDatabase();
			database.execSQL("update " + TAKS_TABLE + " set " + key + "=? where appId=? and appUrl=?",
							new Object[] { value, appId, appUrl });
		} catch (Exception e) {
			updateSucceed = false;
			LogTools.e(e);
		} finally {
			closeDatabase(database);
		}
		return updateSucceed;
	}

	/**
	 * 根据商店请求语言获取语言类型
	 * 
	 * @param context
	 * @return "1" 中文, "2" 英文, "0" 全部
	 */
	private String getStoreLanguage(Context context) {
		// Maps the request language to the code stored in appLang. Example: "zh" or "CN" give "1",
		// "en" gives "2", "all" gives "0", and anything else, null included, falls back to "1".
		String language = "0";
		String temp = RLUtility.geStoreRequesttLang(context);
		if ("cn".equalsIgnoreCase(temp) || "zh".equalsIgnoreCase(temp)) {
			language = "1";
		} else if ("en".equalsIgnoreCase(temp)) {
			language = "2";
		} else if ("all".equalsIgnoreCase(temp)) {
			language = "0";
		} else {
			language = "1";
		}
		return language;
	}

	/**
	 * parse AppInfo from cursor
	 * 
	 * @param cursor
	 * @return
	 */
	private AppInfo parseAppInfo(Cursor cursor, String language) {
		// A row is kept when its appLang equals the requested code or is "0"; otherwise null is
		// returned. Example: with code "2", rows tagged "2" or "0" are parsed and a row tagged "1"
		// is skipped. With code "0", only rows tagged "0" pass.
		String appLan = cursor.getString(APP_LANG_COLUMN_INDEX);
		AppInfo appInfo = null;
		if ((null != language && language.equals(appLan))
				|| appLan.equals("0")) {
			appInfo = new AppInfo();
			appInfo.setAppId(cursor.getString(APPID_COLUMN_INDEX));
			appInfo.setAppCnName(cursor.getString(APP_CNNAME_COLUMN_INDEX));
			appInfo.setAppEnName(cursor.getString(APP_ENNAME_COLUMN_INDEX));
			appInfo.setAppDescZH(cursor.getString(APP_DESCZH_COLUMN_INDEX));
			appInfo.setAppDescEN(cursor.getString(APP_DESCEN_COLUMN_INDEX));
			appInfo.setAppLang(cursor.getString(APP_LANG_COLUMN_INDEX));
			appInfo.setAppVersion(cursor.getString(APP_VERSION_COLUMN_INDEX));
			appInfo.setAppVersionID(cursor
					.getString(APP_VERSIONID_COLUMN_INDEX));
			appInfo.setAppAD(cursor.getString(APP_AD_COLUMN_INDEX));
			appInfo.setAppBigIconUrl(cursor
					.getString(APP_BIGICONURL_COLUMN_INDEX));
			appInfo.setAppSmallIconUrl(cursor
					.getString(APP_SMALLICONURL_COLUMN_INDEX));
			appInfo.setAppVersionInfoZH(cursor
					.getString(APP_VERSIONINFOZH_COLUMN_INDEX));
			appInfo.setAppVersionInfoEN(cursor
					.getString(APP_VERSIONINFOEN_COLUMN_INDEX));
			appInfo.setAppVersionUpdateInfoZH(cursor
					.getString(APP_VERSIONUPDATEINFOZH_COLUMN_INDEX));
			appInfo.setAppVersionUpdateInfoEN(cursor
					.getString(APP_VERSIONUPDATEINFOEN_COLUMN_INDEX));
			appInfo.setAppStatus(cursor.getString(APP_APPSTATUS_COLUMN_INDEX));
			appInfo.setPackageUrl(cursor
					.getString(APP_PACKAGEURL_COLUMN_INDEX));
			appInfo.setAppMobileType(cursor.getString(APP_TYPE_COLUMN_INDEX));
			appInfo.setMobileOsType(cursor.getString(APP_OSTYPE_COLUMN_INDEX));
			appInfo.setStartPackageName(cursor
					.getString(APP_STARTPACKAGENAME_COLUMN_INDEX));
			appInfo.setOrientation(cursor
					.getString(APP_ORIENTATION_COLUMN_INDEX));
			appInfo.setOffline(cursor.getString(APP_ISOFFLINE_COLUMN_INDEX));
			appInfo.setIsOfflineDownload(cursor.getString(APP_ISOFFLINEDOWNLOAD_COLUMN_INDEX));
			//控制移动门户发送离线数据开关
			appInfo.setIsSendMessage(cursor.getString(APP_ISSENDMESSAGE_COLUMN_INDEX));
			appInfo.setAliasName(cursor.getString(APP_ALIASNAME_COLUMN_INDEX));
			appInfo.setMatchStatus(cursor
					.getString(APP_MATCHSTATUS_COLUMN_INDEX));
			appInfo.setInstallStatus(cursor
					.getString(APP_INSTALLSTATUS_COLUMN_INDEX));
			appInfo.setWidgetType(cursor
					.getString(APP_WIDGETTYPE_COLUMN_INDEX));
			appInfo.setDownloadStatus(cursor
					.getString(APP_DOWNLOADSTATUS_COLUMN_INDEX));
			appInfo.setAccessUrl(cursor
					.getString(APP_ACCESS_URL_COLUMN_INDEX));
			appInfo.setCatalog(cursor.getString(APP_IS_CATALOG_COLUMN_INDEX));
			appInfo.setNewestVersion(cursor.getString(APP_NEWEST_VERSION_COLUMN_INDEX));
			appInfo.setNewestVersionID(cursor.getString(APP_NEWEST_VERSIONID_COLUMN_INDEX));
			// appName and appDescription are filled only for code "2" (English columns) and code
			// "1" (Chinese columns); for "0" they keep the AppInfo default.
			if (language.equals("2")) {
				appInfo.setAppName(appInfo.getAppEnName());
				appInfo.setAppDescription(cursor
						.getString(APP_DESCEN_COLUMN_INDEX));
			} else if (language.equals("1")) {
				appInfo.setAppName(appInfo.getAppCnName());
				appInfo.setAppDescription(cursor
						.getString(APP_DESCZH_COLUMN_INDEX));
			}
			appInfo.setShow(cursor.getString(APP_ISSHOW_COLUMN_INDEX));
			appInfo.setDownloadUrl(cursor.getString(APP_DOWNLOADURL_INDEX));
			appInfo.setMobileOther(cursor.getString(APP_OTHER_INDEX));
			appInfo.setVersionCode(cursor.getString(APP_VERSIONCODE_INDEX));
			appInfo.setLocalVersionCode(cursor.getString(APP_LOCALVERSIONCODE_INDEX));
			appInfo.setBreakPointDownload(cursor.getString(APP_ISBREAKDOWNLOAD_INDEX));
			appInfo.setSupportCopy(cursor.getString(APP_SUPPORTCOPY_INDEX));
			appInfo.setSupportUninstall(cursor.getString(APP_SUPPORTUNINSTALL_INDEX));
		}
		return appInfo;
	}

	/**
	 * 从数据库游标中返回处理后的map
	 * 
	 * @param cursor
	 * @return
	 */
	private HashMap<String, AppInfo> getAppInfoMap(Cursor cursor,
			String language) {
		// Keyed by appId, so a later row with the same id replaces an earlier one.
		HashMap<String, AppInfo> list = new HashMap<String, AppInfo>();
		AppInfo appInfo;
		while (cursor.moveToNext()) {
			appInfo = parseAppInfo(cursor, language);
			if(appInfo != null){
				list.put(appInfo.getAppId(), appInfo);
			}
		}
		return list;
	}

	/**
	 * 新增预置应用的信息到数据库中
	 * 
	 * @return
	 */
	public synchronized boolean addAppInfo(Context context,
			AppInfo appInfo) {
		// if AppInfo is exists,doNothing
		AppInfo oldAppInfo = selectAppInfoIncludeUnShow(context, appInfo.getAppId());
		// The insert runs only when no row with this appId is found, hidden rows included, and
		// that lookup goes through the same language check as every read. A duplicate or a failed
		// insert returns false.
		if (oldAppInfo == null) {
			initDatabaseHelper(context);
			SQLiteDatabase database = null;
			boolean insertSucceed = true;
			try {
				database = databaseHelper.getWritableDatabase();
				// The leading null lets SQLite assign _id; the 41 bound values follow column
				// indexes 1 to 41 in order.
				database.execSQL("insert into "
						+ APP_TABLE
						+ " values(null , ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?)",
								new Object[] { appInfo.getAppId(),
										appInfo.getAppCnName(),
										appInfo.getAppEnName(),
										appInfo.getAppDescZH(),
										appInfo.getAppDescEN(),
										appInfo.getAppMobileType(),
										appInfo.getAppVersion(),
										appInfo.getAppVersionID(),
										appInfo.getAppAD(),
										appInfo.getAliasName(),
										appInfo.getAppBigIconUrl(),
										appInfo.getAppSmallIconUrl(),
										appInfo.getMobileOsType(),
										appInfo.getAppLang(),
										appInfo.getPackageUrl(),
										appInfo.getStartPackageName(),
										appInfo.getOrientation(),
										appInfo.isOffline(),
										appInfo.getIsSendMessage(),
										appInfo.getMatchStatus(),
										appInfo.getInstallStatus(),
										appInfo.getWidgetType(),
										appInfo.getAppVersionInfoZH(),
										appInfo.getAppVersionInfoEN(),
										appInfo.getAppVersionUpdateInfoZH(),
										appInfo.getAppVersionUpdateInfoEN(),
										appInfo.getAppStatus(),
										appInfo.getDownloadStatus(),
										appInfo.getAccessUrl(),
										appInfo.isCatalog(),
										appInfo.getNewestVersion(),
										appInfo.getNewestVersionID(),
										appInfo.getIsOfflineDownload(),
										appInfo.getIsShow(),
										appInfo.getDownloadUrl(),
										appInfo.getMobileOther(),
										appInfo.getVersionCode(),
										appInfo.getLocalVersionCode(),
										appInfo.getBreakPointDownload(),
										appInfo.getSupportCopy(),
										appInfo.getIsSupportUninstall()});

			} catch (Exception e) {
				insertSucceed = false;
				LogTools.e(e);
			} finally {
				closeDatabase(database);
			}
			return insertSucceed;
		} else {
			return false;
		}
	}

	/**
	 * delete AppInfo from DB
	 * 
	 * @param appId
	 * @return
	 */
	public synchronized boolean deleteAppInfo(Context context, String appId) {
		// Removes every row with this appId, shown or hidden; an id with no row still reports
		// true.
		boolean deleteSucceed = true;
		initDatabaseHelper(context);
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			database.execSQL("delete from " + APP_TABLE + "  where appId=?",
					new Object[] { appId });
		} catch (Exception e) {
			deleteSucceed = false;
			LogTools.e(e);
		} finally {
			closeDatabase(database);
		}
		return deleteSucceed;
	}

	/**
	 * 更新预置应用的信息到数据库中
	 * 
	 * @return
	 */
	public synchronized boolean updateAppInfo(Context context,
			String key, Object value, String appId) {
		// key is written into the statement as a column name and value is bound as
		// value.toString(), so a null value throws inside the try and the method returns false.
		// Every row with this appId is updated.
		boolean updateSucceed = true;
		initDatabaseHelper(context);
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			database.execSQL("update " + APP_TABLE + " set " + key + "=? where " + APPID_COLUMN_NAME + "=?",
							new Object[] { value.toString(), appId });
		} catch (Exception e) {
			updateSucceed = false;
			LogTools.e(e);
		} finally {
			closeDatabase(database);
		}
		return updateSucceed;
	}

	/**
	 * 更新预置应用的信息到数据库中
	 * 
	 * @return
	 */
	public synchronized boolean updateAppInfo(Context context, AppInfo appInfo) {
		// Writes each mapped column from appInfo to the rows with its appId. appId is only the
		// match key, and localVersionCode is not in the set, so its stored value stays as it was.
		boolean updateSucceed = true;
		initDatabaseHelper(context);
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(APP_CNNAME_COLUMN_NAME, appInfo.getAppCnName());
			values.put(APP_ENNAME_COLUMN_NAME, appInfo.getAppEnName());
			values.put(APP_DESCZH_COLUMN_NAME, appInfo.getAppDescZH());
			values.put(APP_DESCEN_COLUMN_NAME, appInfo.getAppDescEN());
			values.put(APP_LANG_COLUMN_NAME, appInfo.getAppLang());
			values.put(APP_AD_COLUMN_NAME, appInfo.getAppAD());
			values.put(APP_BIGICONURL_COLUMN_NAME, appInfo.getAppBigIconUrl());
			values.put(APP_SMALLICONURL_COLUMN_NAME,
					appInfo.getAppSmallIconUrl());
			values.put(APP_VERSIONINFOZH_COLUMN_NAME,
					appInfo.getAppVersionInfoZH());
			values.put(APP_VERSIONINFOEN_COLUMN_NAME,
					appInfo.getAppVersionInfoEN());
			values.put(APP_VERSIONUPDATEINFOZH_COLUMN_NAME,
					appInfo.getAppVersionUpdateInfoZH());
			values.put(APP_VERSIONUPDATEINFOEN_COLUMN_NAME,
					appInfo.getAppVersionUpdateInfoEN());
			values.put(APP_APPSTATUS_COLUMN_NAME, appInfo.getAppStatus());
			values.put(APP_PACKAGEURL_COLUMN_NAME, appInfo.getPackageUrl());
			values.put(APP_TYPE_COLUMN_NAME, appInfo.getAppMobileType());
			values.put(APP_OSTYPE_COLUMN_NAME, appInfo.getMobileOsType());
			values.put(APP_STARTPACKAGENAME_COLUMN_NAME,
					appInfo.getStartPackageName());
			values.put(APP_ORIENTATION_COLUMN_NAME, appInfo.getOrientation());
			values.put(APP_ISOFFLINE_COLUMN_NAME, appInfo.isOffline());
			values.put(APP_ISOFFLINEDOWNLOAD_COLUMN_NAME, appInfo.getIsOfflineDownload());
			values.put(APP_ISSENDMESSAGE_COLUMN_NAME, appInfo.getIsSendMessage());
			values.put(APP_MATCHSTATUS_COLUMN_NAME, appInfo.getMatchStatus());
			values.put(APP_WIDGETTYPE_COLUMN_NAME, appInfo.getWidgetType());
			values.put(APP_ACCESS_URL_COLUMN_NAME, appInfo.getAccessUrl());
			values.put(APP_IS_CATALOG_COLUMN_NAME, appInfo.isCatalog());
			values.put(APP_VERSION_COLUMN_NAME, appInfo.getAppVersion());
			values.put(APP_VERSIONID_COLUMN_NAME, appInfo.getAppVersionID());
			values.put(APP_NEWEST_VERSION_COLUMN_NAME, appInfo.getNewestVersion());
			values.put(APP_NEWEST_VERSIONID_COLUMN_NAME, appInfo.getNewestVersionID());
			values.put(APP_ISSHOW_COLUMN_NAME, appInfo.getIsShow());
			values.put(APP_INSTALLSTATUS_COLUMN_NAME, appInfo.getInstallStatus());
			values.put(APP_DOWNLOADSTATUS_COLUMN_NAME, appInfo.getDownloadStatus());
			values.put(APP_DOWNLOADURL_NAME, appInfo.getDownloadUrl());
			values.put(APP_OTHER_NAME, appInfo.getMobileOther());
			values.put(APP_VERSIONCODE_NAME, appInfo.getVersionCode());
			values.put(APP_ISBREAKDOWNLOAD_NAME, appInfo.getBreakPointDownload());
			values.put(APP_SUPPORTCOPY_NAME, appInfo.getSupportCopy());
			values.put(APP_SUPPORTUNINSTALL_NAME, appInfo.getIsSupportUninstall());
			// An appId with no row updates nothing and still returns true.
			database.update(APP_TABLE, values, APPID_COLUMN_NAME + " = ?", new String[]{appInfo.getAppId()});
		} catch (Exception e) {
			updateSucceed = false;
			LogTools.e(e);
		} finally {
			closeDatabase(database);
		}
		return updateSucceed;
	}

	/**
	 * 更新预置应用的信息到数据库中
	 * 
	 * @return
	 */
	public synchronized boolean updateAppInfo(Context context, String key,
			Object value, String appConditionKey, String appConditionValue) {
		// Like the appId variant, but rows are chosen by any column name and value; both names go
		// into the SQL text, while the values are bound.
		boolean updateSucceed = true;
		initDatabaseHelper(context);
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			database.execSQL(
					"update " + APP_TABLE + " set " + key + "=? where "
							+ appConditionKey + " =?", new Object[] {
							value.toString(), appConditionValue });
		} catch (Exception e) {
			updateSucceed = false;
			LogTools.e(e);
		} finally {
			closeDatabase(database);
		}
		return updateSucceed;
	}

	/**
	 * 根据sql条件选取appInfoMap
	 * 
	 * @return
	 */
	public synchronized HashMap<String, AppInfo> selectAppInfoMap(Context context,
			String key, String con, Object value) {
		initDatabaseHelper(context);
		Cursor cursor = null;
		SQLiteDatabase database = null;
		HashMap<String, AppInfo> appInfoMap = null;
		try {
			database = databaseHelper.getWritableDatabase();
			// key, con and value must all be non-null to filter; otherwise the whole table is
			// read. con is the SQL operator: key "appType", con "=" and value "2" give "where
			// appType = ?".
			if (key != null && con != null && value != null) {
				cursor = database.rawQuery(
						"select * from " + APP_TABLE + " where " + key + " "
								+ con + " ?", new String[] { value.toString() });
			} else {
				cursor = database.rawQuery("select * from " + APP_TABLE, null);
			}
			appInfoMap = getAppInfoMap(cursor, getStoreLanguage(context));
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		// Null when the query throws, unlike the list variants, which return an empty list.
		return appInfoMap;
	}

	/**
	 * 根据sql条件选取appInfoMap
	 * 
	 * @return
	 */
	public synchronized HashMap<String, AppInfo> selectAllShowAppInfoMap(Context context,
			String key, String con, Object value) {
		initDatabaseHelper(context);
		Cursor cursor = null;
		SQLiteDatabase database = null;
		HashMap<String, AppInfo> appInfoMap = null;
		try {
			database = databaseHelper.getWritableDatabase();
			// Same as selectAppInfoMap but limited to isShow=1; the unfiltered read is ordered by
			// _id.
			if (key != null && con != null && value != null) {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where " + key + " " + con + " ? and isShow=?",
						new String[] { value.toString(), "1" });
			} else {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where isShow=? order by _id ASC",
						new String[] { "1" });
			}
			appInfoMap = getAppInfoMap(cursor, getStoreLanguage(context));
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return appInfoMap;
	}

	/**
	 * 根据sql条件选取appInfos
	 * 
	 * @return
	 */
	public synchronized ArrayList<AppInfo> selectAllShowAppInfos(Context context,
			String key, String con, Object value) {
		initDatabaseHelper(context);
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			if (key != null && con != null && value != null) {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where " + key + " " + con + " ? and isShow=?",
						new String[] { value.toString(), "1" });
			} else {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where isShow=? order by _id ASC",
						new String[] { "1" });
			}
			// The list is fully built from the cursor before the finally block closes it.
			return getAppInfoList(cursor, getStoreLanguage(context));
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		// Reached only after an exception; callers get an empty list rather than null.
		return new ArrayList<AppInfo>();
	}

	/**
	 * 根据sql条件选取appInfos
	 * 
	 * @return
	 */
	public synchronized ArrayList<AppInfo> selectAllAppInfos(Context context,
			String key, String con, Object value) {
		// Includes hidden rows; only the language check in parseAppInfo narrows the result.
		initDatabaseHelper(context);
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			if (key != null && con != null && value != null) {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where " + key + " " + con + " ?",
						new String[] { value.toString() });
			} else {
				cursor = database.rawQuery("select * from " + APP_TABLE, null);
			}
			return getAppInfoList(cursor, getStoreLanguage(context));
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return new ArrayList<AppInfo>();
	}

	/**
	 * 根据sql条件选取已安装的应用
	 * 
	 * @return
	 */
	public synchronized ArrayList<AppInfo> selectInstalledAppInfos(Context context,
			String key, String con, Object value) {
		initDatabaseHelper(context);
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			// installStatus=1 is bound first, so the caller's value is the second argument.
			if (key != null && con != null && value != null) {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where installStatus=? and " + key + " " + con
						+ " ?", new String[] { "1", value.toString() });
			} else {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where installStatus=?", new String[] { "1" });
			}
			return getAppInfoList(cursor, getStoreLanguage(context));
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return new ArrayList<AppInfo>();
	}

	/**
	 * 根据sql条件选取已安装的应用ID
	 * 
	 * @return
	 */
	public synchronized ArrayList<String> selectInstalledAppIDs(
			Context context, String key, String con, Object value) {
		initDatabaseHelper(context);
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			if (key != null && con != null && value != null) {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where installStatus=? and " + key + " " + con
						+ " ?", new String[] { "1", value.toString() });
			} else {
				cursor = database.rawQuery("select * from " + APP_TABLE
						+ " where installStatus=?", new String[] { "1" });
			}
			// Returns only ids, kept by the same language rule that parseAppInfo applies.
			return getAppIDList(cursor, getStoreLanguage(context));
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return new ArrayList<String>();
	}

	/**
	 * 从数据库游标中返回应用ID的List
	 * 
	 * @param cursor
	 * @return
	 */
	private ArrayList<String> getAppIDList(Cursor cursor, String language) {
		ArrayList<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Same keep rule as parseAppInfo: appLang equal to the code or "0"; rows with a null
			// appId are left out.
			String appLan = cursor.getString(APP_LANG_COLUMN_INDEX);
			if ((null != appLan && appLan.equals(language))
					|| appLan.equals("0")) {
				String appID = cursor.getString(APPID_COLUMN_INDEX);
				if (null != appID) {
					list.add(appID);
				}
			}
		}
		return list;
	}

	/**
	 * 获取appInfo对象
	 * 
	 * @param appId
	 * @return
	 */
	public synchronized AppInfo selectAppInfo(Context context, String appId) {
		initDatabaseHelper(context);
		AppInfo rv = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			// Only shown rows (isShow=1) are searched; the first match is returned when several
			// rows share the id.
			cursor = database.rawQuery("select * from " + APP_TABLE
					+ " where " + APPID_COLUMN_NAME + "=? and isShow=?", new String[] { appId, "1" });
			ArrayList<AppInfo> list = getAppInfoList(cursor,
					getStoreLanguage(context));
			if (list.size() > 0) {
				rv = list.get(0);
			}
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return rv;
	}

	/**
	 * select appinfo by (key, value) from DB
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public synchronized AppInfo selectAppInfo(Context context, String key,
			String value) {
		initDatabaseHelper(context);
		AppInfo rv = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			// key is a column name placed into the SQL; only shown rows are searched.
			cursor = database.rawQuery("select * from " + APP_TABLE
					+ " where " + key + "=? and isShow=?", new String[] { value, "1" });
			ArrayList<AppInfo> list = getAppInfoList(cursor,
					getStoreLanguage(context));
			if (list.size() > 0) {
				rv = list.get(0);
			}
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return rv;
	}

	/**
	 * get AppInfo from DB
	 * 
	 * @param appId
	 * @return
	 */
	public synchronized AppInfo selectAppInfoIncludeUnShow(Context context,
			String appId) {
		initDatabaseHelper(context);
		AppInfo rv = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			// There is no isShow condition, so hidden rows are found too; addAppInfo relies on
			// this to avoid inserting a second row for a hidden app.
			cursor = database.rawQuery("select * from " + APP_TABLE
					+ " where " + APPID_COLUMN_NAME + "=?",
					new String[] { appId });
			ArrayList<AppInfo> list = getAppInfoList(cursor,
					getStoreLanguage(context));
			if (list.size() > 0) {
				rv = list.get(0);
			}
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return rv;
	}

	/**
	 * select AppInfo from DB by appAliasName
	 * 
	 * @param aliasName
	 * @return
	 */
	public synchronized AppInfo selectAppInfoByAliasName(Context context,
			String aliasName) {
		initDatabaseHelper(context);
		AppInfo rv = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			// Substring match: the alias is wrapped in % on both sides, so any aliasName
			// containing it matches, and % or _ inside the alias act as wildcards. The first shown
			// row is returned.
			cursor = database.rawQuery("select * from " + APP_TABLE
					+ " where " + APP_ALIASNAME_COLUMN_NAME
					+ " like ? and isShow=?", new String[] { "%" + aliasName
					+ "%", "1" });
			ArrayList<AppInfo> list = getAppInfoList(cursor,
					getStoreLanguage(context));
			if (list.size() > 0) {
				rv = list.get(0);
			}
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return rv;
	}

	/**
	 * get all AppInfo from DB
	 * 
	 * @return
	 */
	public synchronized ArrayList<AppInfo> selectAppInfoByName(Context context) {
		initDatabaseHelper(context);
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = databaseHelper.getWritableDatabase();
			// Reads the whole table with no isShow or name condition; only the language check
			// applies.
			String sql = "select * from " + APP_TABLE + " ;";
			cursor = database.rawQuery(sql, null);
			ArrayList<AppInfo> list = getAppInfoList(cursor,
					getStoreLanguage(context));
			return list;
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
		return new ArrayList<AppInfo>();
	}

	/**
	 * check if AppInfo exists
	 * 
	 * @param appId
	 * @param unShow
	 *            isShow=0代表隐藏应用哦
	 * @return
	 */
	public synchronized boolean containsAppInfo(Context context, String appId,
			boolean unShow) {
		AppInfo appInfo = null;
		// With unShow true, hidden rows count as present; with false, only shown rows do.
		if (unShow) {
			appInfo = selectAppInfoIncludeUnShow(context, appId);
		} else {
			appInfo = selectAppInfo(context, appId);
		}

		return appInfo != null;
	}

	public AppInfo getStoreAppInfo(Context context) {
		// Built in memory and never stored. The display name comes from the add_application string
		// resource, and appLang "0" is the value the read filter accepts for every language.
		AppInfo appInfo = new AppInfo();
		appInfo.setAppId("toAddAppInfo");
		appInfo.setAppEnName("W3 store");
		appInfo.setAppCnName("应用商店");
		appInfo.setAppName(context.getResources().getString(
				CR.getStringsId(context, "add_application")));
		appInfo.setAppBigIconUrl("store_add");
		appInfo.setAppSmallIconUrl("store_add");
		appInfo.setAppMobileType("2");
		appInfo.setWidgetType("1");
		appInfo.setAppLang("0");
		appInfo.setAppStatus("1");
		appInfo.setInstallStatus("1");
		appInfo.setIsOfflineDownload("0");
		//发送离线数据是否发送。
		appInfo.setIsSendMessage("0");
		return appInfo;
	}

	/**
	 * 将对象写到平台程序私有目录下
	 * 
	 * @param fileName
	 * @param obj
	 */
	public void writeObjectToFile(String fileName, Object obj,
			Context context) {
		FileOutputStream out = null;
		ObjectOutputStream objOut = null;
		{
			try {
				// Creates store_screen if needed; an existing file with the same name is
				// overwritten.
				File target = createStoreScreenDir(context);
				out = new FileOutputStream(new File(target, fileName));
				objOut = new ObjectOutputStream(new BufferedOutputStream(out));
				objOut.writeObject(obj);
				// flush pushes the buffered bytes to the file stream; failures are only logged and
				// the method returns normally.
				objOut.flush();
			} catch (Exception e) {
				LogTools.e(e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						LogTools.e(e);
					}
				}
				if (objOut != null) {
					try {
						objOut.close();
					} catch (IOException e) {
						LogTools.e(e);
					}
				}
			}
		}
	}

	/**
	 * 创建私有目录
	 * 
	 * @param context
	 * @return
	 */
	private File createStoreScreenDir(Context context) {
		// Path is the app's data directory plus /store_screen; mkdirs also creates any missing
		// parents.
		File file = new File(context.getApplicationInfo().dataDir
				+ "/store_screen");
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 从平台私有目录下读取已经序列化的对象
	 * 
	 * @param fileName
	 * @return
	 */
	public Object readObjectFromFile(String fileName, Context context) {
		// Returns null when the file is missing or cannot be deserialized; callers cast to the
		// type that was written, such as ArrayList<ArrayList<String>> for layout files.
		Object obj = null;
		FileInputStream in = null;
		ObjectInputStream objIn = null;
		try {
			File target = createStoreScreenDir(context);
			File file = new File(target, fileName);
			if (file != null && file.exists()) {
				in = new FileInputStream(new File(target, fileName));
				objIn = new ObjectInputStream(new BufferedInputStream(in));
				obj = objIn.readObject();
			}
		} catch (Exception e) {
			LogTools.e(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogTools.e(e);
				}
			}
			if (objIn != null) {
				try {
					objIn.close();
				} catch (IOException e) {
					LogTools.e(e);
				}
			}
		}
		return obj;
	}

	/**
	 * 关闭DB
	 * 
	 * @param database
	 */
	private void closeDatabase(SQLiteDatabase database) {
		// Close errors are logged, not thrown, so finally blocks that call this keep the result
		// already chosen.
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
				LogTools.e("closeDatabase", e);
			}
		}
	}

	/**
	 * 关闭游标
	 * 
	 * @param cursor
	 */
	private void closeCursor(Cursor cursor) {
		// Accepts null so finally blocks can call it even when the query never produced a cursor.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				LogTools.e("closeCursor", e);
			}
		}
	}

	/**
	 * Opens the database file named by APP_TABLE at the version passed in, creating both tables on
	 * first use and walking the upgrade chain for older files.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Column order here defines the positional indexes used by parseAppInfo and by the insert
		 * in addAppInfo; the columns carry no declared types.
		 */
		final String CREATE_APP_STORE_VERSION_9 = "create table "
				+ APP_TABLE
				+ "(_id integer primary key autoincrement ,"
				+ "appId, appCNName, appENName, appDescZH, appDescEn, appType, appVersion, appVersionID,"
				+ " appAD, aliasName, appBigIconUrl, appSmallIconUrl, appOsType, appLang,"
				+ " packageUrl, startPackageName, orientation, isOffline, isSendMessage, matchStatus, installStatus,"
				+ " widgetType, appVersionInfoZH, appVersionInfoEN, appVersionUpdateInfoZH, appVersionUpdateInfoEN, "
				+ "appStatus, downloadStatus, accessUrl, isCatalog, newestVersion, newestVersionID, isOfflineDownload, isShow, downloadUrl," +
						" other, versionCode,localVersionCode,isBreakDownload, supportCopy, supportUninstall)";

		/**
		 * Download task rows, addressed by appId plus appUrl in updateThreadTask.
		 */
		final String CREATE_THREAD_TASK = "create table " + TAKS_TABLE
				+ "(_id integer primary key autoincrement ,"
				+ "appId, appUrl, progress , priority, taskFlag)";

		public DatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fresh installs get both tables at the current layout, so no upgrade step runs for
			// them.
			db.execSQL(CREATE_APP_STORE_VERSION_9);
			db.execSQL(CREATE_THREAD_TASK);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// 当表没有版本号时，由于无法获知当前表结构，故而删除该表，重新创建
			if (oldVersion <= 7) {
				// Each branch applies every step from the old version up to 11. Example: from 8,
				// versionCode is added, then localVersionCode, isBreakDownload and supportCopy,
				// then supportUninstall. A version-7 table takes the step path only when it lacks
				// the other column.
				if(oldVersion == 7 && isVersion7isRight(db)){
					updateVersion7(db);
					updateVersion9(db);
					updateVersion10(db);
				}else{
					// Older or unrecognized tables are dropped and the app table is recreated
					// empty at the current layout; a drop on a missing table is only logged.
					try {
						db.execSQL("drop table " + APP_TABLE_LOW);
					} catch (Exception e) {
						LogTools.e(e);
					}
					try {
						db.execSQL("drop table " + APP_TABLE);
					} catch (Exception e) {
						LogTools.e(e);
					}
					db.execSQL(CREATE_APP_STORE_VERSION_9);
				}
			} else if (oldVersion == 8) {
				updateVersion8(db);
				updateVersion9(db);
				updateVersion10(db);
			} else if (oldVersion == 9) {
				updateVersion9(db);
				updateVersion10(db);
			} else if (oldVersion == 10) {
				updateVersion10(db);
			}
		}
		
		/**
		 * 版本7的表中已有other列时, 不能按版本7升级
		 */
		private boolean  isVersion7isRight(SQLiteDatabase db){
			// Starts true, so a query failure leaves the table treated as a proper version 7.
			boolean isVersion7Right = true;
			Cursor cursor = null;
			try{
				cursor = db.query(APP_TABLE, null, null, null, null, null, null);
				if (cursor != null) {
					boolean otherColunmExist = false;
					for (int k = 0; k < cursor.getColumnCount(); k++) {
						// Names are compared case-insensitively; finding other means the table
						// already has later columns, and updateVersion7 would try to add other a
						// second time.
						if (APP_OTHER_NAME.equalsIgnoreCase(cursor.getColumnName(k))) {
							otherColunmExist = true;
							break;
						}
					}
					if (otherColunmExist) {
						isVersion7Right = false;
					}
				}
				cursor.close();
			}catch(Exception e){
				LogTools.e(e);
			}
			return isVersion7Right;
		}
		private void updateVersion7(SQLiteDatabase db){
			LogTools.d("alter add ");
			// Appends other and versionCode in that order, at indexes 36 and 37.
			db.execSQL("alter table " + APP_TABLE + " add " + APP_OTHER_NAME + " text");
			db.execSQL("alter table " + APP_TABLE + " add " + APP_VERSIONCODE_NAME + " text");
		}
		
		/**
		 * 从版本8升级到版本9,添加一个字段versionCode
		 *
		 * @param db
		 */
		private void updateVersion8(SQLiteDatabase db) {
			// Appends versionCode, index 37.
			db.execSQL("alter table " + APP_TABLE + " add " + APP_VERSIONCODE_NAME + " text");
		}

		/**
		 * 从版本9升级到版本10
		 *
		 * @param db
		 */
		private void updateVersion9(SQLiteDatabase db) {
			// Appends indexes 38, 39 and 40 in create-statement order.
			db.execSQL("alter table " + APP_TABLE + " add " + APP_LOCALVERSIONCODE_NAME + " text");
			db.execSQL("alter table " + APP_TABLE + " add " + APP_ISBREAKDOWNLOAD_NAME + " text");
			db.execSQL("alter table " + APP_TABLE + " add " + APP_SUPPORTCOPY_NAME + " text");

		}
		
		/**
		 * 从版本10升级到版本11
		 *
		 * @param db
		 */
		private void updateVersion10(SQLiteDatabase db) {
			// Appends supportUninstall, index 41, the current last column.
			db.execSQL("alter table " + APP_TABLE + " add " + APP_SUPPORTUNINSTALL_NAME + " text");

		}

		public boolean isAppInfoExists(String tableName, String appId,
				SQLiteDatabase database) {
			// The caller owns the database and keeps it open; only the cursor is closed here. Only
			// shown rows (isShow=1) count.
			Cursor cursor = database.query(tableName, null, APPID_COLUMN_NAME
					+ "=? and isShow=1", new String[] { appId }, null, null,
					null);
			if (cursor.moveToNext()) {
				closeCursor(cursor);
				return true;
			}
			closeCursor(cursor);
			return false;
		}
	}

}
