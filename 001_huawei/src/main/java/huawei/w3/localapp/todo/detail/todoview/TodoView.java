package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真正各文本构造的父类
 * 
 */
public abstract class TodoView extends LinearLayout implements View.OnClickListener {

    //根节点对象
    public JSONObject viewJson;
    //上下文
    public Context context;
    //父控件
    public View parent;
    //id
    public String id;
    //类型
    protected String type;
    //是否隐藏
    public String hidden;
    //当前项名
    protected String currentEditName;
    //当前显示的值
    public String currentEditKeyShow;
    //当前存取的值
    public String currentEditValueShow;
    //指向当前对象所在的region
    public TodoRegion parentRegion;
    //提交时对应的name
    public String name;
    //必填
    public String validate;
    //显示文本
    public String display = null;
    //线性布局
    public android.widget.LinearLayout line_layout;
    //相对布局
    protected RelativeLayout relative_layout;
    //显示键值
    public TextView mtxt_key;
    //显示值
    public EditText med_value;
    //右边图标
    protected ImageView mimg_icon;
    //分割线
    protected View lineView;
    //分割线开关
    protected boolean separateLine = true;
    //边距
    protected int margin = DisplayUtils.dip2px(getContext(), 8);
    /**
     * Text sizes are in scaled pixels as passed to setTextSize.
     */
    protected int TODO_TEXTSIZE_18 = 18;
    protected int TODO_TEXTSIZE_17 = 17;
    protected int TODO_TEXTSIZE_16 = 16;

    public String value;
    //子控件集合
    public List<TodoView> listViews;
    //只针对部门视图
    public List<TodoDepartmentView.TodoDept> listTodoDepart;
    //部门类
    public TodoDepartmentView.TodoDept curTodoDept;

    //是否部门视图
    public boolean isDeptView = false;

    public boolean isHasDetail = false;

    /**
     * None of the constructors reads parent or jo; field values come only from dataInit.
     */
    public TodoView(Context context) {
        super(context);
        initView();
    };

    public TodoView(Context context, View parent, JSONObject jo) {
        super(context);
        initView();
    }

