/*
 * Turns horizontal flings on a view into calls to the abstract left() and right(). Installed as a
 * view's touch listener, it feeds every event to a GestureDetector that uses this object as its
 * own callback, so onFling sees completed flings; subclasses decide what each direction does.
 */
package huawei.w3.localapp.apply.control.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class TaskListGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	
	private GestureDetector gestureDetector;
	/**
	 * Thresholds: at least 30 pixels of horizontal travel and 300 pixels per second of horizontal
	 * speed.
	 */
	private int distance = 30;
	private int velocity = 300;
	
	public TaskListGestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Boolean reLeft = false;
		// Example: down at x=200, up at x=150, velocityX -500 gives 50 > 30 and 500 > 300, so
		// left() runs; vertical movement is never checked.
		if ((e1.getX() - e2.getX() > distance) && (Math.abs(velocityX) > velocity)) {
			reLeft = left();
		}
		
		Boolean reRight = false;
		if ((e2.getX() - e1.getX() > distance) && (Math.abs(velocityX) > velocity)) {
			reRight = right();
		}
		
		if (reLeft || reRight) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returns true for every event, so the view's own touch handling never receives them.
		return true;
	}

	public abstract boolean left();

	public abstract boolean right();
}
