/*
 * Drives the load screen for one bundle uri. init shows the network tip and validates the uri,
 * then routes on the bundle's app state to open the bundle, report an error, or fetch detail info
 * and install or upgrade it. getBundleInfo caches the fetched AppInfo in mBundleInfo and reports
 * its size and version to the view. Install and upgrade tasks register this object as observer,
 * and onState turns task states into view calls. isNeedUpgradeBundle, set by init, picks the
 * install or upgrade variant throughout. setIRolePageView must be called before init, because init
 * calls the view without a null check.
 */
package huawei.w3.container.office.rolechannel.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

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
import huawei.w3.container.office.rolechannel.ipresenter.IRolePageLoadPresenter;
import huawei.w3.container.office.rolechannel.iview.IRolePageLoadView;

import java.net.URI;
import java.net.URISyntaxException;

public class RolePageLoadPresenter implements IRolePageLoadPresenter, IAppObserver
{
    
    private String mUriString;
    
    /**
     * Parsed by checkParams from mUriString; its authority becomes mPackageName, the key for app
     * state, task lookup and package info.
     */
    private URI mURI;
    
    private String mPackageName;
    
    private Context mContext;
    
    private IRolePageLoadView mIRolePageView;
    
    public RolePageLoadPresenter(String uriString, Context context)
    {
        super();
        mUriString = uriString;
        mContext = context;
    }
    
    @Override
    public void setIRolePageView(IRolePageLoadView iRolePageView)
    {
        mIRolePageView = iRolePageView;
    }
    
    /**
     * Set by init for app states 6 and 5 and never cleared. It picks the upgrade rather than the
     * install variant of each view call, of startLoad and of both reload methods.
     */
    private boolean isNeedUpgradeBundle = false;
    
