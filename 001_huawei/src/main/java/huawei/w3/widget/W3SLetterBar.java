package huawei.w3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.mjet.widget.MPLetterView;

import huawei.w3.contact.utils.Sort;

/**
 * Vertical index bar of the contact lists: touching or sliding over a letter reports it to the
 * listener and shows it large in the middle of the screen until the finger lifts. The letters are
 * those of {@link Sort}, so a row's "letterIndex" is the index of its letter here.
 */
public class W3SLetterBar extends View {

    /** Letters in bar order. */
    public static final String[] letters = Sort.getInstance().getLetters();

    /** Section titles of the list headers, in the same order as {@link #letters}. */
    public static final String[] sections = letters;

    /** Called when the bar's height changes, so the list beside it can follow. */
    public interface OnHeightListener {
        void onChange();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MPLetterView.LetterListener letterListener;
    private OnHeightListener heightListener;
    private String[] content = letters;
    private int touchBackgroundColor = Color.TRANSPARENT;
    private int choose = -1;
    private TextView overlay;
    private boolean overlayAdded;

    public W3SLetterBar(Context context) {
        super(context);
        init();
    }

    public W3SLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public W3SLetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Index of the letter in {@link #letters}, -1 when it is not one of them. */
    public static int getIndex(String letter) {
        for (int i = 0; i < letters.length; i++) {
            if (letters[i].equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    public static int getLength() {
        return letters.length;
    }

    public void setOnLetterListener(MPLetterView.LetterListener listener) {
        this.letterListener = listener;
    }

    public void setOnHeightListener(OnHeightListener listener) {
        this.heightListener = listener;
    }

    /** Letters to show, top to bottom. */
    public void setTextContent(String[] content) {
        this.content = content == null ? letters : content;
        invalidate();
    }

    /** Letter size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Background of the bar while it is touched. */
    public void setLetterViewBackgroundColor(int color) {
        this.touchBackgroundColor = color;
    }

    /** Hides the bar (keeping its place) or shows it again. */
    public void setHide(boolean hide) {
        setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    /** Takes the letter overlay off the window; call when the screen goes away. */
    public void removeOverLay() {
        if (overlayAdded) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(overlay);
            overlayAdded = false;
        }
    }

    private void init() {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh && heightListener != null) {
            heightListener.onChange();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float singleHeight = height / (float) content.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < content.length; i++) {
            paint.setFakeBoldText(i == choose);
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(content[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return false;
        }
        int index = (int) ((event.getY() - getPaddingTop()) / height * content.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(touchBackgroundColor);
                if (index != choose && index >= 0 && index < content.length) {
                    choose = index;
                    if (letterListener != null) {
                        letterListener.onTouchPosition(content[index]);
                    }
                    showOverlay(content[index]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (overlay != null) {
                    overlay.setVisibility(View.INVISIBLE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void showOverlay(String letter) {
        if (overlay == null) {
            overlay = new TextView(getContext());
            overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            overlay.setTextColor(Color.WHITE);
            overlay.setBackgroundColor(0x99000000);
            overlay.setGravity(Gravity.CENTER);
        }
        if (!overlayAdded) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.addView(overlay, lp);
            overlayAdded = true;
        }
        overlay.setText(letter);
        overlay.setVisibility(View.VISIBLE);
    }
}
