package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.TodoButtonDetailActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.region.TodoAddRegion;
import huawei.w3.localapp.todo.detail.region.TodoBatchRegion;
import huawei.w3.localapp.todo.detail.region.TodoLogRegion;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个是最底部生成的按钮，
 */
public class TodoButtonsRegionView extends TodoSubmitView {
    /**
     * Vertical column holding one horizontal layout per JSON row; it is moved from its current
     * parent into each new overlay.
     */
    private LinearLayout buttonsLayout;
    /**
     * Overlay built by openBtnDialog; a button click that passes validation hides it.
     */
    private RelativeLayout btnRelayout;
    private RelativeLayout containerLayout;
    /**
     * Comes from the parent region in dataInit; shared with the flow through isShowOldButton,
     * curBtnRegionView, btnDialog and listRegion.
     */
    private TodoFlow parentFlow;
    private JSONArray buttonsArray;//按钮数据Json
    /**
     * Last tapped button, recorded before validation runs, so it is set even when a check fails.
     */
    private TodoButton curTodoBtn;
    private List<List<Button>> listButtons;
    private boolean isCustomAlert = false;//是否是自定义的按钮弹框
    /**
     * Makes the pre-draw listener change the scroll area's margin only once.
     */
    private boolean isMeasured = false;
    private int mMargin;

    private String childrenValue;

    /**
     * The order matters: showView relies on parentFlow and thisActivity, which dataInit sets.
     */
    public TodoButtonsRegionView(Context context, View parentRegion, JSONObject viewJson) throws Exception {
        super(context, parentRegion, viewJson);
        dataInit(context, parentRegion, viewJson);
        showView(context, parentRegion, viewJson);
    }

    @Override
    public void dataInit(Context context, View parentRegion, JSONObject viewJson) {
        super.dataInit(context, parentRegion, viewJson);
        if (parentRegion instanceof TodoRegion) {
            parentFlow = ((TodoRegion) parentRegion).parentFlow;
            parentFlow.isShowOldButton = false;
        }
        isCustom = true;
        thisActivity = (TodoNewTaskActivity) context;
        // Registers this view with the flow so the flow can reach the current button region.
        parentFlow.curBtnRegionView = this;
    }

