/*
 * Opens a resource named by a URI, and the scheme selects how. Activity, view, fragment and method
 * URIs go through the message bus, but only when the app named by the URI authority is in NORMAL
 * or UPGRADE_IGNORE state. URIs whose scheme contains http start a web page, and local URIs
 * instantiate a fragment class directly. Each path builds a BundleURIResult. openResource then
 * stamps the scheme, authority and full URI onto it, logs it and returns it, ready for
 * BundleURIResult.handle. Failures found here are reported through errorCode; an Application
 * context is rejected with an exception.
 */
package huawei.w3.appcore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.BundleMessage;
import com.huawei.w3.osgi.MessageBus;

import huawei.w3.appcore.utility.AppUtility;

import java.net.URI;

/**
 * BundleURIUtility Description:Open URI,echoing related information
 */

public class BundleURIUtility {

    /**
     * [Open the specified URI]
     * 
     * @param tempUri the URI to open
     */
    public static BundleURIResult openResource(Context context, URI tempUri) {
        if (context instanceof Application) {
            throw new RuntimeException("context is Application.");
        }
        BundleURIResult result = new BundleURIResult();
        // A null URI fails with ERROR_URI and leaves type, packageName and uriString at their
        // defaults.
        if (tempUri == null) {
            result.isOpenSuccess = false;
            result.errorCode = BundleURIResult.ERROR_URI;
            result.errorMsg = "uri is null";
        } else {
            String type = tempUri.getScheme();
            if ("activity".equalsIgnoreCase(type)) {
                result = openActivity(context, tempUri);
            } else if ("view".equalsIgnoreCase(type)) {
                result = openView(context, tempUri);
            } else if ("fragment".equalsIgnoreCase(type)) {
                result = openFragment(context, tempUri);
            } else if (type != null && type.contains("http")) {// If you open httpURI
                result = openHttpPage(tempUri);
            } else if ("local".equalsIgnoreCase(type)) {
                result = openLocal(context, tempUri);
            } else if ("method".equalsIgnoreCase(type)) {
                result = openMethod(context, tempUri);
            } else {
                result.isOpenSuccess = false;
                result.errorCode = BundleURIResult.ERROR_URI;
                result.errorMsg = "type is unSupport";
            }
            // Set after dispatch because each open method builds a fresh result; type keeps the
            // scheme's original case.
            result.type = type;
            result.packageName = tempUri.getAuthority();
            result.uriString = tempUri.toString();
        }
        LogTools.p("app_manager_log", "[method:openResource] " + result.toString());
        return result;
    }

    //打开http页面
    private static BundleURIResult openHttpPage(URI tempUri) {
        BundleURIResult result = new BundleURIResult();
        Intent intent = AppUtility.getWebAppIntent(tempUri.toString(), "");
        // No app-state check: success only means the intent was started.
        Commons.getApplicationContext().startActivity(intent);
        result.isOpenSuccess = true;
        return result;
    }

    private static BundleURIResult openLocal(Context context, URI tempUri) {
        BundleURIResult result = new BundleURIResult();
        result.isOpenSuccess = true;
        // The URI authority is used as the fragment class name, and no app-state check is made.
        result.returnEntity = Fragment.instantiate(context, tempUri.getAuthority(), null);
        return result;
    }

    //打开Fragment Fragment URI 返回 result.returnEntity;
    private static BundleURIResult openFragment(Context context, URI tempUri) {
        BundleURIResult result = new BundleURIResult();
        int appState = AppUtility.getAppState(tempUri.getAuthority());
        // Only these two states may open; otherwise ERROR_APP_STATE is set and isOpenSuccess stays
        // at its false default.
        if (appState == AppState.NORMAL || appState == AppState.UPGRADE_IGNORE) {
            result = open(context, tempUri);
            // A bus call that succeeded but produced no fragment becomes a failure, since callers
            // read the fragment from returnEntity.
            if (result.isOpenSuccess && result.returnEntity == null) {
                result.isOpenSuccess = false;
                result.errorCode = BundleURIResult.ERROR_OTHER;
                result.errorMsg = "OSGI get fragment is null";
            }
        } else {
            result.errorCode = BundleURIResult.ERROR_APP_STATE;
        }
        // Recorded on both paths so BundleURIResult.handle can choose its reaction from it.
        result.appState = appState;
        return result;
    }

