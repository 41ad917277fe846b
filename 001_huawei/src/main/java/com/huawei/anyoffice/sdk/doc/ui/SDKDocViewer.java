package com.huawei.anyoffice.sdk.doc.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.doc.api.FileOperAPI;
import com.huawei.anyoffice.sdk.doc.impl.FileOperManager;
import com.huawei.anyoffice.sdk.doc.impl.SizeLimit;
import com.huawei.anyoffice.sdk.doc.impl.UIController;
import com.huawei.anyoffice.sdk.doc.widget.SDKDocTitleBar;
import com.huawei.anyoffice.sdk.exception.FileOpenFailedException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;

/**
 * The SDK's own document viewer for the sandbox file in the intent's data: text files and simple
 * images, shown in a web view under a title bar. Sandbox files the page refers to are served
 * through the file operation API; other files, empty files and files over the size limit are
 * refused with a message.
 */
public class SDKDocViewer extends Activity {
    private static final String TAG = "SDKDocViewer";

    private FileOperAPI fileOper;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileOper = FileOperManager.asInterface();
        // Registered before any check, so even a viewer that is about to fail is the one
        // UIController would finish.
        UIController.getInstance().setViewer(this);

        Uri data = getIntent().getData();
        String path = data == null ? null : data.getPath();
        if (path == null || !fileOper.isFileExist(path)) {
            fail();
            return;
        }
        String type;
        try {
            // Throws when the path has no extension, for example "/docs/readme", which ends in
            // fail().
            type = fileOper.getFileType(path);
        } catch (FileOpenFailedException e) {
            Log.e(TAG, "no file type: " + path);
            fail();
            return;
        }
        SizeLimit size = fileOper.getAllowSize(path, type, fileOper.getFileLength(path));
        // Unsupported types are refused before the size matters; an empty file and a file over its
        // limit fail the same way.
        if (!fileOper.canOpenWithSDK(type) || fileOper.isEmptySize(size) || fileOper.isOverSize(size)) {
            fail();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        SDKDocTitleBar titleBar = new SDKDocTitleBar(this);
        // The title shows only the last path segment, not the directory.
        titleBar.findTitleView().setText(fileOper.getFileName(path));
        titleBar.findBackLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(titleBar);
        webView = new WebView(this);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.startsWith("file://")) {
                    WebResourceResponse r = fileOper.createWebResourceResource(Uri.parse(url).getPath());
                    if (r != null) {
                        return r;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        // Height 0 with weight 1 gives the web view all the space under the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Every type that passed canOpenWithSDK and is not a simple image is read as text.
        if (fileOper.isSimpleImgType(type)) {
            String page = fileOper.convertImgFile2HtmlPage(path, type);
            if (page == null) {
                fail();
                return;
            }
            webView.loadUrl("file://" + page);
        } else {
            String text = fileOper.readFromTxtFile(path);
            if (text == null) {
                fail();
                return;
            }
            // escapeHtml shows markup in the text as plain characters, and pre-wrap keeps line
            // breaks while wrapping long lines.
            webView.loadDataWithBaseURL(null, "<html><head><meta charset='UTF-8'></head><body><pre style='white-space:pre-wrap'>"
                    + Html.escapeHtml(text) + "</pre></body></html>", "text/html", "UTF-8", null);
        }
    }

    private void fail() {
        // finish() does not end onCreate, so every caller returns right after calling this.
        Utils.showToast(this, SDKStrings.getInstance().get_anyoffice_doc_open_failed(), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the registration so UIController never finishes a destroyed activity; webView is
        // still null when onCreate failed before building the layout.
        UIController.getInstance().setViewer(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
