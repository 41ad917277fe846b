/*
 * Requests the third-party app list (appType 5) from the store service and parses its
 * "applicationList" array into AppInfo objects. When that list is not empty, it starts
 * AutoAttachThirdAppTask with the list and the handler, which matches the apps against installed
 * packages. Null JSON or any parse exception yields an empty list.
 */
package huawei.w3.container.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.request.MeapStoreParser;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request for third-party app list
 *  
 */
public class GetThridAppListTask extends W3AsyncTask<List<AppInfo>>{
	
    private Handler mHandler;
    
	public GetThridAppListTask(Context context,
			IHttpErrorHandler httpErrorHandler, Handler handler) {
		super(context, null, httpErrorHandler, null, 1);
        mHandler = handler;
		// The URL is built in the constructor, after super, because getRequestUrl reads the
		// context through getContext.
		setRequestUrl(getRequestUrl());
	}
	
	@Override
	protected List<AppInfo> parseRequestResult(MPHttpResult resultCode,
			JSONObject jsonResult) {
		List<AppInfo> requestList = new ArrayList<AppInfo>();
		// requestList is replaced only after the whole array parses. A failure on any element
		// therefore leaves the empty list to be returned.
		try {
			if (null != jsonResult) {
				// getJSONArray throws when the "applicationList" key is missing, and the catch
				// below handles it.
				requestList = parseCurrentAppList(getContext(), jsonResult.getJSONArray("applicationList"));

				if (requestList.size() > 0){
					// The attach task starts here, during parsing, so it may run before the caller
					// has received this result.
					new AutoAttachThirdAppTask(getContext(), requestList, mHandler).execute();					
				}				
            }
        } catch (Exception e) {
        	LogTools.e(LOG_TAG, e);
        }
		return requestList;
	}
	
	/**
     * Parse list
     * 
     * @param jsonArray the jsonArray need to be parse 
     * @return list of AppInfo
     * @throws Exception 
     */
    private List<AppInfo> parseCurrentAppList(Context context, JSONArray jsonArray) throws Exception {
    	List<AppInfo> appList = new ArrayList<AppInfo>();

        if (null != jsonArray) {
            // Elements are parsed in array order. An element that is not an object, or fails in
            // MeapStoreParser, aborts the whole list through the thrown exception.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                AppInfo model = MeapStoreParser.parseAppInfo(context, jsonObj);
                appList.add(model);
            }
        }
        return appList;
    }

	/**
	 * Return request url
	 * 
	 * @return url
	 */
	@Override
	public String getRequestUrl() {
		// The query is fixed to deviceType 3, isByod 1 and appType 5. Only the language and
		// developer mode come from settings.
		String url = RLUtility.getProxy(getContext())
				+ "/m/Service/rest/applicationInfo/id/storeThirdPartyAppInfo?lang="
				+ RLUtility.geStoreRequesttLang(getContext()) 
				+ "&mode=" + RLUtility.getDeveloperModeInt(getContext())
				+ "&deviceType=3"
				+ "&isByod=1"
				+ "&appType=5";			
		return url;
	}

}
