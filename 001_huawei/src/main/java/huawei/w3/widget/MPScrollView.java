/*
 * Draws a horizontal row of text labels on one View and lets the user drag it sideways or tap a
 * label to select it. measureTexts turns each label into a cell width, made of the text plus
 * paddings and margins, and sums them. onDraw uses these widths with the drag offset moveSize to
 * place the selection bitmap and each label, and centers the row when it is narrower than the
 * view. onTouchEvent sends drags to scroll and taps to clickCallBack, and stopScroll then clamps
 * moveSize and stores the settled offset in startX. Listeners are told about selection, about the
 * scroll edges with the first visible index, and, once after each setTexts, whether the row
 * overflows.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * @category Switch view
 */
public class MPScrollView extends View {


    public MPScrollView(Context context) {
        super(context);
        init();
    }

    public MPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MPScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface OnScrollChange {
        void onScrollChange(boolean isEnd, boolean isStart, int length, int scrollIndex);
    }

    public interface OnItemSelect {
        void onItemSelect(String str, int position);
    }

    private Paint paint;
    private int height;
    private int width;
    private String[] texts;
    /**
     * Settled content offset, the negative of moveSize after the last stopScroll; tap x is shifted
     * by it.
     */
    private float startX;
    private float endfX;
    private float startfX;
    private float maxLength;
    private int marginTop;
    /**
     * Horizontal shift used when drawing: 0 at the left edge, negative when scrolled toward later
     * labels.
     */
    private float moveSize = 0;
    /**
     * Index of the first cell not fully scrolled past, set by measureIndex.
     */
    private int visibleIndex = 0;
    private float lastX = 0;
    private long downEventTime = 0;
    private OnScrollChange onScrollChange;
    private OnItemSelect onItemSelect;
    private int selectId = 0;
    private int selectImgId;
    private int textColor = Color.BLACK;
    private int textSelectColor = Color.WHITE;
    private int textSize = 18;
    private int textHeight = 0;
    /**
     * Cell width of each label, parallel to texts; null until texts are set.
     */
    private float[] childLenths;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int paddingLeft = 5;
    private int paddingRight = 5;
    private int paddingTop = 5;
    private int paddingBottom = 5;
    private OnFinishDraw onFinishDraw;
    /**
     * Left gap that centers the row when its total width is below the view width, else 0.
     */
    private float leftSpaceWidth = 0;
    /**
     * One-shot flag so onFinishDraw fires only on the first draw after setTexts.
     */
    private boolean isStartRedrawView = false;

