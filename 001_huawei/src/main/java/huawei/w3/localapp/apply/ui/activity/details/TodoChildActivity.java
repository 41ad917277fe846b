/*
 * Edits one plain item, or one row of an add-region, on its own screen and hands the edited model
 * back to the caller. getIntentData reads the flag, the region and the item model from the intent.
 * loadView draws the inherited detail view and then the bottom bar. Confirm keeps the screen open
 * while findValueNullModel returns a model; otherwise it either writes the row back into the
 * region or returns the item model. Delete removes the row, and both Confirm and Delete return
 * their model under "resultValue" with result code 200.
 */
package huawei.w3.localapp.apply.ui.activity.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoAddRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.utility.ToastFactory;

import java.util.List;

public class TodoChildActivity extends TodoDetailsActivity{

    /** 是否是在addRegion上进行编辑 **/
    private boolean isFormAddRegion;
    /** 要修改的addRegion **/
    private TodoAddRegionModel addRegionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 监听器
     */
    View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Delete is shown only when the region has more than one row. It removes the row whose index
     * is the item model's name and returns the whole region.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("resultValue", addRegionModel);
            // 删除当前行
            deleteDataRow();
            setResult(200, data);
            finish();
        }
    };

    View.OnClickListener certainListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            // A non-null result blocks finishing, so the screen stays open until
            // findValueNullModel returns null.
            TodoViewModel tvm = todoViewModel.findValueNullModel();
            if (tvm == null) {
                // For a region row, the edited operations replace the row before the region is put
                // into the result.
                if (isFormAddRegion) {
                    updateDataRow();
                    data.putExtra("resultValue", addRegionModel);
                } else {
                    data.putExtra("resultValue", getTodoViewModel());
                }
                setResult(200, data);
                finish();
            } else {
                // The toast text is the item's key followed by the localized suffix. With an empty
                // key no toast is shown, but the screen still stays open.
                if (!TextUtils.isEmpty(tvm.getKey())) {
                    ToastFactory.showToast(TodoChildActivity.this,
                            tvm.getKey() + TodoChildActivity.this.getString(CR.getStringsId(TodoChildActivity.this, "todo_apply_item_view_key_isempty_toast")),
                            0);
                }
            }
        }
    };

    /**
     *function:Gets the data from the intent
     */
    @Override
    protected  void getIntentData(){
        super.getIntentData();
        isFormAddRegion = getIntent().getBooleanExtra("isFormAddRegion", false);
        addRegionModel = (TodoAddRegionModel) getIntent().getSerializableExtra("addRegionModel");
        setTodoViewModel((TodoViewModel) getIntent().getSerializableExtra("todoViewModel"));
    }

    /**
     *function:loads the view of the current model
     */
    @Override
    public void getDetails(){
        // Draws the model taken from the intent; loadView then adds the bottom bar.
        loadView(getTodoViewModel());
    }

    @Override
    protected void loadView(TodoViewModel todoViewModel){
        super.loadView(todoViewModel);
        setBottomButton();
    }

    /**
     *function:初始设置"取消"、"完成"两个按钮
     */

    @SuppressWarnings("deprecation")
    protected void setBottomButton(){
        LinearLayout containerLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));

        TextView tvLine = new TextView(this);
        RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 0.5f));
        tvLine.setBackgroundColor(Color.parseColor("#c8c7cc"));
        tvLine.setLayoutParams(tvLayoutParams);
        containerLayout.addView(tvLine);

        LinearLayout btnContainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayoutParams.weight = 1;
        btnContainLayout.setPadding(DisplayUtils.dip2px(this, 10.0f), DisplayUtils.dip2px(this, 10.0f), 0, DisplayUtils.dip2px(this, 10.0f));
        btnContainLayout.setLayoutParams(linearLayoutParams);
        btnContainLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        btnParams.weight = 1;
        btnParams.setMargins(0, 0, DisplayUtils.dip2px(this, 10f), 0);
        // 如果是新增其他行的除第一行事，删除按钮和完成按钮左右排列显示
        if (isFormAddRegion && addRegionModel != null && addRegionModel.getListModels().size() > 1) {
            Button deleteBtn = new Button(this);
            deleteBtn.setBackgroundResource(CR.getDrawableId(this, "todo_apply_red_btn_selector"));
            deleteBtn.setText(CR.getStringsId(this, "todo_apply_itemview_child_btn_delete"));
            deleteBtn.setTextColor(Color.WHITE);
            deleteBtn.setLayoutParams(btnParams);
            btnContainLayout.addView(deleteBtn);
            deleteBtn.setOnClickListener(deleteListener);
        } else {
            Button cancelBtn = new Button(this);
            cancelBtn.setBackgroundResource(CR.getDrawableId(this, "todo_apply_itemview_button_gray_selector"));
            cancelBtn.setText(CR.getStringsId(this, "todo_apply_itemview_child_btn_cancel"));
            cancelBtn.setTextColor(Color.BLACK);
            cancelBtn.setLayoutParams(btnParams);
            btnContainLayout.addView(cancelBtn);
            cancelBtn.setOnClickListener(cancelListener);
        }
        Button certainBtn = new Button(this);
        certainBtn.setBackgroundResource(CR.getDrawableId(this, "todo_apply_blue_btn_selector"));
        certainBtn.setText(CR.getStringsId(this, "todo_apply_itemview_child_btn_certain"));
        certainBtn.setTextColor(Color.WHITE);
        certainBtn.setLayoutParams(btnParams);
        // Adding at getChildCount puts Confirm to the right of Delete or Cancel.
        btnContainLayout.addView(certainBtn, btnContainLayout.getChildCount());

        // layoutParams
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 60f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        containerLayout.addView(btnContainLayout);
        mContainerRL.addView(containerLayout, layoutParams);
        mContainerRL.invalidate();

        certainBtn.setOnClickListener(certainListener);
    }

    /**
     *function:updates data for the rows
     */

    protected void updateDataRow() {
        if (addRegionModel == null || addRegionModel.getListModels() == null) {
            LogTools.e("Todo_log", "[TodoChildActivity] updateDataRow addRegionModel is null or addRegionModel.getListModels() is null");
            return;
        }

        if(todoViewModel == null){
            LogTools.e("Todo_log", "[TodoChildActivity] updateDataRow todoViewModel is null");
        }else{
            // The item's name holds its row index as decimal text; for example, "2" replaces the
            // third row. A non-numeric name makes parseInt throw NumberFormatException, and a
            // negative index leaves the list unchanged.
            int index = Integer.parseInt(todoViewModel.getName());

            if (index >= 0) {
                List<List<TodoViewModel>> listModels = addRegionModel.getListModels();
                // Removing and then adding at the same index keeps the other rows in place. For
                // example, rows [a,b,c] with index 1 become [a,new,c].
                listModels.remove(index);
                listModels.add(index, todoViewModel.getOperations());
            }
        }
    }

    /**
     *function:delete data for the rows
     */
    protected void deleteDataRow() {
        if (addRegionModel == null || addRegionModel.getListModels() == null) {
            LogTools.e("Todo_log", "[TodoChildActivity] deleteDataRow addRegionModel is null or addRegionModel.getListModels() is null");
            return;
        }

        if(todoViewModel == null){
            LogTools.e("Todo_log", "[TodoChildActivity] deleteDataRow todoViewModel is null");
        }else{
            // The index is taken from the name in the same way as in updateDataRow. List.remove
            // throws IndexOutOfBoundsException unless the index lies within 0 to size-1, and the
            // rows after it shift down by one.
            int index = Integer.parseInt(todoViewModel.getName());
            List<List<TodoViewModel>> listModels = addRegionModel.getListModels();
            listModels.remove(index);
        }
    }
}
