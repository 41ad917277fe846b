package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.apply.ui.widget.TimeWheel;
import huawei.w3.localapp.apply.ui.widget.TimeWheelDialog;

import java.util.Date;

import org.json.JSONObject;

public class TodoTimerView extends TodoEnterableView {
    public TodoTimerView(Context context) {
        super(context);
    }

    public TodoTimerView(Context context, View parent, JSONObject json) throws Exception {
        super(context);
    	dataInit(context, parent, json);
    	setShowKeyText(context, json);
	    setShowValueText(context, json);
	    if (parent instanceof TodoRegion) {
	    	setImageBtn(context, json);
		    setSeparateLine(context, json);
	    }
	    this.setOnClickListener(this);
	    med_value.setText(currentEditValueShow);
	    if (currentEditValueShow == null || "".equals(currentEditValueShow)) {
	        med_value.setHint(context.getResources().getString(CR.getStringsId(context, "todo_hint_to_choose")));
	    }
	    
	    if ("1".equals(hidden)) {
	    	this.setVisibility(GONE);
	    }
    }

    /**
     * 设置要显示的键值名称
     * 
     * @param context
     * @param json
     * @throws Exception
     */
    @Override
    public void setShowKeyText(Context context, JSONObject json) throws Exception {
        super.setShowKeyText(context, json);
    }

    /**
     * 设置要显示的值
     * 
     * @param context
     * @param json
     * @throws Exception
     */
    @Override
    public void setShowValueText(Context context, JSONObject json) throws Exception {
        super.setShowValueText(context, json);
    }

    /**
     * 用于增加内容的显示图片按钮
     * 
     * @param context
     * @param json
     */
    @Override
    public void setImageBtn(Context context, JSONObject json) {
        super.setImageBtn(context, json);
    }

    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	if (!(parent instanceof TodoRegion) && parent instanceof TodoView) {
    		TodoView tv = (TodoView)parent;
    		tv.onClick(tv);
    	} else {
    		Date date = new Date();
    		if (currentEditValueShow != null && !"".equals(currentEditValueShow)) {
    			// Expects three colon-separated parts for hours, minutes and seconds; for example
    			// "14:30:5" presets the wheel to 14, 30 and 5.
    			String[] str = currentEditValueShow.split(":");
	            date.setHours(Integer.parseInt(str[0]));
	        	date.setMinutes(Integer.parseInt(str[1]));
	        	date.setSeconds(Integer.parseInt(str[2]));
    		}

    		TimeWheelDialog dateWheel = new TimeWheelDialog(context, new TimeWheelDialog.OnTimeSetListener(){  
	            @Override
	            public void onTimeSet(TimeWheel mDateWheel, int hours,int  minutes, int seconds) { 
	            	String dateStr;
	    			if (currentEditValueShow != null && !"".equals(currentEditValueShow)) {
	    				dateStr = hours + ":" + minutes + ":" + seconds;
	    			} else {
	    				dateStr = hours + ":" + minutes + ":" + seconds;
	    			}
	            	currentEditValueShow = dateStr;
					med_value.setText(currentEditValueShow);
	            	Log.d("dateStr", dateStr); 
	            } 
	        }, date.getHours(), date.getMinutes(), date.getSeconds());
    		// The dialog cannot be dismissed by the back key or an outside touch.
    		dateWheel.setCancelable(false);
    		dateWheel.setCanceledOnTouchOutside(false);
    		dateWheel.show();
    	}
    	// Runs on every click after either branch, and needs parentRegion and its parentFlow to be
    	// set.
    	parentRegion.parentFlow.currentRegion = parentRegion;
    }
}
