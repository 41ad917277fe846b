/*
 * WheelView subclass that draws one of three background images, chosen by a wheel type, so
 * neighbouring wheels (for example in a date picker) can use left, center and right images. The
 * type is only stored by setWheelType and read again on each drawBgDrawable call, so a change
 * shows on the next redraw.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.huawei.mjet.widget.wheelview.WheelView;

import huawei.w3.R;

public class W3sWheelView extends WheelView
{

    /**
     * These codes differ from W3SEntryView's gravity codes, where right is 1 and center is 2.
     */
    public static final int WHEEL_TYPE_LEFT = 0;
    
    public static final int WHEEL_TYPE_CENTER = 1;
    
    public static final int WHEEL_TYPE_RIGHT = 2;
    
    private int wheelType = WHEEL_TYPE_LEFT;
    
    public W3sWheelView(Context context)
    {
        super(context);
    }

    public W3sWheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs , 0);
    }

    public W3sWheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public int getWheelType()
    {
        return wheelType;
    }

    public void setWheelType(int wheelType)
    {
        this.wheelType = wheelType;
    }

    /**
     * <画背景图>
     * @param canvas
     */
    @Override
    protected void drawBgDrawable(Canvas canvas){
        // Fallback image for a type code outside 0 to 2.
        int resouceId = R.drawable.w3s_date_scroll;
        switch(getWheelType()){
            case WHEEL_TYPE_LEFT:
                resouceId = R.drawable.w3s_date_scroll_left;
                break;
            case WHEEL_TYPE_CENTER:
                resouceId = R.drawable.w3s_date_scroll_center;
                break;
            case WHEEL_TYPE_RIGHT:
                resouceId = R.drawable.w3s_date_scroll_right;
                break;
            default:
                break;
        }
        // The drawable is loaded from resources on every draw call.
        Drawable bgDrawable = getContext().getResources().getDrawable(resouceId);
        // Stretching the image to the view's full width and height makes it fill the wheel at any
        // size.
        bgDrawable.setBounds(0, 0, getWidth(), getHeight());
        bgDrawable.draw(canvas);
    }
}
