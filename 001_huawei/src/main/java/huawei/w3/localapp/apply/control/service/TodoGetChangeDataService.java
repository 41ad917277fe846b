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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoGetChangeDataService {
	
	private Context context;
	
	public TodoGetChangeDataService(Context context){
		this.context = context;
	}

	public void getChangeData(JSONObject data, IHttpErrorHandler handler, Handler handler1/*Success*/, boolean downDataType) throws JSONException {
		if(data != null){
			TodoChangeDataTask changeDataTask = new TodoChangeDataTask(context,  getRequestUrl(), handler, handler1);
			
			if(downDataType){
				// downDataType changes only the task's progress style; the URL, headers and body
				// stay the same.
				changeDataTask.setProgressStyle(-10);
			}
			changeDataTask.setHttpRequestEncryptStatus(2);
			Map<String,String> property = new HashMap<String,String>();
			property.put("Content-Type", "application/json");
			changeDataTask.setProperties(property);
			// The body is the JSON text of data, sent with a JSON content type.
			changeDataTask.execute(data.toString());
		}else{
			String json = TodoUtility.file2String(context, "changeData.txt");
			if(json != null){
				try {
					
					Message msg = new Message();
					TodoChangeDataModel viewModel = JsonUtils.parseJson2Object(json, TodoChangeDataModel.class);
					msg.obj = viewModel;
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
}
