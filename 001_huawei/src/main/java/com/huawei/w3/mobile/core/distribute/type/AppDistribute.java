/*
 * Turns an app-targeted distribution request into a screen being opened. distribute first asks
 * getURI for a target, which tries in order the base-class URI, the AppID entry's access URL or
 * details URI, and a fixed route for two known appName values. It then tries to open that URI,
 * falls back to the app's details page, and finally starts a home activity. getParams assembles
 * the map that getURI reads, and openResource wraps a bare URI string into a DistributeInfo and
 * runs the same flow with the application context.
 */
package com.huawei.w3.mobile.core.distribute.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.OpenResult;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.mobile.core.distribute.AbsDistribute;
import com.huawei.w3.mobile.core.distribute.DistributeInfo;
import com.huawei.w3.mobile.core.utility.Commons;

import java.io.Serializable;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class AppDistribute extends AbsDistribute
{
    @Override
    public void distribute(Context context, DistributeInfo distributeInfo)
    {
        // getURI returns null when the params map is null or nothing in it resolves, and then both
        // open attempts below are skipped and control goes straight to the home-page fallback.
        URI targetUri = getURI(distributeInfo.getParams());
        OpenResult openResult = null;
        boolean isOpenSuccess = false;
        
        // 尝试打开定向资源
        if (null != targetUri)
        {
            openResult = AppManager2.openResource(targetUri);
        }
        // A null OpenResult counts as a failure, the same as isOpenSuccess being false.
        isOpenSuccess = (null != openResult && openResult.isOpenSuccess);

        // 尝试打开应用详情页面
        if (!isOpenSuccess && null != targetUri)
        {
            // Second attempt: take the app id from the URI that failed and open that app's details
            // page; an empty id or a null details URI leaves isOpenSuccess false.
            String appId = AppManager2.getAppID(targetUri);
            if (!TextUtils.isEmpty(appId))
            {
                URI appDetailsURI = AppManager2.getAppDetailsURI(appId);
                if (null != appDetailsURI)
                {
                    openResult = AppManager2.openResource(appDetailsURI);
                    isOpenSuccess = (null != openResult && openResult.isOpenSuccess);
                }
            }
        }
        
        // 打开首页
        if (!isOpenSuccess)
        {
            String activityCls;
            // 205 is the source openResource sets, so a failed openResource call lands on
            // MainActivity, while every other source goes to AdLoadingActivity.
            if (distributeInfo.getSrc() == 205)
            {
                activityCls = "huawei.w3.MainActivity";
            }
            else
            {
                activityCls = "huawei.w3.welcome.ad.AdLoadingActivity";
            }
            Intent intent = new Intent();
            intent.setClassName(context, activityCls);
            // setFlags replaces any earlier flags; NEW_TASK is then added only for a non-Activity
            // context, because Android needs it to start an activity from outside an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public URI getURI(Map<String, Object> map)
    {
        URI targetUri = null;

        // A null map gives a null URI.
        if (null != map)
        {
            //取URI
            targetUri = super.getURI(map);
            
            if (null == targetUri)
            {
                // AppID may be any object; String.valueOf turns, for example, an Integer 42 into
                // "42". A non-empty access URL on the app's AppInfo is used first, otherwise the
                // app's details URI.
                String appId = null == map.get("AppID") ? null : String.valueOf(map.get("AppID"));
                if (!TextUtils.isEmpty(appId))
                {
                    AppInfo appInfo = AppManager2.getAppInfoById(appId);
                    if (null != appInfo && !TextUtils.isEmpty(appInfo.getAccessUrl()))
                    {
                        targetUri = Commons.getURI(appInfo.getAccessUrl());
                    }
                    else
                    {
                        targetUri = AppManager2.getAppDetailsURI(appId);
                    }
                }
                else
                {
                    // appName is read only when AppID is missing or empty.
                    String appName = null == map.get("appName") ? null : String.valueOf(map.get("appName"));
                    String uriString = null;
                    if ("daibanshenpi".equals(appName))//待办审批
                    {
                        Object todoId = map.get("taskuuid");
                        if (null == todoId)
                        {
                            uriString = "activity://huawei.w3.localapp.todo/mainActivity";
                        }
                        else
                        {
                            // NO_WRAP keeps the Base64 output free of line breaks inside the query
                            // string; a taskuuid of "abc" becomes taskUUID=YWJj&appID=1.
                            uriString = "activity://huawei.w3.localapp.todo/detailsActivity?taskUUID=" + Base64.encodeToString(String.valueOf(todoId).getBytes(), Base64.NO_WRAP) + "&appID=1";
                        }
                    }
                    else if ("huangye".equals(appName))//黄页
                    {
                        uriString = "activity://com.huawei.it.w3m.im/contactSearchActivity";
                    }
                    // Any other appName leaves uriString null, and that null is passed to
                    // Commons.getURI unchanged.
                    targetUri = Commons.getURI(uriString);
                }
            }
        }

        return targetUri;
    }

    @Override
    public Map<String, Object> getParams(Intent intent, DistributeInfo info)
    {
        // A non-null map from the base class is returned as is, and the intent extras below are
        // then not read.
        Map<String, Object> params = super.getParams(intent, info);
        if (null == params)
        {
            params = info.getParams();
            
            // The appName extra is read only for source 203, and a new map is created when the
            // DistributeInfo carries none.
            if (info.getSrc() == 203)
            {
                String appName = intent.getStringExtra("appName");
                if (!TextUtils.isEmpty(appName))
                {
                    if (null == params)
                    {
                        params = new HashMap<String, Object>();
                    }
                    params.put("appName", appName);
                }                
            }
            
            // The "params" extra must be a HashMap or the cast throws ClassCastException. With no
            // map yet it becomes the result itself; otherwise putAll merges it, so its keys
            // override an appName set above.
            Serializable obj = intent.getSerializableExtra("params");
            if (null != obj)
            {
            	if (null == params)
            	{
            		params = (HashMap<String, Object>) obj;
            	}
            	else
            	{
            		params.putAll((HashMap<String, Object>) obj);
            	}
            }
        }
        
        return params;
    }

    public void openResource(String uriStr)
    {
        URI uri = Commons.getURI(uriStr);
        // A null from Commons.getURI aborts with a RuntimeException before any activity starts.
        if (null == uri)
        {
            throw new RuntimeException("openResource failed, uriStr format error.");
        }
        
        DistributeInfo distributeInfo = new DistributeInfo();
        // Source 205 makes the home fallback in distribute pick MainActivity.
        distributeInfo.setSrc(205);
        distributeInfo.setTarget(103);
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The URI object is stored under "uri" in the map that distribute hands to getURI.
        param.put("uri", uri);
        distributeInfo.setParams(param);
        // The application context is not an Activity, so the fallback intent also gets NEW_TASK.
        distribute(Commons.getApplicationContext(), distributeInfo);
   }
}
