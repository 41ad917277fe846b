/*
 * Fetches the current account's contact list from the proxy's findContactList service on a worker
 * thread, parses the JSON array into ContactNewFriendVO records, stores them in bulk and records
 * the update time. executeOnSubThread builds the URL and JSON body through
 * getRequestOutLookContactUrl and getRequestParam, posts them, and hands the body to parseResult.
 * W3sOutLookManager and the preferences are touched only when at least one record was parsed.
 * Whatever the outcome, the finally block sends the "ok" task result so the UI refreshes, even
 * after a login error, an empty reply or an exception.
 */
package huawei.w3.contact.task;

import android.text.TextUtils;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.contact.manager.W3sOutLookManager;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.ContactNewFriendVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestOutLookContactTask extends MPTask {

    @Override
    protected MPTaskState executeOnSubThread() {
        try {
            MPHttpResult mpResult = MPHttpRequest.requestPost(getContext(), getRequestOutLookContactUrl(),
                    getRequestParam(), null, Utils.getRequestHeaderProperties(), 0);
            //判断登陆
            if (MPHttpErrorHandler.checkLoginError(mpResult)) {
                // Stops before the body is read, so nothing is stored and no timestamp is written
                // when the server reports a login error.
                setTaskError(19, "");
                return MPTaskState.ERROR;
            }

            String result = mpResult.getResult();
            LogTools.i(LOG_TAG, "outlook result      " + result);
            // An empty body, the literal "[]" in any case, or any body containing errorInfo ends
            // the task as finished without touching the store or the update time.
            if (TextUtils.isEmpty(result) || "[]".equalsIgnoreCase(result) || result.contains("errorInfo")) {
                return MPTaskState.FINISHED;
            }
            // parseResult returns null when any element fails, so one bad entry discards the whole
            // batch rather than storing part of it.
            List<ContactNewFriendVO> parseResult = parseResult(result);
            if (parseResult == null || parseResult.isEmpty()) {
                return MPTaskState.FINISHED;
            }
            W3sOutLookManager.getInstance(getContext()).bulkInsert(parseResult);
            SharedPreferencesUtils spUtils = SharedPreferencesUtils.getInstance(getContext());
            // The timestamp is written only after a bulk insert of a non-empty list.
            spUtils.setNewFriendsUpdateTime(System.currentTimeMillis());
        } finally {
            notifyUiChange();
        }

        return MPTaskState.FINISHED;
    }

    /**
     * 刷新界面
     */
    private void notifyUiChange() {
        sendTaskResult("ok");
    }

    /**
     * 解析结果，出错时返回null
     */
    private List<ContactNewFriendVO> parseResult(String result) {
        ArrayList<ContactNewFriendVO> resultList = new ArrayList<ContactNewFriendVO>();
        JSONObject jsonJSONObject = null;
        int i = 0;
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray == null) {
                return resultList;
            }
            int length = jsonArray.length();
            if (length == 0) {
                return resultList;
            }

            // The origin label is looked up once from resources and shared by every record in the
            // batch.
            String origin = getContext().getResources().getString(R.string.w3s_newfriends_from_outlook);
            for (i = 0; i < length; i++) {
                // 此时方向调过来
                jsonJSONObject = (JSONObject) jsonArray.get(length - i - 1);
                ContactNewFriendVO vo = ContactNewFriendVO.parseJSONObjectToVO(jsonJSONObject, getContext());
                vo.setVoType(VoType.OUTLOOK);
                vo.setOrigin(origin);
                resultList.add(vo);
            }
        } catch (Exception ex) {
            LogTools.e(LOG_TAG, ex);
            // Any exception, including an element that is not a JSONObject failing the cast,
            // yields null instead of the partial list.
            return null;
        }
        return resultList;
    }

    private String getRequestOutLookContactUrl() {
        return W3SUtility.getProxy(getContext())
                + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/outLookContactService/findContactList";
    }

    /**
     * 拼凑请求参数
     */
    private String getRequestParam() {
        JSONObject params = new JSONObject();
        try {
            // If a put fails, the error is only logged and the body is sent with whatever keys
            // were added before it.
            params.put("w3account", W3SUtility.getCurrentAcount(getContext()));
            params.put("language", W3SUtility.getLangage(getContext()));
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        LogTools.i(LOG_TAG, "outlook param     " + params.toString());
        return params.toString().trim();
    }
}
