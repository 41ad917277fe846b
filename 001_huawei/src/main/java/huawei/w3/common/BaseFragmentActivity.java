package huawei.w3.common;

import android.graphics.Color;
import android.view.View;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.core.request.HttpErrorHandler;

/**
 * Shared navigation bar setup for the host's fragment screens: the W3S header, a back button that finishes the screen and a refresh image on the right button.
 */
public class BaseFragmentActivity extends MPFragmentActivity {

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
        aNavigationBar.getRightNaviButton().setBackgroundResource(CR.getDrawableId(this, "refresh_button"));
        // Only the right edge is padded: 10 dp, converted to pixels for the screen density.
        aNavigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10), 0);
        aNavigationBar.getMiddleTextView().setTextColor(Color.BLACK);
    }
}
