/*
 * Fetches the yellow-page department names from the person servlet and turns the reply's "depts"
 * array into a list of strings, with message code 10 set through setMessageWhat.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄页部门请求task
 */
public class W3sYellowPageDeptTask extends W3AsyncTask<List<String>> {

    public W3sYellowPageDeptTask(Context context,
            IHttpErrorHandler httpErrorHandler, Handler hanlder) {
        super(context, null, httpErrorHandler, hanlder, 0);
        showDefaultProgress(12);
        setMessageWhat(MESSAGE_WHAT);
    }

    public static final int MESSAGE_WHAT = 10;

    @Override
    protected List<String> parseRequestResult(MPHttpResult result,
            JSONObject json) {
        // Returns null when json is null or has no "depts"; each element is expected to be a JSON
        // string, and a JSONException part way returns the names read so far.
        List<String> list = null;
        try {
            if (null != json && json.has("depts")) {
                JSONArray jsonArray = json.getJSONArray("depts");
                list = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String temp = (String) jsonArray.get(i);
                    list.add(temp);
                }
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }

        return list;
    }

    @Override
    public String getRequestUrl() {
        return RLUtility.getProxy(getContext()) + "/m/Service/PersonServlet?";
    }

}
