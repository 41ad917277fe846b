package huawei.w3.localapp.todo.detail.workflow;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.todoview.TodoBatchView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版本
 */
public class NewTodoFlow extends TodoFlow {
    private String tag = "NewTodoFlow.java";
    /**
     * The "fields" array of the flow JSON, kept after construction.
     */
    private JSONArray jArrayRegions;
    /**
     * Filled from the activity's default display; only widthPixels is read here.
     */
    public DisplayMetrics metrics;

    public NewTodoFlow(Context context) {
        super(context);
    }

    public NewTodoFlow(Context context, View tabBaseLayout, JSONObject flowJson) throws Exception {
        super(context, tabBaseLayout, flowJson);
        this.flowJson = flowJson;
        try {
            LinearLayout.LayoutParams layoutPa = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setLayoutParams(layoutPa);
            this.setOrientation(LinearLayout.VERTICAL);
            imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            flowWidth = metrics.widthPixels;

            // The remark is required only when its value is exactly the string "required"; any
            // other value or a missing key gives false.
            remarkRequried = flowJson.has("remark") && "required".equals(flowJson.get("remark"));
            if (flowJson.has("preserve")) {
                preserve = flowJson.getString("preserve");
            } else {
                // A missing preserve key becomes an empty string rather than null.
                preserve = "";
            }
            parentView = (LinearLayout) tabBaseLayout;
            listRegion = new ArrayList<TodoRegion>();
            if (flowJson.has("fields")) {
                jArrayRegions = flowJson.getJSONArray("fields");
                if (jArrayRegions != null && jArrayRegions.length() > 0) {
                    for (int i = 0; i < jArrayRegions.length(); i++) {
                        JSONObject regionJson = jArrayRegions
                                .getJSONObject(i);
                        // A batch entry counts as a row only when its typeName is absent or empty;
                        // one with a typeName falls through to the last branch and becomes its own
                        // region. The trim lets padded type values match.
                        if (regionJson.has("fieldType") && "batch".equals(regionJson.getString("fieldType").trim())
                                && (!regionJson.has("typeName") || "".equals(regionJson.getString("typeName")))) {
                            if (tmpBatchRegion != null) {
                                TodoBatchView batchView = (TodoBatchView) TodoView.TodoViewFactory(context, tmpBatchRegion, regionJson);
                                tmpBatchRegion.listTodoViews.add(batchView);
                                if (tmpBatchRegion.itemLayout != null)
                                    tmpBatchRegion.itemLayout.addView(batchView);

                            }

                        } else if (regionJson.has("fieldType") && "copy".equals(regionJson.getString("fieldType").trim())
                                && (!regionJson.has("typeName") || "".equals(regionJson.getString("typeName")))) {
                            // Copy rows are only appended to the region's view list; unlike batch
                            // rows, they are not added to any layout here.
                            if (tmpAddRegion != null) {
                                TodoView tview = TodoView.TodoViewFactory(context,
                                        tmpAddRegion, regionJson);
                                tmpAddRegion.listTodoViews.add(tview);
                            }
                        } else {
                            // Every other entry, including batch or copy entries that have a
                            // typeName, becomes a region of its own, in array order.
                            TodoRegion region = TodoRegion.TodoRegionFactory(context,
                                    this, regionJson);
                            listRegion.add(region);
                            this.addView(region);
                        }
                    }
                } else {
                    // Reached when fields exists but is an empty array.
                    LogTools.e(tag, context.getResources().getString(CR.getStringsId(context, "todo_json_error")));
                    ((TodoNewTaskActivity) context).createEFlowLoadFailedDialog().show();
                }
            } else if (flowJson.has("fieldType") && ("batch".equals(flowJson.getString("fieldType").trim()) || "copy".equals(flowJson.getString("fieldType").trim()))) {
                // Removes fieldType from the caller's JSON object itself, so the factory receives
                // this object without its batch/copy marker.
                flowJson.remove("fieldType");
                TodoRegion region = TodoRegion.TodoRegionFactory(context,
                        this, flowJson);
                listRegion.add(region);
                this.addView(region);
            } else if (flowJson.has("children")) {
                JSONArray childrenArray = flowJson.getJSONArray("children");
                for (int i = 0; i < childrenArray.length(); i++) {
                    TodoRegion region = TodoRegion.TodoRegionFactory(context,
                            this, childrenArray.getJSONObject(i));
                    listRegion.add(region);
                    this.addView(region);
                }
            } else if (flowJson.has("operations")) {
                // Wraps the name (empty if missing) and the operations into a fresh object, so the
                // region sees only these two keys.
                JSONObject jo = new JSONObject();
                jo.put("name", flowJson.has("name") ? flowJson.getString("name") : "");
                jo.put("operations", flowJson.getJSONArray("operations"));
                TodoRegion region = TodoRegion.TodoRegionFactory(context,
                        this, jo);
                listRegion.add(region);
                this.addView(region);
            } else {
                LogTools.e(
                        tag,
                        context.getResources().getString(
                                CR.getStringsId(context, "todo_json_error")));
                ((TodoNewTaskActivity) context)
                        .createEFlowLoadFailedDialog().show();
            }

            // 加载底部按钮区域
            if (curBtnRegionView == null && !listRegion.isEmpty())
                addTodoFootView(context, listRegion.get(listRegion.size() - 1), flowJson);
        } catch (JSONException e) {
            LogTools.e(e);
        }
    }

    /**
     * The constructor calls this only when no buttons region exists yet and at least one region
     * was built, passing the last region as parentView; with three regions, the third is used. A
     * footer view is created only when jParent has a fields key.
     */
    public void addTodoFootView(Context context, View parentView, JSONObject jParent) throws Exception {
        if (listRegion != null && (jParent.has("fields"))) {
            TodoView tView = TodoView.TodoViewFactory(context,
                    parentView, jParent);
            this.addView(tView);
        } else if (listRegion != null) {
        }
    }
}
