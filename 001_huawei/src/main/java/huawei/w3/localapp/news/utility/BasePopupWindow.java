/*
 * Base for popups anchored to a view, whose content is built by the subclass in onCreateView and
 * wrapped in an AnimaPopupLayout. show puts the window up if needed and animates the layout in,
 * while the dismiss methods animate the layout out. When the layout reports onDismissOk, the
 * window itself is removed after mDismissDelay milliseconds through mHandler, or at once when the
 * delay is zero. Pending removals are keyed on hashCode(), so show, setDisplayOrientation and
 * onDestroy can cancel them, and a popup reshown within the delay keeps its window.
 */
package huawei.w3.localapp.news.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.news.widget.AnimaPopupLayout;

public abstract class BasePopupWindow extends PopupWindow implements AnimaPopupLayout.OnDismissOkListener{
	protected AnimaPopupLayout mAnimaLayout;
	protected View mView;
	protected Activity mContext;
	/**
	 * Set by show and cleared by every dismiss method; isShowingX reports it. It can be false
	 * while the window is still up awaiting delayed removal.
	 */
	private boolean isShow;
	private AnimaPopupLayout.Orientation mOrientation = AnimaPopupLayout.Orientation.BOTTOM;
	
	/**
	 * Read by onDismissOk. dismiss resets it to DELAY and dismissNoDelay sets it to 0.
	 */
	private int mDismissDelay = 4000;
	public static final int DELAY = 4000;
	
	public void setDisplayOrientation(AnimaPopupLayout.Orientation orientation){		
		// The layout is hidden at once and any pending removal is cancelled before the animated
		// dismiss and the orientation change.
		mAnimaLayout.dismissAtOnce();
		mHandler.removeMessages(hashCode());
		dismiss();
		mOrientation = orientation;
		mAnimaLayout.setOrientation(orientation);
	}
	public void setDismissDelay(int delay) {
		mDismissDelay = delay;
	}	
	public BasePopupWindow(Activity acti) {
		// This constructor leaves mAnimaLayout, mView and mContext null. show, dismiss and
		// setDisplayOrientation use them, so those need the two-argument constructor.
		super(acti);	
		setAnimationStyle(0);	
	}
	public BasePopupWindow(Activity acti, View view) {
		super(acti);
		mContext = acti;
		mView = view;
		View mPopup = this.onCreateView(acti, acti.getLayoutInflater());
		mAnimaLayout = new AnimaPopupLayout(acti);
		mAnimaLayout.addView(mPopup);
		mAnimaLayout.setOnDismissListener(this);
		mAnimaLayout.dismissAtOnce();
		setContentView(mAnimaLayout);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(acti.getResources().getDrawable(CR.getDrawableId(acti, "transparent"))); 
		setAnimationStyle(0);
	}

	private void dismissPopup(){
		// The window is only removed while the activity is not finishing and the window is
		// showing.
		if (mContext != null && !mContext.isFinishing()) {
			if (this.isShowing()) {
				super.dismiss();
			}
		}
	}
	
	public abstract View onCreateView(Context context, LayoutInflater inflater);
	protected void initView(View convertView, LayoutInflater inflater){};
	
	private Handler mHandler = new Handler() {
		// Any message removes the window. Messages are posted with what = hashCode(), so
		// removeMessages(hashCode()) can cancel them.
		public void handleMessage(android.os.Message msg) {
			dismissPopup();
		};
	};
	
	public void show() {
		isShow = true;
		setTouchable(true);
		this.update();
		mHandler.removeMessages(hashCode());
		if (!this.isShowing()) {		
			// TOP uses showAtLocation with bottom gravity, lifted by the anchor's height.
			// Otherwise a drop-down offset of minus the height moves the popup from below the
			// anchor up to its top edge, e.g. a 120 px anchor gives y = -120.
			if(mOrientation == AnimaPopupLayout.Orientation.TOP)
				showAtLocation(mView, Gravity.BOTTOM, 0, mView.getHeight());
			else			
				this.showAsDropDown(mView, 0, -mView.getHeight());
		}
		mAnimaLayout.show();
		
	}
	
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		int statusHeihgt = frame.top;
		if (statusHeihgt == 0) {
			// fall back to the internal status bar dimension via reflection
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				int statusBarId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
				statusHeihgt = activity.getResources().getDimensionPixelSize(statusBarId);
			} catch (Exception e) {}
		} 
		// Stays 0 when the frame top is 0 and the reflection lookup fails.
		return statusHeihgt;
	}

	public void dismiss() {
		isShow = false;
		mDismissDelay = DELAY;
		setTouchable(false);
		this.update();
		mAnimaLayout.dismiss();	
	}
	
	public void dismissNoDelay() {
		isShow = false;
		mDismissDelay = 0;
		setTouchable(false);
		this.update();
		mAnimaLayout.dismiss();	
	}
	
	public boolean isShowingX() {
		return isShow;
	}

	public void dismissAtOnce(){
		isShow = false;
		dismissPopup();
	}
	
	protected Activity getContext() {
		return mContext;
	}
		
	@Override
	public void onDismissOk() {
		// Called by the layout once its dismiss finishes. A positive delay schedules the window
		// removal, which a later show cancels.
		if(this.mDismissDelay > 0) 
			mHandler.sendEmptyMessageDelayed(this.hashCode(), mDismissDelay);
		else
			dismissPopup();
	}
	public void onDestroy(){
	    // Only cancels a pending removal; the window is not dismissed here.
	    mHandler.removeMessages(this.hashCode());
	}
}
