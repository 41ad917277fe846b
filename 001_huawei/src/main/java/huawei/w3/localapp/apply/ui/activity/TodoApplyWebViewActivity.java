/*
 * Shows a web page in a Cordova web view, taking its address and heading from the launching
 * intent's "url" and "title" extras. onCreate builds the title bar before loading the page, so the
 * title view and left button exist by the time page callbacks or plugin calls reach them.
 * Page-start and page-finish messages show and dismiss one shared progress dialog. The back key
 * replays the left button's click, which calls jsClose unless another listener has been set.
 */
package huawei.w3.localapp.apply.ui.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.apply.R;
import com.huawei.mjet.widget.MPImageButton;
import huawei.w3.localapp.apply.ui.widget.w3.widget.dialog.W3ProgressDialog;

import org.apache.cordova.w3m.W3mPluginInterface;
import org.apache.cordova.widget.CordovaWebViewBaseActivity;

/**
 * 正文预览界面
 * 
 */
public class TodoApplyWebViewActivity extends CordovaWebViewBaseActivity implements
        W3mPluginInterface
{
    private final String TAG = TodoApplyWebViewActivity.class.getSimpleName();
    
    private RelativeLayout mTitleBar;
    
    private MPImageButton mLeftButton;
    
    private TextView mTitleText;
    
    private W3ProgressDialog progressDialog;
    
    private static final String IM_PACKAGE_NAME = "com.huawei.it.w3m.im";
    
    private static final String IM_SCAN_CLASS_NAME =
            "com.huawei.it.w3m.im.chat.ui.CaptureActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_apply_web_view_activity);
        
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        LogTools.d(TAG, "url:" + url);
        LogTools.d(TAG, "title:" + title);
        initTitleBar(title);
        loadUrl(url);
    }
    
    /** 初始化标题栏 */
    @TargetApi(16)
    private void initTitleBar(String title)
    {
        mTitleBar = (RelativeLayout)findViewById(R.id.titleBar);
        mLeftButton = (MPImageButton)mTitleBar.findViewById(R.id.w3_left_button);
        mTitleText = (TextView)mTitleBar.findViewById(R.id.w3_title);
        
        mLeftButton.setBackground(getResources().getDrawable(
                R.drawable.w3s_nav_close_button_selector));
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                jsClose();
            }
        });
        mTitleBar.setBackgroundColor(0xf8f8f8);
        
        mTitleText.setText(title);
    }
    
    @Override
    public Intent startScan(int isHandleResult)
    {
        // The intent opens the IM app's capture screen by explicit package and class name.
        // isHandleResult is not read, and "needResult" is always 1.
        Intent intent = new Intent();
        intent.putExtra("needResult", 1);
        intent.setClassName(IM_PACKAGE_NAME, IM_SCAN_CLASS_NAME);
        return intent;
    }
    
    @Override
    public void setShowTitle(String title)
    {
        mTitleText.setText(title);
    }
    
    @Override
    public int getWebViewId()
    {
        return R.id.cordovaWebView;
    }
    
    /** 回调 */
    @Override
    protected void onCordovaMessage(String type, Object obj)
    {
        // Any other message type is ignored. A page finish only dismisses the dialog if a page
        // start has already created it.
        if ("onPageFinished".equals(type))
        {
            if (isCanOperateProgressDialog())
            {
                progressDialog.dismiss();
            }
        }
        else if ("onPageStarted".equals(type))
        {
            showProcessDiaLog();
        }
    }
    
    /** 是否可以操作进度条 */
    protected boolean isCanOperateProgressDialog()
    {
        // Both showing and dismissing go through this check. The call is skipped while the
        // activity is finishing, or before the first page start has created the dialog.
        return !isFinishing() && null != progressDialog;
    }
    
    /** 显示进度条 */
    protected void showProcessDiaLog()
    {
        // The dialog is created once and reused for later page loads, so each page start sets up
        // the same instance again. The 12 is passed to its constructor unchanged.
        if (null == progressDialog)
        {
            progressDialog = new W3ProgressDialog(this, 12);
        }
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        // Cancelling, by the back key or a touch outside, only dismisses the dialog. The page
        // keeps loading.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                dialogInterface.dismiss();
            }
        });
        if (isCanOperateProgressDialog())
        {
            progressDialog.show();
        }
    }
    
    @TargetApi(16)
    @Override
    public void setLeftButtonBackground(Drawable drawable)
    {
        // Does nothing if called before initTitleBar has assigned the button.
        if (mLeftButton != null)
        {
            mLeftButton.setBackground(drawable);
        }
    }
    
    @Override
    public MPImageButton getLeftButton()
    {
        return this.mLeftButton;
    }
    
    @Override
    public void onBackPressed()
    {
        // Back goes through the button's current click listener, so whatever replaces the jsClose
        // listener also changes what the back key does.
        getLeftButton().performClick();
    }
}
