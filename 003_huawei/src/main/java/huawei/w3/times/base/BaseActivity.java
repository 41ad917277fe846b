/*
 * Activity base that wraps each screen's layout in the shared times_base_activity frame, which
 * holds a navigation bar above a content panel. setContentView reads navigationBarVisibility.
 * VISIBLE wraps the content and styles the bar; GONE wraps and styles it but hides it; any other
 * value sets the content directly with no bar, and navigationBar stays null. The title and button
 * helpers all go through the navigationBar field and do nothing, or return null, when it is null.
 * A touch-down outside the focused EditText hides the soft keyboard.
 */
package huawei.w3.times.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.activity.MPBaseActivity;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;
import com.huawei.w3.mobile.core.widget.MPNavigationBar;

import huawei.w3.times.R;

/**
 * BaseActivity
 */
public class BaseActivity extends MPBaseActivity {

	/**
	 * Assigned only by setContentView, and only for VISIBLE or GONE; null before content is set or
	 * for any other visibility value.
	 */
	private MPNavigationBar navigationBar;
    
    /**
     * Must be set before setContentView to choose the frame; changing it later only shows or hides
     * a bar that already exists.
     */
    private int navigationBarVisibility = View.VISIBLE;

	@Override
	public void setContentView(int layoutResID) {
        // The content is inflated without a parent, so it gets FILL_PARENT params when it is added
        // to the panel.
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(layoutResID, null);
        if (getNavigationBarVisiability() == View.VISIBLE) {
            // 创建主面板，加入背景图、NavigationBar、容器（不能删除）
            View mainView = inflater.inflate(R.layout.times_base_activity, null);
            // The frame is made the content view first, because findViewById below searches that
            // hierarchy for the panel and the bar.
            super.setContentView(mainView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 加入中间容器中的布局
            LinearLayout  panelContent = (LinearLayout)findViewById(R.id.mjet_panel);
            panelContent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 获取NavigationBar布局并显示
            navigationBar = (MPNavigationBar)findViewById(R.id.mjet_navigationbar);
            //将NavigationBar样式设置为W3样式
            initNavigationResource(navigationBar);
        }else if(getNavigationBarVisiability() == View.GONE){
            // 创建主面板，加入背景图、容器（不能删除）
            View mainView = inflater.inflate(R.layout.times_base_activity, null);
            super.setContentView(mainView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 加入中间容器中的布局
            LinearLayout  panelContent = (LinearLayout)findViewById(R.id.mjet_panel);
            panelContent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 隐藏(不删除)NavigationBar
            navigationBar = (MPNavigationBar)findViewById(R.id.mjet_navigationbar);
            // 将NavigationBar样式设置为W3样式
            initNavigationResource(navigationBar);
            // The bar is styled even though it is hidden, so
            // setNavigationBarVisiability(View.VISIBLE) later shows a bar that is already set up.
            navigationBar.setVisibility(View.GONE);
        }else {
            // Any value other than VISIBLE or GONE, for example INVISIBLE, skips the frame, so
            // navigationBar is not assigned.
            super.setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
	}

    @Override
    public void setContentView(View view) {
        if(getNavigationBarVisiability() == View.VISIBLE)
        {
            View mainView = LayoutInflater.from(this).inflate(R.layout.times_base_activity, null);
            super.setContentView(mainView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            
            // 加入中间容器中的布局
            LinearLayout  panelContent = (LinearLayout)findViewById(R.id.mjet_panel);
            panelContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            
            navigationBar = (MPNavigationBar)findViewById(R.id.mjet_navigationbar);
            //将NavigationBar样式设置为W3样式
            initNavigationResource(navigationBar);
        }else if(getNavigationBarVisiability() == View.GONE){
            View mainView = LayoutInflater.from(this).inflate(R.layout.times_base_activity, null);
            super.setContentView(mainView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            
            // 加入中间容器中的布局
            LinearLayout  panelContent = (LinearLayout)findViewById(R.id.mjet_panel);
            panelContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            
            // 隐藏NavigationBar
            navigationBar = (MPNavigationBar)findViewById(R.id.mjet_navigationbar);
            //将NavigationBar样式设置为W3样式
            initNavigationResource(navigationBar);
            navigationBar.setVisibility(View.GONE);
        }else {
            // This overload sets the view without explicit layout params, unlike the layout-id
            // overload.
            super.setContentView(view);
        }
    }

    /**
     * 将NavigationBar样式设置为W3样式
     * 
     * @param navigationBar  通用导航栏控件
     */
    protected void initNavigationResource(MPNavigationBar navigationBar)
    {
        // Styles the bar: back-button background, a left click that finishes the activity, a
        // refresh background on the right, 10 dp right padding and a black title.
        navigationBar.setBackgroundResource(R.drawable.w3s_header_background);// 背景色图
        // 左边按钮，显示为返回按钮，背景色
        navigationBar.getLeftNaviButton().setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
        // Goes through getLeftBarButton, which reads the navigationBar field; both setContentView
        // overloads assign the field before calling here.
        showBarButtonLeft(true);
        navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // 右边按钮，背景色
        navigationBar.getRightNaviButton().setBackgroundResource(R.drawable.times_refresh_button);
        // The 10 dp right padding is converted to pixels with DisplayUtils.dip2px.
        navigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10.0F), 0);
        // 中间文字
        navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
    }

    /**
     * 是否显示导航栏
     * 
     */
    protected int getNavigationBarVisiability() {
        return navigationBarVisibility;
    }

	/**
	 * 返回左边按钮
	 * 
	 * @return 左边按钮
	 */
	public MPImageButton getLeftBarButton() {
		// Null when no bar was set up, so callers must check the result.
		return navigationBar != null ? navigationBar.getLeftNaviButton() : null;
	}

	/**
	 * 返回右边按钮
	 * 
	 * @return 右边按钮
	 */
	public MPImageButton getRightBarButton() {
		return navigationBar != null ? navigationBar.getRightNaviButton() : null;
	}

	/**
	 * 返回对应的NavigationBar
	 * 
	 * @return 导航栏
	 */
	public MPNavigationBar getNavigationBar() {
		return navigationBar;
	}

	/**
	 * 返回中间按钮
	 * 
	 * @return 中间按钮
	 */
	public TextView getMiddleTextView() {
		return navigationBar != null ? navigationBar.getMiddleTextView() : null;
	}

	/**
     * 设置标题文本
     * 
     * @param titleText  标题文本
     * @return  是否已设置
     */
	public boolean setBarTitleText(String titleText) {
		TextView middleTextView = getMiddleTextView();
		// Returns false and changes nothing when there is no bar.
		boolean isSet = false;
		if (middleTextView != null) {
			middleTextView.setText(titleText);
			isSet = true;
		}

		return isSet;
	}

	/**
     * 显示左边按钮
     * 
     * @param show  是否显示
     */
    public void showBarButtonLeft(boolean show) {
        MPImageButton leftButton = getLeftBarButton();
        if (leftButton != null) {
            if (show) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }
        }
    }
	/**
	 * 显示右边按钮
	 * 
	 * @param show  是否显示
	 */
	public void showBarButtonRight(boolean show) {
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
     * 显示/隐藏NavigationBar
     * 
     * @param visibility
     */
	protected void setNavigationBarVisiability(int visibility) {
        // Stored first so that a later setContentView uses it; if the bar already exists it is
        // shown or hidden at once.
        this.navigationBarVisibility = visibility;
        if (navigationBar != null) {
            navigationBar.setVisibility(visibility);
        }
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a touch-down checks the keyboard; the event is then dispatched through the
		// superclass as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here, because isShouldHideInput returns true only for a
					// non-null EditText.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Reached only when no view consumed the event.
		return onTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can cause hiding; any other focus, or none, returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			// Strict comparisons in window coordinates. Example: a field at left 100, top 200,
			// size 300x80 covers x 100..400 and y 200..280; a touch at (150, 250) keeps the
			// keyboard and a touch at (150, 300) hides it.
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
