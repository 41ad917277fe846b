/*
 * Runs one HTTP request that is held as the task object. execute takes the Request, lets the
 * subclass's executeHttpRequest send it, parses the body with Request.parseRequestResult and logs
 * the outcome. It then either posts the result with sendTaskResult or, on error code 1000, pauses
 * task queue 101. Subclasses only choose the HTTP call, and the getters below give them the URL,
 * params and headers from that same Request.
 */
package com.huawei.w3.mobile.core.http.async.task;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.response.IHttpCustomBusinessHandler;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.task.queue.AbsTaskQueue;
import com.huawei.w3.mobile.core.task.queue.MPTaskQueue;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

public abstract class MPHttpTask extends MPTask {

    /**
     * log tag
     */
    private static final String TAG = MPHttpTask.class.getSimpleName();

    /**
     * Copied from the request at the start of each execute and read by subclasses when they call
     * MPHttpClient; it stays null until execute has run with a non-null request.
     */
    private IHttpCustomBusinessHandler httpCustomBusinessHandler;

    /**
     * Constructor Method
     */
    public MPHttpTask()
    {
        // The task type 101 is the same number execute passes to getTaskQueue when it pauses the
        // queue on error 1000.
        super();

        // 101 is the http task type
        this.setType(101);
    }

    /**
     * @param isSync
     *            Whether it is a synchronous task
     * @return The return value is the processing result
     */
    @Override
    protected MPHttpResult execute(boolean isSync) {
        MPHttpResult cresponse = null;
        // With a null task object nothing is sent and cresponse stays null; the else branch then
        // logs nothing, but a running async task still posts a null result.
        Request<?> request = (Request<?>) super.getTaskObject();
        if (request != null) {
            setHttpCustomBusinessHandler(request.getHttpCustomBusinessHandler());
            LogTools.p(TAG, Commons.addSymbol(request.getTraceId()) + "[Method:execute] http request start. taskid:" + this.getTaskID() + "; requestUrl: "
                    + (request == null ? "" : request.getRequestUrl()) + "; isSync: " + isSync);

            cresponse = executeHttpRequest();

            if (cresponse != null && cresponse.getError() == null) {
                Object object = null;
                try {
                    // A MPBusinessException from parsing becomes an MPHttpException with the same
                    // error code, and the entity is then set to null. A parse failure with code
                    // 1000 therefore takes the pause branch below.
                    Object data = request.parseRequestResult(cresponse);
                    object = data;
                } catch (MPBusinessException e) {
                    MPHttpException he = null;
                    he = new MPHttpException(e.getError_code(), e.getMessage(), e);
                    cresponse.setError(he);
                }

                cresponse.setEntity(object);
            }
        }
        String preTraceId = "";
        if (cresponse != null && cresponse.getRequestHeader() != null && !TextUtils.isEmpty(cresponse.getRequestHeader().getTraceId())) {
            preTraceId = Commons.addSymbol(cresponse.getRequestHeader().getTraceId());
        }

        StringBuffer sb = new StringBuffer(preTraceId);
        // Error 1000 pauses the HTTP queue instead of finishing the task. For example, a running
        // task whose queue is not yet PAUSE sets it to PAUSE, records task error 19 and enters
        // ERROR, sends no result and never becomes FINISHED. If the queue is already paused, the
        // task state is left as it was.
        if (cresponse != null && cresponse.getError() != null && cresponse.getError().getError_code() == 1000) {
            sb.append("[Method:execute] request failed. taskId: ").append(this.getTaskID())
                    .append("; errorCode: 1000. \n");
            // Cookies never reach the log; only a masked marker shows that some were sent.
            if (cresponse.getRequestHeader() != null && !TextUtils.isEmpty(cresponse.getRequestHeader().getCookies()))
            {
                sb.append("; request cookie: ").append("***").append("; \n");
            }

            sb.append("requestUrl: ").append(request != null ? request.getRequestUrl() : "").append("; \n");
            sb.append("response header: ").append(cresponse.getHeaders()).append("; \n");
            sb.append("response body: ").append(cresponse.getResult()).append("; \n");
            LogTools.e(TAG, sb.toString());

            MPTaskQueue queue = MPDispatcher.getInstance().getTaskQueue(101);
            // Reading and setting the state under the queue's monitor stops two tasks that hold
            // the same queue object from both seeing a non-PAUSE state in this block.
            synchronized (queue) {
                AbsTaskQueue.MPQueueState state = queue.getState();
                if (state != AbsTaskQueue.MPQueueState.PAUSE)
                    if (isRunning()) {
                        queue.setState(AbsTaskQueue.MPQueueState.PAUSE);
                        this.setTaskError(19, "");
                        this.setTaskState(MPTaskState.ERROR);
                    }
            }

        } else {
            sb.append("[Method:execute] " + "taskId: " + this.getTaskID());
            if (cresponse != null && cresponse.getError() != null) {
                sb.append(" request failed." + "; \n");
                if (cresponse.getRequestHeader() != null && !TextUtils.isEmpty(cresponse.getRequestHeader().getCookies()))
                {
                    sb.append("; request cookie: ").append("***").append("; \n");
                }
                sb.append("requestUrl: ").append(request != null ? request.getRequestUrl() : "").append("; \n");
                sb.append("response header: ").append(cresponse.getHeaders()).append("; \n");
                sb.append("response body: ").append(cresponse.getResult()).append("; \n");
                sb.append("errorMsg: ").append(cresponse.getError().getMessage());
                LogTools.e(TAG, sb.toString(), cresponse.getError());
            } else if (cresponse != null) {
                sb.append(" request success.");
                LogTools.p(TAG, sb.toString());
            }

            // A task that is no longer running, such as a removed one, drops its response, so
            // execute returns null to its caller as well.
            if (isRunning()) {
                if (!isSync)// The asynchronous task returns the result, the
                    // synchronization task no return
                    this.sendTaskResult(cresponse);
            } else {
                cresponse = null;
                LogTools.p(TAG, preTraceId + " this task is removed." + " taskid: " + this.getTaskID() + "; task state: " + this.getTaskState());
            }
            // FINISHED is set on every path except the 1000 pause, and onTaskCallback below runs
            // on both paths after the state is set.
            this.setTaskState(MPTaskState.FINISHED);
        }

        onTaskCallback();
        return cresponse;
    }

