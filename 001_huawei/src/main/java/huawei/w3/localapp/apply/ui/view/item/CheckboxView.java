package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.apply.model.details.TodoOptionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.widget.TodoChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * CheckboxView
 * <Checkbox 类型的view>
 */
public class CheckboxView extends ItemView {

    /**
     * Selected options in the order they were added; their values joined by "&&" become the model
     * value.
     */
    private List<TodoOptionModel> currentOptModels;
    
    /**
     * Set to true once the row is built in loadSingleItem, so taps before that open no dialog.
     */
    private boolean isOpenDialog;

    public CheckboxView(Context context, TodoViewModel model, TodoView parentView) {
        super(context, model, parentView);
    }
    
    @Override
    public void dataInit() {
    	currentOptModels = new ArrayList<TodoOptionModel>();
        // 初始化选择的内容
        if (!TextUtils.isEmpty(mModel.getValue())) {
        	// Example: value "a&&b" with options a, b and c marks a and b checked and selects
        	// them. Matching ignores case, and empty tokens such as the middle one of "a&&&&b" are
        	// skipped. A token that matches no option is dropped, and a repeated token adds the
        	// same option twice.
        	String[] value = mModel.getValue().split("&&");
        	for (String string : value) {
        		if(!TextUtils.isEmpty(string)){
        			for (int i = 0; i < mModel.getOptionModel().size(); i++) {
        				if(string.equalsIgnoreCase(mModel.getOptionModel().get(i).value)){
        					TodoOptionModel optionModel = mModel.getOptionModel().get(i);
        					optionModel.isChecked = true;
        					currentOptModels.add(optionModel);
        				}
        			}
        		}
        	}
        	super.dataInit();
		}
        
    }
    
    @Override
    protected String getHint() {
        return mContext.getString(CR.getStringsId(mContext, "todo_apply_item_view_level_hint"));
    }
    
    @Override
    protected void loadSingleItem() {

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mContentRL = (RelativeLayout) View.inflate(mContext,CR.getLayoutId(mContext, "todo_apply_itemview_clickable_v"), null);
        this.mKeyView = (TextView) mContentRL.findViewById(CR.getIdId(mContext, "tv_todo_applicate_itemview_key"));
        this.mValueView = (EditText) mContentRL.findViewById(CR.getIdId(mContext, "et_todo_applicate_itemview_value"));
        this.setLineView(mContentRL.findViewById(CR.getIdId(mContext, "v_todo_applicate_itemview_line")));
        if (mModel.getKey() != null && mKeyView != null) {
            // A validate value of "1" marks the item as required with a red asterisk, rendered
            // through Html.fromHtml.
            if ("1".equals(mModel.getValidate())) {
                this.mKeyView.setText(Html.fromHtml(mModel.getKey() + "<font color = 'red'>*</font>:"));
            } else {
                this.mKeyView.setText(mModel.getKey() + ":");
            }
        }
        if (!TextUtils.isEmpty(mModel.getValue()) && mValueView != null) {
            this.mValueView.setText(mModel.getShowString());
        }
        
        this.addView(mContentRL,contentLayoutParams);
        // Only taps on the inflated row reach onClick and open the dialog.
        mContentRL.setOnClickListener(this);
        this.isOpenDialog = true ;
        if (!TextUtils.isEmpty(mModel.getHint()) && mValueView != null) {
            this.mValueView.setHint(mModel.getHint());
        }
    }
    
    @Override
    public void onClick(View v) {
    	if(isOpenDialog) {
    		TodoChooseDialog dialog = new TodoChooseDialog(mContext, this);
    		dialog.show();
        } 
    }

	/**
	 * Returns the layout id found by name through CR for one option row.
	 */
	@Override
	public int getItemLayoutId() {
		return CR.getLayoutId(mContext, "todo_apply_itemview_dialog_radio_item");
	}

	@Override
	public int getItemSelectedIcon() {
		return CR.getDrawableId(mContext, "todo_apply_btn_check_on");
	}

	@Override
	public int getItemUnSelectedIcon() {
		return CR.getDrawableId(mContext, "todo_apply_btn_check_off");
	}

	public void setCurentOptionModel(TodoOptionModel clickedModel) {
        if(currentOptModels == null){
        	currentOptModels = new ArrayList<TodoOptionModel>();
        }
        // Brings the list in line with the option's isChecked flag: a newly checked option is
        // appended once and an unchecked one is removed. An option whose flag already matches its
        // list state changes nothing.
        if(clickedModel.isChecked && !currentOptModels.contains(clickedModel)){
        	currentOptModels.add(clickedModel);
        }else if(currentOptModels.contains(clickedModel)&& !clickedModel.isChecked){
        	currentOptModels.remove(clickedModel);
        }
        // Example: list [a, c] gives "a&&c", and an empty list gives "", so clearing every option
        // empties the stored value.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < currentOptModels.size(); i++) {
        	sb.append(currentOptModels.get(i).value);
        	if(i != currentOptModels.size()-1){
        		sb.append("&&");
        	}
		}
        mModel.setValue(sb.toString());
        // The row text is refreshed from the model after every toggle.
        mValueView.setText(mModel.getShowString());
    }
}
