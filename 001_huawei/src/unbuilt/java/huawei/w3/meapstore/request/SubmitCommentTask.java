/*
 * Sends a comment request to a URL given by the caller and returns the server's "result" string.
 * The reply is sent to the caller's handler under COMMENT_WHAT.
 */
package huawei.w3.meapstore.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;

import org.json.JSONObject;

public class SubmitCommentTask extends W3AsyncTask<String> {

    /**
     * Set as the message what so the caller's handler can tell this reply apart from others.
     */
    public static final int COMMENT_WHAT = 10;

    public SubmitCommentTask(Context context, String requestUrl,
            IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(context, requestUrl, httpErrorHandler, handler, 0);
        showDefaultProgress(12);
        setMessageWhat(COMMENT_WHAT);
    }

    @Override
    protected String parseRequestResult(MPHttpResult httpResult,
            JSONObject jsonResult) {
        String result = "";
        try {
            // If the key is missing or the JSON call throws, an empty string is returned instead.
            result = jsonResult.getString("result");

        } catch (Exception e) {
        	LogTools.e(e);
        }
        return result;
    }

	@Override
	protected MPHttpResult doInBackground(Object... params) {
		// The progress dialog is closed before the request is sent.
		if (isShowProgressDialog()) {
			getProgressDialog().dismiss();
		}
		return super.doInBackground(params);
	}

}
