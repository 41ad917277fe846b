/*
 * Switches a screen between a normal layout, with a top bar, content and a bottom bar, and a
 * full-screen layout where the content fills everything. The constructor looks up the panel view
 * by id. Only when it exists does it build the slide animations, and only then does init move the
 * three views into a FullScreenLayout that is added to the panel's parent. fullScreen and
 * unFullScreen flip isFullScreen, which the inner layout reads on every measure, layout and touch
 * dispatch. In animated mode they start the slides, and onAnimationEnd, fired by the top bar's
 * slide, sets the bars' final visibility. init must run before either switch, since both use the
 * views it stores.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.news.BaseActivity;

public class FullScreenController implements Animation.AnimationListener {

	private BaseActivity mAct;
	/**
	 * Set only when the panel is found; it chooses between the animated, reparented path and plain
	 * visibility toggling.
	 */
	private boolean isAnimaEnable;
	private boolean isFullScreen;
	/**
	 * True from the start of an animated switch until the top bar's slide ends.
	 */
	private boolean isAniming;
	private FullScreenLayout mParent;
	private View mTop;
	private View mBottom;
	private View mContent;

	private Animation mAnimaTopHide;
	private Animation mAnimaTopShow;
	private Animation mAnimaBottomHide;
	private Animation mAnimaBottomShow;
	private Animation mAnimaContentHide;
	private Animation mAnimaContentShowUp;
	private Animation mAnimaContentShowDown;   
	/**
	 * Duration in milliseconds shared by every slide in this class.
	 */
	public final static int ANIMA_TIONE = 380;

	public FullScreenController(BaseActivity act) {
		mAct = act; 
		
		ViewGroup mjetPanel = (ViewGroup) mAct.findViewById(CR.getIdId(mAct, "mjet_panel"));
		
		if (mjetPanel != null) {
			isAnimaEnable = true;
			initAnimation();
		}
	}
	
	public void init(View top, View bottom, View content) {
		mTop = top;
		mBottom = bottom;
		mContent = content;
		
		if (isAnimaEnable) {
			// Relies on the panel found in the constructor still being present; its parent must be
			// a ViewGroup to receive the new layout.
			ViewGroup mjetPanelParent = (ViewGroup) mAct.findViewById(CR.getIdId(mAct, "mjet_panel")).getParent();
			
			// A view can have only one parent, so each is detached first; addView below would
			// otherwise throw IllegalStateException.
			removeViewParent(top);
			removeViewParent(bottom);
			removeViewParent(content);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					0, 1);
			
			content.setLayoutParams(lp);
			FullScreenLayout lpd = new FullScreenLayout(mAct);
			lpd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Content is added first, so the bars, added later, draw on top of it while they
			// slide.
			lpd.addView(content);
			lpd.addView(top);
			lpd.addView(bottom);
			
			mjetPanelParent.addView(lpd);
			mParent = lpd;
		}
	}
	
	/**
	 * Lays out the three views stored in the enclosing controller and reads its isFullScreen flag,
	 * so layout follows the controller's state.
	 */
	public class FullScreenLayout extends ViewGroup {

		public FullScreenLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public FullScreenLayout(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// In full screen every touch goes straight to the content, so the bars, though still
			// children, get nothing.
			if (!isFullScreen) {
				return super.dispatchTouchEvent(ev);
			} else {   
				return mContent.dispatchTouchEvent(ev);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (!isFullScreen) {
				measureChild(FullScreenController.this.mTop, widthMeasureSpec, heightMeasureSpec);
				measureChild(FullScreenController.this.mBottom, widthMeasureSpec, heightMeasureSpec);
				// Content gets whatever height the bars leave; for example, 1000 total with a top
				// of 80 and a bottom of 100 gives exactly 820.
				int like = MeasureSpec.getSize(heightMeasureSpec) - FullScreenController.this.mTop.getMeasuredHeight() - FullScreenController.this.mBottom.getMeasuredHeight();
				int heightMeasureSpecContent = MeasureSpec.makeMeasureSpec(like, MeasureSpec.EXACTLY);
				mContent.measure(widthMeasureSpec, heightMeasureSpecContent);
			} else {
				mContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (!isFullScreen) {
				FullScreenController.this.mTop.layout(0, 0, getWidth(), FullScreenController.this.mTop.getMeasuredHeight());
				FullScreenController.this.mBottom.layout(0, getHeight() - FullScreenController.this.mBottom.getMeasuredHeight(), getWidth(), getHeight());
				// Uses mBottom.getTop(), which is only current because the bottom bar was laid out
				// on the line before.
				mContent.layout(0, FullScreenController.this.mTop.getMeasuredHeight(), getWidth(), FullScreenController.this.mBottom.getTop());
				// Drops the content's filled-after downward slide once it is placed back between
				// the bars.
				mContent.clearAnimation();
			} else {
				// The bars are not laid out here; they keep their old places while the
				// filled-after slides hold them off-screen.
				mContent.layout(0, 0, getWidth(), getHeight());  
			}
		} 
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	public boolean isAniming() {
		return isAniming;
	}

	public void fullScreen() {
		isFullScreen = true;
			
		if (isAnimaEnable) {
			isAniming = true;
			// Relayout happens at once, so the content already fills the screen; the content slide
			// then starts it one top-bar height lower, where it sat before, and moves it up to 0.
			mParent.requestLayout();
			
			initContentAnimation();
			mTop.startAnimation(mAnimaTopHide);
			mBottom.startAnimation(mAnimaBottomHide);
			mContent.startAnimation(mAnimaContentShowUp);
		} else {
			mTop.setVisibility(View.GONE);
			mBottom.setVisibility(View.GONE);
		}
	}

	public void unFullScreen() {
		isFullScreen = false;
			
		if (isAnimaEnable) {
			// No relayout here; the content stays full size while it slides down by the top bar's
			// height, and onAnimationEnd requests the layout that puts it back between the bars.
			isAniming = true;
			
			initContentAnimation();
			mTop.startAnimation(mAnimaTopShow);
			mBottom.startAnimation(mAnimaBottomShow);
			
			mContent.startAnimation(mAnimaContentHide);
		} else {
			mTop.setVisibility(View.VISIBLE);
			mBottom.setVisibility(View.VISIBLE);
		}
		
	}

	private void removeViewParent(View view) {
		ViewParent parent = view.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) parent;
			vg.removeView(view);
		}
	}

	private void initAnimation() {
		// Offsets are fractions of each bar's own height: -1.0 moves the top bar up by its full
		// height and +1.0 moves the bottom bar down by its own.
		mAnimaTopHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, -1.0f);
		mAnimaTopShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 
				-1.0f, Animation.RELATIVE_TO_SELF, 0);
		mAnimaBottomHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, 1.0f);
		mAnimaBottomShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 
				1.0f, Animation.RELATIVE_TO_SELF, 0);
		
		mAnimaTopHide.setDuration(ANIMA_TIONE);
		mAnimaTopShow.setDuration(ANIMA_TIONE);
		mAnimaBottomHide.setDuration(ANIMA_TIONE);
		mAnimaBottomShow.setDuration(ANIMA_TIONE);
		
		mAnimaTopHide.setFillAfter(true);
		mAnimaTopShow.setFillAfter(true);
		mAnimaBottomHide.setFillAfter(true);
		mAnimaBottomShow.setFillAfter(true);
		
		// Only the top bar's slides report back, so onAnimationEnd runs once per switch.
		mAnimaTopShow.setAnimationListener(this);
		mAnimaTopHide.setAnimationListener(this);
	}
	
	/**
	 * Built lazily because mTop.getHeight() is 0 before the first layout; the height is captured
	 * on the first call and reused after that.
	 */
	private void initContentAnimation() {
		if (mAnimaContentShowUp == null) {
			mAnimaContentShowUp = new TranslateAnimation(Animation.ABSOLUTE, 0,  
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 
					mTop.getHeight(), Animation.ABSOLUTE, 0);
			mAnimaContentShowUp.setDuration(ANIMA_TIONE);
		}
		
		if (mAnimaContentHide == null) {
			mAnimaContentHide = new TranslateAnimation(Animation.ABSOLUTE, 0,  
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 
					0, Animation.ABSOLUTE, mTop.getHeight());
			mAnimaContentHide.setDuration(ANIMA_TIONE);
			mAnimaContentHide.setFillAfter(true);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		isAniming = false;
		if (!isFullScreen) {
			// Relayout puts the content back between the bars, and onLayout clears its slide.
			mParent.requestLayout();
			mTop.setVisibility(View.VISIBLE);
			mBottom.setVisibility(View.VISIBLE);
		} else {
			mTop.setVisibility(View.GONE);
			mBottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
