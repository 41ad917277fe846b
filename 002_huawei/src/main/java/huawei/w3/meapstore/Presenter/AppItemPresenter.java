/*
 * Keeps every item view registered for one package in step with that package's install, upgrade
 * and uninstall lifecycle. The constructor registers a broadcast receiver at once, and init works
 * out the current state from AppUtility and AppTaskManager and pushes the matching view state to
 * each live view. Task progress reaches onState once the presenter has attached itself as an
 * observer to the package's AppTask. Install, upgrade and uninstall each create a task through
 * AppManager, observe it and run it; if creation fails, the error is reported and init resyncs the
 * views. Views are held by weak reference, and only onDestroy unregisters the receiver and
 * detaches from the task.
 */
package huawei.w3.meapstore.Presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.appcore.task.observer.IAppObserver;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.container.utils.ContainerUtil;
import huawei.w3.meapstore.IView.IAppItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * AppItemView的处理器
 *
 */
public class AppItemPresenter implements  IAppObserver , IAppManagerPresenter {

    /**
     * View的集合对象
     */
    private List<WeakReference<IAppItemView>> mIStoreViews;

    /**
     * 处理应用包名
     */
    private String mPackageName;

    /**
     *构造函数
     */
    public AppItemPresenter(String packageName) {
        // Starts empty, so a view added after init sees no state until the next broadcast or task
        // callback calls init or a view setter again.
        this.mIStoreViews = new ArrayList<>();
        this.mPackageName = "";
        // packageName must not be null, because the receiver calls equals on it for every
        // broadcast it gets.
        mPackageName = packageName;
        // The receiver is registered before any view is attached, so a broadcast that arrives this
        // early finds an empty list and changes nothing visible.
        registerReceiver();
    }


    /**
     * 添加View对象
     */
    public void addIStoreView(IAppItemView iStoreView) {
        // The weak reference keeps the presenter from holding views alive; a collected view leaves
        // a cleared reference in the list, and every loop skips it through its null check.
        WeakReference<IAppItemView> weakReference = new WeakReference<>(iStoreView);
        mIStoreViews.add(weakReference);
    }

    /**
     * 初始化应用的相关状态
     */
    public void init() {
        // init reads the current state again rather than tracking transitions, which is why every
        // finishing, failing or pausing event simply calls it to resync the views.
        checkAppState();
    }


    /**
     * 广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts for other packages are ignored; a missing "packageName" extra gives null,
            // which equals rejects.
            String packageName = intent.getStringExtra("packageName");
            if(mPackageName.equals(packageName)) {

                String s=	intent.getAction();

                if ("huawei.w3.meapstore.uninstalled.finished".equals(s)) {
                    // 添加卸载完成处理
                    init();

                }else if ("huawei.w3.meapstore.installed.finished".equals(s)) {

                    // The state is refreshed first, then each live view is offered shortcut
                    // creation with the cached AppInfo; if the cache has no entry, no shortcut
                    // view is set.
                    init();
                    // 增加安装完成，创建快捷方式处理
                    AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(mPackageName);
                    if (appInfo != null) {
                        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
                            IAppItemView iAppItemView = _iDownloadView.get();
                            if (iAppItemView != null && appInfo != null) {
                                iAppItemView.setCreateShortCutView(appInfo);
                            }
                        }
                    }

                }else if ("huawei.w3.meapstore.download.prepare".equals(s)) {

                    // On a download-prepare broadcast the presenter attaches itself to the task
                    // the manager now holds for this package, so that task's later onState calls
                    // reach the views.
                    addSelfToAppTask();
                }
            }
        }
    };


    /**
     * 状态改变
     */
    public void onState(int state, int progress, Object data) {

        // Progress is pushed before the switch for every state, including failures and success, so
        // the views always show the last reported progress.
        setProgressView(progress);

        // Start states show the in-progress view, and failure, pause and success states fall back
        // to init, which derives the view from the app state rather than the task state; any other
        // state only updates progress.
        switch (state) {
        case AppTask.STATE_INSTALL_START:
        case AppTask.STATE_INSTALL_RESTART:
            setInstallStartView();
            break;
        case AppTask.STATE_UNINSTALL_START:
            setUninstallStartView();
            break;
        case AppTask.STATE_DOWNLOAD_FAILED:
        case AppTask.STATE_INSTALL_FAILED:
        case AppTask.STATE_UNINSTALL_FAILED:
            // The error is forwarded only when data is an AppManagerResult; otherwise the failure
            // just resets the views through init.
            if (data instanceof AppManagerResult) {
                handleError((AppManagerResult) data);
            }
            init();
            break;
        case AppTask.STATE_INSTALL_PAUSE:
            init();
            break;
        case AppTask.STATE_INSTALL_SUCCESS:
        case AppTask.STATE_UNINSTALL_SUCCESS:
            init();
            break;
        default:
            break;
        }
    }

