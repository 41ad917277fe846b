/*
 * Fetches an article's comment and view permissions and maps the JSON to NewsPermissionData:
 * isComment equal to "1" allows comments, result equal to "success" allows viewing, and message is
 * copied as is.
 */
package huawei.w3.pubsub.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.pubsub.vo.NewsPermissionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回文章评论权限和浏览权限
 */
public class W3PubNewsPermissionTask extends W3AsyncTask<NewsPermissionData> {

	private final String TAG = W3PubNewsPermissionTask.class.getSimpleName();

	public W3PubNewsPermissionTask(Context context, String url, IHttpErrorHandler errorHandler, Handler handler) {
		super(context, url, errorHandler, handler, 0);
	}

	@Override
	protected NewsPermissionData parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
		if (jsonResult == null) {
			// A missing JSON body gives null, and the handler is not notified here.
			return null;
		}
		
		NewsPermissionData permissionData = new NewsPermissionData();

		try {
			// getString throws when a key is missing. The fields already set stay, the rest keep
			// their defaults, and the partly filled object is still returned.
			permissionData.setComment("1".equals(jsonResult.getString("isComment")));
			permissionData.setCanLook("success".equals(jsonResult.getString("result")));
			permissionData.setMessage(jsonResult.getString("message"));
		} catch (JSONException e) {
			LogTools.e(TAG, e.getMessage());
		}

		return permissionData;
	}

}
