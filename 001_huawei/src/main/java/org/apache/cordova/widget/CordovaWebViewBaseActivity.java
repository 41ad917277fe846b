/*
 * Base activity that builds a Cordova web view inside whatever layout a subclass installs, and
 * routes its events to hooks that subclasses override. Each setContentView variant calls
 * initCordovaWebView with getWebViewId. That method parses the Cordova config and wires the
 * engine, chrome client, web view client, a JavaScript bridge and a download listener. Page start
 * and finish messages pass through cordovaInterface, and progress passes through the chrome
 * client; all of them end in onCordovaMessage, and titles reach onReceiveTitle. loadUrl adds
 * session headers, a page showing a particular error payload triggers background auto-login and
 * reload, and jsClose lets page script intercept closing.
 */
package org.apache.cordova.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.login.multiform.MPLoginManager;
import com.huawei.w3.mobile.core.login.multiform.intranet.MPDealIntranetAutoLogin;
import com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.HostAppUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 承载 Cordova WebView 的基础 Activity
 */
public abstract class CordovaWebViewBaseActivity extends MPFragmentActivity {
    /**
     * Message ids passed to onCordovaMessage; subclasses compare against these.
     */
    public static final String ON_PROGRESS_CHANGED = "onProgressChanged";
    public static final String ON_PAGE_STARTED = "onPageStarted";
    public static final String ON_PAGE_FINISHED = "onPageFinished";
    private final String TAG = CordovaWebViewBaseActivity.class.getSimpleName();
    /**
     * Full-screen video specific fields.
     */
    private View xCustomView;
    /**
     * The window's content root; the full-screen video view is added here while the web view is
     * hidden.
     */
    private ViewGroup videoview;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private SystemWebView systemWebView = null;
    private CordovaWebView cordovaWebView = null;
    /**
     * Receives Cordova's page messages and forwards every one to onCordovaMessage before the
     * default handling.
     */
    protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
        // Start time of the current page load in milliseconds, reset to zero after each finish.
        private long timer;

