/*
 * A fragment base that keeps BaseFragment's bar layout but gives the right button an add-button
 * background instead of refresh.
 */
package huawei.w3.localapp.apply.ui.base;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.localapp.apply.R;
import com.huawei.mjet.widget.MPNavigationBar;

public class W3SBaseFragment extends BaseFragment {

	/**
	 * Supplies no content view, like the parent; subclasses override it to provide one.
	 */
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		return null;
	}

	/**
	 * Repeats the parent's styling steps except for the right button's background, so a change to
	 * the shared styling must be made in both places.
	 */
	@Override
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		navigationBar.setBackgroundResource(R.drawable.w3s_header_background);
		navigationBar.getLeftNaviButton().setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
		showRightBarButton(true);

		navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}

		});

		navigationBar.getRightNaviButton().setBackgroundResource(R.drawable.w3s_nav_add_button_selector);
		navigationBar.setPadding(0, 0, DisplayUtils.dip2px(getActivity(), 10), 0);
		navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
	};
	
	protected void doFinish(){

	}
}
