/*
 * Sends the ids of all locally registered cards, together with the request language, and reads two
 * lists from the reply. Cards under defaultCardList that are not registered yet come back as the
 * result, each marked with add "1". Cards under installCardList are written onto the matching
 * local records as a side effect of parsing. The request body is built once in the constructor, so
 * it reflects the local registrations at construction time.
 */
package huawei.w3.container.magnet.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.container.magnet.MagnetManager;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUpdateListTask extends JsonObjectRequest<List<MagnetInfo>> {
    private Context mContext;

    public RequestUpdateListTask(Context context) {
        super(0, null, null);
        // mContext must be set before setParams, since getRequestParams reads the local
        // registrations through it. The body is then sent as JSON.
        mContext = context;
        setRequestUrl(getRequestUrl());
        setParams(getRequestParams());
        setRequestContentTypeJson();
    }

    public String getRequestUrl() {
        return MPUtils.getProxy()
                + "/m/Service/MEAPRESTServlet?service=mstore&rest/card/getDefaultInstallCardsList?";
    }

    /**
     * 获取请求参数
     */
    private String getRequestParams() {
        // The body has the form {"lang": request language, "deviceType": "3", "cardIds":
        // [registered ids]}. With no registered cards, cardIds is an empty array. A JSONException
        // is only logged, so a partly filled body can still be sent.
        List<MagnetInfo> localMagnetInfoList = MagnetManager.getManager().findAllRegisterMagnetInfoList(mContext);
        JSONArray installIdsArr = new JSONArray();
        for (MagnetInfo magnetInfo : localMagnetInfoList) {
            installIdsArr.put(magnetInfo.getId());
        }

        JSONObject reqParas = new JSONObject();
        try {
            String curReqLang = MagnetCommonUtils.getMagnetRequestLang(mContext);
            reqParas.put("lang", curReqLang);
            reqParas.put("deviceType", "3");
            reqParas.put("cardIds", installIdsArr);
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        return reqParas.toString();
    }

    @Override
    public List<MagnetInfo> parseJsonObjectRequestResult(JSONObject jsonObj) {
        // A null reply gives null, while a reply without defaultCardList gives an empty list. The
        // default list is parsed before the installed list. A JSONException on defaultCardList
        // therefore skips the local updates as well and leaves the result empty.
        if (jsonObj == null) {
            return null;
        } else {
            List<MagnetInfo> defaultAddList = new ArrayList<MagnetInfo>();

            try {
                // 获取默认列表数据
                if (jsonObj.has("defaultCardList")) {
                    defaultAddList = parseDefaultList(jsonObj.getJSONArray("defaultCardList"));
                }
                // 解析已安装磁片列表数据
                if (jsonObj.has("installCardList")) {
                    parseCurrentList(jsonObj.getJSONArray("installCardList"));
                }
            } catch (JSONException e) {
                LogTools.e(LOG_TAG, e);
            }
            return defaultAddList;
        }
    }

    /**
     * 解析默认已经安装的新磁片列表
     */
    public List<MagnetInfo> parseDefaultList(JSONArray jsonArray) {
        // 默认列表数据,默认的肯定是置为可以删除的状态 add值为1
        List<MagnetInfo> defaultAddListBeforeHandle = MagnetParser.parseMagnetInfoList(jsonArray);
        // 经过本地进行错误处理的默认列表
        List<MagnetInfo> defaultAddList = new ArrayList<MagnetInfo>();

        // The registered map is read here, before parseCurrentList runs, so the filter sees the
        // local records as they were before this reply's updates. For example, with server
        // defaults A and B and B already registered, only A is returned.
        Map<String, MagnetInfo> localMagnetInfoList = MagnetManager.getManager().findAllRegisterMagnetInfosMap(
                mContext);
        // The parsed list is never null here, because getJSONArray either returns a non-null array
        // or throws.
        for (MagnetInfo magnetInfo : defaultAddListBeforeHandle) {
            if (!localMagnetInfoList.containsKey(magnetInfo.getId())) {
                magnetInfo.setAdd("1");
                defaultAddList.add(magnetInfo);
            }
        }
        return defaultAddList;
    }

    /**
     * 解析已安装磁片列表
     */
    public void parseCurrentList(JSONArray jsonArray) {
        // Each parsed card is written to the local record with the same id. Cards that failed to
        // parse are left out of the list, so they are not updated.
        List<MagnetInfo> currentMagnetInfoList = MagnetParser.parseMagnetInfoList(jsonArray);
        for (MagnetInfo info : currentMagnetInfoList) {
            MagnetManager.getManager().updateRegisterMagnetInfo(mContext, getUpdateContentValues(info), info.getId());
        }
    }

    /**
     * Puts only non-empty fields, so a value the server left out or sent empty is not part of the
     * update. For multi-tab cards, the tab fields carry the indexed JSON text built by
     * MagnetParser.
     */
    private ContentValues getUpdateContentValues(MagnetInfo info) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(info.getId())) {
            values.put("id", info.getId());
        }
        if (!TextUtils.isEmpty(info.getNameEn())) {
            values.put("nameEn", info.getNameEn());
        }
        if (!TextUtils.isEmpty(info.getNameCn())) {
            values.put("nameCN", info.getNameCn());
        }
        if (!TextUtils.isEmpty(info.getIconUrl())) {
            values.put("iconUrl", info.getIconUrl());
        }
        if (!TextUtils.isEmpty(info.getPublishDate())) {
            values.put("publishDate", info.getPublishDate());
        }
        if (!TextUtils.isEmpty(info.getSupportlang())) {
            values.put("supportLang", info.getSupportlang());
        }
        if (!TextUtils.isEmpty(info.getAttachedAppId())) {
            values.put("attachedAppId", info.getAttachedAppId());
        }
        if (!TextUtils.isEmpty(info.getStatus())) {
            values.put("status", info.getStatus());
        }
        if (!TextUtils.isEmpty(info.getIsMultiTab())) {
            values.put("isMultiTab", info.getIsMultiTab());
        }
        if (!TextUtils.isEmpty(info.getTabNameEn())) {
            values.put("tabNameEn", info.getTabNameEn());
        }
        if (!TextUtils.isEmpty(info.getTabNameCn())) {
            values.put("tabNameCn", info.getTabNameCn());
        }
        if (!TextUtils.isEmpty(info.getDataUrlEn())) {
            values.put("dataUrlEn", info.getDataUrlEn());
        }
        if (!TextUtils.isEmpty(info.getDataUrlCn())) {
            values.put("dataUrlCn", info.getDataUrlCn());
        }
        if (!TextUtils.isEmpty(info.getDetailParas())) {
            values.put("detailParas", info.getDetailParas());
        }
        if (!TextUtils.isEmpty(info.getShowFieldMain())) {
            values.put("showFieldMain", info.getShowFieldMain());
        }
        if (!TextUtils.isEmpty(info.getShowFieldItems())) {
            values.put("showFieldItems", info.getShowFieldItems());
        }
        if (!TextUtils.isEmpty(info.getContentShowStyle())) {
            values.put("contentShowStyle", info.getContentShowStyle());
        }
        if (!TextUtils.isEmpty(info.getShowLines())) {
            values.put("showLines", info.getShowLines());
        }
        if (!TextUtils.isEmpty(info.getRefreshType())) {
            values.put("refreshType", info.getRefreshType());
        }
        if (!TextUtils.isEmpty(info.getLinkType())) {
            values.put("linkType", info.getLinkType());
        }
        if (!TextUtils.isEmpty(info.getMatchAppVersion())) {
            values.put("matchAppVersion", info.getMatchAppVersion());
        }
        if (!TextUtils.isEmpty(info.getPluginViewPara())) {
            values.put("pluginViewPara", info.getPluginViewPara());
        }
        return values;
    }
}
