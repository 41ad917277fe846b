package huawei.w3.localapp.apply.control.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.task.TodoDeptRequestTask;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoGetDeptService {
	
	private Context context;
	
	public TodoGetDeptService(Context context){
		this.context = context;
	}

	public void getDeptData(JSONObject data, IHttpErrorHandler handler, Handler handler1/*Success*/) throws JSONException {
		if(data != null){
			// The full request parameters are logged at warning level before the request starts.
			LogTools.w("Todo_log", "[TodoGetDeptService] getLevelData params = " + data);
			TodoDeptRequestTask changeDataTask = new TodoDeptRequestTask(context,  getRequestUrl(), handler, handler1);
			changeDataTask.setHttpRequestEncryptStatus(2);
			Map<String,String> property = new HashMap<String,String>();
			property.put("Content-Type", "application/json");
			changeDataTask.setProperties(property);
			changeDataTask.execute(data.toString());
		}else{
			String json = TodoUtility.file2String(context, "changeData.txt");
			// A null file text means nothing is posted at all.
			if(json != null){
				try {
					Message msg = new Message();
					TodoChangeDataModel viewModel = JsonUtils.parseJson2Object(json, TodoChangeDataModel.class);
					msg.obj = viewModel;
					handler1.sendMessage(msg);
				}catch (Exception e) {
					LogTools.d("Todo_log", "[TodoGetDeptService] getEFlow json error!");
				} 
			}
		}
	}
	
	private String getRequestUrl() {
		return TodoUtility.getTodoProxy(context)+ "services/meflowapplyService/levelLinkService/findLevelLinkTpl";
	}
}
