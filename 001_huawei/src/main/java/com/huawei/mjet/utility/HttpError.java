/*
 * Static table from HTTP status codes to English reason phrases.
 */
package com.huawei.mjet.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 状态码与提示文字的对照表。
 * 键为状态码字符串；表中没有的状态码由调用方按服务端返回信息提示。
 */
public class HttpError {

    /** 状态码 -> 提示文字 */
    public static final Map<String, String> http_code_map = new HashMap<String, String>();

    static {
        // Keys are strings, so callers must convert an int code, for example with String.valueOf,
        // before lookup. The map is public and mutable.
        http_code_map.put("400", "Bad Request");
        http_code_map.put("401", "Unauthorized");
        http_code_map.put("403", "Forbidden");
        http_code_map.put("404", "Not Found");
        http_code_map.put("405", "Method Not Allowed");
        http_code_map.put("408", "Request Timeout");
        http_code_map.put("500", "Internal Server Error");
        http_code_map.put("502", "Bad Gateway");
        http_code_map.put("503", "Service Unavailable");
        http_code_map.put("504", "Gateway Timeout");
    }

    private HttpError() {
    }
}
