/*
 * Requests an employee's evaluation opinions as an async HTTP task and maps each array element to
 * PersonalEvaluationOpinionModel through a generic JSON-to-object parser. The raw reply is kept in
 * curResult during parsing and passed to the optional callback after the base class's post-execute
 * step. Only replies already parsed into an array are read; anything else gives an empty list.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalEvaluationOpinionModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalEvaluationOpinionService extends
		MPAsyncTask<List<PersonalEvaluationOpinionModel>> {
	private MPHttpResult curResult;
	private AyncTaskCallback mAyncTaskCallback;
	public static final int MSG_WHAT = 1;

	public PersonalEvaluationOpinionService(Context context,
			IHttpErrorHandler httpErrorHandler, Handler handler,
			String personId, String lang,
			AyncTaskCallback callback) {
		super(context, null, httpErrorHandler, handler,
				1);
		
		
		setRequestUrl(getRequestUrl(personId ,lang));

		setProgressStyle(-10);
		setMessageWhat(MSG_WHAT);
		this.mAyncTaskCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mAyncTaskCallback != null) {
			mAyncTaskCallback.onPreExecute();
		}
	}

	protected void onPostExecute(List<PersonalEvaluationOpinionModel> result) {
		super.onPostExecute(result);

		if (mAyncTaskCallback != null && curResult != null) {
			mAyncTaskCallback.onPostExecute(curResult);
		}
	}

	@Override
	protected List<PersonalEvaluationOpinionModel> parseRequestResult(
			MPHttpResult httpResult, JSONObject jsonResult) {
		curResult = httpResult;
		List<PersonalEvaluationOpinionModel> results = new ArrayList<PersonalEvaluationOpinionModel>();

		// Unlike the sibling tasks, a raw "result" string is not parsed here, so such replies give
		// an empty list.
		if (httpResult.containsKey("jsonArray")) {
			/**
			 * 服务器返回一组数据，MPAsyncTask 将服务器返回的结果解析成 JSONArray， 而不是 JSONObject
			 */
			JSONArray jArray = (JSONArray) httpResult.get("jsonArray");
			// The colon test drops arrays with no key/value pairs anywhere in their text, such as
			// [1,2], before any element is parsed.
			if (jArray != null && jArray.length() > 0
					&& jArray.toString().indexOf(":") != -1) {
				JSONObject object;
				for (int i = 0; i < jArray.length(); i++) {
					// Any failure for one element, including a non-object element, is logged and
					// only that element is skipped.
					try {
						object = jArray.getJSONObject(i);
						PersonalEvaluationOpinionModel result = JsonUtils
								.parseJson2Object(object.toString(),
										PersonalEvaluationOpinionModel.class);
						
						results.add(result);
					} catch (Exception e) {
						LogTools.e(e);
					}
				}
			}
		}

		return results;
	}

	public String getRequestUrl(String personId ,String lang) {
		
		// Only personId goes into the URL; lang is accepted but not used.
		return RequestUrl.getBaseUrl(getContext()) + "/employeeresource/evaluation/" + personId;
	}
}