    public void showView(final Context context, final View parentRegion, JSONObject viewJson) {
        try {
            // The array is null when the key is missing or the array is empty, and then nothing is
            // built.
            buttonsArray = (viewJson.has("btnOperations") && viewJson.getJSONArray("btnOperations").length() > 0) ? viewJson.getJSONArray("btnOperations") : null;
            //----buttonsArray数组以行为单位 一行里面存放按钮个数也是变化的； -----
            if (buttonsArray != null) {

                buttonsLayout = new LinearLayout(context);
                final RelativeLayout.LayoutParams buttonsLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mMargin = DisplayUtils.dip2px(getContext(), 4.0f);
                buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsLayout.setLayoutParams(buttonsLayoutParams);
                buttonsLayout.setGravity(Gravity.CENTER);
                buttonsLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // All rows share this single params object, so each row gets the same top margin
                // from the inherited margin field.
                btnLayoutParams.topMargin = margin;

                // Each element must be an object with a "rowButtons" array. A missing key throws
                // JSONException, which the catch at the end logs, and the rest of the build is
                // abandoned.
                for (int i = 0; i < buttonsArray.length(); i++) {

                    LinearLayout btnLayout = new LinearLayout(context);
                    btnLayout.setLayoutParams(btnLayoutParams);
                    btnLayout.setOrientation(LinearLayout.HORIZONTAL);
                    //一行中的按钮
                    listButtons = new ArrayList<List<Button>>();
                    JSONArray rowButtonArray = buttonsArray.getJSONObject(i).getJSONArray("rowButtons");
                    for (int j = 0; j < rowButtonArray.length(); j++) {
                        TodoButton todoBtn = null;
                        //---最后一行的按钮带底部边距-----
                        if (i == buttonsArray.length() - 1) {
                            todoBtn = new TodoButton(context, rowButtonArray.getJSONObject(j), true);
                        } else {
                            todoBtn = new TodoButton(context, rowButtonArray.getJSONObject(j), false);
                        }
                        btnLayout.addView(todoBtn);
                    }
                    buttonsLayout.addView(btnLayout);
                }
                ///这里处理按钮的布局代码；
                containerLayout = (RelativeLayout) ((TodoNewTaskActivity) context).findViewById(CR.getIdId(context, "todo_flow_container"));
                ///弹框控件布局设置为不透明的白色；
                buttonsLayout.setBackgroundColor(Color.WHITE);
                // 内容滚动区域布局控件；
                final ScrollView contentLayout = (ScrollView) ((TodoNewTaskActivity) context).findViewById(CR.getIdId(context, "todo_flow_scroll_layout"));
                // The scroll area fills the container. In the multi-row case it gets a bottom
                // margin later, so the approve button does not cover it.
                final RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ///只有一行按钮的情况下：布局不为底部弹框的形式；
                if (buttonsArray.length() == 1) {
                    containerLayout.addView(buttonsLayout);
                } else if (buttonsArray.length() != 0) {
                    // With two or more rows only this fixed-height approve button is added. The
                    // rows stay detached until openBtnDialog places them in the overlay.
                    final Button approveBtn = new Button(context);
                    approveBtn.setText(getResources().getString(CR.getStringsId(context, "todo_btn_dialog_approve")));
                    approveBtn.setTextSize(TODO_TEXTSIZE_17);
                    approveBtn.setTextColor(Color.WHITE);
                    approveBtn.setBackgroundResource(CR.getDrawableId(context, "todo_blue_btn_selector"));
                    final RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 40.0f));
                    btnParams.bottomMargin = margin;
                    mMargin = DisplayUtils.dip2px(getContext(), 4.0f);
                    btnParams.leftMargin = mMargin;
                    btnParams.rightMargin = mMargin;
                    btnParams.topMargin = margin;
                    btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    approveBtn.setLayoutParams(btnParams);
                    approveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBtnDialog();
                        }
                    });
                    // The button's height is 0 until it has been laid out, so the margin is set on
                    // the first pre-draw that sees a positive height. For example, with margin 8
                    // px and height 80 px, the scroll area's bottom margin becomes 8 + 80 + 8 = 96
                    // px. Returning true lets that frame draw.
                    approveBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int btnHeight = approveBtn.getHeight();
                            if (!isMeasured && btnHeight > 0) {
                                isMeasured = true;
                                contentParams.setMargins(0, 0, 0, btnParams.bottomMargin + btnHeight + btnParams.topMargin);
                                contentLayout.requestLayout();
                            }
                            return true;
                        }
                    });
                    containerLayout.addView(approveBtn);
                }
                // Both branches apply contentParams. In the multi-row case its margin is filled in
                // later by the pre-draw listener.
                contentLayout.setLayoutParams(contentParams);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    /**
     * Each call builds a new overlay and adds it to the container. Earlier overlays are only
     * hidden, so buttonsLayout is first detached from its previous parent; Android throws
     * IllegalStateException when a view is added while it already has a parent.
     */
    public void openBtnDialog() {
        btnRelayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btnRelayout.setLayoutParams(btnParams);
        // A semi-transparent dark backdrop behind the button rows.
        btnRelayout.setBackgroundColor(Color.parseColor("#7d2a2a2a"));
        if (buttonsLayout.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) buttonsLayout.getParent();
            viewGroup.removeView(buttonsLayout);
        }
        btnRelayout.addView(buttonsLayout);
        btnRelayout.setVisibility(LinearLayout.VISIBLE);
        //保存对于当前btnDialog的引用
        parentFlow.btnDialog = btnRelayout;
        btnRelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRelayout.setVisibility(View.GONE);
            }
        });
        containerLayout.addView(btnRelayout);
    }

    ///处理提交正文的校验；
    public boolean checkRedStartIsNull() throws JSONException, Exception {
        // Stops at the first region that fails, so one tap shows at most one toast.
        for (int i = 0; i < parentFlow.listRegion.size(); i++) {
            TodoRegion todoRegion = parentFlow.listRegion.get(i);
            if (checkRegionIsNull(todoRegion)) {
                return true;
            }
        }
        return false;
    }

    ///检查红头是否为空
    public boolean checkRegionIsNull(TodoRegion todoRegion) throws Exception {

        // Regions that are GONE or have no name are skipped; INVISIBLE regions are still checked.
        if (todoRegion.getVisibility() != View.GONE && !TextUtils.isEmpty(todoRegion.name)) {
            if (todoRegion instanceof TodoLogRegion) {
                return false;//不需要检查日志的必填项
            }
            // A required batch or add region with no items fails, and a toast names its key.
            if ((todoRegion instanceof TodoBatchRegion || todoRegion instanceof TodoAddRegion)
                    && todoRegion.listTodoViews.size() == 0 && "required".equals(todoRegion.validate)) {
                //批量区域内部无项目
                ToastFactory.showToast(context, todoRegion.currentEditKeyShow + context.getResources().getString(CR.getStringsId(context, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
                return true;
            }
            if (null == todoRegion.listTodoViews) {
                return false;
            }
            // Each child view is checked recursively, and the first failure ends the search.
            for (int i = 0; i < todoRegion.listTodoViews.size(); i++) {
                if (checkTodoViewIsNull(todoRegion.listTodoViews.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkTodoViewIsNull(TodoView todoView) throws Exception {
        // Only visible, named views whose validate is "required" are checked. The children of a
        // container are visited only when the container itself is required.
        if (todoView.getVisibility() != View.GONE && !TextUtils.isEmpty(todoView.name)) {
            if ("required".equals(todoView.validate)) {
                // Transfer views are tested before the generic container branch. When the transfer
                // is checked, only the child at index 0 must have a non-empty
                // currentEditValueShow.
                if (todoView instanceof TodoTransferView) {
                    TodoTransferView ttfv = (TodoTransferView) todoView;
                    if (ttfv.isTransferChecked) {
                        for (int j = 0; j < ttfv.listViews.size(); j++) {
                            if (j == 0 && (ttfv.listViews.get(j).currentEditValueShow == null || "".equals(ttfv.listViews.get(j).currentEditValueShow))) {
                                ToastFactory.showToast(context, ttfv.listViews.get(j).currentEditKeyShow
                                        + context.getResources().getString(CR.getStringsId(context, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
                                return true;
                            }
                        }
                    }
                } else if (todoView instanceof TodoTableRowView || (null != todoView.listViews)) {
                    if (null == todoView.listViews) {
                        return false;
                    }
                    for (int y = 0; y < todoView.listViews.size(); y++) {
                        if (checkTodoViewIsNull(todoView.listViews.get(y))) {
                            return true;
                        }
                    }
                } else if (todoView instanceof TodoSwitchView) {
                    TodoSwitchView tsv = (TodoSwitchView) todoView;
                    if (tsv.getVisibility() != View.GONE && !TextUtils.isEmpty(tsv.name) && "required".equals(tsv.validate)) {
                        // A required switch passes only when its value is exactly "1".
                        if (!"1".equals(tsv.value)) {
                            ToastFactory.showToast(context, tsv.currentEditKeyShow
                                    + context.getResources().getString(CR.getStringsId(context, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
                            return true;
                        }
                    }
                } else if (todoView instanceof TodoLableView && todoView.viewJson.has("children")) {
                    List<TodoRegion> listView = new ArrayList<TodoRegion>();
                    JSONArray jsonArray = todoView.viewJson.getJSONArray("children");
                    for (int z = 0; z < jsonArray.length(); z++) {
                        TodoRegion todoRegion = TodoRegion.TodoRegionFactory(context, todoView, jsonArray.getJSONObject(z));
                        listView.add(todoRegion);
                    }

                    for (int u = 0; u < listView.size(); u++) {
                        TodoRegion todoRegion1 = listView.get(u);
                        if (checkRegionIsNull(todoRegion1)) {
                            return true;
                        }
                    }
                } else if (TextUtils.isEmpty(todoView.value) && TextUtils.isEmpty(todoView.currentEditValueShow)) {
                    ToastFactory.showToast(context, todoView.currentEditKeyShow
                            + context.getResources().getString(CR.getStringsId(context, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
                    return true;
                }
            }
        }
        return false;
    }

    ///检查特定的区域是否为空
    public boolean checkAppointIsNull(TodoButton btn) {
        // btn.validate lists view tags separated by commas. For example, "a,b" checks the view
        // tagged "a" and then the view tagged "b" in the flow.
        if (btn == null) {
            return false;
        }
        if (btn.validate == null || "".equals(btn.validate)) {
            return false;
        } else {
            String[] ids = btn.validate.split(",");
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                try {
                    TodoView view = (TodoView) parentRegion.parentFlow.findViewWithTag(id);
                    // An unknown tag blocks the action: it is logged without a toast and true is
                    // returned.
                    if (view == null) {
                        LogTools.e("未找到id为：" + id + "的view");
                        return true;
                    }
                    if (view instanceof TodoSwitchView) {
                        if (!"1".equals(view.value)) {
                            ToastFactory.showToast(context, (view.currentEditKeyShow != null ? view.currentEditKeyShow : "") + context.getResources().getString(CR.getStringsId(context, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
                            return true;
                        }
                    } else {
                        // Unlike checkTodoViewIsNull, only currentEditValueShow counts here; value
                        // is not consulted.
                        String value = view.currentEditValueShow;
                        if (value == null || "".equals(value)) {
                            ToastFactory.showToast(context, (view.currentEditKeyShow != null ? view.currentEditKeyShow : "") + context.getResources().getString(CR.getStringsId(context, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    LogTools.e(e);
                }
            }
        }
        return false;
    }

    public TodoButton getCurTodoBtn() {
        return curTodoBtn;
    }

    public void setCurTodoBtn(TodoButton curTodoBtn) {
        this.curTodoBtn = curTodoBtn;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * An inner class, so each button reads the outer mMargin and writes the outer isCustomAlert.
     */
    public class TodoButton extends Button implements OnClickListener {
        JSONObject jsonObj;
        String label;//按钮的名称
        String action;//按钮的功能
        String perform;//接口
        String validate;//需验证的控件
        String background;//背景色 Y：蓝色背景   N：灰色背景
        String alertDialog;//自定义确认框中的提示信息
        String name;
        /**
         * Non-null only when "children" is a non-empty array. It decides whether a click opens the
         * detail activity instead of calling doAction.
         */
        JSONArray jsonArray;//children中的子按钮们
        Context context;
        private boolean isLast;

        /**
         * 按钮控件类
         *
         * @param context
         * @param jsonObj 按钮的Json{label validate action perform}
         * @throws Exception
         */
        public TodoButton(Context context, JSONObject jsonObj, boolean isLast) throws Exception {
            // btnInit throws JSONException when "label" is missing, so such a row entry aborts the
            // whole showView build.
            super(context);

            this.jsonObj = jsonObj;
            this.context = context;
            this.isLast = isLast;
            btnInit();
        }

        private void btnInit() throws JSONException {
            this.label = jsonObj.getString("label");
            if (jsonObj.has("alertDialog") && !"".equals(jsonObj.getString("alertDialog"))) {
                isCustomAlert = true;
                this.alertDialog = jsonObj.getString("alertDialog");
            }
            // With equal weights of 1, the buttons in a row share its width equally. The height
            // set below replaces WRAP_CONTENT with a fixed 40 dip.
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            buttonLayoutParams.leftMargin = mMargin;
            buttonLayoutParams.rightMargin = mMargin;
            if (isLast) {
                buttonLayoutParams.bottomMargin = mMargin * 2;
            }
            buttonLayoutParams.height = DisplayUtils.dip2px(context, 40.0f);

            if (jsonObj.has("perform")) {
                this.perform = jsonObj.getString("perform");
            }

            if (jsonObj.has("validate") && !"".equals(jsonObj.getString("validate"))) {
                this.validate = jsonObj.getString("validate");
            }


            if (jsonObj.has("name") && !"".equals(jsonObj.getString("name"))) {
                this.name = jsonObj.getString("name");
            }
            this.setText(label);
            this.setTextSize(TODO_TEXTSIZE_16);
            // A missing or unrecognized background falls back to gray; only "Y" gives the blue
            // style with white text.
            this.background = jsonObj.has("background") ? jsonObj.getString("background") : "";
            if ("N".equals(background)) {
                this.setBackgroundResource(CR.getDrawableId(context, "todo_gray_btn_selector"));
            } else if ("Y".equals(background)) {
                this.setBackgroundResource(CR.getDrawableId(context, "todo_blue_btn_selector"));
                this.setTextColor(getResources().getColor(CR.getColorId(context, "white")));

            } else {
                this.setBackgroundResource(CR.getDrawableId(context, "todo_gray_btn_selector"));
            }

            //拥有children属性的按钮点击，直接由activity来处理按钮的点击事件
            if (jsonObj.has("children") && jsonObj.getJSONArray("children").length() > 0) {
                this.jsonArray = jsonObj.getJSONArray("children");
            }
            this.setLayoutParams(buttonLayoutParams);
            this.setOnClickListener(this);
            // Every button's action is "submit"; no JSON key is read for it.
            this.action = "submit";
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TodoButton) {
                TodoButton todoBtn = (TodoButton) v;
                //更新一次按钮
                TodoButtonsRegionView.this.setCurTodoBtn(todoBtn);
                try {
                    //检查表单中必填项
                    if (!checkRedStartIsNull()) {
                        //执行必要动作
                        if(!checkAppointIsNull(this)){

                        if (null != todoBtn.jsonArray && todoBtn.jsonArray.length() > 0) {
                            List<TodoRegion> listRegion = parentRegion.parentFlow.listRegion;
                            List<TodoView> listView = new ArrayList<TodoView>();
                            for (int i = 0; i < listRegion.size(); i++) {
                                listView.add(listRegion.get(i));
                            }
                            Intent intent = new Intent(context, TodoButtonDetailActivity.class);
                            intent.putExtra("detailJson", todoBtn.jsonObj.toString());
                            intent.putExtra("title", todoBtn.label);
                            intent.putExtra("btnName", todoBtn.name);
                            intent.putExtra("taskUUID", ((TodoNewTaskActivity) context).getIntent().getStringExtra("taskUUID"));
                            ((TodoNewTaskActivity) context).startActivityForResult(intent, 13);
                        } else {
                        // A button without children hands itself and its action to doAction.
                        doAction(todoBtn, todoBtn.action);
                    }
                    // The overlay closes only after validation passes; on failure it stays open
                    // beside the toast.
                    if (btnRelayout != null) {
                        btnRelayout.setVisibility(View.GONE);
                    }
                }}
                } catch (Exception e) {
                    LogTools.e(e);
                }
            }
        }
    }

    /**
     * Holds a value set from outside; this class only stores it and returns it.
     */
    public String getChildrenValue() {
        return childrenValue;
    }

    public void setChildrenValue(String childrenValue) {
        this.childrenValue = childrenValue;
    }
}
