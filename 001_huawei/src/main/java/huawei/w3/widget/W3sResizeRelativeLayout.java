/*
 * Reports each size change of this layout to one listener, together with a guess at the soft
 * keyboard's state taken from the height change. A shrinking height is reported as SHOW and
 * anything else as HIDDEN. No listener means changes are ignored.
 */
package huawei.w3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 外层布局
public class W3sResizeRelativeLayout extends RelativeLayout
{

    // 状态枚举--软键盘打开，软键盘隐藏
    public enum KeyboardState {
        SHOW, HIDDEN
    }

    // 接口--监听布局尺寸变化时传递当前状态和各个尺寸
    public interface OnResizeListener
    {
        void onResize(int w, int h, int oldw, int oldh, KeyboardState state);
    }

    // 回调接口实例
    private OnResizeListener onResizeListener;

    public W3sResizeRelativeLayout(Context context)
    {

        super(context);
    }

    public W3sResizeRelativeLayout(Context context, AttributeSet attrs)
    {

        super(context, attrs);
    }

    public W3sResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {

        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if(onResizeListener != null)
        {
            KeyboardState state = KeyboardState.HIDDEN;
            // Only a drop in height counts as SHOW: 1800 to 1000 reports SHOW, while the first
            // layout, where oldh is 0, and width-only changes report HIDDEN.
            if(oldh > h)
            {
                state = KeyboardState.SHOW;
            }
            onResizeListener.onResize(w, h, oldw, oldh, state);
        }
    }

    public void setOnResizeListener(OnResizeListener onResizeListener)
    {

        this.onResizeListener = onResizeListener;
    }

}
