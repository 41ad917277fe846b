/*
 * Declares what a plugin-loading presenter exposes: starting, pausing and resuming a load,
 * continuing off WIFI, initialising, deleting the plugin, and receiving its listener, auto-load
 * flag and loading view.
 */
package huawei.w3.container.magnet.presenter.plugin;

/**
 * 插件加载Presenter接口
 * 
 */
public interface IPluginContentLoadingPresenter {

    /**
     * 启动流程
     */
    void startLoad();

    /**
     * 暂停加载
     * 
     */
    void pauseLoad();

    /**
     * 从Pause状态启动加载
     */
    void reLoadFromPause();

    /**
     * 从失败状态启动加载
     */
    void reLoadFromFailed();

    /**
     * 在非WIFI下点开继续显示
     */
    void loadInNotWifi();

    /**
     * 初始化
     */
    void init();

    /**
     * 删除插件
     */
    void delete();

    void setPluginLoadListener(PluginContentLoadingPresenter.IPluginLoadStateListener listener);

    void setAutoLoad(boolean isAutoLoad);

    void setIPluginLoadingView(IPluginContentLoadingView pluginView);

}
