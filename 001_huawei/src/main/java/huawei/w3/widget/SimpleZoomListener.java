/*
 * Turns touches on a view into pan and zoom changes of a shared ZoomState, notifying its observers
 * after each change so that the ImageZoomView redraws. setZoomState must be called first; until
 * then touches are not consumed. It keeps the last finger position for panning, plus the finger
 * spacing and zoom at the start of a pinch. The pinching flag decides which of the two a move
 * applies.
 */
package huawei.w3.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for an {@link ImageZoomView}: one finger pans; two fingers pinch to zoom
 * (between 1x and 8x).
 */
public class SimpleZoomListener implements View.OnTouchListener {

    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 8.0f;

    private ZoomState state;
    private ImageZoomView view;
    private float x;
    private float y;
    private float startDistance;
    private float startZoom;
    private boolean pinching;

    public void setZoomState(ZoomState state, ImageZoomView view) {
        this.state = state;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (state == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startDistance = spacing(event);
                    startZoom = state.getZoom();
                    // Two fingers closer than 10 px pan instead of zooming. This also keeps the
                    // later division by startDistance away from a near-zero value.
                    pinching = startDistance > 10f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    // Zoom scales with the change in spacing. Example: start zoom 2 with spacing
                    // growing from 100 to 150 gives 3, then the result is clamped to 1..8.
                    float zoom = startZoom * spacing(event) / startDistance;
                    state.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
                    state.notifyObservers();
                } else if (!pinching) {
                    // The move is taken as a fraction of the view size, then divided by the zoom.
                    // Example: a 100 px drag on a 500 px view at zoomX 2 moves the pan by 0.1,
                    // against the finger, so the image follows the finger.
                    final float dx = (event.getX() - x) / v.getWidth();
                    final float dy = (event.getY() - y) / v.getHeight();
                    float aspectQuotient = view != null ? view.getAspectQuotient() : 1f;
                    // Falls back to 1 when no view was given or it has no ratio yet.
                    if (aspectQuotient == 0) {
                        aspectQuotient = 1f;
                    }
                    state.setPanX(state.getPanX() - dx / state.getZoomX(aspectQuotient));
                    state.setPanY(state.getPanY() - dy / state.getZoomY(aspectQuotient));
                    state.notifyObservers();
                    x = event.getX();
                    y = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                // Continue panning from the finger still down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                x = event.getX(remaining);
                y = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
