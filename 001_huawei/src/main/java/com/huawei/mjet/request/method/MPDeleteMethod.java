/*
 * Sends a DELETE request with the encoded parameters appended to the URL as a query string.
 */
package com.huawei.mjet.request.method;

import android.content.Context;

import java.io.IOException;

/**
 * DELETE 请求：参数拼接在 URL 查询串中
 */
public class MPDeleteMethod extends MPHttpMethod {

    public MPDeleteMethod(Context context, String url) {
        super(context, url);
    }

    public MPDeleteMethod(Context context, String url, Object params) {
        super(context, url, params);
    }

    @Override
    protected String getRequestMethod() {
        return "DELETE";
    }

    @Override
    protected String getRequestUrl() throws IOException {
        String query = encodeParams();
        if (query == null || query.length() == 0) {
            return getUrl();
        }
        // The separator depends on whether the URL already has a query. For example, "/items" plus
        // "id=7" gives "/items?id=7", while "/items?a=1" gives "/items?a=1&id=7".
        return getUrl() + (getUrl().indexOf('?') >= 0 ? "&" : "?") + query;
    }
}
