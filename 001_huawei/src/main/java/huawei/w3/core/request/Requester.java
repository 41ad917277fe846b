/*
 * Generic async request that maps a JSON response to an object of the class given at construction
 * and hands it to a RequestListener through a Handler. parseRequestResult turns JSON into T, and
 * RequestHandle turns a Message into onRequestResult with msg.obj as the result and msg.what as
 * the request type. execute refuses to start for a finishing activity, and a cancel listener set
 * before execute is tied to the progress dialog's dismissal.
 */
package huawei.w3.core.request;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.StringUtils;

import huawei.w3.localapp.news.BaseActivity;

import org.json.JSONObject;

public class Requester<T> extends W3AsyncTask<T>
{
    /**
     * Read when onPreExecute runs and again on dismissal, so it must be set before execute to take
     * effect.
     */
    private OnTaskCancelListener mCancelListener;

    /**
     * 创建一个T类型泛型的类对象
     */
    private Class<T> mCls;

    /**
     * 使用BaseActivity自带的错误处理器
     * @param act
     * @param requestUrl
     * @param l
     * @param cls
     * @param requestType
     */
    public Requester(BaseActivity act, String requestUrl, RequestListener<T> l, Class<T> cls, int requestType)
    {
        // This form takes the error handler from the activity; the other constructor takes one
        // explicitly.
        super(act, requestUrl, act.getHttpErrorHandler(), new RequestHandle<T>(l), requestType);
        setProgressStyle(12);
        mCls = cls;
    }
    
    public Requester(BaseActivity act, String requestUrl, IHttpErrorHandler handler, RequestListener<T> l, Class<T> cls, int requestType)
    {
        super(act, requestUrl, handler, new RequestHandle<T>(l), requestType);
        setProgressStyle(12);
        mCls = cls;
    }
    
    /**
     * 设置请求取消监听器  使请求者具有被取消的功能
     * 调用此方法需要先设置ProgressDialog才能响应取消事件
     * @param listener
     */
    public void setOnTaskCancelListener(OnTaskCancelListener listener)
    {
        mCancelListener = listener;
    }
    
    /**
     * 进度条取消监听 mCancelListener是自定义的监听器 为空时不执行取消监听  添加了空判断
     * OnTaskCancelListener回调接口
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        
        // Hooks up only when both a cancel listener and a progress dialog exist; the callback then
        // fires on any dismissal of the dialog, not only a user cancel.
        if (null != mCancelListener && null != getProgressDialog())
        {
            getProgressDialog().setOnDismissListener(new android.content.DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (null != mCancelListener)
                    {
                        mCancelListener.onTaskCancel();
                    }
                }
            });
        }
    }

    /**
     * 对后台响应进行格式解析 子类如NewsListfRequester可覆盖
     * @return T 返回创建的对象
     */
    @Override
    protected T parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

        String jsonStr = null == jsonResult ? null : jsonResult.toString();
        Log.i("json", "json  " + jsonStr);
        try {
            // Example: an empty object serialises to "{}" and yields null, as does a null
            // response; any exception thrown while mapping also yields null.
            if (!StringUtils.isEmptyOrNull(jsonStr) && !"{}".equals(jsonStr))
            {
                return JsonUtils.parseJson2Object(jsonStr, this.mCls);
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * 执行请求
     * @param params
     * Activity正在结束时不执行
     */
    @Override
    public void execute(Object... params) 
    {
        Context context = getContext();
        // Only Activity contexts are checked; any other context always lets the request run.
        if (context instanceof Activity)
        {
            boolean isFinishing = ((Activity) context).isFinishing();
            if (isFinishing)
            {
                return;
            }
        }

        super.execute(params);
    }

    public interface OnTaskCancelListener
    {
        public void onTaskCancel();
    }

    /**
     * 请求回调接口
     *
     * @param <T>
     */
    public interface RequestListener<T>
    {
        public void onRequestResult(T result, int requestType);
    }

    /**
     * 使用handler传递消息
     * 强引用 可能导致内存泄露
     * @param <T>
     */
    public static class RequestHandle<T> extends Handler
    {
        private RequestListener<T> mListener;
        public RequestHandle(RequestListener<T> l)
        {
            mListener = l;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
		{
            // The cast to T is unchecked, so a mismatched msg.obj only fails where the listener
            // uses it.
            mListener.onRequestResult((T)msg.obj, msg.what);
        }
    }
}
