/*
 * Base activity that registers itself with the application's activity stack for its lifetime. It
 * can wrap the content view in a shared navigation-bar layout. It also hides the soft keyboard
 * when a touch lands outside the focused EditText. Both setContentView overloads install the base
 * layout first, then place the content in its panel and style the bar, so setNavigationBarVisiable
 * must be called before setContentView. A static cookie-timeout flag, shared by all instances,
 * makes the next instance to resume call loginSucceed once. The barcode, geolocation and login
 * methods are empty hooks for subclasses.
 */
package huawei.w3.meapstore.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;
import com.huawei.w3.mobile.core.widget.MPNavigationBar;

import huawei.w3.meapstore.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Null until setContentView runs with the bar visible; every getter checks for null.
     */
    private MPNavigationBar navigationBar;
    
    /**
     * Read only by the setContentView overloads.
     */
    protected boolean isNavigationBarVisiable = true;
    /**
     * Static, so a value set through any instance is seen and cleared by whichever
     * BaseFragmentActivity resumes next.
     */
    protected static boolean isCookieTimeOut = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Android requires window features to be requested before any content is set, which is why
	    // this happens in onCreate.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Only applications implementing IApplication track activities; for any other application
	    // this step is skipped, as is the matching removal in onDestroy.
	    Application app = getApplication();
	    if (app instanceof IApplication) {
	    	((IApplication) app).addActivityToStack(this);
	    }
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        if (isCookieTimeOut) {      // check cookie time out
            // Cleared before the hook runs, so one raised flag triggers loginSucceed only once.
            isCookieTimeOut = false;
            loginSucceed();
        }
    }

    public void loginSucceed() {
    }

    /**
     * Although this is an instance method, it writes the static flag shared by every instance.
     */
    public void setCookieTimeOut(boolean isCookieTimeOut) {
        BaseFragmentActivity.isCookieTimeOut = isCookieTimeOut;
    }

    protected void mpBarcodeSucceed(String barcodeString) {

    }

    protected void mpBarcodeSucceed(ArrayList<String> barcodeArray) {

    }

    public void geoLocationFail() {

    }

    public void geoLocationSucceed(HashMap<String, Object> map) {

    }
    
    
    
    /**
     * The content is inflated first with a null parent. The base layout must be installed with
     * super.setContentView before findViewById can find the panel and the bar, because
     * findViewById searches the window's current content.
     */
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View mainView = inflater.inflate(layoutResID, null);
        if (isNavigationBarVisiable) {

            View view = inflater.inflate(R.layout.w3_base_activity, null);

            super.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayout panelContent = (LinearLayout) findViewById(R.id.meapstore_panel);
            panelContent.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            navigationBar = (MPNavigationBar) findViewById(R.id.meapstore_navigationbar);
    		
    		initNavigationResource(navigationBar);

        } else {
            // Without the bar, the content becomes the window content directly and fills it.
            super.setContentView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
    
    /**
     * Same steps as the resource overload, but for a view that has already been built. Without the
     * bar, it is set without explicit layout params.
     */
    public void setContentView(View view) {
        if (isNavigationBarVisiable) {

            LayoutInflater inflater = LayoutInflater.from(this);
            View baseview = inflater.inflate(R.layout.w3_base_activity, null);

            super.setContentView(baseview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayout panelContent = (LinearLayout) findViewById(R.id.meapstore_panel);
            panelContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            navigationBar = (MPNavigationBar) findViewById(R.id.meapstore_navigationbar);

			initNavigationResource(navigationBar);
    		
        } else {
            super.setContentView(view);
        }
    }
    
	/**
	 * The left button finishes this activity and is made visible through the field set just before
	 * this call. The right button gets a refresh drawable but keeps its current visibility. The
	 * bar gets 10 dp of right padding, converted to pixels.
	 */
	protected void initNavigationResource(MPNavigationBar navigationBar){
		//Custom the style of the navigation bar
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
	
	public MPImageButton getLeftBarButton(){
        MPImageButton leftBtn = null;
        if (navigationBar != null) {
            leftBtn = navigationBar.getLeftNaviButton();
        }
        return leftBtn;
    }
    public MPImageButton getRightBarButton(){
        MPImageButton rightBtn = null;
        if (navigationBar != null) {
            rightBtn = navigationBar.getRightNaviButton();
        }
        return rightBtn;
    }
	public MPNavigationBar getNavigationBar() {
		return navigationBar;
	}
	public TextView getMiddleTextView(){
		TextView textView = null;
		if(navigationBar != null){
			textView = navigationBar.getMiddleTextView();
		}
		return textView;
	}
	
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
	 * GONE removes the button from layout, so neighbouring views can take its space.
	 */
	public void showLeftBarButton(boolean isShow){
		MPImageButton w3ImageButton = getLeftBarButton();
		if(w3ImageButton != null){
			if(isShow){
				w3ImageButton.setVisibility(View.VISIBLE);
			}else{
				w3ImageButton.setVisibility(View.GONE);
			}
		}
	}

    public void showRightBarButton(boolean isShow){
        MPImageButton w3ImageButton = getRightBarButton();
        if(w3ImageButton != null){
            if(isShow){
                w3ImageButton.setVisibility(View.VISIBLE);
            }else{
                w3ImageButton.setVisibility(View.GONE);
            }
        }
    }
	
	/**
	 * Replaces the image and the finish listener that initNavigationResource set on the left
	 * button. It needs a bar to exist, because the button is used without a null check.
	 */
	protected void showW3HomeButton() {
		showLeftBarButton(true);	
		MPImageButton middleButton = getLeftBarButton();
		middleButton.setImageResource(R.drawable.meapstore_home);
        
		middleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MPUtils.openW3m(BaseFragmentActivity.this);
			}
		});
	}

	protected void setNavigationBarVisiable(boolean visibility) {
		isNavigationBarVisiable = visibility;
	}
	
	protected boolean isNavigationBarVisiable() {
		return isNavigationBarVisiable;
	}
	
	@Override
	protected void onDestroy() {
		// The activity is removed from the application stack before the framework tears it down.
		Application app = getApplication();
	    if (app instanceof IApplication) {
	    	((IApplication) app).removeActivityFromStack(this);
	    }
		super.onDestroy();
	}
	
	//隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN checks the keyboard. Other actions go to the window and then to
		// onTouchEvent, which matches what Activity.dispatchTouchEvent does for them.
		if(ev.getAction() == android.view.MotionEvent.ACTION_DOWN){
			 View v = getCurrentFocus();
			 // When this returns true, v is a non-null EditText, so its window token can be read
			 // safely.
			 if(isShouldHideInput(v, ev)){
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 if (imm != null) {
	                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	                }
			 }
			 return super.dispatchTouchEvent(ev);
		}else{
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			return onTouchEvent(ev);
		}
	}
	/**
	 * Compares the touch point with the focused EditText's rectangle in window coordinates.
	 * Example: at left 20, top 100, width 200, height 50, the rectangle runs to right 220 and
	 * bottom 150. A touch at (30, 120) is inside and returns false, so the keyboard stays; a touch
	 * at (30, 200) returns true. The bounds are strict, so a touch exactly on an edge counts as
	 * outside. A null or non-EditText focus returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if(v != null && (v instanceof EditText)){
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			}else{
				return true;
			}
		}

	    return false;
	}
}
