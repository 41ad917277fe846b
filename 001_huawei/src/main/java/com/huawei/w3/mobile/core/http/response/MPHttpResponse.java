/*
 * Holds a response's status code, body text and header map in final fields.
 */
package com.huawei.w3.mobile.core.http.response;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MPHttpResponse {
	
    public final int statusCode;
    public final String data;
    public final Map<String, List<String>> headers;

    public MPHttpResponse(int statusCode, String data, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
    
    /**
     * The shorter constructors assume status 200. This one also supplies an empty, unmodifiable
     * header map, so header lookups find no entries instead of a null map.
     */
    public MPHttpResponse(String data) {
        this(HttpURLConnection.HTTP_OK, data, Collections.<String, List<String>> emptyMap());
        
    }
    
    public MPHttpResponse(String data,Map<String, List<String>> headers) {
        this(HttpURLConnection.HTTP_OK, data, headers);
    }
}
