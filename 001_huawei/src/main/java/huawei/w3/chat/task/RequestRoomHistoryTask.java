/*
 * Fetches one room's chat history as a raw string. getRequestUrl builds the query and
 * parseRequestResult returns the HTTP body unparsed and logs it at debug level.
 */
package huawei.w3.chat.task;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.W3SUtility;

import org.json.JSONObject;

/**
 * 拉取群聊消息Task
 *
 */
public class RequestRoomHistoryTask extends W3AsyncTask<String> {

    public RequestRoomHistoryTask(String requestUrl, IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(App.getAppContext(), requestUrl, httpErrorHandler, handler, 1);
    }

    @Override
    protected String parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Empty when no HTTP result is received.
        String resultString = "";
        if (httpResult != null) {
            resultString = httpResult.getResult();
        }

        LogTools.d(LOG_TAG, "[parseRequestResult]/n" + resultString);

        return resultString;
    }


    /**
     * Requests page 1 with a page size of 15 entries for roomName; isAfter=false selects entries
     * logged before the given time.
     */
    public static String getRequestUrl(String roomName, String time) {
        StringBuffer mBuffer = new StringBuffer(W3SUtility.getProxy(App.getAppContext()));
        mBuffer.append("/m/Service/MEAPRESTServlet?service=mchat_service&rest/mucchat/chatlogs");
        mBuffer.append("?logTime=" + time);
        mBuffer.append("&roomName=" + roomName);
        mBuffer.append("&serviceName=conference");
        mBuffer.append("&isAfter=false");
        mBuffer.append("&currPage=1");
        mBuffer.append("&pageSize=15");

        return mBuffer.toString();
    }
}
