/*
 * Sends a request to the given URL and hands back the raw JSON reply. A null reply, or one the
 * cast error handler treats as an error, gives null, so callers can treat null as failure.
 */
package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoErrorHandler;

import org.json.JSONObject;

public class TodoSubmitTask extends MPAsyncTask<JSONObject> {

	private TodoErrorHandler errorHandler;

	public TodoSubmitTask(Context context, String urlProc,
			IHttpErrorHandler errorInterFace, Handler handler) {
		super(context, urlProc, errorInterFace, handler, 0);
		setProgressStyle(12);
		errorHandler = (TodoErrorHandler) errorInterFace;
	}

	@Override
	protected JSONObject parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		JSONObject resultData = null;
		if (jsonResult == null) {
			resultData = null;
			LogTools.e("Todo_log", "[TodoSubmitTask] parseRequestResult jsonResult is null!");
		} else {
			if (errorHandler.handleErrorInfo(jsonResult)) {
				LogTools.e("Todo_log", "[TodoSubmitTask] parseRequestResult handleErrorInfo!");
				resultData = null;
			} else {
				// The reply object itself is returned, with no parsing.
				resultData = jsonResult;
			}
		}
		return resultData;
	}

}
