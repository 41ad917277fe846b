/*
 * Loads a plugin's view into a magnet block, installing or upgrading the plugin first when needed.
 * init checks the magnet status and plugin URI, then reads the bundle state from AppUtility.
 * Depending on that state it either opens the plugin resource at once or tells the loading view to
 * wait, install or upgrade. Install and upgrade first fetch the bundle details through
 * getBundleInfo, which caches them after one HTTP request, and then run an AppTask that reports
 * back through onState. The loading view must be set before init, since almost every path calls it
 * without a null check.
 */
package huawei.w3.container.magnet.presenter.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.BundleURIResult;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.model.AppPackageInfo;
import huawei.w3.appcore.request.GetAppDetailInfosTask;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.appcore.task.observer.IAppObserver;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.widget.IBlockView;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Acts as presenter for the loading view and as observer of the AppTask it starts or joins. One
 * instance serves one magnet, so all fields describe that magnet's plugin.
 */
public class PluginContentLoadingPresenter implements IPluginContentLoadingPresenter, IAppObserver
{
    private Context mContext;
    
    /**
     * Filled by checkParams from the app cache. getBundleInfo needs its app id to request details
     * and reports failure when it is null.
     */
    private AppPackageInfo mPackageInfo;
    
    /**
     * Detail info returned by the server. Once set, getBundleInfo reuses it without another
     * request, and pauseLoad reads its package URL.
     */
    private AppInfo mBundleInfo;
    
    /**
     * The authority part of the plugin URI, used as the key for app state, cache lookups and
     * tasks.
     */
    private String mPackageName;
    
    private URI mURI;
    
    private String mUriString;
    
    /**
     * Set to true only by the force-upgrade and ignorable-upgrade handlers and never set back
     * here. It picks the upgrade or install wording and action in onState and in every retry
     * method.
     */
    private boolean isNeedUpgradeBundle = false;
    
    private IPluginLoadStateListener mIPluginLoadStateListener;
    
    /**
     * When true, the state handlers start an install or upgrade themselves instead of showing a
     * waiting prompt.
     */
    private boolean autoLoading = false;
    
    private IPluginContentLoadingView mIPluginLoadingView;
    
    /**
     * Supplies the magnet status, the minimum plugin version and the plugin URI string.
     */
    private MagnetInfo magnetInfo;

    private IBlockView mIBlockView;
    
    public PluginContentLoadingPresenter(Context context, IBlockView mIBlockView, MagnetInfo magnetInfo)
    {
        this.mContext = context;
        this.magnetInfo = magnetInfo;
        this.mIBlockView = mIBlockView;
    }
    
    @Override
    public void init()
    {
        // Status "2" ends init before the URI is parsed, so no state handling happens. getStatus
        // must not return null here, because equals is called on it.
        if (magnetInfo.getStatus().equals("2"))
        {
            mIPluginLoadingView.magnetInvalid();
        }
        else if (checkParams())
        {
            handleBundleState();
        }
        else
        {
            mIPluginLoadingView.paramError();
        }
    }
    
    private boolean isAutoLoad()
    {
        return autoLoading;
    }
    
    /**
     * 非wifi环境下，点击安装按钮时提示用户
     */
    private boolean isNeedShowNotInWifiTip()
    {
        // Any network state other than 1 makes this true, which routes install actions through
        // notInWifiTip first.
        return NetworkUtils.getNetworkState() != 1;
    }
    
