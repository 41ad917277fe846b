/*
 * Opens a single web page in its own activity once the base WebActivity has run its onCreate. It
 * sets caching and file-access rules, may show a left back button, loads the URL from the intent
 * and applies an optional screen orientation.
 */
package huawei.w3.web.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.utility.RLUtility;

/**
 * 说明：新启页面
 * 
 */
public class NewWebActivity extends WebActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebSettings setting = appView.getSettings();
        setting.setCacheMode(WebSettings.LOAD_NORMAL);
        // From API 16 on, pages loaded from file URLs cannot read content from other origins.
        if (Build.VERSION.SDK_INT >= 16) {
            setting.setAllowUniversalAccessFromFileURLs(false);
        }
        String url = getStringProperty("urlText", null);
        LogTools.d("[NewWebActivity]", "url:" + url);
        // 增加在新启页面增加左键返回按钮
        if (RLUtility.getParamValueOfUrl(url, "w3leftbutton").equals("1")) {
            // Only the exact value "1" of the w3leftbutton URL parameter shows the button, whose
            // click calls goBack("1").
            MPImageButton backBtn = this.getBarButtonLeft();
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack("1");
                }
            });
        }
        url = RLUtility.addInfoOfUrl(url, NewWebActivity.this);
        if (url != null) {
            if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
                super.loadUrl(RLUtility.getAppInfoPath() + "/html/" + url);
            } else {
                super.loadUrl(url);
            }
        }

        // Orientation changes only when the property is present; any value other than landscape or
        // portrait hands control back to the system.
        String orientation = getStringProperty("orientation", null);
        if (orientation != null) {
            if (orientation.equals("landscape")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
            } else if (orientation.equals("portrait")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);// 系统控制
            }
        }
    }
}
