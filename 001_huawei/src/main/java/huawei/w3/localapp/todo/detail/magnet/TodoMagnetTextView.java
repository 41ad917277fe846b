/*
 * One row of the widget: a horizontal LinearLayout holding a single-line, end-ellipsized name and
 * a count badge, both built in code. With weightSum 11, the name gets 10 parts of the width and
 * the badge 1 part, and the badge also has a 12dp right margin.
 */
package huawei.w3.localapp.todo.detail.magnet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.localapp.todo.R;

public class TodoMagnetTextView extends LinearLayout{
	
	private TextView appNameTV;
	private TextView appCountTV;
	private String appName;
	private int appCount;
	private Context context;
	
	public TodoMagnetTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public TodoMagnetTextView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		init();
	}
	
	private void init(){
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setWeightSum(11);
		appNameTV = new TextView(context);
		appNameTV.setId(10001);
		appNameTV.setTextSize(14f);
		appNameTV.setTextColor(Color.parseColor("#303030"));
		appNameTV.setPadding(0, 0, 22, 0);
		appNameTV.setSingleLine(true);
		appNameTV.setEllipsize(TruncateAt.END);

		appCountTV = new TextView(context);
		appCountTV.setTextSize(13f);
		appCountTV.setTextColor(Color.parseColor("#ff9800"));
		appCountTV.setEllipsize(TruncateAt.END);
		appCountTV.setBackgroundResource(R.drawable.todo_magnet_app_count_bg);
		appCountTV.setGravity(Gravity.CENTER);

        // Width 0 with a weight lets the weights alone divide the row width.
        LinearLayout.LayoutParams glp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        glp.gravity=Gravity.CENTER_VERTICAL;
        glp.weight=10;

        LinearLayout.LayoutParams cv = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		cv.weight=1;
		cv.gravity=Gravity.CENTER_VERTICAL;
		cv.setMargins(0, 0, DisplayUtils.dip2px(getContext(), 12), 0);

        appNameTV.setLayoutParams(glp);
        appCountTV.setLayoutParams(cv);
		
        this.addView(appNameTV);
        this.addView(appCountTV);
	}
	
	public void setData(String appName,int appCount){
		this.appName = appName;
		this.appCount = appCount;
		appNameTV.setText(appName);
		// Counts above 99 show as 99+, e.g. 150 gives 99+ while 99 gives 99.
		if(appCount>99){
			appCountTV.setText("99+");
		}else{
			appCountTV.setText(""+appCount);
		}
	}

	/**
	 * Applies to both text views, while setEllipsize below changes only the name.
	 */
	public void setSingleLine(boolean b) {
		appNameTV.setSingleLine(b);
		appCountTV.setSingleLine(b);
	}

	public void setEllipsize(TruncateAt end) {
		appNameTV.setEllipsize(end);
	}
}
