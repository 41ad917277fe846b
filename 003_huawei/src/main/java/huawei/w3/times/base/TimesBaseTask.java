/*
 * JSON request base that passes each parsed JSONObject to the subclass's parseRequestResult and
 * caches what it returns. getRequestResult then yields the latest parse or the value given to
 * setRequestResult, and null before either.
 */
package huawei.w3.times.base;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Times请求Task的基类
 * 
 * @param <Result>
 */
public abstract class TimesBaseTask<Result> extends JsonObjectRequest<Result> {

	protected final String LOG_TAG = getClass().getSimpleName();

	private Result result;

	public TimesBaseTask(int method, String url, Object body) {
		super(method, url, body);
	}

	public Result parseJsonObjectRequestResult(JSONObject jsonObject) throws JSONException {
		// Whatever the subclass returns, null included, replaces the cached result.
		this.result = parseRequestResult(jsonObject);
		return result;
	}

	protected abstract Result parseRequestResult(JSONObject jsonObject);

	public Result getRequestResult() {
		return result;
	}

	public void setRequestResult(Result result) {
		this.result = result;
	}
}
