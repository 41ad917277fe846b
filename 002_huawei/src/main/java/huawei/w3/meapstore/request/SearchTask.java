/*
 * Requests a page of apps and turns each parsed app record into a list entry, with a state derived
 * from the app's local state. TaskUtils uses it to list a category's apps. The reply's "countNum"
 * is recorded as the total for paging. It follows the same steps as the recommended list but
 * writes nothing to the cache.
 */
package huawei.w3.meapstore.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppInfoParser;
import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.meapstore.utils.MeapStoreConstant;
import huawei.w3.meapstore.utils.ParserAppListsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchTask extends MeapStoreBaseTask<List<ItemAppInfo>> {
    /**
     * 0 until parsed, and reset to 0 when "countNum" is missing, empty or not an integer, e.g.
     * "12" gives 12 and "abc" gives 0.
     */
    private int totalNum = 0;

    private Context context;

    public SearchTask(Object params, Context context) {
        super(1, null, params);

        setRequestUrl(MeapStoreConstant.getSearchRequestUrl());
        this.context = context;
    }

    @Override
    public List<ItemAppInfo> parseRequestResult(JSONObject jsonResult) {
        if (null == jsonResult) {
            return new ArrayList<ItemAppInfo>();
        }

        List<ItemAppInfo> lists = new ArrayList<ItemAppInfo>();

        // optString returns a String, so the casts below always succeed.
        Object obj = jsonResult.optString("countNum");
        if (TextUtils.isEmpty((String) obj)) {
            totalNum = 0;
        } else {
            try {
                totalNum = Integer.parseInt((String) obj);
            } catch (NumberFormatException e) {
                totalNum = 0;
                LogTools.e(e);
            }
        }

        List<AppInfo> resultAppInfos = AppInfoParser.parseAppInfoList(jsonResult);

        // A null or empty app list yields an empty result, while the count is still updated.
        if (resultAppInfos != null) {
            if (resultAppInfos.size() > 0) {
                for (AppInfo info : resultAppInfos) {
                    ItemAppInfo itemAppInfo = new ItemAppInfo();
                    ParserAppListsUtils.dataConvert(info, context);
                    itemAppInfo.appInfo = info;

                    // State 1 or 7 means not installed, and any other state goes through
                    // isShowUpdate. Example: state 9 gives STATE_UPGRADE, and so does state 5 when
                    // the mobile type is "5".
                    int odaAppState = checkAppState(info.getStartPackageName());
                    if (1 == odaAppState
                            || 7 == odaAppState) {
                        itemAppInfo.appState = ItemAppInfo.STATE_NOT_INSTALLED;
                    } else if (isShowUpdate(odaAppState, info)) {
                        itemAppInfo.appState = ItemAppInfo.STATE_UPGRADE;
                    } else {
                        itemAppInfo.appState = ItemAppInfo.STATE_INSTALLED;
                    }

                    lists.add(itemAppInfo);
                }
            }
        }

        if (null == lists) {
            lists = new ArrayList<ItemAppInfo>();
        }
        return lists;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
