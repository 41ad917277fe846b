/*
 * Saves or submits survey answers through the shared async base and parses the JSON reply into a
 * SurveyResult. The submit flag, fixed at construction, decides the message code that sendMessage
 * sets before handing the result to the base, so one class serves both actions. The update type is
 * only stored for the caller.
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
 * 类描述: 调研问卷保存/提交异步请求类
 */
public class SurveySaveOrSubmitTask extends W3AsyncTask<SurveyResult> {

    private int listViewUpdateType = 2;
    /**
     * Chosen once in the constructor; it only affects the message code, not how the reply is
     * parsed.
     */
    private boolean isNeedSubmit = false; // 是否提交数据，true 代表提交数据

    public SurveySaveOrSubmitTask(Context context, String requestTag, IHttpErrorHandler errorInterFace,
            Handler handler, boolean isNeedSubmit) {
        super(context, requestTag, errorInterFace, handler, 0);
        this.isNeedSubmit = isNeedSubmit;
        setProgressStyle(12);

    }

    @Override
    protected SurveyResult parseRequestResult(MPHttpResult resultMap, JSONObject jsonResult) {
        SurveyResult operaResult = null;
        try {
            operaResult = DataUtil.getSurveyResult(jsonResult);
        } catch (Exception e) {
            // Any exception during parsing is logged, and null is returned as the result.
            LogTools.e(e);
        }
        return operaResult;
    }

    @Override
    protected void sendMessage(SurveyResult obj) {
        // E.g. a task built with isNeedSubmit true sends its reply with code 3, and one built with
        // false uses code 4, letting the handler tell a submit from a save.
        if (isNeedSubmit) {
            setMessageWhat(3);
        } else {
            setMessageWhat(4);
        }
        super.sendMessage(obj);
    }

    /**
     * 说明：设置ListView刷新类型<br>
     * 
     * @param listViewRefreshType
     *            ListView刷新类型
     */
    public void setListViewUpdateType(int listViewRefreshType) {
        // The value is only stored here and read back by getListViewRefreshType; the default is 2.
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
