package huawei.w3.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amap.api.maps2d.model.LatLng;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import huawei.w3.localapp.todo.detail.receiver.TodoTaskReceiver.TodoInfo;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.DisplayImageOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Application of the W3S generation (app store, web apps, local apps). The running application
 * (W3App) extends it, so getInstance is the one application of the process. It keeps the state
 * those screens share in memory: the apps to update, the newly installed apps, the app opened from
 * a notification, and the bus app's location.
 */
public class App extends MPFrontiaApplication {

    /**
     * Id of the web app being shown, set when it is opened.
     */
    public static String appId;

    /**
     * Screens that other views reach by name (e.g. "update" for the update list).
     */
    public static Map<String, Object> map = new HashMap<String, Object>();

    private static App instance;

    private static LatLng latLng;

    private static String cityName;

    private static String cityCode;

    /**
     * Apps whose update started from a list item, by app name.
     */
    private static Map<String, AppInfo> listItemObjs = new HashMap<String, AppInfo>();

    /**
     * To-dos by app, kept between to-do broadcasts; null when they must be read again.
     */
    public LinkedHashMap<String, List<TodoInfo>> todoDataMap;

    private HashMap<String, AppInfo> updateAppInfos = new HashMap<String, AppInfo>();

    private List<AppInfo> newAppItems = new ArrayList<AppInfo>();

    private AppInfo fromNotificationApp;

    private boolean isHomepageFlush;

    private boolean isHomePageFirstRequest = true;

    private String appInsightEnterTime;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    public static DisplayImageOptions getDefaultDisplayImageOptionsInstance(Context context) {
        return DisplayImageOption.getDisplayImageOptions();
    }

    public static LatLng getLatLng() {
        return latLng;
    }

    public static void setLatLng(LatLng aLatLng) {
        latLng = aLatLng;
    }

    public static String getCityName() {
        return cityName;
    }

    public static void setCityName(String aCityName) {
        cityName = aCityName;
    }

    public static void setCityCode(String aCityCode) {
        cityCode = aCityCode;
    }

    public static void setListItemObj(String appName, AppInfo appInfo) {
        listItemObjs.put(appName, appInfo);
    }

    public synchronized HashMap<String, AppInfo> getUpdateAppInfos() {
        return updateAppInfos;
    }

    public synchronized void saveUpdateAppInfos(HashMap<String, AppInfo> appInfos) {
        updateAppInfos = appInfos != null ? appInfos : new HashMap<String, AppInfo>();
    }

    public synchronized void removeUpdateAppInfo(String aAppId) {
        updateAppInfos.remove(aAppId);
    }

    public List<AppInfo> getNewAppItems() {
        return newAppItems;
    }

    /**
     * Adds a newly installed app; an app already in the list is replaced by the new record.
     */
    public void addNewAppItem(AppInfo newAppInfo) {
        for (AppInfo oldAppInfo : newAppItems) {
            if (oldAppInfo.getAppId().equals(newAppInfo.getAppId())) {
                newAppItems.remove(oldAppInfo);
                break;
            }
        }
        newAppItems.add(newAppInfo);
    }

    public AppInfo getFromNotificationApp() {
        return fromNotificationApp;
    }

    public void setFromNotificationApp(AppInfo fromNotificationApp) {
        this.fromNotificationApp = fromNotificationApp;
    }

    public void setHomepageFlush(boolean isHomepageFlush) {
        this.isHomepageFlush = isHomepageFlush;
    }

    public void setHomePageFirstRequest(boolean isHomePageFirstRequest) {
        this.isHomePageFirstRequest = isHomePageFirstRequest;
    }

    public void setAppInsightEnterTime(String appInsightEnterTime) {
        this.appInsightEnterTime = appInsightEnterTime;
    }
}
