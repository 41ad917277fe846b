package huawei.w3.localapp.todo.detail.workflow;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.region.TodoAddRegion;
import huawei.w3.localapp.todo.detail.region.TodoBatchRegion;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.todoview.TodoButtonsRegionView;
import huawei.w3.localapp.todo.detail.todoview.TodoSubmitView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办流程
 */
public abstract class TodoFlow extends LinearLayout {
    /**
     * Reset to null and reassigned on each factory call, so only the most recently built flow is
     * held.
     */
    private static TodoFlow tf = null;
    public LinearLayout parentView;
    public TodoRegion currentRegion;
    public List<TodoRegion> listRegion;
    public List<JSONObject> listTableRowJson;
    public JSONObject flowJson;
    public int flowWidth;
    public boolean remarkRequried;
    public String preserve;
    public RelativeLayout btnDialog;
    public InputMethodManager imm;
    public boolean hasFile = false;
    /**
     * Compared against the lower-cased type value, so the entries must stay lower case.
     */
    private static final String[] editableTypes = new String[]{
            "textarea", "text", "radio", "checkbox", "select", "regmatch",
            "date", "time", "id", "ids"};

    public TodoSubmitView tsv;
    public TodoButtonsRegionView curBtnRegionView;
    public boolean isShowOldButton = true;
    public TodoAddRegion tmpAddRegion;
    public TodoBatchRegion tmpBatchRegion;

    public TodoFlow(Context context) {
        super(context);
    }

    /**
     * Ignores parent and json; the subclass keeps what it needs.
     */
    public TodoFlow(Context context, View parent, JSONObject json) {
        super(context);
    }

    public static TodoFlow TodoFlowFactory(Context context, View parent,
                                           JSONObject json) throws Exception {
        tf = null;
        JSONObject jout = json;
        // Only JSON with a master key is converted; any other JSON is passed through unchanged.
        if (json.has("master")) {
            jout = switchJson(context, json);
        }

        tf = new NewTodoFlow(context, parent, jout);
        return tf;
    }

