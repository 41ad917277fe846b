package huawei.w3.meapstore.utils;

import com.huawei.w3.mobile.core.utility.MPUtils;

/**
 * Addresses of the store services, built on the current proxy. Query parameters are appended by
 * the request, so the list addresses end with "?".
 */
public class MeapStoreConstant {

    private static final String STORE_REST = "/m/Service/rest/";

    /**
     * App lists (recommend page, category app lists, search): appMessage.
     */
    public static String getRecommendRequestUrl() {
        return MPUtils.getProxy() + STORE_REST + "applicationInfo/appMessage?";
    }

    public static String getSearchRequestUrl() {
        return MPUtils.getProxy() + STORE_REST + "applicationInfo/appMessage?";
    }

    /**
     * Ordered list of categories.
     */
    public static String getGategoryRequestUrl() {
        return MPUtils.getProxy() + STORE_REST + "applicationInfo/category/order?";
    }

    public static String getAppDetailUrl(String appId) {
        return MPUtils.getProxy() + STORE_REST + "applicationInfo/id/" + appId + "/?";
    }

    public static String getCommentListUrl(String appId) {
        return MPUtils.getProxy() + STORE_REST + "comment/" + appId + "?";
    }

    public static String getSubmitCommentUrl(String appId) {
        return MPUtils.getProxy() + STORE_REST + "comment/addComment/" + appId;
    }
}
