/*
 * Builds the request that adds one bookmark. The constructor sets the proxy-based add URL, fills
 * the JSON body from the given CollectionInfo and marks the body as JSON. The server's reply
 * object is returned unchanged.
 */
package huawei.w3.localapp.collections.task;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.collections.CollectionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCollectRequest extends JsonObjectRequest<JSONObject> {
    /**
     * This is an instance field, so it is evaluated after super returns and before the constructor
     * body runs, which is why the constructor can already pass it to setRequestUrl.
     */
    private final String UAT_REQUESTURL = MPUtils.getProxy()
            + "/m/Service/MEAPRESTServlet?service=mservice&mbookmark/add";

    private CollectionInfo collection;

    public AddCollectRequest(CollectionInfo collection) {
        super(0, null, null);
        // Must be assigned before getParams runs on the next lines, because getParams reads every
        // field of the collection; a null collection would throw NullPointerException there.
        this.collection = collection;
        setRequestUrl(UAT_REQUESTURL);
        setParams(getParams());
        setRequestContentTypeJson();
    }

    @Override
    public JSONObject getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, put with a null value removes the key, so any null field of the
            // collection is left out of the body.
            jsonObject.put("bookmark_name", collection.bookmarkName);
            jsonObject.put("mobile_content", collection.mobileContent);
            jsonObject.put("title", collection.title);
            jsonObject.put("title_icon", collection.titleIcon);
            jsonObject.put("from", collection.from);
            jsonObject.put("type", collection.type);
            jsonObject.put("bookmark_icon", collection.bookmarkIcon);
            jsonObject.put("stutas", collection.status);
            jsonObject.put("client_version", collection.clientVersion);
            jsonObject.put("source", collection.source);
            jsonObject.put("business_code", collection.businessCode);
            jsonObject.put("pc_url", collection.pcurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    };

    @Override
    public JSONObject parseJsonObjectRequestResult(JSONObject jsonResult) throws JSONException {
        return jsonResult;

    }

}
