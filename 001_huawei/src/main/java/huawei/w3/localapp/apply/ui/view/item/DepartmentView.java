package huawei.w3.localapp.apply.ui.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.todo.detail.TodoDepartmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentView extends ItemView
{
    /**
     * Last value derived in doCallBack: a String, the chosen JSONObject or the whole JSONArray,
     * depending on the value type. Only its toString() reaches the model.
     */
    private Object  submitValue;
	public DepartmentView(Context context, TodoViewModel model, TodoView parentView)
    {
        super(context, model, parentView);
    }
	 /**
	  * Reuses the base row layout but makes the value field non-focusable so no keyboard opens,
	  * and shows the arrow that marks the row as a chooser.
	  */
	 @Override
	    protected void loadSingleItem()
	    {
	        super.loadSingleItem();

	        mValueView.setFocusable(false);
	        mArrowView.setVisibility(View.VISIBLE);
	    }
	 @Override
	    public void onClick(View v)
	    {
	        super.onClick(v);
	        openChooseDeptActivity();
	    }
	  @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev)
	    {
	        // Returning true sends every touch to this view, so child widgets such as the value
	        // field never receive it and a tap ends in onClick.
	        return true;
	    }
	/**
	 * Upper code "1" sends isSelectCompany false; any other or null code sends true. The model and
	 * its key go along as extras. The context must be an Activity, and request code 0 is used, so
	 * the host must forward the result to doCallBack.
	 */
	private void openChooseDeptActivity() {
		Intent intent = new Intent(mContext,TodoDepartmentActivity.class);
		intent.putExtra("todoViewModel", mModel);
		if("1".equals(mModel.getUpperCode())){
			intent.putExtra("isSelectCompany", false);
		}else {
			intent.putExtra("isSelectCompany", true);
		}
		intent.putExtra("show", mModel.getKey());
		((Activity) mContext).startActivityForResult(intent, 0);
	}
	@Override
	public void doCallBack(Object value) {
		LogTools.d("Todo_log", "[DepartmentView] doCallBack value = "+value);
		try {
			// Example: for [{"hrName":"A","hrCode":"1"},{"hrName":"B","hrCode":"2"}] the last
			// element B is chosen. Value type "2" submits "2", "3" submits B's JSON text, "4"
			// submits the whole array text, and anything else submits "B".
			JSONArray array = new JSONArray(value.toString());
			if(array.length()<=0){
				LogTools.e("Todo_log","[DepartmentView] doCallBack array is null!");
				return;
			}
			JSONObject json = array.getJSONObject(array.length()-1);//选择最后一个
			mModel.setShowString(json.optString("hrName"));//默认显示名称
			if ("2".equals(mModel.getValueType())) 
	        {
	            this.submitValue = json.optString("hrCode");
	        }
	        else if ("3".equals(mModel.getValueType())) 
	        {
	            this.submitValue = json;
	        }
			else if ("4".equals(mModel.getValueType())) 
	        {
	            this.submitValue = array;
	        }
	        else
	        {
	            this.submitValue = json.optString("hrName");
	        }
			if (this.submitValue != null) 
	        {
				mModel.setValue(this.submitValue.toString());
	        }
	        // Show type "4" replaces the display with the non-empty hrName values joined by
	        // slashes, so the example above shows "A/B". Whether a slash follows a name depends on
	        // its array index, not on which names were kept.
	        if ("4".equals(mModel.getShowType()))
	        {
	            StringBuffer deptBuffer = new StringBuffer();
	            for(int i=0;i<array.length();i++){
	            	JSONObject deptJson = array.getJSONObject(i);
	            	if(deptJson==null||TextUtils.isEmpty(deptJson.optString("hrName"))){
	            		continue;
	            	}
	            	deptBuffer.append(deptJson.optString("hrName"));
	            	if(i!=array.length()-1){//不是最后一个
	            		deptBuffer.append("/");//添加斜线
	            	}
	            }
	            mModel.setShowString(deptBuffer.toString());
	        }
			mValueView.setText(mModel.getShowString());
		} catch (JSONException e) {
			LogTools.e("Todo_log", "[DepartmentView] doCallBack JSONException",e);
			return;
		}
		super.doCallBack(value);
	}

}
