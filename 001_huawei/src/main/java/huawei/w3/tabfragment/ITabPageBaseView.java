/*
 * Host side of a tab loading view. TabLoadingFragment implements it to receive the finished
 * fragment.
 */
package huawei.w3.tabfragment;

import android.support.v4.app.Fragment;

public interface ITabPageBaseView {
    void addTabFragment(Fragment fragment);
}
