/*
 * Drives the update screen from the apps that AppUtility reports as updatable, keeping only those
 * whose mobile type is "5". Given a non-null view, the constructor fills the list, sets the
 * update, no-update and one-key button visibility, registers for update-finished and
 * download-prepare broadcasts and marks itself initialised. After that, onResume, onUserVisible
 * and update-finished broadcasts only recount the apps and toggle visibility through resetViews,
 * without rebuilding the list. onDestroy drops the view and unregisters the receiver.
 */
package huawei.w3.meapstore.Presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.meapstore.IView.IUpdateFragmentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UpdateFragment 的处理器
 *
 */
public class UpdateFragmentPresenter implements IUpdateFragmentPresenter {

    /**
     * UpdateFragment View的对象
     */
    private IUpdateFragmentView mIUpdateFragmentView;

    /**
     * 是否完成初始化
     */
    private boolean isInit = false;

    /**
     * 构造方法
     */
    public UpdateFragmentPresenter(IUpdateFragmentView iUpdateFragmentView) {

        // With a null view the presenter stays uninitialised: no receiver is registered, and
        // onResume and onUserVisible do nothing.
        if (iUpdateFragmentView != null) {

            mIUpdateFragmentView = iUpdateFragmentView;

            init();
        }
    }

    /**
     * 初始化
     */
    private void init() {

        List<AppInfo> updateAppInfos = getUpdateAppInfo();

        // For example, three qualifying apps show the update layout and the one-key button, build
        // the list and set the size text to 3; zero apps show only the no-update view.
        if (updateAppInfos != null && updateAppInfos.size() > 0) {

            mIUpdateFragmentView.setShowUpdateLayout(true);
            mIUpdateFragmentView.setShowNoUpdateAppView(false);
            mIUpdateFragmentView.setShowOneKeyUpdateButton(true);
            mIUpdateFragmentView.initUpdateLayout(updateAppInfos);
            // The value passed is the number of apps to update, not a byte size.
            mIUpdateFragmentView.setUpdateSizeTextView(updateAppInfos.size());

        } else {
            mIUpdateFragmentView.setShowUpdateLayout(false);
            mIUpdateFragmentView.setShowNoUpdateAppView(true);
            mIUpdateFragmentView.setShowOneKeyUpdateButton(false);
        }

        registerReceiver();

        isInit = true;
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("huawei.w3.meapstore.updated.finished");
        intentFilter.addAction("huawei.w3.meapstore.download.prepare");

        AppBroadcastUtility.registerReceiver(receiver, intentFilter);
    }

    /**
     * 重新设置相关View
     */
    private void resetViews() {

        // Unlike init, this never calls initUpdateLayout, so the list keeps the entries built in
        // init and only the visibility and the count change.
        List<AppInfo> updateAppInfos = getUpdateAppInfo();

        if (updateAppInfos != null && updateAppInfos.size() > 0) {

            mIUpdateFragmentView.setShowUpdateLayout(true);
            mIUpdateFragmentView.setShowNoUpdateAppView(false);
            mIUpdateFragmentView.setShowOneKeyUpdateButton(true);
            mIUpdateFragmentView.setUpdateSizeTextView(updateAppInfos.size());
        } else {
            mIUpdateFragmentView.setShowUpdateLayout(false);
            mIUpdateFragmentView.setShowNoUpdateAppView(true);
            mIUpdateFragmentView.setShowOneKeyUpdateButton(false);
        }
    }

    /**
     * onReSume中需要执行的
     */
    @Override
    public void onResume() {

        if (isInit) {
            resetViews();
        }
    }

    /**
     * 执行当可用时执行的操作
     */
    @Override
    public void onUserVisible() {

        if (isInit == true) {
            resetViews();
        }
    }

    /**
     * 获取需要更新的应用
     * @return 更新的应用
     */
    private List<AppInfo> getUpdateAppInfo() {

        List<AppInfo> appinfos = new ArrayList<>();

        HashMap<String, AppInfo> appInfoMap = AppUtility.getUpdateAppInfos();

        // Entries with null values are skipped, and since HashMap iteration order is undefined,
        // the order of the returned list is not fixed.
        for (Map.Entry<String, AppInfo> map : appInfoMap.entrySet()) {
            AppInfo appinfo = map.getValue();

            if (appinfo != null && appinfo.getAppMobileType().equals("5")) {

                appinfos.add(appinfo);
            }
        }

        return appinfos;
    }

    /**
     * 广播处理器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("huawei.w3.meapstore.updated.finished".equals(intent.getAction())) {

                resetViews();

            } else if ("huawei.w3.meapstore.download.prepare".equals(intent.getAction())) {

                calcTaskSize();
            }
        }
    };

    /**
     * 计算正在更新应用需要显示的大小
     */
    private void calcTaskSize() {

    }

    /**
     * 消毁时的处理方法
     */
    @Override
    public void onDestroy() {

        mIUpdateFragmentView = null;
        AppBroadcastUtility.unregisterReceiver(receiver);
        receiver = null;
    }
}
