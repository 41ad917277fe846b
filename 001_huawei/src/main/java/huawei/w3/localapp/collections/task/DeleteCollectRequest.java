/*
 * Builds the request that deletes one or more bookmarks. Their ids go comma-separated into the URL
 * path after the base URL, followed by an isClick=no query, and the reply is returned as received.
 */
package huawei.w3.localapp.collections.task;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.collections.CollectionInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCollectRequest extends JsonObjectRequest<JSONObject> {

    private final String UAT_REQUESTURL = MPUtils.getProxy()
            + "/m/Service/MEAPRESTServlet?service=mservice&mbookmark/";

    private ArrayList<CollectionInfo> collectionInfos;

    public DeleteCollectRequest(ArrayList<CollectionInfo> collectionInfos) {
        super(2, null, null);
        this.collectionInfos = collectionInfos;
        // getRequestUrl reads collectionInfos, so the list must be assigned first; the URL set
        // here reflects the list as it is at construction.
        setRequestUrl(getRequestUrl());
    }

    @Override
    public String getRequestUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(UAT_REQUESTURL);

        // For two bookmarks with ids 12 and 34 the URL ends in mbookmark/12,34?isClick=no, and an
        // empty list gives mbookmark/?isClick=no with no id.
        for (int i = 0; i < collectionInfos.size(); i++) {
            CollectionInfo collectionInfo = collectionInfos.get(i);
            if (i == 0) {
                buffer.append(collectionInfo.bookmarkId);
            } else {
                buffer.append("," + collectionInfo.bookmarkId);

            }
        }

        buffer.append("?isClick=no");
        return buffer.toString();
    }

    @Override
    public JSONObject parseJsonObjectRequestResult(JSONObject jsonResult) throws JSONException {
        return jsonResult;

    }


}
