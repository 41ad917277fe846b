/*
 * Sends a praise request and reports "ok" for any reply, including a missing JSON body, so
 * failures reach the caller only through the error handler.
 */
package huawei.w3.pubsub.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.core.request.W3AsyncTask;

import org.json.JSONObject;

public class W3PubsubNewsDeatailsPraiseTask extends W3AsyncTask<String> {

    public W3PubsubNewsDeatailsPraiseTask(Context context, String url, IHttpErrorHandler errorHandler, Handler handler) {
        super(context, url, errorHandler, handler, 0);
    }

    @Override
    protected String parseRequestResult(MPHttpResult result, JSONObject jsonData) {

        // The body is never read, so the result carries no server state.
        return "ok";
    }

}
