/*
 * Requests purchase-order search results over HTTP through W3AsyncTask and turns the JSON reply
 * into a Po. getRequestUrl supplies the endpoint from the proxy base. parseRequestResult walks
 * portlet.infos.info and copies each known key of every object element into a new PoInfo, which it
 * adds to the Po's list. A key missing from an element leaves the matching field null, and nested
 * status objects are stored as their JSON text for PoInfoActivity to parse.
 */
package huawei.w3.localapp.po;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.IRequestProgressDilaog;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.RLUtility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PoResultTask extends W3AsyncTask<Po> {

    public static final String TAG = "PoResultTask";
    private Context mContext;

    /**
     * Keeps the context for building the request URL and for getText. The progress style is set
     * right after the base constructor runs.
     */
    public PoResultTask(Context context, IHttpErrorHandler mHttpFailHandler, Handler mHandler) {
        super(context, null, mHttpFailHandler, mHandler, 1);
        this.mContext = context;
        setProgressStyle(12);
    }

    /**
     * Only delegates, so the base class's progress dialog is used unchanged.
     */
    @Override
    protected IRequestProgressDilaog getRequestProgressDilaog() {
        return super.getRequestProgressDilaog();
    }

    @Override
    protected Po parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        Po po = new Po();
        JSONArray jsonArray;
        try {
            // If any level of portlet.infos.info is missing, or info is not an array, this throws
            // and an empty Po is returned.
            jsonArray = jsonResult.getJSONObject("portlet").getJSONObject("infos").getJSONArray("info");
            List<PoInfo> poInfos = po.getPoInfos();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not JSON objects are skipped without adding a record.
                if (jsonArray.get(i) instanceof JSONObject) {
                    PoInfo poInfo = new PoInfo();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Keys are matched exactly as written, so snake_case and camelCase names both
                    // appear. Calling toString on get keeps nested objects as JSON text, and the
                    // has checks leave absent keys null.
                    if(jsonObject.has("contract_number")){
                        poInfo.setContractNumber(jsonObject.get("contract_number").toString());
                    }
                    if(jsonObject.has("customer_name")){
                        poInfo.setCustomerName(jsonObject.get("customer_name").toString());
                    }
                    if(jsonObject.has("customer_po_number")){
                        poInfo.setCustomerPoNumber(jsonObject.get("customer_po_number").toString());
                    }
                    if(jsonObject.has("frameContractNumber")){
                        poInfo.setFrameContractNumber(jsonObject.get("frameContractNumber").toString());
                    }
                    if(jsonObject.has("businessType")){
                        poInfo.setBusinessType(jsonObject.get("businessType").toString());
                    }
                    if(jsonObject.has("repOfficeName")){
                        poInfo.setRepOfficeName(jsonObject.get("repOfficeName").toString());
                    }
                    if(jsonObject.has("order")){
                        poInfo.setOrder(jsonObject.get("order").toString());
                    }
                    if(jsonObject.has("collection")){
                        poInfo.setCollection(jsonObject.get("collection").toString());
                    }
                    if(jsonObject.has("contract")){
                        poInfo.setContract(jsonObject.get("contract").toString());
                    }
                    if(jsonObject.has("revenue")){
                        poInfo.setRevenue(jsonObject.get("revenue").toString());
                    }
                    if(jsonObject.has("delivery")){
                        poInfo.setDelivery(jsonObject.get("delivery").toString());
                    }
                    if(jsonObject.has("signDate")){
                        poInfo.setSignDate(jsonObject.get("signDate").toString());
                    }
                    if(jsonObject.has("trigger")){
                        poInfo.setTrigger(jsonObject.get("trigger").toString());
                    }
                        // Every object element is added, even when none of the keys were present,
                        // which gives a PoInfo with all fields null.
                        poInfos.add(poInfo);
                }
            }
        } catch (JSONException e) {
        }
        // The Po is returned even after a JSONException, holding whatever records were added
        // before the failure.
        return po;
    }

    private String getText(int resId) {
        return (String) mContext.getText(resId);
    }

    @Override
    public String getRequestUrl() {
        // The URL is the proxy base from RLUtility with the servlet path appended.
        return RLUtility.getProxy(mContext)+"/m/Service/POServlet";
    }

}
