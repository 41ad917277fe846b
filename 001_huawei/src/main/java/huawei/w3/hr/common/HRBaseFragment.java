/*
 * Base class for HR fragments that turns failed requests into one of three error states. An inner
 * handler is created on first use and then reused. It sorts each error message by its what code:
 * some codes go to the parent handler's own handling, and the rest call setErrorResultView with a
 * state constant. setErrorResultView and onCreateContentView do nothing here, and subclasses
 * override them; each subclass must implement fragmentOnScreen.
 */
package huawei.w3.hr.common;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.mjet.activity.MPFragment;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.error.MPHttpErrorHandler;

import huawei.w3.hr.request.async.HRErrorMsgEnum;

/**
 * <br/>
 * Description: 基础fragment 主要封装处理错误 <br/>
 * 
 */
public abstract class HRBaseFragment extends MPFragment {
    /**
     * State codes passed to setErrorResultView: no data for what 8, request failed for the default
     * case and for an unmatched what 1, and connection error for what 1 carrying the no-network
     * code.
     */
    protected static final int EXCEPTION_NODATA = 1;

    protected static final int EXCEPTION_REQUEST_FAILED = 2;

    protected static final int EXCEPTION_CONNECTION_ERROR = 3;

    protected HRHttpErrorHandler mHRHttpErrorHandler;

    /**
     * Fragment 页面呈现在屏幕中.<br/>
     */
    public abstract void fragmentOnScreen();

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Built once from the host activity and kept in mHRHttpErrorHandler for later calls.
     */
    protected HRHttpErrorHandler getHRHttpErrorHandler() {
        if (mHRHttpErrorHandler == null) {
            mHRHttpErrorHandler = new HRHttpErrorHandler(getActivity());
        }

        return mHRHttpErrorHandler;
    }

    /**
     * 异常情况下设置错误界面
     * 
     * @param exception
     *            异常类型
     */
    protected void setErrorResultView(int exception) {

    }

    public class HRHttpErrorHandler extends MPHttpErrorHandler {
        public HRHttpErrorHandler(Context context) {
            super(context);
        }

        @Override
        protected void handleErrorMessage(Message msg) {
            switch (msg.what) {
                // These five codes are passed to the parent handler unchanged.
                case 1000:
                case 1003:
                case 1006:
                case 1014:
                case 1016:
                    super.handleErrorMessage(msg);
                    break;
                // For what 1, obj is cast to String. The text is searched for the numeric
                // no-network code first, then for the login-expired code. If neither is found, or
                // the text is null or empty, the request-failed view is shown.
                case 1:
                    final String errorMessage = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMessage)) {
                        if (errorMessage.contains(String.valueOf(MPErrorMsgEnum.NO_NETWORK.code))) {
                            setErrorResultView(EXCEPTION_CONNECTION_ERROR);
                            break;
                        } else if (errorMessage.contains(String.valueOf(HRErrorMsgEnum.LOGIN_EXPIRED.code))) {
                            handleError_1000();
                            break;
                        }
                    }
                    setErrorResultView(EXCEPTION_REQUEST_FAILED);
                    break;
                case 8:
                    setErrorResultView(EXCEPTION_NODATA);
                    break;
                default:
                    setErrorResultView(EXCEPTION_REQUEST_FAILED);
                    break;
            }
        }
    }
}
