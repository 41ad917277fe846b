/*
 * Runs an app search one page at a time through the pull-to-refresh base task. It sets the page
 * count from countNum, marks apps that have updates, lets a CheckIsAll listener replace and
 * inspect the list, and reports whether results exist by passing 8 or 0 to SelectOnlistener. The
 * result is stored in resultAppinfos, which onPostExecute reads again to decide whether to ask
 * reRequesthandler for another request.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchTask extends MPPullToRefreshTask<List<AppInfo>> {
    private SelectOnlistener selectListener;
    private Handler reRequesthandler = null;
    /**
     * Shared between parseRequestResult and onPostExecute; onPostExecute checks this field, not
     * its result argument.
     */
    private List<AppInfo> resultAppinfos;
    
    public static final int RECOMMEND_TAG = 0;
	public static final int SEARCH_TAG = 1;

    public SearchTask(Context context, IHttpErrorHandler errorInterFace,
            Handler handler, Handler reRequesthandler) {
        super(context, null, errorInterFace, handler, 1);

        setRequestUrl(getRequestUrl());
        showDefaultProgress(12);
        this.reRequesthandler = reRequesthandler;
		
    }
    /**
     * When set, this listener may replace the parsed list. Its return value is what the task
     * returns and what isCheck receives.
     */
    private CheckIsAll OnCheckIsAllListener;
    
    public interface CheckIsAll{
    	public List<AppInfo> isCheckAll(List<AppInfo> list);
    	public void isCheck(List<AppInfo> list);
    }
    
    public void setOnCheckIsAllListener(CheckIsAll Listener){
    	this.OnCheckIsAllListener = Listener;
    }
    
    public interface SelectOnlistener {
		public void init(int tag);
	}

	public void setOnSelectListener(SelectOnlistener Listener) {
		this.selectListener = Listener;
	}

    @Override
    protected void onPostExecute(List<AppInfo> result) {
    	super.onPostExecute(result);
    	
        // selectListener is called below without a null check, so it must be set whenever
        // reRequesthandler is given.
        if(reRequesthandler != null){
            if(resultAppinfos != null && resultAppinfos.size() != 0) {
				selectListener.init(8);
            } else {
                // empty or failed result: ask the caller to request again
                Message message = reRequesthandler.obtainMessage();
                // The message has no what, arg or object; simply receiving it is the signal to
                // request again.
                message.sendToTarget();
                selectListener.init(0);
            }
            
        }
    }

    @Override
    protected List<AppInfo> parseRequestResult(MPHttpResult resultMap,
            JSONObject jsonResult) {
        try {
            int totalNum = Integer.parseInt(jsonResult.getString("countNum"));
            if (totalNum % 10 == 0) {
				this.setTotalPage(totalNum / 10);
			} else {
				// Ten results per page, rounding up, so a countNum of 11 gives 2 pages.
				this.setTotalPage(totalNum / 10 + 1);
			}
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
            
        }

        resultAppinfos = MeapStoreParser.parseAppInfoList(getContext(), jsonResult);

        // The listener gets 8 for a non-empty list and 0 for a null or empty one. It is called
        // again with the same value in onPostExecute when reRequesthandler is set.
        if(selectListener != null){
            if(resultAppinfos != null && resultAppinfos.size() > 0){
				selectListener.init(8);
            } else {
				selectListener.init(0);
            }
        }
        
        if(resultAppinfos != null && resultAppinfos.size() > 0) {
            List<AppInfo> newList = new ArrayList<AppInfo>();
            for (AppInfo appInfo : resultAppinfos) {
                if(isUpdate(appInfo.getAppId())) {
                    appInfo.setUpdates(true);
                } else {
                    appInfo.setUpdates(false);
                }
                newList.add(appInfo);
            }
            // The new list keeps the same objects in the same order; only the update flag on each
            // one has changed.
            resultAppinfos = newList;
            
        }
        if(OnCheckIsAllListener != null){
        	// isCheckAll can receive null if the parser returned null, and whatever it returns
        	// becomes the task result.
        	resultAppinfos = OnCheckIsAllListener.isCheckAll(resultAppinfos);
        	OnCheckIsAllListener.isCheck(resultAppinfos);
        }
        return resultAppinfos;
    }
    
    
    private boolean isUpdate(String appId) {
        HashMap<String, AppInfo> updateAppInfos = ((App)App.getInstance()).getUpdateAppInfos();
        for (Map.Entry<String, AppInfo> entry : updateAppInfos.entrySet()) {
            AppInfo appinfo = entry.getValue();
            if(appId.equals(appinfo.getAppId())) {
                return true;
            }
            
        }
        return false;
        
    }

    @Override
    public String getRequestUrl() {
        return RLUtility.getProxy(getContext())+"/m/Service/rest/applicationInfo/appMessage?";
    }
   
}
