/*
 * Stacks two or more children so that one marked view sits in the top-left corner and the first
 * child is pushed right and down by half of that view's measured size, filling the space that
 * remains. The marked view is the last child unless setShiftingId gave a positive id, in which
 * case it is looked up by id. Measuring, layout and the visibility setter all pick it the same
 * way. With fewer than two children the plain FrameLayout behaviour applies.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ShiftingLayout extends FrameLayout {

	/**
	 * Zero or below, including the default -1, means the last child is used as the marked view.
	 */
	private int mId = -1;

	public ShiftingLayout(Context context) {
		super(context);
	}

	public ShiftingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShiftingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setShiftingId(int id) {
		mId = id;
		requestLayout();
	}

	public void setEspecialViewVisibility(int visibility) {
		if (getChildCount() >= 2) {
			getEspecialView().setVisibility(visibility);
		}
	}

	public View getEspecialView() {
		View ico;
		if (mId <= 0) {
			ico = getChildAt(getChildCount() - 1);
		} else {
			ico = findViewById(mId);
		}
		return ico;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() < 2) {
			super.onLayout(changed, l, t, r, b);
		} else {
			View ico;
			if (mId <= 0) {
				ico = getChildAt(getChildCount() - 1);
			} else {
				ico = findViewById(mId);
			}
			View view = getChildAt(0);
			ico.layout(0, 0, ico.getMeasuredWidth(), ico.getMeasuredHeight());
			view.layout(ico.getMeasuredWidth() / 2, ico.getMeasuredHeight() / 2, r - l, b - t);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() < 2) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			final View ico;
			if (mId <= 0) {
				ico = getChildAt(getChildCount() - 1);
			} else {
				ico = findViewById(mId);
			}
			final View view = getChildAt(0);
			measureChild(ico, widthMeasureSpec, heightMeasureSpec);

			// Example: a 40x40 marked view inside a 200x100 spec gives the first child exactly
			// 180x80, which is the space left once onLayout offsets it by 20 and 20.
			int i = MeasureSpec.getSize(heightMeasureSpec) - ico.getMeasuredHeight() / 2;
			int h = MeasureSpec.makeMeasureSpec(i, MeasureSpec.EXACTLY);

			i = MeasureSpec.getSize(widthMeasureSpec) - ico.getMeasuredWidth() / 2;
			int w = MeasureSpec.makeMeasureSpec(i, MeasureSpec.EXACTLY);

			measureChild(view, w, h);
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
