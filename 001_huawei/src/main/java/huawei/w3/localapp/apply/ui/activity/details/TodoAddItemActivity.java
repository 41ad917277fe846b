/*
 * Screen for adding a new row to a repeating region: it reuses the parent's detail view and
 * replaces the bottom bar with Cancel and Add buttons. The parent's loadView calls
 * setBottomButton, so this override is the one that builds the bar. Add appends the current
 * model's operations as a new row, then returns the model under "resultValue" with result code 200
 * and closes. Cancel closes without setting a result.
 */
package huawei.w3.localapp.apply.ui.activity.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.localapp.apply.model.details.TodoAddRegionModel;

/***
 * Title: 添加index行的数据
 */
public class TodoAddItemActivity extends TodoChildActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    View.OnClickListener addItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent data = new Intent();
            if(todoViewModel instanceof TodoAddRegionModel &&((TodoAddRegionModel) todoViewModel).getListModels() != null){
                ((TodoAddRegionModel) todoViewModel).getListModels().add(todoViewModel.getOperations());
            }
            data.putExtra("resultValue", getTodoViewModel());
            // The caller must match result code 200, not Activity.RESULT_OK, to read
            // "resultValue".
            setResult(200, data);
            finish();
        }
    };

    /**
     *function:设置"取消"、"添加"两个按钮
     */

    @Override
    protected void setBottomButton(){

        //获取添加按钮区域
        LinearLayout containerLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));

        //加载横线
        TextView tvLine = new TextView(this);
        RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 0.5f));
        tvLine.setBackgroundColor(Color.parseColor("#c8c7cc"));
        tvLine.setLayoutParams(tvLayoutParams);
        containerLayout.addView(tvLine);

        //加载"取消","添加"按钮
        LinearLayout btnContainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        btnContainLayout.setLayoutParams(linearLayoutParams);
        btnContainLayout.setPadding(DisplayUtils.dip2px(this, 10.0f), DisplayUtils.dip2px(this, 10.0f), 0, DisplayUtils.dip2px(this, 10.0f));
        btnContainLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons share these params, so weight 1 splits the width evenly. Each button has a
        // 10dp right margin, and the row has 10dp left padding and no right padding, so the gaps
        // at both edges and between the buttons are equal.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        btnParams.weight = 1;
        btnParams.setMargins(0, 0, DisplayUtils.dip2px(this, 10f), 0);
        //取消按钮
        Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(CR.getDrawableId(this, "todo_apply_itemview_button_gray_selector"));
        cancelBtn.setText(CR.getStringsId(this, "todo_apply_itemview_child_btn_cancel"));
        cancelBtn.setTextColor(Color.BLACK);
        cancelBtn.setLayoutParams(btnParams);
        btnContainLayout.addView(cancelBtn);
        // 添加
        Button addBtn = new Button(this);
        addBtn.setBackgroundResource(CR.getDrawableId(this, "todo_apply_blue_btn_selector"));
        addBtn.setText(CR.getStringsId(this,"todo_apply_itemview_child_btn_add"));
        addBtn.setTextColor(Color.WHITE);
        addBtn.setLayoutParams(btnParams);

        btnContainLayout.addView(addBtn,btnContainLayout.getChildCount());

        // The bar is 60dp tall and pinned to the bottom of mContainerRL.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 60f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerLayout.addView(btnContainLayout);
        mContainerRL.addView(containerLayout, layoutParams);
        mContainerRL.invalidate();

        cancelBtn.setOnClickListener(cancelListener);
        addBtn.setOnClickListener(addItemListener);
    }


}
