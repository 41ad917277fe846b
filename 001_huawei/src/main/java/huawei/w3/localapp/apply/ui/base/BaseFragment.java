/*
 * Wraps a subclass's content view in a shared layout with a navigation bar on top, or returns the
 * content alone when the bar is turned off. onCreateView reads navigationBarVisiable once, so
 * setNavigationBarVisiable only matters if it is called before the view is created. When the bar
 * is missing, navigationBar stays null: the getters return null, setBarTitleText returns false and
 * the show methods do nothing.
 */
package huawei.w3.localapp.apply.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.localapp.apply.R;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

public class BaseFragment extends Fragment {
	/**
	 * Assigned only in onCreateView when the bar is visible, and null otherwise, which every
	 * accessor below checks.
	 */
	protected MPNavigationBar navigationBar;

	protected boolean navigationBarVisiable = true;

	private View mainView = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		if (navigationBarVisiable) {
			view = inflater.inflate(R.layout.todo_apply_base_activity, null);
			navigationBar = (MPNavigationBar)view.findViewById(R.id.mjet_navigationbar);
			initNavigationResource(navigationBar);
	
			// The content is built after the bar is styled, so a subclass's onCreateContentView
			// can already set the title or replace the back-button listener.
			mainView = onCreateContentView(inflater);
			LinearLayout panelContent = (LinearLayout)view.findViewById(R.id.mjet_panel);
			panelContent.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			view = onCreateContentView(inflater);
		}
		return view;
	}
	
	/**
	 * Hook for subclasses; the base version supplies no content view.
	 */
	protected View onCreateContentView(LayoutInflater inflater) {
		return null;
	}
	

	/**
	 * The back button finishes the hosting activity, the right button is shown with a refresh
	 * background, and the title is drawn black.
	 */
	protected void initNavigationResource(MPNavigationBar navigationBar) {

		navigationBar.setBackgroundResource(R.drawable.w3s_header_background);
		navigationBar.getLeftNaviButton().setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
		// Works here because navigationBar was assigned just before this method was called.
		showRightBarButton(true);

		navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}

		});
		navigationBar.getRightNaviButton().setBackgroundResource(R.drawable.refresh_button);
		navigationBar.setPadding(0, 0, DisplayUtils.dip2px(getActivity(), 10), 0);
		navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
	}
	

	
	public void setNavigationBarVisiable(boolean visibility) {
		this.navigationBarVisiable = visibility;
	}

	public TextView getMiddleTextView() {
		TextView textView = null;
		if (navigationBar != null) {
			textView = navigationBar.getMiddleTextView();
		}
		return textView;
	}
	
	public MPImageButton getLeftBarButton() {
		MPImageButton leftBtn = null;
		if (navigationBar != null) {
			leftBtn = navigationBar.getLeftNaviButton();
		}
		return leftBtn;
	}
	
	public MPImageButton getRightBarButton() {
		MPImageButton rightBtn = null;
		if (navigationBar != null) {
			rightBtn = navigationBar.getRightNaviButton();
		}
		return rightBtn;
	}
	
	/**
	 * Returns true only when a bar exists to hold the title.
	 */
	public boolean setBarTitleText(String titleText) {
		TextView textView = getMiddleTextView();
		if (textView != null) {
			textView.setText(titleText);
			return true;
		}
		return false;
	}
	
	
	/**
	 * INVISIBLE keeps the button's space in the bar, so the title does not shift;
	 * BaseFragmentActivity uses GONE instead.
	 */
	public void showLeftBarButton(boolean show) {
		MPImageButton leftButton = getLeftBarButton();
		if (leftButton != null) {
			if (show) {
				leftButton.setVisibility(View.VISIBLE);
			} else {
				leftButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void showRightBarButton(boolean show) {
		MPImageButton right = getRightBarButton();
		if (right != null) {
			if (show) {
				right.setVisibility(View.VISIBLE);
			} else {
				right.setVisibility(View.INVISIBLE);
			}
		}
	}
	

	protected boolean isNavigationBarVisiable() {
		return this.navigationBarVisiable;
	}

	/**
	 * 刷新Fragment内容，默认不做任何处理，由子类覆盖
	 *
	 * @param object
	 *            描述刷新目的的参数
	 */
	public void refreshFragment(Object object) {

	}
	

	
}
