/*
 * Shows a key and its value as a read-only row that neither accepts input nor opens a chooser.
 * loadSingleItem picks a vertical or horizontal layout through getDisplayMode. It goes vertical
 * when the model asks for it or when the key and value would not fit the screen width on one line.
 * The widgets are stored through the base setters so the base dataUpdate can refresh them later.
 * Clicks only write a log line.
 */
package huawei.w3.localapp.apply.ui.view.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;

public class LabelView extends ItemView  
{
    
    /**
     * Mode values returned by getDisplayMode: V selects the "_v" layout and H the "_h" layout.
     */
    protected static final int    LABELVIEW_DISPLAY_MODE_V = 1;
    protected static final int    LABELVIEW_DISPLAY_MODE_H = 2;

    /**
     * Registers the click listener again after the base constructor; the override below reduces a
     * click to a log line.
     */
    public LabelView(Context context, TodoViewModel model,
            TodoView parentView)
    {
        super(context, model, parentView);
        setOnClickListener(this);
    }
    
    /**
     * Replaces the base build entirely, without calling super, so no arrow lookup or text watcher
     * is set up. The field shows the raw model value rather than the show string. It is made
     * non-focusable with no click listener, so taps never edit it.
     */
    @Override
    protected void loadSingleItem()
    {
        RelativeLayout contentRL;
        TextView keyView;
        EditText valueView;
        if (getDisplayMode() == LABELVIEW_DISPLAY_MODE_V)
        {
            contentRL = (RelativeLayout) View.inflate(
                    mContext,
                    CR.getLayoutId(mContext, "todo_apply_itemview_label_v"), null);
        }
        else
        {
            contentRL = (RelativeLayout) View.inflate(
                    mContext,
                    CR.getLayoutId(mContext, "todo_apply_itemview_label_h"), null);
        }
        mContentRL = contentRL;
        keyView = (TextView) contentRL.findViewById(CR.getIdId(mContext,
                "tv_todo_applicate_itemview_key"));
        valueView = (EditText) contentRL.findViewById(CR.getIdId(mContext,
                "et_todo_applicate_itemview_value"));

        setmKeyView(keyView);
        setmValueView(valueView);
        setLineView(contentRL.findViewById(CR.getIdId(mContext,
                "v_todo_applicate_itemview_line")));
        if (mModel.getKey() != null && keyView != null)
        {
            if ("1".equals(mModel.getValidate()))
            {
                keyView.setText(Html.fromHtml(mModel.getKey()
                        + "<font color = 'red'>*</font>:"));
            }
            else
            {
                keyView.setText(mModel.getKey() + ":");
            }
        }
        if (!TextUtils.isEmpty(getmModel().getValue()) && valueView != null) {
            valueView.setText(getmModel().getValue());
        }
        LayoutParams contentLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        valueView.setFocusable(false);
        valueView.setClickable(true);
        valueView.setOnClickListener(null);
        contentRL.setClickable(true);
        // Uses the two-argument addView, which the base class does not override, so the row always
        // goes straight into this layout.
        addView(contentRL, contentLayoutParams);
        if (!TextUtils.isEmpty(getmModel().getHint()) && valueView != null)
        {
            valueView.setHint(getmModel().getHint());
        }
    }
    
    /**
     * Returns H when the model is null; otherwise V when display is "1" or isBeyondLine reports
     * overflow, else H.
     */
    protected int getDisplayMode()
    {
        int mode = LABELVIEW_DISPLAY_MODE_H;
        if (this.getmModel() == null)
        {
            LogTools.e("Todo_log", "[LabelView] model is null");
            return mode;
        }
        if ("1".equals(this.getmModel().getDisplay()) || isBeyondLine())
        {
            mode = LABELVIEW_DISPLAY_MODE_V;
        }
        return mode;
    }
    
    /**
     * Measures "key:value" at 17sp and adds 16dp of padding on each side. Example: on a 1080px
     * screen with 1000px of text and 16dp equal to 48px, 1000 + 96 = 1096 exceeds 1080, so
     * vertical mode is chosen. The context must be an Activity to read the width.
     */
    @SuppressWarnings("deprecation")
	private boolean isBeyondLine(){
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        Paint textPaint = new Paint(); 
        textPaint.setTextSize(DisplayUtils.sp2px(mContext, 17.0f));  
        String showText = mModel.getKey()+":"+mModel.getValue();
        float textWidth = textPaint.measureText(showText);  
        float length = textWidth + 2*DisplayUtils.dip2px(mContext, 16.0f);
        return width < length ;
    }
    
    
    /**
     * Overrides the base click, so this row never records itself as the parent's current clicked
     * view.
     */
    @Override
    public void onClick(View v)
    {
        LogTools.w("Todo_log", "[LabelView] onClick!");
    }
}
