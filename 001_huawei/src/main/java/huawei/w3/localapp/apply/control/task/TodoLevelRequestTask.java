package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoErrorHandler;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;

import org.json.JSONObject;

public class TodoLevelRequestTask extends MPAsyncTask<TodoChangeDataModel> {

    private TodoErrorHandler errorHandler;
    private Context context;

    public TodoLevelRequestTask(Context context, String urlProc,
    		IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, urlProc, errorInterFace, handler, 0);
        this.context = context;
        errorHandler = (TodoErrorHandler) errorInterFace;

        setProgressStyle(12);
    }

    @Override
    protected TodoChangeDataModel parseRequestResult(
            MPHttpResult result, JSONObject jsonResult) {
        TodoChangeDataModel resultChangeData = null;
        try {
        	if (errorHandler.handleErrorInfo(jsonResult)) {
                resultChangeData = null;
            } else {
            	resultChangeData = JsonUtils.parseJson2Object(jsonResult.toString(),
            			TodoChangeDataModel.class);
            	if (jsonResult.has("hiddenInfo")) {
                    resultChangeData.setHiddenInfo(jsonResult.getJSONObject("hiddenInfo"));
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so the result can be null or a model lacking hiddenInfo.
            LogTools.e(e);
        }
        return resultChangeData;
    }
}
