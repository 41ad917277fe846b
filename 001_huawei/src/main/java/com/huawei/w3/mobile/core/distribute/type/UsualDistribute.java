/*
 * Sends a distribution straight to the AdLoadingActivity screen, ignoring the request's contents.
 */
package com.huawei.w3.mobile.core.distribute.type;

import android.content.Context;
import android.content.Intent;

import com.huawei.w3.mobile.core.distribute.AbsDistribute;
import com.huawei.w3.mobile.core.distribute.DistributeInfo;

/**
 * 分发至开屏页
 */
public class UsualDistribute extends AbsDistribute
{

    @Override
    public void distribute(Context context, DistributeInfo distributeInfo)
    {
        //开屏页
        Intent loadingIntent = new Intent();
        loadingIntent.setClassName(context, "huawei.w3.welcome.ad.AdLoadingActivity");
        // CLEAR_TOP reuses an existing instance of that activity in the task and finishes those
        // above it, instead of stacking a second copy.
        loadingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(loadingIntent);
    }

}
