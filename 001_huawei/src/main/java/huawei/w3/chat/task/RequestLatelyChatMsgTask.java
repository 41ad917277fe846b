/*
 * Fetches, as a raw string, the group chat messages logged after a given time. getRequestUrl
 * builds the request and parseRequestResult returns the HTTP body unparsed, or an empty string
 * when no result arrives.
 */
package huawei.w3.chat.task;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.W3SUtility;

import org.json.JSONObject;

/**
 * 拉取指定时间之后的最近群聊消息
 */
public class RequestLatelyChatMsgTask extends W3AsyncTask<String> {
    public RequestLatelyChatMsgTask(String requestUrl, Handler handler, IHttpErrorHandler httpErrorHandler) {

        super(App.getAppContext(), requestUrl, httpErrorHandler, handler, 1);

        LogTools.e(LOG_TAG, requestUrl);

    }

    @Override
    protected String parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        String resultString = "";
        if (httpResult != null) {
            resultString = httpResult.getResult();
        }
        return resultString;
    }


    /**
     * exitTime is added to the query as given, and isAfter=true selects entries logged after that
     * time for the conference service.
     */
    public static String getRequestUrl(String exitTime) {
        StringBuffer mBuffer = new StringBuffer(W3SUtility.getProxy(App.getAppContext()));
        mBuffer.append("/m/Service/MEAPRESTServlet?service=mchat_service&rest/mucchat/latelychatlogs");
        mBuffer.append("?serviceNames=conference");
        mBuffer.append("&logTime=" + exitTime);
        mBuffer.append("&isAfter=true");

        return mBuffer.toString();
    }
}
