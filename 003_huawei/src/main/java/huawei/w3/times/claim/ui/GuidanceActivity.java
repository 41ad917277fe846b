/*
 * Shows a full-screen guidance image named by the launching intent and closes when tapped. init
 * reads the resource id extra, decodes that raw resource at two bytes per pixel, and sets it as
 * the layout background with a click listener that finishes the activity. A missing or zero id
 * makes it finish at once. onStop clears the background and onRestart runs init again to restore
 * it.
 */
package huawei.w3.times.claim.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import huawei.w3.times.R;

/**
 * 
 * 引导提示页面
 * 
 */
public class GuidanceActivity extends Activity {
    /**
     * 背景资源ID传入参数
     */
    public static final String PARAMETER_BACKGROUND_RESOURCE_ID = "backgroundResourceIdParameter";

    /**
     * 布局控件
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.times_guidance);

        init();
    }

    /**
     * 控制页面初始化工作
     */
    private void init() {
        // The default 0 stands for no image, so a caller that leaves the extra out gets a page
        // that closes immediately.
        int backgroundResourceId = this.getIntent().getIntExtra(
                PARAMETER_BACKGROUND_RESOURCE_ID, 0);
        if (backgroundResourceId != 0) {
            layout = (LinearLayout) findViewById(R.id.guidance_layout);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 keeps no alpha and uses half the memory of the default ARGB_8888.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            Bitmap bm = BitmapFactory.decodeStream(getResources()
                    .openRawResource(backgroundResourceId), null, opt);
            @SuppressWarnings("deprecation")
            BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
            layout.setBackgroundDrawable(bd);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        init();
    }

    @Override
    protected void onStop() {
        // Dropping the background before the GC call lets the decoded bitmap be collected while
        // the page is hidden; onRestart decodes it again.
        layout.setBackgroundResource(0);
        System.gc();
        super.onStop();
    }
}
