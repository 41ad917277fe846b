// Stand-in for PhoneGap 1.x (com.phonegap.DroidGap, in the app maker's modified form), which no registry serves.
package com.phonegap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.phonegap.api.PhonegapActivity;

import huawei.w3.web.widget.pulltorefresh.library.PullToRefreshWebView;
import huawei.w3.widget.NewsWebView;

/**
 * Hosts a page in a NewsWebView inside a vertical LinearLayout {@link #root}. {@link #init()}
 * builds the view (JavaScript on, the screen orientation from {@code oretationInfo}: "0"/"portrait"
 * or "1"/"landscape"); {@link #loadUrl(String)} builds it first when needed. tel:, sms:, mailto:
 * and geo: links go to the device's apps, other links load in the page. The back key walks back
 * through the page history before leaving.
 */
public class DroidGap extends PhonegapActivity {
    protected LinearLayout root;
    /** Pull-to-refresh frame around {@link #appView}; both directions are off until the page turns them on. */
    protected PullToRefreshWebView refreshWebView;
    protected WebViewClient webViewClient;
    protected WebChromeClient webChromeClient;
    protected boolean cancelLoadUrl;

    public DroidGap() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyOrientation(oretationInfo);
    }

    private void applyOrientation(String orientation) {
        if ("0".equals(orientation) || "portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("1".equals(orientation) || "landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        if (appView != null) {
            return;
        }
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0.0F));

        refreshWebView = new PullToRefreshWebView(this, null);
        refreshWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        appView = (NewsWebView) refreshWebView.getRefreshableView();
        appView.setId(100);

        WebSettings settings = appView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);

        webViewClient = new GapViewClient();
        // A plain WebChromeClient stands here. PhoneGap 1.x routes the page's calls to native
        // plugins through prompt(), which its own chrome client handles, so those calls get no
        // native answer in this stub.
        webChromeClient = new WebChromeClient();
        appView.setWebViewClient(webViewClient);
        appView.setWebChromeClient(webChromeClient);

        root.addView(refreshWebView);
        setContentView(root);
        cancelLoadUrl = false;
    }

    public void loadUrl(final String url) {
        if (appView == null) {
            init();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!cancelLoadUrl) {
                    appView.loadUrl(url);
                }
            }
        });
    }

    /** Loads the url after the given delay in milliseconds (a splash time, in PhoneGap). */
    public void loadUrl(final String url, int time) {
        if (appView == null) {
            init();
        }
        appView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl(url);
            }
        }, time);
    }

    public void cancelLoadUrl() {
        cancelLoadUrl = true;
    }

    @Override
    public void sendJavascript(String statement) {
        // Runs the statement at once by loading it as a javascript: URL. PhoneGap 1.x instead
        // queues the statement on its callback server for the page to fetch.
        loadUrl("javascript:" + statement);
    }

    public void clearCache() {
        if (appView != null) {
            appView.clearCache(true);
        }
    }

    public void clearHistory() {
        if (appView != null) {
            appView.clearHistory();
        }
    }

    public boolean backHistory() {
        if (appView != null && appView.canGoBack()) {
            appView.goBack();
            return true;
        }
        return false;
    }

    public void endActivity() {
        finish();
    }

    /** The launch intent's extra of this name. */
    public String getStringProperty(String name, String defaultValue) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return defaultValue;
        }
        Object value = extras.get(name);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return defaultValue;
        }
        Object value = extras.get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public int getIntegerProperty(String name, int defaultValue) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return defaultValue;
        }
        Object value = extras.get(name);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setStringProperty(String name, String value) {
        getIntent().putExtra(name, value);
    }

    public void setBooleanProperty(String name, boolean value) {
        getIntent().putExtra(name, value);
    }

    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appView != null) {
            appView.loadUrl("javascript:try{PhoneGap.onPause.fire();}catch(e){};");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appView != null) {
            appView.loadUrl("javascript:try{PhoneGap.onResume.fire();}catch(e){};");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.stopLoading();
            appView.loadUrl("about:blank");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backHistory()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Opens a link in the device's app for its scheme. */
    protected boolean startSchemeActivity(String action, String url) {
        try {
            Intent intent = new Intent(action, Uri.parse(url));
            startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    /** Page links: device schemes to their apps, the rest in this view. */
    public class GapViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                return startSchemeActivity(Intent.ACTION_DIAL, url);
            } else if (url.startsWith("geo:") || url.startsWith("market:")) {
                return startSchemeActivity(Intent.ACTION_VIEW, url);
            } else if (url.startsWith("mailto:")) {
                return startSchemeActivity(Intent.ACTION_SENDTO, url);
            } else if (url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String address = url.substring(4);
                int q = address.indexOf('?');
                intent.putExtra("address", q < 0 ? address : address.substring(0, q));
                intent.setType("vnd.android-dir/mms-sms");
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    return false;
                }
                return true;
            }
            // Every other URL loads in this view. PhoneGap 1.x opens URLs outside its whitelist in
            // the device browser instead.
            view.loadUrl(url);
            return true;
        }
    }
}
