/*
 * Asynchronous request whose URL is given by the caller; the static getIsIMUrl builds such a URL
 * from an account, and the raw response text is handed back unchanged.
 */
package huawei.w3.contact.task;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.base.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.W3SUtility;

import org.json.JSONObject;

public class RequestUserJidTask extends W3AsyncTask<String> {
    public RequestUserJidTask(String requestUrl, IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(App.getAppContext(), requestUrl, httpErrorHandler, handler, 1);

    }

    @Override
    protected String parseRequestResult(MPHttpResult mpResult, JSONObject jsonIN) {
        return mpResult.getResult();
    }

    /**
     * 补齐jid
     */
    public static String getIsIMUrl(String account) {
        // The account is appended verbatim at the end of the users/route path with no encoding
        // applied.
        return W3SUtility.getProxy(App.getAppContext())
                + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/users/route/"
                + account;
    }
}
