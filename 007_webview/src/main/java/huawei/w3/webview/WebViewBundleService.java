/*
 * Serves openUrl by passing a path to UriHandler and returning its result. Only the first call on
 * an instance passes wait=true, and calling setFirst(false) beforehand removes even that.
 */
package huawei.w3.webview;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.w3.osgi.framework.IBundleService;

import huawei.w3.webview.util.DiskCache;
import huawei.w3.webview.util.L;
import huawei.w3.webview.util.UriHandler;

public class WebViewBundleService implements IBundleService {
    private boolean first = true;

    public String openUrl(String url) {
        boolean wait = false;
        if (this.first) {
            wait = true;
            this.first = false;
        }
        L.d("openUrl called , url = " + url + "  thread = " + Thread.currentThread().getName());
        String result = null;
        if (TextUtils.isEmpty(url)) {
            L.d("url is empty, return default html");
            result = DiskCache.getInstance().getDefaultHtml();
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            // Non-empty urls are refused on the main thread.
            throw new IllegalStateException("openUrl can only called on sub thread ... ");
        } else {
            // For example, "/a/index.html" parses with host "local" and path "/a/index.html".
            Uri uri = Uri.parse("file://local" + url);
            result = new UriHandler(uri).process(wait);
        }
        return result;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
