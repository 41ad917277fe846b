/*
 * Synchronises the locally stored followed public accounts with the server using two requests.
 * executeOnSubThread first fetches the followed node IDs and deletes local entries missing from
 * that list. It then posts each remaining ID with its cached version to the version-compare
 * service and inserts the entries the server returns. allSubFromLocal is filled by the deletion
 * step and reused for the version lookup, so delteLocalNotSubList must run before
 * getPubsubVersionParams. Every exit path sends "ok" as the task result; login failures also set
 * error 19 and end as ERROR.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步所关注的公众号：删除本地已取消关注的公众号，并按版本号更新其余公众号信息
 */
public class UpdatePubSubByVersion extends MPTask {

    /**
     * Keys for each entry of the version request. POSTKEY prefixes the form body, giving
     * serviceNoList=[...] with one serviceNodeId/systemVersion object per ID.
     */
    private final static String JIDKEY = "serviceNodeId";
    private final static String VERSIONKEY = "systemVersion";
    private final static String POSTKEY = "serviceNoList";
    /**
     * Key of the array of followed node IDs in the first response.
     */
    private static String FOLLOWRESULT = "result";

    private W3SPubsubManager w3sPubsubManager;
    /**
     * Snapshot taken before any deletions. It still holds removed entries, but the lookup only
     * matches IDs the server still lists.
     */
    private List<W3SPubsubVO> allSubFromLocal;

