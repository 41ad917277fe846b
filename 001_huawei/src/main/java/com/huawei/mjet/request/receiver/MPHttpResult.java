/*
 * Request result stored as a HashMap, so callers can read entries by key or through the typed
 * getters and setters, which all go through the KEY_ constants. The getters check the stored type
 * and fall back to -1 or null, rather than throwing, when a key is missing or holds another type.
 */
package com.huawei.mjet.request.receiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP 请求结果（MJet）：以键保存结果各项，调用方既可用 getter，也可按键读取。
 * <ul>
 * <li>"code"：HTTP 响应码（Integer），请求未完成时为客户端错误码</li>
 * <li>"result"：结果文本（String）</li>
 * <li>"jsonObject"：结果为 JSON 对象时的 JSONObject</li>
 * <li>"jsonArray"：结果为 JSON 数组时的 JSONArray</li>
 * <li>"headers"：响应头</li>
 * </ul>
 * （当前框架的请求结果是普通类，MJet 调用方把结果当作 Map 使用，故两者不能合一。）
 */
public class MPHttpResult extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static final String KEY_CODE = "code";

    public static final String KEY_RESULT = "result";

    public static final String KEY_JSON_OBJECT = "jsonObject";

    public static final String KEY_JSON_ARRAY = "jsonArray";

    public static final String KEY_HEADERS = "headers";

    public MPHttpResult() {
        super();
        // Each result starts with code -1, so getResponseCode returns -1 until a receiver sets a
        // real status.
        put(KEY_CODE, -1);
    }

    /**
     * 复制另一个结果的全部键值
     */
    public MPHttpResult(MPHttpResult other) {
        // Starting from this() and then copying means a null other still yields code -1, while a
        // non-null other overwrites the code and every other key it holds.
        this();
        if (other != null) {
            putAll(other);
        }
    }

    public int getResponseCode() {
        Object code = get(KEY_CODE);
        return code instanceof Integer ? (Integer) code : -1;
    }

    public void setResponseCode(int responseCode) {
        put(KEY_CODE, responseCode);
    }

    public String getResult() {
        Object result = get(KEY_RESULT);
        return result == null ? null : result.toString();
    }

    public void setResult(String result) {
        put(KEY_RESULT, result);
    }

    public JSONObject getJSONResult() {
        Object json = get(KEY_JSON_OBJECT);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    public void setJSONResult(JSONObject jsonResult) {
        put(KEY_JSON_OBJECT, jsonResult);
    }

    @SuppressWarnings("unchecked")
    public Map<String, List<String>> getHeaders() {
        // Only the cast to Map is checked at run time; the list element types are not, so a value
        // of another element type only shows up later in the caller.
        return (Map<String, List<String>>) get(KEY_HEADERS);
    }

    public void setHeaders(Map<String, List<String>> headers) {
        put(KEY_HEADERS, headers);
    }
}
