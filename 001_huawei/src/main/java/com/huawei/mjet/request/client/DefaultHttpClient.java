/*
 * Sends a request only when the device reports connectivity. It hands the response to the receiver
 * and always turns failures into an error result from the receiver. The connection is closed once
 * the receiver is done.
 */
package com.huawei.mjet.request.client;

import android.content.Context;

import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

import java.io.IOException;

/**
 * 默认 HTTP 客户端：检查网络，执行请求，读完响应后断开连接
 */
public class DefaultHttpClient extends MPHttpClient {

    public DefaultHttpClient(Context context) {
        super(context);
    }

    @Override
    public MPHttpResult executeHttpMethod(MPHttpMethod method, MPHttpReceiver receiver) {
        // Without connectivity no connection is opened and no disconnect is needed. The receiver
        // builds the NO_NETWORK result.
        if (!NetworkUtils.isConnectivityAvailable(getContext())) {
            LogTools.p(LOG_TAG, "[Method:executeHttpMethod] network is not available.");
            return receiver.receiveError(MPErrorMsgEnum.NO_NETWORK);
        }
        try {
            LogTools.p(LOG_TAG, "[Method:executeHttpMethod] url: " + method.getUrl());
            int responseCode = method.excute();
            MPHttpResult result = receiver.receiveHttpResult(method, responseCode);
            // A null from the receiver becomes an empty result, which keeps the non-null contract
            // of executeHttpMethod.
            return result != null ? result : new MPHttpResult();
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:executeHttpMethod] " + method.getUrl(), e);
            // An IOException from excute, from parameter encryption, or from reading the body ends
            // up here as IOEXCEPTION.
            return receiver.receiveError(MPErrorMsgEnum.IOEXCEPTION);
        } finally {
            // Runs after the receiver has read the body, so receivers must consume the stream
            // inside receiveHttpResult.
            method.disconnect();
        }
    }
}
