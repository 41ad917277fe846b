/*
 * Lays out two children, a menu view fixed at the right edge of the screen and a content view
 * drawn over it, and lets the user drag the content left to uncover the menu and back to cover it.
 * Touches pass through dispatchTouchEvent, which feeds a tap detector, then onInterceptTouchEvent
 * and onTouchEvent, which move the content by laying it out directly. On release, autoScroll picks
 * open or closed, and ScrollerRunable animates there by feeding Scroller positions back into
 * scroll. isRightOpen, mLastMotionX and the down point are shared by all these steps. Both views
 * must exist and sliding must be enabled before touches do anything.
 */
package huawei.w3.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.huawei.mjet.utility.LogTools;

public class SlideMenu extends ViewGroup {

	private static final String TAG = "SlideMenu";

	private View rightView;
	private View middleView;
	/**
	 * Measured width of the menu, or the width fixed by setRightViewWidth; the content slides left
	 * by this much when open.
	 */
	private int rightViewWidth;
	private Scroller mScroller;
	/**
	 * Screen width in pixels from the Activity's display, not this view's width; the menu's left
	 * edge is this minus rightViewWidth.
	 */
	private int width;
	private int rightViewMargin;
	private ScrollerRunable scrollerRunable;
	/**
	 * Replaced in initView by the system's scaled touch slop; it is both the drag threshold and
	 * the width of the drag strip at the content's right edge.
	 */
	private int touchSlop = 10;
	/**
	 * Last x that scroll measured from; 0 is taken as unset, so the next scroll call only records
	 * x.
	 */
	private float mLastMotionX;
	private boolean moveLeft = true;
	private boolean isRightOpen = false;
	private boolean mIsTapContent = false;
	private GestureDetector mGestureDetector;
	/**
	 * Set by the tap listener when a tap lands on the uncovered content while open; onTouchEvent
	 * closes the menu on release and clears it.
	 */
	private boolean isTap = false;
	// 滑动是否可更改为使用
	private boolean leftSlideEnable = false;
	/**
	 * Down point of the current gesture, reset to 0 on release; isCanMove tests this point, not
	 * the current one, so where a drag began decides whether it may move.
	 */
	private float interceptMotion_X;
	private float interceptMotion_Y;
	private boolean isSetRightViewWidth;

