/*
 * Decides which screen an incoming intent should lead to and starts it. Only intents whose extras
 * all belong to the IntentExtras key set are handled. Their extras are copied into IntentExtras
 * and turned into a DistributeInfo by the target or AppID extra, which is then mapped to an intent
 * for the login or main activity that carries the info under "distribute". Some paths launch an
 * app at once through AppManager or PushMessageFireUtils, and whether login comes first is decided
 * each time from the saved credentials.
 */
package huawei.w3.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.utility.StringUtils;

import huawei.w3.base.App;
import huawei.w3.core.service.model.DistributeInfo;
import huawei.w3.core.service.model.DistributeInfo.Aspect;
import huawei.w3.core.service.model.DistributeInfo.Fire;
import huawei.w3.core.service.model.DistributeInfo.Purpose;
import huawei.w3.core.service.model.IntentExtras;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.biz.PushMessageFireUtils;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 跳转行为分类器
 *
 */
public class SkipDistributer
{
    /**
     * Context used for store lookups, app launches and startActivity.
     */
    private Context mCtx;
    
    /**
     * Returns whether the intent was accepted, not whether an activity started; for
     * DISTRIBUTE_OVER, or DISTRIBUTE_PURPOSE_NONE while the app is finishing, it returns true and
     * starts nothing.
     */
    public static boolean distributeSkipAction(Context ctx, Intent intent)
    {
        return new SkipDistributer(ctx).distributeSkipAction(intent);
    }
    
    private SkipDistributer(Context ctx)
    {
        mCtx = ctx;
    }
    
    private boolean distributeSkipAction(Intent intent)
    {
        boolean handAction = decideHandleAction(intent);
        if (handAction)
        {
            IntentExtras extras = getIntentExtras(intent);
            DistributeInfo info = getDistributeInfo(extras);
            Intent action = getIntentFromDistributeInfo(info);
            if (null != action)
            {
                mCtx.startActivity(action);
            }
        }
        return handAction;
    }
    
    /**
     * Accepts only when at least one extra key is known and none is unknown. Example: extras
     * {target, url} give true if both are in the key set, and adding any other key gives false; a
     * missing or empty bundle gives false.
     */
    private boolean decideHandleAction(Intent intent)
    {
        boolean hasUsefulKey = false;
        boolean hasOtherKey = false;
        Set<String> set = IntentExtras.keySet();
        Bundle bundle = intent.getExtras();
        if (null == bundle)
        {
            return false;
        }
        for (String key : bundle.keySet())
        {
            if (set.contains(key))
            {
                hasUsefulKey = true;
                continue;
            }
            hasOtherKey = true;
        }
        
        return hasUsefulKey && !hasOtherKey;
    }
    
    /**
     * Missing extras become null. AppID and appID are separate keys: the launcher path reads
     * AppID, the push message path reads appID.
     */
    private IntentExtras getIntentExtras(Intent intent)
    {
        IntentExtras extras = new IntentExtras();
        extras.AppID = intent.getStringExtra("AppID");
        extras.AppVersionID = intent.getStringExtra("AppVersionID");
        extras.target = intent.getStringExtra("target");
        extras.url = intent.getStringExtra("url");
        extras.appName = intent.getStringExtra("appName");
        extras.params = intent.getSerializableExtra("params");
        extras.openManageWorld = intent.getStringExtra("openManageWorld");
        extras.appID = intent.getStringExtra("appID");
        extras.messenger = (Messenger)intent.getParcelableExtra("messenger");
        return extras;
    }
    
