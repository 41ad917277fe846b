/*
 * Requests the department list from the proxy's person service and returns the raw "depts" value
 * in a map. The base task is set up with message code 101 and the URL built at construction. A
 * JSON error while reading the result is logged and an empty map is returned.
 */
package huawei.w3.localapp.todo;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptListTask extends W3AsyncTask<HashMap<String, Object>>
{
    private final int PARSED_DEPTDATA = 101;  // 获取部门列表
    
    public DeptListTask(Context context,IHttpErrorHandler errHandler, 
    	Handler handler)
    {
        super(context, null, errHandler, handler, 0);
        setMessageWhat(PARSED_DEPTDATA);
        setRequestUrl(getRequestUrl());
        setProgressStyle(12);
    }
    
    @Override
    protected HashMap<String, Object> parseRequestResult(
    	MPHttpResult httpResult, JSONObject resultObj)
    {
    	HashMap<String, Object> items = new HashMap<String, Object>();
        
		try {
			// The key is copied only when present and its text, after RLUtility.checkStr, is
			// non-empty; otherwise the returned map stays empty.
			if (resultObj.has("depts")
					&& !"".equals(RLUtility.checkStr(resultObj.get("depts")
							.toString()))) {
				items.put("depts", resultObj.get("depts"));
			}
		} catch (JSONException e) {
			LogTools.e(LOG_TAG, e);
		}
        return items;
    }
    
    @Override
    public String getRequestUrl()
    {
        return RLUtility.getProxy(getContext()) + "/m/Service/PersonServlet?";
    }
    
}