    /**
     * Task observer callback. Progress is forwarded on every call, whatever the state, so states
     * not listed in the switch only update progress. On install success the bundle is opened
     * through the matching handler.
     */
    public void onState(int state, int progress, Object msg)
    {
        mIRolePageView.loadProgress(progress);
        switch (state)
        {
            case AppTask.STATE_INSTALL_START:
            case AppTask.STATE_INSTALL_RESTART:
                if (isNeedUpgradeBundle)
                {
                    mIRolePageView.startUpgrade();
                }
                else
                {
                    mIRolePageView.startInstall();
                }
                break;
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
                    mIRolePageView.upgradeFailed();
                }
                else
                {
                    mIRolePageView.installFailed();
                }
                break;
            
            case AppTask.STATE_INSTALL_PAUSE:
                if (isNeedUpgradeBundle)
                {
                    mIRolePageView.upgradePause();
                }
                else
                {
                    mIRolePageView.installPause();
                }
                break;
            case AppTask.STATE_DOWNLOAD_FAILED:
                if (isNeedUpgradeBundle)
                {
                    mIRolePageView.upgradeErrorByDownload();
                }
                else
                {
                    mIRolePageView.installErrorByDownload();
                }
                break;
        }
    }
    
    /**
     * Opens the upgraded bundle; error code -3 is reported as paramError and any other failure as
     * osgiError.
     */
    private void handleTaskUpgradeSuccess()
    {
        BundleURIResult uriResult = BundleURIUtility.openResource(mContext, mURI);
        if (uriResult.isOpenSuccess)
        {
            mIRolePageView.upgradeSuccess((View) uriResult.returnEntity);
        }
        else
        {
            if (uriResult.errorCode == -3)
            {
                mIRolePageView.paramError();
            }
            else
            {
                mIRolePageView.osgiError();
            }
        }
    }
    
    /**
     * Same as the upgrade handler but reports success through installSuccess.
     */
    private void handleTaskInstallSuccess()
    {
        BundleURIResult uriResult = BundleURIUtility.openResource(mContext, mURI);
        if (uriResult.isOpenSuccess)
        {
            mIRolePageView.installSuccess((View) uriResult.returnEntity);
        }
        else
        {
            if (uriResult.errorCode == -3)
            {
                mIRolePageView.paramError();
            }
            else
            {
                mIRolePageView.osgiError();
            }
        }
    }
    
    /**
     * Detail info for the bundle, filled by the first successful fetch in getBundleInfo and reused
     * by later calls and by pauseLoad for the package url.
     */
    private AppInfo mBundleInfo;
    
    @Override
    public void init()
    {
        // The network tip is shown before the uri is validated, so it appears even when paramError
        // follows.
        if (NetworkUtils.getNetworkState() == 1)
        {
            mIRolePageView.inWifiTips();
        }
        else
        {
            mIRolePageView.notInWifiTips();
        }
        if (!checkParams())
        {
            mIRolePageView.paramError();
        }
        else
        {
            handleBundleState();
        }
    }
    
    /**
     * Routes on the app state of mPackageName. States 7, 4, 9 and 3 only report to the view, 10
     * opens the bundle, 6 and 5 set the upgrade flag first, and 1 and 2 go to install handling.
     * Any other state leaves the view as init left it.
     */
    private void handleBundleState()
    {
        int appState = AppUtility.getAppState(mPackageName);
        switch (appState)
        {
            case 7:
            {
                mIRolePageView.bundleNotPublish();
                break;
            }
            case 4:
            {
                mIRolePageView.needUpgradeW3();
                break;
            }
            case 10:
            {
                handleStateNormal();
                break;
            }
            case 6:
            {
                isNeedUpgradeBundle = true;
                handleStateUpgradeForce();
                break;
            }
            case 5:
            {
                isNeedUpgradeBundle = true;
                handleStateUpgradeIgnore();
                break;
            }
            case 9:
            {
                mIRolePageView.needUpgradeW3();
                break;
            }
            case 3:
            {
                mIRolePageView.bundleInvalid();
                break;
            }
            case 1:
            {
                handleStateNotInstalled();
                break;
            }
            case 2:
            {
                handleStateInstalling();
                break;
            }
        }
    }
    
    /**
     * Opens the bundle uri and shows its view via loadChannelView. Failures map as in the task
     * success handlers: -3 to paramError, anything else to osgiError.
     */
    private void handleStateNormal()
    {
        BundleURIResult uriResult = BundleURIUtility.openResource(mContext, mURI);
        if (uriResult.isOpenSuccess)
        {
            mIRolePageView.loadChannelView((View) uriResult.returnEntity);
            
        }
        else
        {
            if (uriResult.errorCode == -3)
            {
                mIRolePageView.paramError();
            }
            else
            {
                mIRolePageView.osgiError();
            }
        }
    }
    
    /**
     * State 6: once info is fetched, it upgrades at once when the network state is 1 or the update
     * type is "1"; otherwise it shows waitUpgrade.
     */
    private void handleStateUpgradeForce()
    {
        getBundleInfo(new GetBundleInfoListener()
        {
            @Override
            public void getInfoSuccess(AppInfo info)
            {
                if (NetworkUtils.getNetworkState() == 1
                        || ("1".equals(info.getUpdateType())))
                {
                    upgradeBundle();
                }
                else
                {
                    mIRolePageView.waitUpgrade();
                }
            }
        });
    }
    
    /**
     * State 5: under the same network or update type condition the existing bundle is opened
     * without upgrading. Otherwise the view shows waitUpgrade, and startLoad would then upgrade
     * because the flag is set.
     */
    private void handleStateUpgradeIgnore()
    {
        getBundleInfo(new GetBundleInfoListener()
        {
            @Override
            public void getInfoSuccess(AppInfo info)
            {
                if (NetworkUtils.getNetworkState() == 1
                        || ("1".equals(info.getUpdateType())))
                {
                    handleStateNormal();
                }
                else
                {
                    mIRolePageView.waitUpgrade();
                }
            }
        });
    }
    
    /**
     * State 1: installs automatically only on network state 1, otherwise shows waitInstall.
     * installBundle then calls getBundleInfo again, which finds mBundleInfo already cached.
     */
    private void handleStateNotInstalled()
    {
        getBundleInfo(new GetBundleInfoListener()
        {
            @Override
            public void getInfoSuccess(AppInfo info)
            {
                if (NetworkUtils.getNetworkState() == 1)
                {
                    installBundle();
                }
                else
                {
                    mIRolePageView.waitInstall();
                }
            }
        });
    }
    
    /**
     * State 2: on network state 1 the matching start view is shown and this presenter joins the
     * existing task for the package as observer, so onState receives its progress. Otherwise only
     * the wait view is shown and no observer is added.
     */
    private void handleStateInstalling()
    {
        getBundleInfo(new GetBundleInfoListener()
        {
            @Override
            public void getInfoSuccess(AppInfo info)
            {
                if (NetworkUtils.getNetworkState() != 1)
                {
                    if (isNeedUpgradeBundle)
                    {
                        mIRolePageView.waitUpgrade();
                    }
                    else
                    {
                        mIRolePageView.waitInstall();
                    }
                }
                else
                {
                    if (isNeedUpgradeBundle)
                    {
                        mIRolePageView.startUpgrade();
                    }
                    else
                    {
                        mIRolePageView.startInstall();
                    }
                    AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
                    if (task != null)
                    {
                        task.addObserver(RolePageLoadPresenter.this);
                    }
                }
            }
        });
    }
    
    /**
     * Creates an install task from the fetched info and registers this presenter before execute,
     * so the first states reach onState. Failure code 403 becomes needUpgradeW3, 402 becomes
     * bundleInvalid, and any other code becomes otherError.
     */
    private void installBundle()
    {
        getBundleInfo(new GetBundleInfoListener()
        {
            @Override
            public void getInfoSuccess(AppInfo info)
            {
                AppManagerResult result = AppManager.createInstallTask(info);
                if (result.isOperateOk)
                {
                    AppTask task = (AppTask) result.returnEntry;
                    task.addObserver(RolePageLoadPresenter.this);
                    task.execute();
                }
                else
                {
                    if (result.errorCode == 403)
                    {
                        mIRolePageView.needUpgradeW3();
                    }
                    else if (result.errorCode == 402)
                    {
                        mIRolePageView.bundleInvalid();
                    }
                    else
                    {
                        mIRolePageView.otherError();
                    }
                }
            }
        });
    }
    
    /**
     * Runs only after detail info is fetched. The task is created from the package name and is
     * registered and started like the install task; any failure becomes otherError.
     */
    private void upgradeBundle()
    {
        getBundleInfo(new GetBundleInfoListener()
        {
            @Override
            public void getInfoSuccess(AppInfo model)
            {
                AppManagerResult result = AppManager.createUpgradeTask(mPackageName);
                if (result.isOperateOk)
                {
                    AppTask task = (AppTask) result.returnEntry;
                    task.addObserver(RolePageLoadPresenter.this);
                    task.execute();
                }
                else
                {
                    mIRolePageView.otherError();
                }
            }
            
        });
    }
    
    private boolean checkParams()
    {
        boolean isOk = false;
        if (!TextUtils.isEmpty(mUriString))
        {
            try
            {
                mURI = new URI(mUriString);
                mPackageName = mURI.getAuthority();
            }
            catch (URISyntaxException e)
            {
                return isOk;
            }
            if (!TextUtils.isEmpty(mPackageName) && mContext != null && mURI != null)
            {
                isOk = true;
            }
        }
        return isOk;
    }
    
    /**
     * Starts whichever task init selected; reLoadFromPause does the same, and reLoadFromFailed
     * first shows reLoading.
     */
    @Override
    public void startLoad()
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
    
    /**
     * Pauses only while the task is downloading, telling the view first. It reads the package url
     * from mBundleInfo, which a prior fetch in getBundleInfo sets.
     */
    @Override
    public void pauseLoad()
    {
        AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
        if (task != null && task.getState() == AppTask.STATE_DOWNLOAD_PROGRESS)
        {
            mIRolePageView.canPauseLoad();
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
        mIRolePageView.reLoading();
        if (isNeedUpgradeBundle)
        {
            upgradeBundle();
        }
        else
        {
            installBundle();
        }
    }
    
    /**
     * Fetches detail info once and caches it. With a cached value the listener runs before the
     * view gets size and version; on a fresh fetch the view is updated first, and a match status
     * of "-1" shows needUpgradeW3 without calling the listener. A missing package info, a null
     * entity or a request failure shows getInfoFailed, and the listener is not called.
     */
    private void getBundleInfo(final GetBundleInfoListener listener)
    {
        mIRolePageView.startGetInfo();
        if (mBundleInfo != null)
        {
            listener.getInfoSuccess(mBundleInfo);
            mIRolePageView.getInfoSuccess(
                    AppUtility.w3sConvertFileSize(mBundleInfo.getPackageSize()),
                    mBundleInfo.getAppVersionInfo());
        }
        else
        {
            // The app id of the package in AppCacheManager keys the detail request.
            AppPackageInfo packageInfo = AppCacheManager.getInstance().getAppPackageInfo(mPackageName);
            if (packageInfo == null)
            {
                mIRolePageView.getInfoFailed();
                return;
            }
            GetAppDetailInfosTask task = new GetAppDetailInfosTask(packageInfo.getAppId());
            // The listener and view calls below happen in the callback, after the request
            // completes.
            MPHttpManager.asyncRequest(task, new Callback()
            {
                @Override
                public void onResponse(final MPHttpResult result)
                {
                    // Cached before the status check, so a later call reuses this info, including
                    // one whose match status is "-1".
                    mBundleInfo = (AppInfo) result.getEntity();
                    if (mBundleInfo != null)
                    {
                        if (mBundleInfo.getMatchStatus().equals("-1"))
                        {
                            mIRolePageView.needUpgradeW3();
                            
                        }
                        else
                        {
                            mIRolePageView.getInfoSuccess(
                                    AppUtility.w3sConvertFileSize(mBundleInfo.getPackageSize()),
                                    mBundleInfo.getAppVersionInfo());
                            listener.getInfoSuccess(mBundleInfo);
                        }
                    }
                    else
                    {
                        mIRolePageView.getInfoFailed();
                    }
                }
                
                @Override
                public void onFailure(final Request<?> request, final MPHttpException error)
                {
                    mIRolePageView.getInfoFailed();
                    
                }
            });
        }
        
    }
    
    /**
     * Callback run with detail info once getBundleInfo has it and, on a fresh fetch, the status
     * check passes.
     */
    protected static interface GetBundleInfoListener
    {
        void getInfoSuccess(AppInfo info);
    }
}
