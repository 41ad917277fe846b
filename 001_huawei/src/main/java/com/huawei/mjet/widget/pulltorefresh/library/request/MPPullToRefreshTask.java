package com.huawei.mjet.widget.pulltorefresh.library.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * @Description: 刷新请求
 */
public abstract class MPPullToRefreshTask<Result> extends MPAsyncTask<Result> {
    /**
     * 分页获取分支，总页数
     */
    private int totalPage = 0;
    /**
     * 分页获取ListView刷新类型
     */
    private int listViewRefreshType = 2;

    /**
     * 构造函数
     *
     * @param context         Android上下文
     * @param url             请求URL
     * @param errorHander     错误返回处理
     * @param handler         Android的句柄
     * @param requestType     请求的类型
     */
    public MPPullToRefreshTask(Context context, String url, IHttpErrorHandler errorHander, Handler handler,
                               int requestType) {
        super(context, url, errorHander, handler, requestType);
    }

    /**
     * @param result 处理结果
     * @Description 发送消息，arg1 为总页数，arg2 为刷新类型
     */
    @Override
    protected void sendMessage(Result result) {
        // Nothing is sent when no handler is set. The message object is getRequestResult(), not
        // the result argument.
        Handler handler = getHandler();
        if (null != handler) {
            Message msg = new Message();
            msg.what = getMessageWhat();
            msg.obj = getRequestResult();
            // arg1 and arg2 carry the values set before the send. If they were never set, they are
            // 0 pages and refresh type 2.
            msg.arg1 = totalPage;
            msg.arg2 = listViewRefreshType;
            handler.sendMessage(msg);
        }
    }

    /**
     * @param listViewRefreshType 刷新类型，默认为2
     * @Description Set list view refresh type
     */
    public void setListViewRefreshType(int listViewRefreshType) {
        this.listViewRefreshType = listViewRefreshType;
    }

    /**
     * @Description Get list view refresh type
     */
    public int getListViewRefreshType() {
        return listViewRefreshType;
    }

    /**
     * @param totalPage 总页数
     * @Description Set total page
     */
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * @Description Get total page
     */
    public int getTotalPage() {
        return totalPage;
    }
}
