/*
 * Customises two error codes of the base HTTP error handler: code 1000 sends the user to a login
 * screen, and code 1008 is suppressed with no message.
 */
package huawei.w3.core.request;

import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.utility.RLUtility;

/**
 * http错误处理类
 */
public class HttpErrorHandler extends MPHttpErrorHandler
{
    public HttpErrorHandler(Context dialogContext)
    {
        super(dialogContext);
    }
    
    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.request.error.MPHttpErrorHandler#handleError_1000()
     */
    @Override
    protected void handleError_1000()
    {
        // With auto-login enabled in settings, the auto-login activity is started by class name;
        // otherwise the library's login activity opens with its configured option.
        boolean isAutoLogin = RLUtility.getAutoLoginSetting(getContext());
        if (isAutoLogin)
        {
            Intent intent = new Intent();
            intent.setClassName(getContext(), "huawei.w3.login.W3sAutoLoginActivity");
            getContext().startActivity(intent);
        }
        else
        {
            MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
        }
        
    }
    
    /**
     * 该方法什么也不做 不显示错误提示
     */
    @Override
    protected void handleError_1008(String errorMsg)
    {
    }
}
