package huawei.w3.localapp.apply.ui.view.region;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;

public class ButtonsRegionView extends RegionView {

	private RelativeLayout buttonsRLLayout;
	private LinearLayout buttonsLLLayout;
	private LinearLayout containLayout;

	public ButtonsRegionView(Context context, TodoRegionModel model, TodoView paretView) {
		super(context, model, paretView);
	}

	/**
	 * Left empty so this region shows no title bar.
	 */
	protected void loadTitle() {
	}

	protected void loadContent() {
		// When there are no operations nothing is built and the activity isn't called.
		if ((this.regionModel.getOperations() != null) && (this.regionModel.getOperations().size() > 0)) {
			this.buttonsRLLayout = new RelativeLayout(this.mContext);
			
			LinearLayout.LayoutParams buttonsRLLayoutParam = new LinearLayout.LayoutParams(-1, -1);
			// Gravity 17 is CENTER.
			buttonsRLLayoutParam.gravity =17;
			this.buttonsRLLayout.setLayoutParams(buttonsRLLayoutParam);
			this.buttonsRLLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
			
			this.containLayout = new LinearLayout(this.mContext);
			RelativeLayout.LayoutParams containLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
			containLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.containLayout.setOrientation(1);
			this.containLayout.setLayoutParams(containLayoutParams);
			
			TextView tvLine = new TextView(mContext);
			// Divider height is 0.5 dp converted to pixels.
			LinearLayout.LayoutParams tvLayoutParams=new LinearLayout.LayoutParams(-1, DisplayUtils.dip2px(mContext, 0.5f));
			tvLine.setBackgroundColor(Color.parseColor("#c8c7cc"));
			tvLine.setLayoutParams(tvLayoutParams);
			this.containLayout.addView(tvLine);
			
			this.buttonsLLLayout = new LinearLayout(this.mContext);
			LinearLayout.LayoutParams buttonsLLLayoutParams = new LinearLayout.LayoutParams(-1, -1);
			this.buttonsLLLayout.setLayoutParams(buttonsLLLayoutParams);
			this.buttonsLLLayout.setOrientation(0);
			// weightSum counts every operation, hidden ones included, while only visible
			// operations add a weight-1 button.
			buttonsLLLayout.setWeightSum(regionModel.getOperations().size());
			// Left padding is 10 dp and right padding is 0, since each button's 10 dp right margin
			// provides the right-hand spacing.
			this.buttonsLLLayout.setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, 10), 0, DisplayUtils.dip2px(mContext, 10));
			for (int i = 0; i < regionModel.getOperations().size(); i++) {
				TodoViewModel itemViewModel = regionModel.getOperations().get(i);
				if (!("1".equals(itemViewModel.getHidden()))) {
					TodoView button = TodoViewFactory.createTodoView(this.mContext, itemViewModel, this);
					if (button != null) {
						LinearLayout.LayoutParams btnViewLayoutParams = new LinearLayout.LayoutParams(-1, -1, 1);
						btnViewLayoutParams.setMargins(0, 0, DisplayUtils.dip2px(mContext, 10), 0);
						button.setParentView(this);
						button.setLayoutParams(btnViewLayoutParams);
						buttonsLLLayout.addView(button);
					}
				}
			}
			this.buttonsRLLayout.addView(buttonsLLLayout);
			this.containLayout.addView(buttonsRLLayout);
			super.addView(containLayout);
			((TodoDetailsActivity) this.mContext).fillButtonRegion(this);
		}
	}
}
