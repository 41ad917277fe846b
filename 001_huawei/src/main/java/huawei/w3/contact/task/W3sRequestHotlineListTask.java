/*
 * Synchronises the locally stored service hotline list with the server incrementally.
 * executeOnSubThread posts a JSON body holding the request language and the server timestamp saved
 * by the previous sync. It then hands the parsed reply to the inner HotlineUpdateHandler, which
 * first stores the reply's new "time" and then applies each list entry to the hotline store as a
 * delete or an insert. The preferences helper in sp links the rounds: it supplies lastUpdateDate
 * for the next request and records the local wall-clock time of each parsed reply.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.contact.manager.W3sHotlineManager;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.W3sHotlineVO;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.W3SUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务热线的任务
 */
public class W3sRequestHotlineListTask extends MPTask {

    /**
     * Assigned at the start of executeOnSubThread; getRequestParams and the inner handler read it,
     * so they rely on that call having run first.
     */
    private SharedPreferencesUtils sp;

    
    @Override
    protected MPTaskState executeOnSubThread() {
    	
    	// Must come before the request below, because building its parameters reads the last
    	// update time through sp.
    	sp = SharedPreferencesUtils.getInstance(getContext());
    	MPTaskState result = MPTaskState.ERROR;
        MPHttpResult requestResult = MPHttpRequest.requestPost(getContext(), getRequestUrl(), getRequestParams(getContext()),
        		null, getProperties(), 0);
        // A login failure reports error code 19 and skips parsing; every other outcome ends as
        // FINISHED, including a null or unparsable reply.
        if (MPHttpErrorHandler.checkLoginError(requestResult)) {
            setTaskError(19, "");
            result = MPTaskState.ERROR;
        } else {
            // 更新请求
            try {
                JSONObject obj = null;
                // A null result or empty body leaves obj null, so nothing is parsed or saved, but
                // the task result is still sent.
                if (null != requestResult && !TextUtils.isEmpty(requestResult.getResult())) {
                    obj = new JSONObject(requestResult.getResult());
                }
                if (null != obj) {
                    // handler() catches its own JSON errors, so the local update time is saved
                    // whenever the body was a valid JSON object, even if its fields failed to
                    // parse.
                    HotlineUpdateHandler handler = new HotlineUpdateHandler(obj);
                    handler.handler();
                    // 更新时间            
                    saveLocalUpdateDate();
                }

            } catch (JSONException e) {
                LogTools.e(LOG_TAG, e);
            } finally {
                // Runs whether or not the body parsed, so "1" is sent on every non-login-error
                // path.
                sendTaskResult("1");
            }

            result = MPTaskState.FINISHED;
        }

        return result;
    }

    private void saveLocalUpdateDate() {
        // Local device time in milliseconds, kept apart from the server-issued timestamp that is
        // sent back as lastUpdateDate.
        sp.setHotLineUpdateTime(System.currentTimeMillis());
    }

