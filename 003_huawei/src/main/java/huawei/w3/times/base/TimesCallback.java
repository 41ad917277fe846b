/*
 * HTTP callback that posts a successful response's entity to a Handler as a Message, so the
 * handler's thread can update the UI. Failures go to MPHttpExceptionHandler with a
 * DefaultShowErrorPolicy built on the stored context. The message's what defaults to
 * REQUEST_DATA_OK (1000) and can be changed with setMessageWhat, so one handler can tell several
 * requests apart.
 */
package huawei.w3.times.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.exception.MPHttpExceptionHandler;
import com.huawei.w3.mobile.core.http.exception.show.DefaultShowErrorPolicy;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

/**
 * 
 * Times回调接口的基类。回调类在网络请求完成后回调，执行handler 最终达到更新UI目的
 */

public class TimesCallback implements Callback {

    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * 默认回调方法的标记
     */
    public static final int REQUEST_DATA_OK = 1000;

    /**
     * 上下文
     */
    protected Context context;

    /**
     * handler
     */
    private Handler handler;

    /**
     * 回调消息标记
     */
    private int messageWhat = REQUEST_DATA_OK;

    /**
     * 附带数据的bundle
     */
    private Bundle bundle = null;

    /**
     * 
     * 功能：构造函数<br>
     * 
     * @param context 上下文
     * @param handler 网络请求执行后，返回消息给handler处理
     */
    public TimesCallback(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 当异步请求异常时 回调此方法
     */
    @Override
    public void onFailure(Request<?> request, MPHttpException error) {
        // A new exception handler is built for each failure; nothing is sent to the Handler, so
        // errors reach the UI only through the error policy.
        MPHttpExceptionHandler errorHandler = new MPHttpExceptionHandler(new DefaultShowErrorPolicy(context));
        errorHandler.dealException(request, error);

    }

    /**
     * 当异步请求完成时 回调此方法
     */
    @Override
    public void onResponse(MPHttpResult result) {
        // A null result sends no message.
        if (result != null) {
            sendMessage(result.getEntity());
        }
    }

    /**
     * 
     * 功能：发送handler的Message<br>
     * 
     * @param obj Message的obj
     */
    protected void sendMessage(Object obj) {
        // With no handler, the entity is dropped without a message.
        if (handler != null) {
            // obtainMessage returns a pooled Message already targeted at this handler.
            Message message = handler.obtainMessage();
            message.what = messageWhat;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * 
     * 功能：设置handler对象<br>
     * 
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected Handler getHandler() {
        return handler;
    }

    /**
     * 
     * 功能：发送Message msg时，msg.what = messageWhat<br>
     * 
     * @param messageWhat
     */
    public void setMessageWhat(int messageWhat) {
        // Read when the message is sent, so changing it before the response arrives affects that
        // message.
        this.messageWhat = messageWhat;
    }

    protected int getMessageWhat() {
        return messageWhat;
    }

}
