/*
 * Holds the request, status code and headers of an answer; a null header map becomes an empty one,
 * so header lookups never need a null check.
 */
package com.huawei.svn.sdk.thirdpart.okhttp;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An HTTP answer as an Authenticator sees it: the request it answers, the status and headers
 * (a 401 or 407 with its challenge).
 */
public final class Response {
    private final Request request;
    private final int code;
    private final Map<String, List<String>> headers;

    public Response(Request request, int code, Map<String, List<String>> headers) {
        this.request = request;
        this.code = code;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }

    /**
     * Unlike Request.header, the match ignores case and skips null keys; the first matching key
     * that has values gives its last value.
     */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(e.getValue().size() - 1);
            }
        }
        return null;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }
}
