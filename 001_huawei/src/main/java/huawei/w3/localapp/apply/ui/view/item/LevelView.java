package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.model.details.TodoLevelOptionModel;
import huawei.w3.localapp.apply.model.details.TodoOptionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoLevelOptionsActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.widget.TodoChooseDialog;

import java.util.List;

import org.json.JSONException;

public class LevelView extends ItemView
{
    
    public LevelView(Context context, TodoViewModel model, TodoView parentView)
    {
        super(context, model, parentView);
    }
    
    @Override
    /**
     * 重载loadSingleItem
     */
    protected void loadSingleItem()
    {
        super.loadSingleItem();
        
        // Sets the show string even when the value is empty, whereas the base only fills the field
        // for a non-empty value.
        mValueView.setFocusable(false);
        mValueView.setText(mModel.getShowString());

        mArrowView.setVisibility(VISIBLE);
    }
    
    @Override
    /**
     * 重载onClick
     */
    public void onClick(View v)
    {
        super.onClick(v);
        // Catching Exception keeps a JSON error from loadDataToShow or a failed context cast from
        // escaping the click handler.
        try
        {
            if ("1".equals(mModel.getIsItem()))
            {
                loadDataToShow();
            }
            else
            {
                openLevelActivity();
            }
        }
        catch (Exception e)
        {
            LogTools.e("Todo_log", "[LevelView] onClick error!", e);
        }
        
    }
    
    private void openLevelActivity()
    {
        Intent intent = new Intent(mContext, TodoLevelOptionsActivity.class);
        intent.putExtra("originalModel", getmModel());
        intent.putExtra("isFirst", true);
        ((TodoApplyBaseActivity) mContext).startActivityForResult(intent, 0);
    }
    
    @Override
    /**
     * 重载doCallBack
     */
    public void doCallBack(Object value)
    {
        // Any other value type only re-sets the field from the current show string; in both cases
        // the final setText runs after dataUpdate, so the field ends with the model's show string.
        if (value instanceof TodoViewModel)
        {
            TodoViewModel newModel = (TodoViewModel) value;
            mModel.setShowString(newModel.getShowString());
            mModel.setValue(newModel.getValue());
            dataUpdate();
        }
        mValueView.setText(mModel.getShowString());
    }
    
    @Override
    /**
     * 重载loadLocalData
     */
    protected void loadLocalData()
    {
    }
    
    @Override
    /**
     * 重载getHint，改为默认提示
     */
    protected String getHint()
    {
        // Replaces the empty base hint with a string resource looked up by name.
        return mContext.getString(CR.getStringsId(mContext,
                "todo_apply_item_view_level_hint"));
    }
    
    private void loadDataToShow() throws JSONException
    {
        if (!"-1".equals(this.mModel.getOptionsTplID())
                && (!"1".equals(this.mModel.getIsItem())
                        || this.mModel.getChildrenOptions() == null || !TodoUtility
                            .isArrayDataCorrect(
                                getmModel().getChildrenOptions())))
        {
            if (getValueListener() != null)
            {
                getValueListener().doChange();
            }
            // 设置其他的ITEM值为空
            if (!TextUtils.isEmpty(mModel.getSetEmpty()))
            {
                TodoUtility.setTodoViewsEmpty(mContext,
                        mModel.getSetEmpty());
            }
            return;
        }
        TodoLevelOptionModel mLevel = this.mModel.getLevelOption();
        List<TodoOptionModel> levels = TodoUtility.getOptChildOpts(mLevel);
        this.mModel.setOptionModel(levels);
        TodoChooseDialog dialog = new TodoChooseDialog(mContext, this);
        dialog.show();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Every touch is kept by this row, so taps reach onClick instead of the value field.
        return true;
    }
    
    /**
     * Selected and unselected drawables and the item layout are resolved by resource name for the
     * option rows this row supplies.
     */
    @Override
    public int getItemSelectedIcon()
    {
        return CR.getDrawableId(mContext, "todo_apply_btn_radio_on");
    }
    
    @Override
    public int getItemUnSelectedIcon()
    {
        return CR.getDrawableId(mContext, "todo_apply_btn_radio_off");
    }
    
    @Override
    public int getItemLayoutId()
    {
        return CR.getLayoutId(mContext,
                "todo_apply_itemview_dialog_radio_item");
    }
    
}
