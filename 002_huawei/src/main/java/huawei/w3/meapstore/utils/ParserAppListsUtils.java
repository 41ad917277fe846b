package huawei.w3.meapstore.utils;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.meapstore.model.CategoryItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsing and conversion of the store's list replies.
 */
public class ParserAppListsUtils {
    private static final String LOG_TAG = ParserAppListsUtils.class.getSimpleName();

    /**
     * Reads the categories of a category reply: {"data":[{categoryId, categoryCode, categoryName,
     * count, iconPath, homeIcon}, ...]}. A reply without "data" gives an empty list; a category with
     * missing fields keeps "" for them.
     */
    public static ArrayList<CategoryItemModel> parserCategoryDatas(JSONObject jsonResult) {
        ArrayList<CategoryItemModel> categoryItems = new ArrayList<CategoryItemModel>();
        if (jsonResult == null) {
            return categoryItems;
        }
        JSONArray resultArray = jsonResult.optJSONArray("data");
        if (resultArray == null) {
            return categoryItems;
        }
        for (int i = 0; i < resultArray.length(); i++) {
            JSONObject cat = resultArray.optJSONObject(i);
            if (cat == null) {
                LogTools.e(LOG_TAG, "category " + i + " is not an object");
                continue;
            }
            CategoryItemModel item = new CategoryItemModel();
            item.setCategoryID(cat.optString("categoryId"));
            item.setCategoryCode(cat.optString("categoryCode"));
            item.setCategoryName(cat.optString("categoryName"));
            item.setAppNum(cat.optString("count"));
            item.setImgUrl(cat.optString("iconPath"));
            item.setRecommendTitleImg(cat.optString("homeIcon"));
            categoryItems.add(item);
        }
        return categoryItems;
    }

    /**
     * Prepares a listed app for its row: the download count becomes its display label (see
     * StoreCommons.w3sConvertDownloadCountNew).
     */
    public static void dataConvert(AppInfo appInfo, Context context) {
        if (appInfo == null || appInfo.getAppDownloadNum() == null) {
            return;
        }
        appInfo.setAppDownloadNum(StoreCommons.w3sConvertDownloadCountNew(context, appInfo.getAppDownloadNum()));
    }
}
