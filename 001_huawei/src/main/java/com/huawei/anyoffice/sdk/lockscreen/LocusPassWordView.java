/*
 * Touch events drive the pattern: ACTION_DOWN clears it, pointAt maps each touch to a point, and
 * add appends that point to selected. ACTION_UP hands selectedPoints to the listener.
 * onSizeChanged must run before touches or drawing, because it fills centers and radius, which
 * both pointAt and onDraw read. markError and clearPassword reset the drawn state. resetPassWord
 * writes to the key space group "GESTURE" independently of the view state.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.sandbox.EncryptTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pattern pad. Dragging across the points joins them; lifting the finger reports
 * the pattern as the joined point indexes (0-8, row by row) separated by commas. A pattern set
 * with {@link #resetPassWord(String)} is kept in the key space as its SHA-256 digest.
 */
public class LocusPassWordView extends View {
    public interface OnCompleteListener {
        void onComplete(String password);
    }

    private static final int NORMAL = 0xFFB0B0B0;
    private static final int SELECTED = 0xFF3399FF;
    private static final int ERROR = 0xFFFF3333;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This holds the x/y of each point, filled by onSizeChanged. It stays all zeros until the view
     * has been laid out.
     */
    private final float[][] centers = new float[9][2];
    /**
     * These are the joined points in the order they were joined. add keeps them unique.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private OnCompleteListener listener;
    private boolean touchEnabled = true;
    private boolean error;
    private boolean isConfig;
    private float radius;
    /**
     * -1 means there is no finger position, so onDraw draws no trailing line.
     */
    private float moveX = -1;
    private float moveY = -1;

    public LocusPassWordView(Context context) {
        this(context, null);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        linePaint.setStrokeWidth(8);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /** true while a new pattern is being set rather than checked. */
    public void setIsConfig(boolean isConfig) {
        this.isConfig = isConfig;
    }

    public boolean isConfig() {
        return isConfig;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    public void clearPassword() {
        selected.clear();
        error = false;
        moveX = moveY = -1;
        invalidate();
    }

    /** Shows the pattern in the error colour, then clears it after the given milliseconds. */
    public void markError(long millis) {
        error = true;
        invalidate();
        // The reset runs on the UI thread after the delay and clears the pattern whatever has
        // happened since.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearPassword();
            }
        }, millis);
    }

    /** The current pattern, as onComplete reports it. */
    public String selectedPoints() {
        // Points [0, 4, 8] give "0,4,8"; an empty pattern gives "".
        StringBuilder sb = new StringBuilder();
        for (Integer i : selected) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(i);
        }
        return sb.toString();
    }

    /** The number of points in the current pattern. */
    public int settingPoints() {
        return selected.size();
    }

    /** Stores the pattern (as its SHA-256 digest) as the gesture password. */
    public void resetPassWord(String password) {
        // The digest is stored instead of the pattern, under the "password" item.
        // "isConfigGesture" = "1" records that a gesture has been set.
        KeySpace.setGroupItemPrivate("GESTURE", "password", EncryptTool.digestSHA256(password));
        KeySpace.setGroupItemPrivate("GESTURE", "isConfigGesture", "1");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        // The shorter side sets the cell size, and the grid is centred in the other direction.
        // With w=300, h=400 and no padding: cell=100, offsetY=50, centres at x 50/150/250 and y
        // 100/200/300, radius 25.
        float cell = Math.min(width, height) / 3f;
        float offsetX = left + (width - cell * 3) / 2f;
        float offsetY = top + (height - cell * 3) / 2f;
        radius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            centers[i][0] = offsetX + cell * (i % 3) + cell / 2f;
            centers[i][1] = offsetY + cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A pattern marked as an error draws its lines and selected circles in red.
        int active = error ? ERROR : SELECTED;
        linePaint.setColor(active);
        for (int i = 1; i < selected.size(); i++) {
            float[] a = centers[selected.get(i - 1)];
            float[] b = centers[selected.get(i)];
            canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
        }
        // The trailing line from the last point to the finger is drawn only while a move is in
        // progress.
        if (!selected.isEmpty() && moveX >= 0) {
            float[] last = centers[selected.get(selected.size() - 1)];
            canvas.drawLine(last[0], last[1], moveX, moveY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            circlePaint.setColor(on ? active : NORMAL);
            canvas.drawCircle(centers[i][0], centers[i][1], radius, circlePaint);
            if (on) {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centers[i][0], centers[i][1], radius / 3f, circlePaint);
                circlePaint.setStyle(Paint.Style.STROKE);
            }
        }
        circlePaint.setColor(Color.TRANSPARENT);
    }

    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centers[i][0];
            float dy = y - centers[i][1];
            // The hit area is 1.2 × radius (1.44 is 1.2²). With radius 25, a touch within 30 px of
            // a centre selects that point.
            if (dx * dx + dy * dy <= radius * radius * 1.44f) {
                return i;
            }
        }
        return -1;
    }

    /** Also joins the point halfway between two points when the stroke jumps over it. */
    private void add(int p) {
        // -1 comes from pointAt when a touch misses every point. Points already joined are
        // ignored, so each point appears at most once.
        if (p < 0 || selected.contains(p)) {
            return;
        }
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            int r1 = last / 3;
            int c1 = last % 3;
            int r2 = p / 3;
            int c2 = p % 3;
            int dr = Math.abs(r1 - r2);
            int dc = Math.abs(c1 - c2);
            // This matches a jump of two rows and/or two columns, where exactly one point lies
            // between. From 0 (row 0, col 0) to 8 (row 2, col 2): dr=2, dc=2, so mid = 1*3+1 = 4.
            // From 0 to 2, mid = 1. From 0 to 5, dr=1, so nothing is added.
            if ((dr == 0 || dr == 2) && (dc == 0 || dc == 2) && dr + dc > 0) {
                int mid = ((r1 + r2) / 2) * 3 + (c1 + c2) / 2;
                if (!selected.contains(mid)) {
                    selected.add(mid);
                }
            }
        }
        selected.add(p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern and removes any error colour.
                clearPassword();
                add(pointAt(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                add(pointAt(event.getX(), event.getY()));
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                moveX = moveY = -1;
                // A touch that joined no point reports nothing.
                if (listener != null && !selected.isEmpty()) {
                    listener.onComplete(selectedPoints());
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture. When touch is
        // disabled, it returns false at ACTION_DOWN, so the view gets no moves.
        return true;
    }
}
