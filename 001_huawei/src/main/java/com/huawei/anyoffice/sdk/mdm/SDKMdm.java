/*
 * Collects device-policy check results for one registered listener and watches the external images
 * store for new screenshots. Results accumulate in a static list through addCheckResult;
 * onReceivedViolation hands that list to the listener, if any, and then drops it so the next round
 * starts empty, while check only starts the native check. The public contentObserver reacts to
 * media changes by testing the newest image against path keywords and a two-second time window,
 * sending a tracker event on a match.
 */
package com.huawei.anyoffice.sdk.mdm;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.tracker.Event;
import com.huawei.anyoffice.sdk.tracker.SecTracker;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MDM策略检测及截屏监听
 */
public class SDKMdm {
    /**
     * Static state shared by all callers; setMdmListener replaces any earlier listener, and with
     * no listener onReceivedViolation discards the results.
     */
    private static SDKMdmListener mListener = null;
    private static List<SDKMdmCheckResultInfo> result = null;
    private static long lastNotice = 0;

    /**
     * 截屏监听----内容观察者
     */
    private final static String CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private final static String ORDER_BY = "date_added DESC";
    private final static String[] QUERY = {"_display_name", "_data", "date_added"};

    /**
     * 注册监听
     * 
     * @param listener
     */
    public static void setMdmListener(SDKMdmListener listener) {
        mListener = listener;
    }

    /**
     * 添加策略结果
     * 
     * @param resultType 检查类型
     * @param resultId 检查策略集合ID
     */
    public static void addCheckResult(int resultType, int resultId) {
        // The list is created lazily, so it is null both before the first result and after each
        // notification.
        if (result == null) {
            result = new ArrayList<SDKMdmCheckResultInfo>();
        }

        SDKMdmCheckResultInfo info = new SDKMdmCheckResultInfo(resultType, resultId);
        result.add(info);
    }

    /**
     * MDM策略检测函数
     */
    public static void check() {
    	Log.d("sdk", "do mdm check");
        nativeCheck();
    }

    /**
     * 通知策略检测违规事件
     */
    public static void onReceivedViolation() {
        // 通知给监听者
        if (mListener != null) {
            // The listener receives null when no result was added since the last notification.
            mListener.onReceivedViolation(result);
        }

        // Cleared even without a listener, so results from one round never carry into the next.
        result = null;
    }

    /**
     * mdm检查
     */
    private native static void nativeCheck();

    /**
     * 
     * 描述：内容观察者,截屏功能
     */
    public final static ContentObserver contentObserver = new ContentObserver(null) {
        public void onChange(boolean selfChange, Uri uri) {
            Log.i("SDK", "screen short: onchange" + " " + uri);
            // Changes are ignored while this app's process is in the background importance class.
            if (isBackground(SDKContext.getInstance().getContext())){
                System.out.println("screen short back ground");
                return;
            }
            // String.matches treats the collection URI as a regular expression and requires the
            // whole URI string to match it.
            if (uri.toString().matches(CONTENT_URI)) {
                Cursor cursor = null;
                try {
                    ContentResolver cr = SDKContext.getInstance().getContext().getContentResolver();
                    // Sorted by date_added descending, so the first row is the most recently added
                    // image.
                    cursor = cr.query(uri, QUERY, null, null, ORDER_BY);
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex(QUERY[1]));
                        long dateTaken = cursor.getLong(cursor.getColumnIndex(QUERY[2]));
                        // date_added is in seconds, so the current time is converted from
                        // milliseconds before comparing.
                        long currentTime = System.currentTimeMillis() / 1000;
                        Log.i("SDK", "screen short: onchange " + currentTime + ":" + dateTaken);
                        if (SDKMdm.matchPath(path) && SDKMdm.matchTime(currentTime, dateTaken)) {
                            SDKMdm.screenShortSecTracker();
                        }
                    }
                } catch (Exception e) {
                }finally{
                    // Closing in finally releases the cursor even when reading a row throws; any
                    // such exception is dropped by the empty catch.
                    if (cursor != null)
                        cursor.close();
                }
            }
            super.onChange(selfChange, uri);
        }
    };

    /**
     *
     * 描述：已知手机截图的文件路径严格匹配
     * @param path
     * @return boolean
     */
    private static boolean matchPath(String path) {
        // Only the Latin keyword is compared case-insensitively; e.g.
        // "/Pictures/Screenshots/Screenshot_1.png" matches through its lowercased form.
        if (path.toLowerCase().contains("screenshot") || path.contains("截屏") || path.contains("截图")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * 描述：时间匹配 误差范围大约在2s以内
     * @param currentTime
     * @param dateTaken
     * @return boolean
     */
    private static boolean matchTime(long currentTime,long dateTaken) {

        // Inclusive two-second window either way: now 1000 with date_added 998 or 1002 matches,
        // 997 does not.
        if ((Math.abs(currentTime - dateTaken) <= 2)) {
            return true;
        } else {
            return false;
        }
    }
        
    /**
     * 
     * 描述：判断程序是否在后台
     * @return boolean 是否在后台
     * @param context
     */
    private static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
                .getRunningAppProcesses();  
        // Only the entry for this package's process decides; any importance other than
        // IMPORTANCE_BACKGROUND counts as foreground, and no matching entry also returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
            if (appProcess.processName.equals(context.getPackageName())) {   
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }  
        }
        return false;
    }
    
    /**
     * 
     * 描述：APP自埋点记录事件
     */
    private static void screenShortSecTracker(){
        Log.i("SDK", "screen short");
        Map<String, String> segmentParams = new HashMap<String, String>();
        // The event records, under the key InterfaceName, the simple class name of the top
        // activity that SDKBaseActivity reports.
        segmentParams.put("InterfaceName",SDKBaseActivity.getmTopActivity().getClass().getSimpleName());
         
        SecTracker.getTracker().send(new Event.Builder()
            .setCategory("sdk")
            .setAction("mdm")
            .setLabel("screen shot")
            .addOperation(segmentParams)
            .build());
    }
    
    
}
