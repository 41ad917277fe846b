/*
 * Presenter contract for loading a tab's bundle. TabLoadingFragment links it to a view through
 * setIRolePageView, then calls init.
 */
package huawei.w3.tabfragment;

public interface ITabPageLoadPresenter {
    void init();

    /**
     * 设置IRolePageView
     */
    void setIRolePageView(ITabPageLoadView iRolePageView);

    /**
     * 开始升级或安装
     */
    void startLoad();

    /**
     * 暂停升级
     */
    void pauseLoad();


    /**
     * 失败后的重新升级
     */
    void reLoadFromFailed();

    /**
     * 暂停后的重新升级
     */
    void reLoadFromPause();
}
