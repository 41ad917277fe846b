/*
 * Presents a single-choice field of a to-do form. Tapping it either opens a dialog listing the
 * options in editOptions or, for a department field, requests department data over the network.
 * Each option string is split on '|' into a shown label (part 0) and a submitted value (part 1).
 * Picking an item writes the value into viewJson and then either posts a cascade "getExpandInfo"
 * request, when itemChange and id are set, or stores the chosen department and rebuilds every
 * later view in the parent region. The adapter and the click listener share currentSelectedIndex
 * and currentEditValueShow, so the dialog marks whichever option matches the current label.
 */
package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.todo.detail.TodoGetDeptInfoTask;
import huawei.w3.localapp.todo.detail.TodoNetworkTask;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class TodoRadioView extends TodoEnterableView {

    protected static final String TAG = "TodoEnterableView";

    /**
     * Index of the option last matched or picked in the dialog; -1 means none, so the first tap on
     * any row counts as a change.
     */
    private int currentSelectedIndex = -1;

    /**
     * Department JSON restored from the incoming jsonObject under "curDeptJson", the same key the
     * item-click handler writes into viewJson.
     */
    private JSONObject curDeptJson;
    /**
     * This view is passed into both tasks, and the fields keep the latest request object
     * referenced.
     */
    TodoNetworkTask task;
    TodoGetDeptInfoTask getDeptTask;


    public TodoRadioView(Context context) {
        super(context);
    }

    public TodoRadioView(Context context, View parent, JSONObject jsonObject)
            throws Exception {
        super(context);
        dataInit(context, parent, jsonObject);
        setShowKeyText(context, jsonObject);
        setShowValueText(context, jsonObject);
        if (parent instanceof TodoRegion) {
            setImageBtn(context, jsonObject);
            setSeparateLine(context, jsonObject);
        }
        this.setOnClickListener(this);
        // The context must be an Activity, or this cast throws ClassCastException; later clicks
        // use thisActivity for intents and resource lookups.
        thisActivity = (Activity) context;

        // editValue is empty and editHint not defined
        if (currentEditValueShow == null || "".equals(currentEditValueShow)) {
            med_value.setHint(context.getResources().getString(
                    CR.getStringsId(context, "todo_hint_to_choose")));
        }

        // 在数据加载之后setvisible
        if ("1".equals(hidden)) {
            this.setVisibility(GONE);
        }
        // 重新取得部门信息并显示
        if (isDeptView) {
            // A missing "curDeptJson" key leaves curTodoDept as it was.
            curDeptJson = jsonObject.has("curDeptJson") ? jsonObject
                    .getJSONObject("curDeptJson") : null;
            if (null != curDeptJson) {
                curTodoDept = new TodoDepartmentView.TodoDept(curDeptJson);
            }
        }
    }

    @Override
    public void setShowKeyText(Context context, JSONObject jsonObject)
            throws Exception {
        super.setShowKeyText(context, jsonObject);
    }

    @Override
    public void setShowValueText(Context context, JSONObject jsonObject)
            throws Exception {
        super.setShowValueText(context, jsonObject);
    }

    @Override
    public void setImageBtn(Context context, JSONObject jsonObject) {
        super.setImageBtn(context, jsonObject);
    }

    /**
     * Department fields fetch department data instead of opening the dialog directly. A field that
     * is not first in its region sends the hrCode and coaCode of the view just before it, so the
     * request depends on the earlier choice. Other fields open the option dialog only when options
     * exist and childCanOnClick allows it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (isDeptView) {
            thisActivity.getIntent();
            parameters = new HashMap<String, String>();
            parameters.put("lang", RLUtility.getRequestLang(context));
            parameters.put("method", "getTodoDeptInfo");

            // Example: if this view is at index 2, the view at index 1 must already hold a
            // department; otherwise a toast is shown and no request is made.
            if (parentRegion.listTodoViews.indexOf(this) != 0) {  //sonDepartment
                int cursor = parentRegion.listTodoViews.indexOf(this);
                TodoView targetView = parentRegion.listTodoViews.get(cursor-1);
                if (targetView.curTodoDept == null) {
                    ToastFactory.showToast(context, context.getString(CR.getStringsId(thisActivity, "todo_department_no_choose")), Toast.LENGTH_SHORT);
                    return;
                }
                parameters.put("hrCode", targetView.curTodoDept.hrcode);
                parameters.put("coaCode", targetView.curTodoDept.coacode);
            }
            // jsonStr is built only for the log line below.
            JSONObject jsonStr = new JSONObject(parameters);
            LogTools.w(TAG, "部门请求json："+jsonStr);
            getDeptTask = new TodoGetDeptInfoTask(context,
                    getDeptInfoUrl(), parameters, this);
            getDeptTask.execute(parameters);
        } else {
            // A null or empty option array shows the "no department chosen" toast, and no dialog
            // opens.
            if (editOptions == null || editOptions.length <= 0) {
                ToastFactory.showToast(context, context.getString(CR.getStringsId(thisActivity, "todo_department_no_choose")), Toast.LENGTH_SHORT);
                return;
            }

            if(childCanOnClick) {
                showListDialog(currentEditKeyShow);
            }
        }
    }

    /**
     * 构造选择对话框
     */
    public void showListDialog(String title) {
        // The dialog body is a ListView backed by a new EditRadioBase, with RadioListClick
        // handling taps. Storing the dialog in editDialog lets that listener dismiss it after a
        // pick.
        Context dialogContext = context;
        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        View itemview = inflater.inflate(
                CR.getLayoutId(thisActivity, "todo_task_edit_dialog"), null);
        ListView listview = (ListView) itemview.findViewById(CR.getIdId(
                thisActivity, "select_grade"));
        // A cache color hint of 0 is transparent, so the list does not paint a solid background
        // while scrolling.
        listview.setCacheColorHint(0);
        listview.setAdapter(new EditRadioBase());
        listview.setOnItemClickListener(RadioListClick);

        View titleView = inflater.inflate(
                CR.getLayoutId(thisActivity, "dialog_title"), null);
        TextView txt_title = (TextView) titleView.findViewById(CR.getIdId(
                thisActivity, "dialog_title"));
        txt_title.setText(title);

        MPDialog builder = new MPDialog(context,
                CR.getStyleId(thisActivity, "baseDialog"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same params, with 5dp side and bottom margins, serve both the title and the body.
        lp.leftMargin = DisplayUtils.dip2px(this.getContext(), 5);
        lp.rightMargin = DisplayUtils.dip2px(this.getContext(), 5);
        lp.bottomMargin = DisplayUtils.dip2px(this.getContext(), 5);
        builder.setTitleContentView(titleView, lp);
        builder.setBodyContentView(itemview, lp);
        editDialog = builder;
        builder.show();
    }

    /**
     * Adapter over editOptions. Each row shows the label part of an option and a radio icon. The
     * icon is on only when the label equals currentEditValueShow, and that row is then recorded in
     * currentSelectedIndex.
     */
    private class EditRadioBase extends BaseAdapter {

        @Override
        public int getCount() {
            // A null array reports zero rows, so the list is simply empty.
            return (editOptions != null && editOptions.length >= 1) ? editOptions.length
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            return (editOptions != null && editOptions.length >= 1) ? editOptions[position]
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater
                    .from(TodoRadioView.this.context);
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only on a
            // freshly inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(
                        CR.getLayoutId(context, "todo_eidt_dialog_listitem"),
                        null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(CR.getIdId(
                        TodoRadioView.this.context, "edit_dialog_item_text"));
                holder.icon = (ImageView) convertView.findViewById(CR.getIdId(
                        TodoRadioView.this.context, "edit_dialog_item_image"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (editOptions.length > 0) {
                holder.text
                        .setText(TodoRadioView.this.editOptions[position]
                                .split("\\|")[0]);
                // 将有默认值的radioview默认选中
                if (currentEditValueShow == null) {
                    // Turning a null label into "" lets the equals check below run safely; an
                    // option whose label is empty would then show as selected.
                    currentEditValueShow = "";
                }
                // Example: with options {"Yes|1","No|0"} and currentEditValueShow "No", row 1 gets
                // the on icon and currentSelectedIndex becomes 1.
                if ((TodoRadioView.this.editOptions[position].split("\\|")[0])
                        .equals(currentEditValueShow)) {
                    holder.icon.setBackgroundResource(CR.getDrawableId(
                            TodoRadioView.this.context, "todo_btn_radio_on1"));
                    currentSelectedIndex = position;
                } else {
                    holder.icon.setBackgroundResource(CR.getDrawableId(
                            TodoRadioView.this.context, "todo_btn_radio_off1"));
                }
            }
            return convertView;
        }
    }

    /**
     * Handles a pick. Tapping the already selected row only closes the dialog. A new row updates
     * the shown label, value and viewJson, then runs at most one follow-up: the cascade request
     * when itemChange and id are set, otherwise the department rebuild.
     */
    private AdapterView.OnItemClickListener RadioListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (editOptions.length < 1) {
                return;
            }

            if (position != currentSelectedIndex) {
                currentSelectedIndex = position;

                ImageView imageView = (ImageView) view
                        .findViewById(CR.getIdId(context,
                                "edit_dialog_item_image"));

                med_value.setText(editOptions[position].split("\\|")[0]);
                currentEditValueShow = editOptions[position].split("\\|")[0];

                // Each option must have the form label|value; with no '|' this index-1 lookup
                // throws before the try block is reached.
                value = editOptions[position].split("\\|")[1];// value
                med_value.invalidate();

                try {
                    viewJson.put("value", value);

                    parameters = new HashMap<String, String>();

                    if (itemChange != null && TodoRadioView.this.id != null) {
                        final Intent intent = thisActivity.getIntent();
                        String appID = intent.getStringExtra("appID");
                        String taskUUID = intent.getStringExtra("taskUUID");
                        String appName = intent.getStringExtra("appName");
                        // The URL sent onward is whatever follows the first ':' in itemChange, so
                        // "x:/path" gives "/path". With no ':' indexOf returns -1 and the whole
                        // string is kept.
                        updateRealUrl = itemChange.substring(
                                itemChange.indexOf(":")+1,
                                    itemChange.length());

                        JSONObject updateJson = new JSONObject();
                        updateJson.put("taskuuid", taskUUID);
                        updateJson.put("language",
                                RLUtility.getRequestLang(thisActivity));
                        // params maps this field's id to its new value. It also adds each
                        // comma-separated id in itemChangeParams whose view is found by tag in the
                        // parent flow, sending "" for a null value. Ids with no matching view are
                        // skipped.
                        JSONObject params = new JSONObject();
                        params.put(TodoRadioView.this.id, value);
                        if (itemChangeParams != null) {
                            String[] paramKeys = itemChangeParams.split(",");
                            for (String anId : paramKeys) {
                                TodoView todoView = (TodoView) parentRegion.
                                        parentFlow
                                        .findViewWithTag(anId + "");
                                if (todoView != null) {
                                    params.put(anId, todoView.value == null ? ""
                                            : todoView.value);
                                }
                            }
                        }

                        updateJson.put("params", params);

                        if (parentRegion.parentFlow.preserve != null) {

                            parameters.put("preserve",
                                    parentRegion.parentFlow.preserve);

                        }
                        // updateJson travels as a string under "json", alongside the method name,
                        // the extracted URL and the language; "preserve" is added only when the
                        // flow has one.
                        parameters.put("json", updateJson.toString());
                        parameters.put("method", "getExpandInfo");
                        parameters.put("url", updateRealUrl);
                        parameters.put("lang",
                                RLUtility.getLanguage(context));

                        JSONObject jsonStr = new JSONObject(parameters);
                        LogTools.w(TAG, "级联提交json：" + jsonStr);
                        // The task receives this view and the tag "update". The context must be a
                        // BaseFragmentActivity for the error-handler cast.
                        task = new TodoNetworkTask(
                                context,
                                (getUpdateUrl()),
                                parameters,
                                ((BaseFragmentActivity) context).getHttpErrorHandler(),
                                TodoRadioView.this, "update");
                        task.execute(parameters);
                    }
                    // 选择部门的view，选择部门后一次刷新后面的TodoView（通过反复删除和增加后面的TodoView实现）
                    else if (isDeptView) {
                        // The clicked position indexes both editOptions and listTodoDepart, so the
                        // two lists are expected to line up.
                        curTodoDept = listTodoDepart.get(position);
                        viewJson.put("curDeptJson", curTodoDept.json);
                        // Each view after this one is replaced by a fresh view built from its old
                        // JSON with "selective" and "value" cleared, so choices that depended on
                        // the old department are reset. Removing and re-adding at index j keeps
                        // the list size and positions unchanged, up to the last view in the list.
                        for(int j = parentRegion.listTodoViews.indexOf(TodoRadioView.this)+1;j<parentRegion.listTodoViews.size();j++) {
                            JSONObject oldTodoViewJson = parentRegion.listTodoViews.get(j).viewJson;
                            parentRegion.itemLayout.removeView(parentRegion.listTodoViews.get(j));
                            parentRegion.listTodoViews.remove(j);
                            oldTodoViewJson.put("selective", "");
                            oldTodoViewJson.put("value", "");
                            TodoView todoView = TodoViewFactory(context, parentRegion, oldTodoViewJson);
                            todoView.curTodoDept = null;
                            todoView.currentEditValueShow="";
                            parentRegion.listTodoViews.add(j, todoView);
                            parentRegion.itemLayout.addView(todoView, j);
                        }
                    }

                } catch (Exception e) {
                    // Any JSON or request-building failure is only logged, and the dialog is still
                    // dismissed below.
                    LogTools.e(e);
                }
            }
            // The dialog closes after every tap, whether or not the selection changed.
            if (editDialog != null) {
                editDialog.dismiss();
            }
        }
    };
    /**
     * The cascade update and the department lookup post to the same servlet path under the proxy;
     * one resolves the proxy from thisActivity, the other from context.
     */
    protected String getUpdateUrl() {
        return RLUtility.getProxy(thisActivity)+"/m/Service/W3TaskToDoServlet";
    }
    private String getDeptInfoUrl() {
        return RLUtility.getProxy(context)+"/m/Service/W3TaskToDoServlet";
    }
}
