/*
 * Network request for the app list changed since the stored update time. parseRequestResult stores
 * the server's lastupdateDate for the next request URL and turns each appList object into an
 * AppEntity. It then saves them all through AppsDbHelper and runs the callback given to the
 * constructor.
 */
package huawei.w3.webview.task;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.webview.db.AppsDbHelper;
import huawei.w3.webview.entity.AppEntity;
import huawei.w3.webview.util.L;
import huawei.w3.webview.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAppsRequest extends Request<List<AppEntity>> {
    private final Runnable run;

    public UpdateAppsRequest(Runnable run) {
        // The URL, including the stored time, is fixed when the request is built, so a time saved
        // later affects only later requests.
        super(1, getUrl(), null);
        this.run = run;
        setRequestContentTypeJson();
    }

    @Override
    public List<AppEntity> parseRequestResult(MPHttpResult httpResult) throws MPBusinessException {
        // A null result, an error or a null body returns null without saving or running the
        // callback.
        if (httpResult == null) {
            L.p("UpdateAppsRequest : httpResult is null");
            return null;
        } else if (httpResult.getError() != null) {
            L.e(httpResult.getError());
            return null;
        } else if (httpResult.getResult() == null) {
            L.p("UpdateAppsRequest : httpResult getResult is null");
            return null;
        } else {
            String json = httpResult.getResult();
            JSONArray appList = null;
            try {
                JSONObject jObject = new JSONObject(json);
                String mLastupdateDate = jObject.optString("lastupdateDate");
                L.d("UpdateAppsRequest : mLastupdateDate = " + mLastupdateDate);
                // The time is saved before appList is read, so it advances even when the list is
                // missing or empty.
                if (!TextUtils.isEmpty(mLastupdateDate)) {
                    SharedPreferencesHelper.getInstance().setUpdateAppsTime(mLastupdateDate);
                }
                appList = jObject.optJSONArray("appList");
            } catch (Exception e) {
                L.e(e);
            }
            List<AppEntity> results = new ArrayList<>();
            // An empty or missing list also skips saving and the callback.
            if (appList == null || appList.length() == 0) {
                return results;
            }
            for (int i = 0; i < appList.length(); i++) {
                JSONObject jObject2 = appList.optJSONObject(i);
                // Items that are not objects are skipped, and missing keys become empty strings
                // through optString.
                if (jObject2 != null) {
                    AppEntity mApp = new AppEntity();
                    mApp.appName = jObject2.optString("appName");
                    mApp.downloadUrl = jObject2.optString("downloadUrl");
                    mApp.version = jObject2.optString("version");
                    mApp.hashCode = jObject2.optString("hashCode");
                    results.add(mApp);
                }
            }
            L.d("UpdateAppsRequest : results size = " + results.size());
            // The callback runs after saving whether or not every save succeeded.
            AppsDbHelper.getInstance().saveAll(results);
            if (this.run != null) {
                this.run.run();
            }
            return results;
        }
    }

    /**
     * Builds the proxy base plus the service path, with the stored update time appended when it is
     * non-empty.
     */
    public static String getUrl() {
        String url = MPUtils.getProxy() + "/m/Service/MEAPRESTServlet?service=hxlightapp&services/hxnodeapp/nodeApp/findUrlByAppName/";
        String time = SharedPreferencesHelper.getInstance().getUpdateAppsTime();
        if (!TextUtils.isEmpty(time)) {
            url = url + time;
        }
        L.d("UpdateAppsRequest : url = " + url);
        return url;
    }
}
