package huawei.w3.core.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * Base of the host's HTTP tasks. A subclass gives the request URL (here or through getRequestUrl)
 * and parses the JSON result in parseRequestResult; the result goes to the handler. The request
 * type is 0 for POST and 1 for GET.
 *
 * @param <T> parsed result type
 */
public abstract class W3AsyncTask<T> extends MPAsyncTask<T> {

    public W3AsyncTask(Context context, String requestUrl, IHttpErrorHandler httpErrorHandler, Handler handler,
            int requestType) {
        super(context, requestUrl, httpErrorHandler, handler, requestType);
    }
}
