package huawei.w3.discover.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Shows its text as a vertical list of TextViews, one for each line that fits the width of the view.
 */
public class W3SContactDetailTextView extends LinearLayout {

    private String content;

    private Paint mPaint = new Paint();

    private int textColor = Color.WHITE;

    private ColorStateList colorStateList;

    private float textSize = 15;

    private boolean isSingleLine = false;

    public W3SContactDetailTextView(Context context) {
        super(context);
    }

    public W3SContactDetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * <p>setText.</p>
     *
     * @param text a {@link java.lang.String} object.
     */
    public void setText(String text) {
        this.content = text;
        reset();
    }

    private void reset() {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // textSize is read as dip here only to measure line widths; each line TextView gets the
        // raw value through setTextSize.
        mPaint.setTextSize(getRawSize(TypedValue.COMPLEX_UNIT_DIP, textSize));
        setOrientation(LinearLayout.VERTICAL);
        DrawTextViews();
    }

    /**
     * <p>Setter for the field <code>textSize</code>.</p>
     *
     * @param textSize a float.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        reset();
    }

    /**
     * <p>Setter for the field <code>isSingleLine</code>.</p>
     *
     * @param isSingleLine a boolean.
     */
    public void setSingleLine(boolean isSingleLine) {
        this.isSingleLine = isSingleLine;
        reset();
    }

    /**
     * <p>Setter for the field <code>textColor</code>.</p>
     *
     * @param textColor a int.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        reset();
    }

    /**
     * <p>Setter for the field <code>colorStateList</code>.</p>
     *
     * @param textColor a {@link android.content.res.ColorStateList} object.
     */
    public void setTextColor(ColorStateList textColor) {
        this.colorStateList = textColor;
        reset();
    }

    /**
     * Splits the text again once the width is known or changes; posted, as lines added during
     * this layout pass would not be measured in it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                DrawTextViews();
            }
        });
    }

    /**
     * Display TextView
     */
    protected void DrawTextViews() {
        // Old line views are removed first, so an empty text clears the previous lines.
        removeAllViews();
        if (TextUtils.isEmpty(content))
            return;

        // getWidth() is 0 until the view has been laid out, so text set before layout adds no
        // child views until onSizeChanged builds them.
        int measurecount = getWidth();
        if (measurecount > 0) {
            // The returned array can have null slots after the last line; the isEmpty check below
            // skips them.
            String[] temp = autoSplit(content, mPaint, measurecount);
            for (String aTemp : temp) {
                if (!TextUtils.isEmpty(aTemp)) {
                    TextView tv = new TextView(getContext());
                    tv.setText(aTemp);
                    tv.setTextSize(textSize);
                    // The default, white (-1), means unset; other opaque colours are negative too.
                    if (textColor != Color.WHITE) {
                        tv.setTextColor(textColor);
                    }
                    // When a colorStateList is set it is applied after textColor and takes
                    // precedence.
                    if (colorStateList != null) {
                        tv.setTextColor(colorStateList);
                    }
                    tv.setGravity(Gravity.LEFT);
                    addView(tv);
                }
            }
        }

    }

    /**
     * Splits the content into lines that fit the given width. In single line mode only the
     * first line is returned, ending in "...".
     */
    private String[] autoSplit(String content, Paint p, float width) {
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            return new String[]{content};
        }

        int start = 0, end = 1, i = 0;
        // This is a first estimate of the line count from the total width. For example, 250 px of
        // text in 100 px gives 3 lines, and the array gets 5 spare slots. The estimate is capped
        // at 100; the array grows when the text needs more lines.
        int lineCount = (int) Math.ceil(textWidth / width);
        if (lineCount > 100) {
            lineCount = 100;
        }
        String[] lines = new String[lineCount + 5];
        String lastSpilt;
        //the length of per line.
        int lineLength;
        // end grows one character at a time. Once start..end no longer fits, the text up to the
        // previous character becomes a line, and the next line starts at the character that did
        // not fit.
        while (start < length) {
            if (i + 1 >= lines.length) {
                lines = Arrays.copyOf(lines, lines.length * 2);
            }
            if (p.measureText(content, start, end) > width) {// the width is not enough , drop the next word.
                lastSpilt = String.valueOf(content.subSequence(start, end - 1));
                start = end - 1;
                lineLength = lastSpilt.length();
                // In single line mode the last character of the first line is replaced by "..."
                // and the method returns after that one line.
                if (isSingleLine) {
                    if (lastSpilt.length() > lineLength - 1) {
                        lastSpilt = lastSpilt.substring(0, lastSpilt.length() - 1) + "...";
                    }
                }
                if (!TextUtils.isEmpty(lastSpilt)) {
                    lines[i] = lastSpilt;
                    i++;
                }
                //finished the split line.
                if (isSingleLine) {
                    return lines;
                }
            }
            // till finished (width is enough)
            if (end == length) {
                lines[i] = String.valueOf(content.subSequence(start, end));
                break;
            }
            end = end + 1;
        }

        return lines;
    }

    /**
     * <p>getRawSize.</p>
     *
     * @param unit        a int.
     * @param size        a float.
     * @return a float.
     */
    public float getRawSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        // Without a context the system display metrics are used for the conversion.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    /**
     * <p>Getter for the field <code>content</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getText() {
        return content;
    }
}