    /**
     * clone processing
     * 
     * @return cloned task
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone's request gets a fresh trace id from Commons.getTrackId, so execute's log
        // prefix and getRequestHeaders use an id that differs from the original's.
        MPTask task = (MPTask) super.clone();
        if (task != null) {
            // copy request
            Request<?> req = (Request<?>) task.getTaskObject();
            if (req != null) {
                // give the cloned request a new TraceId
                req.setTraceId(Commons.getTrackId());
                task.setTaskObject(req);
            }
        }

        return task;
    }

    /**
     * Return processing results to the UI thread
     * 
     * @param result Execution result
     */
    @Override
    public void sendTaskResult(Object result) {
        LogTools.d(LOG_TAG, "[Method:sendTaskResult]");
        super.sendTaskResult(result);
    }

    /**
     * get all the request parameters
     * 
     * @return request params
     */
    public Object getRequestParams() {
        // Assumes the task object is a non-null Request; subclasses call these getters only inside
        // executeHttpRequest, which execute reaches after its null check.
        Request<?> request = (Request<?>) getTaskObject();

        return request.getParams();
    }

    /*
     * get URL address requested
     * 
     * @return request URL
     */
    public String getRequestUrl() {
        Request<?> request = (Request<?>) getTaskObject();
        return request.getRequestUrl();
    }

    /**
     * get The head of the request
     * 
     * @return request headers @see {@link RequestHeader}
     */
    public RequestHeader getRequestHeaders() {
        // A request without headers gets a new RequestHeader that is not stored back on it. On
        // every call the trace id and the need-cookies flag are copied from the request.
        Request<?> request = (Request<?>) getTaskObject();
        RequestHeader requestHeader = request.getHeaders();
        if (requestHeader == null) {
            requestHeader = new RequestHeader();
        }

        requestHeader.setTraceId(request.getTraceId());
        requestHeader.setIsNeedCookies(request.isNeedCookies());

        return requestHeader;
    }

    /**
     * execute httpRequest
     * 
     * @return http result
     */
    protected abstract MPHttpResult executeHttpRequest();

    public IHttpCustomBusinessHandler getHttpCustomBusinessHandler() {
        return httpCustomBusinessHandler;
    }

    public void setHttpCustomBusinessHandler(IHttpCustomBusinessHandler httpCustomBusinessHandler) {
        this.httpCustomBusinessHandler = httpCustomBusinessHandler;
    }

}
