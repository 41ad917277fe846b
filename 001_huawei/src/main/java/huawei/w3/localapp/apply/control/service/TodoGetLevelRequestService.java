package huawei.w3.localapp.apply.control.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.task.TodoChangeDataTask;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoGetLevelRequestService {
	
	private Context context;
	
	public TodoGetLevelRequestService(Context context){
		this.context = context;
	}

	public void getLevelData(JSONObject data, IHttpErrorHandler handler, Handler handler1/*Success*/) throws JSONException {
		if(data != null){
			// Parameters are logged at warning level before the task runs.
			LogTools.w("Todo_log", "[TodoGetLevelRequestService] getLevelData params = " + data);
			TodoChangeDataTask changeDataTask = new TodoChangeDataTask(context,  getRequestUrl(), handler, handler1);
			changeDataTask.setHttpRequestEncryptStatus(2);
			Map<String,String> property = new HashMap<String,String>();
			property.put("Content-Type", "application/json");
			changeDataTask.setProperties(property);
			changeDataTask.execute(data.toString());
		}else{
			String json = TodoUtility.file2String(context, "changeData.txt");
			if(json != null){
				try {
					Message msg = new Message();
					TodoChangeDataModel viewModel = JsonUtils.parseJson2Object(json, TodoChangeDataModel.class);
					msg.obj = viewModel;
					// The parsed model is posted to the success handler, the same one the task
					// reports to.
					handler1.sendMessage(msg);
				}catch (Exception e) {
					LogTools.d("Todo_log", "[TodoGetChangeDataService] getEFlow json error!");
				} 
			}
		}
	}
	
	private String getRequestUrl() {
		return TodoUtility.getTodoProxy(context)+ "services/meflowapplyService/levelLinkService/findLevelLinkTpl";
	}
	
	/**
	 * 复制原始模型并清空其选项模板ID，通过handler返回新模型
	 */
	public void getLevelData(TodoViewModel originalModel, Handler levelClickRequestHandler){
		// The model is serialized to JSON and parsed back, which gives a separate instance, so
		// clearing optionsTplID on it leaves originalModel unchanged.
		Message msg = new Message();
    	String originalModelStr = JsonUtils.parseObject2Json(originalModel);
    	TodoViewModel newModel = JsonUtils.parseJson2Object(originalModelStr, TodoViewModel.class);
    	newModel.setOptionsTplID(null);
    	msg.obj = newModel;
    	// The message is queued, so the handler sees the new model on its own looper rather than
    	// during this call.
    	levelClickRequestHandler.sendMessage(msg);
	}
}
