/*
 * Loads the store's category list. parseRequestResult turns each entry of "data" into a
 * CategoryItem. It also saves the whole response to a language-specific file through FileService:
 * "/store_zh.txt" for "zh" or "cn", and "/store_en.txt" otherwise. getLocalCategory parses saved
 * JSON text through the same method, which writes that file again.
 */
package huawei.w3.meapstore.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.meapstore.fragment.CategoryFragment.CategoryItem;
import huawei.w3.meapstore.utils.FileService;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is CategoryTask
 *
 */
public class CategoryTask extends W3AsyncTask<ArrayList<CategoryItem>> {
    /**
     * Read once in the constructor, so this task keeps using the language it was created with.
     */
    private String language = null;

    public CategoryTask(Context context, String actionUrl, IHttpErrorHandler errorHandler,
            Handler handler ,int messageWhat) {
        super(context, actionUrl, errorHandler, handler, messageWhat);

        language = RLUtility.getLanguage(context);

        showDefaultProgress(12);
    }

    private CategoryItem parseCategoryItem(JSONObject cat) {
        CategoryItem item = new CategoryItem();
        try {
            // Each key is required. For example, a missing "count" stops filling there, leaving
            // appNum, imgUrl, categoryCode and recommendTitleImg unset, and the item is still
            // returned.
            item.categoryID = cat.getString("categoryId");
            item.categoryName = cat.getString("categoryName");
            item.appNum = cat.getString("count");
            item.imgUrl = cat.getString("iconPath");
            item.categoryCode=cat.getString("categoryCode");
            item.recommendTitleImg=cat.getString("homeIcon");
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        }
        return item;
    }

    protected ArrayList<CategoryItem> parseRequestResult(MPHttpResult resultMap,
            JSONObject jsonResult) {
        ArrayList<CategoryItem> CategortList = new ArrayList<CategoryItem>();

        try {
            // Without a "data" array, nothing is saved and an empty list is returned.
            JSONArray resultArray = jsonResult.getJSONArray("data");

            if (language != null) {
                // The comparison is case-sensitive, so "ZH" selects the English file. With a null
                // language nothing is saved.
                if (language.equals("zh") || language.equals("cn")) {
                    // The file is written before the entries are parsed, so it is saved even when
                    // a later entry fails.
                    FileService.saveToRom("/store_zh.txt", jsonResult.toString());
                } else {
                    FileService.saveToRom("/store_en.txt", jsonResult.toString());
                }
            }

            for (int i = 0; i < resultArray.length(); i++) {

                JSONObject cat = resultArray.getJSONObject(i);

                CategoryItem item = parseCategoryItem(cat);

                CategortList.add(item);

            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        }

        return CategortList;
    }

    public void dismissProgressDialog() {
        getProgressDialog().dismiss();
    }

    public ArrayList<CategoryItem> getLocalCategory(String categoryFile) {
        // Null or blank text gives null, and invalid JSON is logged and also gives null. Valid
        // JSON without "data" gives an empty list, not null.
        if (categoryFile != null && !categoryFile.trim().equals("")) {
            try {
                JSONObject json = new JSONObject(categoryFile);
                // parseRequestResult does not read resultMap, so passing null is enough here.
                return parseRequestResult(null, json);
            } catch (JSONException e) {
                LogTools.e(LOG_TAG, e);
            }
        }
        return null;
    }

}
