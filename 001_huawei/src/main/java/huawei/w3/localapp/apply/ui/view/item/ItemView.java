package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.common.TodoViewType;
import huawei.w3.localapp.apply.control.ability.ClickCallbackInterface;
import huawei.w3.localapp.apply.control.listener.TodoItemViewClickRequestListener;
import huawei.w3.localapp.apply.control.listener.TodoItemViewValueChangeListener;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class ItemView extends TodoView implements View.OnClickListener
{
	
	/**
	 * Text of the value field captured just before each edit; afterTextChanged compares against it
	 * so edits that end with the same text are ignored.
	 */
	protected String beforeChange;
	
	protected TextView mKeyView;
	
    /**
     * Value widget; it stays null until loadSingleItem runs, which is why most methods check it
     * before use.
     */
    protected EditText mValueView;
    
    protected LinearLayout mItemsLayout;
    
    /**
     * Exists only when the model has a change template id, and is invoked after each real text
     * change.
     */
    protected TodoItemViewValueChangeListener valueListener;
    
    /**
     * Exists only when the model has a click-request template id; dataUpdate rebuilds it or clears
     * it to null.
     */
    protected TodoItemViewClickRequestListener clickDataListener;
    
    protected ClickCallbackInterface clickCallback;
    
    protected TodoEFlowModel currentEFlow;
    
    protected View lineView;
    
    protected RelativeLayout mContentRL;
    
    protected ImageView mArrowView;
    
    /**
     * Registers this row as its own click listener and sets a selector background; the widgets
     * themselves are only created later by dataInit.
     */
    public ItemView(Context context, TodoViewModel model, TodoView parentView)
    {
        super(context, model, parentView);
        setOnClickListener(this);
        setBackgroundResource(CR.getDrawableId(mContext,
                "todo_apply_itemview_bg_selector"));
    }
    
    /**
     * Rows placed inside a TableRowView hide their separator line; the step is skipped while the
     * line has not been inflated.
     */
    @Override
    public void setParentView(TodoView parentView)
    {
        super.setParentView(parentView);
        if (parentView instanceof TableRowView)
        {
            if(lineView != null){
            lineView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Listeners are created before loadContent attaches the text watcher that calls them, so the
     * first edit already reaches the change listener.
     */
    public void dataInit()
    {
        
        if (!TextUtils.isEmpty(getmModel().getChangeTplID()))
        {
            this.valueListener = new TodoItemViewValueChangeListener(mContext,
                    this);
        }
        if (!TextUtils.isEmpty(getmModel().getClickRequestTplID()))
        {
            this.clickDataListener = new TodoItemViewClickRequestListener(
                    mContext, this);
        }
        loadContent();
    }
    
    /**
     * Hidden "1" means GONE, and anything else makes the row visible again. Validate "1" adds a
     * red asterisk to the key. A null value clears the field. Listeners are recreated or set to
     * null to match the current template ids, so removing a change template id stops change
     * events.
     */
    public void dataUpdate()
    {
        if ("1".equals(mModel.getHidden()))
        {
            this.setVisibility(View.GONE);
        }
        else
        {
            this.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(getmModel().getChangeTplID()))
        {
            setValueListener(new TodoItemViewValueChangeListener(mContext, this));
        }
        if (mModel.getKey() != null && mKeyView != null)
        {
            if ("1".equals(mModel.getValidate()))
            {
                mKeyView.setText(Html.fromHtml(mModel.getKey()
                        + "<font color = 'red'>*</font>:"));
            }
            else
            {
                mKeyView.setText(mModel.getKey() + ":");
            }
        }
        if (mModel.getValue() != null && mValueView != null)
        {
            mValueView.setText(mModel.getShowString());
        }
        else if (mValueView != null)
        {
            mValueView.setText("");
        }
        if (!TextUtils.isEmpty(mModel.getHint()) && mValueView != null)
        {
            setHint();
        }
        else if(mValueView != null){
        }
        if(mValueView != null){
        	mValueView.setHintTextColor(Color.parseColor("#c0bcbc"));
        }
        // A model hint wins over the subclass default from getHint.
        if (!TextUtils.isEmpty(mModel.getHint()) && mValueView != null)
        {
            mValueView.setHint(mModel.getHint());
        }
        else if (mValueView != null)
        {
            setHint();
        }
        if (!TextUtils.isEmpty(getmModel().getChangeTplID()))
        {
            setValueListener(new TodoItemViewValueChangeListener(mContext, this));
        }
        else
        {
            setValueListener(null);
        }
        if (!TextUtils.isEmpty(getmModel().getClickRequestTplID()))
        {
            this.clickDataListener = new TodoItemViewClickRequestListener(
                    mContext, this);
        }
        else
        {
            this.clickDataListener = null;
        }
        
        // Line hidden "1" hides the separator and anything else shows it again, so an update can
        // undo an earlier hide.
        if(lineView != null){
            if ("1".equals(mModel.getLineHidden()))
            {
                this.lineView.setVisibility(View.GONE);
            }
            else
            {
                this.lineView.setVisibility(View.VISIBLE);
            }
        }
        
    }
    
    /**
     * Container models go to loadClidren and all others build a single row; vertical orientation
     * stacks the inflated row with anything added later.
     */
    protected void loadContent()
    {
        setOrientation(VERTICAL);
        if (this.mTodoType.isContainer())
        {
            // 此时加载容器中的子孙内容
        	loadClidren();
        }
        else
        {
            loadSingleItem();
        }
    }
    
    protected void loadClidren()
    {
        if (this.parentView instanceof TodoView
                && !TodoUtility.isTodoViewTemp(this.parentView))
        {
            showInMain();
        }
        else
        {
            showInChild();
        }
    }
    
    /**
     * 此容器含有子项内容，且子项内容全部添加到主界面上
     */
    protected void showInMain()
    {
    }
    
    protected void showInChild()
    {
    }
    
    /**
     * Inner items built here take this row as their parent view; the context passed in is not
     * used, mContext is.
     */
    public TodoView createTodoInnerView(Context context, TodoViewModel model)
    {
        return new TodoInnerItem(mContext, model, this);
    }
    
    /**
     * Inflates the vertical label layout and finds key, value, line and arrow by resource name.
     * The key gets a trailing colon, plus a red asterisk through HTML when validate is "1". The
     * field shows the show string only when the model value is non-empty. Subclasses call this
     * first and then change focus or the arrow, so those fields must be set here.
     */
    protected void loadSingleItem()
    {
        mContentRL = (RelativeLayout) View.inflate(
                mContext,
                CR.getLayoutId(mContext, "todo_apply_itemview_label_v"),
                null);
        mKeyView = (TextView) mContentRL.findViewById(CR.getIdId(mContext,
                "tv_todo_applicate_itemview_key"));
        mValueView = (EditText) mContentRL.findViewById(CR.getIdId(mContext,
                "et_todo_applicate_itemview_value"));
        lineView = mContentRL.findViewById(CR.getIdId(mContext,
                "v_todo_applicate_itemview_line"));
        mArrowView = (ImageView) mContentRL.findViewById(CR.getIdId(mContext,
                "img_icon_right_arrow_gray"));
        if (mModel.getKey() != null && mKeyView != null)
        {
            if ("1".equals(mModel.getValidate()))
            {
                mKeyView.setText(Html.fromHtml(mModel.getKey()
                        + "<font color = 'red'>*</font>:"));
            }
            else
            {
                mKeyView.setText(mModel.getKey() + ":");
            }
        }
        if (!TextUtils.isEmpty(getmModel().getValue()) && mValueView != null)
        {
            mValueView.setText(getmModel().getShowString());
        }
        // On a real change, text and text-area types copy the field into the model value. The
        // change listener runs next, and then items named by the set-empty rule are cleared. A
        // JSONException from the listener is logged and the set-empty step is skipped.
        this.mValueView.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
                beforeChange = mValueView.getText().toString();
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // setText from code also passes through this watcher, so a programmatic change to
                // different text fires the listener just as typing does.
                if (beforeChange != null
                        && !beforeChange.equals(mValueView.getText()
                                .toString()))
                {
                    if (mModel.getTodoType() == TodoViewType.TYPE_VIEW_TEXT
                            || mModel.getTodoType() == TodoViewType.TYPE_VIEW_TEXT_AREA)
                    {
                        mModel.setValue(mValueView.getText().toString());
                    }
                    if (valueListener != null)
                    {
                        try
                        {
                            valueListener.doChange();
                        }
                        catch (JSONException e)
                        {
                            LogTools.e("Todo_log",
                                    "[ItemView] afterTextChanged JSONException!",
                                    e);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(mModel.getSetEmpty()))
                    {
                        TodoUtility.setTodoViewsEmpty(mContext,
                                mModel.getSetEmpty());
                    }
                }
            }
        });
        LayoutParams contentLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mContentRL.setLayoutParams(contentLayoutParams);
        mContentRL.setClickable(true);
        addView(mContentRL);
        if (!TextUtils.isEmpty(mModel.getHint()) && mValueView != null)
        {
            mValueView.setHint(mModel.getHint());
        }
        else if(mValueView != null)
        {
            setHint();
        }
        if(mValueView != null){
            mValueView.setHintTextColor(Color.parseColor("#c0bcbc"));
            }
        // Line hidden "1" hides the separator at build time.
        if ("1".equals(mModel.getLineHidden()))
        {
            this.lineView.setVisibility(View.GONE);
        }
    }
    
    protected void setHint()
    {
        mValueView.setHint(getHint());
    }
    
    /**
     * Default hint is empty; subclasses override it to supply the hint used when the model has
     * none.
     */
    protected String getHint()
    {
        return "";
    }
    
    /**
     * Subclasses call this first, so the parent already holds this row as the clicked view before
     * any chooser opens.
     */
    @Override
    public void onClick(View v)
    {
        if (this.parentView instanceof TodoView)
        {
            this.parentView
                    .setCurrentClickedView(this);
        }
    }
    
    protected void loadLocalData()
    {
    }
    
    @Override
    public void addView(View child)
    {
        if (child instanceof TodoView && mItemsLayout != null)
        {
            mItemsLayout.addView(child);
            if (this.getChildItems() == null)
            {
                this.setChildItems(new ArrayList<ItemView>());
            }
            if (child instanceof ItemView)
            {
                this.getChildItems().add((ItemView) child);
            }
        }
        else
        {
            super.addView(child);
        }
    }
    
    public TextView getmKeyView()
    {
        return mKeyView;
    }
    
    public void setmKeyView(TextView mKeyView)
    {
        this.mKeyView = mKeyView;
    }
    
    public EditText getmValueView()
    {
        return mValueView;
    }
    
    public void setmValueView(EditText mValueView)
    {
        this.mValueView = mValueView;
    }
    
    public TodoItemViewValueChangeListener getValueListener()
    {
        return valueListener;
    }
    
    public void setValueListener(TodoItemViewValueChangeListener valueListener)
    {
        this.valueListener = valueListener;
    }
    
    public View getLineView()
    {
        return lineView;
    }
    
    public void setLineView(View lineView)
    {
        this.lineView = lineView;
        
    }
    
    /**
     * Null-checked setter that can be called before the row has been built.
     */
    public void setMValueViewText(String text){
    	if(this.mValueView != null){
    		this.mValueView.setText(text);
    	}
    }
}
