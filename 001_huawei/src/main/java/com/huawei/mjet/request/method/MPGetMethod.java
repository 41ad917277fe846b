package com.huawei.mjet.request.method;

import android.content.Context;

import java.io.IOException;

/**
 * GET 请求：参数拼接在 URL 查询串中
 */
public class MPGetMethod extends MPHttpMethod {

    public MPGetMethod(Context context, String url) {
        super(context, url);
    }

    public MPGetMethod(Context context, String url, Object params) {
        super(context, url, params);
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() throws IOException {
        String query = encodeParams();
        if (query == null || query.length() == 0) {
            return getUrl();
        }
        String url = getUrl();
        // a url ending in "?" or "&" takes the parameters as they are (as the core GET does)
        return url + (url.endsWith("?") || url.endsWith("&") ? "" : url.indexOf('?') >= 0 ? "&" : "?") + query;
    }
}