    public TodoView(Context context, JSONObject jo) throws JSONException {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 每个子域都需要在这里注册
     */
    public static TodoView TodoViewFactory(Context context, View parent,
            JSONObject jo) throws Exception {
        TodoView tv = null;
        if (jo.has("type")) {
            // Trimmed and lowercased, so " Label " matches "label".
            String type = jo.getString("type").trim().toLowerCase();
            if ("label".equals(type)) {
                tv = new TodoLableView(context, parent, jo);
            } else if ("radio".equals(type) || "select".equals(type)) {
                tv = new TodoRadioView(context, parent, jo);
            } else if ("checkbox".equals(type)) {
                tv = new TodoCheckBoxView(context, parent, jo);
            } else if ("text".equals(type) || "textarea".equals(type)) {
                tv = new TodoTextView(context, parent, jo);
            } else if ("date".equals(type)) {
                tv = new TodoDateView(context, parent, jo);
            } else if ("transfer".equals(type)) {
                tv = new TodoTransferView(context, parent, jo);
            } else if ("id".equals(type) || "ids".equals(type)) {
                tv = new TodoAddEmployeeView(context, parent, jo);
            } else if ("regmatch".equals(type)) {
                tv = new TodoRegMatchView(context, parent, jo);
            } else if ("time".equals(type)) {
                tv = new TodoTimerView(context, parent, jo);
            } else if ("file".equals(type)) {
                tv = new TodoFilesView(context, parent, jo);
            } else if ("tablerow".equals(type)) {
                tv = new TodoTableRowView(context, parent, jo);
            } else if ("dept".equals(type)) {
                tv = new TodoDepartmentView(context, parent, jo);
            } else if ("switch".equals(type)) {
                tv = new TodoSwitchView(context, parent, jo);
            } else if ("buttongroup".equals(type)) {
                tv = new TodoButtonsRegionView(context, parent, jo);
            } else {
                // An unrecognized type falls back to a label row.
                tv = new TodoLableView(context, parent, jo);
            }
        } else if (jo.has("fieldType") && "batch".equals(jo.get("fieldType"))) {
            tv = new TodoBatchView(context, parent, jo);

        } else if (jo.has("fieldType") && "copy".equals(jo.get("fieldType"))) {
            tv = new TodoAddView(context, parent, jo);
        } else if (jo.has("fields") && !jo.has("type")) {
            // An object with "fields" and no type is the submit view.
            tv = new TodoSubmitView(context, parent, jo);
        } else {
            // Anything else becomes a label row.
            tv = new TodoLableView(context, parent, jo);
        }

        return tv;
    }

    /**
     * 数据初始化(初始化id显示值value等)
     */
    public void dataInit(Context context, View parent, JSONObject jo) {
        this.context = context;
        this.viewJson = jo;
        try {
            // A missing type is stored as "none".
            type = viewJson.has("type") ? viewJson.getString("type")
                    .toLowerCase() : "none";
            this.parent = parent;
            hidden = jo.has("hidden") ? jo.getString("hidden") : null;
            // 保存的提交字段name
            this.name = jo.has("name") ? jo.getString("name") : null;

            this.display = jo.has("display") ? jo.getString("display") : null;

            // The key text prefers typeName, then show, then "".
            currentEditKeyShow = jo.has("typeName") ? jo.getString("typeName")
                    : (jo.has("show") ? jo.getString("show") : "");
            currentEditValueShow = jo.has("value") ? jo.getString("value")
                    : null;
            //验证值
            validate = jo.has("validate") ? jo.getString("validate") : null;
            //id
            if (jo.has("id") && !"".equals(jo.getString("id"))) {
                this.id = jo.getString("id");
                this.setTag(this.id);
            }

            if (parent instanceof TodoRegion) {
                this.parentRegion = (TodoRegion) parent;
            } else if (!(parent instanceof TodoRegion)
                    && parent instanceof TodoView) {
                this.parentRegion = ((TodoView) parent).parentRegion;
            }
            //是否部门视图
            if (jo.has("isDeptView") && "1".equals(jo.getString("isDeptView"))) {
                //是部门
                isDeptView = true;
            } else {
                isDeptView = false;
            }

        } catch (Exception ex) {
            // Any failure is only logged, so fields assigned before the failing key keep their
            // values and later ones keep their defaults.
            LogTools.e(ex);
        }
    }

    /**
     * 设置显示的提示信息,包括外层的LineLayout
     */
    public void setShowKeyText(Context context, JSONObject jo) throws Exception {
        // 表头添加线性布局
        relative_layout = new RelativeLayout(context);
        relative_layout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The selectable background is applied only to rows placed directly in a region, transfer
        // row or batch view.
        if (parent instanceof TodoRegion
                || parent instanceof TodoTransferView
                || parent instanceof TodoBatchView) {
            this.setBackgroundResource(CR.getDrawableId(context,
                    "todo_bg_selector"));
        }

        line_layout = new android.widget.LinearLayout(context);
        line_layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams rl_layoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Id 1003 is the icon id assigned in setImageBtn, so the text column stays left of the
        // icon.
        rl_layoutParams.addRule(RelativeLayout.LEFT_OF, 1003);
        line_layout.setLayoutParams(rl_layoutParams);
        //左边TextView描述文本
        mtxt_key = new TextView(context);
        // The key shows "show" plus a colon, e.g. "Reason" becomes "Reason:". A label with an
        // empty value shows the text without the colon, and a missing show gives "".
        mtxt_key.setText(jo.has("show") ? jo.getString("show") + ":" : "");
        if ("label".equals(type) && jo.has("value")
                && "".equals(jo.getString("value"))) {
            String text = "";
            if (jo.has("show") && !"".equals(jo.getString("show"))) {
                text = jo.getString("show");
            }
            mtxt_key.setText(text);

        }
        mtxt_key.setTextColor(Color.BLACK);
        mtxt_key.setTextSize(TODO_TEXTSIZE_17);
        // Required fields get a red star drawn left of the key text.
        if ("required".equals(validate)) {
            mtxt_key.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(
                            CR.getDrawableId(context, "todo_red_star")),
                    null, null, null);
        }
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        // Rows inside table-row, batch or copy containers get no extra top margin; all others get
        // margin minus 5 pixels.
        if (!(parent instanceof TodoTableRowView)
                && !(parent instanceof TodoBatchView)
                && !(parent instanceof TodoAddView)) {
            layoutParams.topMargin = margin - 5;
        }
        mtxt_key.setLayoutParams(layoutParams);
        line_layout.addView(mtxt_key);
        // Only relative_layout is attached here; line_layout is nested into it by
        // setShowValueText, so an override of that method must attach line_layout itself.
        addView(relative_layout);
    }

