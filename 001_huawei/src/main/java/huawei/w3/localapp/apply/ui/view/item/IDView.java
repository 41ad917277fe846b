package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.apply.model.details.TodoStaffInfo;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoIDChooseActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;

public class IDView extends ItemView
{
    /**
     * Last staff entry returned by the chooser; setSubmitValue and setShowText both read it and do
     * nothing while it is null.
     */
    private TodoStaffInfo staffInfo;
    
    public IDView(Context context, TodoViewModel model, TodoView parentView)
    {
        super(context, model, parentView);
    }
    
    @Override
    protected void loadSingleItem()
    {
        super.loadSingleItem();
        
        mValueView.setFocusable(false);
        mArrowView.setVisibility(VISIBLE);
    }
    
    /**
     * Replaces the empty base hint with a string resource looked up by name at runtime.
     */
    @Override
    protected String getHint()
    {
        return mContext.getString(CR.getStringsId(mContext,
                "todo_apply_item_view_id_hint"));
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        openIdActivity();
    }
    
    private void openIdActivity()
    {
        Intent intent = new Intent(mContext, TodoIDChooseActivity.class);
        if (this.mModel.getValue() == null
                || TextUtils.isEmpty(this.mModel.getShowString().trim()))
        {
            mModel.setValue("");
        }
        intent.putExtra("value",
                this.mModel.getShowString());
        ((TodoApplyBaseActivity) mContext).startActivityForResult(intent, 0);
    }
    @Override
    public void doCallBack(Object value)
    {
        // super.doCallBack is not called here, so only the model and the value field change.
        if(value instanceof TodoStaffInfo){
            staffInfo = (TodoStaffInfo)value;
            setSubmitValue();
            setShowText();
        }
        else{
            mModel.setValue(value.toString());
            mValueView.setText(value.toString());
        }
    }
    
    /**
     * 设置提交数据
     */
    private void setSubmitValue()
    {
        if (this.staffInfo == null)
        {
            return;
        }
        if ("1".equals(mModel.getValueType()))
        {
            this.mModel.setValue(this.staffInfo.id);
        }
        else if ("2".equals(mModel.getValueType()))
        {
            this.mModel.setValue(this.staffInfo.pyName);
        }
        else if ("3".equals(mModel.getValueType()))
        {
            this.mModel.setValue(this.staffInfo.cnName);
        }
        else if ("4".equals(mModel.getValueType()))
        {
            this.mModel.setValue(this.staffInfo.cnName + " "
                    + this.staffInfo.id);
        }
        else
        {
            this.mModel.setValue(this.staffInfo.personNotesCn);
        }
    }
    
    /**
     * 设置显示的文字
     */
    private void setShowText()
    {
        if(this.staffInfo == null){
            return;
        }
        if ("1".equals(mModel.getShowType()))
        {
            this.mModel.setShowString(this.staffInfo.id);
        }
        else if ("2".equals(mModel.getShowType()))
        {
            this.mModel.setShowString(this.staffInfo.pyName);
        }
        else if ("3".equals(mModel.getShowType()))
        {
            this.mModel.setShowString(this.staffInfo.cnName);
        }
        else if ("4".equals(mModel.getShowType()))
        {
            this.mModel.setShowString(this.staffInfo.cnName + " "
                    + this.staffInfo.id);
        }
        else
        {
            this.mModel.setShowString(this.staffInfo.personNotesCn);
        }
        
        this.mValueView.setText(mModel.getShowString());
    }
    
    /**
     * The base result is ignored and true is always returned, so child views never get touch
     * events and taps reach onClick.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        super.onInterceptTouchEvent(ev);
        return true;
    }
}
