/*
 * Callback that receives a loaded tab fragment together with its tab index.
 */
package huawei.w3.tabfragment;

import android.support.v4.app.Fragment;

public interface IBundleFragmentListener {
    void loadFragmentOk(int index, Fragment fragment);
}
