/*
 * A WheelView that draws its background from one of three drawables, chosen by wheelType. Every
 * constructor starts the instance as WHEEL_TYPE_LEFT.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import huawei.w3.localapp.apply.R;
import com.huawei.mjet.widget.wheelview.WheelView;

/**
 * 自定义滚轮控件，主要加了背景图片可以切换
 *
 */
public class W3sWheelView extends WheelView {

    public static final int WHEEL_TYPE_LEFT = 0;

    public static final int WHEEL_TYPE_CENTER = 1;

    public static final int WHEEL_TYPE_RIGHT = 2;

    public W3sWheelView(Context context) {
        super(context);
        wheelType = WHEEL_TYPE_LEFT;
    }

    public W3sWheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        wheelType = WHEEL_TYPE_LEFT;
    }

    public W3sWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wheelType = WHEEL_TYPE_LEFT;
    }

    private int wheelType;

    public int getWheelType() {
        return wheelType;
    }

    /**
     * The new type takes effect on the next draw; this setter does not request a redraw.
     */
    public void setWheelType(int wheelType) {
        this.wheelType = wheelType;
    }

    @Override
    protected void drawBgDrawable(Canvas canvas) {

        Drawable d;
        // This is the fallback for any wheelType other than the three constants. For example, a
        // value of 5 draws w3_widget_date_scroll.
        int bgResourcesId = R.drawable.w3_widget_date_scroll;
        switch (getWheelType()) {
            case WHEEL_TYPE_LEFT:
                bgResourcesId = R.drawable.w3_widget_date_scroll_left;
                break;
            case WHEEL_TYPE_CENTER:
                bgResourcesId = R.drawable.w3_widget_date_scroll_center;
                break;
            case WHEEL_TYPE_RIGHT:
                bgResourcesId = R.drawable.w3_widget_date_scroll_right;
                break;
        }
        // The drawable is loaded and stretched to the full view size on every draw call.
        d = getContext().getResources().getDrawable(bgResourcesId);
        d.setBounds(0, 0, getWidth(), getHeight());
        d.draw(canvas);

    }

}
