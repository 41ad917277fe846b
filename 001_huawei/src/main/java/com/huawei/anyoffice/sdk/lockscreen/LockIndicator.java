/*
 * setPath parses a comma-separated pattern into a set of point indexes and redraws. onMeasure asks
 * for a fixed square plus padding. onDraw lays out nine circles row by row, filling those whose
 * index is in the set and outlining the rest.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A small 3x3 preview of the pattern being set: the points of the path (indexes separated by
 * commas, as LocusPassWordView reports them) are filled.
 */
public class LockIndicator extends View {
    /**
     * The preferred edge length in dp. onMeasure converts it to pixels, and the parent's measure
     * spec can still override it.
     */
    private static final int SIZE_DP = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<Integer> points = new HashSet<Integer>();

    public LockIndicator(Context context) {
        this(context, null);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setPath(String path) {
        // Each call replaces the previous pattern. A null path leaves the preview blank.
        points.clear();
        if (path != null) {
            for (String p : path.split(",")) {
                p = p.trim();
                if (p.length() > 0) {
                    try {
                        // Indexes outside 0-8 are kept, but onDraw only checks 0-8, so they never
                        // show.
                        points.add(Integer.parseInt(p));
                    } catch (NumberFormatException ignored) {
                        // not a point index
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize uses the desired size unless the spec is EXACTLY or caps it with AT_MOST.
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The grid uses the shorter side, so it stays square in a non-square view; each dot's
        // radius is a quarter of a cell.
        float cell = Math.min(w, h) / 3f;
        float r = cell / 4f;
        for (int i = 0; i < 9; i++) {
            // Index i lies in column i % 3 and row i / 3: index 5 is column 2, row 1.
            float cx = getPaddingLeft() + cell * (i % 3) + cell / 2f;
            float cy = getPaddingTop() + cell * (i / 3) + cell / 2f;
            boolean on = points.contains(i);
            paint.setColor(on ? 0xFF3399FF : 0xFFB0B0B0);
            // Selected points are drawn as filled blue dots and the others as grey rings.
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
