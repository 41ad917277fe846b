/*
 * Routes a distribution to the login screen, handing over the whole request, and pulls a "url"
 * extra into the params for source 203.
 */
package com.huawei.w3.mobile.core.distribute.type;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.distribute.AbsDistribute;
import com.huawei.w3.mobile.core.distribute.DistributeConstants;
import com.huawei.w3.mobile.core.distribute.DistributeInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginDistribute extends AbsDistribute
{
    @Override
    public void distribute(Context context, DistributeInfo distributeInfo)
    {
        Intent intent = new Intent();
        intent.setClassName(context, "huawei.w3.login.W3LoginActivity");
        // NEW_TASK is set for every context here, so this works when called from a non-Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The complete DistributeInfo travels to the login activity as an extra under
        // PARAM_DISTRIBUTE.
        intent.putExtra(DistributeConstants.PARAM_DISTRIBUTE, distributeInfo);
        context.startActivity(intent);
    }

    @Override
    public Map<String, Object> getParams(Intent intent, DistributeInfo info)
    {
        Map<String, Object> params = null;
        // The base-class getParams is not consulted. Any source other than 203, or a missing or
        // empty url extra, yields null.
        if (info.getSrc() == 203)
        {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url))
            {
                params = new HashMap<String, Object>();
                params.put("url", url);
            }
            
        }
        
        return params;
    }
}
