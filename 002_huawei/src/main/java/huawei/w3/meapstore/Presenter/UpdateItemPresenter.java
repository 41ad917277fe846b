/*
 * Ties one update-list row to the upgrade task of one package. Built with a non-null package name
 * and view, it attaches itself as an observer to any existing task for that package and marks
 * itself initialised; otherwise upgrade and cancel do nothing. upgrade starts a new upgrade task
 * only when there is no task or the current one is in download-success or install-pause state.
 * cancel pauses the task through AppTaskManager using the stored download URL. onState maps task
 * states to the row's start, failed, paused and finished views.
 */
package huawei.w3.meapstore.Presenter;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.appcore.task.observer.IAppObserver;
import huawei.w3.meapstore.IView.IUpdateItemView;

/**
 *更新模块的Item 的处理器
 *
 */
public class UpdateItemPresenter implements IUpdateItemPresenter, IAppObserver {

    /**
     * 应用的包名
     */
    private String mPackageName;

    /**
     * 应用的下载地址
     */
    private String mDownloadUrl;

    /**
     * AppInfo View的接口类
     */
    private IUpdateItemView  mIUpdateItemView;

    /**
     * 是否完成初始化
     */
    private boolean isInit = false;


    /**
     * 构造方法
     */
    public UpdateItemPresenter(String packageName, String downloadUrl, IUpdateItemView iUpdateItemView) {

        // downloadUrl is not checked; it is only stored and passed to pauseTask.
        if (packageName != null && iUpdateItemView != null) {

            mIUpdateItemView = iUpdateItemView;
            mPackageName = packageName;
            mDownloadUrl = downloadUrl;

            init();
        }

    }

    /**
     * 初始化
     */
    private void init() {

        AppTask oldTask = AppTaskManager.getInstance().getTask(mPackageName);

        if (oldTask != null) {
            oldTask.addObserver(this);
        }

        isInit = true;
    }

    /**
     * 错误接口
     */
    private void handleError(AppManagerResult result) {

        mIUpdateItemView.handleErrorResult(result);

    }


    /**
     * 更新应用
     */
    @Override
    public void upgrade() {

        if (isInit == true) {

            AppTask oldTask = AppTaskManager.getInstance().getTask(mPackageName);

            // A task in any other state, for example one still running, makes upgrade do nothing,
            // so a running task is not replaced by a second one.
            if (oldTask == null || oldTask.getState() == AppTask.STATE_DOWNLOAD_SUCCESS || oldTask.getState() == AppTask.STATE_INSTALL_PAUSE) {

                AppManagerResult result = AppManager.createUpgradeTask(mPackageName);

                if (result.isOperateOk) {
                    AppTask task = (AppTask)result.returnEntry;
                    // The observer is attached before execute, so the first state changes reach
                    // this row.
                    task.addObserver(this);
                    task.execute();

                } else {
                    // 统一处理
                    handleError(result);
                }

            }
        }

    }

    /**
     * 取消更新应用
     */
    @Override
    public void cancel() {

        if (isInit == true) {
            AppTaskManager.getInstance().pauseTask(mPackageName, mDownloadUrl);
        }

    }

    @Override
    public void onState(int state, int progress, Object data) {

        // The view is non-null here because the presenter is only ever attached as an observer
        // after the constructor's checks have passed; progress is pushed for every callback.
        mIUpdateItemView.setProgressView(progress);

        switch (state) {

        case AppTask.STATE_INSTALL_START:
        case AppTask.STATE_INSTALL_RESTART:
            // 更新开始
            mIUpdateItemView.setUpgradeStartView();

            break;

        case AppTask.STATE_DOWNLOAD_FAILED:
        case AppTask.STATE_INSTALL_FAILED:
            // 更新失败
            mIUpdateItemView.setUpgradeFailedView();

            // The failed view is shown in every case, but error details are forwarded only when
            // data is an AppManagerResult.
            if (data instanceof AppManagerResult) {
                // 统一处理
                handleError((AppManagerResult) data);
            }

            break;

        case AppTask.STATE_INSTALL_PAUSE:
            // 更新暂停
            mIUpdateItemView.setUpgradePauseView();

            break;

        case AppTask.STATE_INSTALL_SUCCESS:
            // 更新完成

            mIUpdateItemView.setUpgradeFinishedView();

            break;

        // Any other state, such as download success, only updates the progress.
        default:
            break;
        }
    }

}