    /**
     * 检测应用的相关状态
     */
    private void checkAppState() {

        // The numeric state code is grouped into the not-installed, in-progress, installed and
        // upgrade views; a code not listed leaves the views unchanged.
        int appState = AppUtility.getAppState(mPackageName);
        switch (appState) {
        case 1:
        case 7:
            // 显示下载图标
            setNotInstallView();
            break;
        case 2:
            // 安装中...
            AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
            if (task != null) {

                // An existing task in download-success state shows the not-installed view, and any
                // other task state shows in-progress with its current progress; with no task, the
                // views are left as they are.
                if (task.getState() == AppTask.STATE_DOWNLOAD_SUCCESS) {
                    // 将图标设置回下载图标
                    setNotInstallView();
                } else {
                    setInstallStartView();
                    setProgressView(task.getProgress());
                }
            }
            addSelfToAppTask();
            break;

        case 3:
        case 4:
        case 10:
            // 已安装显示ReInstall图标
            setInstalledView();
            break;
        case 5:
        case 8:
            // Codes 5 and 8 depend on isShowUpgrade, while codes 6 and 9 always show the upgrade
            // view.
            if (isShowUpgrade()) {
                // 提示更新
                setNeedUpgradeView();

            } else {
                setInstalledView();
            }
            break;
        case 6:
        case 9:
            // 提示更新

            setNeedUpgradeView();


            break;
        default:
            break;

        }
    }


    /**
     * 是否需要弹升级
     * @return true:显示更新 false:显示ReInstall
     */
    private boolean isShowUpgrade() {

        // Gives true when the cached mobile type is "5"; otherwise true only if the network state
        // is not 1 and the update type is not "1". For example, mobile type "3", network 2 and
        // update type "0" give true, and the same with network 1 gives false; no cached AppInfo
        // gives false.
        boolean show = false;
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(mPackageName);

        if (appInfo != null) {
            if (appInfo.getAppMobileType().equals("5")) {

                show = true;
            } else {

                int networkState = NetworkUtils.getNetworkState();

                if (networkState != 1 && !appInfo.getUpdateType().equals("1")) {

                    show = true;
                }
            }
        }

        return show;
    }



    /**
     * 注册广播接收器
     */
    private void registerReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("huawei.w3.meapstore.download.prepare");
        intentFilter.addAction("huawei.w3.meapstore.uninstalled.finished");
        intentFilter.addAction("huawei.w3.meapstore.installed.finished");

