/*
 * Animates height changes in a vertical stack of two grids with a view between them. When either
 * grid's height changes after the first detected change, onLayout saves the previous child
 * rectangles and bottom, captures the new ones, and starts a 300 ms linear Scroller run from 0 to
 * 100. computeScroll turns the scroller position into a fraction and lays out the container and
 * each child between their old and new positions. While isAnima is set, onMeasure and onLayout
 * skip the normal LinearLayout passes so these hand-placed positions are not overwritten.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SizeAnimaChangeLayout extends LinearLayout {

	/**
	 * 编辑区域
	 */
	private DragGridView mEditArea;

	/**
	 * 非编辑区域
	 */
	private DragGridView mNotEditArea;

	private View mView;

	private Interpolator interpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			return t;
		}
	};

	private Scroller mScroller;

	private boolean isFirst = true;

	private boolean isSizeChnge;

	private boolean isAnima;

	private boolean isReduce;

	private int mLastHeight;

	public SizeAnimaChangeLayout(Context context) {
		super(context);
		init(context);
	}

	public SizeAnimaChangeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context ctx) {
		mScroller = new Scroller(ctx, interpolator);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are taken by index: 0 and 2 must be DragGridView instances, and 1 is the view
		// between them.
		mEditArea = (DragGridView) getChildAt(0);
		mNotEditArea = (DragGridView) getChildAt(2);
		mView = getChildAt(1);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean result;
		// An event with more than one pointer reaches the children as a cancel and is reported as
		// not handled.
		if (ev.getPointerCount() > 1) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			result = false;
		} else {
			result = super.dispatchTouchEvent(ev);
		}

		return result;
	};

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {

			// The scroller runs x from 0 to 100, so dividing by 100 gives the fraction done. For
			// example, oBottom 400 and nBottom 600 at x 50 give a bottom of 500.
			float deltaX = mScroller.getCurrX() / 100f;

			int newBottom = (int) (oBottom + (nBottom - oBottom) * deltaX);
			layout(getLeft(), getTop(), getRight(), newBottom);

			anima(mEditArea, oEditAreaRect, nEditAreaRect, deltaX);
			anima(mNotEditArea, oNotEditRect, nNotEditRect, deltaX);
			anima(mView, oViewRect, nViewRect, deltaX);

			postInvalidate();
		} else {
			isAnima = false;
			if (isReduce) {
				isReduce = false;
				// If onMeasure held the height up for a shrink, the stored height is applied again
				// once the animation ends.
				setMeasuredDimension(getMeasuredWidth(), mLastHeight);
			}
		}
	}

	private void anima(View view, Rect oldRect, Rect newRect, float deltaX) {
		int cTop = oldRect.top + (int) ((newRect.top - oldRect.top) * deltaX);
		int cBottom = oldRect.bottom + (int) ((newRect.bottom - oldRect.bottom) * deltaX);
		view.layout(0, cTop, newRect.right, cBottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isAnima) {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (!isFirst) {
				// After the first pass, a smaller measured height is replaced by the previous,
				// taller one, and isReduce records that this happened.
				if (getMeasuredHeight() < mLastHeight) {
					setMeasuredDimension(getMeasuredWidth(), mLastHeight);
					isReduce = true;
				}
			}
			mLastHeight = getMeasuredHeight();
		}
	}

	private Rect nEditAreaRect = new Rect();
	private Rect nNotEditRect = new Rect();
	private Rect nViewRect = new Rect();

	private Rect oEditAreaRect = new Rect();
	private Rect oNotEditRect = new Rect();
	private Rect oViewRect = new Rect();

	private int nBottom;
	private int oBottom;

	private boolean isFirstLayout = true;

	private int mEditAreaHeight;

	private int mNotEditeHeight;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!isAnima) {
			super.onLayout(changed, l, t, r, b);
			int editAreaHeight = mEditArea.getHeight();
			int notEditAreaReight = mNotEditArea.getHeight();
			// The stored heights start at 0, so the first layout with sized grids counts as a
			// change. isFirst below makes that first change only clear the flag instead of
			// animating.
			if (!isAnima && editAreaHeight != mEditAreaHeight || notEditAreaReight != mNotEditeHeight) {
				isSizeChnge = true;
				mEditAreaHeight = editAreaHeight;
				mNotEditeHeight = notEditAreaReight;
			}

			if (isFirstLayout) {
				getViewRect(mEditArea, nEditAreaRect);
				getViewRect(mNotEditArea, nNotEditRect);
				getViewRect(mView, nViewRect);
				nBottom = b;
				mEditAreaHeight = mEditArea.getHeight();
				mNotEditeHeight = mNotEditArea.getHeight();
				isFirstLayout = false;
			}

			if (isSizeChnge) {
				isSizeChnge = false;
				if (!isFirst) {

					oEditAreaRect.set(nEditAreaRect);
					oNotEditRect.set(nNotEditRect);
					oViewRect.set(nViewRect);
					oBottom = nBottom;

					getViewRect(mEditArea, nEditAreaRect);
					getViewRect(mNotEditArea, nNotEditRect);
					getViewRect(mView, nViewRect);

					nBottom = b;
					isAnima = true;
					mScroller.startScroll(0, 0, 100, 0, 300);
					invalidate();
				}
				if (isFirst) {
					isFirst = false;
				}
			}
		}
	}

	/**
	 * Left is 0 and right is the view's width, matching how anima places each child from x 0.
	 */
	private void getViewRect(View view, Rect rect) {
		rect.set(0, view.getTop(), view.getWidth(), view.getBottom());
	}
}
