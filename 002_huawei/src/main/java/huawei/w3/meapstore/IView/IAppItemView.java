package huawei.w3.meapstore.IView;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;

/**
 * App Item View 接口
 *
 */
public interface IAppItemView {

    /**
     * 错误接口
     */
    public void handleErrorResult(AppManagerResult result);

    /**
     * 设置创建快捷方式view
     */
    public void setCreateShortCutView(AppInfo appInfo);

    /**
     * 设置未安装View
     */
    public void setNotInstallView();


    /**
     * 设置安装开始view
     */
    public void setInstallStartView();


    /**
     * 设置反安装开始View
     */
    public void setUninstallStartView();


    /**
     * 设置进度More页面操作
     */
    public void setProgressView(int percent);


    /**
     * 设置需要升级界面
     */
    public void setNeedUpgradeView();


    /**
     * 设置已安装界面
     */
    public void setInstalledView();

}