    @Override
    protected MPTaskState executeOnSubThread() {
        w3sPubsubManager = W3SPubsubManager.getInstance(getContext());
        MPHttpResult httpResult = MPHttpRequest.requestPost(getContext(), getFollowedListUrl(getContext()),
                getFollowedListParams(), null, Utils.getRequestHeaderProperties(), 0);
        // The result is still sent on a login failure, so anything waiting on it is released.
        if (MPHttpErrorHandler.checkLoginError(httpResult)) {
            setTaskError(19, "");
            sendTaskResult("ok");
            return MPTaskState.ERROR;
        }

        String followedListResult = httpResult.getResult();
        LogTools.i(LOG_TAG, followedListResult);
        try {
            JSONObject jo = new JSONObject(followedListResult);
            String status = jo.optString("status");
            // A status other than "success" ends the task before any local deletion, so local data
            // is pruned only against a confirmed list.
            if (!"success".equalsIgnoreCase(status)) {
                sendTaskResult("ok");
                return MPTaskState.FINISHED;
            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
            sendTaskResult("ok");
            return MPTaskState.FINISHED;
        }
        // The list is empty when the result array is missing or empty. With an empty list, the
        // next step deletes every local entry.
        List<String> listJID = parseFollowedListResult(followedListResult);

        delteLocalNotSubList(listJID);

        // Nothing is left to compare; observers are notified and the result is sent.
        if (listJID.isEmpty()) {
            updateOver();
            return MPTaskState.FINISHED;
        }

        String postParams = getPubsubVersionParams(listJID);

        // This second request is sent without the header properties the first request used.
        MPHttpResult httpResult2 = MPHttpRequest.requestPost(getContext(), getCompareVersionUrl(getContext()),
                postParams, null, null, 0);

        if (MPHttpErrorHandler.checkLoginError(httpResult2)) {
            setTaskError(19, "");
            sendTaskResult("ok");
            return MPTaskState.ERROR;
        }

        String updatePubSubResult = httpResult2.getResult();

        List<W3SPubsubVO> updateList;
        try {
            // This return is inside the try, so the finally block still runs updateOver, which
            // notifies observers and sends "ok" even when nothing changed.
            if (TextUtils.isEmpty(updatePubSubResult) || "[]".equals(updatePubSubResult)) {
                return MPTaskState.FINISHED;
            }
            updateList = parseUpdateListResult(updatePubSubResult);
            // If parsing throws, the exception is logged and nothing is inserted, and the finally
            // block still completes the task.
            w3sPubsubManager.synInsert(updateList);
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        } finally {
            updateOver();
        }
        return MPTaskState.FINISHED;
    }

    /**
     * Builds the same form body as getPubsubVersionParams for a single ID with an empty version,
     * so the request carries no cached version.
     */
    public static String getSingleRequestParams(String JID) {

        List<Map<String, String>> requesList = new ArrayList<Map<String, String>>();

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(JIDKEY, JID);
        hashMap.put(VERSIONKEY, "");
        requesList.add(hashMap);
        String postParams = POSTKEY + "=" + JsonUtils.parseObject2Json(requesList);

        return postParams.trim();
    }

    /**
     * Notifying the last-messages view URI makes its observers re-query, and then the task result
     * is delivered.
     */
    private void updateOver() {
        getContext().getContentResolver().notifyChange(
                                                       W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);
        sendTaskResult("ok");
    }

    // 获取所关注的所有公众号的请求参数
    private String getFollowedListParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("w3User", W3SUtility.getCurrentAcount(getContext()));
            params.put("resource", "w3mobile");
            params.put("language", App.getInstance().isChinese() ? "cn" : "en");
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
            // On failure the request body is an empty string.
            return "";
        }
        LogTools.d(LOG_TAG, "请求所关注的公众号的参数    " + params.toString());
        return params.toString().trim();
    }

    /**
     * 解析数据
     * 
     * @param mPHttpResult
     * @return
     */
    protected List<String> parseFollowedListResult(String mPHttpResult) {
        // Returns an empty list when the text is empty or unparsable or the result array is
        // missing. Empty items are skipped, and optString turns non-string elements into their
        // string form.
        List<String> result = new ArrayList<String>();

        if (!TextUtils.isEmpty(mPHttpResult)) {

            try {
                JSONObject jsonObject = new JSONObject(mPHttpResult);
                JSONArray jsonArray = jsonObject.optJSONArray(FOLLOWRESULT);
                if (jsonArray == null || jsonArray.length() == 0) {
                    return result;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonItem = jsonArray.optString(i);

                    if (TextUtils.isEmpty(jsonItem)) {
                        continue;
                    }

                    result.add(jsonItem);

                }
            } catch (Exception e) {
                LogTools.e(LOG_TAG, e);
            }
        }

        return result;
    }

    /**
     * 如果本地订阅的公众号，在服务器已经取消，则删除本地
     * 
     * @param listJID
     */
    private void delteLocalNotSubList(List<String> listJID) {
        // When nothing is stored locally, allSubFromLocal stays an empty list, and every version
        // in the later request is "".
        allSubFromLocal = w3sPubsubManager.queryAll();
        if (allSubFromLocal.isEmpty()) {
            return;
        }
        List<String> localJID = new ArrayList<String>();
        for (W3SPubsubVO p : allSubFromLocal) {
            localJID.add(p.getId());
        }
        List<String> disSubList = new ArrayList<String>();
        // Matching uses List.contains, which is case-sensitive. For example, local IDs [a, b]
        // against server [b] delete a.
        for (String JID : localJID) {
            if (!listJID.contains(JID)) {
                disSubList.add(JID);
            }
        }
        if (!disSubList.isEmpty()) {
            for (String nodeId : disSubList) {
                w3sPubsubManager.delete(nodeId);
            }
        }
        LogTools.i(LOG_TAG, "delete local not subscried over   " + disSubList.toString());
    }

    /**
     * 获取公众号版本信息的请求地址
     * 
     * @return
     */
    public static String getCompareVersionUrl(Context mContext) {

        // Mode 11 selects the hxplatform_uat service path, and every other mode value yields the
        // same hxplatform path.
        String proxy = W3SUtility.getProxy(mContext);
        int debugMode = Commons.getDebugMode(mContext);
        String url;
        switch (debugMode) {
        case 11:
            url = proxy
                    + "/m/Service/MEAPRESTServlet?service=hxplatform_uat&services/info/serviceNoVersionService/getAllServiceNoInfo";
            break;
        case 12:
            url = proxy
                    + "/m/Service/MEAPRESTServlet?service=hxplatform&services/info/serviceNoVersionService/getAllServiceNoInfo";
            break;
        case 13:
            url = proxy
                    + "/m/Service/MEAPRESTServlet?service=hxplatform&services/info/serviceNoVersionService/getAllServiceNoInfo";
            break;
        default:
            url = proxy
                    + "/m/Service/MEAPRESTServlet?service=hxplatform&services/info/serviceNoVersionService/getAllServiceNoInfo";
            break;
        }

        return url;
    }

    /**
     * @param UpdatePubSubResult JSON 数组形式的公众号列表
     */
    public static List<W3SPubsubVO> parseUpdateListResult(String UpdatePubSubResult) throws JSONException {
        List<W3SPubsubVO> result = new ArrayList<W3SPubsubVO>();
        // Text that is not a JSON array throws JSONException to the caller. Elements that are not
        // objects are skipped.
        JSONArray jsonArray = new JSONArray(UpdatePubSubResult);
        if (jsonArray == null || jsonArray.length() == 0) {
            return result;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject updateItem = jsonArray.optJSONObject(i);
            if (updateItem == null) {
                continue;
            }
            W3SPubsubVO parseW3SPubsubVO = parseW3SPubsubVO(updateItem);
            if (parseW3SPubsubVO == null) {
                continue;
            } else {
                result.add(parseW3SPubsubVO);
            }
        }
        return result;
    }

    /**
     * Returns null only for null input; otherwise every mapped field is copied, and the full item
     * JSON is kept via setJson.
     */
    public static W3SPubsubVO parseW3SPubsubVO(JSONObject updateItem) {
        W3SPubsubVO vo = new W3SPubsubVO();
        if (updateItem == null) {
            vo = null;
        } else {
            vo.setName(updateItem.optString("nodeName"));
            vo.setVersion(updateItem.optString(VERSIONKEY));
            vo.setDescription(updateItem.optString("description"));
            vo.setId(updateItem.optString("nodeID"));
            // optInt yields 0 for a missing key, so an absent isOfficial counts as true. An absent
            // isRequired counts as false, because only 1 maps to true.
            vo.setIsOfficial(updateItem.optInt("isOfficial") == 0 ? true : false);
            vo.setMenuText(updateItem.optString("menu"));
            vo.setRequired(updateItem.optInt("isRequired") == 1 ? true : false);
            String iconUrl = updateItem.optString("nodeIcon");
            if (!TextUtils.isEmpty(iconUrl) && iconUrl.length() > 0) {
                // Icon and QR code URLs are URL-decoded only when present, for example %2F becomes
                // /. When a URL is missing, its setter is never called.
                iconUrl = URLDecoder.decode(iconUrl);
                vo.setIconUrl(iconUrl);
            }
            String iconUrlBig = updateItem.optString("qrcodeBigUrl");
            if (!TextUtils.isEmpty(iconUrlBig) && iconUrlBig.length() > 0) {
                iconUrlBig = URLDecoder.decode(iconUrlBig);
                vo.setQrcodeBigUrl(iconUrlBig);
            }

            String iconUrlSmall = updateItem.optString("qrcodeSmallUrl");
            if (!TextUtils.isEmpty(iconUrlSmall) && iconUrlSmall.length() > 0) {
                iconUrlSmall = URLDecoder.decode(iconUrlSmall);
                vo.setQrcodeSmallUrl(iconUrlSmall);
            }
            vo.setJson(updateItem.toString());
        }
        return vo;
    }

    /**
     * 获取参数
     * 
     * @param listJID
     * @return
     */
    private String getPubsubVersionParams(List<String> listJID) {

        // Each followed ID is matched case-insensitively against the local snapshot. IDs with no
        // local entry are sent with an empty version.
        List<Map<String, String>> requesList = new ArrayList<Map<String, String>>();
        for (String JID : listJID) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(JIDKEY, JID);
            W3SPubsubVO w3sPubsubVO = null;
            if (!allSubFromLocal.isEmpty()) {
                for (W3SPubsubVO p : allSubFromLocal) {
                    if (JID.equalsIgnoreCase(p.getId())) {
                        w3sPubsubVO = p;
                        break;
                    }
                }
            }

            if (w3sPubsubVO == null) {
                hashMap.put(VERSIONKEY, "");
            } else {
                hashMap.put(VERSIONKEY, w3sPubsubVO.getVersion());
            }
            requesList.add(hashMap);

        }

        LogTools.i(LOG_TAG, " make request params over " + JsonUtils.parseObject2Json(requesList));

        String postParams = POSTKEY + "=" + JsonUtils.parseObject2Json(requesList);

        return postParams.trim();

    }

    /**
     * 获取所关注的所有公众号的请求地址
     * 
     * @param context
     * @return
     */
    public static String getFollowedListUrl(Context context) {
        // Uses the same mode selection as getCompareVersionUrl, with a different service path.
        String proxy = W3SUtility.getProxy(context);
        int debugMode = Commons.getDebugMode(context);
        String url;
        switch (debugMode) {
        case 11:
            url = proxy
                    + "/m/Service/MEAPRESTServlet?service=hxplatform_uat&services/customer/clientServiceNoService/findSaved";
            break;
        case 12:
            url = proxy
                    + "/m/Service/MEAPRESTServlet?service=hxplatform&services/customer/clientServiceNoService/findSaved";
            break;
        case 13:
            url = proxy
                    + "/m/Service/MEAPRESTServlet?service=hxplatform&services/customer/clientServiceNoService/findSaved";
            break;
        default:
            url = proxy
                    + "/m/Service/MEAPRESTServlet?service=hxplatform&services/customer/clientServiceNoService/findSaved";
            break;

        }
        return url;
    }
}