        // Registered through AppBroadcastUtility rather than a Context, and onDestroy unregisters
        // through the same utility with the same instance.
        AppBroadcastUtility.registerReceiver(receiver, intentFilter);
    }


    /**
     * 添加自身到appTask
     */
    private void addSelfToAppTask() {
        AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
        if (task != null) {
            // With no task for the package nothing is attached, and progress reaches this
            // presenter only after a later download-prepare broadcast or checkAppState attaches
            // it.
            task.addObserver(this);
        }
    }

    /**
     * 设置未安装View
     */
    private void setNotInstallView() {
        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
            IAppItemView iAppItemView = _iDownloadView.get();
            if (iAppItemView != null) {
                iAppItemView.setNotInstallView();
            }
        }
    }

    /**
     * 设置安装开始view
     */
    private void setInstallStartView() {
        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
            IAppItemView iAppItemView = _iDownloadView.get();
            if (iAppItemView != null) {
                iAppItemView.setInstallStartView();
            }
        }
    }

    /**
     * 设置反安装开始View
     */
    private void setUninstallStartView() {
        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
            IAppItemView iAppItemView = _iDownloadView.get();
            if (iAppItemView != null) {
                iAppItemView.setUninstallStartView();
            }
        }
    }

    /**
     * 设置进度More页面操作
     */
    private void setProgressView(int percent) {
        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
            IAppItemView iAppItemView = _iDownloadView.get();
            if (iAppItemView != null) {
                iAppItemView.setProgressView(percent);
            }
        }
    }

    /**
     * 设置需要升级界面
     */
    private void setNeedUpgradeView() {
        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
            IAppItemView iAppItemView = _iDownloadView.get();
            if (iAppItemView != null) {
                iAppItemView.setNeedUpgradeView();
            }
        }
    }

    /**
     * 设置已安装界面
     */
    private void setInstalledView() {
        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
            IAppItemView iAppItemView = _iDownloadView.get();
            if (iAppItemView != null) {
                iAppItemView.setInstalledView();
            }
        }
    }

    /**
     * 错误接口
     */
    private void handleError(AppManagerResult result) {

        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
            IAppItemView iAppItemView = _iDownloadView.get();
            if (iAppItemView != null) {
                iAppItemView.handleErrorResult(result);
            }
        }
    }

    /**
     * 安装应用
     */
    @Override
    public void installApp(AppInfo appInfo) {

        // On success the observer is attached before execute, so state changes the task emits once
        // it starts reach onState.
        AppManagerResult result = AppManager.createInstallTask(appInfo);

        if (result.isOperateOk) {
            AppTask task = (AppTask)result.returnEntry;
            task.addObserver(this);
            task.execute();
        }
        else {
            // The error is shown first, then init restores the view that matches the app's actual
            // state.
            handleError(result);
            init();
        }

    }

    /**
     * 启动应用
     */
    @Override
    public void launchApp() {
        // Launching creates no task, so only a failure touches the views.
        AppManagerResult result = AppManager.launch(mPackageName);

        if (!result.isOperateOk) {

            handleError(result);

            init();
        }
    }


    @Override
    public void upgradeApp() {

        // Follows the same create, observe, execute or error-then-init pattern as installApp, but
        // the task is looked up by package name.
        AppManagerResult result = AppManager.createUpgradeTask(mPackageName);

        if (result.isOperateOk) {
            AppTask task = (AppTask)result.returnEntry;
            task.addObserver(this);
            task.execute();
        }
        else {
            handleError(result);
            init();
        }

    }


    /**
     * 卸载应用
     */
    @Override
    public void uninstallApp() {

        AppManagerResult result = AppManager.createUninstallTask(mPackageName);

        if (result.isOperateOk) {
            AppTask task = (AppTask)result.returnEntry;
            // 执行任务
            task.addObserver(this);
            task.execute();

        } else {
            // 统一处理
            handleError(result);

            init();
        }
    }

    /**
     * 创建快捷方式
     * @param context 上下文
     */
    @Override
    public void createShortCut(Context context, AppInfo appInfo) {

        // Only delegates to ContainerUtil; no view state is changed here.
        ContainerUtil.createShortCur(context, appInfo);
    }

    /**
     * 取消注册和清除该类此类一些引用
     */
    public void onDestroy() {
        // Unregistering must come before the field is set to null, since it needs the same
        // receiver instance; after this the presenter cannot be reused, as the receiver is null
        // and the view list is empty.
        AppBroadcastUtility.unregisterReceiver(receiver);
        receiver = null;
        for (WeakReference<IAppItemView> _iDownloadView : mIStoreViews) {
            _iDownloadView.clear();
        }
        mIStoreViews.clear();
        // Detaches from the task the manager currently holds for this package, if there is one.
        AppTask task = AppTaskManager.getInstance().getTask(mPackageName);
        if (task != null) {
            task.removeObserver(this);
        }
    }
}
