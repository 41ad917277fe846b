package huawei.w3.common;

import android.graphics.Color;
import android.view.View;

import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.core.request.HttpErrorHandler;

/**
 * Same navigation setup as BaseActivity, except the right button shows the add image instead of refresh.
 */
public class W3SBaseActivity extends MPBaseActivity {

    /**
     * The host's error handler: a lapsed session ([1000]) opens the auto-login screen when
     * auto-login is on, else the login screen.
     */
    @Override
    protected IHttpErrorHandler initHttpErrorHandler() {
        return new HttpErrorHandler(this);
    }

    @Override
    protected void initNavigationResource(MPNavigationBar aNavigationBar) {
        aNavigationBar.setBackgroundResource(CR.getDrawableId(this, "w3s_header_background"));
        aNavigationBar.getLeftNaviButton().setBackgroundResource(CR.getDrawableId(this, "w3s_nav_back_button_selector"));
        showLeftBarButton(true);
        aNavigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aNavigationBar.getRightNaviButton().setBackgroundResource(CR.getDrawableId(this, "w3s_nav_add_button_selector"));
        // Only the right edge is padded: 10 dp, converted to pixels for the screen density.
        aNavigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10), 0);
        aNavigationBar.getMiddleTextView().setTextColor(Color.BLACK);
    }
}
