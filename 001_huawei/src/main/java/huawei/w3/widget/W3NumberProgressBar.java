/*
 * Draws a thin bar whose left part shows progress out of a maximum of 100, then the percentage
 * text, then a thinner grey remainder. setProgress stores a value and invalidates. onDraw derives
 * every position from the padding and current width on each frame. onMeasure makes the view as
 * tall as the taller of the text and the bars.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part:
 * [=======  42%  ---------].
 */
public class W3NumberProgressBar extends View {

    private static final int DEFAULT_REACHED_COLOR = Color.rgb(66, 145, 241);
    private static final int DEFAULT_UNREACHED_COLOR = Color.rgb(204, 204, 204);

    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF reachedRect = new RectF();
    private final RectF unreachedRect = new RectF();

    /**
     * Converted from dp once in the constructor, using the current display density.
     */
    private final float reachedBarHeight;
    private final float unreachedBarHeight;
    private final float textOffset;

    public W3NumberProgressBar(Context context) {
        this(context, null);
    }

    public W3NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public W3NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reachedBarHeight = dp2px(1.5f);
        unreachedBarHeight = dp2px(1.0f);
        textOffset = dp2px(3.0f);
        reachedPaint.setColor(DEFAULT_REACHED_COLOR);
        unreachedPaint.setColor(DEFAULT_UNREACHED_COLOR);
        textPaint.setColor(DEFAULT_REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /**
     * Values outside 0..max are ignored.
     */
    public void setProgress(int progress) {
        if (progress <= max && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        // Example: text 13 px tall against bars at most 2 px gives 13 plus padding. resolveSize
        // lets an exact height from the parent win.
        int height = Math.max(textHeight, (int) Math.max(reachedBarHeight, unreachedBarHeight))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division rounds down, so a progress of 42 out of 100 shows "42%".
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2.0f;

        // Example: width 200, progress 42, no padding and a 3 px offset put the bar's end at 84 -
        // 3 = 81, leaving a gap before the text.
        float reachedEnd = getPaddingLeft() + width * progress / (float) max - textOffset;
        if (progress == 0) {
            // At 0 no reached bar is drawn, and the text starts at the left padding without a gap.
            reachedEnd = getPaddingLeft();
        } else {
            reachedRect.set(getPaddingLeft(), centerY - reachedBarHeight / 2.0f, reachedEnd,
                    centerY + reachedBarHeight / 2.0f);
            canvas.drawRect(reachedRect, reachedPaint);
        }

        float textStart = progress == 0 ? reachedEnd : reachedEnd + textOffset;
        // Near full progress, pulls the text back so it ends at the right padding instead of
        // running past it.
        if (textStart + textWidth >= getWidth() - getPaddingRight()) {
            textStart = getWidth() - getPaddingRight() - textWidth;
        }
        // Ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs on centerY.
        float textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2.0f;
        canvas.drawText(text, textStart, textBaseline, textPaint);

        float unreachedStart = textStart + textWidth + textOffset;
        // Once the text reaches the right end, no grey remainder is drawn.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            unreachedRect.set(unreachedStart, centerY - unreachedBarHeight / 2.0f,
                    getWidth() - getPaddingRight(), centerY + unreachedBarHeight / 2.0f);
            canvas.drawRect(unreachedRect, unreachedPaint);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
