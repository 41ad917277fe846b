/*
 * Adapts the generic request parsing hook to JSON. parseRequestResult takes the JSONObject out of
 * the HTTP result and passes it to the subclass's parseJsonObjectRequestResult. Any JSONException
 * is rethrown as an MPBusinessException with code 10008, so callers handle a single exception
 * type.
 */
package com.huawei.w3.mobile.core.http.tool;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectRequest<Result> extends Request<Result> {

    public JsonObjectRequest(int method, String url, Object msg) {
        super(method, url, msg);
    }

    @Override
    public Result parseRequestResult(MPHttpResult httpResult) throws MPBusinessException {
        try {
            return parseJsonObjectRequestResult(httpResult.getJsonObject());
        } catch (JSONException ex) {
            // The JSONException is kept as the cause, so the original parse error stays available.
            throw new MPBusinessException(10008, ex);
        }
    }

    /**
     * Parse the request result
     * 
     * @param jsonObject
     *            Http result
     * @return Format result
     * @throws JSONException
     *             Abnormal json result
     */
    public abstract Result parseJsonObjectRequestResult(JSONObject jsonObject) throws JSONException;
}
