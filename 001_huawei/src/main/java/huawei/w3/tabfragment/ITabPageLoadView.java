/*
 * View contract for a tab page whose bundle must be fetched, upgraded or installed before it can
 * be shown. The presenter drives it through callbacks for the info lookup, the upgrade and install
 * stages, progress, network tips and the different error kinds. Success callbacks carry the
 * finished Fragment.
 */
package huawei.w3.tabfragment;

import android.support.v4.app.Fragment;
import android.view.View;

public interface ITabPageLoadView {
    /**
     * TAB页面信息获取中
     */
    void startGetInfo();

    /**
     * TAB页面信息获取成功
     *
     * @param packageName 页面包名
     * @param versionCode 当前模块的版本号
     */
    void getInfoSuccess(String packageName, String versionCode);


    /**
     * TAB页面信息获取失败
     */
    void getInfoFailed();

    /**
     * Gives the view the host whose addTabFragment accepts a finished fragment.
     */
    void setITabPageBaseView(ITabPageBaseView iTabPageBaseView);

    /**
     * TabLoadingFragment calls this after the presenter's setIRolePageView and before init.
     */
    void setITabPagePresenter(ITabPageLoadPresenter presenter);

    /**
     * The returned view is what TabLoadingFragment hands back from onCreateView.
     */
    View getView();

    //========升级过程从此开始=========

    /**
     * 准备升级
     */
    void waitUpgrade();

    /**
     * 等待升级
     */
    void upgradePause();

    /**
     * 升级中
     */
    void startUpgrade();

    /**
     * 升级失败
     */
    void upgradeFailed();

    /**
     * 升级成功
     */
    void upgradeSuccess(Fragment fragment);

    //========升级过程到此结束=========

    //========安装过程从此开始=========

    /**
     * 准备安装
     */
    void waitInstall();

    /**
     * 等待安装
     */
    void installPause();

    /**
     * 安装中
     */
    void startInstall();

    /**
     * 安装失败
     */
    void installFailed();

    /**
     * 安装成功
     */
    void installSuccess(Fragment fragment);

    //========安装过程到此结束=========

    void canPauseLoad();

    void notInWifiTips();

    void inWifiTips();

    /**
     * 其他错误
     */
    void otherError();

    /**
     * 升级包信息错误
     */
    void bundleInvalid();

    /**
     * 升级包不存在
     */
    void bundleNotPublish();

    /**
     * 加载频道View
     */
    void loadChannelView(Fragment fragment);

    /**
     * 加载进度
     */
    void loadProgress(int percent);


    void reLoading();

    void upgradeErrorByDownload();

    void installErrorByDownload();

    /**
     * 参数错误
     */
    void paramError();

    /**
     * 需要升级W3
     */
    void needUpgradeW3();

    /**
     * 升级包运行环境错误
     */
    void osgiError();
}
