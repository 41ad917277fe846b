/*
 * Builds the request that checks device-management status through the proxy service. The JSON
 * reply is turned into an MDMResult by serialising it back to text and binding it with JsonUtils.
 */
package com.huawei.w3.mobile.core.login.mdm.request;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.ServiceUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMRequest extends JsonObjectRequest<MDMResult> {


    /**
     * Construction method
     */
    public MDMRequest() {
        super(0, "", "");
        // The superclass gets an empty URL, which is then replaced by this class's getRequestUrl,
        // so the proxy address is read at construction time.
        setRequestUrl(getRequestUrl());
        setRequestContentTypeJson();
    }

    @Override
    public MDMResult parseJsonObjectRequestResult(JSONObject jsonObject) throws JSONException {
        // A missing body gives a null result rather than an exception.
        if (jsonObject == null)
            return null;

        return JsonUtils.parseJson2Object(jsonObject.toString(), MDMResult.class);
    }

    @Override
    public String getRequestUrl() {
        return ServiceUrl.getProxy() + "/m/Service/rest/mdm/checkMdm/3" + "?meapLoginCheck=false";
    }

}
