/*
 * Fetches the survey list through the shared async base and returns the list items taken from the
 * parsed SurveyListModel. Unlike the other survey tasks, this one sets no message code of its own.
 * It also holds an update type and a page count that callers set and read.
 */
package huawei.w3.localapp.todo.survey.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.survey.model.SurveyListItemModel;
import huawei.w3.localapp.todo.survey.model.SurveyListModel;
import huawei.w3.localapp.todo.survey.util.DataUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * <br>
 * 类描述: 获取调研列表请求类
 */
public class SurveyListItemTask extends W3AsyncTask<List<SurveyListItemModel>> {

    /**
     * Defaults to 2 and is read back through getListViewRefreshType.
     */
    private int listViewUpdateType = 2; // 用来处理ListView
    /**
     * Keeps the last parsed list, which is what parseRequestResult returns when a later parse
     * fails.
     */
    private List<SurveyListItemModel> surveyListItem;
    /**
     * Defaults to 1 and changes only through setTotalPage; parsing never updates it.
     */
    private int totalPage = 1;

    public SurveyListItemTask(Context context, String requestTag, IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, requestTag, errorInterFace, handler, 1);
        setProgressStyle(12);

    }

    @Override
    protected List<SurveyListItemModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        SurveyListModel surveyList = null;
        try {
            surveyList = DataUtil.getSurveyListByJson(jsonResult);
            // Any exception while parsing or reading the list is logged, and the field's previous
            // list, null at first, is returned.
            surveyListItem = surveyList.getSurveyList();
        } catch (Exception e) {
            LogTools.e(e);
        }
        return surveyListItem;
    }

    /**
     * 说明：设置ListView刷新类型<br>
     * 
     * @param listViewRefreshType
     *            ListView刷新类型
     */
    public void setListViewUpdateType(int listViewRefreshType) {
        this.listViewUpdateType = listViewRefreshType;
    }

    /**
     * 说明：获取ListView刷新类型<br>
     * 
     */
    public int getListViewRefreshType() {
        return listViewUpdateType;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
