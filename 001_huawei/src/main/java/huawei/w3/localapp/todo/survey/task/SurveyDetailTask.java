/*
 * Loads a survey's details through the shared async base and parses the JSON reply into a
 * SurveyDetailModel. parseRequestResult keeps the model in a field and returns it, and sendMessage
 * tags it with message code 2 before handing it to the base. The update type is only stored for
 * the caller.
 */
package huawei.w3.localapp.todo.survey.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.survey.model.SurveyDetailModel;
import huawei.w3.localapp.todo.survey.util.DataUtil;

import org.json.JSONObject;

/**
 * <br>
 * 类描述: 获取调研详情异步请求类
 */
public class SurveyDetailTask extends W3AsyncTask<SurveyDetailModel> {

    private int listViewUpdateType = 2;

    /**
     * Holds the last parsed detail; if parsing throws, parseRequestResult returns whatever this
     * field already held, which is null on the first run.
     */
    private SurveyDetailModel surveyDetail;

    public SurveyDetailTask(Context context, String requestTag, IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, requestTag, errorInterFace, handler, 1);
        setProgressStyle(12);

    }

    @Override
    protected SurveyDetailModel parseRequestResult(MPHttpResult resultMap, JSONObject jsonResult) {

        try {
            surveyDetail = DataUtil.getSurveyDetailByJson(jsonResult);

        } catch (Exception e) {
            // The exception is only logged, so the caller receives the field's earlier value
            // instead of an error.
            LogTools.e(e);
        }

        return surveyDetail;
    }

    @Override
    protected void sendMessage(SurveyDetailModel obj) {
        // Message code 2 marks a detail reply for the handler.
        setMessageWhat(2);
        super.sendMessage(obj);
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

}
