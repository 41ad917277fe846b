/*
 * Searches public accounts through XMPP pubsub rather than an HTTP reply, feeding the
 * pull-to-refresh list. getSearchParams builds a string map, and doInBackground reads it, runs the
 * search with an XmppPage, converts the nodes and appends them to resultList. It returns an empty
 * MPHttpResult, and parseRequestResult then returns resultList with the total page count fixed at
 * 100. Nothing in this class clears resultList.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.contact.utils.W3SVoConvertor;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.xmpp.action.XmppPubSubAction;
import huawei.w3.xmpp.entity.XmppNode;
import huawei.w3.xmpp.page.XmppPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取公共号列表
 * 
 */
public class W3SPubSubPullToRefreshTask extends MPPullToRefreshTask<List<W3SPubsubVO>> {
    public final String TAG = getClass().getSimpleName();

    /**
     * The three key constants must match the keys written by getSearchParams, since doInBackground
     * reads the map only through them.
     */
    public static final String PAGENUMBER = "pageNumber";
    public static final String KEYTEXT = "keyText";
    public static final String RESULTCOUNT = "resultCount";
    private XmppPage xmppPage;
    private ArrayList<W3SPubsubVO> resultList = new ArrayList<W3SPubsubVO>();

    public W3SPubSubPullToRefreshTask(Context context, IHttpErrorHandler httpErrorHandler, Handler listviewRefreshHandler) {
        super(context, null, httpErrorHandler, listviewRefreshHandler, 0);

        // 进度条样式
        setProgressStyle(12);

    }

    @Override
    protected MPHttpResult doInBackground(Object... params) {
        xmppPage = new XmppPage();
        MPHttpResult result = new MPHttpResult();
        // When the first parameter is not a Map, no search runs and the list stays as it was.
        if (params[0] instanceof Map) {
            Map<String, Object> paraMap = (Map<String, Object>) params[0];
            String currentPage = (String) paraMap.get(PAGENUMBER);
            /* 公共号名称 */
            String keyText = (String) paraMap.get(KEYTEXT);

            String resultCount = (String) paraMap.get(RESULTCOUNT);
            // Both values are parsed outside the try, so a missing or non-numeric page number or
            // count throws here rather than being caught.
            xmppPage.setCurrentPage(Integer.parseInt(currentPage));
            xmppPage.setPageSize(Integer.parseInt(resultCount));
            try {
                List<XmppNode> alllists = XmppPubSubAction.getInstance().search(keyText, xmppPage);

                if (alllists != null && alllists.size() > 0) {
                    List<W3SPubsubVO> pubsubVOList = W3SVoConvertor.getInstance(getContext()).convert2PubsubVOList(alllists);
                    if (pubsubVOList != null && pubsubVOList.size() > 0) {
                        resultList.addAll(pubsubVOList);
                    }
                }

            } catch (Exception e) {
                // Search or conversion failures are swallowed; the dialog is closed and the task
                // cancelled only when a progress dialog is in use.
                if (isShowProgressDialog()) {
                    getProgressDialog().dismiss();
                    Commons.cancelAsyncTask(this);
                }
            }
        }
        return result;
    }

    @Override
    protected List<W3SPubsubVO> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // The total is fixed at 100 pages regardless of how many results came back.
        setTotalPage(100);
        return resultList;
    }

    /**
     * 请求参数字符串拼装方法
     * @param searchKey
     *            搜索关键词
     * @param currentPage
     *            页码
     * @return 请求参数字符串
     */
    @SuppressWarnings("boxing")
    public static HashMap<String, String> getSearchParams(Context context, String searchKey, int currentPage) {

        // For key "news" on page 3 this yields keyText "news", resultCount "15", pageNumber "3"
        // and lang "zh" or "en", with "zh" only when the language string equals
        // Locale.CHINESE.toString().
        HashMap<String, String> params = new HashMap<String, String>();
        /* 请求关键字 */
        params.put("keyText", searchKey);

        /* 每页显示的条数 */
        params.put("resultCount", "15");

        /* 请求页码 */
        params.put("pageNumber", currentPage + "");
        String curLanguage = Commons.getLanguage(context);
        if (curLanguage.equals(Locale.CHINESE.toString())) {
            params.put("lang", "zh");
        } else {
            params.put("lang", "en");
        }

        return params;
    }

}
