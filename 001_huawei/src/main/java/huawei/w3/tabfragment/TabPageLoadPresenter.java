/*
 * Drives a view that shows a tab page backed by a bundle named by a URI. init() checks the URI,
 * takes its authority as the package name, and branches on AppUtility's state code for that
 * package. Most branches first fetch the bundle's AppInfo through getBundleInfo, which caches it
 * in mBundleInfo, and then open the resource, start an install or upgrade AppTask, or tell the
 * view to wait. The presenter registers itself as observer on those tasks, so onState passes
 * progress and outcomes on to the view. setIRolePageView must be called before init or any other
 * method that touches the view.
 */
package huawei.w3.tabfragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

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

import java.net.URI;
import java.net.URISyntaxException;

public class TabPageLoadPresenter implements ITabPageLoadPresenter, IAppObserver {
    /**
     * Runs once bundle info is available, either at once from the cache or after the detail
     * request returns; it is not run when the fetch fails or the match status is "-1".
     */
    protected interface GetBundleInfoListener {
        public void getInfoSuccess(AppInfo appInfo);
    }

    /**
     * Set to true only in handleBundleState for states 5 and 6 and never reset, so from then on
     * every start, pause, retry and task callback follows the upgrade path.
     */
    private boolean isNeedUpgradeBundle = false;

    /**
     * Raw URI given at construction; checkParams parses it into mURI, whose authority becomes
     * mPackageName.
     */
    private String mUriString;

    private Context mContext;

    private ITabPageLoadView mITabPageView;

    private String mPackageName;

    private URI mURI;

    /**
     * Null until the first detail response with a non-null entity; after that getBundleInfo
     * answers from it without another request, and pauseLoad reads its package URL.
     */
    private AppInfo mBundleInfo;

    /**
     * Only stores its arguments; nothing is checked until init calls checkParams.
     */
    public TabPageLoadPresenter(String uriSring, Context c) {
        mUriString = uriSring;
        mContext = c;
    }


    @Override
    public void setIRolePageView(ITabPageLoadView iRolePageView) {
        mITabPageView = iRolePageView;
    }