    /**
     * Example: {"master":{"a":"1"},"masterOrder":["a"]} becomes {"fields":[{"typeName":default
     * title,"collapsed":"0","operations":[{"type":"label","show":"a","value":"1"}]}],"isOld":"1"}.
     * A detail with neither master nor detailTitle becomes a wrapper with an empty fields array.
     */
    public static JSONObject switchJson(Context context, JSONObject json) throws Exception {
        JSONObject jo = new JSONObject();
        if (json.has("flag")) {
            jo.put("flag", json.getString("flag"));
        }
        if (json.has("msg")) {
            jo.put("msg", json.getString("msg"));
        }
        if (json.has("buttons")) {
            jo.put("buttons", json.getJSONArray("buttons"));
        }
        if (json.has("remarkHidden")) {
            jo.put("remarkHidden", json.getString("remarkHidden"));
        }
        if (json.has("stateKey")) {
            jo.put("stateKey", json.getString("stateKey"));
        }
        if (json.has("state")) {
            jo.put("state", json.getString("state"));
        }
        if (json.has("applicant")) {
            jo.put("applicant", json.getString("applicant"));
        }
        if (json.has("commentTemplate")) {
            // optJSONObject yields null instead of throwing when the value is not an object.
            jo.put("commentTemplate", json.optJSONObject("commentTemplate"));
        }
        JSONArray fields = new JSONArray();
        if (json.has("master")) {
            JSONObject jfield = new JSONObject();
            jfield.put("typeName", json.has("masterName") ? json.getString("masterName") : context.getResources().getString(CR.getStringsId(context, "todo_task_mask_title")));
            if (json.has("masterCollapsed")) {
                jfield.put("collapsed", json.getString("masterCollapsed"));
            } else {
                jfield.put("collapsed", "0");
            }
            JSONArray jOperationsArray = new JSONArray();
            // Without masterOrder the region gets no label operations. Each name in masterOrder
            // must be a key of master, or getString throws.
            for (int i = 0; i < (json.has("masterOrder") ? json.getJSONArray("masterOrder").length() : 0); i++) {
                JSONObject js = new JSONObject();
                js.put("type", "label");
                js.put("show", json.getJSONArray("masterOrder").get(i).toString());
                js.put("value", json.getJSONObject("master").getString(json.getJSONArray("masterOrder").get(i).toString()));
                // The index i equals the next free slot, so this appends in masterOrder order.
                jOperationsArray.put(i, js);
            }
            jfield.put("operations", jOperationsArray);
            fields.put(jfield);


            if (json.has("detailes")) {
                for (int i = 0; i < json.getJSONArray("detailes").length(); i++) {
                    // Details are appended after the master region, so the order is master, then
                    // details, then the edit region.
                    fields.put(switchJson(context, json.getJSONArray("detailes").getJSONObject(i)));
                }
            }

            if (json.has("editField")) {
                JSONArray editFieldArray = json.optJSONArray("editField");
                // The edit region is added only for a non-empty array; a non-array editField gives
                // null and is skipped.
                if (editFieldArray != null && editFieldArray.length() > 0) {
                    JSONObject jfielddefault = new JSONObject();
                    jfielddefault.put("name", "defaultEditfield");
                    jfielddefault.put("typeName", json.has("editFieldName") ? json.getString("editFieldName") : context.getResources().getString(CR.getStringsId(context, "todo_task_mask_feedback_title")));
                    jfielddefault.put("collapsed", json.has("editCollapsed") ? json.getString("editCollapsed") : "0");
                    jfielddefault.put("operations", json.getJSONArray("editField"));
                    fields.put(jfielddefault);
                }
            }
        } else if (json.has("detailTitle")) {
            // This branch returns the region object itself, not a wrapper, and discards the flag
            // and message fields copied into jo above.
            JSONObject fieldChild = new JSONObject();
            fieldChild.put("typeName", json.has("typeName") ? json.getString("typeName") : "");
            fieldChild.put("collapsed", json.has("detailCollapsed") ? json.getString("detailCollapsed") : "0");
            JSONArray jChildOperationsArray = new JSONArray();
            for (int t = 0; t < (json.has("detailTitle") ? json.getJSONArray("detailTitle").length() : 0); t++) {
                JSONObject jonOperationChild = new JSONObject();
                jonOperationChild.put("type", "label");
                jonOperationChild.put("show", json.getJSONArray("detailTitle").get(t).toString());
                // Each title must be a key of the details object, or getString throws.
                jonOperationChild.put("value", json.getJSONObject("details").getString(json.getJSONArray("detailTitle").get(t).toString()));
                jChildOperationsArray.put(jonOperationChild);
            }
            // Each child becomes one more label operation after the title labels, and its children
            // array holds that child converted recursively; two children add two such operations.
            if (json.has("children")) {
                for (int m = 0; m < json.getJSONArray("children").length(); m++) {
                    JSONObject jonOperationChild = new JSONObject();
                    jonOperationChild.put("type", "label");
                    jonOperationChild.put("show", json.getJSONArray("children").getJSONObject(m).getString("typeName"));
                    JSONArray jChildChildOperationsArray = new JSONArray();
                    jChildChildOperationsArray.put(switchJson(context, json.getJSONArray("children").getJSONObject(m)));
                    jonOperationChild.put("children", jChildChildOperationsArray);
                    jChildOperationsArray.put(jonOperationChild);
                }
            }
            fieldChild.put("operations", jChildOperationsArray);
            return fieldChild;

        }
        jo.put("fields", fields);
        jo.put("isOld", "1");
        if (json.has("preserve")) {
            // Unlike the other copied keys, preserve must be a JSON object here, or getJSONObject
            // throws.
            jo.put("preserve", json.getJSONObject("preserve"));
        }
        if (json.has("remark")) {
            jo.put("remark", json.getString("remark"));
        }
        return jo;
    }

    /**
     * Only the first non-empty key among fields, children and operations is examined, so a node
     * with non-empty fields is judged by its fields alone, and empty arrays fall through. Example:
     * {"fields":[{"operations":[{"type":"Label"},{"type":"TEXT"}]}]} recurses to the operations;
     * "label" is not listed, "text" is, so the result is true. A null node gives false.
     */
    public boolean isEditable(JSONObject json) throws Exception {
        if (json == null) {
            return false;
        }
        if (json.has("fields") && json.getJSONArray("fields").length() > 0) {
            JSONArray JsonArr = json.getJSONArray("fields");
            for (int i = 0; i < JsonArr.length(); i++) {
                boolean b = isEditable(JsonArr.getJSONObject(i));
                if (b) return b;
            }
            return false;
        } else if (json.has("children") && json.getJSONArray("children").length() > 0) {
            JSONArray JsonArr = json.getJSONArray("children");
            for (int i = 0; i < JsonArr.length(); i++) {
                boolean b = isEditable(JsonArr.getJSONObject(i));
                if (b) return b;
            }
            return false;
        } else if (json.has("operations") && json.getJSONArray("operations").length() > 0) {
            JSONArray JsonArr = json.getJSONArray("operations");
            for (int i = 0; i < JsonArr.length(); i++) {
                boolean b = isEditable(JsonArr.getJSONObject(i));
                if (b) {
                    return b;
                }
            }
            return false;
        } else {
            String type = null;
            if (json.has("type")) {
                // Lower-casing makes the type match case-insensitive, so "TEXT" matches "text".
                type = json.getString("type").toLowerCase();
            }

            if (type != null) {
                for (int i = 0; i < editableTypes.length; i++) {
                    if (type.equals(editableTypes[i])) {
                        return true;
                    }
                }
            }
        }
        // A leaf with no type, or with a type not in the list, is not editable.
        return false;
    }
}
