/*
 * Turns the response to a punch-record query into exactly one call on a listener: empty, success
 * with the record list, or failed. A missing "data" object, a missing "swipeRecord" array and an
 * empty array all count as empty. Only a non-empty array passes on the result's entity as the
 * list. A null result, a result without JSON, and any onFailure call report failed.
 */
package huawei.w3.attendance.callback;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.bean.AttendanceRecordData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get all punch records call back. 
 * <p>
 *      get all punch records
 */
public class PunchRecordCallBack implements Callback
{
	/**
	 * May be null; every listener call is guarded, so without it the callback does nothing.
	 */
	private AfterGetRecordCallBack getRecordCallBack;
	
	public PunchRecordCallBack(AfterGetRecordCallBack callback)
	{
		this.getRecordCallBack = callback;
	}
	
    @Override
    public void onResponse(MPHttpResult result)
    {
        if(result != null && result.getJsonObject() != null)
		{
			JSONObject jsonObject = result.getJsonObject();
			JSONObject dataJson = jsonObject.optJSONObject("data");
			if(dataJson == null)
			{
				if(getRecordCallBack != null)
				{
					getRecordCallBack.onGetRecordEmpty();
				}
			}
			else
			{
				JSONArray array = dataJson.optJSONArray("swipeRecord");
				if(array != null)
				{
					if(array.length() == 0)
					{
						if(getRecordCallBack != null)
						{
							getRecordCallBack.onGetRecordEmpty();
						}
					}
					else
					{
						if(getRecordCallBack != null)
						{
							// The list handed over is the result's entity rather than one built
							// from the array here; the array only decides whether any records
							// exist.
							getRecordCallBack.onGetRecordSuccess((ArrayList<AttendanceRecordData>)result.getEntity());
						}
					}
				}
				else
				{
					if(getRecordCallBack != null)
					{
						getRecordCallBack.onGetRecordEmpty();
					}
				}
			}
		}
		else
		{
			if(getRecordCallBack != null)
			{
				getRecordCallBack.onGetRecordFailed();
			}
		}
    }

    @Override
    public void onFailure(Request<?> request, MPHttpException error)
    {
    	if (error != null)
    	{
    		LogTools.p("Attendance_Log", 
    				"[PunchRecordCallBack] onFailure ErrorCode: " + error.getError_code() 
            		+ ", Message: " + error.getMessage());
    	}
		// Failure is reported even when error is null; only the log line depends on it.
		if(getRecordCallBack != null)
		{
			getRecordCallBack.onGetRecordFailed();
		}
    }
	
	/**
	 * Receives one of these three calls per response or failure delivered to the enclosing
	 * callback.
	 */
	public interface AfterGetRecordCallBack
	{
		public void onGetRecordEmpty();
		public void onGetRecordSuccess(ArrayList<AttendanceRecordData> returnData);
		public void onGetRecordFailed();
	}
}
