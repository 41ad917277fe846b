/*
 * Draws a radar display: four evenly spaced rings, a crosshair and a green beam that turns about
 * the centre. While the view is attached, a self-reposting Runnable advances an angle every 30 ms
 * and invalidates. onDraw then rotates a sweep gradient's local matrix by that angle. The gradient
 * is rebuilt on each size change so its centre matches the view's.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar screen shown while looking for people nearby: rings around the centre and a beam that
 * sweeps round once every two seconds.
 */
public class W3SRadarView extends View {

    private static final int RINGS = 4;
    private static final long FRAME_DELAY = 30L;
    /**
     * Step per frame that makes a full turn take 2000 ms: 360 × 30 / 2000 = 5.4 degrees, about 67
     * frames per turn.
     */
    private static final float DEGREES_PER_FRAME = 360f * FRAME_DELAY / 2000f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private float angle;
    private Shader shader;

    private final Runnable sweep = new Runnable() {
        @Override
        public void run() {
            // Wrapping with % 360 keeps the angle in [0, 360) so it never grows without bound.
            angle = (angle + DEGREES_PER_FRAME) % 360f;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public W3SRadarView(Context context) {
        this(context, null);
    }

    public W3SRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        ringPaint.setColor(Color.rgb(0x3C, 0xB3, 0x71));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(sweep);
    }

    @Override
    protected void onDetachedFromWindow() {
        // sweep reposts itself, so removing the callback here is what stops the loop started on
        // attach.
        removeCallbacks(sweep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shader = new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, Color.argb(0xAA, 0x3C, 0xB3, 0x71));
        beamPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer ring fits the smaller half-size with a 10% margin: a 200 × 100 view gives cx
        // 100, cy 50 and radius 45, with rings at 11.25, 22.5, 33.75 and 45.
        float radius = Math.min(cx, cy) * 0.9f;
        for (int i = 1; i <= RINGS; i++) {
            canvas.drawCircle(cx, cy, radius * i / RINGS, ringPaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, ringPaint);
        // shader stays null until the first onSizeChanged, so a draw before that shows only rings
        // and crosshair.
        if (shader != null) {
            matrix.setRotate(angle, cx, cy);
            shader.setLocalMatrix(matrix);
            canvas.drawCircle(cx, cy, radius, beamPaint);
        }
    }
}
