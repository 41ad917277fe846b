/*
 * Takes a resource URI whose authority is a package name or app id, looks up the stored
 * AppPackageInfo in AppStoreInfosCacheManager, and asynchronously requests the app's details. From
 * the response it starts either an upgrade or an install. Each path is driven by a
 * DownloadObserver that turns download and install Observer events into BundleObsever callbacks.
 * When the work finishes, the URI is opened through BundleManager on a posted Runnable and the
 * result goes to getBundleSucecess. Failures reach the caller as one of the ERROR_CODE constants.
 */
package com.huawei.w3.appmanager.utils;

import android.content.Context;
import android.os.Handler;

import com.huawei.w3.appmanager.biz.AppInstallUtility;
import com.huawei.w3.appmanager.biz.AppUpgradeUtility;
import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.request.GetAppDetailInfosTask;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import java.net.URI;

/**
 * 自动获取Bundle的类
 */
public class AutoGetBundle {

    /**
     * Codes passed to getBundleFailed: 1 and 3 come from DownloadObserver.notifyError, 4 from a
     * failed detail request, and 5 from a "-1" match status on the install path.
     */
    public static final int ERROR_CODE_DOWNLOAD__FAILED = 1;
    public static final int ERROR_CODE_OPEN_BUNDLE_FAILED = 2;
    public static final int ERROR_CODE_INSTALL_BUNDLE_FAILED = 3;
    public static final int ERROR_CODE_GET_BUNDLE_INOF_FAILED = 4;
    public static final int ERROR_CODE_BUNDLE_VERSION_NOT_MATCH= 5;

    /**
     * 
     * 获取资源的回调
     */
    public interface BundleObsever {

        /**
         * 开始
         * 
         * @param appInfo 
         */
        void getBundleStart(AppInfo appInfo);

        /**
         * 下载进度
         * 
         * @param progress 进度
         */
        void getBundleProgress(int progress);

        /**
         * 
         * @param object 下载成功的返回
         */
        void getBundleSucecess(Object object);

        /**
         * 暂停，待定
         */
        void getBundlePause();

        /**
         * 获取Bundle失败
         * 
         * @param errorCode 错误码
         */
        void getBundleFailed(int errorCode);
    }

    /**
     * 自动获取Bundle
     * 
     * @param context 上下文
     * @param uri 资源的loaction
     * @param obsever 回调
     */
    public static void autoGetBundle(Context context, URI uri, BundleObsever obsever) {

        //获取包名或者AppId
        String packageNameOrAppId = uri.getAuthority();

        /**
         * 从缓存中获取应用信息
         */
        AppPackageInfo appPackageInfo = AppStoreInfosCacheManager.getAppPackageInfo(packageNameOrAppId);
        // With no cached entry the method returns without calling the observer, so the caller gets
        // no start, success or failure callback.
        if (appPackageInfo != null) {
            autoDownloadBundle(context, appPackageInfo, uri, obsever);
        }
    }

    /**
     * 自动下载，安装Bundle,打开回调
     * 
     * @param context 上下文
     * @param appPackageInfo 安装应用的基础信息
     * @param uri 资源的Location
     * @param obsever 回调
     */
    private static void autoDownloadBundle(final Context context, final AppPackageInfo appPackageInfo, final URI uri,
            final BundleObsever obsever) {
        /**
         * 请求getAppDetailInfosTask 获取应用的详情
         */
        GetAppDetailInfosTask detailInfosTask = new GetAppDetailInfosTask(appPackageInfo.getAppId());
        /**
         * 请求的结果回调的观察者
         */
        MPHttpManager.asyncRequest(detailInfosTask, new Callback() {
            /**
             * 请求成功
             */
            @Override
            public void onResponse(MPHttpResult response) {
                //获取应用信息
                AppInfo appInfo = (AppInfo) response.getEntity();
                // A null entity also ends without any callback to the observer.
                if (appInfo != null) {
                     obsever.getBundleStart(appInfo);
                    
                    // A forced or ignorable upgrade status chooses the upgrade path; any other
                    // status goes to the install branch.
                    int bundleStatus = BundleManager.checkBundleStatues(appPackageInfo.getPackageName());
                    //如果条件满足则调用更新安装
                    if (bundleStatus == BundleManager.BUNDLE_UPGRADE_FORCE
                            || bundleStatus == BundleManager.BUNDLE_UPGRADE_IGNORE) {

                        AppUpgradeUtility.upgrateApp(context, new DownloadObserver(context, obsever, uri), appInfo);

                    } else {
                        // The match status is checked only on the install path; the upgrade branch
                        // above starts without looking at it.
                        if("-1".equals(appInfo.getMatchStatus())){
                            obsever.getBundleFailed(ERROR_CODE_BUNDLE_VERSION_NOT_MATCH);
                        }else{
                            AppInstallUtility.installApp(context, appInfo, new DownloadObserver(context, obsever, uri));
                        }
                    }
                }
            }

            /**
             * 请求失败
             */
            @Override
            public void onFailure(Request<?> request, MPHttpException mpe) {
                // Every HTTP failure of the detail request, whatever its cause, is reported with
                // this one code.
                obsever.getBundleFailed(ERROR_CODE_GET_BUNDLE_INOF_FAILED);

            }
        });
    }

    /**
     * Holds the context and URI needed to open the resource once installation ends; a null
     * observer means events are dropped.
     */
    static class DownloadObserver implements Observer {

        private BundleObsever obsever;
        private URI uri;
        private Context context;

        /**
         * 构造函数
         * 
         * @param context 上下文
         * @param obsever 回调
         * @param uri	location
         */
        public DownloadObserver(Context context, BundleObsever obsever, URI uri) {
            super();
            this.obsever = obsever;
            this.uri = uri;
            this.context = context;
        }

        /**
         * 接口实现
         */
        @Override
        public void notifyStart() {
            if (obsever != null) {
                // getBundleStart may already have been called with the AppInfo from the detail
                // response; this second call passes null, so implementations must accept a null
                // argument.
                obsever.getBundleStart(null);
            }
        }

        /**
         * 接口实现
         */
        @Override
        public void notifyChanged(int percentage) {
            if (obsever != null) {
                obsever.getBundleProgress(percentage);
            }

        }

        /**
         * 接口实现，下载完毕启动Bundle
         */
        @Override
        public void notifyFinished() {
            // new Handler() binds to the Looper of the thread calling notifyFinished, so that
            // thread must have a Looper; the open then runs later on that thread's queue rather
            // than inside this callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // openResource runs even when the observer is null; only delivery of the
                    // result is skipped.
                    Object object = BundleManager.openResource(context, uri);
                    if (obsever != null) {
                        obsever.getBundleSucecess(object);
                    }
                }
            });
        }

        /**
         * 接口实现，安装下载时候出现的错误信息
         */
        @Override
        public void notifyError(int error, String errorMsg) {
            // Every error code other than 257, download errors included, is reported as
            // ERROR_CODE_DOWNLOAD__FAILED, and errorMsg is not passed on.
            if (obsever != null) {
                // 257: 安装失败
                if (error == 257) {
                    obsever.getBundleFailed(ERROR_CODE_INSTALL_BUNDLE_FAILED);
                } else {
                    obsever.getBundleFailed(ERROR_CODE_DOWNLOAD__FAILED);
                }
            }

        }

        /**
         * 接口实现，暂停，待定
         */
        @Override
        public void notifyPause() {
            if (obsever != null) {
                obsever.getBundlePause();
            }
        }
    }
}
