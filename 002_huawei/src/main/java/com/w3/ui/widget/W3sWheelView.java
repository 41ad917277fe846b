/*
 * Extends WheelView with a position setting that picks the background drawn behind the wheel.
 * Callers choose left, center or right through setWheelType. drawBgDrawable reads that setting on
 * each draw, loads the matching drawable resource and stretches it over the whole view.
 */
package com.w3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.w3.ui.widget.wheelview.WheelView;
import com.w3.widget.R;

public class W3sWheelView extends WheelView {
	public static final int WHEEL_TYPE_LEFT = 0;
	public static final int WHEEL_TYPE_CENTER = 1;
	public static final int WHEEL_TYPE_RIGHT = 2;
	/**
	 * Defaults to left, so a wheel whose type is never set draws the left background.
	 */
	private int wheelType = WHEEL_TYPE_LEFT;
	
	public W3sWheelView(Context context) {
		super(context);
	}
	
	public W3sWheelView(Context context, AttributeSet attrsSet) {
		// Passes style 0 so that both XML-capable constructors end in the three-argument form.
		this(context, attrsSet, 0);
	}
	
	public W3sWheelView(Context context, AttributeSet attrsSet, int defStyles) {
		super(context, attrsSet, defStyles);
	}

	public int getWheelType() {
		return wheelType;
	}

	public void setWheelType(int wheelType) {
		this.wheelType = wheelType;
	}

	@Override
	protected void drawBgDrawable(Canvas canvas) {
		// This is the fallback for a wheelType outside the three constants, since the default case
		// leaves it unchanged.
		int resouceId = R.drawable.w3_widget_date_scroll;
		
		switch (getWheelType()) {
		case WHEEL_TYPE_LEFT:
			resouceId = R.drawable.w3_widget_date_scroll_left;
			break;
		case WHEEL_TYPE_CENTER:
			resouceId = R.drawable.w3_widget_date_scroll_center;
			break;
		case WHEEL_TYPE_RIGHT:
			resouceId = R.drawable.w3_widget_date_scroll_right;
			break;
		default:
			break;
		}
		
		// The drawable is loaded again on each draw, and its bounds span the full width and height
		// so it covers the view.
		Drawable mCenterDrawable = getContext().getResources().getDrawable(resouceId);
		mCenterDrawable.setBounds(0, 0, getWidth(), getHeight());
		mCenterDrawable.draw(canvas);
	}
	
}
