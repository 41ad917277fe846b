/*
 * A LinearLayout that takes a gesture away from its children only when one move is past the touch
 * slop on both axes at once. Once it owns the gesture, onTouchEvent consumes every event and only
 * records the latest position.
 */
package huawei.w3.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class FloatView extends LinearLayout{

	private static final int INVALID_POINTER = -1;
	
	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchSlop ;
	/**
	 * Pointer id captured on ACTION_DOWN so that moves read the same finger.
	 */
	private int mActivePointerId = INVALID_POINTER;
	
	public FloatView(Context context) {
		super(context);
		
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		mTouchSlop = vc.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
 		final float y = ev.getY();
 		final int action = ev.getAction();
 		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			// The stored id is mapped to this event's pointer index, which can differ between
			// events.
			int pointerIndex = ev.findPointerIndex(mActivePointerId);
			float newX = ev.getX(pointerIndex);
			float newY = ev.getY(pointerIndex);
			int xDiff = (int)Math.abs(newX - mLastMotionX);
			int yDiff = (int)Math.abs(newY - mLastMotionY);
			// Strictly greater than the slop: with a slop of 8, a move of 9 by 5 is not
			// intercepted, but 9 by 9 is.
			boolean xTrigger = xDiff > mTouchSlop ;
			boolean yTrigger = yDiff > mTouchSlop ;
			// Updated on every move, so each move is measured from the previous event rather than
			// the down point.
			mLastMotionX = x;
			mLastMotionY = y;
			// 横向和纵向都超过滑动阈值时拦截
			if(xTrigger && yTrigger){
				return true;
			}
			break;
		}
		return false;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
 		final float y = event.getY();
 		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
            mLastMotionX = x;
            mLastMotionY = y;
		}
		// Returning true for every action keeps the rest of the gesture on this view.
		return true;
	}
	
}
