/*
 * Fetches one page of the user's bookmarks, 20 per page, and turns the bookmarkList array in the
 * reply into a list of CollectionInfo objects. The page number set at construction goes into the
 * request URL as curpage.
 */
package huawei.w3.localapp.collections.task;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.collections.CollectionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查询到书签信息
public class QueryCollectRequest extends JsonObjectRequest<List<CollectionInfo>> {

    /**
     * The base ends with "?", so getRequestUrl appends its query parameters directly after it.
     */
    private final String UAT_REQUESTURL = MPUtils.getProxy()
            + "/m/Service/MEAPRESTServlet?service=mservice&mbookmarktag/bookmarklist?";

    /**
     * Sent as curpage; the constructor always replaces this default with its argument.
     */
    private int page = 1;

    public QueryCollectRequest(int page) {
        super(1, null, null);
        this.page = page;
        setRequestUrl(getRequestUrl());
    }

    /**
     * Only updates the field: unlike the constructor, it does not call setRequestUrl again.
     */
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String getRequestUrl() {

        StringBuffer buffer = new StringBuffer();
        buffer.append(UAT_REQUESTURL);
        buffer.append("source=w3mobile");
        // For page 3 the URL ends in bookmarklist?source=w3mobile&curpage=3&pagenum=20.
        buffer.append("&curpage=" + page);
        buffer.append("&pagenum=20");

        return buffer.toString();
    }

    @Override
    public List<CollectionInfo> parseJsonObjectRequestResult(JSONObject jsonResult)
            throws JSONException {

        // Stays empty, never null, when the reply is null or has no non-empty bookmarkList array.
        List<CollectionInfo> collectionInfos = new ArrayList<CollectionInfo>();

        if (jsonResult != null) {

            JSONArray jsonArray = jsonResult.optJSONArray("bookmarkList");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject collection = jsonArray.optJSONObject(i);
                    CollectionInfo collectionInfo = new CollectionInfo();
                    // optString returns an empty string for a missing key, so none of these fields
                    // is left null.
                    collectionInfo.type = collection.optString("type");
                    collectionInfo.bookmarkIcon = collection.optString("bookmark_icon");
                    collectionInfo.bookmarkId = collection.optString("bookmark_id");
                    collectionInfo.bookmarkName = collection.optString("bookmark_name");
                    collectionInfo.clientVersion = collection.optString("client_version");
                    collectionInfo.createdDate = collection.optString("created_date");
                    collectionInfo.from = collection.optString("from");

                    String from = collection.optString("from");

                    // The from value is split at its first "|" into an English part and a Chinese
                    // part: "abc|xyz" gives fromEn "abc" and fromCn "xyz". Without "|" both parts
                    // get the whole value, and a missing key gives an empty string for both.
                    int j = from.indexOf("|");
                    if (-1 != j) {
                        collectionInfo.fromEn = from.substring(0, j);
                        collectionInfo.fromCn = from.substring(j + 1, from.length());
                    } else {
                        collectionInfo.fromEn = collectionInfo.from;
                        collectionInfo.fromCn = collectionInfo.from;
                    }

                    collectionInfo.businessCode = collection.optString("business_code");
                    collectionInfo.lastmodifyDate = collection.optString("lastmodify_date");
                    collectionInfo.mobileContent = collection.optString("mobile_content");
                    collectionInfo.orderId = collection.optString("order_id");
                    collectionInfo.pcurl = collection.optString("pcurl");
                    collectionInfo.source = collection.optString("source");
                    collectionInfo.status = collection.optString("status");
                    collectionInfo.title = collection.optString("title");
                    collectionInfo.titleIcon = collection.optString("title_icon");
                    collectionInfos.add(collectionInfo);

                }
            }
        }
        return collectionInfos;
    }

}