	public SlideMenu(Context context) {
		super(context);
		initView(context);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Adds the menu at index 0 and the content last, so the content draws above it; if either
	 * argument is null, neither is kept and checkView adds a placeholder right view.
	 */
	public SlideMenu(Context context, View rightView, View centerView) {
		super(context);
		initView(context);
		if (rightView != null && centerView != null) {
			this.addView(rightView, 0);
			this.rightView = rightView;
			this.addView(centerView, this.getChildCount());
			this.middleView = centerView;
		} else {
			// 没有获取到视图就不能正常加载
			checkView();
		}
	}

	/**
	 * Every constructor calls this; it sets the touch slop, the tap detector and the screen width
	 * that layout depends on.
	 */
	private void initView(Context context) {
		LogTools.i(TAG, "initView");
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		LogTools.i("SlideMenu---->touchSlop:::", "" + touchSlop);
		mGestureDetector = new GestureDetector(
				new CustomerSimpleOnGestureListener());
		setRightViewDefaultWidth(context);
	}

	/**
	 * The context is cast to Activity, so building this view with any other context throws
	 * ClassCastException.
	 */
	private void setRightViewDefaultWidth(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		LogTools.i("SlideMenu---->width:::", "" + width);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only sees events while sliding is enabled; it sets isTap, which
		// onTouchEvent reads on release.
		if (leftSlideEnable) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!leftSlideEnable) {
			return super.onInterceptTouchEvent(ev);
		} else {
			// A touch during the settle animation stops the Scroller and takes the gesture, so the
			// children never see it.
			if (isScrolling()) {
				// while scrolling ,do not process other touch move action
				if (mScroller != null) {
					mScroller.abortAnimation();
				}
				return true;
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				interceptMotion_X = ev.getX();
				interceptMotion_Y = ev.getY();
				mLastMotionX = ev.getX();
				mIsTapContent = isPointInLockedArea(ev);
				// With the menu open, a press on the uncovered strip of content is taken here so
				// the content's children do not receive it.
				if (isRightOpen && mIsTapContent) {
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE: {
				return interceptActionMove(ev);
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				interceptMotion_X = 0;
				interceptMotion_Y = 0;
				break;
			}

			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * Takes the gesture once the finger has moved at least touchSlop horizontally from the down
	 * point and that point lay in a drag zone; vertical distance is not checked. Setting
	 * mLastMotionX here makes the first scroll step start from this point.
	 */
	private boolean interceptActionMove(MotionEvent ev) {
		final float x = ev.getX();
		float Delta_X = interceptMotion_X - x;
		final float xDiff = Math.abs(Delta_X);
		if (isCanMove(interceptMotion_X, interceptMotion_Y) && (xDiff >= touchSlop) ) {
			mLastMotionX = x;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Two drag zones, both refused while animating: when open, the area left of the menu's left
	 * edge; when closed, a touchSlop-wide strip at the content's right edge. Example: content
	 * width 1080 and slop 16 give x in [1064, 1080).
	 */
	private boolean isCanMove(float x, float y) {
		RectF rightCanArea = new RectF(0, 0, rightView.getLeft() + 1,
				rightView.getBottom() + 1);
		RectF middleCanArea = new RectF(middleView.getWidth() - touchSlop,
				middleView.getTop(), middleView.getWidth(),
				middleView.getBottom());
		if ((rightCanArea.contains(x, y)) && isRightOpen && !isScrolling()) {
			return true;
		} else if (middleCanArea.contains(x, y) && !isRightOpen
				&& !isScrolling()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isScrolling() {
		return mScroller != null && !mScroller.isFinished() ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While enabled, every event returns true, so the rest of the gesture stays with this
		// view.
		if (leftSlideEnable) {
			float eventX = event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				interceptMotion_X = event.getX();
				interceptMotion_Y = event.getY();
				mIsTapContent = isPointInLockedArea(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (isCanMove(interceptMotion_X, interceptMotion_Y)) {
					scroll(eventX);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// A tap on the uncovered content closes the menu instead of settling from the
				// finger position.
				if (isTap) {
					closeRightSlideMenu();
					isTap = false;
				} else {
					autoScroll(eventX);
				}
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Settles at the nearer state using the menu's midpoint. Example: menu left 760, width 320,
	 * midpoint 920; closed with the content's right edge dragged to 900, 900 <= 920 so it opens;
	 * open with the edge dragged back to 930, 930 >= 920 so it closes.
	 */
	private void autoScroll(float eventX) {
		if (scrollerRunable == null) {
			scrollerRunable = new ScrollerRunable();
		}
		boolean isSwitchIsRightOpen = false;
		if (this.isRightOpen) {
			isSwitchIsRightOpen = middleView.getRight() >= (rightView
					.getWidth() / 2 + rightView.getLeft()) ? true : false;
		} else {
			isSwitchIsRightOpen = middleView.getRight() <= (rightView
					.getWidth() / 2 + rightView.getLeft()) ? true : false;
		}
		scrollerRunable.startScroll(isSwitchIsRightOpen);
	}

	private void setActionMoveDirection(float Delta_X) {
		if (Delta_X > 0) {
			moveLeft = true;
		} else if (Delta_X < 0) {
			moveLeft = false;
		}
	}

	/**
	 * Moves the content by the change since mLastMotionX, for finger drags and Scroller frames
	 * alike. Its left is clamped to between -(content width - menu left) and 0. Example: content
	 * 1080, menu left 760, left at -300, a 40 px step leftward gives -340, clamped to -320, so the
	 * right edge stops at 760.
	 */
	private void scroll(float x) {
		if (mLastMotionX == 0) {
			mLastMotionX = x;
		} else {
			int delta_X = (int) (mLastMotionX - x);
			setActionMoveDirection(delta_X);
			if (delta_X != 0) {
				if (middleView.getRight() >= rightView.getLeft()) {
					int left = middleView.getLeft();
					left =left - delta_X;
					if (left > 0) {
						left = 0;
					}
					if (left < -(middleView.getWidth() - rightView.getLeft())) {
						left = -(middleView.getWidth() - rightView.getLeft());
					}
					// Lays the child out directly instead of requesting layout, so the next
					// onLayout pass puts it back where isRightOpen says.
					middleView.layout(left, middleView.getTop(), left
							+ middleView.getWidth(), middleView.getBottom());
				}
				mLastMotionX = x;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LogTools.i(TAG, "onLayout");
		rightViewWidth = rightView.getMeasuredWidth();
		rightViewMargin = width - rightViewWidth;
		LogTools.i("SlideMenu--->rightViewWidth:", "" + rightViewWidth);
		LogTools.i("SlideMenu--->rightViewMargin:", "" + rightViewMargin);
		if (middleView != null) {
			final int measureHeight = middleView.getMeasuredHeight();
			final int measureWidth = middleView.getMeasuredWidth();
			if (isRightOpen) {
				middleView.layout(-rightViewWidth, 0, rightViewMargin,measureHeight);
			} else {
				middleView.layout(l, 0, measureWidth + l, measureHeight);
			}
		}
		if (rightView != null) {
			final int measureHeight = rightView.getMeasuredHeight();
			final int measureWidth = rightView.getMeasuredWidth();
			rightView.layout(rightViewMargin + l, 0, measureWidth + l+rightViewMargin, measureHeight);
		}
	}

	/**
	 * Each placeholder branch ends by throwing, and the catch only logs, so one call adds at most
	 * one placeholder, the right view first; sliding is turned off either way.
	 */
	private void checkView() {
		try {
			if (rightView == null) {
				rightView = new LinearLayout(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				rightView.setLayoutParams(lp);
				rightView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				this.addView(rightView, 0);
				this.requestLayout();
				this.invalidate();
				this.leftSlideEnable = false;
				throw new CanNotFindViewException(
						"Can not find right view ,will add a default view.");
			}
			if (middleView == null) {
				middleView = new LinearLayout(getContext());
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				middleView.setLayoutParams(lpp);
				middleView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				this.addView(middleView, this.getChildCount());
				this.requestLayout();
				this.invalidate();
				this.leftSlideEnable = false;
				throw new CanNotFindViewException(
						"Can not find middle view ,will add a default view.");
			}
		} catch (CanNotFindViewException e) {
			LogTools.i(e.getMessage());
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogTools.i(TAG, "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureCount = getChildCount();
		for (int i = 0; i < measureCount; i++) {
			if (i == 0) {
				LogTools.i("SlideMenu onMeasure  RightView Width",
						"" + rightViewWidth);
				LogTools.i("SlideMenu isSetRightViewWidth", "" + isSetRightViewWidth);
				if (isSetRightViewWidth) {
					getChildAt(i).measure(MeasureSpec.makeMeasureSpec(rightViewWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					getChildAt(i).measure(MeasureSpec.getSize(widthMeasureSpec), heightMeasureSpec);
				}
			} else {
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/**
	 * Sees every event while enabled, through dispatchTouchEvent, and marks a single tap on the
	 * uncovered content while open.
	 */
	class CustomerSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogTools.i(TAG, "onSingleTapUp");
			if (isRightOpen) {
				if (isPointInLockedArea(e)) {
					isTap = true;
				}
			}
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Animation loop: each run moves the content to the Scroller's current x through scroll and
	 * reposts itself until the Scroller finishes, then snaps the open layout and stops.
	 */
	private class ScrollerRunable implements Runnable {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				scroll(x);
				post(this);
			} else {
				if (isRightOpen) {
					middleView.layout(-rightViewWidth, 0, rightViewMargin,
							middleView.getMeasuredHeight());
				}
				mLastMotionX = middleView.getRight();
				endScroll();
			}
		}

		/**
		 * Chooses the target and flips isRightOpen at once, before any frame runs; only
		 * isRightOpen and the flag decide it, as both moveLeft branches choose alike. Closing
		 * scrolls by |left| back to 0; opening scrolls by menu left minus content right. Example:
		 * closed at 0, menu left 760, content right 1080 give -320.
		 */
		private void startScroll(boolean isSwitchIsRightOpen) {
			int delta_X = 0;
			if (moveLeft) {
				if (isRightOpen) {
					if (isSwitchIsRightOpen) {
						delta_X = Math.abs(middleView.getLeft());
						isRightOpen = false;
					} else {
						delta_X = rightView.getLeft() - middleView.getRight();
						isRightOpen = true;
					}
				} else {
					if (isSwitchIsRightOpen) {
						delta_X = rightView.getLeft() - middleView.getRight();
						isRightOpen = true;
					} else {
						delta_X = Math.abs(middleView.getLeft());
						isRightOpen = false;
					}
				}
			} else {
				if (isRightOpen) {
					if (isSwitchIsRightOpen) {
						delta_X = Math.abs(middleView.getLeft());
						isRightOpen = false;
					} else {
						delta_X = rightView.getLeft() - middleView.getRight();
						isRightOpen = true;
					}
				} else {
					if (isSwitchIsRightOpen) {
						delta_X = rightView.getLeft() - middleView.getRight();
						isRightOpen = true;
					} else {
						delta_X = Math.abs(middleView.getLeft());
						isRightOpen = false;
					}
				}
			}
			// Starting from the current left makes scroll's deltas follow the Scroller's x; when
			// that left is 0, the first frame only records the position.
			mLastMotionX = middleView.getLeft();
			if (mScroller == null) {
				mScroller = new Scroller(getContext());
			}
			mScroller.startScroll(middleView.getLeft(), 0, delta_X, 0);
			post(this);
		}

		private void endScroll() {
			LogTools.i(TAG, "endScroll");
			removeCallbacks(this);
		}
	}

	/**
	 * Does nothing if already open; with the menu closed, startScroll(true) always opens it.
	 */
	public void openRightSlideMenu() {
		if (!isRightOpen) {
			LogTools.i(TAG, "openRightSlideMenu");
			if (scrollerRunable == null)
				scrollerRunable = new ScrollerRunable();
			moveLeft = true;
			scrollerRunable.startScroll(true);
		}
	}

	/**
	 * Does nothing if already closed; with the menu open, startScroll(true) always closes it.
	 */
	public void closeRightSlideMenu() {
		if (isRightOpen) {
			LogTools.i(TAG, "closeRightSlideMenu");
			if (scrollerRunable == null)
				scrollerRunable = new ScrollerRunable();
			moveLeft = false;
			scrollerRunable.startScroll(true);
		}
	}

	/**
	 * Covers x from 0 to one past the menu's left edge, over the menu's height; with the menu
	 * open, that is the strip of content still visible.
	 */
	private boolean isPointInLockedArea(MotionEvent event) {
		RectF lockedArea = new RectF(0, 0, rightView.getLeft() + 1,
				rightView.getBottom() + 1);
		float x = event.getX();
		float y = event.getY();
		if (lockedArea.contains(x, y)) {
			return true;
		}
		return false;
	}

	public View getRightView() {
		return rightView;
	}

	/**
	 * A null argument becomes an empty LinearLayout and the caught exception only logs it. Each
	 * call inserts at index 0 without removing an earlier right view, and the empty click listener
	 * makes the view clickable so it consumes taps.
	 */
	public void setRightView(View rightView) {
		try {
			if (rightView == null) {
				rightView = new LinearLayout(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				rightView.setLayoutParams(lp);
				throw new CanNotFindViewException(
						"Can not find right view ,will add a default view.");
			}
		} catch (CanNotFindViewException e) {
			LogTools.i(e.getMessage());
		}
		rightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		this.addView(rightView, 0);
		this.rightView = rightView;
	}

	public View getMiddleView() {
		return middleView;
	}

	/**
	 * Works like setRightView but appends the view last, so it draws above the menu.
	 */
	public void setMiddleView(View centerView) {
		try {
			if (centerView == null) {
				centerView = new LinearLayout(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				centerView.setLayoutParams(lp);
				throw new CanNotFindViewException(
						"Can not find middle view ,will add a default view.");
			}
		} catch (CanNotFindViewException e) {
			LogTools.i(e.getMessage());
		}
		centerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		this.addView(centerView, this.getChildCount());
		this.middleView = centerView;
	}

	public int getTouchSlop() {
		return touchSlop;
	}

	/**
	 * Changes both the drag threshold and the width of the closed-state drag strip.
	 */
	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	public boolean isLeftSlideEnable() {
		return leftSlideEnable;
	}

	/**
	 * Sliding can only be turned on once both views exist; otherwise it is forced off and the
	 * refusal is only logged.
	 */
	public void setLeftSlideEnable(boolean leftSlideEnable) {
		try {
			if (middleView != null && rightView != null) {
				this.leftSlideEnable = leftSlideEnable;
			} else {
				this.leftSlideEnable = false;
				throw new CanNotFindViewException(
						"middle view or right view is null ");
			}
		} catch (CanNotFindViewException e) {
			LogTools.i(e.getMessage());
		}
	}

	public boolean isRightOpen() {
		return isRightOpen;
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	/**
	 * Takes effect at the next measure pass, as no layout is requested here.
	 */
	public void setRightViewWidth(int rightViewWidth) {
		isSetRightViewWidth = true;
		this.rightViewWidth = rightViewWidth;
	}

	/**
	 * Thrown and caught only inside this class, to log a missing view.
	 */
	public class CanNotFindViewException extends Exception {

		private static final long serialVersionUID = 3372934958038077797L;

		public CanNotFindViewException() {
		}

		public CanNotFindViewException(String detailMessage) {
			super(detailMessage);
		}

	}

}