    /**
     * 设置显示的值
     */
    public void setShowValueText(Context context, JSONObject jo)
            throws Exception {
        // 描述的EditText
        med_value = new EditText(context);
        //去除边框和底部下划线
        med_value.setBackgroundDrawable(null);
        // Not focusable, so a tap reaches the click listener instead of opening text editing.
        med_value.setFocusable(false); // 不可编辑
        med_value.setPadding(0, 0, 0, 0);
        med_value.setOnClickListener(this);
        // Shows the JSON "value", or null when the key is absent.
        med_value.setText(currentEditValueShow);
        med_value.setTextSize(TODO_TEXTSIZE_16);
        med_value.setTextColor(Color.parseColor("#0c4ea4"));
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        if (!(parent instanceof TodoTableRowView)
                && !(parent instanceof TodoBatchView)
                && !(parent instanceof TodoAddView)) {
            // The same container check as the key text, here giving a bottom margin of margin
            // minus 8.
            layoutParams.bottomMargin = margin - 8;
        }
        med_value.setLayoutParams(layoutParams);
        line_layout.addView(med_value);
        // Requires setShowKeyText to have run first, since both layouts are created there.
        relative_layout.addView(line_layout);
    }

    public void setImageBtn(Context context, JSONObject jo) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = margin;
        mimg_icon = new ImageView(context);

        // Person fields ("id"/"ids") get a plus icon; all other types get a right arrow.
        if ("id".equals(type) || "ids".equals(type)) {
            mimg_icon.setImageResource(CR.getDrawableId(context,
                    "todo_blue_plus_selector"));
        } else {
            mimg_icon.setImageResource(CR.getDrawableId(context,
                    "right_arrow_selector"));
        }
        mimg_icon.setLayoutParams(lp);
        mimg_icon.setId(1003);
        // Requires relative_layout from setShowKeyText.
        relative_layout.addView(mimg_icon);
    }

    /**
     * 设置布局之间的分割线
     */
    public void setSeparateLine(Context context, JSONObject jo)
            throws Exception {
        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#d4d4d4"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A one-pixel gray line.
        lp.height = 1;
        lp.gravity = Gravity.BOTTOM;
        lineView.setLayoutParams(lp);
        // Inserting at the current child count appends the divider after every existing child.
        addView(lineView, this.getChildCount());
    }

    /**
     * 控件的点击事件(记录当前点击的控件)
     */
    @Override
    public void onClick(View v) {
        TodoFlow todoViewFlow = null;
        if (this.parentRegion != null) {
            todoViewFlow = this.parentRegion.parentFlow;
            if (v instanceof TodoView) {
                this.parentRegion.currentView = (TodoView) v;
            } else {
                this.parentRegion.currentView = this;
            }
            //记录Flow中当前的region
            this.parentRegion.parentFlow.currentRegion = this.parentRegion;
        } else if (this.parent instanceof TodoTransferView) {
            TodoTransferView ttfv = (TodoTransferView) this.parent;
            if (null != ttfv.parentRegion) {
                todoViewFlow = ttfv.parentRegion.parentFlow;
            }
        }
        // Focus on the remark field is cleared only when the flow, its submit view and the remark
        // field all exist.
        if (null != todoViewFlow && null != todoViewFlow.tsv
                && null != todoViewFlow.tsv.txt_remark) {

            //点击其他视图,对备注失去焦点
            todoViewFlow.tsv.txt_remark.clearFocus();
        }

    }

    /**
     * 打开系统的输入法
     */

    protected void toggleSoftInput() {
        // Toggles the soft keyboard, showing it implicitly or hiding it unless it was shown with
        // the always flag.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 返回的当前控件的类型
     */
    public String getType() {
        return this.type;
    }

    /**
     * 获得当前关键字
     */
    public String getShowText() {
        return this.currentEditKeyShow;
    }

    /**
     * 获得对应的TodoFlow
     */
    public TodoFlow getTodoFlow() {

        // Returns null when either the region or its flow is missing.
        TodoFlow todoFlow = null;
        if (this.parentRegion != null && this.parentRegion.parentFlow != null) {
            todoFlow = this.parentRegion.parentFlow;
        }
        return todoFlow;
    }

}
