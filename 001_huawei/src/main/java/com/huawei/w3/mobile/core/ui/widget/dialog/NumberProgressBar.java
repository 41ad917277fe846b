/*
 * Draws progress as a coloured reached bar, then the percentage text, then a grey unreached bar,
 * all centred vertically. setProgress and setMax keep progress within 0..max and ask for a redraw.
 * onMeasure sizes the height from the text and the bar, and onDraw lays the three parts out from
 * left to right in each frame.
 */
package com.huawei.w3.mobile.core.ui.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The bar of the horizontal progress dialogs: the progress out of a maximum as a bar, with the
 * percentage written at the end of the reached part: [=======  42%  ---------].
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = Color.rgb(66, 145, 241);

    private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

    /**
     * Always positive, since it starts at 100 and setMax accepts only values above 0, which keeps
     * the divisions in onDraw defined.
     */
    private int max = 100;

    /**
     * Kept within 0..max by setProgress and by the clamp in setMax.
     */
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Converted from dp to pixels once, in the constructor, with the display metrics in force at
     * that time.
     */
    private final float barHeight;

    /**
     * Gap, in pixels, between each bar and the text.
     */
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barHeight = dp2px(1.5f);
        textOffset = dp2px(3.0f);
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(REACHED_COLOR);
        // Given in sp, so the text follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..max are ignored.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * Values below 1 are ignored; the progress is kept within the new maximum.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                // Example: a progress of 80 with a new maximum of 50 becomes 50, which draws
                // "100%".
                progress = max;
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ascent is negative, so this is the full glyph height; the view is as tall as the larger
        // of the text and the bar, plus padding.
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        int height = Math.max(textHeight, (int) barHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The long multiplication avoids int overflow for large values, and the division rounds
        // down: 21 of a maximum of 50 gives 2100 / 50 = 42, so "42%".
        String text = (int) (progress * 100L / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2.0f;
        float top = centerY - barHeight / 2.0f;
        float bottom = centerY + barHeight / 2.0f;

        // The reached part ends one gap short of the proportional point: with 200 px of width,
        // 42/100 and a 6 px gap, 84 - 6 = 78.
        float reachedEnd = left + (right - left) * progress / (float) max - textOffset;
        if (progress > 0 && reachedEnd > left) {
            canvas.drawRect(left, top, reachedEnd, bottom, reachedPaint);
        } else {
            // At zero, or when the gap eats the whole reached part, no bar is drawn and the text
            // starts from the left edge.
            reachedEnd = left;
        }
        // The gap taken off above is given back, so the text starts at the proportional point (78
        // + 6 = 84).
        float textStart = progress > 0 ? reachedEnd + textOffset : reachedEnd;
        if (textStart + textWidth > right) {
            // Near 100% the text would run past the right edge, so it is pinned to end at that
            // edge.
            textStart = right - textWidth;
        }
        // Offsetting the baseline by half of descent plus ascent centres the glyphs on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2.0f, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // When the text reaches the right edge, as at 100%, no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, top, right, bottom, unreachedPaint);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
