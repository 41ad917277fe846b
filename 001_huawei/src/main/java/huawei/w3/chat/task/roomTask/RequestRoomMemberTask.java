/*
 * Fetches a room's member and admin list as raw text, in the same way as the room-info task.
 * W3AsyncTask runs the request given as msg, and parseRequestResult returns the HTTP body
 * untouched, or an empty string when result is null. getRoomMemberUrl supplies the request
 * address.
 */
package huawei.w3.chat.task.roomTask;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.base.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.W3SUtility;

import org.json.JSONObject;

/**
 * <p>获取群成员
 * </p>
 */
public class RequestRoomMemberTask extends W3AsyncTask<String> {

    public RequestRoomMemberTask(String msg, IHttpErrorHandler httpErrorHandler, Handler mHandler) {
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

    /**
     * 获取群成员的url
     */
    public static String getRoomMemberUrl(String roomId) {
        // roomId is appended unchanged as the final query parameter, while needCheck=false and
        // serviceName=conference are fixed.
        return W3SUtility.getProxy(App.getAppContext()) + "/m/Service" +
                "/MEAPRESTServlet?service=mchat_service&" +
                "rest/mucchat/members/roomMemberAndAdmin?needCheck=false&serviceName=conference&roomId=" + roomId;
    }
}
