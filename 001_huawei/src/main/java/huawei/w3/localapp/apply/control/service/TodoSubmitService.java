package huawei.w3.localapp.apply.control.service;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.task.TodoSubmitTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交处理类
 *
 */
public class TodoSubmitService {
    private Context mContext;

    public TodoSubmitService(Context context) {
        mContext = context;
    }

    public void doSubmit(String appId, JSONObject submitDataJson,
			JSONObject submitJson, IHttpErrorHandler errorHandler,
			Handler submitRequestHandler) {
		TodoSubmitTask submitTask = new TodoSubmitTask(mContext,
				getRequestUrl(), errorHandler, submitRequestHandler);
		// Fixed fields: language is the app language, reserve holds submitDataJson, hiddenInfo
		// holds submitJson, remark and perform are empty strings, and status is "0".
		JSONObject paramsJson = new JSONObject();
		try {
			paramsJson.put("language", Commons.getLanguage(mContext));
			paramsJson.put("reserve", submitDataJson);
			paramsJson.put("appId", App.getInstance().getCurrentEFlow().getAppId());
			paramsJson.put("remark", "");
			paramsJson.put("perform", "");
			paramsJson.put("hiddenInfo", submitJson);
			paramsJson.put("status", "0");
		} catch (JSONException e) {
			LogTools.e("Push_Log", "[TodoSubmitService][doSubmit] paramsJson ="
							+ paramsJson);
			e.printStackTrace();
		}
		LogTools.w("Todo_log", "[TodoSubmitService] doSubmit params =" + paramsJson);
		Map<String, String> property = new HashMap<String, String>();
		property.put("Content-Type", "application/json");
		submitTask.setProperties(property);
		submitTask.setHttpRequestEncryptStatus(2);
		// The payload goes out as JSON text with a JSON content type header.
		submitTask.execute(paramsJson.toString());
    }

    public String getRequestUrl() {
        return TodoUtility.getTodoProxy(mContext)+"services/meflowapplyService/submitAppService/submitApp";
    }
}
