/*
 * Holds one store list entry: a parsed app record plus a main state and a sub state. The app-item
 * view callbacks update these fields instead of drawing anything. The list tasks set appState
 * directly after parsing, and later install, upgrade, uninstall and shortcut callbacks overwrite
 * it.
 */
package huawei.w3.meapstore.model;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.meapstore.IView.IAppItemView;

import java.io.Serializable;

/**
 * Serializable, so the referenced app record must also be serializable for a whole entry to
 * serialize.
 */
public class ItemAppInfo implements IAppItemView, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int STATE_INSTALLING = 0;

    public static final int STATE_INSTALLED = 1;

    public static final int STATE_NOT_INSTALLED = 2;

    public static final int STATE_UPGRADE = 3;

    /**
     * 创建快捷方式
     */
    public static final int SUB_STATE_CREATE_SHORT_CUT = 5;

    public AppInfo appInfo;

    /**
     * the sub state of app info bean, -1 if none
     */
    public int appSubState = -1;

    /**
     * the main state of app info bean
     */
    public int appState = STATE_NOT_INSTALLED;

    @Override
    public void setNotInstallView() {
        appState = STATE_NOT_INSTALLED;
        appSubState = -1;
    }

    @Override
    public void setInstallStartView() {
        appState = STATE_INSTALLING;
        appSubState = -1;

    }

    @Override
    public void setProgressView(int progress) {

    }

    /**
     * Leaves appSubState untouched, unlike the not-installed and install-start callbacks, so a
     * shortcut sub state survives the switch to installed.
     */
    @Override
    public void setInstalledView() {
        appState = STATE_INSTALLED;
    }

    @Override
    public void setNeedUpgradeView() {
        appState = STATE_UPGRADE;
    }

    @Override
    public void handleErrorResult(AppManagerResult result) {

    }

    @Override
    public void setUninstallStartView() {
        appSubState = -1;
    }

    @Override
    public void setCreateShortCutView(AppInfo mAppInfo) {
        appSubState = SUB_STATE_CREATE_SHORT_CUT;
    }

}
