/*
 * Routes a URI to an opener chosen by its scheme, compared case-insensitively, and reports the
 * outcome as an OpenResult. Activity, view and method URIs are first gated on the AppState of the
 * URI authority, taken as a package name, and only NORMAL or UPGRADE_IGNORE go ahead. Activity,
 * view and fragment URIs also require BundleManager to resolve an action class before MessageBus
 * opens them. Http URIs go to the web app launcher, and local URIs instantiate a fragment whose
 * class name is the authority. Exceptions from MessageBus and fragment instantiation are caught
 * and turned into ERROR_OPENRESOURCE_OTHER.
 */
package com.huawei.w3.appmanager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.RLAppfire;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.MessageBus;

import java.net.URI;

public class OpenResourceByURI {

    public static OpenResult openResource(Context context, URI uri) {
        OpenResult openResult = new OpenResult();
        // A null URI and an unrecognised scheme both report ERROR_OPENRESOURCE_URI; "https" does
        // not equal "http", so it also lands in the final branch.
        if (uri == null) {
            openResult.isOpenSuccess = false;
            openResult.errorCode = OpenResult.ERROR_OPENRESOURCE_URI;
            return openResult;
        }
        String scheme = uri.getScheme();
        if ("activity".equalsIgnoreCase(scheme)) {
            openResult = gotoActivity(context, uri);
        } else if ("view".equalsIgnoreCase(scheme)) {
            openResult = getView(context, uri);
        } else if ("fragment".equalsIgnoreCase(scheme)) {
            openResult = getFragment(context, uri);
        } else if ("http".equalsIgnoreCase(scheme)) {
            openResult = gotoHttpPage(context, uri);
        } else if ("local".equalsIgnoreCase(scheme)) {
            openResult = getLocalResource(context, uri);
        } else if ("method".equalsIgnoreCase(scheme)) {
            openResult = openMethod(context, uri);
        } else {
            openResult.isOpenSuccess = false;
            openResult.errorCode = OpenResult.ERROR_OPENRESOURCE_URI;
        }
        return openResult;
    }

    private static OpenResult gotoHttpPage(Context context, URI uri) {
        // Success is reported once fireWebApp returns. There is no app state check, the context is
        // not used, and the AppInfo carries only the access URL.
        OpenResult rl = new OpenResult();
        AppInfo appInfo = new AppInfo();
        appInfo.setAccessUrl(uri.toString());
        RLAppfire.fireWebApp(appInfo);
        rl.isOpenSuccess = true;
        return rl;
    }

    private static OpenResult getLocalResource(Context context, URI uri) {
        OpenResult rl = new OpenResult();
        try {
            rl.returnEntity = Fragment.instantiate(context, uri.getAuthority(), null);
            rl.isOpenSuccess = true;
        } catch (Exception e) {
            LogTools.e(OpenResourceByURI.class.getSimpleName(), e);
            rl.errorCode = OpenResult.ERROR_OPENRESOURCE_OTHER;
        }
        return rl;
    }

    private static OpenResult getFragment(Context context, URI uri) {
        OpenResult rl = new OpenResult();
        // Unlike the view and activity paths, a fragment is not gated on app state, only on a
        // resolvable action class.
        if (BundleManager.getActionClassName(uri) != null) {
            try {
                rl.returnEntity = (Fragment) MessageBus.openResource(context, uri);
                rl.isOpenSuccess = true;
            } catch (Exception e) {
                LogTools.e(OpenResourceByURI.class.getSimpleName(), e);
                rl.errorCode = OpenResult.ERROR_OPENRESOURCE_OTHER;
            }
        } else {
            rl.errorCode = OpenResult.ERROR_OPENRESOURCE_URI;
        }
        return rl;
    }

    private static OpenResult getView(Context context, URI uri) {
        OpenResult rl = new OpenResult();
        AppState appstate = AppManager2.getAppState(uri.getAuthority());
        if (appstate == AppState.NORMAL || appstate == AppState.UPGRADE_IGNORE) {
            if (BundleManager.getActionClassName(uri) != null) {
                try {
                    // If MessageBus returns something that is not a View, the ClassCastException
                    // is caught here and reported as ERROR_OPENRESOURCE_OTHER.
                    rl.returnEntity = (View) MessageBus.openResource(context, uri);
                    rl.isOpenSuccess = true;
                } catch (Exception e) {
                    LogTools.e(OpenResourceByURI.class.getSimpleName(), e);
                    rl.errorCode = OpenResult.ERROR_OPENRESOURCE_OTHER;
                }
            } else {
                rl.errorCode = OpenResult.ERROR_OPENRESOURCE_URI;
            }
        } else {
            rl.errorCode = OpenResult.ERROR_OPENRESOURCE_APPSTATE;
        }
        return rl;
    }

    private static OpenResult gotoActivity(Context context, URI uri) {
        OpenResult rl = new OpenResult();
        AppState appstate = AppManager2.getAppState(uri.getAuthority());
        if (appstate == AppState.NORMAL || appstate == AppState.UPGRADE_IGNORE) {
            if (BundleManager.getActionClassName(uri) != null) {
                try {
                    // The value MessageBus returns is discarded; success means only that no
                    // exception was thrown.
                    MessageBus.openResource(context, uri);
                    rl.isOpenSuccess = true;
                } catch (Exception e) {
                    LogTools.e(OpenResourceByURI.class.getSimpleName(), e);
                    rl.errorCode = OpenResult.ERROR_OPENRESOURCE_OTHER;
                }
            } else {
                rl.errorCode = OpenResult.ERROR_OPENRESOURCE_URI;
            }
        } else {
            rl.errorCode = OpenResult.ERROR_OPENRESOURCE_APPSTATE;
        }
        return rl;
    }

    private static OpenResult openMethod(Context context, URI uri) {
        OpenResult rl = new OpenResult();
        AppState appstate = AppManager2.getAppState(uri.getAuthority());
        // Method URIs are gated on app state but skip the action-class check and go straight to
        // MessageBus.
        if (appstate == AppState.NORMAL || appstate == AppState.UPGRADE_IGNORE) {
            try {
                MessageBus.openResource(context, uri);
                rl.isOpenSuccess = true;
            } catch (Exception e) {
                LogTools.e(OpenResourceByURI.class.getSimpleName(), e);
                rl.errorCode = OpenResult.ERROR_OPENRESOURCE_OTHER;
            }
        } else {
            rl.errorCode = OpenResult.ERROR_OPENRESOURCE_APPSTATE;
        }
        return rl;
    }
}
