package huawei.w3.container.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The image of a dragged item, floating over the drag layer and following the finger.
 */
public class DragView extends View {
    private final ViewGroup mDragLayer;
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDragRegion;
    private final int mRegistrationX;
    private final int mRegistrationY;

    /**
     * @param dragLayer     the layer the image floats on
     * @param bitmap        the image of the dragged view
     * @param registrationX where the finger touches the image, from its left
     * @param registrationY where the finger touches the image, from its top
     */
    public DragView(ViewGroup dragLayer, Bitmap bitmap, int registrationX, int registrationY) {
        super(dragLayer.getContext());
        mDragLayer = dragLayer;
        mBitmap = bitmap;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        mDragRegion = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mPaint.setAlpha(200);
    }

    /**
     * The part of the image that counts for dropping: the whole image.
     */
    public Rect getDragRegion() {
        return mDragRegion;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    /**
     * Adds the image to the drag layer under the finger at (touchX, touchY).
     */
    public void show(int touchX, int touchY) {
        mDragLayer.addView(this, new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
        move(touchX, touchY);
    }

    /**
     * Moves the image so that its registration point is under the finger.
     */
    public void move(int touchX, int touchY) {
        setTranslationX(touchX - mRegistrationX);
        setTranslationY(touchY - mRegistrationY);
    }

    public void remove() {
        mDragLayer.removeView(this);
    }
}
