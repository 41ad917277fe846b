/*
 * Draws a bitmap over the whole view, taking its pan and zoom from a ZoomState that it observes.
 * Something else changes that state, and the state's notification reaches update, which schedules
 * a redraw. setImage and onLayout recompute the ratio of the image's aspect to the view's, and
 * drawing waits until that ratio is non-zero. Each frame picks the bitmap region centred on the
 * pan point and trims it to the bitmap's edges, shrinking the on-screen target to match.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap panned and zoomed as its {@link ZoomState} says, and redraws when the state
 * changes.
 */
public class ImageZoomView extends View implements Observer {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect rectSrc = new Rect();
    private final Rect rectDst = new Rect();
    private float aspectQuotient;
    private Bitmap bitmap;
    private ZoomState state;

    public ImageZoomView(Context context) {
        super(context);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        calculateAspectQuotient();
        invalidate();
    }

    /**
     * Stops observing the previous state first, so changes to an old state no longer cause redraws
     * here.
     */
    public void setZoomState(ZoomState state) {
        if (this.state != null) {
            this.state.deleteObserver(this);
        }
        this.state = state;
        this.state.addObserver(this);
        invalidate();
    }

    /**
     * Image aspect ratio divided by the view's; 0 until both are known.
     */
    public float getAspectQuotient() {
        return aspectQuotient;
    }

    /**
     * Example: a 1000x500 bitmap (ratio 2.0) in a 500x500 view (ratio 1.0) gives 2.0. While the
     * bitmap is missing or the view has no size, the old value is kept.
     */
    private void calculateAspectQuotient() {
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            aspectQuotient = (((float) bitmap.getWidth()) / bitmap.getHeight())
                    / (((float) getWidth()) / getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || state == null || aspectQuotient == 0) {
            return;
        }
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        final float panX = state.getPanX();
        final float panY = state.getPanY();
        // Converts the state's zoom into screen pixels per bitmap pixel. Example: a state zoom of
        // 2 with a 500 px view and a 1000 px bitmap gives 1.
        final float zoomX = state.getZoomX(aspectQuotient) * viewWidth / bitmapWidth;
        final float zoomY = state.getZoomY(aspectQuotient) * viewHeight / bitmapHeight;

        // Source rectangle: the part of the bitmap that fits the view at this zoom.
        rectSrc.left = (int) (panX * bitmapWidth - viewWidth / (zoomX * 2));
        // The source is centred on the pan point and spans the view size divided by the zoom.
        // Example: panX 0.5, bitmap width 1000, zoomX 1 and view width 500 give left 250 and right
        // 750.
        rectSrc.top = (int) (panY * bitmapHeight - viewHeight / (zoomY * 2));
        rectSrc.right = (int) (rectSrc.left + viewWidth / zoomX);
        rectSrc.bottom = (int) (rectSrc.top + viewHeight / zoomY);
        rectDst.left = 0;
        rectDst.top = 0;
        rectDst.right = viewWidth;
        rectDst.bottom = viewHeight;

        // Clip to the bitmap, moving the destination edges by the same amount.
        if (rectSrc.left < 0) {
            // Example: a source left of -100 at zoomX 2 moves the destination's left edge to 200.
            // The visible part keeps its screen position, and the uncovered strip stays blank.
            rectDst.left += -rectSrc.left * zoomX;
            rectSrc.left = 0;
        }
        if (rectSrc.right > bitmapWidth) {
            rectDst.right -= (rectSrc.right - bitmapWidth) * zoomX;
            rectSrc.right = bitmapWidth;
        }
        if (rectSrc.top < 0) {
            rectDst.top += -rectSrc.top * zoomY;
            rectSrc.top = 0;
        }
        if (rectSrc.bottom > bitmapHeight) {
            rectDst.bottom -= (rectSrc.bottom - bitmapHeight) * zoomY;
            rectSrc.bottom = bitmapHeight;
        }
        canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout can change the view's size. An image set before the first layout also only gets
        // its ratio here, because the view had no size until now.
        calculateAspectQuotient();
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }
}
