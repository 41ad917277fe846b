package huawei.w3.localapp.apply.control.task;

import android.app.Activity;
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
public class TodoApplyDetailsTask extends MPAsyncTask<TodoEFlowModel> {

	/**
	 * Used to build the error dialog and to read the localized default titles. dealError's OK
	 * button casts it to Activity, so it must be one.
	 */
	private Context context;
    
    public TodoApplyDetailsTask(Context context,String url,IHttpErrorHandler errorInterFace, Handler handler) {
        super(context,url, errorInterFace,handler,1);
        
        this.context = context;
        this.setProgressStyle(12);
    }

    @Override
    protected TodoEFlowModel parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Stays null when dealError reports a failure or when the mapping throws before
        // assignment.
        TodoEFlowModel resultFlow = null;
        try {
            // A missing flag counts as success. Only a present flag other than "1" stops parsing
            // here.
            if(dealError(jsonResult)){
            	return null;
            }
            // The mapper gets the whole reply as text. The three nested objects are then set
            // directly as JSONObjects, each only when its key is present.
            resultFlow = JsonUtils.parseJson2Object(jsonResult.toString(), TodoEFlowModel.class);
            if(jsonResult.has("pubInfo")){
                resultFlow.setPubInfo(jsonResult.getJSONObject("pubInfo"));
            }
            if(jsonResult.has("hiddenInfo")){
                resultFlow.setHiddenInfo(jsonResult.getJSONObject("hiddenInfo"));
            }
            if(jsonResult.has("localInfo")){
                resultFlow.setLocalInfo(jsonResult.getJSONObject("localInfo"));
            }
        } catch (Exception e) {
            // Any parse or JSON error is only logged. The caller then gets null, or a model
            // lacking the nested objects that come after the failing step.
            LogTools.e(e);
        }
        return resultFlow;
    }

    /**
     * Returns true when the flag is present and not "1", for example 0 or "error". Before
     * returning it shows msg in a dialog; its OK button dismisses the dialog and finishes the
     * hosting Activity.
     */
    private boolean dealError(JSONObject jsonResult) throws Resources.NotFoundException, JSONException {
    	if(jsonResult.has("flag") && jsonResult.get("flag") != null){
			// toString makes a numeric 1 and the string "1" compare equal, so both count as
			// success.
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
										// After dismissing, the OK button finishes the Activity
										// behind this context, which closes that screen.
										dialog1.dismiss();
										((Activity)context).finish();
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
     * Recursively converts one node of the older layout. A node with master becomes a top-level
     * object: header keys copied first, then fields, isOld "1", preserve and remark. fields holds
     * the master section, each converted detailes entry and an optional edit section. A node with
     * only detailTitle returns just its own field object. A node with neither returns the header
     * with an empty fields array.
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
            // Each masterOrder name becomes a label row whose value is looked up in master. For
            // example, masterOrder ["amount"] with master {"amount":"100"} gives {type:label,
            // show:amount, value:100}. A name missing from master makes getString throw, and an
            // absent masterOrder gives no rows.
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
                    // Each detailes entry that carries detailTitle yields one field object through
                    // the recursive call, placed after the master field.
                    fieldsArray.put(switchJson(json.getJSONArray("detailes").getJSONObject(i)));
                }
            }
            if(json.has("editField")){
            	JSONArray editField = json.optJSONArray("editField");
            	// An empty editField, or one that is not an array, adds no edit section.
            	if(editField!=null&&editField.length()>0){
            		JSONObject jsonEditField = new JSONObject();
                    jsonEditField.put("name", "defaultEditfield");
                    jsonEditField.put("typeName", json.has("editFieldName")?json.getString("editFieldName"):context.getResources().getString(CR.getStringsId(context, "todo_task_mask_feedback_title")));
                    jsonEditField.put("collapsed", json.has("editCollapsed")?json.getString("editCollapsed"):"0");
                    // The edit operations are passed through unchanged, under the fixed name
                    // defaultEditfield.
                    jsonEditField.put("operations", json.getJSONArray("editField"));
                    fieldsArray.put(jsonEditField);
            	}
            }
        }else if(json.has("detailTitle")){//单个
            JSONObject jsonField = new JSONObject();
            jsonField.put("typeName", json.has("typeName")?json.getString("typeName"):"");
            jsonField.put("collapsed", json.has("detailCollapsed")?json.getString("detailCollapsed"):"0");
            JSONArray jsonOperationsArry = new JSONArray();
            for(int i=0;i<(json.has("detailTitle")?json.getJSONArray("detailTitle").length():0);i++){
                JSONObject tempJson = new JSONObject();
                tempJson.put("type", "label");
                tempJson.put("show", json.getJSONArray("detailTitle").get(i).toString());
                // Values come from details, keyed by each detailTitle entry. As with master, a
                // missing key throws.
                tempJson.put("value", json.getJSONObject("details").getString(json.getJSONArray("detailTitle").get(i).toString()));
                jsonOperationsArry.put(tempJson);
              }
            if(json.has("children")){
                for(int i=0;i<json.getJSONArray("children").length();i++){
                    JSONObject tempJson = new JSONObject();
                    tempJson.put("type", "label");
                    // Each child adds a label row named by the child's typeName. Its children
                    // array holds that child converted by this same method.
                    tempJson.put("show", json.getJSONArray("children").getJSONObject(i).getString("typeName"));
                    JSONArray tempChildArray = new JSONArray();
                    tempChildArray.put(switchJson(json.getJSONArray("children").getJSONObject(i)));
                    tempJson.put("children", tempChildArray);
                    jsonOperationsArry.put(tempJson);
                }
            }
            jsonField.put("operations", jsonOperationsArry); 
            // Returning here skips fields, isOld, preserve and remark, so a nested node carries
            // only its own section.
            return jsonField;
        }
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
