/*
 * Request that sends a second-factor code: it passes url and params to JsonObjectRequest and turns
 * the JSON reply into a GetSecondFactorResult through JsonUtils, or returns null when no reply
 * object arrives.
 */
package huawei.w3.multifactor.http;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信验证码请求
 */
public class GetSecondFactorRequest extends JsonObjectRequest<GetSecondFactorResult> {

	public GetSecondFactorRequest(String url, Object params) {
		super(0,url, params);
	}

	@Override
	public GetSecondFactorResult parseJsonObjectRequestResult(JSONObject result) throws JSONException {
		return result==null?null:JsonUtils.parseJson2Object(result.toString(), GetSecondFactorResult.class);
	}

}
