package huawei.w3.localapp.apply.control.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.task.TodoApplyDetailsTask;
import huawei.w3.localapp.apply.draty.SaveDratyDB;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TodoDetailsService {

	private Context context;
	
	public TodoDetailsService(Context context){
		this.context = context;
	}
	
	/**
	 * 从草稿箱取出单据数据
	 * @param mUUID  单据UUID
	 * @param handler 取到数据后的回调
	 * @return 是否从草稿箱取到数据
	 */
	public boolean getEFlowFromDraft(String mUUID, Handler handler){
		// True only when the UUID is non-empty and the draft lookup finds a model, and by then the
		// model has already been posted to handler; false means nothing was sent.
		boolean result = false;
		if (! StringUtils.isEmpty(mUUID)) {
			SaveDratyDB dratyDB = new SaveDratyDB(context);
			TodoEFlowModel model = dratyDB.findByIdDraty(mUUID);
			if (model != null) {
				Message msg = new Message();
				msg.obj = model;
				handler.sendMessage(msg);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 从服务器拉取新单据申请表单的数据
	 * @param appId  单据appId
	 * @param errorHandler 网络请求失败回调
	 * @param todoApplyDetailRequestHandler 网络请求成功回调
	 */
	public void getApplicantEFlow(String appId, IHttpErrorHandler errorHandler, Handler todoApplyDetailRequestHandler){
		if(appId != null){
			// The URL ends with appId and the language, so appId "A1" with language "en" gives the
			// proxy prefix plus ".../getInitPageContent/A1/en".
			TodoApplyDetailsTask task = new TodoApplyDetailsTask(context, getRequestUrl(appId, Commons.getLanguage(context)), errorHandler, todoApplyDetailRequestHandler);
			JSONObject paramsJson;
			try {
				paramsJson = new JSONObject();
				paramsJson.put("lan", Commons.getLanguage(context));
				Map<String,String> property = new HashMap<String,String>();
				property.put("Content-Type", "application/json");
				task.setProperties(property);
				task.setHttpRequestEncryptStatus(2);
				// Success and failure are reported by the task through the two handlers, not by
				// this method.
				task.execute();
			} catch (Exception e) {
				LogTools.d("Todo_log", "[TodoDetailsService] getApplicateEFlow JSONException!");
			}
		}else{
			String json = TodoUtility.file2String(context, "details5.txt");
			if(json != null){
				try {
					Message msg = new Message();
					//获取返回的JSON
					TodoEFlowModel eflowModel = JsonUtils.parseJson2Object(json, TodoEFlowModel.class);

					//获取其中高级信息
					JSONObject jsonObj =  new JSONObject(json);
					// Each key is checked with has first, so a file lacking one of these objects
					// still yields a model instead of a JSONException.
					if (jsonObj.has("pubInfo")) {
						eflowModel.setPubInfo(jsonObj.getJSONObject("pubInfo"));
					}
					
					if (jsonObj.has("hiddenInfo")) {
						eflowModel.setHiddenInfo(jsonObj.getJSONObject("hiddenInfo"));
					}
					
					if (jsonObj.has("localInfo")) {
						eflowModel.setLocalInfo(jsonObj.getJSONObject("localInfo"));
					}

					msg.obj = eflowModel;
					todoApplyDetailRequestHandler.sendMessage(msg);
				}catch (Exception e) {
					LogTools.d("Todo_log", "[TodoDetailsService] getEFlow json error!");
				} 
			}
		}
	}
	
	private String getRequestUrl(String appID, String lan) {
		return TodoUtility.getTodoProxy(context)+ "services/meflowapplyService/initPageContent/getInitPageContent/"+appID+"/"+lan;
	}
}
