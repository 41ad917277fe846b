/*
 * Sends the survey deny request through the shared async base and turns its JSON reply into a
 * SurveyResult. parseRequestResult builds the result, and sendMessage tags it with message code 1
 * before handing it to the base. The update type is only stored for the caller.
 */
package huawei.w3.localapp.todo.survey.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.survey.model.SurveyResult;
import huawei.w3.localapp.todo.survey.util.DataUtil;

import org.json.JSONObject;

/**
 * <br>
 * 类描述: 调研拒绝异步请求类
 */
public class SurveyDenyTask extends W3AsyncTask<SurveyResult> {

    /**
     * Defaults to 2 and is only kept for the caller, through the setter and getter below.
     */
    private int listViewUpdateType = 2;

    public SurveyDenyTask(Context context, String requestTag, IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, requestTag, errorInterFace, handler, 1);
        setProgressStyle(12);

    }

    @Override
    protected SurveyResult parseRequestResult(MPHttpResult resultMap, JSONObject jsonResult) {
        SurveyResult operaResult = null;

        try {
            // Any exception during parsing is logged, and null is returned as the result.
            operaResult = DataUtil.getSurveyResult(jsonResult);
        } catch (Exception e) {
            LogTools.e(e);
        }
        return operaResult;
    }

    @Override
    protected void sendMessage(SurveyResult obj) {
        // The code is set on every send so the handler can tell this reply apart from those of the
        // other survey tasks, which use 2, 3 and 4.
        setMessageWhat(1);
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
