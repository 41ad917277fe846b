/*
 * Base for clients that execute a prepared method and let a receiver turn the response into a
 * result.
 */
package com.huawei.mjet.request.client;

import android.content.Context;

import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;

/**
 * HTTP 客户端（MJet）：执行请求并交接收器处理响应
 */
public abstract class MPHttpClient {

    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Kept for subclasses, for example for connectivity checks.
     */
    private final Context context;

    public MPHttpClient(Context context) {
        this.context = context;
    }

    /**
     * 执行请求
     * @return 请求结果，不为 null
     */
    public abstract MPHttpResult executeHttpMethod(MPHttpMethod method, MPHttpReceiver receiver);

    public Context getContext() {
        return context;
    }
}
