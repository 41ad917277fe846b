/*
 * Draws a grey ring and, from the top clockwise, a blue arc for the share reached. Both paints
 * stroke 3dp wide. setProgress clamps the value and posts a redraw. onDraw then fits the ring
 * inside the view's smaller side.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring-shaped progress drawn over an app icon while the app installs: a grey ring with the reached
 * part drawn clockwise from the top, out of a maximum of 100.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;

    private final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * It is volatile because setProgress may write it from another thread while onDraw reads it on
     * the UI thread.
     */
    private volatile int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 3dp becomes pixels for the screen density, for example 6px at density 2.0. The progress
        // arc uses the same width so it lies exactly over the grey ring.
        float roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setStrokeWidth(roundWidth);
        roundPaint.setColor(Color.rgb(204, 204, 204));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(roundWidth);
        progressPaint.setColor(Color.rgb(33, 150, 243));
    }

    /**
     * Values are clamped to 0..100; may be called from any thread.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = roundPaint.getStrokeWidth() / 2;
        // The stroke is centred on the radius, so subtracting half its width keeps it inside the
        // view. For a 100x80 view with a 6px stroke, the radius is 40 - 3 = 37.
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, roundPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees starts at the top. The sweep is computed in float, so progress 25 gives 90
        // degrees, not a truncated integer.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
