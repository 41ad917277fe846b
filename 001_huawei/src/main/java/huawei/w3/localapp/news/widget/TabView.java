package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The marker under the setting tabs of the news reader: the view is split into maxItem equal
 * parts and the part at the current position is filled.
 */
public class TabView extends View {

    private static final int MARK_COLOR = 0xFF0C4EA4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mMaxItem = 1;

    private int mPosition = 0;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(MARK_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Number of tabs; at least 1. */
    public void setMaxItem(int maxItem) {
        mMaxItem = Math.max(1, maxItem);
        setPosition(mPosition);
    }

    /** Marks the tab at the position, kept within 0..maxItem-1. */
    public void setPosition(int position) {
        mPosition = Math.max(0, Math.min(position, mMaxItem - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemWidth = (float) getWidth() / mMaxItem;
        float left = itemWidth * mPosition;
        canvas.drawRect(left, 0, left + itemWidth, getHeight(), mPaint);
    }
}
