/*
 * Fetches the app category list from the category endpoint and parses the reply into category
 * items. The raw JSON reply is written to the category cache only when at least one item was
 * parsed, so an empty or null parse leaves the cache as it was.
 */
package huawei.w3.meapstore.request;

import android.content.Context;

import huawei.w3.meapstore.model.CategoryItemModel;
import huawei.w3.meapstore.utils.FileService;
import huawei.w3.meapstore.utils.MeapStoreConstant;
import huawei.w3.meapstore.utils.ParserAppListsUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取应用分类
 * <p>
 */
public class CategoryTask extends MeapStoreBaseTask<ArrayList<CategoryItemModel>> {

    private Context context;

    public CategoryTask(Object params, int method, Context context) {
        // The URL is passed as null because it is set right after from the constant getter.
        super(method, null, params);
        this.context = context;
        setRequestUrl(MeapStoreConstant.getGategoryRequestUrl());
    }

    @Override
    public ArrayList<CategoryItemModel> parseRequestResult(JSONObject jsonResult) {
        ArrayList<CategoryItemModel> categoryItems = ParserAppListsUtils.parserCategoryDatas(jsonResult);
        if (categoryItems != null && categoryItems.size() > 0) {
            FileService.saveCategoryCache(context, jsonResult.toString());
        }
        return categoryItems;
    }

}
