/*
 * Fetches the details of one hotline by service call ID from a fixed REST endpoint and saves them
 * locally. getParams builds the request body, parseRequestResult builds a W3sHotlineVO through its
 * parseData, and onPostExecute inserts a non-null result after the base class handling.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.contact.manager.W3sHotlineManager;
import huawei.w3.contact.vo.W3sHotlineVO;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.W3SUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hotline详情异步获取
 * 
 */
public class W3sHotlineDetailsTask extends W3AsyncTask<W3sHotlineVO> {

    public W3sHotlineDetailsTask(Context context, IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(context, null, httpErrorHandler, handler, 0);

    }

    @Override
    protected W3sHotlineVO parseRequestResult(MPHttpResult httpResult, JSONObject json) {

        W3sHotlineVO hotlineVO = null;
        // A null reply or an empty object "{}" gives null, and then nothing is stored.
        if (null != json && !json.toString().equals("{}")) {
            hotlineVO = this.parseHotlineDetails(json);
        }
        return hotlineVO;
    }

    @Override
    protected void onPostExecute(W3sHotlineVO result) {
        super.onPostExecute(result);
        if (result != null) {
            // The insert runs only after a successful parse, so an empty reply leaves stored
            // hotlines untouched.
            W3sHotlineManager.getInstance(this.getContext()).insert(result);
        }
    }

    /** 解析hotline详情 */
    private W3sHotlineVO parseHotlineDetails(JSONObject jsonObject) {
        W3sHotlineVO hotlineVO = null;
        if (null != jsonObject) {
            hotlineVO = new W3sHotlineVO();
            hotlineVO.parseData(jsonObject);
        }
        return hotlineVO;
    }

    @Override
    public String getRequestUrl() {
        // The proxy base from W3SUtility is joined with a fixed servlet path and service query.
        return W3SUtility.getProxy(this.getContext()) + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/callLineService/findCallLine";
    }

    /** 请求参数拼装 */
    public static String getParams(Context ctx, String serviceCallId) {
        // For ID "123" the body is {"serviceCallId":"123","language":...}, with the language taken
        // from RLUtility.getRequestLang; a JSONException leaves only the fields put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceCallId", serviceCallId);
            jsonObject.put("language", RLUtility.getRequestLang(ctx));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
