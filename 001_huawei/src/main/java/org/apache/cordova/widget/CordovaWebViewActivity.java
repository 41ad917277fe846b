/*
 * Shows a web page in a Cordova web view under a title bar with a close button, plus a progress
 * bar that fades in and out. onCreate installs the layout, which through the base class also
 * builds the web view. It then reads the url and title extras, sets up the title bar and loads the
 * url with the base class's headers. Progress reports arriving in onCordovaMessage drive the bar.
 * Page titles fill the title text only when no title extra was given. The close button and the
 * back key both go through jsClose, so page script can take over closing.
 */
package org.apache.cordova.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import org.apache.cordova.w3m.W3mPluginInterface;

public class CordovaWebViewActivity extends CordovaWebViewBaseActivity implements W3mPluginInterface {
    private final String TAG = CordovaWebViewActivity.class.getSimpleName();
    public ProgressBar pb = null;
    /**
     * 隐藏progressbar
     */
    private Animation anim_out = null;
    /**
     * 显示 progressbar
     */
    private Animation anim_in = null;
    private MPImageButton mLeftButton;
    private RelativeLayout mTitleBar;
    private TextView mTitleText;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's setContentView also builds the web view from getWebViewId, so it must
        // run before loadUrl below, which does nothing while the web view is null.
        setContentView(R.layout.cordova_activity);
        pb = (ProgressBar) findViewById(R.id.progressBar1);
        anim_out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        anim_in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        LogTools.d(TAG, "url:" + url);
        LogTools.d(TAG, "title:" + title);
        initTitleBar(title);
        this.loadUrl(url);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar(String title) {

        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);

        mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
        mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);

        mLeftButton.setBackground(getResources().getDrawable(R.drawable.w3s_nav_close_selector));

        mLeftButton.setVisibility(View.VISIBLE);
        // Closing goes through jsClose rather than finish, so a page that defines its own close
        // handler can run it first.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsClose();
            }
        });

        mTitleBar.setBackgroundColor(0xF8F8F8);
        mTitleText.setText(title);

    }

    @Override
    public Intent startScan(int isCallback) {
        // Always returns null; this screen offers no scan intent.
        return null;
    }

    /**
     * 设置标题
     */

    @Override
    public void setShowTitle(String title) {
        mTitleText.setText(title);
    }

    @Override
    public int getWebViewId() {
        return R.id.cordovaWebView;
    }

    /**
     * Updates the progress bar when the loading progress changes
     */
    @Override
    protected void onCordovaMessage(String id, Object data) {
        super.onCordovaMessage(id, data);
        // Data is the boxed int sent by the chrome client, so toString and parseInt turn Integer
        // 42 into 42. At 100 the bar fades out; any lower value fades it back in. The visibility
        // checks mean the animation runs only on a change, not on every report.
        if (CordovaWebViewBaseActivity.ON_PROGRESS_CHANGED.equals(id)) {
            int i = Integer.parseInt(data.toString());
            pb.setProgress(i);
            if (i == 100) {
                if (pb.getVisibility() != View.GONE) {
                    pb.startAnimation(anim_out);
                    pb.setVisibility(View.GONE);
                }
            } else {
                if (pb.getVisibility() != View.VISIBLE) {
                    pb.startAnimation(anim_in);
                    pb.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onReceiveTitle(WebView view, String title) {
        String mTitle = getIntent().getStringExtra("title");
        // An explicit title extra wins: the page title is shown only when the extra is null or
        // empty and the page's title is non-empty.
        if (TextUtils.isEmpty(mTitle) && (!TextUtils.isEmpty(title))) {
            mTitleText.setText(title);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setLeftButtonBackground(Drawable d) {
        // mLeftButton is null until onCreate has built the title bar, so calls before then are
        // ignored.
        if (mLeftButton != null) {
            mLeftButton.setBackground(d);
        }
    }

    public MPImageButton getLeftButton() {
        return mLeftButton;
    }

    @Override
    public void onBackPressed() {
        // 返回键等同于点击左侧关闭按钮
        getLeftButton().performClick();
    }

}
