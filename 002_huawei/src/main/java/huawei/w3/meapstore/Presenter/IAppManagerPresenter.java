package huawei.w3.meapstore.Presenter;

import android.content.Context;

import huawei.w3.appcore.model.AppInfo;

/**
 * App Manager 接口
 *
 */
public interface IAppManagerPresenter {

    /**
     * 安装应用的方法
     * @param appInfo 封装的应用信息
     */
    public void installApp(AppInfo appInfo);


    /**
     * 打开应用的方法
     */
    public void launchApp();

    /**
     * 升级应用
     */
    public void upgradeApp();

    /**
     * 卸载应用的方法
     */
    public void uninstallApp();

    /**
     * 创建快捷方式
     */
    public void createShortCut(Context context, AppInfo appInfo);

}
