/*
 * Base for turning the response of an already executed request into an MPHttpResult. Subclasses
 * implement receiveHttpResult to read the response for a given status code. receiveError builds a
 * result for requests that never completed: it uses the context to look up the message text,
 * passes the result to the optional error handler, then returns it.
 */
package com.huawei.mjet.request.receiver;

import android.content.Context;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;

import java.io.IOException;

/**
 * HTTP 响应接收器（MJet）：把已发送请求的响应转为请求结果
 */
public abstract class MPHttpReceiver {

    /**
     * Named after the concrete subclass, so log lines show which receiver wrote them.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    private final Context context;

    private final IHttpErrorHandler httpErrorHandler;

    public MPHttpReceiver(Context context, IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.httpErrorHandler = httpErrorHandler;
    }

    /**
     * 读取响应
     * @param method 已执行的请求
     * @param responseCode HTTP 响应码
     */
    public abstract MPHttpResult receiveHttpResult(MPHttpMethod method, int responseCode) throws IOException;

    /**
     * 请求未能完成（无网络、连接或读写异常）时的结果：响应码为错误码，结果为错误信息；有错误处理器时交其提示
     */
    public MPHttpResult receiveError(MPErrorMsgEnum error) {
        MPHttpResult result = new MPHttpResult();
        result.setResponseCode(error.code);
        result.setResult(MPErrorMsgEnum.getErrorMsg(context, error));
        if (httpErrorHandler != null) {
            httpErrorHandler.handleErrorInfo(result);
        }
        return result;
    }

    public Context getContext() {
        return context;
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }
}
