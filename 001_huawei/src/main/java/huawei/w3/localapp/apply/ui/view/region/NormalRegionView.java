/*
 * Region view that adds nothing to RegionView, so it keeps whatever click handling RegionView
 * provides, which BatchRegionView turns off.
 */
package huawei.w3.localapp.apply.ui.view.region;

import android.content.Context;

import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.ui.view.TodoView;

public class NormalRegionView extends RegionView {

	public NormalRegionView(Context context, TodoRegionModel model, TodoView parentView) {
		super(context, model, parentView);
	}

}
