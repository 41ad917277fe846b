/*
 * Wraps the content view a subclass builds in a shared layout with a navigation bar on top, or
 * returns that content alone when the bar is turned off. onCreateView reads navigationBarVisiable,
 * so setNavigationBarVisiable has to be called before the view is created, for example in
 * onCreate. The bar getters and the title and button helpers return null or false, or do nothing,
 * while no bar exists. Hidden buttons are made INVISIBLE, so they keep their layout space.
 */
package huawei.w3.meapstore.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;
import com.huawei.w3.mobile.core.widget.MPNavigationBar;

import huawei.w3.meapstore.R;

public abstract class BaseFragment extends Fragment{

	protected MPNavigationBar navigationBar;

	/**
	 * Read only inside onCreateView, so changing it after the view exists does not add or remove
	 * the bar.
	 */
	protected boolean navigationBarVisiable = true;
	
	/**
	 * Assigned only on the bar path; it holds the subclass content after it is added to the panel.
	 */
	private View mainView = null;

	/**
	 * The bar is styled before onCreateContentView runs, so subclass code there can already set
	 * the title or button state. The base layout is inflated with a null parent because the
	 * fragment system attaches the returned view itself.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		if(navigationBarVisiable) {
			view = inflater.inflate(R.layout.w3_base_activity, null);

			navigationBar = (MPNavigationBar) view.findViewById(R.id.meapstore_navigationbar);
			
			initNavigationResource(navigationBar);
			
			mainView = onCreateContentView(inflater);
			
			LinearLayout panelContent = (LinearLayout) view.findViewById(R.id.meapstore_panel);
			// The content fills the panel of the base layout under the bar.
			panelContent.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			view = onCreateContentView(inflater);
		}
		return view;
	}

	/**
	 * The returned view is either added to the panel or returned as the fragment's root, so it
	 * must not already have a parent.
	 */
	protected abstract View onCreateContentView(LayoutInflater inflater);
	
	/**
	 * The left button finishes the host activity; the right button gets a refresh drawable and is
	 * made visible. The bar gets 10 dp of right padding, converted to pixels for the current
	 * screen.
	 */
	protected void initNavigationResource(MPNavigationBar navigationBar){
		//Custom the style of the navigation bar
		navigationBar.setBackgroundResource(R.drawable.w3s_header_background);
		navigationBar.getLeftNaviButton().setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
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
		navigationBarVisiable = visibility;
	}
	/**
	 * Null when the bar is hidden or before onCreateView has run.
	 */
	public TextView getMiddleTextView(){
		TextView textView = null;
		if(navigationBar != null){
			textView = navigationBar.getMiddleTextView();
		}
		return textView;
	}

	public MPImageButton getLeftBarButton(){
        MPImageButton leftBtn = null;
        if (navigationBar != null) {
            leftBtn = navigationBar.getLeftNaviButton();
        }
        return leftBtn;
    }

    public MPImageButton getRightBarButton(){
        MPImageButton rightBtn = null;
        if(navigationBar != null){
            rightBtn = navigationBar.getRightNaviButton();
        }
        return rightBtn;
    }

	/**
	 * Returns true only when a bar exists and the text was applied.
	 */
	public boolean setBarTitleText(String titleText){
		boolean ret = false;
		TextView textView = getMiddleTextView();
		if(textView != null){
			textView.setText(titleText);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * INVISIBLE hides the button but keeps its space, unlike the GONE used by the activity
	 * version.
	 */
	public void showLeftBarButton(boolean isShow){
		MPImageButton w3ImageButton = getLeftBarButton();
		if(w3ImageButton != null){
			if(isShow){
				w3ImageButton.setVisibility(View.VISIBLE);
			}else{
				w3ImageButton.setVisibility(View.INVISIBLE);
			}
		}
	}

    public void showRightBarButton(boolean isShow){
        MPImageButton w3ImageButton = getRightBarButton();
        if(w3ImageButton != null){
            if(isShow){
                w3ImageButton.setVisibility(View.VISIBLE);
            }else{
                w3ImageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

	protected boolean isNavigationBarVisiable() {
		return navigationBarVisiable;
	}
	
	/**
	 * Empty hook that subclasses can override to reload with the given object.
	 */
	public void refreshFragment(Object object) {
		
	}
}
