package huawei.w3.localapp.todo.detail.todoview.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A read-only text field that shows at most maxLines lines and ends the last shown line with an
 * ellipsis when the text is longer (EditText itself does not ellipsize).
 */
public class EllipsizeEditText extends EditText {

    private static final String ELLIPSIS = "...";

    private int maxLines = Integer.MAX_VALUE;

    public EllipsizeEditText(Context context) {
        super(context);
    }

    public EllipsizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (layout == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }
        if (layout.getLineCount() > maxLines) {
            // Cut the text shown now, so that a cut that still wraps is cut again next layout.
            CharSequence current = getText();
            int end = layout.getLineEnd(maxLines - 1);
            end = Math.max(0, Math.min(end, current.length()) - ELLIPSIS.length());
            final String shown = current.subSequence(0, end).toString().trim() + ELLIPSIS;
            post(new Runnable() {
                @Override
                public void run() {
                    setText(shown);
                }
            });
        }
    }
}
