/*
 * Searches public accounts over an HTTP REST call for a pull-to-refresh list. The request URL is
 * taken from PubSubUtil when the task is built, getSearchParamsByJSON builds the JSON body for one
 * page, and parseRequestResult turns the reply into W3SPubsubVO objects while updating the total
 * page count that paging relies on.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.App;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 搜索公共号异步任务，使用Rest
 * 
 */
public class W3SPubSubPullToRefreshRestTask extends MPPullToRefreshTask<List<W3SPubsubVO>> {

    private static final String TAG = W3SPubSubPullToRefreshRestTask.class.getName();

    /** 构造方法,设置Context */
    public W3SPubSubPullToRefreshRestTask(Context context, IHttpErrorHandler httpErrorHandler, Handler listviewRefreshHandler) {
        super(context, null, httpErrorHandler, listviewRefreshHandler, 0);
        this.setRequestUrl(getRequestUrl());

        // 进度条样式
        setProgressStyle(12);
    }

    /** 获取请求url方法 */
    @Override
    public String getRequestUrl() {
        // 拼装自定义URL
        return PubSubUtil.getSearchPubSubListUrl(getContext());
    }

    @Override
    protected List<W3SPubsubVO> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        ArrayList<W3SPubsubVO> resultList = new ArrayList<W3SPubsubVO>();
        // A reply without a top-level "result" gives an empty list, never null.
        if (jsonResult!=null && jsonResult.has("result")) {
            try {
                JSONObject resultJo = jsonResult.getJSONObject("result");
                if (resultJo.has("pageVO")) {
                    JSONObject pageVOJo = resultJo.getJSONObject("pageVO");
                    // The total page count changes only when "totalPages" is present; otherwise
                    // the earlier value is kept.
                    if (pageVOJo.has("totalPages")) {
                        setTotalPage(pageVOJo.getInt("totalPages"));
                    }
                }
                // The items sit in a second "result" array nested inside the outer "result"
                // object.
                if (resultJo.has("result")) {
                    JSONArray jsonArray = resultJo.getJSONArray("result");
                    
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        W3SPubsubVO pubSubVO = new W3SPubsubVO();
                        pubSubVO.setId(Utils.getValueByKey(jo, "nodeID"));
                        pubSubVO.setName(Utils.getValueByKey(jo, "nodeName"));
                        pubSubVO.setIconUrl(Utils.getValueByKey(jo, "nodeIcon"));
                        String isSubscribe = Utils.getValueByKey(jo, "isSubscribe");
                        // Flags read as strings: "1" gives true, and any other value, a missing
                        // key included, gives false.
                        pubSubVO.setIsSubscribed("1".equals(isSubscribe));
                        String isTop = Utils.getValueByKey(jo, "isTop");
                        pubSubVO.setTop("1".equals(isTop));
                        // 好友必选
                        String isRquired = Utils.getValueByKey(jo, "isRequired");
                        pubSubVO.setRequired("1".equals(isRquired));
                        pubSubVO.setQrcodeBigUrl(Utils.getValueByKey(jo, "qrcodeBigUrl"));
                        pubSubVO.setQrcodeSmallUrl(Utils.getValueByKey(jo, "qrcodeSmallUrl"));
                        pubSubVO.setDescription(Utils.getValueByKey(jo, "description"));
                        pubSubVO.setItems(Utils.getValueByKey(jo, "items"));
                        String isOfficial = Utils.getValueByKey(jo, "isOfficial");
                        // isOfficial is set true only for "0", unlike the other flags, which test
                        // for "1".
                        pubSubVO.setIsOfficial("0".equals(isOfficial));
                        String welcomeMessage = Utils.getValueByKey(jo, "welcomeMessage");
                        pubSubVO.setWelcomeMessage(welcomeMessage);
                        // The whole item JSON is kept alongside the parsed fields.
                        pubSubVO.setJson(jo.toString());
                        resultList.add(pubSubVO);
                    }
                }
            } catch (JSONException e) {
                // A JSONException partway through keeps the items already added, so a partial list
                // is returned.
                LogTools.e(TAG, e.getMessage(), e);
            }
        }
        return resultList;
    }

    /**
     * 请求参数字符串拼装方法
     * @param key
     *            搜索关键词
     * @param page
     *            页码
     * @return 请求参数字符串
     */
    public static String getSearchParamsByJSON(Context context,String key, int page) {
        
        // Builds one page of the search; for page 2 and key "news" the body holds "pageCurr":"2",
        // "pageSize":"15" and "serviceNoName":"news", with numbers sent as strings.
        JSONObject jsonObject = new JSONObject();
        try {
            // Needs a logged-in XMPP user; only JSONException is caught here, so a null user is
            // not handled.
            jsonObject.put("w3User", App.getInstance().getXmppUser().getAccount());
            jsonObject.put("pageCurr", "" + page);
            jsonObject.put("pageSize", "15");
            jsonObject.put("serviceNoName", key);
            jsonObject.put("netType", PubSubUtil.getUserType());
            jsonObject.put("resource", "w3mobile");
            String curLanguage = Commons.getLanguage(context);
            // Exact string match against Locale.CHINESE.toString(), which is "zh"; every other
            // value returned by Commons.getLanguage selects "en".
            if (curLanguage.equals(Locale.CHINESE.toString())) {
                jsonObject.put("language", "cn");
            } else {
                jsonObject.put("language", "en");
            }
        } catch (JSONException e) {
            LogTools.e(TAG, e.getMessage(), e);
        }
        // After a JSONException the body holds only the fields put before the failure.
        return jsonObject.toString();
    }

}
