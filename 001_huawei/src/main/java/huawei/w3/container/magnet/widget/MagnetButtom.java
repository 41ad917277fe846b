package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of a magnet's bottom tool bar; its icon is sized to the height of its text.
 */
public class MagnetButtom extends Button {

    public MagnetButtom(Context context) {
        super(context);
    }

    public MagnetButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagnetButtom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Height of a line of the button's text, in pixels. */
    public int getFontHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
