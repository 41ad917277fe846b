/*
 * Builds the Fragment for one tab from its URI, after first mapping three exact legacy local URIs
 * to fragment URIs. Local URIs are opened directly and returned, even if the result is null. For
 * other URIs the bundle is opened only at status 6, or at status 3 when network state is 1 or the
 * cached update type is "1". When no fragment results, a TabBundleFragment is returned instead,
 * given the URI, the index, the listener and, if an open was attempted, an error code.
 */
package huawei.w3.autotab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 工厂类用来创建fragment
 */
public class TabFactory
{
    public static Fragment createFragment(Context context, URI uri, int index, ITabPageInstalledListener listener)
    {
        Fragment fragment;
        URI tempUri = TabFactory.matchVerOldVersion(uri);// 解决新老版本的本地接口不一致
        if ("local".equals(tempUri.getScheme()))
        {
            fragment = (Fragment) BundleManager.openResource(context, tempUri);
        }
        else
        {
            fragment = null;
            boolean isOpened = false;
            int status = BundleManager.checkBundleStatues(tempUri.getAuthority());
            // For example, status 3 on network state 2 with no cached AppInfo never opens the
            // bundle, so isOpened stays false.
            if (status == 3)
            {
                AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(tempUri.getAuthority());
                if (NetworkUtils.getNetworkState() == 1
                        || (appInfo != null && "1".equals(appInfo.getUpdateType())))
                {
                    fragment = (Fragment) BundleManager.openResource(context, tempUri);
                    isOpened = true;
                }
            }
            else if (status == 6)
            {
                fragment = (Fragment) BundleManager.openResource(context, tempUri);
                isOpened = true;
            }
            // isOpened separates an open that returned null, which records an error, from a status
            // that was never opened, which leaves the decision to TabBundleFragment.init.
            if (fragment == null)
            {
                fragment = new TabBundleFragment();
                Bundle bundle = new Bundle();
                bundle.putString("uri", tempUri.toString());
                bundle.putInt("index", index);
                if (isOpened)
                {
                    // Error 101 is set when canGetBundleFragment reports true, and error 102 when
                    // it reports false.
                    if (BundleManager.canGetBundleFragment(Commons.getApplicationContext(), tempUri))
                    {
                        bundle.putInt("error", 101);
                    }
                    else
                    {
                        bundle.putInt("error", 102);
                    }
                }
                ((TabBundleFragment) fragment).setPageInstalledListener(listener);
                fragment.setArguments(bundle);
            }
        }

        return fragment;
    }

    /***
     * 匹配老版本的uri 和新版的uri 不一致
     */
    private static URI matchVerOldVersion(URI uri)
    {
        // Only an exact match of the whole string is remapped. If building the new URI throws, the
        // input URI is returned unchanged, as is any URI that matches none of the three strings.
        if ("local://huawei.w3.container.fragment.ChatListFragment".equals(uri.toString()))
        {
            try
            {
                uri = new URI("fragment://com.huawei.it.w3m.im/chatFragment");
            }
            catch (URISyntaxException e)
            {
                LogTools.e(e);
            }
        }
        else if ("local://huawei.w3.container.fragment.W3SContactFragment".equals(uri.toString()))
        {
            try
            {
                uri = new URI("fragment://com.huawei.it.w3m.im/contactFragment");
            }
            catch (URISyntaxException e)
            {
                LogTools.e(e);
            }
        }
        else if ("local://huawei.w3.container.fragment.DiscoveryFragment".equals(uri.toString()))
        {
            try
            {
                uri = new URI("fragment://huawei.w3.discover/mainFragment");
            }
            catch (URISyntaxException e)
            {
                LogTools.e(e);
            }
        }
        return uri;
    }
}
