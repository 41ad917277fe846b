package com.huawei.w3.osgi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.osgi.framework.BundleAccess;
import com.huawei.w3.osgi.framework.LogUtils;
import com.huawei.w3.plugin.FelixManager;
import com.huawei.w3.plugin.UIRouterUtils;

import java.net.URI;
import java.util.HashMap;

/**
 * Bundle message bus
 * 
 */
public class MessageBus {

    public static final String ACTIVITY_BUNLDE_ARGS = "w3_bundle_args";

    /**
     * Open a bundle resource by URI
     * 
     * @param context 
     *        	In IAP framework, it will be start activity Context
     * @param uri
     *            resource URI, parsed by the bundle manager; its query is passed on as parameters
     * @return When action is "method" the result is the method execute result.
     *         The caller should known the method return type. For other action return null.
     * @throws Exception
     */
    public static Object openResource(Context context, URI uri) throws Exception {
        return openResource(context, uri, null);
    }

    /**
     * A non-null parseBundleMessage replaces parseUri. The uri still supplies the query and, for
     * "method", the path.
     */
    public static Object openResource(Context context, URI uri, BundleMessage parseBundleMessage)
            throws Exception {
        LogUtils.i("MessageBus", "openResource uri=" + uri.toString());
        BundleStatusManager bundleManager = FelixManager.getInstance(context).getBundleManager();
        // The bundle manager must be set on FelixManager before any resource is opened.
        if (bundleManager == null){
            throw new Exception("Need set Bundle Manager before use openResource.");
        }
        
        BundleMessage m = null;
        if (parseBundleMessage == null) {
            m = bundleManager.parseUri(uri);
        } else {
            m = parseBundleMessage;
        }

        if (m == null)
            return null;

        String action = m.action;
        String packageName = m.packageName;
        String actionClassName = m.actionClassName;
        Object ret = null;
        String query = uri.getQuery();
        HashMap<String, String> map = null;
        // getQuery is already decoded, so an encoded '&' also splits pairs. Each pair is cut at
        // its first '=', so "a=1&b=x=y" gives a→"1" and b→"x=y". A pair without '=' maps to
        // an empty value. A repeated key keeps its last value.
        if (!TextUtils.isEmpty(query)) {
            map = new HashMap<String, String>();
            String[] queryArr = query.split("&");
            for (String s : queryArr) {
                int i = s.indexOf("=");
                if (i < 0) {
                    map.put(s, "");
                    continue;
                }
                map.put(s.substring(0, i), s.substring(i + 1));
            }
        }

        // Actions match ignoring case. "activity" and any unknown action return null.
        if ("activity".equalsIgnoreCase(action)) {
            UIRouterUtils.startActivity(context, packageName, actionClassName, map);
        } else if ("view".equalsIgnoreCase(action)) {
            ret = UIRouterUtils.openView(context, packageName, null, actionClassName, map);
        } else if ("fragment".equalsIgnoreCase(action)) {
            ret = UIRouterUtils.openFragment(context, packageName, null, actionClassName, map);
        } else if ("method".equalsIgnoreCase(action)) {
            String method = uri.getPath();
            if (method == null) {
                return null;
            }

            try {
                // The leading '/' is dropped, so path "/getUser" calls method "getUser". An empty
                // path throws here and returns null.
                method = method.substring(1);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
            if (method != null) {
                ret = BundleAccess.getInstance().callServiceSync(packageName, method, map);
            }
        }
        return ret;
    }
}
