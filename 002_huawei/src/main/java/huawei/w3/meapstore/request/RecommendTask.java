/*
 * Requests a page of recommended apps and turns each parsed app record into a list entry, with a
 * state derived from the app's local state. The total from "countNum" is kept for callers. When
 * the requested page is 1, the built list is saved in the cache under "firstpage".
 */
package huawei.w3.meapstore.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppInfoParser;
import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.meapstore.utils.MeapStoreConstant;
import huawei.w3.meapstore.utils.ParserAppListsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取推荐列表
 * <p>
 */
public class RecommendTask extends MeapStoreBaseTask<List<ItemAppInfo>> {

    private Context mContext;

    /**
     * Total from the last parse; 0 when "countNum" is missing, empty or not an integer, e.g. "35"
     * gives 35 and "x" gives 0.
     */
    private int countNum;

    private int curPage;

    public RecommendTask(Object params, Context context, int curPage) {
        super(1, null, params);
        setRequestUrl(MeapStoreConstant.getRecommendRequestUrl());
        Commons.getLanguage();
        this.mContext = context;
        this.curPage = curPage;
    }

    @Override
    public List<ItemAppInfo> parseRequestResult(JSONObject jsonResult) {
        // A null reply yields an empty list and skips the count update and the cache write.
        if (null == jsonResult) {
            return new ArrayList<ItemAppInfo>();
        }
        List<ItemAppInfo> list = new ArrayList<ItemAppInfo>();

        String countNumStr = jsonResult.optString("countNum");
        if (TextUtils.isEmpty(countNumStr)) {
            countNum = 0;
        } else {
            try {
                countNum = Integer.parseInt(countNumStr);
            } catch (NumberFormatException e) {
                countNum = 0;
                LogTools.e(e);
            }
        }

        List<AppInfo> lists = AppInfoParser.parseAppInfoList(jsonResult);
        for (AppInfo appInfo : lists) {
            ItemAppInfo itemAppInfo = new ItemAppInfo();
            ParserAppListsUtils.dataConvert(appInfo, mContext);
            itemAppInfo.appInfo = appInfo;

            // State 1 or 7 maps to not installed, and any other state goes through isShowUpdate.
            // Example: state 6 gives STATE_UPGRADE, while state 2 fails isShowUpdate and gives
            // STATE_INSTALLED.
            int odaAppState = checkAppState(appInfo.getStartPackageName());
            if (1 == odaAppState
                    || 7 == odaAppState) {
                itemAppInfo.appState = ItemAppInfo.STATE_NOT_INSTALLED;
            } else if (isShowUpdate(odaAppState, appInfo)) {
                itemAppInfo.appState = ItemAppInfo.STATE_UPGRADE;
            } else {
                itemAppInfo.appState = ItemAppInfo.STATE_INSTALLED;
            }

            list.add(itemAppInfo);
        }

        // Only page 1 is cached, so loading later pages never replaces the cached first page.
        if (curPage == 1) {
            MPCache.saveCache(mContext, "firstpage", list);
        }

        if (null == list) {
            list = new ArrayList<ItemAppInfo>();
        }
        return list;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

}
