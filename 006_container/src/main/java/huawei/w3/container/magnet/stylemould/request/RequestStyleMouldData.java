/*
 * Fetches a magnet's data from the URL its MagnetInfo supplies and turns the JSON reply into
 * StyleData rows. The constructor sets that URL and a header carrying the current user name.
 * parseJsonObjectRequestResult reads the array named by the main show field and copies each
 * '&'-separated item field into the row slot of the same position. When detail parameters are
 * configured, it also builds each row's parameter JSON through getFireParas. Parsing errors are
 * logged, and whatever rows were built so far are returned.
 */
package huawei.w3.container.magnet.stylemould.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * huawei.w3.container.magnet.stylemould.request.RequestStyleMouldData
 * Parses the background response into a list of StyleData
 *
 */
public class RequestStyleMouldData extends JsonObjectRequest<List<StyleData>> {
    private MagnetInfo magnetInfo;
    private List<StyleData> styleDatas = new ArrayList<StyleData>();

    public RequestStyleMouldData(MagnetInfo magnetInfo) {
        super(1, null, null);
        this.magnetInfo = magnetInfo;
        setRequestUrl(magnetInfo.getDataUrl(getContext()));
        // The user name
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("w3Account", Commons.getUserName());
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.setProperties(properties);
        setHeaders(requestHeader);

    }

    private Context getContext() {
        return Commons.getApplicationContext();
    }

    public String getRequestUrl() {
        return magnetInfo.getDataUrl(getContext());
    }

    @Override
    public List<StyleData> parseJsonObjectRequestResult(JSONObject jsonResult) {
        try {
            // Item names map by position: with "title&date", the title value goes to slot 0 and
            // date to slot 1, and StyleData ignores positions past 4.
            String[] showFieldItems = magnetInfo.getShowFieldItems().split("&");
            String showFieldMain = magnetInfo.getShowFieldMain();
            String[] detailUrlParas = null;
            if (!TextUtils.isEmpty(magnetInfo.getDetailParas())) {
                detailUrlParas = magnetInfo.getDetailParas().split("&");
            }
            JSONArray jsonArray = jsonResult.optJSONArray(showFieldMain);
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StyleData styleData = new StyleData();
                    for (int j = 0; j < showFieldItems.length; j++) {
                        if (jsonObject.has(showFieldItems[j])) {
                            styleData.setData(j, jsonObject.getString(showFieldItems[j]));
                        }
                    }
                    if (!TextUtils.isEmpty(magnetInfo.getDetailParas())) {
                        styleData.setFireParas(getFireParas(detailUrlParas, jsonObject));
                    }
                    // Rows are numbered from 1, so the first array element gets index 1.
                    styleData.setIndex(i + 1);
                    styleDatas.add(styleData);
                }
            }
        } catch (Exception e) {
            // A failure, such as an array element that is not an object, is logged instead of
            // thrown, and the rows added before it are still returned.
            LogTools.e(RequestStyleMouldData.class.getSimpleName(), e);
        }
        return styleDatas;
    }

    /**
     * Each configured entry adds keys to the result, checked in this order. A field present in the
     * row copies its value, and "name=value" adds that literal pair. "field.key" reads the row's
     * field, takes the query part after '?', and copies every "a=b" pair whose text contains key.
     * Anything else maps to an empty string. Example: entries "id&type=1" on row {"id":"7"} give
     * {"id":"7","type":"1"}.
     */
    private String getFireParas(String[] detailUrlParas, JSONObject jsonObject) throws JSONException {
        JSONObject parasJson = new JSONObject();
        for (int k = 0; k < detailUrlParas.length; k++) {
            if (jsonObject.has(detailUrlParas[k])) {
                parasJson.put(detailUrlParas[k], jsonObject.getString(detailUrlParas[k]));
            } else if (detailUrlParas[k].contains("=")) {
                String[] paras = detailUrlParas[k].split("=");
                if (paras.length >= 2) {
                    parasJson.put(paras[0], paras[1]);
                }
            } else if (detailUrlParas[k].contains(".")) {
                String[] openPara = detailUrlParas[k].split("\\.");
                String mainKey = openPara[0];
                String key = openPara[1];
                if (jsonObject.has(mainKey)) {
                    String data = jsonObject.getString(mainKey);
                    // When the value has no '?', indexOf returns -1, so the substring starts at 0
                    // and the whole string is split as the query.
                    String[] paras = data.substring(data.indexOf("?") + 1, data.length()).split("&");
                    for (String para : paras) {
                        if (para.contains(key) && para.contains("=")) {
                            // The -1 limit keeps a trailing empty value, so "k=" yields key k with
                            // an empty string.
                            String[] spitParas = para.split("=", -1);
                            parasJson.put(spitParas[0], spitParas[1]);
                        }
                    }
                }
            } else {
                parasJson.put(detailUrlParas[k], "");
            }

        }
        return parasJson.toString();
    }

}
