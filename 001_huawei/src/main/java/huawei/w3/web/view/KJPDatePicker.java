/*
 * Wraps an Android DatePicker that starts on the current date and exposes its value to JavaScript,
 * either through a no-argument valueChanged callback or through the getDate command.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import org.json.JSONObject;

public class KJPDatePicker extends KJPView implements DatePicker.OnDateChangedListener{

	public KJPDatePicker(Context newContext, JSONObject newStyle, JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks,hasChild);
	}

	@Override
	protected View getInitView() {
		return new DatePicker(context);
	}
	
	@Override
	public void onDateChanged(DatePicker the_view, int year, int monthOfYear,int dayOfMonth) {
		String dateChangedCallback = (String)KJParser.getJsonValue(callbacks, "valueChanged");
		if(dateChangedCallback != null)
			callJS(dateChangedCallback + "()");
	}

	protected String getDate(String callback){
		// The month comes from DatePicker.getMonth, which counts from 0, so the string is
		// "year,month,day" with January as 0.
		String returnValue =  ((DatePicker)view).getYear() + "," + ((DatePicker)view).getMonth() +"," + ((DatePicker)view).getDayOfMonth();
		// With a callback name, the date is passed to it as a quoted string and null is returned;
		// without one, the string itself is returned.
		if(callback != null){
			callJS(callback + "('" + returnValue + "')");
			returnValue = null;
		}
		
		return returnValue;
	}

	@Override
	public Object runCommand(String cmd, JSONObject args) {
		// The base class runs every command first, and only getDate replaces its result.
		Object result = super.runCommand(cmd, args);
		//run the command
		if(cmd.equals("getDate")){
			//get the callback name
			String callback = (String)KJParser.getJsonValue(args, "callback");
			result = this.getDate(callback);
		}
				
		
		return result;
	}

	@Override
	protected void registerCallbacks() {
		// init both sets today's date and installs this object as the change listener; the base
		// registerCallbacks is not called here.
		Calendar calendar = Calendar.getInstance();
		((DatePicker)view).init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),this);
	}


}
