/*
 * Builds a title-less screen with the statement in a WebView and two buttons; the page comes from
 * a Chinese or English HTML asset chosen by the app language. Agreeing, from the screen or from
 * the confirmation dialog, stores a true flag under the MDM account and replaces this screen with
 * MainActivity. Disagreeing opens a reusable dialog whose negative button closes every activity of
 * the app.
 */
package huawei.w3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The privacy statement a user must accept before the main screen opens. Acceptance is kept per
 * MDM account in the "privacy_statement" preferences, which Utils.checkPrivacy reads. Declining
 * is confirmed in a dialog and then leaves the app.
 */
public class PrivacyStatementActivity extends Activity implements View.OnClickListener {

    private static final String LOG_TAG = "PrivacyStatementActivity";

    /**
     * Built on the first disagree tap and reused afterwards; it stays null until then, which
     * agree() checks for.
     */
    private Dialog disagreeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_statement);
        ((TextView) findViewById(R.id.title)).setText(R.string.privacy_title);
        findViewById(R.id.agree).setOnClickListener(this);
        findViewById(R.id.disagree).setOnClickListener(this);
        initWebView();
    }

    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.privacy_webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            // Returning true cancels the navigation, so tapping a link in the statement does
            // nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside the statement.
                return true;
            }
        });
        // Locale.CHINESE has the language code "zh", which is compared case-insensitively with the
        // app language; any other language gets the English page.
        String fileName = Locale.CHINESE.getLanguage().equalsIgnoreCase(Commons.getLanguage())
                ? "PrivacyStatement_ZH.html" : "PrivacyStatement_EN.html";
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open(fileName);
            // The buffer is sized by available() and filled by a single read; Math.max turns a -1
            // end-of-stream result into an empty page instead of a negative length.
            byte[] buffer = new byte[inputStream.available()];
            int length = inputStream.read(buffer);
            webView.loadData(new String(buffer, 0, Math.max(length, 0), "UTF-8"), "text/html; charset=UTF-8", "UTF-8");
        } catch (IOException e) {
            // A missing asset is only logged and leaves the WebView blank; the stream is still
            // closed in finally.
            LogTools.e(LOG_TAG, "[initWebView] " + fileName, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog's positive button is routed here too, so accepting from the dialog behaves
        // like the main agree button.
        if (id == R.id.agree || id == R.id.dialog_positive_button) {
            agree();
        } else if (id == R.id.disagree) {
            showDisagreeDialog();
        } else if (id == R.id.dialog_negative_button) {
            // Final decline: the dialog is dismissed before the app's activities finish, and no
            // acceptance is stored.
            disagreeDialog.dismiss();
            W3App.getInstance().finishAllActivity();
            finish();
        }
    }

    /**
     * Keeps the acceptance for the current account and opens the main screen.
     */
    private void agree() {
        // Needed when agreement comes from the dialog, because its window must be dismissed before
        // this activity finishes or it is leaked.
        if (disagreeDialog != null && disagreeDialog.isShowing()) {
            disagreeDialog.dismiss();
        }
        SharedPreferences.Editor editor = getSharedPreferences("privacy_statement", Context.MODE_PRIVATE).edit();
        // The key is the MDM account, so each account on the device has to accept separately.
        editor.putBoolean(LocalMDMShareStorageUtils.getMDMAccount(), true);
        // commit writes synchronously, so the flag is stored before MainActivity starts.
        editor.commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showDisagreeDialog() {
        // Both buttons use this activity as their listener, so onClick tells them apart by id.
        if (disagreeDialog == null) {
            disagreeDialog = new Dialog(this);
            disagreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            disagreeDialog.setContentView(R.layout.privacy_statement_dialog_layout);
            ((TextView) disagreeDialog.findViewById(R.id.dialog_title)).setText(R.string.privacy_title);
            TextView negative = (TextView) disagreeDialog.findViewById(R.id.dialog_negative_button);
            negative.setText(R.string.privacy_disagree);
            negative.setOnClickListener(this);
            TextView positive = (TextView) disagreeDialog.findViewById(R.id.dialog_positive_button);
            positive.setText(R.string.privacy_agree);
            positive.setOnClickListener(this);
        }
        disagreeDialog.show();
    }
}
