/*
 * Runs one HTTP request off the main thread through an Android AsyncTask and hands the parsed
 * result back. execute creates a fresh inner AsyncTask whose callbacks forward to this object's
 * overridable hooks. onPreExecute may show a cancellable progress dialog. doInBackground builds
 * the task parameters and sends a POST or GET through MPHttpRequest. Back on the main thread, the
 * raw result goes to parseRequestResult, then onPostExecute closes the dialog and posts the parsed
 * value to the Handler. The raw and parsed results stay in fields so callers can read them after
 * completion.
 */
package com.huawei.mjet.request.async;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MJet 异步 HTTP 请求任务（用法同 AsyncTask）。
 * {@link #execute(Object...)} 后在后台按请求类型（0 POST，其他 GET）发送请求，完成后在主线程交
 * {@link #parseRequestResult} 解析并调用 {@link #onPostExecute(Object)}，默认把解析结果以 messageWhat 发给 Handler。
 * 可选显示进度对话框，取消对话框即取消任务。
 * @param <Result> 解析结果类型
 */
public abstract class MPAsyncTask<Result> {

    /**
     * Holds the runtime subclass's simple name, so log lines name the concrete task rather than
     * MPAsyncTask.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /** POST 请求 */
    public static final int REQUEST_TYPE_POST = 0;

    /** GET 请求 */
    public static final int REQUEST_TYPE_GET = 1;

    private Context context;
    private String requestUrl;
    private IHttpErrorHandler httpErrorHandler;
    private Handler handler;
    private int requestType;
    /**
     * Sent as Message.what. It is 0 unless setMessageWhat changes it.
     */
    private int messageWhat = 0;
    /**
     * The dialog appears only when this flag is true and progressStyle is not PROGRESS_STYLE_NONE.
     * See onPreExecute.
     */
    private boolean isShowProgressDialog = false;
    private int progressStyle = IProgressDialog.PROGRESS_STYLE_SPINNER;
    /**
     * Created in onPreExecute only when a dialog is shown. Otherwise it stays null, which
     * dismissProgressDialog tolerates.
     */
    private IProgressDialog progressDialog;
    private Map<String, String> properties;
    /**
     * Passed unchanged to MPHttpRequest for each request; 0 by default.
     */
    private int httpRequestEncryptStatus = 0;
    /**
     * Written by the inner task's onPostExecute on the main thread. Because AsyncTask skips
     * onPostExecute after a cancel, a cancelled task leaves this unset.
     */
    private Result requestResult;
    /**
     * Assigned on the background thread inside doInBackground. It is therefore filled in even if
     * the task is cancelled while the request is in flight.
     */
    private MPHttpResult httpResult;
    /**
     * Null until execute is first called. Each execute call creates a new AsyncTask, because a
     * single AsyncTask instance can run only once.
     */
    private InnerTask innerTask;

    /**
     * @param context 上下文
     * @param requestUrl 请求地址
     * @param httpErrorHandler 错误处理器，可为 null
     * @param handler 结果 Handler，可为 null
     * @param requestType 0 POST，其他 GET
     */
    public MPAsyncTask(Context context, String requestUrl, IHttpErrorHandler httpErrorHandler, Handler handler,
            int requestType) {
        this.context = context;
        this.requestUrl = requestUrl;
        this.httpErrorHandler = httpErrorHandler;
        this.handler = handler;
        this.requestType = requestType;
    }

    /**
     * 执行任务（在主线程调用）
     * @param params 请求参数，通常为一个 Map 或字符串
     */
    public void execute(Object... params) {
        innerTask = new InnerTask();
        innerTask.execute(params);
    }

    /**
     * 取消任务
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Returns false before execute, since there is nothing to cancel. Otherwise
        // AsyncTask.cancel decides, and a successful cancel leads to onCancelled instead of
        // onPostExecute.
        return innerTask != null && innerTask.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return innerTask != null && innerTask.isCancelled();
    }

    /**
     * 任务状态；未执行时为 PENDING
     */
    public AsyncTask.Status getStatus() {
        return innerTask == null ? AsyncTask.Status.PENDING : innerTask.getStatus();
    }

    /**
     * 解析请求结果（主线程，请求完成后、{@link #onPostExecute(Object)} 之前）；默认不解析，返回 null
     * @param httpResult 请求结果
     * @param jsonResult 结果 JSON 对象，非 JSON 对象时为 null
     */
    protected Result parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Subclasses override this to build Result from the response. Whatever is returned becomes
        // requestResult and the argument of onPostExecute.
        return null;
    }

    /**
     * 请求前（主线程）：需要时显示进度对话框
     */
    protected void onPreExecute() {
        // Shows a dialog only for an Activity context that is not finishing. With an application
        // context or a finishing Activity, the request still runs without a dialog.
        if (isShowProgressDialog() && progressStyle != IProgressDialog.PROGRESS_STYLE_NONE
                && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = getRequestProgressDilaog().initProgressDialog(progressStyle);
            // Touches outside the dialog do not close it. Ending it early goes through the cancel
            // listener below.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the whole task with interruption, so
                    // onCancelled runs in place of onPostExecute and no Handler message is sent.
                    cancel(true);
                }
            });
            progressDialog.show();
        }
    }

    /**
     * 创建进度对话框的工具；子类可替换
     */
    protected IRequestProgressDilaog getRequestProgressDilaog() {
        // Creates a new helper on each call. Override it to supply a different dialog
        // implementation.
        return new MPRequestProgressDialog(context);
    }

    /**
     * 发送请求（后台线程）
     * @return 请求结果
     */
    protected MPHttpResult doInBackground(Object... params) {
        // Runs on the AsyncTask worker thread, so it must not touch views. Its return value is
        // what the inner task parses on the main thread.
        MPTaskParams taskParams = initHttpParams(params);
        Object requestParams = taskParams.getParams();
        LogTools.p(LOG_TAG, "[Method:doInBackground] url: " + getRequestUrl());
        // Only REQUEST_TYPE_POST (0) selects POST. Every other value, not just 1, selects GET.
        if (requestType == REQUEST_TYPE_POST) {
            // Headers and the encryption status are read from this task's fields at send time, so
            // setters called before execute take effect.
            httpResult = MPHttpRequest.requestPost(context, getRequestUrl(), requestParams, httpErrorHandler,
                    properties, httpRequestEncryptStatus);
        } else {
            httpResult = MPHttpRequest.requestGet(context, getRequestUrl(), requestParams, httpErrorHandler,
                    properties, httpRequestEncryptStatus);
        }
        return httpResult;
    }

    /**
     * 把 execute 的参数整理为任务参数：无参数时为 null，一个参数时为该参数，多个时为数组
     */
    protected MPTaskParams initHttpParams(Object... params) {
        // Worked cases: execute() gives null; execute(map) gives the map itself; execute("a", "b")
        // gives the whole Object[] {"a", "b"}. params is null only when execute is handed a null
        // array.
        MPTaskParams taskParams = new MPTaskParams();
        taskParams.setTaskType(MPTask.TASK_TYPE_HTTP);
        Object value = null;
        if (params != null && params.length == 1) {
            value = params[0];
        } else if (params != null && params.length > 1) {
            value = params;
        }
        taskParams.setParams(value);
        return taskParams;
    }

    /**
     * 请求完成（主线程）：关闭进度对话框，把解析结果发给 Handler
     */
    protected void onPostExecute(Result result) {
        // The dialog closes first, then the Handler gets the message. An override that skips super
        // loses both steps.
        dismissProgressDialog();
        sendMessage(result);
    }

    /**
     * 任务被取消（主线程）
     */
    protected void onCancelled() {
        // On cancellation only the dialog is closed; the Handler receives nothing.
        dismissProgressDialog();
    }

    /**
     * 把结果发给 Handler（what 为 messageWhat）
     */
    protected void sendMessage(Result result) {
        // Without a Handler the result is dropped here, though getRequestResult still returns it.
        if (handler != null) {
            // obtainMessage takes a pooled Message. Its obj is the parsed result, which may be
            // null.
            Message msg = handler.obtainMessage(messageWhat, result);
            handler.sendMessage(msg);
        }
    }

    /**
     * The isShowing check makes repeated calls, or calls when no dialog was created, do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                LogTools.e(LOG_TAG, e);
            }
        }
    }

    /**
     * 请求时显示进度对话框
     * @param progressStyle 进度样式，11 水平，12 环形，-10 不显示
     */
    public void showDefaultProgress(int progressStyle) {
        // Turns the dialog on whatever the style. onPreExecute still skips the dialog when the
        // style is PROGRESS_STYLE_NONE.
        this.isShowProgressDialog = true;
        this.progressStyle = progressStyle;
    }

    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
        // Unlike showDefaultProgress, the flag here follows the style: any style other than
        // PROGRESS_STYLE_NONE turns the dialog on, and PROGRESS_STYLE_NONE turns it off.
        this.isShowProgressDialog = progressStyle != IProgressDialog.PROGRESS_STYLE_NONE;
    }

    public int getProgressStyle() {
        return progressStyle;
    }

    public boolean isShowProgressDialog() {
        return isShowProgressDialog;
    }

    public IProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public Context getContext() {
        return context;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * 请求类型：0 POST，其他 GET
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getMessageWhat() {
        return messageWhat;
    }

    public void setMessageWhat(int messageWhat) {
        this.messageWhat = messageWhat;
    }

    /**
     * 自定义请求头；未设置时为 null
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        // Stores a copy, so later changes to the caller's map do not alter this task's headers.
        // Passing null clears them.
        this.properties = properties == null ? null : new HashMap<String, String>(properties);
    }

    /**
     * 请求参数是否加密：2 加密，3 不加密
     */
    public void setHttpRequestEncryptStatus(int httpRequestEncryptStatus) {
        // No range check is made here; the value is forwarded as given.
        this.httpRequestEncryptStatus = httpRequestEncryptStatus;
    }

    /**
     * 解析后的结果；未完成时为 null
     */
    public Result getRequestResult() {
        return requestResult;
    }

    /**
     * 原始请求结果；未完成时为 null
     */
    public MPHttpResult getHttpResult() {
        return httpResult;
    }

    /**
     * 承载执行的 AsyncTask
     */
    private class InnerTask extends AsyncTask<Object, Integer, MPHttpResult> {

        @Override
        protected void onPreExecute() {
            // Each inner callback only forwards to the outer object, so subclasses override these
            // outer hooks rather than AsyncTask's.
            MPAsyncTask.this.onPreExecute();
        }

        @Override
        protected MPHttpResult doInBackground(Object... params) {
            return MPAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(MPHttpResult result) {
            // parsed on the main thread: the parsers update views, show toasts and start timers
            if (result != null) {
                // A null raw result skips parsing entirely. getJSONResult is null unless the
                // receiver stored a JSON object, so parsers must handle a null second argument.
                requestResult = parseRequestResult(result, result.getJSONResult());
            }
            MPAsyncTask.this.onPostExecute(requestResult);
        }

        @Override
        protected void onCancelled() {
            MPAsyncTask.this.onCancelled();
        }
    }
}
