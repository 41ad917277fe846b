package huawei.w3.localapp.todo.detail.todoview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that offers its suggestions even before anything is typed: with the
 * threshold set to 0 an empty field lists every choice, and focusing the field opens the list.
 */
public class CustomerAutoCompleteTextView extends AutoCompleteTextView {

    private int threshold;

    public CustomerAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomerAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThreshold(int threshold) {
        super.setThreshold(threshold);
        this.threshold = threshold;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }

    @Override
    public boolean enoughToFilter() {
        return getText().length() >= threshold;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getAdapter() != null && enoughToFilter() && getWindowVisibility() == VISIBLE) {
            performFiltering(getText(), 0);
        }
    }
}
