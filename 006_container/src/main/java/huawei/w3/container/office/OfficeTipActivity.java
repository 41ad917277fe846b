/*
 * Shows a full-screen translucent tip image chosen by the app language, and closes on any touch.
 */
package huawei.w3.container.office;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.container.magnet.R;

public class OfficeTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the translucent style applies to this layout.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.office_tip_layout);

        ImageView imageView = (ImageView) findViewById(R.id.role_tip_img);
        // Only "en", in any case, gets the English image; every other language uses the default
        // one.
        if ("en".equalsIgnoreCase(Commons.getLanguage())) {
            imageView.setBackgroundResource(R.drawable.office_first_load_role_tip_bg_en);
        } else {
            imageView.setBackgroundResource(R.drawable.office_first_load_role_tip_bg);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, even the first press, closes the tip, and returning true consumes the
        // event.
        finish();
        return true;
    }

}
