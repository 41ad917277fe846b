/*
 * Fragment-activity base that does the same frame-and-navigation-bar wrapping as the plain
 * activity base, chosen here by a boolean. True wraps the content and styles the bar; false sets
 * the content directly and leaves navigationBar null. A static isCookieTimeOut flag, shared by all
 * instances, makes the next onResume clear it and call loginSucceed. The empty login, barcode and
 * geolocation methods are hooks for subclasses. A dialog factory is fetched lazily into a static
 * field, and a touch-down outside the focused EditText hides the soft keyboard.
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

import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;
import com.huawei.w3.mobile.core.widget.MPNavigationBar;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

import huawei.w3.times.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BaseFragmentActivity
 */
public class BaseFragmentActivity extends MPFragmentActivity
{
    
    /** Cookie超时标记 */
    protected static boolean isCookieTimeOut = false;

    /** 用来创建MPDialog的工厂对象 */
    protected static MPDialogFactory dialogFactory = null;

    /** 是否显示NavigationBar */
    protected boolean isNavigationBarVisiable = true;

    /**
     * Assigned only in the wrapped branch of setContentView; while it is null, the bar getters
     * return null.
     */
    private MPNavigationBar navigationBar;

    @Override
    protected void onResume()
    {
        super.onResume();

        // The flag is static, so the first instance to resume takes it; it is cleared before
        // loginSucceed so the hook runs once for each timeout.
        if (isCookieTimeOut)
        {
            isCookieTimeOut = false;
            loginSucceed();
        }
    }

    /**
     * 登录成功后回调方法，Cookie丢失需要重新登录后调用此方法,子类需重写此方法以处理登录成功后事件
     * 
     */
    public void loginSucceed()
    {
    }

    /**
     * barCode 扫描成功后回调此方法,需要重写
     * 
     * @param result 用户扫描返回的结果字符串
     */
    protected void mpBarcodeSucceed(String result)
    {

    }
    
    /**
     * barCode 扫描成功后回调此方法,需要重写
     * 
     * @param resultList 用户扫描返回的结果数组
     */
    protected void mpBarcodeSucceed(ArrayList<String> resultList)
    {

    }

    /**
     * 地理位置获取失败回调
     * 
     */
    public void geoLocationFail()
    {
    }

    /**
     * 功能：处理位置信息获取成功<br>
     * 
     * @param info 位置信息
     * @return void
     */
    public void geoLocationSucceed(HashMap<String, Object> info)
    {

    }

    /**
     * 创建界面
     * 
     * @return void
     */
    @Override
    public void setContentView(int layoutResID)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(layoutResID, null);

        // Must be set through setNavigationBarVisiable before setContentView; later changes
        // neither rebuild nor hide an existing bar.
        if (isNavigationBarVisiable)
        {
            // 创建主面板，加入背景图、NavigationBar、容器（不能删除）
            View mainView = inflater.inflate(R.layout.times_base_activity, null);
            // The frame is set first so findViewById can find the panel and the bar inside it.
            super.setContentView(mainView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 加入中间容器中的布局
            LinearLayout  panelContent = (LinearLayout)findViewById(R.id.mjet_panel);
            panelContent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 获取NavigationBar布局并显示
            navigationBar = (MPNavigationBar)findViewById(R.id.mjet_navigationbar);
            //将NavigationBar样式设置为W3样式
            initNavigationResource(navigationBar);
        }
        else
        {
            // No bar in this branch, so the bar helpers return null or do nothing.
            super.setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
    }

    /**
     * 创建界面
     * 
     * @return void
     */
    @Override
    public void setContentView(View view)
    {
        if (isNavigationBarVisiable)
        {
            View mainView = LayoutInflater.from(this).inflate(R.layout.times_base_activity, null);
            super.setContentView(mainView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 加入中间容器中的布局
            LinearLayout  panelContent = (LinearLayout)findViewById(R.id.mjet_panel);
            panelContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            navigationBar = (MPNavigationBar)findViewById(R.id.mjet_navigationbar);
            //将NavigationBar样式设置为W3样式
            initNavigationResource(navigationBar);
        }
        else
        {
            // Set without explicit layout params, unlike the layout-id overload.
            super.setContentView(view);
        }
    }

    /**
     * 返回左边按钮
     * 
     * @return 左边按钮
     */
	public MPImageButton getLeftBarButton() {
		// Null when content was set without the bar.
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
		// Returns false and changes nothing when there is no bar.
		TextView middleTextView = getMiddleTextView();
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
	public void showLeftBarButton(boolean show) {
		// Does nothing when there is no bar.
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
     * 显示W3Home按钮
     * 
     */
	protected void showW3HomeButton() {
		// Call only after content was set with the bar enabled, because the left button is used
		// below without a null check.
		showLeftBarButton(true);
		MPImageButton leftButton = getLeftBarButton();

		leftButton.setImageResource(R.drawable.times_home);
		// Replaces the finish listener set in initNavigationResource, so the left button calls
		// MPUtils.openW3m with this activity.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MPUtils.openW3m(BaseFragmentActivity.this);
			}
		});
	}
	
	/**
     * 是否显示NavigationBar
     * 
     */
	protected void setNavigationBarVisiable(boolean visibility) {
		isNavigationBarVisiable = visibility;
	}
	
	/**
     * 是否显示NavigationBar
     * 
     */
	protected boolean isNavigationBarVisiable() {
		return isNavigationBarVisiable;
	}
	
	   /**
     * 返回一个对话框工厂
     * 
     */
    public MPDialogFactory getDialogFactory()
    {
        // The static field is filled on first use and then reused by every instance.
        if (dialogFactory == null)
        {
            dialogFactory = MPDialogFactory.getInstance();
        }

        return dialogFactory;
    }
	
	/**
     * 将NavigationBar样式设置为W3样式
     * 
     * @param navigationBar  通用导航栏控件
     */
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		//背景色图
		navigationBar.setBackgroundResource(R.drawable.w3s_header_background);

		// 左边按钮，显示为返回按钮，背景色
		navigationBar.getLeftNaviButton().setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
		// Works through the navigationBar field, which setContentView assigns before calling here.
		showLeftBarButton(true);

		navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a touch-down checks the keyboard before the normal superclass dispatch.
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
	    return onTouchEvent(ev);
	}
	
	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	 * @param v
	 * @param event
	 * @return
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = { 0, 0 };
	        //获取输入框当前的location位置
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        // Strict bounds in window coordinates; for a field at (100, 200) sized 300x80, a touch
	        // at (150, 250) keeps the keyboard and a touch at (150, 300) hides it.
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {
	            // 点击的是输入框区域，保留点击EditText的事件
	            return false;
	        } else {
	            return true;
	        }
	    }
	    return false;
	}
}
