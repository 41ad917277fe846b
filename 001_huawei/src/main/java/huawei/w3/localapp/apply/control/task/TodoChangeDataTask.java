package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoErrorHandler;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoChangeDataTask extends
        MPAsyncTask<TodoChangeDataModel> {

    private TodoErrorHandler errorHandler;
    private Context context;

    public TodoChangeDataTask(Context context, String urlProc,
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
            // A true return from handleErrorInfo means the reply is an error the handler has
            // already dealt with, so the task yields null instead of a model.
            if (errorHandler.handleErrorInfo(jsonResult)) {
                resultChangeData = null;
            } else {
            	resultChangeData = JsonUtils.parseJson2Object(jsonResult.toString(),
            			TodoChangeDataModel.class);
            	// hiddenInfo is attached by hand as a raw JSONObject after binding; if
            	// getJSONObject throws, the catch below logs it and the model bound so far is
            	// still returned without it.
            	if (jsonResult.has("hiddenInfo")) {
                    resultChangeData.setHiddenInfo(jsonResult.getJSONObject("hiddenInfo"));
                }
            }
        } catch (Exception e) {
            // Every failure is swallowed here, so callers get either null or a partly filled
            // model, never an exception.
            LogTools.e(e);
        }
        return resultChangeData;
    }
    
    /**
     * Works recursively. A node with "master" gives a wrapper holding the copied top-level keys
     * plus a "fields" array. A node with "detailTitle" gives a single section object. Any other
     * node gives a wrapper whose "fields" is empty. A missing key read with getString or
     * getJSONObject throws, and the Exception propagates to the caller.
     */
    public JSONObject switchJson(JSONObject json) throws Exception {
    	JSONObject newJson = new JSONObject();
    	if(json.has("flag")) {
    		newJson.put("flag", json.getString("flag"));
    	}
    	if(json.has("msg")) {
    		newJson.put("msg", json.getString("msg"));
    	}
    	if(json.has("buttons")) {
    		newJson.put("buttons", json.getJSONArray("buttons"));
    	}
    	if(json.has("remarkHidden")) {
    		newJson.put("remarkHidden", json.getString("remarkHidden"));
    	}
    	if(json.has("stateKey")) {
    		newJson.put("stateKey", json.getString("stateKey"));
    	}
    	if(json.has("state")) {
    		newJson.put("state", json.getString("state"));
    	}
    	if(json.has("applicant")) {
    		newJson.put("applicant", json.getString("applicant"));
    	}
    	if(json.has("commentTemplate")) {
    		newJson.put("commentTemplate", json.optJSONObject("commentTemplate"));
    	}
    	JSONArray fieldsArray = new JSONArray();
    	if(json.has("master")) {
    		JSONObject jsonField = new JSONObject();
    		// The section title falls back to a localized string resource when masterName is
    		// absent.
    		jsonField.put("typeName", json.has("masterName")?json.getString("masterName"):
    			context.getResources().getString(CR.getStringsId(context, "todo_task_mask_title")));
    		if(json.has("masterCollapsed")) {
    			jsonField.put("collapsed", json.getString("masterCollapsed"));
    		} else {
    			jsonField.put("collapsed", "0");
    		}
    		JSONArray jsonOperationsArry = new JSONArray();
    		// Each masterOrder entry is both the label shown and the key into "master"; e.g.
    		// masterOrder ["No"] with master {"No":"A1"} gives {type:"label", show:"No",
    		// value:"A1"}. Without masterOrder the section has no operations.
    		for(int i = 0; i < (json.has("masterOrder")?json.getJSONArray("masterOrder").length():0); i++) {
    			JSONObject tempJson = new JSONObject();
    			tempJson.put("type", "label");
    			tempJson.put("show", json.getJSONArray("masterOrder").get(i).toString());
    			tempJson.put("value", 
    					json.getJSONObject("master").getString(json.getJSONArray("masterOrder").get(i).toString()));
    			jsonOperationsArry.put(i, tempJson);
    		}
    		jsonField.put("operations", jsonOperationsArry);
    		fieldsArray.put(jsonField);
    		// Each "detailes" element is converted by a recursive call and appended after the
    		// master section, in the order given.
    		if(json.has("detailes")) {
    			for(int i = 0; i < json.getJSONArray("detailes").length(); i++) {
    				fieldsArray.put(switchJson(json.getJSONArray("detailes").getJSONObject(i)));
    			}
    		}
    		// The edit section is added last, and only when editField is a non-empty array; its
    		// operations are passed through unchanged.
    		if (json.has("editField")) {
    			JSONArray editField = json.optJSONArray("editField");
    			if (editField != null && editField.length() > 0) {
    				JSONObject jsonEditField = new JSONObject();
    				jsonEditField.put("name", "defaultEditfield");
        			jsonEditField.put("typeName", json.has("editFieldName") ? json.getString("editFieldName"):
        				context.getResources().getString(CR.getStringsId(context, "todo_task_mask_feedback_title")));
        			jsonEditField.put("collapsed", json.has("editCollapsed") ? 
        					json.getString("editCollapsed") : "0");
                    jsonEditField.put("operations", json.getJSONArray("editField"));
        			fieldsArray.put(jsonEditField);
    			}
    		}
    	} else if(json.has("detailTitle")) {
    		// For a detail node the keys copied at the top are discarded, because this branch
    		// returns the section itself rather than the wrapper.
    		JSONObject jsonField = new JSONObject();
    		jsonField.put("typeName", json.has("typeName")?json.getString("typeName"):"");
    		jsonField.put("collapsed", json.has("detailCollapsed") ? json.getString("detailCollapsed"):"0");
    		JSONArray jsonOperationsArry = new JSONArray();
    		for(int i = 0; i < (json.has("detailTitle")?json.getJSONArray("detailTitle").length():0); i++) {
    			JSONObject tempJson = new JSONObject();
    			tempJson.put("type", "label");
    			tempJson.put("show", json.getJSONArray("detailTitle").get(i).toString());
    			tempJson.put("value", 
    					json.getJSONObject("details").getString(json.getJSONArray("detailTitle").get(i).toString()));
    			jsonOperationsArry.put(tempJson);
    		}
    		// Each child becomes a label showing its typeName, with a "children" array holding
    		// that child's own conversion, so the output nests as deep as the input.
    		if(json.has("children")) {
    			for(int i = 0; i < json.getJSONArray("children").length(); i++) {
        			JSONObject tempJson = new JSONObject();
        			tempJson.put("type", "label");
        			tempJson.put("show", json.getJSONArray("children").getJSONObject(i).getString("typeName"));
        			JSONArray tempChildArray = new JSONArray();
        			tempChildArray.put(switchJson(json.getJSONArray("children").getJSONObject(i)));
        			tempJson.put("children", tempChildArray);
        			jsonOperationsArry.put(tempJson);
    			}
    		}
    		jsonField.put("operations", jsonOperationsArry);
    		return jsonField;
    	}
    	newJson.put("fields", fieldsArray);
    	// Wrapper objects always get isOld "1"; preserve and remark are copied only when present.
    	newJson.put("isOld", "1");
    	if(json.has("preserve")) {
    		newJson.put("preserve", json.getJSONObject("preserve"));
    	}
    	if(json.has("remark")) {
			newJson.put("remark", json.getString("remark"));
    	}
    	return newJson;
    }
}
