/*
 * Shows a privacy statement by reading a bundled HTML asset into a string and loading it into a
 * WebView. The asset is chosen by language: PrivacyStatement_ZH.html when Commons.getLanguage
 * matches the Chinese language code, otherwise PrivacyStatement_EN.html. The WebViewClient returns
 * true for every URL load request, so links in the page do not navigate the view. Read errors are
 * only logged, which leaves the WebView with no content.
 */
package huawei.w3.discover.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.discover.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class W3sPrivacyStatementActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w3s_privacy_statement);
        
        initView();
        initWebView();
    }
    
    private void initView() {
        RelativeLayout titleBar = (RelativeLayout) W3sPrivacyStatementActivity.this.findViewById(R.id.titleBar);
        TextView title = (TextView) titleBar.findViewById(R.id.w3_title);
        title.setText(getString(R.string.w3s_privacy_statement));
        MPImageButton backBtn = (MPImageButton) titleBar.findViewById(R.id.w3_left_button);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                W3sPrivacyStatementActivity.this.onBackPressed();
            }
        });
    }
    
    private void initWebView() {
        WebView webView = (WebView) W3sPrivacyStatementActivity.this.findViewById(R.id.privacy_webview);
        // UTF-8 is set both as the default text encoding and in loadData, matching how the asset
        // bytes are decoded below.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        InputStream inputStream = null;
        try {
            String fileName;
            // Compares language codes ignoring case, so "zh" or "ZH" selects the Chinese file and
            // any other language gets the English one.
            if (Locale.CHINESE.getLanguage().equalsIgnoreCase(Commons.getLanguage())) {
                fileName = "PrivacyStatement_ZH.html";
            } else {
                fileName = "PrivacyStatement_EN.html";
            }
            inputStream = Commons.getApplicationContext().getResources().getAssets().open(fileName);
            if (inputStream != null) {
                // The buffer is sized from available() and filled with a single read call before
                // decoding.
                int lenght = inputStream.available();
                byte[] buffer = new byte[lenght];
                inputStream.read(buffer);
                // The raw bytes are decoded as UTF-8 text, which loadData then renders as
                // text/html.
                String data = EncodingUtils.getString(buffer, "UTF-8");
                webView.loadData(data, "text/html", "UTF-8");
            }
        } catch (IOException e) {
            LogTools.e(e);
        } finally {
            // The stream is closed in finally whether reading succeeded or threw, and a failure to
            // close is only logged.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
    }
}
