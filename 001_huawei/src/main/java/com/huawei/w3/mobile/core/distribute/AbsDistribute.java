/*
 * Base for dispatch handlers: subclasses implement distribute, while shared helpers pull the
 * parameter map and a URI out of a DistributeInfo.
 */
package com.huawei.w3.mobile.core.distribute;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;

import java.net.URI;
import java.util.Map;

public abstract class AbsDistribute
{
    protected static final String W3AD_ACTIVITY_NAME = "huawei.w3.welcome.ad.AdLoadingActivity"; // w3启动页名字

    protected static final String MAIN_ACTIVITY_NAME = "huawei.w3.MainActivity"; // w3登录后首页类名

    /**
     * Hands back the info's own parameter map only when it has a "uri" key; a map without it, or a
     * null info, yields null.
     */
    public Map<String, Object> getParams(Intent intent, DistributeInfo distributeInfo)
    {
        if (null != distributeInfo && null != distributeInfo.getParams() && distributeInfo.getParams().containsKey("uri"))
        {
            return distributeInfo.getParams();
        }
        return null;
    }

    public abstract void distribute(Context context, DistributeInfo distributeInfo);

    protected URI getURI(Map<String, Object> params)
    {
        if (params != null && params.containsKey("uri"))
        {
            Object paramURI = params.get("uri");
            if (paramURI instanceof URI)
            {
                return (URI)paramURI;
            }
            // Any value that is not already a URI is turned into its string form before
            // Commons.getURI parses it; a null value or empty text returns null.
            String s = (paramURI == null) ? (null) : (String.valueOf(paramURI));
            if (!TextUtils.isEmpty(s))
            {
                return Commons.getURI(s);
            }
        }
        return null;
    }

}
