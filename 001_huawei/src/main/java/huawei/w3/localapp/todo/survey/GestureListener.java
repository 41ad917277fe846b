/*
 * Turns horizontal flings on a view into calls to the subclass hooks left() and right(). Each
 * instance is both the view's touch listener and its own gesture detector's callback: onTouch
 * passes every event to the detector, which calls onFling back once it recognises a fling.
 */
package huawei.w3.localapp.todo.survey;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class GestureListener extends
        GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /**
     * Built in the constructor with this object as its listener, so flings it detects come back to
     * onFling below.
     */
    private GestureDetector gestureDetector;
    private int distance = 30;
    private int velocity = 300;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean isTarget = false;
        // A left fling needs the start X to exceed the end X by more than 30 px and a horizontal
        // speed above 300 px/s; from x=200 to x=150 at 500 px/s, left() runs.
        if ((e1.getX() - e2.getX()) > this.distance
                && Math.abs(velocityX) > this.velocity) {
            isTarget = left();
        }
        if ((e2.getX() - e1.getX()) > this.distance
                && Math.abs(velocityX) > this.velocity) {
            boolean re = right();
            // The left and right distance tests cannot both pass, so isTarget is still false here
            // and the result is simply what right() returned.
            if(isTarget || re){
                isTarget = true;
            }else {
                isTarget = false;
            }
        }

        return isTarget;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Every event is consumed, so this listener keeps receiving the whole gesture from the
        // first touch through to the release.
        return true;
    }

    public abstract boolean left();

    public abstract boolean right();

}
