/*
 * Posts share parameters to a URL on a background thread and shows a success or failure toast.
 * While it runs, a horizontal progress dialog shows fixed steps of 10, 60, 90 and 100 and offers a
 * cancel button. The constructor shows the dialog only when the Activity passed as context is not
 * finishing. onPostExecute closes the dialog and picks the toast from the "submit" field of the
 * JSON reply. Non-200 codes go to the IHttpErrorHandler, which defaults to MPHttpErrorHandler and
 * can be replaced through setDealError.
 */
package com.huawei.mjet.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享耗时操作
 *
 */
public class WeiboShareTask extends AsyncTask<String, Integer, String> {
    private static final int MAX_PROGRESS = 100;

    private Context context;
    private IHttpErrorHandler httpErrorHandler;
    private Map<String, String> mParameters;
    private ProgressDialog fDialog;

    /**
     * 构造方法
     * @param context A Context of the application package
     * @param parameters 相关请求参数
     */
    public WeiboShareTask(Context context, Map<String, String> parameters) {
        this(context, parameters, new MPHttpErrorHandler(context));
    }

    /**
     * 构造方法
     * @param context A Context of the application package
     * @param parameters 相关请求参数
     * @param httpErrorHandler 出错处理接口
     */
    public WeiboShareTask(Context context, Map<String, String> parameters, IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.httpErrorHandler = httpErrorHandler;
        this.mParameters = parameters;

        // The context must be an Activity, since it is cast here; a finishing Activity gets no
        // dialog.
        if (!((Activity) context).isFinishing()) {
            fDialog = new ProgressDialog(context);
            fDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            fDialog.setTitle(CR.getStringsId(context, "mjet_submitting"));
            // Set the maximum value of the progress to 100
            fDialog.setMax(MAX_PROGRESS);

            fDialog.setButton2(context.getString(CR.getStringsId(context, "mjet_cancel")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancels this task through Commons so the background work stops at
                            // its isCancelled check, then closes the dialog.
                            Commons.cancelAsyncTask(WeiboShareTask.this);

                            dialog.cancel();
                        }
                    });

            fDialog.show();
        }

    }

    /**
     * 面向外部接口，改变之前设置的出错处理对象
     * @param httpErrorHandler 处理对象
     */
    public void setDealError(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        // With no URL argument nothing is sent, and the returned "" is reported as a failed share.
        if (params.length == 0) {
            return "";
        }

        publishProgress(10);

        // Send request
        Map<String, Object> result = MPHttpRequest.requestPost(context, params[0], mParameters, httpErrorHandler);

        // If cancel button is pressed, abort to go on
        if (isCancelled() || result == null) {
            // null makes onPostExecute close the dialog without any toast, both after a cancel and
            // when the request gave no result.
            return null;
        }

        publishProgress(60);

        // Parse response
        int code = (Integer) result.get("code");
        String bufferResult = (String) result.get("result");

        // The result map is expected to hold an Integer under "code" and the response body under
        // "result".
        if (code == 200) {
            JSONObject json = MPHttpRequest.parseResult(context, bufferResult);

            publishProgress(90);
            String status = "";

            try {
                // A reply without a string "submit" field leaves status as "", which is shown as a
                // failure.
                status = json.getString("submit");
            } catch (JSONException e) { }

            publishProgress(MAX_PROGRESS);

            return status;
        }

        // After the handler has dealt with the code, "" still leads to the failure toast.
        httpErrorHandler.handleErrorCode(code, bufferResult);
        return "";
    }

    /* (non-Javadoc)
     * 后台线程在UI显示线程上显示执行
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(String status) {
        if (context == null) {
            return;
        }

        // Once the Activity is finishing, the dialog and toasts are left alone.
        if (((Activity) context).isFinishing()) {
            return;
        }

        // Close the progress dialog
        fDialog.dismiss();

        if (status == null) {
            return;
        }

        if (isCancelled()) {
            return;
        }

        // Judge whether sharing is successful and prompt
        if (status.equals("successed")) {
            // Only the exact status "successed" counts as success; any other string, "" included,
            // shows the failure toast.
            Toast.makeText(context,
                    context.getResources().getString(CR.getStringsId(context, "mjet_share_success")),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context,
                    context.getResources().getString(CR.getStringsId(context, "mjet_share_failure")),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Change the value of progress bar
    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        fDialog.setProgress(progress[0]);
    }

}
