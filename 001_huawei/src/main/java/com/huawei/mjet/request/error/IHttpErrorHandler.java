package com.huawei.mjet.request.error;

import com.huawei.mjet.request.receiver.MPHttpResult;

import org.json.JSONObject;

/**
 * HTTP 请求错误处理接口（MJet）
 */
public interface IHttpErrorHandler {

    /**
     * 处理请求结果中的错误（响应码或返回的错误信息）
     * @return true 存在错误并已处理
     */
    boolean handleErrorInfo(MPHttpResult result);

    /**
     * 处理返回 JSON 中的错误信息
     * @return true 存在错误并已处理
     */
    boolean handleErrorInfo(JSONObject json);

    /**
     * 按错误码提示错误
     */
    void handleErrorCode(int code, String strCodeInfo);
}
