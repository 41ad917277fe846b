/*
 * Base for the store's JSON requests: the HTTP layer hands the reply to
 * parseJsonObjectRequestResult, which delegates to the subclass parser and keeps the value for
 * getRequestResult. Subclasses also get a local app-state lookup by package name and a rule that
 * decides from that state whether to show an upgrade.
 */
package huawei.w3.meapstore.request;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppUtility;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MeapStoreBaseTask<Result> extends JsonObjectRequest<Result> {

    protected final String LOG_TAG = getClass().getSimpleName();

    private Result result;

    public MeapStoreBaseTask(int method, String url, Object obj) {
        super(method, url, obj);
    }

    /**
     * Stores whatever the subclass returns, including null, so getRequestResult returns null until
     * the first parse.
     */
    public Result parseJsonObjectRequestResult(JSONObject jsonResult) throws JSONException {
        result = parseRequestResult(jsonResult);
        return result;
    }

    public Result getRequestResult() {
        return result;
    }

    public void setRequestResult(Result result) {
        this.result = result;
    }

    protected abstract Result parseRequestResult(JSONObject jsonResult);

    /**
     * Returns true for states 6 and 9. For states 5 and 8 it returns true only when the mobile
     * type is "5", or when the network state is not 1 and the update type is not "1". Any other
     * state returns false. Example: state 8, mobile type "2" and network state 1 give false.
     */
    protected boolean isShowUpdate(int odaAppState, AppInfo appInfo) {
        boolean isUpdateApp = false;
        if (6 == odaAppState || 9 == odaAppState) {
            isUpdateApp = true;
        } else if (5 == odaAppState || 8 == odaAppState) {
            // 包含可以自动更新的应用，需要进行包含判断
            if (appInfo.getAppMobileType().equals("5")) {
                isUpdateApp = true;
            } else if (NetworkUtils.getNetworkState() != 1
                    && !appInfo.getUpdateType().equals("1")) {
                // 非wifi下不允许更新
                isUpdateApp = true;
            } else {
                isUpdateApp = false;
            }
        }
        return isUpdateApp;
    }

    /**
     * Returns the installation state of the app with the given package name.
     *
     * @param packageName package name of the app
     * @return the app state
     */
    protected int checkAppState(String packageName) {
        return AppUtility.getAppState(packageName);
    }
}