    /**
     * If the plugin view has no layout params, it gets full width and content height before the
     * block shows it. The listener is optional and hears only about successful loads.
     */
    private void addPluginView(View pluginView)
    {
        ViewGroup.LayoutParams lp = pluginView.getLayoutParams();
        if (lp == null)
        {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        pluginView.setLayoutParams(lp);
        mIBlockView.loadContent(pluginView);
        if (mIPluginLoadStateListener != null)
        {
            mIPluginLoadStateListener.loadSuccess(pluginView);
        }
    }
    
    /**
     * Besides returning the result, this reports the reason for a miss to the view. A missing
     * cache entry gives pluginInfoIsNull, and a version that is too low gives
     * noPluginVersionMatch.
     */
    private boolean isInstalledPluginMatch()
    {
        boolean isInstalledPluginMatch = false;
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(mPackageName);
        if (appInfo == null)
        {
            mIPluginLoadingView.pluginInfoIsNull();
        }
        else if (!isPluginAppVersionMatch(appInfo.getLocalVersionCode()))
        {
            mIPluginLoadingView.noPluginVersionMatch();
        }
        else
        {
            isInstalledPluginMatch = true;
        }
        return isInstalledPluginMatch;
    }
    
    /**
     * 如果插件已经安装 判断宿主app版本号是否匹配 注意：此处所说的匹配是指在此版本号之上或相等，如果小于此版本号 则不匹配
     * @param appLocalVersionCode 插件应用本地版本号
     * @return 插件版本是否匹配
     */
    private boolean isPluginAppVersionMatch(String appLocalVersionCode)
    {
        // Equal strings match without parsing. Otherwise, local "12" against required "10"
        // matches, while "9" against "10" does not. Values that fail to parse, such as "1.2" or a
        // null requirement, land in the catch and stay a match.
        boolean isAppVersionMatch = true;
        String needAppVersionCode = magnetInfo.getMatchAppVersion();
        if (!appLocalVersionCode.equals(needAppVersionCode))
        {
            try
            {
                int localAppVersionCode = Integer.parseInt(appLocalVersionCode);
                int mAppVersionCode = Integer.parseInt(needAppVersionCode);
                if (localAppVersionCode < mAppVersionCode)
                {
                    isAppVersionMatch = false;
                }
            }
            catch (Exception e)
            {
                // 版本号无法解析为数字时视为匹配
            }
        }
        return isAppVersionMatch;
    }
    
    @Override
    public void setPluginLoadListener(IPluginLoadStateListener ipluginLoadStateListener)
    {
        this.mIPluginLoadStateListener = ipluginLoadStateListener;
    }
    
    @Override
    public void onState(int state, int processVal, Object info)
    {
        // Progress goes to the view for every state, including states the switch ignores.
        mIPluginLoadingView.loadProgress(processVal);
        switch (state)
        {
            case AppTask.STATE_INSTALL_START:
            case AppTask.STATE_INSTALL_RESTART:
                if (isNeedUpgradeBundle)
                {
                    mIPluginLoadingView.startUpgrade();
                }
                else
                {
                    mIPluginLoadingView.startInstall();
                }
                break;
            case AppTask.STATE_DOWNLOAD_FAILED:
                if (isNeedUpgradeBundle)
                {
                    mIPluginLoadingView.upgradeErrorByDownload();
                }
                else
                {
                    mIPluginLoadingView.installErrorByDownload();
                }
                break;
            case AppTask.STATE_INSTALL_PAUSE:
                if (isNeedUpgradeBundle)
                {
                    mIPluginLoadingView.upgradePause();
                }
                else
                {
                    mIPluginLoadingView.installPause();
                }
                break;
            // On install success the plugin is checked again against the cache and the required
            // version before its resource is opened.
            case AppTask.STATE_INSTALL_SUCCESS:
                if (isNeedUpgradeBundle)
                {
                    handleTaskUpgradeSuccess();
                }
                else
                {
                    handleTaskInstallSuccess();
                }
                break;
            case AppTask.STATE_INSTALL_FAILED:
                if (isNeedUpgradeBundle)
                {
                    mIPluginLoadingView.upgradeFailed();
                }
                else
                {
                    mIPluginLoadingView.installFailed();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Follows the same steps as handleStateNormal. It opens the plugin URI through
     * BundleURIUtility and treats returnEntity as a View. Error code -3 shows paramError and any
     * other failure shows osgiError.
     */
    private void handleTaskUpgradeSuccess()
    {
        if (isInstalledPluginMatch())
        {
            BundleURIResult bundleURIResult = BundleURIUtility.openResource(mContext, mURI);
            if (bundleURIResult.isOpenSuccess)
            {
                addPluginView((View) bundleURIResult.returnEntity);
            }
            else
            {// 获取页面视图失败，打开资源类业务错误码
                if (bundleURIResult.errorCode == -3)
                {
                    mIPluginLoadingView.paramError();
                }
                else
                {
                    mIPluginLoadingView.osgiError();
                }
            }
        }
    }
    
    /**
     * Same open-and-show sequence as after an upgrade. Only the onState branch that leads here
     * differs.
     */
    private void handleTaskInstallSuccess()
    {
        if (isInstalledPluginMatch())
        {
            BundleURIResult bundleURIResult = BundleURIUtility.openResource(mContext, mURI);
            if (bundleURIResult.isOpenSuccess)
            {
                addPluginView((View) bundleURIResult.returnEntity);
            }
            else
            {// 获取页面视图失败，打开资源类业务错误码
                if (bundleURIResult.errorCode == -3)
                {
                    mIPluginLoadingView.paramError();
                }
                else
                {
                    mIPluginLoadingView.osgiError();
                }
            }
        }
    }
    
    /**
     * 根据bundle的状态更新视图
     */
    private void handleBundleState()
    {
        // Each numeric state from AppUtility maps to one handler below. States 4 and 9 both ask
        // for a host upgrade. Any value not listed, such as 8, leaves the view untouched.
        int tempState = AppUtility.getAppState(mPackageName);
        switch (tempState)
        {
            case 1:
                handleStateNotInstalled();
                break;
            case 2:
                handleStateInstalling();
                break;
            case 3:
                mIPluginLoadingView.bundleInvalid();
                break;
            case 4:
                mIPluginLoadingView.needUpgradeW3();
                break;
            case 5:
                handleStateUpgradeIgnore();
                break;
            case 6:
                handleStateUpgradeForce();
                break;
            case 7:
                mIPluginLoadingView.bundleNotPublish();
                break;
            case 9:
                mIPluginLoadingView.needUpgradeW3();
                break;
            case 10:
                handleStateNormal();
                break;
            default:
                break;
        }
    }
    
    /**
     * The plugin is installed and current, so the view is opened directly. A failed match check
     * has already told the view why inside isInstalledPluginMatch.
     */
    private void handleStateNormal()
    {
        if (isInstalledPluginMatch())
        {
            BundleURIResult bundleURIResult = BundleURIUtility.openResource(mContext, mURI);
            if (bundleURIResult.isOpenSuccess)
            {
                addPluginView((View) bundleURIResult.returnEntity);
            }
            else
            {// 获取页面视图失败，打开资源类业务错误码
                if (bundleURIResult.errorCode == -3)
                {
                    mIPluginLoadingView.paramError();
                }
                else
                {
                    mIPluginLoadingView.osgiError();
                }
            }
        }
    }
    
    /**
     * The check uses the version code of the pending update, not the installed one. An update that
     * would still be below the required version makes the bundle invalid. The flag is set in both
     * branches, so a later startLoad or retry upgrades instead of installing.
     */
    private void handleStateUpgradeForce()
    {
        String mAppVersionCode = AppUtility.getBundleUpdateVersionCode(mPackageName);
        if (isPluginAppVersionMatch(mAppVersionCode))
        {
            if (isAutoLoad())
            {
                upgradeBundle();
            }
            else 
            {
                mIPluginLoadingView.waitUpgrade();
            }
            isNeedUpgradeBundle = true;
        }
        else
        {
            mIPluginLoadingView.bundleInvalid();
        }
    }
    
    /**
     * If the installed version already meets the requirement, the upgrade is skipped and the view
     * opens. Otherwise an upgrade is offered only when the update itself qualifies. This path
     * never starts an upgrade on its own, even with auto-load on.
     */
    private void handleStateUpgradeIgnore()
    {
        if (isInstalledPluginMatch())
        {
            handleStateNormal();
        }
        else
        {
            String mAppVersionCode = AppUtility.getBundleUpdateVersionCode(mPackageName);
            if (isPluginAppVersionMatch(mAppVersionCode))
            {
                mIPluginLoadingView.waitUpgrade();
                isNeedUpgradeBundle = true;
            }
            else
            {
                mIPluginLoadingView.noPluginVersionMatch();
            }
        }
    }
    
    /**
     * With auto-load, the install starts only when no network tip is needed. Without auto-load,
     * the view waits for startLoad.
     */
    private void handleStateNotInstalled()
    {
            if (isAutoLoad())
            {
                if (isNeedShowNotInWifiTip())
                {
                    mIPluginLoadingView.notInWifiTip();
                }
                else
                {
                    installBundle();
                }
            } else {
                mIPluginLoadingView.waitInstall();
            }
    }
    
    /**
     * An install is already running, so no new task is created. After fetching the info, for size
     * and version text, the presenter attaches itself to the existing task to receive its
     * progress. A missing task leaves the view in its started state with no further updates.
     */
    private void handleStateInstalling()
    {
            if (isAutoLoad()) {
            if (isNeedShowNotInWifiTip())
            {
                mIPluginLoadingView.notInWifiTip();
            }
            else
            {
                getBundleInfo(new IGetBundleInfoListener()
                {
                    @Override
                    public void getInfoSuccess(AppInfo bundleInfo)
                    {
                        if (isNeedUpgradeBundle)
                        {
                            mIPluginLoadingView.startUpgrade();
                        }
                        else
                        {
                            mIPluginLoadingView.startInstall();
                        }
                        AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
                        if (task != null)
                        {
                            task.addObserver(PluginContentLoadingPresenter.this);
                        }
                    }
                });
            }
        } else {
            if (isNeedUpgradeBundle)
            {
                mIPluginLoadingView.waitUpgrade();
            }
            else
            {
                mIPluginLoadingView.waitInstall();
            }
        }
    }
    
    
    /**
     * The task gets this presenter as observer before execute, so the earliest state changes reach
     * onState. Error 403 asks for a host upgrade, 402 marks the bundle invalid, and any other
     * failure shows otherError.
     */
    private void installBundle()
    {
        getBundleInfo(new IGetBundleInfoListener()
        {
            @Override
            public void getInfoSuccess(AppInfo bundleInfo)
            {
                AppManagerResult result = AppManager.createInstallTask(bundleInfo);
                if (result.isOperateOk)
                {
                    AppTask task = (AppTask) result.returnEntry;
                    task.addObserver(PluginContentLoadingPresenter.this);
                    task.execute();
                }
                else
                {
                    if (result.errorCode == 403)
                    {
                        mIPluginLoadingView.needUpgradeW3();
                    }
                    else if (result.errorCode == 402)
                    {
                        mIPluginLoadingView.bundleInvalid();
                    }
                    else
                    {
                        mIPluginLoadingView.otherError();
                    }
                }
            }
        });
    }
    
    /**
     * The fetched info is not passed on. The upgrade task is created from the package name alone,
     * and any failure shows otherError.
     */
    private void upgradeBundle()
    {
        getBundleInfo(new IGetBundleInfoListener()
        {
            @Override
            public void getInfoSuccess(AppInfo bundleInfo)
            {
                AppManagerResult result = AppManager.createUpgradeTask(mPackageName);
                if (result.isOperateOk)
                {
                    AppTask task = (AppTask) result.returnEntry;
                    task.addObserver(PluginContentLoadingPresenter.this);
                    task.execute();
                }
                else
                {
                    mIPluginLoadingView.otherError();
                }
            }
        });
    }
    
    private boolean checkParams()
    {
        boolean isAllParamsOk = false;
        mUriString = magnetInfo.getPluginViewPara();
        if (!TextUtils.isEmpty(mUriString))
        {
            try
            {
                this.mURI = new URI(mUriString);
                mPackageName = mURI.getAuthority();
            }
            catch (URISyntaxException e)
            {
                return isAllParamsOk;
            }
            if (!TextUtils.isEmpty(mPackageName) && mContext != null && mURI != null)
            {
                mPackageInfo = AppCacheManager.getInstance().getAppPackageInfo(mPackageName);
                isAllParamsOk = true;
            }
        }
        return isAllParamsOk;
    }
    
    /**
     * User-triggered start. It checks the network first, and loadInNotWifi is the path that skips
     * the check once the user accepts.
     */
    @Override
    public void startLoad()
    {
        if (isNeedShowNotInWifiTip())
        {
            mIPluginLoadingView.notInWifiTip();
        }
        else
        {
            if (isNeedUpgradeBundle)
            {
                upgradeBundle();
            }
            else
            {
                installBundle();
            }
        }
    }
    
    @Override
    public void loadInNotWifi()
    {
        if (isNeedUpgradeBundle)
        {
            upgradeBundle();
        }
        else
        {
            installBundle();
        }
    }
    
    @Override
    public void pauseLoad()
    {
        AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
        if (task != null && task.getState() == AppTask.STATE_DOWNLOAD_PROGRESS)
        {
            mIPluginLoadingView.canPauseLoad();
            AppTaskManager.getInstance().pauseTask(mPackageName, mBundleInfo.getPackageUrl());
        }
    }
    
    @Override
    public void reLoadFromPause()
    {
        if (isNeedUpgradeBundle)
        {
            upgradeBundle();
        }
        else
        {
            installBundle();
        }
    }
    
    @Override
    public void reLoadFromFailed()
    {
        mIPluginLoadingView.reLoading();
        if (isNeedUpgradeBundle)
        {
            upgradeBundle();
        }
        else
        {
            installBundle();
        }
    }
    
    @Override
    public void delete()
    {
        MagnetCommonUtils.sendRefreshBroadCast(mContext, "4", magnetInfo);
    }
    
    @Override
    public void setIPluginLoadingView(IPluginContentLoadingView IPluginLoadingView)
    {
        this.mIPluginLoadingView = IPluginLoadingView;
    }
    
    @Override
    public void setAutoLoad(final boolean isAutoLoad)
    {
        this.autoLoading = isAutoLoad;
    }
    
    /**
     * Receives the plugin view after it has been placed in the block.
     */
    public interface IPluginLoadStateListener
    {
        void loadSuccess(View view);
    }
    
    /**
     * Called only when info is available. Failures go straight to the view instead.
     */
    protected interface IGetBundleInfoListener
    {
        void getInfoSuccess(AppInfo bundleInfo);
    }
    
    /**
     * Cached info calls the listener before updating the view text and skips the version check.
     * Fresh info is checked first, and a mismatch shows noPluginVersionMatch without calling the
     * listener.
     */
    private void getBundleInfo(final IGetBundleInfoListener listener)
    {
        mIPluginLoadingView.startGetInfo();
        if (mBundleInfo != null)
        {
            listener.getInfoSuccess(mBundleInfo);
            mIPluginLoadingView.getInfoSuccess(AppUtility.w3sConvertFileSize(mBundleInfo.getPackageSize()),
                                               mBundleInfo.getAppVersionInfo());
        }
        else if (mPackageInfo == null)
        {
            mIPluginLoadingView.getInfoFailed();
        }
        else
        {
            // The detail request is keyed by the app id from the cached package info, not by the
            // package name.
            GetAppDetailInfosTask task = new GetAppDetailInfosTask(mPackageInfo.getAppId());
            MPHttpManager.asyncRequest(task, new Callback()
            {
                @Override
                public void onResponse(MPHttpResult result)
                {
                    // The entity is stored before the version check, so any later call takes the
                    // cached branch above.
                    mBundleInfo = (AppInfo)result.getEntity();
                    if (mBundleInfo != null)
                    {
                        boolean isPluginVersionMatch = isPluginAppVersionMatch(mBundleInfo.getVersionCode());
                        if (!isPluginVersionMatch)
                        {
                            mIPluginLoadingView.noPluginVersionMatch();
                        }
                        else
                        {
                            mIPluginLoadingView.getInfoSuccess(AppUtility.w3sConvertFileSize(mBundleInfo.getPackageSize()),
                                                               mBundleInfo.getAppVersionInfo());
                            listener.getInfoSuccess(mBundleInfo);
                        }
                    }
                    else
                    {
                        mIPluginLoadingView.getInfoFailed();
                    }
                }
                
                @Override
                public void onFailure(Request<?> request, MPHttpException error)
                {
                    // A network failure and an empty entity both end in getInfoFailed, and the
                    // listener is not called.
                    mIPluginLoadingView.getInfoFailed();
                }
            });
        }
    }
    
}
