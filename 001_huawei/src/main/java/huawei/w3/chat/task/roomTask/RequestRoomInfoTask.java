/*
 * Fetches a chat room's details as raw text. The constructor hands the request message and error
 * handler to W3AsyncTask along with the app context. parseRequestResult returns the HTTP body
 * unchanged, or an empty string when no result arrived. getRoomInfoUrl builds the address that
 * callers pass in as the message.
 */
package huawei.w3.chat.task.roomTask;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.base.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.W3SUtility;

import org.json.JSONObject;

public class RequestRoomInfoTask extends W3AsyncTask<String> {

    public RequestRoomInfoTask(String msg, IHttpErrorHandler httpErrorHandler, Handler mHandler) {
        super(App.getAppContext(), msg, httpErrorHandler, mHandler, 1);
    }

    @Override
    protected String parseRequestResult(MPHttpResult result, JSONObject json) {

        String response = "";
        if (result != null) {
            response = result.getResult();
        }
        return response;
    }

    public static String getRoomInfoUrl(String userNameOrAccount) {
        // The proxy base comes from W3SUtility, and the account is appended unchanged as the last
        // path segment.
        return W3SUtility.getProxy(App.getAppContext()) + "/m/Service/MEAPRESTServlet?service=mchat_service&rest/mucchat/rooms/conference/" + userNameOrAccount;
    }
}
