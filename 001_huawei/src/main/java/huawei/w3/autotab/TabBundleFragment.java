/*
 * Shows a tab page backed by a bundle, moving it through waiting, progress, update, failure and
 * installed views as the bundle is checked, downloaded and loaded. init binds the load button,
 * reads the bundle status for the URI authority, and then loads automatically, asks the app store
 * for details, or shows a final view. The observer passed from autoGetBundleView drives most view
 * changes and stores mAppInfo. loadRestart and loadPause need mAppInfo to find the running
 * download task by app id and mode. In these download paths, statuses 3 and 4 count as updates and
 * use mode "3" instead of "1".
 */
package huawei.w3.autotab;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.request.GetAppDetailInfosTask;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.utils.AutoGetBundle;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.DownloadManager;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.R;

/**
 * osgi任务 载入fragment
 */
public class TabBundleFragment extends TabBaseFragment
{
    private void setLoadButtonListener()
    {
        // Statuses 0, 3 and 4 get tag "1", so a click starts a download; every other status gets
        // tag "0", which matches no branch in the click handler, so clicking does nothing.
        if (mBundleStatu == 0 || mBundleStatu == 3 || mBundleStatu == 4)
        {
            // 未安装bundle
            loadButton.setTag("1");
            // Network state 1 is the case in which init starts loading on its own, so the middle
            // title and text are hidden.
            if (NetworkUtils.getNetworkState() == 1)
            {
                midContentTv.setVisibility(View.GONE);
                midTitleTv.setVisibility(View.GONE);
            }
        }
        else
        {
            // 其他
            loadButton.setTag("0");
        }
        // 加载按钮事件绑定
        loadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag is read on every click, so whatever view method last set it decides the
                // action; a null tag would throw here.
                String loadStatue = v.getTag().toString();
                if ("1".equals(loadStatue))
                {
                    // 下载
                    if (mAppInfo == null)
                    {
                        // A null mAppInfo means getBundleStart has not reported an app yet, so
                        // there is no download task to resume and loading starts from scratch.
                        autoGetBundleView();
                    }
                    else
                    {
                        // 断点下载开始
                        loadRestart();
                    }
                }
                else if ("2".equals(loadStatue))
                {
                    // 暂停下载
                    loadPause();
                }
                else if ("3".equals(loadStatue))
                {
                    // 重新下载
                    loadRestart();
                }
                else if ("4".equals(loadStatue))
                {
                    // 重新加载
                    if (NetworkUtils.isConnectivityAvailable())
                    {
                        // The reloading view is shown before the restart, so the observer
                        // callbacks from the restart replace it rather than being overwritten by
                        // it.
                        setFailedReloadingView();
                        loadRestart();
                    }
                    else if (!NetworkUtils.isConnectivityAvailable())
                    {
                        Toast.makeText(getActivity(), R.string.titlebar_net_state_textview, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    @Override
    protected void init()
    {
        // setLoadButtonListener reads mBundleStatu, so the tag it chooses comes from the value
        // held before the status check below assigns it.
        setLoadButtonListener();
        mBundleStatu = BundleManager.checkBundleStatues(mUri.getAuthority());
        LogTools.p("TabBundleFragmentLog",
                "[init] uri = " + mUri.toString() + " status = " + mBundleStatu);
        // Statuses not listed here, such as 7, leave the view unchanged. For example, status 4
        // with network state 2 and a cached update type "1" still loads automatically, while the
        // same case with no cached AppInfo requests bundle info instead.
        if (mBundleStatu == 0)
        {
            // Bundle未安装
            if (NetworkUtils.getNetworkState() == 1)
            {
                // 自动安装
                autoGetBundleView();
            }
            else
            {
                // 移动网络
                requestBundleInfo();
            }
        }
        else if (2 == mBundleStatu)
        {
            // 不支持此平台
            setNeedUpradeW3View();

        }
        else if (8 == mBundleStatu)
        {
            // 不支持此渠道版本
            setNeedUpradeW3View();

        }
        else if (1 == mBundleStatu)
        {
            // 缺少依赖
            setInvalidView();
        }
        else if (5 == mBundleStatu)
        {
            // 不符合规范
            setInvalidView();
        }
        else if (3 == mBundleStatu)
        {
            // bundle安装成功 有新的版本
            AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(mUri.getAuthority());
            // The installed bundle is shown despite a newer version when network state is 1 or the
            // cached update type is "1"; otherwise the update view is reached through the store
            // request.
            if (NetworkUtils.getNetworkState() == 1
                    || (appInfo != null && "1".equals(appInfo.getUpdateType())))
            {
                setBundleView();
            }
            else
            {
                // 请求接口更新
                requestBundleInfo();
            }
        }
        else if (4 == mBundleStatu)
        {
            AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(mUri.getAuthority());
            if (NetworkUtils.getNetworkState() == 1
                    || (appInfo != null && "1".equals(appInfo.getUpdateType())))
            {
                autoGetBundleView();
            }
            else
            {
                // 请求接口更新
                requestBundleInfo();
            }
        }
        else if (6 == mBundleStatu)
        {
            // bundle安装成功
            setBundleView();

        }
    }

    /**
     * 请求接口
     */
    private void requestBundleInfo()
    {
        // The bundle must be registered in the package cache; without an entry no request is sent
        // and error view 103 is shown.
        AppPackageInfo appPackageInfo = AppStoreInfosCacheManager.getAppPackageInfo(mUri
                .getAuthority());
        if (appPackageInfo == null)
        {
            setFailedView(103);
            LogTools.e("TabBundleFragmentLog", "[requestBundleInfo] bundle is not register in meapstore");

        }
        else
        {
            // The request is asynchronous, so every view change below happens in the callback,
            // after init has already returned.
            MPHttpManager.asyncRequest(new GetAppDetailInfosTask(appPackageInfo.getAppId()),
                    new com.huawei.w3.mobile.core.http.Callback()
                    {
                        @Override
                        public void onResponse(MPHttpResult result)
                        {
                            final AppInfo appInfo = (AppInfo) result.getEntity();
                            // A null entity changes no view and leaves the button tag as it was.
                            if (appInfo != null)
                            {
                                loadButton.setTag("1");
                                // For updates, the fetched info takes its English and Chinese
                                // version notes from the locally cached AppInfo before the update
                                // view is built.
                                if (mBundleStatu == 3 || mBundleStatu == 4)
                                {
                                    AppInfo local = AppStoreInfosCacheManager.getAppInfo(mUri
                                            .getAuthority());
                                    if (local != null)
                                    {
                                        appInfo.setAppVersionInfoEN(local.getAppVersionUpdateInfoEN());
                                        appInfo.setAppVersionInfoZH(local.getAppVersionUpdateInfoZH());
                                    }
                                    setUpdateView(appInfo);
                                }
                                else
                                {
                                    // Match status "-1" means the app is shown as needing a newer
                                    // host app instead of an install prompt.
                                    if ("-1".equals(appInfo.getMatchStatus()))
                                    {
                                        setNeedUpradeW3View();
                                    }
                                    else
                                    {
                                        setNotInstalledView(appInfo);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Request<?> request, MPHttpException error)
                        {
                            setFailedView(104);
                            LogTools.e("TabBundleFragmentLog", "[requestBundleInfo] onFailure");
                        }
                    });
        }
    }

    /**
     * 自动加载bundle的fragment
     */
    private void autoGetBundleView()
    {
        // The anonymous observer reports each stage of fetching, downloading and installing the
        // bundle, and each callback maps one stage to a view.
        BundleManager.openResource(getActivity(), mUri, new AutoGetBundle.BundleObsever()
        {
            @Override
            public void getBundleSucecess(Object bundleFragment)
            {
                // A result that is not a Fragment counts as a finished update for statuses 3 and
                // 4, and as error 101 otherwise.
                if (bundleFragment instanceof Fragment)
                {
                    setInstalledView((Fragment) bundleFragment);
                }
                else
                {
                    if (mBundleStatu == 3 || mBundleStatu == 4)
                    {
                        setUpdateFinishView();
                    }
                    else
                    {
                        setFailedView(101);
                        LogTools.e("TabBundleFragmentLog", "[autoGetBundleView.getBundleSucecess] osgi get bundle view failed");
                    }
                }
            }

            @Override
            public void getBundleProgress(int progress)
            {
                // A progress event that arrives while the tag is "6" switches to the loading view
                // first, once mAppInfo is known.
                if ("6".equals(loadButton.getTag()) && mAppInfo != null)
                {
                    setLoadingView(mAppInfo);
                }
                // The progress value is passed on for every event, whether or not the loading view
                // was just set.
                setProgressView(progress);
            }

            @Override
            public void getBundleStart(final AppInfo appInfo)
            {
                if (appInfo != null)
                {
                    // Keeping this AppInfo lets a later pause or restart find the download task by
                    // its app id.
                    mAppInfo = appInfo;
                    if (mBundleStatu == 4 || mBundleStatu == 3)
                    {
                        AppInfo local = AppStoreInfosCacheManager.getAppInfo(mUri.getAuthority());
                        if (local != null)
                        {
                            mAppInfo.setAppVersionInfoEN(local.getAppVersionUpdateInfoEN());
                            mAppInfo.setAppVersionInfoZH(local.getAppVersionUpdateInfoZH());
                        }
                    }
                    // Both branches show the waiting view; a null appInfo leaves any earlier
                    // mAppInfo in place.
                    setWatingView();
                }
                else
                {
                    setWatingView();
                }
            }

            @Override
            public void getBundlePause()
            {
                setLoadPauseView();
            }

            @Override
            public void getBundleFailed(int status)
            {
                // Failure codes other than 1, 3, 4 and 5 leave the current view unchanged.
                if (status == 1)
                {
                    // 暂停下载
                    setLoadPauseView();
                }
                else if (status == 4)
                {
                    // 请求接口失败
                    setFailedView(104);
                    LogTools.e("TabBundleFragmentLog", "[autoGetBundleView.getBundleFailed] get bundle info failed");
                }
                else if (status == 3)
                {
                    // 下载包
                    setFailedView(105);
                    LogTools.e("TabBundleFragmentLog", "[autoGetBundleView.getBundleFailed] install bundle failed");
                }
                else if (status == 5)
                {
                    setNeedUpradeW3View();
                }

            }
        });
    }

    /**
     * 重新下载
     */
    protected void loadRestart()
    {
        if (!NetworkUtils.isConnectivityAvailable())
        {
            Toast.makeText(getActivity(), R.string.titlebar_net_state_textview,
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The mode must match the one the task was created with: for example, status 4 looks
            // up the task with the app id and "3", and status 0 uses "1".
            String mode = "1";
            if (mBundleStatu == 3 || mBundleStatu == 4)
            {
                mode = "3";
            }
            if (mAppInfo != null)
            {
                Task task = TaskManager.getInstance().searchTaskByIdAndMode(mAppInfo.getAppId(), mode);
                // When no task matches, a new load is started; the waiting view is shown in either
                // case.
                if (task != null)
                {
                    DownloadManager.getInstance(task.getContext()).restartDownload(task);
                }
                else
                {
                    autoGetBundleView();
                }
                setWatingView();
            }
            else
            {
                autoGetBundleView();
            }
        }

    }

    /**
     * 暂停加载
     */
    protected void loadPause()
    {
        String mode = "1";
        if (mBundleStatu == 3 || mBundleStatu == 4)
        {
            mode = "3";
        }

        if (mAppInfo != null)
        {
            Task task = TaskManager.getInstance().searchTaskByIdAndMode(mAppInfo.getAppId(), mode);
            if (task != null)
            {
                // The button is greyed out and disabled only when the pause succeeds; with no
                // mAppInfo or no matching task, nothing happens.
                boolean result = DownloadManager.getInstance(task.getContext()).pauseDownload(task);
                if (result)
                {
                    loadButton.setEnabled(false);
                    loadButton.setTextColor(Color.GRAY);
                }
            }

        }
    }

}
