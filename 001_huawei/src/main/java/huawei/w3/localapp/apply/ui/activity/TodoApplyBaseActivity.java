package huawei.w3.localapp.apply.ui.activity;

import android.view.View;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.apply.common.TodoErrorHandler;

/**
 * Base of the application-form screens: the host's screen with navigation bar, error handling
 * of requests (getHttpErrorHandler) and login handling. leftBtn is the bar's back button once the
 * content is set.
 */
public class TodoApplyBaseActivity extends BaseFragmentActivity {

    /** The navigation bar's left (back) button; set by setContentView. */
    protected MPImageButton leftBtn;

    /** Errors of the form requests are read by TodoErrorHandler (flag / msg of the answers). */
    @Override
    protected IHttpErrorHandler initHttpErrorHandler() {
        return new TodoErrorHandler(this);
    }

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