    /** 实现IAppObserver **/
    @Override
    public void onState(int state, int progress, Object obj) {
        // Progress is passed on for every state, including the ones the switch ignores.
        mITabPageView.loadProgress(progress);

        // State codes come from the observed AppTask; 0 and 10 share the start screen, and 6 opens
        // the bundle's resource as a Fragment. Each branch picks upgrade or install callbacks from
        // isNeedUpgradeBundle.
        switch (state) {
            case 0:
            case 10:
                if (isNeedUpgradeBundle) {
                    mITabPageView.startUpgrade();
                } else {
                    mITabPageView.startInstall();
                }
                break;
            case 4:
                if (isNeedUpgradeBundle) {
                    mITabPageView.upgradePause();
                } else {
                    mITabPageView.installPause();
                }
                break;
            case 3:
                if (isNeedUpgradeBundle) {
                    mITabPageView.upgradeErrorByDownload();
                } else {
                    mITabPageView.installErrorByDownload();
                }
                break;
            case 7:
                if (isNeedUpgradeBundle) {
                    mITabPageView.upgradeFailed();
                } else {
                    mITabPageView.installFailed();
                }
                break;
            case 6:
                if (isNeedUpgradeBundle) {
                    handleTaskUpgradeSuccess();
                } else {
                    handleTaskInstallSuccess();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens mURI through BundleURIUtility and gives the returned entity, cast to Fragment, to the
     * view; error code -3 is reported as a parameter error, and any other failure as osgiError.
     */
    private void handleTaskUpgradeSuccess() {
        BundleURIResult result = BundleURIUtility.openResource(mContext, mURI);
        if (result.isOpenSuccess) {
            mITabPageView.upgradeSuccess((Fragment) result.returnEntity);
        } else {
            if (result.errorCode == -3) {
                mITabPageView.paramError();
            } else {
                mITabPageView.osgiError();
            }
        }
    }

    /**
     * Same steps as handleTaskUpgradeSuccess, but a successful open is reported through
     * installSuccess.
     */
    private void handleTaskInstallSuccess() {
        BundleURIResult result = BundleURIUtility.openResource(mContext, mURI);
        if (result.isOpenSuccess) {
            mITabPageView.installSuccess((Fragment) result.returnEntity);
        } else {
            if (result.errorCode == -3) {
                mITabPageView.paramError();
            } else {
                mITabPageView.osgiError();
            }
        }
    }

    @Override
    public void init() {
        // The network hint is shown before the parameter check, so the view gets it even when init
        // ends in paramError.
        if (NetworkUtils.getNetworkState() == 1) {
            mITabPageView.inWifiTips();
        } else {
            mITabPageView.notInWifiTips();
        }

        // 参数检查
        boolean result = checkParams();
        if (!result) {
            mITabPageView.paramError();
            return;
        }

        handleBundleState();
    }

    private void handleBundleState() {
        // 根据Bundle的状态，执行相应操作
        int state = AppUtility.getAppState(mPackageName);
        // States 5 and 6 set isNeedUpgradeBundle before branching, so the later async callbacks
        // and the task observer see it; states not listed leave the view untouched.
        switch (state) {
            case 4:
            case 9:
                mITabPageView.needUpgradeW3();
                break;
            case 1:
                handleStateNotInstalled();
                break;
            case 7:
                mITabPageView.bundleNotPublish();
                break;
            case 3:
                mITabPageView.bundleInvalid();
                break;
            case 2:
                handleStateInstalling();
                break;
            case 10:
                handleStateNormal();
                break;
            case 5:
                isNeedUpgradeBundle = true;
                handleStateUpgradeIgnore();
                break;
            case 6:
                isNeedUpgradeBundle = true;
                handleStateUpgradeForce();
                break;
            default:
                break;
        }
    }

    /**
     * Used when the bundle needs no action, and also from the upgrade-ignore path; it loads the
     * opened Fragment straight into the channel view.
     */
    private void handleStateNormal() {
        BundleURIResult result = BundleURIUtility.openResource(mContext, mURI);
        if (result.isOpenSuccess) {
            mITabPageView.loadChannelView((Fragment) result.returnEntity);
        } else {
            if (result.errorCode == -3) {
                mITabPageView.paramError();
            } else {
                mITabPageView.osgiError();
            }
        }
    }

    /**
     * Upgrades at once when the network state is 1 or the bundle's update type is "1"; otherwise
     * only waitUpgrade is shown.
     */
    private void handleStateUpgradeForce() {
        getBundleInfo(new GetBundleInfoListener() {
            @Override
            public void getInfoSuccess(AppInfo appInfo) {
                if (NetworkUtils.getNetworkState() == 1
                        || "1".equals(appInfo.getUpdateType())) {
                    upgradeBundle();
                } else {
                    mITabPageView.waitUpgrade();
                }
            }
        });
    }

    /**
     * Same condition as the forced case, but when it holds, the installed bundle is opened instead
     * of upgraded; otherwise waitUpgrade is shown.
     */
    private void handleStateUpgradeIgnore() {
        getBundleInfo(new GetBundleInfoListener() {
            @Override
            public void getInfoSuccess(AppInfo appInfo) {
                if (NetworkUtils.getNetworkState() == 1
                        || "1".equals(appInfo.getUpdateType())) {
                    handleStateNormal();
                } else {
                    mITabPageView.waitUpgrade();
                }
            }
        });
    }

    /**
     * installBundle runs its own getBundleInfo, which then answers synchronously from the
     * mBundleInfo filled by this call.
     */
    private void handleStateNotInstalled() {
        getBundleInfo(new GetBundleInfoListener() {
            @Override
            public void getInfoSuccess(AppInfo appInfo) {
                if (NetworkUtils.getNetworkState() == 1) {
                    // Wifi
                    installBundle();
                } else {
                    // know it is mobile net
                    mITabPageView.waitInstall();
                }
            }
        });
    }

    /**
     * A task may already exist here, so none is created; the presenter attaches as observer to the
     * task found by package name, and if none is found only the start screen is shown.
     */
    private void handleStateInstalling() {
        getBundleInfo(new GetBundleInfoListener() {
            @Override
            public void getInfoSuccess(AppInfo appInfo) {
                if (NetworkUtils.getNetworkState() == 1) {
                    // Wifi
                    if (isNeedUpgradeBundle) {
                        mITabPageView.startUpgrade();
                    } else {
                        mITabPageView.startInstall();
                    }
                    // 添加到观察器
                    AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
                    if (task != null) {
                        task.addObserver(TabPageLoadPresenter.this);
                    }
                } else {
                    if (isNeedUpgradeBundle) {
                        mITabPageView.waitUpgrade();
                    } else {
                        mITabPageView.waitInstall();
                    }
                }
            }
        });
    }

    private void installBundle() {
        getBundleInfo(new GetBundleInfoListener() {
            @Override
            public void getInfoSuccess(AppInfo appInfo) {

                // Error code 403 maps to needUpgradeW3, 402 to bundleInvalid, and anything else to
                // otherError.
                AppManagerResult result = AppManager.createInstallTask(appInfo);

                if (result.isOperateOk) {
                    AppTask task = (AppTask) result.returnEntry;
                    // Attaching before execute lets onState receive the task's state changes from
                    // the start.
                    task.addObserver(TabPageLoadPresenter.this);
                    task.execute();
                } else {
                    if (result.errorCode == 403) {
                        mITabPageView.needUpgradeW3();
                    } else if (result.errorCode == 402) {
                        mITabPageView.bundleInvalid();
                    } else {
                        mITabPageView.otherError();
                    }
                }
            }
        });
    }

    private void upgradeBundle() {
        getBundleInfo(new GetBundleInfoListener() {
            @Override
            public void getInfoSuccess(AppInfo appInfo) {
                // The upgrade task is built from mPackageName; going through getBundleInfo first
                // means a detail fetch has succeeded and the view has shown size and version.
                AppManagerResult result = AppManager.createUpgradeTask(mPackageName);
                if (result.isOperateOk) {
                    AppTask task = (AppTask) result.returnEntry;
                    task.addObserver(TabPageLoadPresenter.this);
                    task.execute();
                } else {
                    mITabPageView.otherError();
                }

            }
        });
    }

    private boolean checkParams() {
        boolean result = false;
        if (!TextUtils.isEmpty(mUriString)) {
            try {
                mURI = new URI(mUriString);
                mPackageName = mURI.getAuthority();
            } catch (URISyntaxException e) {
                return result;
            }
            if (!TextUtils.isEmpty(mPackageName) && mContext != null && mURI != null) {
                result = true;
            } 
        }
        return result;

    }


    @Override
    public void startLoad() {
        // The flag set during init picks the flow, so this start repeats the info fetch, served
        // from the cache once filled, before creating a task.
        if (isNeedUpgradeBundle) {
            upgradeBundle();
        } else {
            installBundle();
        }
    }

    @Override
    public void pauseLoad() {
        // Pausing is tried only for an existing task in state 2; the view is told before the
        // manager pauses the task named by package name and package URL.
        AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
        //　入参Task判空
        if (task == null) {
            return;
        }
        //　状态判断
        if (task.getState() != 2) {
            return;
        }
        //　执行暂停
        mITabPageView.canPauseLoad();
        AppTaskManager.getInstance().pauseTask(mPackageName, mBundleInfo.getPackageUrl());

    }

    @Override
    public void reLoadFromPause() {
        // Follows the same install-or-upgrade path as startLoad, chosen by the same flag.
        if (isNeedUpgradeBundle) {
            upgradeBundle();
        } else {
            installBundle();
        }
    }

    @Override
    public void reLoadFromFailed() {
        // reLoading is shown first, and then the same install-or-upgrade flow as startLoad runs
        // again.
        mITabPageView.reLoading();
        if (isNeedUpgradeBundle) {
            upgradeBundle();
        } else {
            installBundle();
        }
    }

    private void getBundleInfo(final GetBundleInfoListener l) {

        // startGetInfo is shown even when the cache makes this call synchronous. On a cache hit
        // the listener runs before the view gets size and version; after a network fetch the order
        // is reversed.
        mITabPageView.startGetInfo();
        if (mBundleInfo != null) {
            l.getInfoSuccess(mBundleInfo);
            mITabPageView.getInfoSuccess(AppUtility.w3sConvertFileSize(mBundleInfo.getPackageSize()),
                    mBundleInfo.getAppVersionInfo());
        } else {
            // The app id for the detail request comes from the cached package info; without that
            // info no request is made.
            AppPackageInfo info = AppCacheManager.getInstance().getAppPackageInfo(mPackageName);
            if (info == null) {
                mITabPageView.getInfoFailed();
                return;
            }
            MPHttpManager.asyncRequest(new GetAppDetailInfosTask(info.getAppId()), new Callback() {
                @Override
                public void onResponse(MPHttpResult result) {
                    // The entity is stored even when null, so an empty response leaves the cache
                    // unset and the next call sends the request again.
                    mBundleInfo = (AppInfo) result.getEntity();
                    if (mBundleInfo != null) {
                        // A match status of "-1" sends the view to needUpgradeW3 and skips the
                        // listener, but the info stays cached, so a later call serves it from the
                        // cache and runs the listener.
                        if (mBundleInfo.getMatchStatus().equals("-1")) {
                            mITabPageView.needUpgradeW3();
                        } else {
                            mITabPageView.getInfoSuccess(AppUtility.w3sConvertFileSize(mBundleInfo.getPackageSize()),
                                    mBundleInfo.getAppVersionInfo());
                            l.getInfoSuccess(mBundleInfo);
                        }
                    } else {
                        mITabPageView.getInfoFailed();
                    }
                }

                @Override
                public void onFailure(Request<?> request, MPHttpException e) {
                    // A failed request only reports getInfoFailed; the listener is not run and
                    // mBundleInfo keeps its earlier value.
                    mITabPageView.getInfoFailed();
                }
            });
        }
    }

}