    /**
     * Each listed purpose builds an intent; DISTRIBUTE_PURPOSE_NONE does so only while the
     * application instance is not finishing, and an unlisted purpose leaves the result null.
     */
    private Intent getIntentFromDistributeInfo(DistributeInfo info)
    {
        Intent intent = null;
        switch (info.distributePurpose)
        {
            case DISTRIBUTE_PURPOSE_SHOTCUT:
            case DISTRIBUTE_PURPOSE_THREEAPK:
            case DISTRIBUTE_PURPOSE_INTERNAL_APP:
            case DISTRIBUTE_PURPOSE_AUTO_LOGIN:
            case DISTRIBUTE_PURPOSE_PUSH_MESSAGE:
            case DISTRIBUTE_PURPOSE_UPGRADE_W3:
                intent = getIntent(info);
                break;
            case DISTRIBUTE_PURPOSE_NONE:
                if (!App.getInstance().isFinishing())
                {
                    intent = getIntent(info);
                }
                break;
        }
        
        return intent;
    }
    
    private Intent getIntent(DistributeInfo info)
    {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // DISTRIBUTE_TO_LOGIN always opens the login activity; the container aspect opens it too
        // when no credentials are saved, else the main activity; DISTRIBUTE_OVER returns null so
        // nothing is started.
        switch (info.distributeAspect)
        {
            case DISTRIBUTE_TO_LOGIN:
                intent.setClassName(mCtx, "huawei.w3.login.W3SLoginActivity");
                break;
            case DISTIBUTE_TO_CONTAINER:
                if (isGotoLogin())
                {
                    intent.setClassName(mCtx, "huawei.w3.login.W3SLoginActivity");
                }
                else
                {
                    intent.setClassName(mCtx, "huawei.w3.MainActivity");
                }
                break;
            case DISTRIBUTE_OVER:
                return null;
        }
        intent.putExtra("distribute", info);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    /**
     * A non-empty target takes precedence over AppID, and a null result from either path falls
     * back to getDefaultInfo. Example: target "backw3" yields null, so the default info picks
     * login or container from the saved credentials.
     */
    @SuppressWarnings("unchecked")
    private DistributeInfo getDistributeInfo(IntentExtras extras)
    {
        DistributeInfo info = null;
        if (!StringUtils.isEmptyOrNull(extras.target))
        {
            info = distributeIntentWithTarget(extras);
        }
        else if (!StringUtils.isEmptyOrNull(extras.AppID))
        {
            info = distributeToAppFromLauncher(extras);
        }
        
        if (null == info)
        {
            info = getDefaultInfo();
        }
        return info;
    }
    
    /**
     * For a stored app that can run directly, either defers to login with the app attached or,
     * when credentials are saved, launches it at once and returns an info with no fields set.
     * Otherwise the container handles it as a shortcut, with appInfo possibly null and the raw
     * AppID kept.
     */
    private DistributeInfo distributeToAppFromLauncher(IntentExtras extras)
    {
        DistributeInfo info;
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        AppInfo appInfo = appInfoStore.selectAppInfo(mCtx, extras.AppID);
        if ((null != appInfo) && (canRunDirect(appInfo)))
        {
            if (isGotoLogin())
            {
                info = distributeToLoginShortCut(appInfo);
            }
            else
            {
                AppManager.FireApp(mCtx, appInfo, null);
                info = new DistributeInfo();
            }
        }
        else
        {
            info = new DistributeInfo();
            info.appInfo = appInfo;
            info.distributePurpose = Purpose.DISTRIBUTE_PURPOSE_SHOTCUT;
            info.distributeAspect = Aspect.DISTIBUTE_TO_CONTAINER;
            info.fireContext = Fire.FIRE_CONTEXT_CONTAINER;
            info.appID = extras.AppID;
        }
        return info;
    }
    
    /**
     * Targets are matched exactly and case-sensitively; "backw3" and any unrecognised target
     * return null, which the caller replaces with the default info.
     */
    private DistributeInfo distributeIntentWithTarget(IntentExtras extras)
    {
        DistributeInfo info = null;
        if ("loginw3".equals(extras.target))
        {
            info = getThreeLoginInfo(extras);
        }
        else if ("fireApp".equals(extras.target))
        {
            info = getInternalAppInfo(extras);
        }
        else if ("upgradew3".equals(extras.target))
        {
            info = getUpgradeW3Info(extras);
        }
        else if ("backw3".equals(extras.target))
        {
            info = null;
        }
        else if ("pushMessage".equals(extras.target))
        {
            info = distributeByPushMessage(extras);
        }
        else if ("autologin".equals(extras.target))
        {
            info = distributeAutoLogin(extras);
        }
        return info;
    }
    
    /**
     * Auto-login always goes to the login screen and passes the caller's Messenger along.
     */
    private DistributeInfo distributeAutoLogin(IntentExtras extras)
    {
        DistributeInfo info = new DistributeInfo();
        info.distributeAspect = Aspect.DISTRIBUTE_TO_LOGIN;
        info.distributePurpose = Purpose.DISTRIBUTE_PURPOSE_AUTO_LOGIN;
        info.fireContext = Fire.FIRE_CONTEXT_LOGIN;
        info.mMessenger = extras.messenger;
        return info;
    }
    
    private DistributeInfo distributeToLoginShortCut(AppInfo appInfo)
    {
        DistributeInfo info = new DistributeInfo();
        info.distributeAspect = Aspect.DISTRIBUTE_TO_LOGIN;
        info.distributePurpose = Purpose.DISTRIBUTE_PURPOSE_SHOTCUT;
        info.fireContext = Fire.FIRE_CONTEXT_LOGIN;
        info.appInfo = appInfo;
        return info;
    }
    
    private DistributeInfo distributeByPushMessage(IntentExtras extras)
    {
        
        DistributeInfo info;
        String appID = extras.appID;
        // params must be a HashMap<String, Object> or null; any other Serializable type makes this
        // cast throw ClassCastException.
        HashMap<String, Object> params = (HashMap<String, Object>)extras.params;
        
        // Without saved credentials the push target is stored for after login; otherwise it is
        // fired at once and an info with no fields set is returned.
        if (isGotoLogin())
        {
            info = distributeToLoginByPushMessage(appID, params);
        }
        else
        {
            PushMessageFireUtils.fireApp(mCtx, appID, params);
            info = new DistributeInfo();
        }
        return info;
    }
    
    private DistributeInfo distributeToLoginByPushMessage(String appID, HashMap<String, Object> params)
    {
        DistributeInfo info = new DistributeInfo();
        info.distributeAspect = Aspect.DISTRIBUTE_TO_LOGIN;
        info.distributePurpose = Purpose.DISTRIBUTE_PURPOSE_PUSH_MESSAGE;
        info.fireContext = Fire.FIRE_CONTEXT_START;
        info.params = params;
        info.appID = appID;
        return info;
    }
    
    /**
     * Upgrade goes to login with no fire context or app data.
     */
    private DistributeInfo getUpgradeW3Info(IntentExtras extras)
    {
        DistributeInfo info = new DistributeInfo();
        info.distributeAspect = Aspect.DISTRIBUTE_TO_LOGIN;
        info.distributePurpose = Purpose.DISTRIBUTE_PURPOSE_UPGRADE_W3;
        return info;
    }
    
    /**
     * Sets only the aspect, chosen by whether credentials are saved; purpose and the other fields
     * keep their defaults.
     */
    private DistributeInfo getDefaultInfo()
    {
        DistributeInfo info = new DistributeInfo();
        if (isGotoLogin())
        {
            info.distributeAspect = Aspect.DISTRIBUTE_TO_LOGIN;
        }
        else
        {
            info.distributeAspect = Aspect.DISTIBUTE_TO_CONTAINER;
        }
        return info;
    }
    
    private DistributeInfo getThreeLoginInfo(IntentExtras extras)
    {
        DistributeInfo info = new DistributeInfo();
        info.distributeAspect = Aspect.DISTRIBUTE_TO_LOGIN;
        info.distributePurpose = Purpose.DISTRIBUTE_PURPOSE_THREEAPK;
        // An empty url is stored as null.
        info.threeApkUri = handEmptyString(extras.url);
        info.mMessenger = extras.messenger;
        return info;
    }
    
    /**
     * An empty app name falls back to the default info. Otherwise the app is looked up by alias; a
     * runnable match goes to login or is launched at once as in the launcher path, and anything
     * else goes to the container with the alias name kept.
     */
    private DistributeInfo getInternalAppInfo(IntentExtras extras)
    {
        DistributeInfo info;
        String appAliasName = extras.appName;
        if (!StringUtils.isEmptyOrNull(appAliasName))
        {
            AppInfo appInfo = getInstallAppInfo(extras);
            if ((null != appInfo) && (canRunDirect(appInfo)))
            {
                if (isGotoLogin())
                {
                    info = distributeToLoginInternalApp(appInfo, extras.params);
                }
                else
                {
                    AppManager.fireApp(mCtx, appInfo, (HashMap<String, Object>)extras.params, null);
                    info = new DistributeInfo();
                }
            }
            else
            {
                info = distributeToContainerInternalApp(extras.appName, appInfo, extras.params);
            }
        }
        else
        {
            info = getDefaultInfo();
        }
        return info;
    }
    
    private DistributeInfo distributeToLoginInternalApp(AppInfo appInfo, Serializable params)
    {
        DistributeInfo info = new DistributeInfo();
        info.distributeAspect = Aspect.DISTRIBUTE_TO_LOGIN;
        info.distributePurpose = Purpose.DISTRIBUTE_PURPOSE_INTERNAL_APP;
        info.fireContext = Fire.FIRE_CONTEXT_LOGIN;
        info.appInfo = appInfo;
        info.params = (HashMap<String, Object>)params;
        return info;
    }
    
    private DistributeInfo distributeToContainerInternalApp(String aliasName, AppInfo appInfo, Serializable params)
    {
        DistributeInfo info = new DistributeInfo();
        info.distributeAspect = Aspect.DISTIBUTE_TO_CONTAINER;
        info.distributePurpose = Purpose.DISTRIBUTE_PURPOSE_INTERNAL_APP;
        info.fireContext = Fire.FIRE_CONTEXT_CONTAINER;
        info.appInfo = appInfo;
        info.params = (HashMap<String, Object>)params;
        info.appAliasName = aliasName;
        return info;
    }
    
    private AppInfo getInstallAppInfo(IntentExtras extras)
    {
        AppInfo appInfo = null;
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        // The alias is matched with wildcards on both sides, so "mail" would match any alias
        // containing it; only the first returned entry is used.
        List<AppInfo> appInfos = appInfoStore.selectAllAppInfos(mCtx, "aliasName", "like", "%" + extras.appName + "%");
        if ((null!=appInfos) && (appInfos.size() > 0))
        {
            appInfo = appInfos.get(0);

            Log.i("bm", appInfo.toString());

        }
        return appInfo;
    }
    
    /**
     * All four conditions must hold: newest version, install status "1", match status "1", and app
     * status "3" or "1".
     */
    private boolean canRunDirect(AppInfo appInfo)
    {
        return (appInfo.isNewest()) && (appInfo.getInstallStatus().equals("1"))
                && (appInfo.getMatchStatus().equals("1"))
                && ((appInfo.getAppStatus().equals("3")) || (appInfo.getAppStatus().equals("1")));
    }
    
    private boolean isGotoLogin()
    {
        // Two manager instances read the saved name and encrypted password; login is needed when
        // either equals the empty string. It is called again at each decision, so it reflects the
        // current saved state.
        String userName = new MPIntranetLoginManager(mCtx, null, null).getSavedLoginName();
        String pwd = new MPIntranetLoginManager(mCtx, null, null).getSavedUserPasswordEncrypt();
        return "".equals(userName) || "".equals(pwd);
    }
    
    private String handEmptyString(String str)
    {
        // Turns an empty or null string into null.
        return StringUtils.isEmptyOrNull(str) ? null : str;
    }
    
}
