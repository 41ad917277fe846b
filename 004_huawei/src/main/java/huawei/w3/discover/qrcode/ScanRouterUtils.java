/*
 * Opens targets that ScanResultHandler has routed. Bundle and pubsub URIs share open(), which
 * retries on error -2. Intranet web URLs go to MDMUtils inside a proxy container context. Extranet
 * URLs start CordovaWebViewActivity with the url and title extras.
 */
package huawei.w3.discover.qrcode;

import android.content.Context;
import android.content.Intent;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.AppState;
import com.huawei.w3.appmanager.OpenResult;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.MDMUtils;
import com.huawei.w3.osgi.HostAppUtils;

import java.net.URI;

import org.apache.cordova.widget.CordovaWebViewActivity;

public class ScanRouterUtils {

    static Object openBundle(Context context, URI androidUri) {
        return open(context, androidUri);
    }

    /**
     * On errorCode -2, an app whose state is anything other than NOT_INSTALLED or INSTALLING is
     * reopened through BundleManager. Otherwise its details page from getAppDetailsURI is opened.
     * The result may be the first OpenResult or whatever the retry returns, so callers check
     * instanceof before reading fields.
     */
    private static Object open(Context context, URI androidUri) {
        OpenResult openResult = AppManager2.openResource(context, androidUri);
        Object result = openResult;
        if (!openResult.isOpenSuccess && openResult.errorCode == -2) {
            // App state is looked up by the URI host.
            AppState appState = AppManager2.getAppState(androidUri.getHost());
            if (appState != AppState.NOT_INSTALLED && appState != AppState.INSTALLING) {
                result = BundleManager.openResource(context, androidUri);
            } else {
                URI appDetailUri = AppManager2.getAppDetailsURI(
                        AppManager2.getAppID(androidUri));
                result = AppManager2.openResource(context, appDetailUri);
            }
        }
        return result;
    }

    static Object openPubsub(Context context, URI androidUri) {
        return open(context, androidUri);
    }

    static void openIntranetUrl(Context context, String url) {
        MDMUtils.openUrl(HostAppUtils.getProxyActivityContainerContext(context), url);
    }

    static void openExtranetUrl(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(Commons.getApplicationContext(), CordovaWebViewActivity.class);
        // NEW_TASK is needed when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


}
