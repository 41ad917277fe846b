/*
 * Keeps the right compound drawable in sync with focus and text through a text watcher and the
 * focus callback, and clears the text when an up event lands in the button's strip.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Edit text with a clear button at its right end, shown while it has focus and text; tapping the
 * button empties the field.
 */
public class CleanableEditText extends EditText {

    private Drawable clearDrawable;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // Index 2 is the right drawable, so one set in XML is used as the button; otherwise a
        // system icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The button is sized from the text: 20px text gives a 24px square.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        // Run at once so the button starts hidden, since a new field has no focus.
        updateClearButton();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only acts while the button is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The strip runs from the button's left edge to the view's right end, padding
            // included: width 400, padding 10, button 24 gives x from 366.
            int left = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= left) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && getText() != null && getText().length() > 0;
        // The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }
}
