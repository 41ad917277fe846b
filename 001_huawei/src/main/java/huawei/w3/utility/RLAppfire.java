/*
 * Launches a catalogue entry (AppInfo) according to its mobile type code. Each code maps to a
 * builder that assembles an Intent and a fire helper that starts it; the code may target a local
 * activity, a hybrid web container, another installed package, a news screen or a web page. One
 * fire entry point builds the intent from the model; the other starts an intent the caller
 * supplies through the same per-type helpers. Both first set the shared static App.appId. The web
 * and hybrid builders also write PhonegapActivity.oretationInfo, so the web container sees the
 * orientation of the last intent built. The file also sends a chat broadcast to an external
 * messaging package and holds the alias constants that getLocalAppIntent matches against.
 */
package huawei.w3.utility;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.PackageUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.phonegap.api.PhonegapActivity;

import huawei.w3.base.App;
import huawei.w3.localapp.clock.ui.activity.ClockInMainActivity;
import huawei.w3.localapp.hwbus.ui.BusMainActivity;
import huawei.w3.localapp.news.NewsActivity;
import huawei.w3.localapp.news.TabHorllviewActivity;
import huawei.w3.localapp.po.PoSearchActivity;
import huawei.w3.localapp.todo.TodoMainActivity;
import huawei.w3.meapstore.MeapStoreActivity;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.web.base.TabWebActivity;
import huawei.w3.web.base.WebActivity;
import huawei.w3.web.test.TestWebActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据应用类型启动应用
 */
public class RLAppfire {

	
	/**
	 * 根据应用的属性值判断需要启动的Activity类型并启动
	 * 
	 * @param model 应用信息model
	 * @param context Context上下文信息
	 * @param fireParams 携带信息
	 */
	public static void fire(AppInfo model, Context context,	HashMap<String,Object> fireParams) {
		// A null model does nothing and logs nothing.
		if(model != null){
			String appId = model.getAppId();
			String aliasName = model.getAliasName();
			String appMobileType = model.getAppMobileType();
			String appUrl = model.getAppUrl();
			//设置当前页面的appid
			App.appId = appId;
			LogTools.d(model.getAppName()+"----appMobileType: "+appMobileType +"---appUrl: "+appUrl+"---aliasName: "+aliasName+"---appId: "+appId);
			// The entry time is recorded only on this path, not in the overload that receives a
			// ready Intent.
			sendAppFireInsightData(model);
			// Type codes are compared as strings. For example, a model with appMobileType "6" is
			// launched through getLocalAppIntent here, while getIntentByAppInfo and the Intent
			// overload send "6" to the unknown-type branch.
			if ("2".equals(appMobileType)||"6".equals(appMobileType)) {
				fireLocalApp(context,model,fireParams);
			} else if ("1".equals(appMobileType)) {
				fireHybridApp(context,model);
			}else if("5".equals(appMobileType)){
				fireThreeApk(context,model);
			}else if("4".equals(appMobileType)){
				fireNewsApp(context,model);
			}
			else if ("3".equals(appMobileType)){
				fireXMLApp(context, model);
			}
			else if ("0".equals(appMobileType)){
				fireWebApp(context, model);
			}
			else {
				// Any unmatched code, including a null type, is only logged.
				LogTools.d("无此应用类型.....");
			}
		}
	}
	
	
	/**
	 * 根据应用的属性值判断应用类型并启动传入的Intent
	 * @param context Context上下文信息
	 * @param intent 要启动的Intent
	 * @param model 应用信息model
	 * @param fireParams 携带信息
	 */
	public static void fire(Context context, Intent intent, AppInfo model,
			HashMap<String,Object> fireParams) {
		// The dispatch is the same as the model overload, except that "6" is not accepted and type
		// "3" ignores the supplied intent and builds its own through fireXMLApp.
		if(model != null){
			String appId = model.getAppId();
			String aliasName = model.getAliasName();
			String appMobileType = model.getAppMobileType();
			String appUrl = model.getAppUrl();
			//设置当前页面的appid
			App.appId = appId;
			LogTools.d(model.getAppName()+"----appMobileType: "+appMobileType +"---appUrl: "+appUrl+"---aliasName: "+aliasName+"---appId: "+appId);
			if ("2".equals(appMobileType))
				fireLocalApp(context, intent, model, fireParams);
			else if ("1".equals(appMobileType))
				fireHybridApp(context, intent, model);
			else if ("5".equals(appMobileType))
				fireThreeApk(context, intent, model);
			else if ("4".equals(appMobileType))
				fireNewsApp(context, intent, model);
			else if ("3".equals(appMobileType))
				fireXMLApp(context, model);
			else if("0".equals(appMobileType))
				fireWebApp(context, intent, model);
			else {
				LogTools.d("无此应用类型.....");
			}
		}
	}
	/**
	 * 记录应用进入时间
	 * @param model
	 */
	@SuppressLint("SimpleDateFormat")
	private static void sendAppFireInsightData(AppInfo model) {
		@SuppressWarnings("unused")
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Stores the current epoch milliseconds as a decimal string on the App singleton; for
		// example, a time of 12345 becomes "12345".
		App.getInstance().setAppInsightEnterTime(System
				.currentTimeMillis()+"");
		String appName = model.getAppName();
		String mobileOther = model.getMobileOther();
		String appId = model.getAppId();
		if ((appName != null) && (mobileOther != null) && (!"toAddAppInfo".equals(appId))) {
		}
	}

