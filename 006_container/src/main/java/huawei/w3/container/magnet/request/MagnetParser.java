/*
 * Turns card JSON from the server into MagnetInfo objects and filters them against locally
 * registered cards. parseMagnetInfo maps one JSON object field by field. The two
 * parseMagnetInfoList overloads run it over an array, given either directly or under the "cards"
 * key, and skip entries that fail to parse. getValidMagnetInfoList then takes the add flag from
 * the local record with the same id and keeps only cards whose language matches the context.
 */
package huawei.w3.container.magnet.request;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.MagnetManager;
import huawei.w3.container.magnet.model.MagnetInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagnetParser {

    /**
     * Copies each known key only when it is present, so an absent key leaves the MagnetInfo
     * default untouched. Any exception, such as a null argument or a "tabs" value that is not an
     * array, is logged. It then turns the whole result into null rather than a partly filled
     * object.
     */
    public static MagnetInfo parseMagnetInfo(JSONObject jsonObj) {
        MagnetInfo magnetInfo = new MagnetInfo();
        try {
            if (jsonObj.has("cardId")) {
                magnetInfo.setId(jsonObj.getString("cardId"));
            }
            if (jsonObj.has("cardType")) {
                magnetInfo.setType(jsonObj.getString("cardType"));
            }
            if (jsonObj.has("applyLang")) {
                magnetInfo.setSupportlang(jsonObj.getString("applyLang"));
            }
            if (jsonObj.has("cardNameCN")) {
                magnetInfo.setNameCn(jsonObj.getString("cardNameCN"));
            }
            if (jsonObj.has("cardNameEN")) {
                magnetInfo.setNameEn(jsonObj.getString("cardNameEN"));
            }
            if (jsonObj.has("appDescZH")) {
                magnetInfo.setDescCn(jsonObj.getString("appDescZH"));
            }
            if (jsonObj.has("appDescEN")) {
                magnetInfo.setDescEn(jsonObj.getString("appDescEN"));
            }
            if (jsonObj.has("cardStatus")) {
                magnetInfo.setStatus(jsonObj.getString("cardStatus"));
            }
            if (jsonObj.has("assoAppId")) {
                magnetInfo.setAttachedAppId(jsonObj.getString("assoAppId"));
            }
            if (jsonObj.has("creationTime")) {
                magnetInfo.setPublishDate(jsonObj.getString("creationTime"));
            }
            if (jsonObj.has("cardIcon")) {
                magnetInfo.setIconUrl(jsonObj.getString("cardIcon"));
            }
            if (jsonObj.has("isMultiTab")) {
                magnetInfo.setIsMultiTab(jsonObj.getString("isMultiTab"));
            }

            // 多tab情况才处理
            if (jsonObj.has("tabs")) {
                // Each per-tab field is gathered into its own JSON object, keyed by the field name
                // plus the tab index, and stored as that object's text. For example, two tabs
                // named News and Mail give a tab-name object holding tabNameEN0 = News and
                // tabNameEN1 = Mail. A tab that lacks a field has no key for its index, and an
                // empty tabs array stores "{}" for every field.
                JSONObject tabNameCnJson = new JSONObject();
                JSONObject tabNameEnJson = new JSONObject();
                JSONObject dataUrlCnJson = new JSONObject();
                JSONObject dataUrlEnJson = new JSONObject();
                JSONObject detailUrlJson = new JSONObject();
                JSONObject showFieldMainJson = new JSONObject();
                JSONObject showFieldItemsJson = new JSONObject();
                JSONObject refreshTypeJson = new JSONObject();
                JSONObject showLinesJson = new JSONObject();
                JSONObject contentShowStyleJson = new JSONObject();
                JSONObject linkTypeJson = new JSONObject();

                JSONArray jsonArr = jsonObj.getJSONArray("tabs");
                for (int i = 0; i < jsonArr.length(); i++) {
                    // getJSONObject throws if a tab entry is not an object. That lands in the
                    // catch and nulls the whole card.
                    JSONObject innerJsonObj = jsonArr.getJSONObject(i);
                    if (innerJsonObj.has("tabNameEN")) {
                        tabNameEnJson.put("tabNameEN" + i, innerJsonObj.getString("tabNameEN"));
                    }
                    if (innerJsonObj.has("tabNameCN")) {
                        tabNameCnJson.put("tabNameCN" + i, innerJsonObj.getString("tabNameCN"));
                    }
                    if (innerJsonObj.has("dataUrlEN")) {
                        dataUrlEnJson.put("dataUrlEN" + i, innerJsonObj.getString("dataUrlEN"));
                    }
                    if (innerJsonObj.has("dataUrlCN")) {
                        dataUrlCnJson.put("dataUrlCN" + i, innerJsonObj.getString("dataUrlCN"));
                    }
                    if (innerJsonObj.has("detailUrl")) {
                        detailUrlJson.put("detailUrl" + i, innerJsonObj.getString("detailUrl"));
                    }
                    if (innerJsonObj.has("contentShowStyle")) {
                        contentShowStyleJson.put("contentShowStyle" + i, innerJsonObj.getString("contentShowStyle"));
                    }
                    if (innerJsonObj.has("extendShowNum")) {
                        showLinesJson.put("extendShowNum" + i, innerJsonObj.getString("extendShowNum"));
                    }
                    if (innerJsonObj.has("mainTitleShowField")) {
                        showFieldMainJson.put("mainTitleShowField" + i, innerJsonObj.getString("mainTitleShowField"));
                    }
                    if (innerJsonObj.has("subTitleShowField")) {
                        showFieldItemsJson.put("subTitleShowField" + i, innerJsonObj.getString("subTitleShowField"));
                    }
                    if (innerJsonObj.has("refreshMethod")) {
                        refreshTypeJson.put("refreshMethod" + i, innerJsonObj.getString("refreshMethod"));
                    }
                    if (innerJsonObj.has("linkType")) {
                        linkTypeJson.put("linkType" + i, innerJsonObj.getString("linkType"));
                    }
                }
                magnetInfo.setTabNameEn(tabNameEnJson.toString());
                magnetInfo.setTabNameCn(tabNameCnJson.toString());
                magnetInfo.setDataUrlEn(dataUrlEnJson.toString());
                magnetInfo.setDataUrlCn(dataUrlCnJson.toString());
                magnetInfo.setDetailParas(detailUrlJson.toString());
                magnetInfo.setContentShowStyle(contentShowStyleJson.toString());
                magnetInfo.setShowLines(showLinesJson.toString());
                magnetInfo.setShowFieldMain(showFieldMainJson.toString());
                magnetInfo.setShowFieldItems(showFieldItemsJson.toString());
                magnetInfo.setRefreshType(refreshTypeJson.toString());
                magnetInfo.setLinkType(linkTypeJson.toString());
            } else {
                // Without a tabs array, the same fields are read straight from the card as plain
                // strings, not wrapped by index. The plugin fields below are read only in this
                // branch, so a card with tabs never gets pluginViewPara or matchAppVersion set
                // here.
                if (jsonObj.has("tabNameEN")) {
                    magnetInfo.setTabNameEn(jsonObj.getString("tabNameEN"));
                }
                if (jsonObj.has("tabNameCN")) {
                    magnetInfo.setTabNameCn(jsonObj.getString("tabNameCN"));
                }
                if (jsonObj.has("dataUrlEN")) {
                    magnetInfo.setDataUrlEn(jsonObj.getString("dataUrlEN"));
                }
                if (jsonObj.has("dataUrlCN")) {
                    magnetInfo.setDataUrlCn(jsonObj.getString("dataUrlCN"));
                }
                if (jsonObj.has("detailUrl")) {
                    magnetInfo.setDetailParas(jsonObj.getString("detailUrl"));
                }
                if (jsonObj.has("contentShowStyle")) {
                    magnetInfo.setContentShowStyle(jsonObj.getString("contentShowStyle"));
                }
                if (jsonObj.has("extendShowNum")) {
                    magnetInfo.setShowLines(jsonObj.getString("extendShowNum"));
                }
                if (jsonObj.has("mainTitleShowField")) {
                    magnetInfo.setShowFieldMain(jsonObj.getString("mainTitleShowField"));
                }
                if (jsonObj.has("subTitleShowField")) {
                    magnetInfo.setShowFieldItems(jsonObj.getString("subTitleShowField"));
                }
                if (jsonObj.has("refreshMethod")) {
                    magnetInfo.setRefreshType(jsonObj.getString("refreshMethod"));
                }
                if (jsonObj.has("linkType")) {
                    magnetInfo.setLinkType(jsonObj.getString("linkType"));
                }
                // 插件磁帖的2个属性
                if (jsonObj.has("cardAndriodUrl")) {
                    magnetInfo.setPluginViewPara(jsonObj.getString("cardAndriodUrl"));
                }
                if (jsonObj.has("androidApplyVersion")) {
                    magnetInfo.setMatchAppVersion(jsonObj.getString("androidApplyVersion"));
                }
            }
        } catch (Exception e) {
            LogTools.e(e);
            magnetInfo = null;
        }
        return magnetInfo;
    }

    /**
     * Returns null for a null array; otherwise it returns a list that skips the cards
     * parseMagnetInfo rejected. If an element is not a JSON object, getJSONObject throws and the
     * loop stops, but the cards parsed before it are still returned.
     */
    public static List<MagnetInfo> parseMagnetInfoList(JSONArray jsonArray) {
        List<MagnetInfo> magnetInfoList = new ArrayList<MagnetInfo>();
        if (jsonArray == null) {
            magnetInfoList = null;
        } else {
            try {
                MagnetInfo magnetInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    magnetInfo = parseMagnetInfo(jsonArray.getJSONObject(i));
                    if (magnetInfo != null) {
                        magnetInfoList.add(magnetInfo);
                    }
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
        return magnetInfoList;
    }

    /**
     * Reads the array under "cards". A missing key or a non-array value gives null, which callers
     * use to tell an unusable reply from an empty one. A null jsonObj throws inside the try and
     * yields the empty list. A non-object element stops the loop, as in the array overload.
     */
    public static List<MagnetInfo> parseMagnetInfoList(JSONObject jsonObj) {
        List<MagnetInfo> magnetInfoList = new ArrayList<MagnetInfo>();
        try {
            JSONArray jsonArray = jsonObj.optJSONArray("cards");
            if (jsonArray == null) {
                magnetInfoList = null;
            } else {
                MagnetInfo magnetInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    magnetInfo = parseMagnetInfo(jsonArray.getJSONObject(i));
                    if (magnetInfo != null) {
                        magnetInfoList.add(magnetInfo);
                    }
                }
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return magnetInfoList;
    }

    /**
     * Changes the given MagnetInfo objects in place. A card that is also registered locally takes
     * that record's add flag, while an unregistered card keeps whatever add value parsing gave it.
     * Cards that fail isLangMatch are dropped after that, so the output can be shorter than the
     * input but keeps its order. The local map is fetched once per call and looked up by card id.
     */
    public static List<MagnetInfo> getValidMagnetInfoList(Context context, List<MagnetInfo> requestMagnetInfoList) {
        List<MagnetInfo> magnetInfoList = new ArrayList<MagnetInfo>();

        // 经过本地数据库补充后的请求数据列表
        Map<String, MagnetInfo> localMagnetMap = MagnetManager.getManager().findAllRegisterMagnetInfosMap(context);
        for (MagnetInfo magnetInfo : requestMagnetInfoList) {
            MagnetInfo localMagnetInfo = localMagnetMap.get(magnetInfo.getId());
            if (localMagnetInfo != null) {
                magnetInfo.setAdd(localMagnetInfo.isAdd());
            }
            if (magnetInfo.isLangMatch(context)) {
                magnetInfoList.add(magnetInfo);
            }
        }
        return magnetInfoList;
    }

}
