package huawei.w3.tabfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.appcore.BundleURIResult;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.appcore.utility.AppUtility;

import java.net.URI;
import java.net.URISyntaxException;

public class TabFragmentFactory {
    /**
     * 创建TAB页面的Fragment，bundle不可直接打开时返回加载页面
     */
    public static Fragment createFragment(Context context, URI uri, int index, String tabName,
                                          IBundleFragmentListener iBundleFragmentListener) {
        //兼容老版本的bundle，URI中含有 local://格式的URI
        URI newUri = matchVerOldVersion(uri);
        // The scheme is checked on the rewritten URI, so the three mapped legacy URIs take the
        // bundle path instead.
        if ("local".equals(newUri.getScheme())) {
            return (Fragment) BundleManager.openResource(context, newUri);
        } else {
            Fragment bundleFragment = getBundleFragment(context, newUri);
            if (bundleFragment != null) {
                return bundleFragment;
            } else {
                TabLoadingFragment loadBundleFragment = new TabLoadingFragment();
                Bundle bundle = new Bundle();
                // These keys must match the ones TabLoadingFragment reads in onCreate.
                bundle.putString("uri", newUri.toString());
                bundle.putInt("index", index);
                bundle.putString("name", tabName);
                loadBundleFragment.setArguments(bundle);
                // The listener is held only in a field, not in the arguments bundle.
                loadBundleFragment.setBundleFragmentListener(iBundleFragmentListener);
                return loadBundleFragment;
            }

        }
    }

    /**
     * Returns null when the bundle's state does not allow opening now or the open fails, which
     * tells the caller to show the loading page.
     */
    private static Fragment getBundleFragment(Context context, URI newUri) {
        String authority = newUri.getAuthority();
        int appState = AppUtility.getAppState(authority);
        boolean isOpenSuccess = false;
        // State 10 always opens. State 5 opens only when the network state is 1 or the update type
        // is "1". For example, state 5 with network state 0 and update type "0" returns null.
        if (appState == 10) {
            isOpenSuccess = true;
        } else if (
                (appState == 5) &&
                (NetworkUtils.getNetworkState() == 1 ||
                        AppUtility.getBundleUpdateType(authority).equals("1")
                )) {
            isOpenSuccess = true;
        }
        if (isOpenSuccess) {
            BundleURIResult bundleURIResult = BundleURIUtility.openResource(context, newUri);
            // A failed open falls through to null. A successful one casts the returned entity to
            // Fragment.
            if (bundleURIResult.isOpenSuccess) {
                return (Fragment) bundleURIResult.returnEntity;
            }
        }
        return null;
    }

    /**
     * Matches the three legacy URIs by exact string. Every other URI is returned unchanged, as the
     * same object.
     */
    private static URI matchVerOldVersion(URI uri) {
        URI newUri = uri;
        String oldVerUri = uri.toString();
        String verNewURI;
        if ("local://huawei.w3.container.fragment.ChatListFragment".equals(oldVerUri)) {
            verNewURI = "fragment://com.huawei.it.w3m.im/chatFragment";
        } else if ("local://huawei.w3.container.fragment.W3SContactFragment".equals(oldVerUri)) {
            verNewURI = "fragment://com.huawei.it.w3m.im/contactFragment";
        } else if ("local://huawei.w3.container.fragment.DiscoveryFragment".equals(oldVerUri)) {
            verNewURI = "fragment://huawei.w3.discover/mainFragment";
        } else {
            return uri;
        }

        try {
            newUri = new URI(verNewURI);
        } catch (URISyntaxException e) {
            LogTools.e(e);
        }
        return newUri;
    }

}