    private HashMap<String, String> getProperties() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("Content-Type", "application/json");
        return properties;
    }

    /**
     * 获取请求的URL
     */

    public String getRequestUrl() {
        return W3SUtility.getProxy(getContext()) + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/callLineService/findCallLines";

    }

    /**
     * 获取请求参数
     */

    public String getRequestParams(Context context) {
        // The POST payload, {"language": ..., "lastUpdateDate": ...}; if the stored update time is
        // null, org.json drops the lastUpdateDate key instead of writing null.
        JSONObject value = new JSONObject();
        try {
            value.put("language", RLUtility.getRequestLang(context));
            value.put("lastUpdateDate", getLastUpdateDate());

        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        return value.toString().trim();
    }

    /**
     * 获取最后更新时间
     */
    private String getLastUpdateDate() {
        String lastUpdateDate;
        // Returns the server-issued "time" string saved by parserLastUpdateDate, not the local
        // millisecond time.
        lastUpdateDate = sp.getServierHotLineUpdateTime();
        return lastUpdateDate;
    }

    /**
     * Parses one reply object through handler(), its single entry point, which logs and swallows
     * JSONException, so changes already applied stay in place when a later step fails.
     */
    class HotlineUpdateHandler {

        private static final String FILED_TIME = "time";

        private static final String FILED_LIST = "list";

        public JSONObject jsonObject;

        public HotlineUpdateHandler(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        /**
         * 处理的方法
         */
        public void handler() {
            try {
                parseRequestResult(jsonObject);
            } catch (JSONException e) {
                LogTools.e(LOG_TAG, e);
            }
        }

        /**
         * 解析更新数据：
         * @param jsonObject
         * @throws JSONException
         */
        private void parseRequestResult(JSONObject jsonObject)
                throws JSONException {
            // The time is stored before the list is applied, so a list that fails to parse
            // afterwards still advances the saved timestamp.
            if (null != jsonObject) {
                // 更新时间 和服务热线列表
                parserLastUpdateDate(jsonObject);
                // 服务热线列表
                parserHotlineList(jsonObject);
            }
        }

        /**
         * 解析服务热线列表
         * 
         * @param jsonObject
         * @throws JSONException
         */
        private void parserHotlineList(JSONObject jsonObject) throws JSONException {
            // A missing or empty "list" leaves the hotline store untouched.
            if (jsonObject.has(FILED_LIST)) {
                JSONArray array = jsonObject.getJSONArray(FILED_LIST);
                if (null != array && array.length() > 0) {
                    List<W3sHotlineVO> list = parseHotlineListData(array);
                    if (null != list && list.size() > 0) {
                        // 执行数据库更新操作
                        executeLocalDataUpdate(list);
                    }
                }
            }

        }

        /**
         * 执行本地更新操作更新数据库操作
         * @param list
         */
        private void executeLocalDataUpdate(List<W3sHotlineVO> list) {
            if (null != list) {
                final W3sHotlineManager hotlineManager = W3sHotlineManager
                        .getInstance(getContext());
                // For entries in the account language, status "0" deletes by service call ID, "1"
                // inserts, and any other status is ignored.
                for (W3sHotlineVO hotline : list) {
                    // 仅插入当前账号语言的情况下才正常插入数据库，否则，将所有语言的此类的数据信息根据serverId删除。
                    if (W3SUtility.getLangage(getContext()).equalsIgnoreCase(
                            hotline.getLanguage())) {
                        // 删除标志处理
                        if ("0".equalsIgnoreCase(hotline.getStatus())) {
                            hotlineManager.delete(hotline.getServiceCallId());
                        }
                        // 新增和修改处理
                        else if ("1".equalsIgnoreCase(hotline
                                .getStatus())) {
                            hotlineManager.insert(hotline);
                        }
                    } else {
                        // 语言不同的情况下，将所有语言的此类的数据信息根据serverId删除。
                        if (hotlineManager.isExist(hotline.getServiceCallId())) {
                            // An entry in another language removes any stored row with the same
                            // service call ID; isExist is checked first so absent IDs cause no
                            // delete.
                            hotlineManager.delete(hotline.getServiceCallId());
                        }
                    }
                }

            }
        }

        /**
         * 获取更新时间
         * 
         * @param jsonObject
         * @throws JSONException
         */
        private void parserLastUpdateDate(JSONObject jsonObject)
                throws JSONException {
            if (jsonObject.has(FILED_TIME)) {
                // 更新时间
                String value = jsonObject.getString(FILED_TIME);
                // An empty "time" keeps the previous value, so the next request repeats the same
                // lastUpdateDate.
                if (!TextUtils.isEmpty(value)) {
                    // 更新本地时间字段
                    sp.setServierHotLineUpdateTime(value);
                }
            }

        }

        /**
         * 解析服务热线列表数据
         */
        private List<W3sHotlineVO> parseHotlineListData(JSONArray jsonArray) {
            // Returns null only for a null array; a JSONException part way through returns the
            // entries read before it.
            List<W3sHotlineVO> list = null;
            if (null != jsonArray) {
                try {
                    list = new ArrayList<W3sHotlineVO>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);

                        W3sHotlineVO hotline = parseHotline(temp);
                        if (null != hotline) {
                            list.add(hotline);
                        }

                    }
                } catch (JSONException e) {
                    LogTools.e(LOG_TAG, e);
                }

            }
            return list;
        }

        /**
         * Returns null only for a null object; mapping the fields is left to
         * W3sHotlineVO.parseData.
         */
        private W3sHotlineVO parseHotline(JSONObject jsonObject) {
            W3sHotlineVO hotline = null;
            if (null != jsonObject) {
                hotline = new W3sHotlineVO();
                hotline.parseData(jsonObject);
            }
            return hotline;
        }
    }

}
