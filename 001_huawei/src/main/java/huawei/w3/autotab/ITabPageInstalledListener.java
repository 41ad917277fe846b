package huawei.w3.autotab;

import android.support.v4.app.Fragment;

/**
 * 分页面安装Listen
 * 
 * 主要用于在页面安装的时候，TAB界面获取它
 */
public interface ITabPageInstalledListener {
    /**
     * tab页面安装好，返回Tab索引页，和它的Fragment
     * 
     * @param tabIndex
     * @param fragment
     */
    void onTabPageInstalled(int tabIndex, Fragment fragment);
}