	//打开本地其他应用
    private static void fireLocalApp(Context context, AppInfo model,
    		HashMap<String,Object> fireParams) {
    	// getLocalAppIntent returns null when the alias matches none of the known entries, so the
    	// check below keeps startActivity from receiving null.
    	Intent intent = getLocalAppIntent(model, context, fireParams);
    	if(intent != null){ //防止安装失败后台配置
    		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, or
    		// Android rejects the call. setFlags replaces any flags already on the intent instead
    		// of adding to them.
    		if(context instanceof Service)
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(intent);
    	}else {
			LogTools.w("intent为NULL,该应用后台配置有问题！");
		}
		
	}
	
    //打开本地其他应用
	private static void fireLocalApp(Context context, Intent intent,
			AppInfo model, HashMap<String,Object> fireParams) {
		// The caller-built intent goes through the same null check and Service flag handling as
		// the model path.
		if(intent != null){ //防止安装失败后台配置
    		if(context instanceof Service)
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(intent);
    	}else {
			LogTools.w("intent为NULL,该应用后台配置有问题！");
		}
	}


	//打开混合应用
	private static void fireHybridApp(Context context, AppInfo model) {
		// The hybrid intent targets TabWebActivity when a tab XML file exists under the app base
		// path, and WebActivity otherwise.
		Intent intent = getHybridIntent(model, context);
		if(context instanceof Service)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	private static void fireHybridApp(Context context, Intent intent,
			AppInfo model) {
		if(context instanceof Service)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	// 打开三方app
	private static void fireThreeApk(Context context, AppInfo model) {
		// getThirdAppIntent returns null when the package is not installed or has no launch
		// intent.
		Intent intent = getThirdAppIntent(model, context);
		//cookie判断
        String cookie = RLUtility.getCookie(context);
		// With no cookie, or a cookie without "w3Token", the intent is started directly whenever
		// it is non-null. When the token is present, the package name and its installation are
		// checked again, and configuration errors are reported with a toast.
		if (cookie.equals("")||cookie.indexOf("w3Token")==-1) {
			if (intent != null) {
				if(context instanceof Service)
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}else {
			String packagename = model.getStartPackageName();
			// A missing start package name shows the app_package_config_error toast and starts
			// nothing.
			if (packagename==null) {
				ToastFactory.makeText(context,
						context.getString(CR.getStringsId(context, "app_package_config_error")),
						Toast.LENGTH_SHORT).show();
			}else {
				ApplicationInfo ai = PackageUtils.getApplicationInfoByName(context,
						packagename);
				// When the package is not installed, this branch neither shows a message nor
				// starts anything.
				if (ai != null) { // 判断包名是否存在
					if (intent == null) { // 是否传有Intent
	                   ToastFactory.makeText(context,
	                		   context.getString(CR.getStringsId(context, "app_package_config_error")),
	                		   Toast.LENGTH_SHORT).show();
				   } else {
					if(context instanceof Service)
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				  }
				}
			}
		}
       
		
	}
	// 打开三方app
	private static void fireThreeApk(Context context, Intent defaultIntent,
			AppInfo model) {
		//cookie判断
		String cookie = RLUtility.getCookie(context);
		// Without a token cookie, the caller's intent is started as given, after adding the
		// Service flag if needed.
		if (cookie.equals("")||cookie.indexOf("w3Token")==-1) {
			if(context instanceof Service)
				defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(defaultIntent);
		}else {
			// With a token cookie, the same package-name and installation checks as the model
			// overload decide whether the intent starts or a toast is shown.
			String packagename = model.getStartPackageName();
			if (packagename==null) {
				ToastFactory.makeText(context,
						context.getString(CR.getStringsId(context, "app_package_config_error")),
						Toast.LENGTH_SHORT).show();
			}else {
				ApplicationInfo ai = PackageUtils.getApplicationInfoByName(context,
						packagename);
				if (ai != null) { // 判断包名是否存在
					if (defaultIntent == null) { // 是否传有Intent
						ToastFactory.makeText(context,
								context.getString(CR.getStringsId(context, "app_package_config_error")),
								Toast.LENGTH_SHORT).show();
					} else {
						if(context instanceof Service)
							defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(defaultIntent);
					}
				}
			}
		}
		
	}

	private static void fireNewsApp(Context context, AppInfo model) {
		// getNewsAppIntent picks the tab screen or the single news screen from the catalog flag.
		Intent intent = getNewsAppIntent(model, context);
		if(context instanceof Service)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
	}
	
	private static void fireNewsApp(Context context, Intent intent,
			AppInfo model) {
		if (context instanceof Service) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * 启动XML应用
	 * @param context
	 *            Context
	 */
	private static void fireXMLApp(Context context,AppInfo model) {
		// getXMLAppIntent sets neither a component nor an action, only the appid extra.
		Intent intent = getXMLAppIntent(context,model.getAppId());
		if (context instanceof Service)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	//启动WEB应用
	private static void fireWebApp(Context context, AppInfo model) {
		//设置该web应用的屏幕方向
		PhonegapActivity.oretationInfo = model.getOrientation();
		// getWEBAppIntent sets the orientation field again, so the assignment above and the one
		// inside the builder write the same value.
		Intent intent =getWEBAppIntent(model, context,model.getAppId());
		if (context instanceof Service) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		
	}
	//启动WEB应用
		private static void fireWebApp(Context context, Intent intent,AppInfo model) {
			if (context instanceof Service) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	
	/**
	 * 根据应用类型获取启动的Intent
	 * @param appInfo 应用信息
	 * @param context
	 * @param fireParams 携带信息
	 * @return 无法识别的类型返回null
	 */
	public static Intent getIntentByAppInfo(AppInfo appInfo,
			Context context,HashMap<String,Object> fireParams){
		// Maps the type codes exactly as the Intent overload of fire does, but only builds the
		// intent. The web and hybrid builders still set the static orientation field.
		Intent intent = null;
		if (appInfo == null)
			return null;

		String appType = appInfo.getAppMobileType();
		if ("2".equals(appType))
			intent = getLocalAppIntent(appInfo, context, fireParams);
		else if("1".equals(appType))
			intent = getHybridIntent(appInfo, context);
		else if ("5".equals(appType))
			intent = getThirdAppIntent(appInfo, context);
		else if ("4".equals(appType))
			intent = getNewsAppIntent(appInfo, context);
		else if ("3".equals(appType))
			intent = getXMLAppIntent(context,appInfo.getAppId());
		else if ("0".equals(appType))
			intent = getWEBAppIntent(appInfo, context,appInfo.getAppId());
		else {
			LogTools.d("无此应用类型.....");
		}
		return intent;
	}
    /**
     * WEB应用的Intent
     * @param appInfo
     * @param context
     * @param appId
     * @return
     */
	public static Intent getWEBAppIntent(AppInfo appInfo, Context context,String appId) {
		 //设置该web应用的屏幕方向
		PhonegapActivity.oretationInfo = appInfo.getOrientation();
		// WebActivity receives the access URL as "address", the localized web_loading text for its
		// loading dialog, and the flags nocache and zoom.
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("address", appInfo.getAccessUrl());
		intent.putExtra("loadingDialog",
				context.getString(CR.getStringsId(context, "web_loading")));
		intent.putExtra("nocache", true);
		intent.putExtra("zoom", true);
		intent.putExtra("appid", appId);
		return intent;
	}
	/**
	 * XML应用的Intent
	 * @param context
	 * @param appId
	 * @return
	 */
	public static Intent getXMLAppIntent(Context context,String appId) {
		// The intent carries only the appid extra.
		Intent intent = new Intent();
		intent.putExtra("appid", appId);
		return intent;
	}
	/**
	 * 新闻应用的Intent
	 * @param appInfo
	 * @param context
	 * @return 
	 */
	public static Intent getNewsAppIntent(AppInfo appInfo, Context context) {
		Intent intent;
		String newsTitle = appInfo.getAppName();
		// A catalog value of "1", compared case-insensitively, selects the tabbed news screen; any
		// other value, including null, selects NewsActivity.
		boolean haschildren = "1".equalsIgnoreCase(appInfo.isCatalog());
		if(haschildren){
			intent = new Intent(context, TabHorllviewActivity.class);
			// The access URL is treated as a comma-separated list of IDs, and startNewsAppByLang
			// picks one by request language.
			intent.putExtra("newsId", startNewsAppByLang(context, appInfo.getAccessUrl()));
			intent.putExtra("newsTitle", newsTitle);
			intent.putExtra("appId", appInfo.getAppId());
			// magnetData is added only when the magnet parameters are a non-empty string;
			// getMagnetFireAppParas must not return null here.
			if(!appInfo.getMagnetFireAppParas().equals("")){
				intent.putExtra("magnetData", appInfo.getMagnetFireAppParas());
			}
		}else{
			intent = new Intent(context, NewsActivity.class);
			intent.putExtra("newsId", startNewsAppByLang(context, appInfo.getAccessUrl()));
			intent.putExtra("newsTitle", newsTitle);
			intent.putExtra("appId", appInfo.getAppId());
			if(!appInfo.getMagnetFireAppParas().equals("")){
				
				intent.putExtra("magnetData", appInfo.getMagnetFireAppParas());
			}
		}
		return intent;
	}
	/**
	 * 三方应用的Intent，未安装时返回null
	 * @param model
	 * @param context
	 * @return 
	 */
	public static Intent getThirdAppIntent(AppInfo model, Context context) {
		Intent intent = null;
		RLUtility.getCookie(context);
		String packagename = model.getStartPackageName();
		String startUri = model.getAccessUrl();
		ApplicationInfo ai = PackageUtils.getApplicationInfoByName(
				context, packagename);
		// When the package is not installed, the method returns null.
		if (ai != null) { // 判断包名是否存在
			LogTools.d("ApplicationInfo", ai.toString());
			// An access URL equal to "calendar," builds a custom-action intent carrying the
			// current user name instead of opening the package directly.
			if (RLAppfire.CALENDAR_ACCESS.equals(startUri)) {
				intent = new Intent("com.huawei.collaboration.action.CALENDAR");
				intent.putExtra("userName",MPUtils.getCurrentUser(context) );
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if(startUri==null){
				// A null access URL falls back to the package's launch intent, which is null when
				// the package has no launcher activity.
				intent = context.getPackageManager().getLaunchIntentForPackage(packagename); 
				if (intent != null)
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}else if ("".equals(startUri)) {
				// An empty access URL is handled the same way as a null one.
				intent = context.getPackageManager().getLaunchIntentForPackage(packagename); 
				if (intent != null)
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				// Any other access URL is opened with ACTION_VIEW, and setPackage limits
				// resolution to the configured package.
				intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(startUri);
				intent.setData(uri);
				intent.setPackage(packagename);
				intent.putExtra("fromApp", context.getApplicationInfo().packageName);
				intent.putExtra("LoginName", MPUtils.getCurrentUser(context));
				// 密码、SSO Cookie 和 AES 密钥只交给与本应用签名相同的应用
				if (context.getPackageManager().checkSignatures(context.getApplicationInfo().packageName,
						packagename) == PackageManager.SIGNATURE_MATCH) {
					// The password, the cookie and the key are attached only inside the
					// signature-match branch above.
					intent.putExtra("Password",
							new MPIntranetLoginManager(context,null,null).getSavedUserPasswordEncrypt());
					intent.putExtra("SSOCookie", RLUtility.getCookie(context));
					intent.putExtra("AESKey", RLUtility.getAESKey(context));
				}
				// The user type and login name are sent to the target whatever its signature.
				intent.putExtra("UserType", RLUtility.getUserType(context));
				// Non-empty magnet parameters also add FLAG_ACTIVITY_MULTIPLE_TASK, so a further
				// task can be created.
				if(!model.getMagnetFireAppParas().equals("")){
					intent.putExtra("magnetData", model.getMagnetFireAppParas());
					intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				}
				// addFlags keeps any flags set earlier in this branch instead of replacing them.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 

			  }
						
				
		     }
		return intent;
	}
	/**
	 * 混合应用的Intent
	 * @param appInfo
	 * @param context
	 * @return 
	 */
	public static Intent getHybridIntent(AppInfo appInfo, Context context) {
		Intent intent;
		//设置该混合应用的屏幕方向
		PhonegapActivity.oretationInfo = appInfo.getOrientation();
		String myindex;
		// index_tab_new.xml takes precedence over index_tab.xml; when both files exist, the new
		// one is used.
		String tmp = "/index_tab.xml";
		String newTab = RLUtility.getAppBasePath(context) + "/index_tab_new.xml" ;
		if (new File(newTab).exists())
		{
			tmp = "/index_tab_new.xml";
		}
		myindex = RLUtility.getAppBasePath(context) + tmp ;
		LogTools.d("indexTab--"+myindex);
		File indexTab =  new File(myindex);
		String aliasName = appInfo.getAliasName();
		if (indexTab.exists()) {
			// The parsed tab bar is turned into an array whose first three entries are cast to the
			// text, icon and URL string arrays.
			Object xtab = RLUtility.parseTabBar(indexTab, context);
			Object[] objs = RLUtility.getStringArray(xtab);
			// When the tab data cannot be turned into arrays, the whole method returns null.
			if (objs != null) {
				String[] text = (String[])objs[0];
				String[] icon = (String[])objs[1];
				String[] url = (String[])objs[2];
				intent = new Intent(context,
						TabWebActivity.class);
				// An alias containing "weibo," tells TabWebActivity which tab to select through
				// tab_pos_skey.
				if (aliasName != null && aliasName.contains(RLAppfire.WEIBO_OTHER)) {
					intent.putExtra("tab_pos_skey", "weibo");
				}
				intent.putExtra("urlTexts", url);
				intent.putExtra("urlTitles", text);
				intent.putExtra("icons", icon);
				intent.putExtra("defaultIndex", 0);
				intent.putExtra("isBlog", true);
			
			}  else {
				return null;
			}
		} else {

			// Without a tab file, a single WebActivity page is used.
			intent = new Intent(context, WebActivity.class);
			if (appInfo.getOrientation()!=null) {
				intent.putExtra("oriention", appInfo.getOrientation());
			}
			intent.putExtra("nocache", true);

			String projectconfig = RLUtility.getAppBasePath(context)
					+ "/project.config";
			File fileconfig = new File(projectconfig);

			// The default page is html/index.html under getAppInfoPath, a different base from
			// getAppBasePath, which is used for the config files.
			String url = RLUtility.getAppInfoPath() + "/html/index.html";
			if (fileconfig.exists()) {
				String jsonStr = RLUtility.readFile(fileconfig);
				String startPage;
				JSONObject jsObject;
				try {
					// hideHeader is set before the JSON is parsed, so it stays set even when
					// parsing fails.
					intent.putExtra("hideHeader", true);
					jsObject = new JSONObject(jsonStr);
					// For example, a startPage of "home" gives pages/home.html. A JSON error or a
					// missing key falls back to pages/index.html.
					startPage = jsObject.getString("startPage");
					url = RLUtility.getAppInfoPath() + "/pages/" + startPage
							+ ".html";
				} catch (JSONException e) {
					url = RLUtility.getAppInfoPath() + "/pages/" + "index.html";
					LogTools.e(e);
				}

			}
			intent.putExtra("appid", appInfo.getAppId());
			intent.putExtra("address", url);
			intent.putExtra("loadingDialog",
					context.getString(CR.getStringsId(context, "web_loading")));
		}
		return intent;
	}
	/**
	 * 本地应用的Intent，按别名选择Activity
	 * @param model
	 * @param context
	 * @param fireParams
	 * @return 
	 */
	public static Intent getLocalAppIntent(AppInfo model, Context context,
			HashMap<String, Object> fireParams) {
		Intent intent = null;
		String aliasName = model.getAliasName();
		// The alias must not be null. An empty alias yields an intent only for the appId
		// "toAddAppInfo", which opens the store with an empty search.
		if (aliasName.equals("")) {
			if ("toAddAppInfo".equals(model.getAppId())) {
				intent = new Intent(context, MeapStoreActivity.class);
				intent.putExtra("searchContent", "");
			}
		} else if(aliasName.indexOf(RLAppfire.TODO_OTHER) != -1){
			intent = new Intent(context, TodoMainActivity.class);
		} else if(aliasName.indexOf(RLAppfire.PO_OTHER) != -1){
			intent = new Intent(context, PoSearchActivity.class);
		} else if(aliasName.indexOf(RLAppfire.ATTENDANCE_OTHER) != -1){
			intent = new Intent(context, ClockInMainActivity.class);
		} else if(aliasName.indexOf(RLAppfire.HWBUS) != -1){
			intent = new Intent(context, BusMainActivity.class);
		} else if(aliasName.indexOf(RLAppfire.MOBILE_APPLY) != -1){
            // The target activity is named by a class-name string, so a wrong name fails only when
            // the activity is started.
            intent = new Intent();
            intent.setClassName(context,
                    "huawei.w3.localapp.apply.ui.activity.TodoApplyMainActivity");
		} else if(aliasName.indexOf(RLAppfire.TONGYI_NEWS) != -1){
			intent = new Intent(context, NewsActivity.class);
			intent.putExtra("push", model.getMobileOther());
			intent.putExtra("appId", model.getAppId());
		//以下qa测试代码
		} else if(RLAppfire.TEST_HYBRID.equals(aliasName)){
			App.appId = RLAppfire.TEST_HYBRID;
			intent = new Intent(context, TestWebActivity.class);
			intent.putExtra("path", RLUtility.getAppInfoPath() + "/html/index.html");
		} else if(RLAppfire.TEST_HTML.equals(aliasName)){
			intent = new Intent(context, TestWebActivity.class);
		} else if(aliasName.indexOf(RLAppfire.BLUEPAGE) != -1){
			intent = new Intent();
            intent.setClassName(context,
                    "huawei.w3.contact.ui.W3SContactSearchResultActivity");
		}
		if (intent != null) {
			// Every non-null intent receives fireParams under "params", even when fireParams is
			// null.
			intent.putExtra("params", fireParams);
		}
		return intent;
	}
	
     /**
     * 根据请求语言从逗号分隔的ID中选取新闻ID
     * @param context
     * @param ids 逗号分隔的ID，第一个为中文，第二个为其他语言
     * @return
     **/
    public static String startNewsAppByLang(Context context, String ids) {
    	// For ids "101,202", the result is "101" when the request language is "zh" or "cn"
    	// (case-insensitive) and "202" otherwise. A single ID such as "101" is returned as it is.
    	if(ids == null){
    		return null;
    	}
    	String newsId = null;
        String[] idArray = ids.split(",");
        // This branch is reached only by input such as "," or ",,", where split drops the trailing
        // empty strings. An empty string gives one empty element, so it returns "".
        if(idArray.length == 0){
        	return null;
        }else if(idArray.length == 1){  //只有一个ID，默认用
        	newsId = idArray[0];
        }else if ("zh".equalsIgnoreCase(RLUtility.getRequestLang(context))
                || "cn".equalsIgnoreCase(RLUtility.getRequestLang(context))) {
        	newsId = idArray[0];
        }else{
        	 newsId = idArray[1];
        }
		return newsId;
    	
    }


	/**
	 * Each of the three wrappers passes a fixed chat ID with chat type 3 to fireEspaceGroup.
	 */
	public static void fireEspaceGroup_403_M1(Context context) {
		String viRoom403_M1_Id = "532581";
		int chatType = 3;
		fireEspaceGroup(context, viRoom403_M1_Id, chatType);
	}
	public static void fireEspaceGroup_403_F1(Context context) {
		String viRoom403_F1_Id = "532569";
		int chatType = 3;
		fireEspaceGroup(context, viRoom403_F1_Id, chatType);
	}
	public static void fireEspaceGroup_403_All(Context context) {
		String viRoom403_All_Id = "532570";
		int chatType = 3;
		fireEspaceGroup(context, viRoom403_All_Id, chatType);
	}

	@SuppressLint("InlinedApi")
	public static void fireEspaceGroup(Context context,
			String chatId, int chatType) {
		String espacePack = "com.huawei.espacev2";
		String ACTION_CHAT = "com.huawei.espace.action.CHAT";
		boolean isInstalled = false;
		// The chat is requested by broadcast, not by starting an activity, and only when the chat
		// package is installed.
		isInstalled = PackageUtils.isPackageIntalled(context, espacePack);
		if (isInstalled) {
		    Intent intent = new Intent(ACTION_CHAT);
		    intent.setPackage(espacePack);
		    intent.putExtra("espace_account", RLUtility.getCurrentUserName(context));
		    // If reading or encrypting the saved password throws, the error is logged and the
		    // broadcast is still sent without the password extra.
		    try {
				intent.putExtra("espace_password",
						RLAppfire.encrypt(new MPIntranetLoginManager(context, null, null).getSavedUserPassword()));
			} catch (Exception e) {
				LogTools.e("RLAppfire",e.getMessage(), e);
			} //加密
		    intent.putExtra("chat_id", chatId);
		    intent.putExtra("chat_type", chatType);
	        // 0x00000020 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, which lets the broadcast reach
	        // the package even when it is in the stopped state.
	        intent.addFlags(0x00000020);
		    context.sendBroadcast(intent);
		} else {
			// When the package is missing, the context must implement IDialogContext; otherwise
			// this cast throws ClassCastException.
			IDialog downDialog = ((IDialogContext)context).getDialogFactory().createMJetDialog(context);
			downDialog.setLeftButton(context.getString(CR.getStringsId(context, "alert_dialog_cancel")), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			downDialog.setRightButton(context.getString(CR.getStringsId(context, "espace_download")), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//去下载页面
					Intent intent = new Intent(Intent.ACTION_VIEW);  
			        // The download button opens the download page in a viewer activity and then
			        // closes the dialog.
			        intent.setData(Uri.parse("http://download.example/m/403")); 
			        context.startActivity(intent);
			        dialog.dismiss();
			        					
				}
			});
			
			downDialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
			downDialog.setBodyText(context.getString(CR.getStringsId(context, "espace_not_install_alert")));
			downDialog.show();
			
		}	
	
	}
	

	
	/**
	 * 加密登录密码
	 * @param sSrc
	 *            String(要加密的字符)
	 * @return String(加密后的字符，空输入或失败时为空串)
	 */
	public static String encrypt(String sSrc) {
		// Null or empty input returns "" without encrypting. A failure inside the try is logged,
		// and "" is also returned.
		String sEncrypt = "";
		if (null != sSrc && !"".equals(sSrc)) {
			try {
				// The key and IV come from fixed string literals through getBytes, which uses the
				// platform default charset, as does sSrc.getBytes below.
				byte[] key = ("YOUR_AES_KEY_16B").getBytes();
				byte[] iv = ("YOUR_AES_IV_16BY").getBytes();
				AES aes = new AES(key, iv);
				byte[] encrypted = aes.encrypt(sSrc.getBytes());
				// The ciphertext is returned Base64-encoded, so the result is printable text.
				sEncrypt = Base64.encode(encrypted);
			} catch (Exception e) {
				LogTools.e("RLAppfire",e.getMessage(), e);
			}
		}
		return sEncrypt;
	}
	
	
	/**
	 * Aliases are matched with indexOf, so several constants include a trailing comma. For
	 * example, "daibanshenpi," matches "daibanshenpi,x" but not a bare "daibanshenpi".
	 */
	public static final String MOBILE_APPLY = "MobileApply";
	public static final String TODO_OTHER = "daibanshenpi,";
	public static final String ATTENDANCE_OTHER = "MoibleAttendance";
	public static final String SHOW_OTHER = "daxinghuizhan";
	public static final String MAP = "huaweishenbian,";
	public static final String MAPNEW = "huaweisolomonew";
	public static final String WEB_HASZIP = "haszip";
	public static final String WEIBO_OTHER = "weibo,";
	public static final String TRAVEL_OTHER = "huitongshanglv,";
	public static final String TWODIMCODE = "erweima,";
	public static final String GIGATRUST = "GigaTrust";
	public static final String KINGSOFT_WPS = "WPS";
	public static final String PO_OTHER = "povisibility,";
	public static final String HWBUS = "huaweibus";
	public static String TODO_ID = "123";
	public static final String TONGYI_NEWS = "xinwenzixun";
	public static final String FORCE_VERTICAL = "forcevertical";
	public static final String FORCE_HORIONTAL = "forcehoriontal";
	
	/**
	 * TEST_HTML and TEST_HYBRID are compared with equals, so they match only the exact alias.
	 */
	public static final String TEST_HTML = "test";
	public static final String TEST_HYBRID = "testhyrid,";
	public static final String BLUEPAGE = "huangye,";
	public static final String CALENDAR_ACCESS = "calendar,";
	
	
}
