package huawei.w3.container.magnet.presenter.plugin;

import android.view.View;

/**
 * 插件装载View接口
 * 
 */
public interface IPluginContentLoadingView {

    /**
     * 启动获取magnet信息
     */
    void startGetInfo();

    /**
     * OSGIClient错误
     */
    void osgiError();

    /**
     * Magnet非法
     */
    void magnetInvalid();

    /**
     * 插件包未发布(Bundle)
     */
    void bundleNotPublish();

    /**
     * bundle非法
     */
    void bundleInvalid();

    /**
     * 参数错误
     */
    void paramError();

    /**
     * 运行W3版本比安装插件版本低
     */
    void needUpgradeW3();

    /**
     * 插件信息为空
     */
    void pluginInfoIsNull();

    /**
     * 手机中没有合适版本的插件
     */
    void noPluginVersionMatch();

    /**
     * 其它错误
     */
    void otherError();

    /**
     * 成功获取插件信息
     * 
     * @param filename
     * @param version
     */
    void getInfoSuccess(String filename, String version);

    /**
     * 获取插件信息失败
     */
    void getInfoFailed();

    /**
     * 准备安装
     */
    void waitInstall();

    /**
     * 正在安装
     */
    void startInstall();

    /**
     * 安装报错
     */
    void installFailed();

    /**
     * 暂停安装
     */
    void installPause();

    /**
     * 暂停升级
     */
    void upgradePause();

    /**
     * 准备升级
     */
    void waitUpgrade();

    /**
     * 开始升级
     */
    void startUpgrade();

    /**
     * 下载错误导致安装失败
     */
    void installErrorByDownload();

    /**
     * 下载错误导致升级失败
     */
    void upgradeErrorByDownload();

    /**
     * 升级失败
     */
    void upgradeFailed();

    /**
     * 更新装载进度条
     * 
     * @param percent
     */
    void loadProgress(int percent);

    /**
     * 装载频道View
     */
    void loadChannelView(View view);

    /**
     * 升级成功
     */
    void upgradeSuccess(View view);

    /**
     * 安装成功
     */
    void installSuccess(View view);

    /**
     * 重新加载插件
     */
    void reLoading();

    /**
     * 获取加载View
     */
    View getView();

    /**
     * 现在手机环境不在wifi环境下，提示用户点击继续加载
     */
    void notInWifiTip();

    /**
     * 可点击暂停下载
     */
    void canPauseLoad();

    /**
     * 设置加载Presenter
     */
    void setIPluginContentPresenter(IPluginContentLoadingPresenter pluginLoadingPresenter);

}
