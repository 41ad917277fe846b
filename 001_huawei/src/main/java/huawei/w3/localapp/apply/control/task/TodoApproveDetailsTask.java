package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.apply.model.details.TodoEFlowModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取审批单据详情的请求   
 *       
 */
public class TodoApproveDetailsTask extends MPAsyncTask<TodoEFlowModel> {

	/**
	 * Used for the error dialog and the localized default titles in switchJson. Nothing here casts
	 * it, so any Context works.
	 */
	private Context context;
    
    public TodoApproveDetailsTask(Context context,String url,IHttpErrorHandler errorInterFace, Handler handler) {
        super(context,url, errorInterFace,handler,1);
        this.context = context;
        this.setProgressStyle(12);
    }

    @Override
    protected TodoEFlowModel parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Null when the flag reports failure or when any step throws before mapping.
        TodoEFlowModel resultFlow = null;
        try {
        	if(dealError(jsonResult)){
            	return null;
            }
        	
            // Only master-style replies are reshaped. Other replies are mapped as they are.
            if(jsonResult.has("master")){
                // switchJson does not copy pubInfo, so after this reassignment the check below
                // finds none for converted replies.
                jsonResult = switchJson(jsonResult);
            }
            
            resultFlow = JsonUtils.parseJson2Object(jsonResult.toString(), TodoEFlowModel.class);
            if(jsonResult.has("pubInfo")){
            	resultFlow.setPubInfo(jsonResult.getJSONObject("pubInfo"));
            }
        } catch (Exception e) {
            // Errors are only logged. A failure before mapping leaves the result null.
            LogTools.e(e);
        }
        return resultFlow;
    }
    
    /**
     * Returns true for a present flag other than "1", after showing msg in a dialog. Here OK only
     * dismisses the dialog, so the screen stays open. A missing flag lets parsing continue.
     */
    private boolean dealError(JSONObject jsonResult) throws Resources.NotFoundException, JSONException {
    	if(jsonResult.has("flag") && jsonResult.get("flag") != null){
			// toString makes a numeric 1 and the string "1" both count as success.
			String flag = jsonResult.get("flag").toString();
			Log.v("TodoErrorHandler", "flag:" + jsonResult.get("flag"));
			if (!"1".equals(flag)) {
				String msg = jsonResult.optString("msg");
				if (msg != null) {
					final IDialog dialog = new MPDialog(context);
					dialog.setBodyText(msg);
					if (null != dialog) {
						dialog.setMiddleButton(context.getResources()
								.getString(CR.getStringsId(context, "mjet_alert_dialog_ok")),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog1, int which) {
										dialog1.dismiss();
									}
								});
						dialog.show();

					}
				}
				return true;
			}
		}
    	
    	return false;
	}

	/**
	 * Recursive conversion of one node. With master, it returns the copied header keys plus
	 * fields, isOld "1", preserve and remark. With only detailTitle, it returns a single field
	 * object and drops the header. With neither, it returns the header and an empty fields array.
	 */
	public JSONObject switchJson(JSONObject json) throws Exception{
        
        JSONObject newJson = new JSONObject();
        //过滤头部及公共部分
        if(json.has("flag")){
            newJson.put("flag", json.getString("flag"));
        }
        if(json.has("msg")){
            newJson.put("msg", json.getString("msg"));
        }
        if(json.has("buttons")){
            newJson.put("buttons", json.getJSONArray("buttons"));
        }
        if(json.has("remarkHidden")){
            newJson.put("remarkHidden", json.getString("remarkHidden"));
        }
        if(json.has("stateKey")){
            newJson.put("stateKey", json.getString("stateKey"));
        }
        if(json.has("state")){
            newJson.put("state", json.getString("state"));
        }
        if(json.has("applicant")){
            newJson.put("applicant", json.getString("applicant"));
        }
        if(json.has("commentTemplate")){
            newJson.put("commentTemplate", json.optJSONObject("commentTemplate"));
        }
        //整体
        JSONArray fieldsArray = new JSONArray();
        if(json.has("master")){
            JSONObject jsonField = new JSONObject();
            jsonField.put("typeName", json.has("masterName")?json.getString("masterName"):context.getResources().getString(CR.getStringsId(context, "todo_task_mask_title")));
            if(json.has("masterCollapsed")){
                jsonField.put("collapsed", json.getString("masterCollapsed"));
            }else{
                jsonField.put("collapsed", "0");
            }
            JSONArray jsonOperationsArry = new JSONArray();
            // Rows keep masterOrder's order. For example, masterOrder ["name","dept"] with master
            // {"name":"A","dept":"B"} gives label rows name=A at index 0 and dept=B at index 1. A
            // name absent from master throws.
            for(int i=0;i<(json.has("masterOrder")?json.getJSONArray("masterOrder").length():0);i++){
                JSONObject tempJson = new JSONObject();
                tempJson.put("type", "label");
                tempJson.put("show", json.getJSONArray("masterOrder").get(i).toString());
                tempJson.put("value", json.getJSONObject("master").getString(json.getJSONArray("masterOrder").get(i).toString()));
                jsonOperationsArry.put(i,tempJson);
              }
            jsonField.put("operations", jsonOperationsArry); 
            fieldsArray.put(jsonField);
            if(json.has("detailes")){
                for(int i=0;i<json.getJSONArray("detailes").length();i++){
                    // Each converted detailes entry becomes its own field, after the master field.
                    fieldsArray.put(switchJson(json.getJSONArray("detailes").getJSONObject(i)));
                }
            }
            if(json.has("editField")){
            	JSONArray editField = json.optJSONArray("editField");
            	// Adds the edit section only for a non-empty array. The array is reused as the
            	// operations list.
            	if(editField!=null&&editField.length()>0){
            		JSONObject jsonEditField = new JSONObject();
                    jsonEditField.put("name", "defaultEditfield");
                    jsonEditField.put("typeName", json.has("editFieldName")?json.getString("editFieldName"):context.getResources().getString(CR.getStringsId(context, "todo_task_mask_feedback_title")));
                    jsonEditField.put("collapsed", json.has("editCollapsed")?json.getString("editCollapsed"):"0");
                    jsonEditField.put("operations", json.getJSONArray("editField"));
                    fieldsArray.put(jsonEditField);
            	}
            }
        }else if(json.has("detailTitle")){//单个
            JSONObject jsonField = new JSONObject();
            // A detail section without typeName gets an empty title, not a localized default.
            jsonField.put("typeName", json.has("typeName")?json.getString("typeName"):"");
            jsonField.put("collapsed", json.has("detailCollapsed")?json.getString("detailCollapsed"):"0");
            JSONArray jsonOperationsArry = new JSONArray();
            for(int i=0;i<(json.has("detailTitle")?json.getJSONArray("detailTitle").length():0);i++){
                JSONObject tempJson = new JSONObject();
                tempJson.put("type", "label");
                tempJson.put("show", json.getJSONArray("detailTitle").get(i).toString());
                // Each detailTitle entry must be a key of details, or getString throws.
                tempJson.put("value", json.getJSONObject("details").getString(json.getJSONArray("detailTitle").get(i).toString()));
                jsonOperationsArry.put(tempJson);
              }
            if(json.has("children")){
                for(int i=0;i<json.getJSONArray("children").length();i++){
                    JSONObject tempJson = new JSONObject();
                    tempJson.put("type", "label");
                    tempJson.put("show", json.getJSONArray("children").getJSONObject(i).getString("typeName"));
                    JSONArray tempChildArray = new JSONArray();
                    // The child is converted by this same method and wrapped in a one-element
                    // children array under a label row named by its typeName.
                    tempChildArray.put(switchJson(json.getJSONArray("children").getJSONObject(i)));
                    tempJson.put("children", tempChildArray);
                    jsonOperationsArry.put(tempJson);
                }
            }
            jsonField.put("operations", jsonOperationsArry); 
            // Nested nodes return here, without fields, isOld, preserve or remark.
            return jsonField;
        }
        // These keys are added only at the master level, after all sections are built.
        newJson.put("fields", fieldsArray);
        newJson.put("isOld", "1");
        if(json.has("preserve")){
            newJson.put("preserve", json.getJSONObject("preserve"));
        }
        if(json.has("remark")){
            newJson.put("remark", json.getString("remark"));
        }    
        
        return newJson;
    }
}
