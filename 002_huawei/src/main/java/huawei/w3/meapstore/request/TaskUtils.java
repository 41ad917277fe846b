/*
 * Builds the parameter maps for the store's list requests, creates the matching task, and starts
 * it asynchronously through a new request manager. Each method returns the task it started, so the
 * caller can read the parsed result and totals once the callback fires. The loading dialog is
 * shown only when page 1 is requested, and category requests never show it.
 */
package huawei.w3.meapstore.request;

import android.content.Context;

import com.huawei.w3.mobile.core.http.Callback;

import huawei.w3.appcore.utility.AppUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取应用列表请求
 * <p>
 */
public class TaskUtils {

    /**
     * @param curPage   请求参数 第几页
     * @param pageNum   每页请求列表的数目
     * @param context   上下文
     * @param callback  回调
     * @return RecommendTask
     */
    public static RecommendTask requestRecommendAppList(int curPage, int pageNum, Context context,
            Callback callback) {

        // Every value is a string, and numbers are converted by concatenation, e.g. pageNum 20
        // becomes "20".
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("lang", ("" + AppUtility.getRequestLang()));
        mParams.put("mode", "" + AppUtility.getDeveloperModeInt());
        mParams.put("isByod", "1");
        mParams.put("deviceType", "3");
        mParams.put("keyWord", "");
        mParams.put("num", pageNum + "");
        mParams.put("curPage", "" + curPage);
        mParams.put("hasBundle", "1");

        RecommendTask task = new RecommendTask(mParams, context, curPage);
        boolean isShowDialog = false;
        // Only the first page shows the loading dialog; later pages load without one.
        if (1 == curPage) {
            isShowDialog = true;
        }
        MeapStoreRequestManager.getManager(context).asyncRequest(task, callback, isShowDialog);
        return task;
    }

    /**
     * 请求分类列表
     *
     * @param context   上下文
     * @param callback  回调
     */
    public static CategoryTask requestCategoryTask(Context context, Callback callback) {
        Map<String, String> mParams = new HashMap<String, String>();
        // Asks for page 1 with 50 entries per page, following the per-page meaning of "num" given
        // above.
        mParams.put("num", "50");
        mParams.put("curPage", "1");
        mParams.put("lang", AppUtility.getRequestLang());
        mParams.put("mode", AppUtility.getDeveloperModeInt() + "");
        mParams.put("isByod", "1");
        mParams.put("deviceType", "3");
        mParams.put("hasBundle", "1");

        // Uses method 1 like the other list requests and starts without a dialog.
        CategoryTask categoryTask = new CategoryTask(mParams, 1, context);
        MeapStoreRequestManager.getManager(context).asyncRequest(categoryTask, callback, false);
        return categoryTask;
    }

    /**
     * 根据分类id请求相关APP列表
     *
     * @param appListTask 列表对象
     * @param categoryID  分类id
     * @param pageNum     请求列表个数
     * @param currentPage 页码
     * @param context     上下文
     * @param callback    回调函数
     */
    public static SearchTask requestDetailsAppList(SearchTask appListTask, String categoryID, int pageNum,
            int currentPage, Context context, Callback callback) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("lang", AppUtility.getRequestLang());
        mParams.put("mode", AppUtility.getDeveloperModeInt() + "");
        mParams.put("isByod", "1");
        mParams.put("deviceType", "3");
        mParams.put("categoryID", categoryID);
        mParams.put("num", pageNum + "");
        mParams.put("curPage", currentPage + "");
        mParams.put("hasBundle", "1");

        // The argument is replaced by a new task, so callers must use the returned task to read
        // the result and totals.
        appListTask = new SearchTask(mParams, context);
        boolean isShowDialog = false;
        // The dialog is shown only for page 1, matching the recommended list.
        if (currentPage == 1) {
            isShowDialog = true;
        }
        MeapStoreRequestManager.getManager(context).asyncRequest(appListTask, callback, isShowDialog);
        return appListTask;
    }

}
