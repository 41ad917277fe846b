/*
 * Fetches one app's details. The response is parsed as a single app object by
 * MeapStoreParser.parseAppInfo. When AppInfoStore holds a record with the same app ID, the local
 * version, update notes, status, version ID, install and download state and local version code
 * replace the server values. The progress dialog, when shown, is dismissed as the background work
 * starts.
 */
package huawei.w3.meapstore.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;

import org.json.JSONObject;

/**
 * 
 * The asycn task of getting app detail info
 *
 */
public class AppDetailTask extends W3AsyncTask<AppInfo> {

	public AppDetailTask(Context context, String actionUrl, IHttpErrorHandler errorHandler,
			Handler handler) {
		super(context, actionUrl, errorHandler, handler ,1);
		showDefaultProgress(12);
	}

	@Override
	protected AppInfo parseRequestResult(MPHttpResult resultMap,
			JSONObject jsonResult) {

	    AppInfo appInfo=MeapStoreParser.parseAppInfo(getContext(), jsonResult);
	    AppInfo local=AppInfoStore.getSingleRLAppInfoStore().selectAppInfo(getContext(), appInfo.getAppId());
	    if(local!=null){

	        // Unlike the list parser, this also replaces the current version with the local one.
	        // The newest version keeps the server value, so the two can differ.
	        appInfo.setAppVersion(local.getAppVersion());
            
	        appInfo.setAppVersionUpdateInfoEN(local.getAppVersionUpdateInfoEN());
	        appInfo.setAppVersionUpdateInfoZH(local.getAppVersionUpdateInfoZH());
            appInfo.setAppStatus(local.getAppStatus());
            appInfo.setAppVersionID(local.getAppVersionID());
            appInfo.setInstallStatus(local.getInstallStatus());
            appInfo.setDownloadStatus(local.getDownloadStatus());
            appInfo.setLocalVersionCode(local.getLocalVersionCode());
        }
		return appInfo;
	}

	@Override
    protected MPHttpResult doInBackground(Object... arg0)
    {
	    
	    if(isShowProgressDialog())
	    {
	        getProgressDialog().dismiss();
	    }
	    
	   
	    return super.doInBackground(arg0);
    }

}
