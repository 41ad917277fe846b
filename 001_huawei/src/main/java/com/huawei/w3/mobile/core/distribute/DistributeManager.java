/*
 * Routes an incoming intent: analyseIntent turns its action and extras into a DistributeInfo with
 * numeric source and target codes plus parameters, and DistributeFactory picks a handler for the
 * target. If login is needed, the info travels as an intent extra to the login activity instead of
 * running. The three-argument distribute then acts on that info after login, opening a URL for
 * login-dispatched requests or re-running the handler for app targets.
 */
package com.huawei.w3.mobile.core.distribute;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.HashMap;
import java.util.Map;

public class DistributeManager
{
    /**
     * distribute
     * 
     * @param context
     * @param intent
     */
    public void distribute(Context context, Intent intent)
    {
        // 解析
        DistributeInfo info = analyseIntent(intent);

        // 分发
        DistributeFactory factory = new DistributeFactory();
        AbsDistribute distribute = factory.create(info);

        // Params are replaced by whatever the handler keeps; with the base getParams, a map
        // lacking a "uri" key, such as one holding only AppID, becomes null.
        Map<String, Object> params = distribute.getParams(intent, info);
        info.setParams(params);
        // 判断是否需要绕回登录界面
        if (Commons.isNeedLogin())
        {
            Intent mIntent = new Intent();
            mIntent.setClassName(context, "huawei.w3.login.W3LoginActivity");
            // NEW_TASK lets a non-activity context start it; CLEAR_TOP drops activities above an
            // existing login screen instead of stacking another.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra(DistributeConstants.PARAM_DISTRIBUTE, info);
            context.startActivity(mIntent);
        }
        else
        {
            distribute.distribute(context, info);
        }

    }

    /**
     * 分析
     * 
     * @param intent
     * @return
     */
    private DistributeInfo analyseIntent(Intent intent)
    {
        DistributeInfo info = null;
        if (intent == null)
        {
            return info;
        }
        info = new DistributeInfo();
        boolean hasAppID = intent.hasExtra(DistributeConstants.PARAM_APPID);
        // A plain launcher-icon start without an AppID extra maps to source 201, target 101; a
        // launcher intent carrying AppID falls through to the checks below.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && !hasAppID)
        {// 直接进入w3启动页
            info.setSrc(201);
            info.setTarget(101);
        }
        else
        {
            // 场景一： 界面唤起：打开带有uri的页面
            String uriStr = intent.getStringExtra("uri");
            // The checks run in a fixed order, uri then AppID then target, and the first match
            // returns; an intent with both uri and AppID is treated as a uri request.
            if (!TextUtils.isEmpty(uriStr))
            {
                // Explicit int src and target extras override the defaults 202 and 103.
                info.setSrc(intent.getIntExtra("src", 202));
                info.setTarget(intent.getIntExtra("target", 103));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uri", uriStr);
                info.setParams(params);
                return info;
            }

            // 场景二：应用唤起：直接进入已安装的手机w3
            String appID = intent.getStringExtra(DistributeConstants.PARAM_APPID);
            if (!TextUtils.isEmpty(appID))
            {
                info.setSrc(202);
                info.setTarget(103);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put(DistributeConstants.PARAM_APPID, appID);
                info.setParams(params);
                return info;
            }

            // 兼容场景： 消息推送：打开带有target的页面
            String target = intent.getStringExtra("target");
            // Target strings other than the three below leave source and target unset, so the
            // factory receives whatever DistributeInfo holds by default.
            if (!TextUtils.isEmpty(target))
            {
                if (DistributeConstants.TARGET_LOGINW3.equals(target))
                {// 场景三：应用分发登录
                    info.setSrc(203);
                    info.setTarget(102);
                }
                else if (DistributeConstants.TARGET_FIREAPP.equals(target))
                {// 场景一： 应用唤起：直接进入已安装w3
                    info.setSrc(203);
                    info.setTarget(103);
                }
                else if (DistributeConstants.PUSH_MESSAGE.equals(target))
                {// 场景二： 消息推送
                    info.setSrc(204);
                    info.setTarget(103);
                }
            }
        }
        return info;
    }

    /**
     * Returns true when this call handled the info: target 102 with source 203, or target 103 when
     * isFirstLogin is false; everything else, including a null info, returns false.
     */
    public boolean distribute(Context context, DistributeInfo distributeInfo, boolean isFirstLogin)
    {
        if (null == distributeInfo)
        {
            return false;
        }
        if (distributeInfo.getTarget() == 102)
        {
            if (distributeInfo.getSrc() == 203)
            {
                // Without a "url" parameter nothing is opened, yet the method still returns true
                // for this case.
                if (distributeInfo.getParams() != null && distributeInfo.getParams().get(DistributeConstants.PARAM_URL) != null)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(String.valueOf(distributeInfo.getParams()
                            .get(DistributeConstants.PARAM_URL))));
                    intent.putExtra("LoginName", Commons.getUserName());
                    try
                    {
                        context.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // A missing viewer is only logged, and the method still reports true.
                        LogTools.d(DistributeManager.class.getName(), "No activity found for " + intent.getData());
                    }
                }
                return true;
            }
        }
        else if (distributeInfo.getTarget() == 103)
        {
            // 避免二次进入URI页面
            if (!isFirstLogin)
            {
                // Reached only when isFirstLogin is false; on a first login this branch returns
                // false without re-running the handler.
                DistributeFactory factory = new DistributeFactory();
                AbsDistribute distribute = factory.create(distributeInfo);
                distribute.distribute(context, distributeInfo);
                return true;
            }
        }
        return false;
    }

}
