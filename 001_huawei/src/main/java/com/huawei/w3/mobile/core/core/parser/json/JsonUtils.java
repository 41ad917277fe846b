package com.huawei.w3.mobile.core.core.parser.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON to object mapping (fastjson): bean properties and public fields, with JSONField
 * annotations honoured.
 */
public class JsonUtils {

    /**
     * @return the object, or null for empty input
     */
    public static <T> T parseJson2Object(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /**
     * @return the list, or null for empty input
     */
    public static <T> List<T> parseJson2List(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return JSON.parseArray(json, clazz);
    }

    public static String parseObject2Json(Object object) {
        return JSON.toJSONString(object);
    }
}
