/*
 * Request that checks a typed second-factor code: the url and params go to JsonObjectRequest, and
 * a JSON reply becomes a VerifySecondFactorResult through JsonUtils, while a null reply gives
 * null.
 */
package huawei.w3.multifactor.http;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验二次验证码
 */
public class VerifySecondFactorRequest extends JsonObjectRequest<VerifySecondFactorResult> {

	public VerifySecondFactorRequest(String url, Object params) {
		super(0,url, params);
	}

	@Override
	public VerifySecondFactorResult parseJsonObjectRequestResult(JSONObject result) throws JSONException {
		return result==null?null:JsonUtils.parseJson2Object(result.toString(), VerifySecondFactorResult.class);
	}

}
