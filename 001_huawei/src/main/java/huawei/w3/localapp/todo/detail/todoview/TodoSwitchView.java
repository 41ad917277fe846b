/*
 * Renders a two-state toggle row made of the key text, a value EditText used only for display, and
 * an on/off icon on the right. The state comes from the JSON "value", where "1" means on, and
 * value holds the submitted result, defaulting to "0". setShowValueText must run before
 * setImageBtn because the icon setup recolors med_value. Clicks on the text or icon flip the
 * state, swapping the icon and the text color.
 */
package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.region.TodoRegion;

import org.json.JSONObject;

public class TodoSwitchView extends TodoView {


    /**
     * Display label read from "showValue" and also copied into currentEditValueShow.
     */
    private String showValue;
    private boolean isChecked;

    public TodoSwitchView(Context context) {
        super(context);
    }

    public TodoSwitchView(Context context, View parent, JSONObject jsonObject)
            throws Exception {
        super(context);
        dataInit(context, parent, jsonObject);

        this.isChecked = jsonObject.has("initial")
                && "1".equals(jsonObject.getString("initial"));
        this.isChecked = jsonObject.has("value")
                && "1".equals(jsonObject.getString("value"));
        // value keeps the raw JSON string, so any value other than "1" shows as off but is kept as
        // given until the first toggle.
        this.value = jsonObject.has("value") ? jsonObject.getString("value") : "0";
        showValue = jsonObject.has("showValue") ? jsonObject.getString("showValue") : "";
        currentEditValueShow = showValue;
        
        setShowKeyText(context, jsonObject);
        setShowValueText(context, jsonObject);
        if (parent instanceof TodoRegion) {
            setImageBtn(context, jsonObject);
            setSeparateLine(context, jsonObject);
        }


        // 在数据加载之后setvisible
        if ("1".equals(hidden)) {
            this.setVisibility(GONE);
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
        // The EditText is non-focusable and has no background, so it reads as plain text and sends
        // taps to onClick instead of opening the keyboard.
        med_value = new EditText(context);
        med_value.setBackgroundDrawable(null);
        med_value.setFocusable(false);
        med_value.setPadding(0, 0, 0, 0);
        med_value.setOnClickListener(this);
        med_value.setText(showValue);
        med_value.setTextSize(TODO_TEXTSIZE_16);
        med_value.setTextColor(Color.parseColor("#0c4ea4"));
        LinearLayout.LayoutParams LlParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inside table rows, batch views and add views, no bottom margin is set; elsewhere the
        // bottom margin is margin minus 8 pixels.
        if (((parent instanceof TodoTableRowView) || (parent instanceof TodoBatchView) || (parent instanceof TodoAddView))==false) {
            LlParams.leftMargin = margin;
            LlParams.rightMargin = margin;
            LlParams.bottomMargin = margin-8;
        }
        else {
            LlParams.leftMargin = margin;
            LlParams.rightMargin = margin;
        }
        
        med_value.setLayoutParams(LlParams);

        line_layout.addView(med_value);
        relative_layout.addView(line_layout);
    }

    @Override
    public void setImageBtn(Context context, JSONObject jsonObject) {
        RelativeLayout.LayoutParams la = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The icon is pinned to the right edge and centered vertically, inset by the same margin
        // as the text.
        la.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        la.addRule(RelativeLayout.CENTER_VERTICAL);
        la.rightMargin = margin;

        mimg_icon = new ImageView(context);
        // med_value already exists here because the constructor calls setShowValueText first. Off
        // uses grey text and on uses the blue value color.
        if (!isChecked) {
            mimg_icon.setImageResource(CR.getDrawableId(context,
                    "todo_transfer_off"));
            med_value.setTextColor(Color.parseColor("#848284"));
        } else {
            mimg_icon.setImageResource(CR.getDrawableId(context,
                    "todo_transfer_on"));
            med_value.setTextColor(Color.parseColor("#0c4ea4"));
        }

        mimg_icon.setLayoutParams(la);
        mimg_icon.setId(1003);
        mimg_icon.setOnClickListener(this);
        relative_layout.addView(mimg_icon);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Example: starting from off, one click sets value to "1" with the on icon and blue text;
        // a second click returns to "0" with the off icon and grey text.
        if (isChecked) {
            isChecked = false;
            value = "0";
            if (mimg_icon != null) {
                mimg_icon.setImageResource(CR.getDrawableId(context, "todo_transfer_off"));
            }
            med_value.setTextColor(Color.parseColor("#848284"));
        } else {
            isChecked = true;
            value = "1";
            if (mimg_icon != null) {
                mimg_icon.setImageResource(CR.getDrawableId(context, "todo_transfer_on"));
            }
            med_value.setTextColor(Color.parseColor("#0c4ea4"));
        }
    }
}
