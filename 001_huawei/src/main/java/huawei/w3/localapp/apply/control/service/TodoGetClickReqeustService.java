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

public class TodoGetClickReqeustService {
	
	private Context context;
	
	public TodoGetClickReqeustService(Context context){
		this.context = context;
	}

	public void getClickRequestData(JSONObject data, IHttpErrorHandler clickRequestErrorHandler, Handler clickRequestHandler) throws JSONException {
		if(data != null){
			// Unlike the change-data path, this task keeps its default progress style and always
			// has the same header and encryption setting.
			TodoChangeDataTask clickRequestTask = new TodoChangeDataTask(context,  getRequestUrl(), clickRequestErrorHandler, clickRequestHandler);
			clickRequestTask.setHttpRequestEncryptStatus(2);
			Map<String,String> property = new HashMap<String,String>();
			property.put("Content-Type", "application/json");
			clickRequestTask.setProperties(property);
			clickRequestTask.execute(data.toString());
		}else{
			String json = TodoUtility.file2String(context, "clickData.txt");
			// A missing file (null text) ends the call silently.
			if(json != null){
				try {
					
					Message msg = new Message();
					TodoChangeDataModel viewModel = JsonUtils.parseJson2Object(json, TodoChangeDataModel.class);
					msg.obj = viewModel;
					clickRequestHandler.sendMessage(msg);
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
