/*
 * Shows a to-do task's web page in a WebView and closes when navigation reaches a to-do list page,
 * which the code treats as the task having been processed. findViews builds the spinner and
 * normalizes the URL from the "taskURL" extra. onCreate then creates the handler and loads the
 * page if the network check passes, and every onResume loads it again. WebViewClient callbacks
 * send codes to the handler on the main thread: 0 shows the spinner, 1 hides it, 2 appends
 * "Processed" to insightContent and finishes. The back button appends "Viewed" instead. Link taps
 * are routed by scheme: session-expiry URLs go to a login screen, tel/geo/mailto/sms open system
 * activities, and http(s) loads in place.
 */
package huawei.w3.localapp.todo;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.common.BaseActivity;
import huawei.w3.utility.RLUtility;
import huawei.w3.web.BaseProcessActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class TodoDetailActivity extends BaseActivity {
    /**
     * Created in findViews, shown and hidden through handler messages 0 and 1, and dismissed in
     * onDestroy.
     */
    private ProgressDialog pd;

    /**
     * Assigned in onCreate before the first load is posted, so the WebView callbacks that send to
     * it run only after it exists.
     */
    private Handler handler;

    private String taskUrl;

    private WebView wv;

    private MPImageButton backBtn;

    /**
     * Starts as the "insightContent" extra, or "" if that extra is absent. It gets "Viewed" or
     * "Processed" appended depending on how the screen closes.
     */
    private String insightContent = null;

    protected void onDestroy() {
        super.onDestroy();
        // pd is always created in findViews during onCreate.
        pd.dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(CR.getLayoutId(this, "tododetail"));
        showLeftBarButton(true);
        setBarTitleText(getText(CR.getStringsId(this, "spdb_text")).toString());

        insightContent = getIntent().getStringExtra("insightContent");
        if (insightContent == null) {
            insightContent = "";
        }
        backBtn = getLeftBarButton();
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Leaving through the back bar button marks the task as viewed only. Reaching a
                // list page marks it processed through message 2.
                insightContent += "Viewed";
                finish();
            }
        });
        findViews();

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive while the main thread is interrupted are ignored.
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                    case 0:
                        pd.show();
                        break;
                    case 1:
                        pd.hide();
                        break;
                    case 2:
                        insightContent += "Processed";
                        finish();
                        break;
                    }
                }
                super.handleMessage(msg);
            }

        };
        // The first load happens only when the network check returns true. If the URL fails to
        // parse, the error is only logged and the load still goes ahead.
        if (RLUtility.getAlertOfNetWork(this)) {
            try {
                new URL(taskUrl);
            } catch (MalformedURLException e) {
                LogTools.e(e);
            }
            loadurl(wv, taskUrl);
        }
    }

    private void findViews() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
        pd.setMessage("loading……");

        taskUrl = getIntent().getStringExtra("taskURL");
        // For URLs on the travel path, only the text after the first '^' is kept. With no '^',
        // indexOf gives -1, substring(0) keeps the whole string, and the mobile parameter is still
        // appended below.
        if (taskUrl.contains("corp.example/travel/")) {
            taskUrl = taskUrl.substring(taskUrl.indexOf("^") + 1);
        }
        // A URL without '?' gets "?fromMobile=y" and one with a query gets "&fromMobile=y". A URL
        // that already has the flag is left as it is, so reloads do not add it twice.
        if (taskUrl.indexOf("fromMobile=y") < 0) {
            if (taskUrl.indexOf("?") > 0) {
                taskUrl += "&fromMobile=y";
            } else {
                taskUrl += "?fromMobile=y";
            }
        }
        wv = (WebView) findViewById(CR.getIdId(this, "wvTodoDetail"));
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Message 1 hides the spinner once any page finishes.
                handler.sendEmptyMessage(1);
                LogTools.d("TAG", "onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A page that starts loading at the to-do list action, either under the proxy or
                // at the fixed to-do host, ends the task: loading stops and message 2 closes the
                // screen. The beta host counts as an end page only when it is not itself the
                // proxy. Any other page shows the spinner through message 0.
                String proxyUrl = RLUtility.getProxy(TodoDetailActivity.this);
                String w3Todo = proxyUrl + "/m/todo/AppList.action";
                String w3Test = "http://beta.corp.example";
                String w3Todo2 = "http://todo-ap.corp.example/m/todo/AppList.action";
                if (url.indexOf(w3Todo) == 0 || url.indexOf(w3Todo2) == 0
                        || (url.indexOf(w3Test) == 0 && !proxyUrl.equals(w3Test))) {
                    view.stopLoading();
                    handler.sendEmptyMessage(2);
                } else {
                    super.onPageStarted(view, url, favicon);
                    handler.sendEmptyMessage(0);
                    LogTools.d("TAG", "onPageStarted");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never follows a link by itself. Each branch
                // does its own handling, and a null URL or a scheme that matches no branch is
                // dropped.
                if (url != null) {
                    LogTools.d("TODO shouldOverrideUrlLoading..." + url);
                    // A URL containing either cookie URL means the session has expired. The cached
                    // "notify_login" flag chooses between the automatic login screen and the
                    // manual one, which is started with gotoNextActivity false. Both clear the
                    // activities above the target and set the cookie timeout first.
                    if ((BaseProcessActivity.cookieUrl != null)
                            && (url.contains(BaseProcessActivity.cookieUrl) || url
                                    .contains(BaseProcessActivity.cookieXinUrl))) {
                        boolean isLogin = RLUtility.getCacheDataLogin(TodoDetailActivity.this,
                                "notify_login");
                        LogTools.d("oncreate isLogin=" + isLogin);
                        Intent i = new Intent();
                        if (isLogin) {
                            i.setClassName(TodoDetailActivity.this,
                                    "huawei.w3.login.W3sAutoLoginActivity");
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            setCookieTimeOut(true);
                            startActivity(i);
                        } else {
                            i.setClassName(TodoDetailActivity.this,
                                    "huawei.w3.login.W3SLoginActivity");
                            i.putExtra("gotoNextActivity", false);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            setCookieTimeOut(true);
                            startActivity(i);
                        }
                    } else if (url.startsWith("tel:")) {
                        try {
                            Intent dial = new Intent("android.intent.action.DIAL");
                            dial.setData(Uri.parse(url));
                            startActivity(dial);
                        } catch (ActivityNotFoundException e) {
                            LogTools.d("Error dialing " + url + ": " + e.toString());
                        }
                    } else if (url.startsWith("http://") || url.startsWith("https://")) {
                        LogTools.d("shouldOverrideUrlLoading----------http----------- " + url);
                        view.loadUrl(url);
                    } else if (url.startsWith("file://")) {
                        LogTools.d("shouldOverrideUrlLoading----------file----------- " + url);
                        // A file URL is followed only when the current page is itself a file page.
                        String currentUrl = view.getUrl();
                        if (currentUrl != null && currentUrl.startsWith("file://")) {
                            view.loadUrl(url);
                        }
                    } else if (url.startsWith("geo:")) {
                        // 查看地图
                        try {
                            Intent map = new Intent("android.intent.action.VIEW");
                            map.setData(Uri.parse(url));
                            startActivity(map);
                        } catch (ActivityNotFoundException e) {
                            LogTools.d("Error showing map " + url + ": " + e.toString());
                        }
                    } else if (url.startsWith("mailto:")) {
                        try {
                            Intent mail = new Intent("android.intent.action.VIEW");
                            mail.setData(Uri.parse(url));
                            startActivity(mail);
                        } catch (ActivityNotFoundException e) {
                            LogTools.d("Error sending email " + url + ": " + e.toString());
                        }
                    } else if (url.startsWith("sms:")) {
                        try {
                            Intent sms = new Intent("android.intent.action.VIEW");
                            // Pull the address and possible message out of the
                            // url
                            String address = null;
                            // substring(4) skips "sms:". For example, "sms:123?body=hi" gives
                            // address "123" and sms_body "hi", while "sms:123" gives the address
                            // alone. A body is added only when the query starts with "body=".
                            int parmIndex = url.indexOf('?');
                            if (parmIndex == -1) {
                                address = url.substring(4);
                            } else {
                                address = url.substring(4, parmIndex);

                                // If body= exists, add the sms_body extra
                                Uri uri = Uri.parse(url);

                                String query = uri.getQuery();

                                if (query != null) {
                                    if (query.startsWith("body=")) {
                                        sms.putExtra("sms_body", query.substring(5));
                                    }
                                }
                            }

                            sms.setData(Uri.parse("sms:" + address));
                            sms.putExtra("address", address);
                            sms.setType("vnd.android-dir/mms-sms");
                            startActivity(sms);
                        } catch (ActivityNotFoundException e) {
                            LogTools.d("Error sending sms " + url + ":" + e.toString());
                        }
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogTools.d("TAG", "onReceivedSslError");
                // The load is cancelled on any certificate error, so such a page is not shown.
                handler.cancel();
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, so the page is requested
        // again each time the activity returns to the foreground, for example after a login
        // screen.
        loadurl(wv, taskUrl);
        super.onResume();
    }

    /**
     * Nothing happens when view is null. The Thread is used only as a Runnable: post runs its run
     * method on the UI thread, and no new thread is started.
     */
    public void loadurl(final WebView view, final String url) {
        if (view != null) {
            view.post(new Thread() {

                @Override
                public void run() {
                    view.loadUrl(url);
                   
                }
               
            });
            
        }
    }
}
