/*
 * Base activity that hides the window title, locks portrait orientation, and registers itself with
 * the application's activity stack while it is alive. Its setContentView overrides wrap the
 * caller's layout inside a shared base layout with an MPNavigationBar on top, unless
 * setNavigationBarVisiable(false) was called first. Without the bar, the bar field is null and the
 * bar helpers return null or do nothing. A static cookie-timeout flag lets any instance ask that
 * the next resumed activity run loginSucceed. Touch dispatch hides the soft keyboard when a down
 * event lands outside the focused EditText.
 */
package huawei.w3.localapp.todo;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseFragmentActivity extends FragmentActivity {
    
	/**
	 * Set only by the setContentView overrides when the bar is visible and stays null otherwise,
	 * which is why the getters below check it.
	 */
	protected MPNavigationBar navigationBar;
	/**
	 * Read only at setContentView time, so changing it afterwards neither adds nor removes the
	 * bar.
	 */
	protected boolean isNavigationBarVisiable = true;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below must run before any content is set, so subclasses must call
		// super.onCreate before their own setContentView.
		super.onCreate(savedInstanceState);
        //去掉 带title+app两个项目名字的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
         //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registration happens only when the application implements IApplication, and onDestroy
        // undoes it under the same check.
        Application app = this.getApplication();
        if (app instanceof IApplication) {
            ((IApplication) app).addActivityToStack(this);
        }

	}
	
	@Override
	protected void onDestroy() {
        Application app = this.getApplication();
        if (app instanceof IApplication) {
            ((IApplication) app).removeActivityFromStack(this);
        }

		super.onDestroy();
	}
    /**
     * Static, so every instance shares it: a timeout flagged on one activity is consumed by
     * whichever activity resumes next.
     */
    protected static boolean isCookieTimeOut=false;
    @Override
    protected void onResume() {
        super.onResume();
        if(isCookieTimeOut){
        	// Cleared before the callback, so loginSucceed runs once each time the flag is set.
        	isCookieTimeOut = false;
        	loginSucceed();
        }
     
        
    }
    /**
     * Empty here; onResume calls it after a flagged cookie timeout.
     */
    public void loginSucceed() {
    	
    }
    public  void setCookieTimeOut(boolean out) {
    	isCookieTimeOut = out;
    }
	@Override
	public void setContentView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, so layout parameters on the layout's root element are dropped
		// and the view is sized by the FILL_PARENT params given when it is attached.
		View content = inflater.inflate(layoutId, null);
		if (isNavigationBarVisiable) {
			// The base layout must contain a LinearLayout meapstore_panel and a MPNavigationBar
			// meapstore_navigationbar, or the casts below fail.
			View rootView = inflater.inflate(R.layout.w3_base_activity, null);
			
			super.setContentView(rootView,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// The caller's content fills the panel under the bar; findViewById finds these views
			// only because the base layout was set just above.
			LinearLayout panel = (LinearLayout)findViewById(R.id.meapstore_panel);
			panel.addView(content, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			navigationBar = (MPNavigationBar)findViewById(R.id.meapstore_navigationbar);
			// Styling runs on every content change, which also rebinds the back button listener.
			initNavigationResource(navigationBar);
		}else{
			super.setContentView(content, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}
	
	@Override
	public void setContentView(View view) {
		if (isNavigationBarVisiable) {
			View rootView = LayoutInflater.from(this).inflate(R.layout.w3_base_activity, null);
			super.setContentView(rootView,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			LinearLayout panel = (LinearLayout)findViewById(R.id.meapstore_panel);
			panel.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			navigationBar = (MPNavigationBar)findViewById(R.id.meapstore_navigationbar);
			initNavigationResource(navigationBar);
		}else{
			// Unlike the layout-id overload, this branch passes no explicit layout params.
			super.setContentView(view);
		}
	}
	
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		navigationBar.setBackgroundResource(R.drawable.w3s_header_background);
		navigationBar.getLeftNaviButton().setBackgroundResource(R.drawable.w3s_nav_back_button_selector);
		// The navigationBar field is already assigned at this point, so showLeftBarButton finds
		// the button.
		this.showLeftBarButton(true);
		// The left button acts as back and finishes this activity.
		navigationBar.getLeftNaviButton().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The right button gets only its background here, and its visibility is not changed.
		navigationBar.getRightNaviButton().setBackgroundResource(R.drawable.refresh_button);
		// Right padding of 10 dp, converted to pixels for the screen density.
		navigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10.0F), 0);
		navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
	}
	
	
	public MPImageButton getLeftBarButton(){
		return navigationBar != null ? navigationBar.getLeftNaviButton() : null;
	}
	
	public MPImageButton getRightBarButton(){
		return navigationBar != null ? navigationBar.getRightNaviButton() : null;
	}
	
	public MPNavigationBar getNavigationBar(){
		return navigationBar;
	}
	
	public TextView getMiddleTextView(){
		return navigationBar != null ? navigationBar.getMiddleTextView() : null;
	}
	
	/**
	 * Returns false and does nothing when there is no navigation bar.
	 */
	public boolean setBarTitleText(String titleText){
		TextView textView = getMiddleTextView();
		if(textView != null){
			textView.setText(titleText);
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Hides with GONE, so the button also gives up its space; does nothing without a bar.
	 */
	public void showLeftBarButton(boolean bolen){
		MPImageButton leftbartButton = getLeftBarButton();
		if(leftbartButton != null){
			if(bolen){
				leftbartButton.setVisibility(View.VISIBLE);
			}else{
				leftbartButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void showRightBarButton(boolean bolen){
		MPImageButton rightbartButton = getRightBarButton();
		if(rightbartButton != null){
			if(bolen){
				rightbartButton.setVisibility(View.VISIBLE);
			}else{
				rightbartButton.setVisibility(View.GONE);
			}
		}
	}
	
	
	protected void showW3HomeButton(){
		showLeftBarButton(true);
	}
	
	/**
	 * Takes effect only if called before setContentView.
	 */
	protected void setNavigationBarVisiable(boolean visiable){
		this.isNavigationBarVisiable = visiable; 
	}
	
	protected boolean isNavigationBarVisiable(){
		return this.isNavigationBarVisiable;
	}
	/**
	 * 定位成功回调方法
	 * @param info
	 */
	public void geoLocationSucceed(HashMap<String, Object> info){
		
	}
	
	/**
	 * Empty here; subclasses override these location and barcode callbacks to act on the outcomes.
	 */
	public void geoLocationFail(){
		
	}
	
	
	protected void mpBarcodeSucceed(ArrayList<String> result) {
	}
	protected void mpBarcodeSucceed(String result) {
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs before dispatch, so the focus it tests is the one held before this touch
		// can move it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is not null here, because isShouldHideInput returns true only for a
					// focused EditText.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Events the window does not consume fall back to the activity's own onTouchEvent.
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside it; a null or
	 * non-EditText focus never hides the keyboard.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The comparisons are strict, so a touch exactly on the border counts as outside.
			// Example: an EditText at window position (20, 100) sized 200x50 spans x 20..220 and y
			// 100..150, so a touch at (50, 120) returns false and one at (50, 200) returns true.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
}