    // 打开view View URI 返回 result.returnEntity;
    private static BundleURIResult openView(Context context, URI tempUri) {
        BundleURIResult result = new BundleURIResult();
        int appState = AppUtility.getAppState(tempUri.getAuthority());
        if (appState == AppState.NORMAL || appState == AppState.UPGRADE_IGNORE) {
            result = open(context, tempUri);
            // Same null-entity check as openFragment, applied to views.
            if (result.isOpenSuccess && result.returnEntity == null) {
                result.isOpenSuccess = false;
                result.errorCode = BundleURIResult.ERROR_OTHER;
                result.errorMsg = "OSGI get view is null";
            }
        } else {
            result.errorCode = BundleURIResult.ERROR_APP_STATE;
        }
        result.appState = appState;
        return result;
    }

    //打开Activity
    private static BundleURIResult openActivity(Context context, URI tempUri) {
        BundleURIResult result = new BundleURIResult();
        int appState = AppUtility.getAppState(tempUri.getAuthority());
        if (appState == AppState.NORMAL || appState == AppState.UPGRADE_IGNORE) {
            // Activities are not expected to return an entity, so a null returnEntity is not
            // treated as failure here.
            result = open(context, tempUri);
        } else {
            result.errorCode = BundleURIResult.ERROR_APP_STATE;
        }
        result.appState = appState;
        return result;
    }

    private static BundleURIResult openMethod(Context context, URI tempUri) {
        BundleURIResult result = new BundleURIResult();
        int appState = AppUtility.getAppState(tempUri.getAuthority());
        if (appState == AppState.NORMAL || appState == AppState.UPGRADE_IGNORE) {
            // Same gating as openActivity; whatever the bus returns is kept in returnEntity.
            result = open(context, tempUri);
        } else {
            result.errorCode = BundleURIResult.ERROR_APP_STATE;
        }
        result.appState = appState;
        return result;
    }

    /**
     * [OSGI open] Open the resource through the message bus; View and Fragment are returned in
     * result.returnEntity. When the action class name cannot be resolved, errorCode is ERROR_URI (a method URI
     * needs none: the bus calls the method its path names on the service the bundle registered); when opening
     * throws, errorCode is ERROR_OTHER.
     */
    private static BundleURIResult open(Context context, URI tempUri) {
        BundleURIResult result = new BundleURIResult();
        String actionClassName = AppUtility.getActionClassName(tempUri);
        // The scheme test ignores case, as openResource does.
        if (actionClassName == null && !"method".equalsIgnoreCase(tempUri.getScheme())) {
            result.errorCode = BundleURIResult.ERROR_URI;
            result.errorMsg = "get action className failed";
            return result;
        }
        try {
            BundleMessage messageBean = new BundleMessage();
            messageBean.setAction(tempUri.getScheme());
            // getHost is used here, while the state check and openResource use getAuthority; the
            // two differ when the URI carries user info or a port.
            messageBean.setPackageName(tempUri.getHost());
            messageBean.setActionClassName(actionClassName);
            result.returnEntity = MessageBus.openResource(context, tempUri, messageBean);
            // Set only after openResource returns normally; an exception leaves it false with
            // ERROR_OTHER.
            result.isOpenSuccess = true;
        } catch (Exception e) {
            LogTools.e(BundleURIUtility.class.getSimpleName(), e);
            result.errorCode = BundleURIResult.ERROR_OTHER;
        }
        return result;
    }
}
