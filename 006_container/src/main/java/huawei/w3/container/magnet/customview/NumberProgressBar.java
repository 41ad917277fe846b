package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.util.AttributeSet;

import huawei.w3.widget.W3NumberProgressBar;

/**
 * Download progress bar of the office pages: the host's W3NumberProgressBar under the name the
 * office layouts use.
 */
public class NumberProgressBar extends W3NumberProgressBar
{
    
    public NumberProgressBar(Context context)
    {
        super(context);
    }
    
    public NumberProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
