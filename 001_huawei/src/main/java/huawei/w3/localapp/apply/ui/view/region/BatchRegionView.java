/*
 * Region view that draws a to-do region like RegionView but ignores taps on it, because its
 * onClick override is empty.
 */
package huawei.w3.localapp.apply.ui.view.region;

import android.content.Context;
import android.view.View;

import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.ui.view.TodoView;

public class BatchRegionView extends RegionView {

	/**
	 * The context, model and parent view go unchanged to RegionView.
	 */
	public BatchRegionView(Context context, TodoRegionModel model, TodoView parentView) {
		super(context, model, parentView);
	}

	/**
	 * 此处取消单独响应点击。
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		//Do nothing !

	}

}