        @Override
        public Object onMessage(String id, Object data) {
            if (ON_PAGE_FINISHED.equals(id)) {
                // After each page finish, runs script that checks whether the page's visible text
                // starts with a particular error payload and, if so, calls relogin on the bridge
                // object registered in initCordovaWebView.
                cordovaWebView.loadUrl("javascript:if(document.documentElement.innerText.indexOf('{\"errorInfo\":\"(1000)')==0){w3mobile.relogin();}");
                // Logs the elapsed time since ON_PAGE_STARTED; a start at 1000 and a finish at
                // 1350 logs 350. If no start was seen, timer is 0 and the raw clock value is
                // logged.
                LogTools.d("cordova webview", "load url timer:" + (System.currentTimeMillis() - timer));
                timer = 0;
            } else if (ON_PAGE_STARTED.equals(id)) {
                timer = System.currentTimeMillis();
            }
            onCordovaMessage(id, data);
            return super.onMessage(id, data);
        }

    };

    /**
     * Id of the view in the installed layout; initCordovaWebView casts it to SystemWebView, so it
     * must be one.
     */
    public abstract int getWebViewId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initCordovaWebView(getWebViewId());

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initCordovaWebView(getWebViewId());
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initCordovaWebView(getWebViewId());

    }

    @SuppressLint("JavascriptInterface")
    private void initCordovaWebView(int layoutId) {

        ConfigXmlParser parser = new ConfigXmlParser();
        // Plugin entries and preferences come from the host application's config, not from this
        // activity's own context.
        parser.parse(HostAppUtils.getHostApplicationContext(this));

        systemWebView = (SystemWebView) findViewById(layoutId);

        SystemWebViewEngine swe = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(swe);

        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

        // Remote debugging of web contents is enabled only for debuggable builds on KitKat or
        // later, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            SystemWebView.setWebContentsDebuggingEnabled(true);
        }

        systemWebView.setVerticalScrollBarEnabled(true);
        systemWebView.getSettings().setAllowFileAccess(true);

        videoview = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

        SystemWebChromeClient scc = new SystemWebChromeClient(swe) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onReceiveTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                super.onProgressChanged(webview, newProgress);
                // 通知进度变化
                onCordovaMessage(ON_PROGRESS_CHANGED, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                //屏幕切换为横屏
                CordovaWebViewBaseActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                systemWebView.setVisibility(View.GONE);
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                videoview.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                videoview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {

                if (xCustomView == null)
                    return;

                // Hide the custom view.
                //恢复竖屏
                CordovaWebViewBaseActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                xCustomView.setVisibility(View.GONE);
                videoview.removeView(xCustomView);
                xCustomView = null;
                videoview.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                systemWebView.setVisibility(View.VISIBLE);
            }

        };

        systemWebView.setWebChromeClient(scc);

        systemWebView.setWebViewClient(new CordovaLocalQuickenWebViewClient(swe) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the activity handled the url and the web view will not load
                // it.
                return CordovaWebViewBaseActivity.this.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

        });

        // Exposed to page script under the bridge name given as the second argument, which the
        // finish script above calls.
        systemWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void relogin() {
                //内网登录处理
                IDealLogin dealLogin = new MPDealIntranetAutoLogin(Commons.getApplicationContext()) {
                    @Override
                    public void loginSuccess(MPLoginResult loginResult) {
                        CordovaWebViewBaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!CordovaWebViewBaseActivity.this.isFinishing()
                                        && !CordovaWebViewBaseActivity.this.isDestroyed()) {
                                    systemWebView.reload();
                                }
                            }
                        });
                    }
                };

                MPLoginManager loginManager = new MPLoginManager(dealLogin, null);
                loginManager.autoLoginOnSubThread();
            }
        }, "w3mobile");

        systemWebView.setDownloadListener(new DownLoadAction());
    }

    /**
     * 回调参数message参数从onPageStraed和onPageFinished添加，如果弹出新页面会改变状态为初始状态
     * ON_PROGRESS_CHANGED和object参数为chromelient 进度的时候值
     */
    protected void onCordovaMessage(String message, Object object) {
    }

    ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // systemWebView stays null if setContentView was never called. The view is detached from
        // its parent before Cordova and the WebView are torn down.
        if (systemWebView != null) {
            // 先从父视图移除再销毁
            ((ViewGroup) systemWebView.getParent()).removeView(systemWebView);
            cordovaWebView.handleDestroy();
            systemWebView.destroy();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (cordovaInterface != null) {
            // Forwards results so plugins that started activities through cordovaInterface receive
            // them.
            cordovaInterface.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Builds the headers sent with every loadUrl: socket timeout as a string, the SSO cookie,
     * device uuid, client version, language and the mjet value, all read fresh on each call.
     */
    public Map<String, String> getHttpHeader() {
        RequestHeader requestHeader = new RequestHeader();
        Map<String, String> map = new HashMap<String, String>();

        map.put("http.socket.timeout", String.valueOf(requestHeader.getSocketTimeout()));
        String cookie = Commons.getSSOCookie();
        map.put("Cookie", cookie);
        map.put("uuid", requestHeader.getUuid());
        map.put("W3-Client", requestHeader.getVersion());
        map.put("lang", requestHeader.getLanguage());
        map.put("mjet", requestHeader.getMjetVersion());

        return map;
    }

    protected void loadUrl(String url) {

        // Ignored until setContentView has built the web view.
        if (systemWebView != null) {
            Map<String, String> header = getHttpHeader();
            systemWebView.loadUrl(url, header);
        }

    }

    protected void jsClose() {

        // On KitKat and later, evaluates script that schedules the page's execWebViewCloseAction
        // and returns true if the page defines it, or false otherwise. The activity finishes only
        // when the result is not "true". Older versions cannot read a script result, so they
        // finish at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemWebView.evaluateJavascript("(function(){if(typeof(execWebViewCloseAction)==='function'){setTimeout(execWebViewCloseAction,0);return true;}else{return false;}})()\n",
                    new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            LogTools.p(TAG, "close js callback :" + value);
                            if (!value.equalsIgnoreCase("true")) {
                                cordovaInterface.getActivity().finish();
                            }

                        }
                    });
        } else {
            this.finish();
        }

    }

    protected void onReceiveTitle(WebView view, String title) {
    }

    ;

    /**
     * Returns true when the url was handled here, so the web view does not load it, and false for
     * any other scheme.
     */
    public boolean shouldOverrideUrlLoading(String url) {

        boolean flag = true;
        if (url.startsWith("media")) {
            url = "http" + url.substring("media".length());
            LogTools.d(TAG, "load html media  url :" + url);
            play(this, url);

        } else if (url.startsWith("tel")) {

            // Everything after the first colon is the number: tel:12345 opens the dialer prefilled
            // with 12345. Both tel: and a tel-prefixed url with no colon only show a toast.
            int i = url.indexOf(":");
            if (i != -1) {
                String phoneNumber = url.substring(i + 1);
                if (phoneNumber.length() > 0) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                } else {
                    Toast.makeText(this, "PhoneNumber is unavailable.", 0).show();
                }
            } else {
                Toast.makeText(this, "PhoneNumber is unavailable.", 0).show();
            }

        } else if (url.startsWith("mailto:")) {
            // Opens a mail composer with the mailto url as its data.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else if (url.startsWith("sms:")) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setType("vnd.android-dir/mms-sms");
            intent.setData(Uri.parse(url));
            startActivity(intent);

        } else if (url.startsWith("smarto:")) {

            // Opens a specific installed app's launcher activity. If that package is missing
            // nothing opens, yet true is still returned, so the url is not loaded.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.huawei.smarto");

            if (intent != null) {
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            }

        } else {

            flag = false;
        }

        return flag;
    }

    /**
     * 视频播放
     */
    protected void play(Context mContext, String mediaServerUrl) {

    }

    /**
     * Hands each download url to the system as a view intent, ignoring user agent, mime type, size
     * and disposition.
     */
    class DownLoadAction implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

}
