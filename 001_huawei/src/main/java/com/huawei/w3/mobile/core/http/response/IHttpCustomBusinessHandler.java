package com.huawei.w3.mobile.core.http.response;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;

import org.json.JSONObject;

/**
 * http custom business handler interface
 */
public interface IHttpCustomBusinessHandler {

    /**
     * check custom business exception
     * @throws MPHttpException
     * @throws MPBusinessException
     */
    void checkCustomBussinessException(JSONObject jsonResult) throws MPHttpException, MPBusinessException;
    
}
