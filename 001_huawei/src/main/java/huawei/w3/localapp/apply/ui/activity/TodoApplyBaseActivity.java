package huawei.w3.localapp.apply.ui.activity;

import android.view.View;

import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.common.BaseFragmentActivity;

/**
 * Base of the application-form screens: the host's screen with navigation bar, error handling
 * of requests (getHttpErrorHandler) and login handling. leftBtn is the bar's back button once the
 * content is set.
 */
public class TodoApplyBaseActivity extends BaseFragmentActivity {

    /** The navigation bar's left (back) button; set by setContentView. */
    protected MPImageButton leftBtn;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        leftBtn = getLeftBarButton();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        leftBtn = getLeftBarButton();
    }
}
