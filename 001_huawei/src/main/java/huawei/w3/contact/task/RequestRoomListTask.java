/*
 * Asynchronous request that fetches the user's chat rooms from the proxy's myRooms service,
 * passing no URL to the parent and supplying it from getRequestUrl; the response text is returned
 * unparsed.
 */
package huawei.w3.contact.task;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.base.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.W3SUtility;

import org.json.JSONObject;

public class RequestRoomListTask extends W3AsyncTask<String> {

    public RequestRoomListTask(IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(App.getAppContext(), null, httpErrorHandler, handler, 1);

    }

    @Override
    public String getRequestUrl() {

        // The query asks for conference rooms, page 1 with a page size of 1000, so a single
        // request covers at most 1000 rooms.
        return W3SUtility
                .getProxy(getContext())
                + "/m/Service/MEAPRESTServlet?service=mchat_service&rest/mucchat/rooms/myRooms?serviceNames=conference&pageSize=1000&currPage=1";

    }

    @Override
    protected String parseRequestResult(MPHttpResult mpResult, JSONObject jsonIN) {
        return mpResult.getResult();
    }


}
