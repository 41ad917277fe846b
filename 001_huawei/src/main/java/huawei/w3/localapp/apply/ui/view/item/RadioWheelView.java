/*
 * Number-picking item that reuses the base single-item layout with its arrow shown and its value
 * field unfocusable, and takes every touch itself. A click opens a RadioWheelDialog that starts at
 * the current value, or at the model's minimum when the value is empty. The chosen number is
 * written back to the model as a string and shown in the field.
 */
package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.widget.RadioWheel;
import huawei.w3.localapp.apply.ui.widget.RadioWheelDialog;

public class RadioWheelView extends ItemView {

	public RadioWheelView(Context context, TodoViewModel model,
			TodoView todoView) {
		super(context, model, todoView);
	}

	@Override
	public void dataInit() {
		super.dataInit();
	}

	@Override
	protected void loadSingleItem() {
		super.loadSingleItem();
		mArrowView.setVisibility(View.VISIBLE);
		mValueView.setFocusable(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		openChooseDialog();
	}

	private void openChooseDialog() {
		String valueStr = mModel.getValue();
		String keyStr = mModel.getKey();
		int mValue = 0;
		// Both strings must parse as int, or NumberFormatException is thrown. Example: an empty
		// value with a minimum of "3" starts the wheel at 3.
		if(StringUtils.isEmpty(valueStr)){
			mValue = Integer.parseInt(mModel.getMinValue());
		}else{
			mValue = Integer.parseInt(valueStr);
		}
			RadioWheelDialog radioWheel = new RadioWheelDialog(mContext,
					new RadioWheelDialog.OnSelectedListener() {
						@Override
						public void onSelected(RadioWheel view, int value) {
							String valueStr = value + "";
							mModel.setValue(valueStr);
							mValueView.setText(valueStr);
						}

					}, mValue, this);
			radioWheel.updateTitleText(keyStr);
			radioWheel.setCancelable(true);
			radioWheel.show();
	}

	@Override
	protected String getHint() {
		return mContext.getString(CR.getStringsId(mContext,
				"todo_apply_item_view_level_hint"));
	}

}