    public int getSelectId() {
        return selectId;
    }


    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        measureTexts();
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
        measureTexts();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
    }

    public void setOnFinishDraw(OnFinishDraw onFinishDraw) {
        this.onFinishDraw = onFinishDraw;
    }

    public void setSelectImg(int imgId) {
        this.selectImgId = imgId;
    }

    /**
     * Stores the index even when it is out of range, but notifies only for a valid one; there is
     * no invalidate, so the highlight moves at the next draw.
     */
    public void setCurrentSelected(int index) {
        this.selectId = index;
        if (texts == null || index >= texts.length)
            return;
        if (null != onItemSelect) {
            onItemSelect.onItemSelect(texts[index], index);
        }
    }

    public void setOnScrollChange(OnScrollChange onScrollChange) {
        this.onScrollChange = onScrollChange;
    }

    public void setOnItemSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int testSize) {
        this.textSize = testSize;
        paint.setTextSize(textSize);
        measureTexts();
        // marginTop is recentred from the cached height, which stays 0 until the first draw sets
        // it.
        textHeight = getFontHeight(paint, textSize);
        marginTop = height / 2 - textHeight / 2 - paddingTop;
        invalidate();
    }

    public String[] getTexts() {
        return texts;
    }

    public void setTexts(String[] texts) {
        this.isStartRedrawView = true;
        this.texts = texts;
        measureTexts();
        invalidate();
    }

    public void setTextPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        measureTexts();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
    }

    private Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float sacaleWidth = ((float) w / width);
        float sacaleHeight = ((float) h / height);
        matrix.postScale(sacaleWidth, sacaleHeight);
        Bitmap newBit = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newBit;
    }

    /**
     * Each cell is the measured text plus the left and right padding and margin: text 40 with the
     * default paddings 5 and 5 and margins 0 gives 50. maxLength is the sum. paint's text size
     * must already be set.
     */
    private void measureTexts() {
        if (texts != null) {
            childLenths = new float[texts.length];
            maxLength = 0;
            for (int i = 0; i < texts.length; i++) {
                childLenths[i] = paint.measureText(texts[i]) + paddingLeft + paddingRight + marginLeft + marginRight;
                maxLength += childLenths[i];
            }
        }
    }

    /**
     * Height comes from the paint's current metrics; the fontSize argument is not read.
     */
    private int getFontHeight(Paint paint, float fontSize) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // View size is read lazily on the first draw, since it is not known in the constructors.
        if (height == 0) {
            height = getHeight();
            width = getWidth();
            textHeight = getFontHeight(paint, textSize);
            marginTop = height / 2 - textHeight / 2 - paddingTop;
            Log.d("-----height", "--------height:" + height + ",width:" + width+",leftSpaceWidth:"+leftSpaceWidth+",marginTop:"
            +marginTop+",textHeight:"+textHeight);
        }
        if(texts!=null&&maxLength!=0&&maxLength<width){
            leftSpaceWidth = (width-maxLength)/2;
        } else {
            leftSpaceWidth = 0;
        }
        // The background is drawn before the text so the selected label sits on top of it.
        drawSelectBG(canvas);
        drawText(canvas, paint);
        if (null != onFinishDraw && isStartRedrawView) {
            isStartRedrawView = false;
            onFinishDraw.onFinishDraw(visibleEndImg());
        }
    }

    private void drawSelectBG(Canvas canvas) {
        if (selectImgId != 0 && childLenths != null) {
            if (selectId >= childLenths.length)
                return;
            Paint titlePaint = new Paint();
            titlePaint.setAntiAlias(true);
            Bitmap selectBg = BitmapFactory.decodeResource(getResources(), selectImgId);
            // The bitmap is stretched to the cell minus its margins and to the text height plus
            // vertical padding. It is then placed after the widths of all earlier cells, plus the
            // scroll offset and centering gap.
            selectBg = zoomBitmap(selectBg, (int) childLenths[selectId] - marginLeft - marginRight, textHeight + paddingTop + paddingBottom);
            float leftChildLenth = 0;
            if (selectId != 0) {
                for (int i = 0; i < selectId; i++) {
                    leftChildLenth += childLenths[i];
                }
            }
            canvas.drawBitmap(selectBg, marginLeft + leftChildLenth + moveSize + leftSpaceWidth, marginTop, titlePaint);
        }
    }

    private void drawText(Canvas canvas, Paint paint) {
        float start = 0;
        if (texts != null) {
            for (int i = 0; i < texts.length; i++) {
                if (i == selectId) {
                    paint.setColor(textSelectColor);
                } else {
                    paint.setColor(textColor);
                }
                Paint.FontMetrics fm = paint.getFontMetrics();
                // The baseline is set so the text's descent ends at marginTop + paddingTop +
                // textHeight.
                canvas.drawText(texts[i], marginLeft + start + paddingLeft + moveSize + leftSpaceWidth, marginTop + paddingTop + textHeight - fm.descent, paint);
                start += childLenths[i];
            }
        }
    }

    private boolean visibleEndImg() {
        return maxLength - width > 0;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downEventTime = event.getEventTime();
                startfX = event.getX();
                this.lastX = startfX;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                long eventtime = event.getEventTime();
                // Moves within 80 ms of the down event are ignored, so a quick tap does not
                // scroll; later moves shift the row by the delta since the previous move.
                if (downEventTime != 0 && eventtime - downEventTime > 80) {
                    scroll(lastX, moveX);
                    this.lastX = moveX;
                }
                break;
            case MotionEvent.ACTION_UP:
                endfX = event.getX();
                // An up within 20 px of the down point counts as a tap and selects the label under
                // it.
                if (Math.abs(endfX - startfX) < 20) {
                    selectId = clickCallBack(event.getX());
                }
                stopScroll();

                break;
        }
        return true;
    }

    private int clickCallBack(float x) {
        if (childLenths == null) {
            return 0;
        }
        // x becomes a row coordinate by adding the settled offset. The index is the count of cells
        // whose right edge lies left of x minus the gap: with widths 50, 60 and 70, no gap and x
        // 80, only 50 is passed, giving 1. lenthCath is an int, so each running sum is truncated.
        x += startX;
        int index = 0;
        // A tap in the left gap or past the last cell keeps the current selection.
        if (x - leftSpaceWidth <= 0) {
            index = selectId;
        } else {
            int lenthCath = 0;
            for (int i = 0; i < childLenths.length; i++) {
                lenthCath += childLenths[i];
                if (x - lenthCath - leftSpaceWidth > 0)
                    ++index;
            }
        }
        if (index >= childLenths.length) {
            index = selectId;
        }
        if (null != onItemSelect && texts != null && index < texts.length) {
            onItemSelect.onItemSelect(texts[index], index);
        }
        return index;
    }

    private void stopScroll() {
        // A row dragged right past its start snaps back to 0.
        if (startX >= 0 && moveSize > 0) {
            moveSize = 0;
            startX = 0;
        } else if (Math.abs(moveSize) > (maxLength - width)) {
            if (maxLength - width > 0) {
                moveSize = 0 - (maxLength - width + 20);
                startX = 0 - moveSize;
                measureIndex();
            } else {
                moveSize = 0;
                startX = 0;
            }
        } else {
            startX = 0 - moveSize;
        }
        scroolCallBack();
        invalidate();
    }

    private void scroolCallBack() {
        if (null != texts && null != onScrollChange) {
            boolean isStart;
            boolean isEnd;
            // A row that fits counts as both start and end. Otherwise start means moveSize >= 0,
            // and end means it has scrolled at least the overflow.
            if (maxLength <= width) {
                isStart = true;
                isEnd = true;
            } else {
                isStart = moveSize >= 0;
                isEnd = Math.abs(moveSize) >= maxLength - width;
            }
            onScrollChange.onScrollChange(isEnd, isStart, texts.length, visibleIndex);
        }
    }

    /**
     * Counts cells whose right edge lies left of the scrolled distance minus the gap: widths 50,
     * 60 and 70 with moveSize -80 give 1.
     */
    private void measureIndex() {
        if (childLenths == null)
            return;
        int lenthCath = 0;
        int index = 0;
        for (int i = 0; i < childLenths.length; i++) {
            lenthCath += childLenths[i];
            if (Math.abs(moveSize) - lenthCath - leftSpaceWidth > 0)
                ++index;
        }
        visibleIndex = index;
        Log.d("visibleIndex",""+visibleIndex);
    }

    private void scroll(float fromX, float moveX) {
        moveSize = moveSize + (moveX - fromX);
        invalidate();
        // The index is updated only while the row is shifted left; a positive offset leaves
        // visibleIndex unchanged.
        if (moveSize <= 0) {
            measureIndex();
        }
        scroolCallBack();
    }


    /**
     * Shifts the row right by the first visible cell's width and settles it. setTexts must have
     * run, since childLenths is read directly.
     */
    public void moveLeft() {
        scroll(0, childLenths[visibleIndex]);
        stopScroll();
    }

    /**
     * Same as moveLeft but shifts toward later labels by the first visible cell's width.
     */
    public void moveRight() {
        scroll(0, -childLenths[visibleIndex]);
        stopScroll();
    }

    public interface OnFinishDraw {
        void onFinishDraw(boolean hasEndImg);
    }
}
