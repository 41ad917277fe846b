/*
 * Request that binds or rebinds this device on the intranet. It reads the bind URL from ServiceUrl
 * and turns the JSON reply into an MPBindDeviceInfo. Only a "contact" value of "successed", after
 * trimming, counts as a successful bind.
 */
package com.huawei.w3.mobile.core.login.multiform.intranet;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.login.multiform.model.MPBindDeviceInfo;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.ServiceUrl;

import org.json.JSONObject;

/**
 * <p>
 * 绑定设备请求
 * </p>
 * 
 */
public class MPIntranetBindDeviceRequest extends JsonObjectRequest<MPBindDeviceInfo>
{
    /**
     * Copied into the parsed result, so that callers can tell a rebind from a first bind.
     */
    private boolean isBindExchange = false;

    /**
     * <p>
     * 构造方法
     * </p>
     * 
     * @param isBindExchange
     */
    public MPIntranetBindDeviceRequest(Object loginSetting, boolean isBindExchange)
    {
        super(0, "", loginSetting);
        this.isBindExchange = isBindExchange;
        // The URL given to the super constructor is empty; the real URL is set here from the
        // overridable getRequestUrl.
        this.setRequestUrl(this.getRequestUrl());
        this.setTaskType(104);
    }

    /** 
     * @return 绑定设备URL
     */
    @Override
    public String getRequestUrl()
    {
        return ServiceUrl.getBindDivUrl();
    }

    /** 
     * @param jsonResult 
     * @return 绑定设备信息 
     */
    @Override
    public MPBindDeviceInfo parseJsonObjectRequestResult(JSONObject jsonResult)
    {
        MPBindDeviceInfo bindDeviceInfo = new MPBindDeviceInfo();
        String contact = null;
        try
        {
            contact = jsonResult.getString("contact");
        }
        catch (Exception e)
        {
            // A missing or unreadable "contact" field is only logged, and then counts as a failed
            // bind.
            LogTools.e(LOG_TAG, "", e);
        }
        if (contact == null)
        {
            // On this path contact and the rebind flag stay unset on the result.
            bindDeviceInfo.setBindSuccess(false);
        }
        else
        {
            boolean bindSuccess = false;
            // 只有返回 successed 才视为绑定成功
            if ("successed".equals(contact.trim()))
            {
                bindSuccess = true;
            }
            bindDeviceInfo.setBindSuccess(bindSuccess);
            bindDeviceInfo.setContact(contact);
            bindDeviceInfo.setBindExchange(isBindExchange);
        }
        return bindDeviceInfo;
    }

}
