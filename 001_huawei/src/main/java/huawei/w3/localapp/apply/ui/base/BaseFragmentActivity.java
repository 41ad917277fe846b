/*
 * Gives activities the same navigation-bar frame as the fragments. Both setContentView overloads
 * put the caller's view into the panel of the shared base layout, then find and style the bar,
 * unless the bar was turned off, in which case the view is set directly. isNavigationBarVisiable
 * is read at setContentView time, so it must be set beforehand. The accessors return null or do
 * nothing when no bar exists, except showW3HomeButton, which needs the bar.
 */
package huawei.w3.localapp.apply.ui.base;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.apply.R;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Null until setContentView runs with the bar on, and stays null when the bar is off.
	 */
	protected MPNavigationBar navigationBar;

	protected boolean isNavigationBarVisiable = true;

	/**
	 * The 10dp right padding is converted to pixels for the screen density by DisplayUtils.dip2px.
	 */
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		navigationBar.setBackgroundResource(R.drawable.w3s_header_background);
		navigationBar.getLeftNaviButton().setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
		showLeftBarButton(true);
		navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		navigationBar.getRightNaviButton().setBackgroundResource(R.drawable.refresh_button);

		navigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10), 0);
		navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(layoutResID, null);

		// The caller's layout is inflated without a parent, so its root layout attributes are
		// dropped and MATCH_PARENT params are supplied when it is added.
		if (isNavigationBarVisiable) {
			View mainView = inflater.inflate(R.layout.todo_apply_base_activity, null);
			super.setContentView(mainView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			// The frame must already be the window's content, since findViewById searches the
			// activity's window; the panel and the bar are looked up only after that.
			LinearLayout panelContent = (LinearLayout) findViewById(R.id.mjet_panel);
			panelContent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

			navigationBar = (MPNavigationBar) findViewById(R.id.mjet_navigationbar);
			initNavigationResource(navigationBar);
		} else {
			super.setContentView(contentView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		}
	}

	@Override
	public void setContentView(View view) {

		if (isNavigationBarVisiable) {
			View mainView = LayoutInflater.from(this).inflate(R.layout.todo_apply_base_activity, null);

			super.setContentView(mainView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			LinearLayout panelContent = (LinearLayout) findViewById(R.id.mjet_panel);
			panelContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

			navigationBar = (MPNavigationBar) findViewById(R.id.mjet_navigationbar);
			initNavigationResource(navigationBar);
		} else {
			// Unlike the other branch and the int overload, no layout parameters are passed here.
			super.setContentView(view);
		}

	}

	public MPImageButton getLeftBarButton() {
		return navigationBar != null ? navigationBar.getLeftNaviButton() : null;
	}

	public MPImageButton getRightBarButton() {
		return navigationBar != null ? navigationBar.getRightNaviButton() : null;
	}

	public MPNavigationBar getNavigationBar() {
		return this.navigationBar;
	}

	public TextView getMiddleTextView() {
		return navigationBar != null ? navigationBar.getMiddleTextView() : null;
	}

	public boolean setBarTitleText(String titleText) {
		TextView middleTextView = getMiddleTextView();
		if (middleTextView != null) {
			middleTextView.setText(titleText);
			return true;
		}
		return false;
	}

	public void showLeftBarButton(boolean show) {
		MPImageButton leftButton = getLeftBarButton();
		if (leftButton != null) {
			if (show) {
				leftButton.setVisibility(View.VISIBLE);
			} else {
				// GONE frees the button's space in the bar.
				leftButton.setVisibility(View.GONE);
			}
		}
	}

	public void showRightBarButton(boolean show) {
		MPImageButton rightButton = getRightBarButton();
		if (rightButton != null) {
			if (show) {
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 在导航栏左侧显示W3首页按钮
	 */
	protected void showW3HomeButton() {
		// Replaces the finish listener set by initNavigationResource, so the left button opens the
		// W3 home through MPUtils instead of closing the screen; call it only after setContentView
		// with the bar visible.
		showLeftBarButton(true);
		MPImageButton leftButton = getLeftBarButton();
		leftButton.setImageResource(R.drawable.mjet_home);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MPUtils.openW3m(BaseFragmentActivity.this);
			}

		});
	}

	/**
	 * Takes effect only on the next setContentView call.
	 */
	protected void setNavigationBarVisiable(boolean visibility) {
		this.isNavigationBarVisiable = visibility;
	}

	protected boolean isNavigationBarVisiable() {
		return this.isNavigationBarVisiable;
	}

}
