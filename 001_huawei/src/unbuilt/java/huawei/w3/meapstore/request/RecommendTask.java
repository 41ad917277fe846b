/*
 * Loads recommended apps one page at a time through the pull-to-refresh base task. It sets the
 * total page count from the server's countNum and marks each app whose ID is in the update map
 * saved by UpdateListTask. After the base class posts the result, it can also signal a second
 * handler.
 */
package huawei.w3.meapstore.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendTask extends MPPullToRefreshTask<List<AppInfo>> {
	/**
	 * Optional extra handler. When it is set, onPostExecute sends it a message with what=2 after
	 * every result is delivered.
	 */
	private Handler vhandler;

    public RecommendTask(Context context, IHttpErrorHandler errorInterFace,
            Handler handler) {
        super(context, null, errorInterFace, handler, 1);
        setRequestUrl(getRequestUrl());
        showDefaultProgress(12);
    }

    public RecommendTask(Context context, IHttpErrorHandler errorInterFace,
            Handler handler, Handler vhandler) {
        super(context, null, errorInterFace, handler, 1);
        this.vhandler = vhandler;
        setRequestUrl(getRequestUrl());
        showDefaultProgress(12);
    }

    @Override
    protected MPHttpResult doInBackground(Object... params) {
    	// The progress dialog is dismissed before the request starts, so it is not left showing
    	// for the length of the download.
    	if (isShowProgressDialog()) {
			getProgressDialog().dismiss();
		}
        return super.doInBackground(params);
    }

    @Override
    protected void onPostExecute(List<AppInfo> result) {
        // The base class delivers the result first; the extra handler message is sent only after
        // that.
        super.onPostExecute(result);
        if(vhandler != null) {
        	Message hmsg = vhandler.obtainMessage();
    		hmsg.what = 2;
    		vhandler.sendMessage(hmsg);
        }
    }

    @Override
    protected List<AppInfo> parseRequestResult(MPHttpResult resultMap,
            JSONObject jsonResult) {
        try {
            // If countNum is missing or not a number, the total page count is left as it was and
            // the list is still parsed.
            int totalNum = Integer.parseInt(jsonResult.getString("countNum"));
            if (totalNum % 10 == 0) {
                this.setTotalPage(totalNum / 10);
            } else {
                // Ten apps per page, rounding up: 25 gives 3 pages, 30 gives 3, and 0 gives 0.
                this.setTotalPage(totalNum / 10 + 1);
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        }

        List<AppInfo> appInfoList = MeapStoreParser.parseAppInfoList(getContext(), jsonResult);
        for (AppInfo appInfo : appInfoList) {
            if(isUpdate(appInfo.getAppId())) {
                appInfo.setUpdates(true);
            } else {
                appInfo.setUpdates(false);
            }
            
        }
        return appInfoList;
    }

    @Override
    public String getRequestUrl() {
        return RLUtility.getProxy(getContext())+"/m/Service/rest/applicationInfo/appMessage?";
    }

    private boolean isUpdate(String appId) {
        HashMap<String, AppInfo> updateAppInfos = ((App)App.getInstance()).getUpdateAppInfos();
        // This is a linear scan over the saved values. An empty map returns false; a null appId
        // throws as soon as the map has an entry.
        for (Map.Entry<String, AppInfo> entry : updateAppInfos.entrySet()) {
            AppInfo appinfo = entry.getValue();
            if(appId.equals(appinfo.getAppId())) {
                return true;
            }
            
        }
        return false;
        
    }
   
}
