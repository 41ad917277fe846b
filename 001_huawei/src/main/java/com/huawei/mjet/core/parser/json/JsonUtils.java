package com.huawei.mjet.core.parser.json;

/**
 * JSON 与对象互转（MJet）：与当前框架的 JSON 工具相同
 */
public class JsonUtils extends com.huawei.w3.mobile.core.core.parser.json.JsonUtils {
}
