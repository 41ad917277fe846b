package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab label text that reports its size changes, so that the tab can fit its underline to the text.
 */
public class TabNavigationItemTextView extends TextView
{
    
    private TextSizeChangedListener onSizeChangedListener;
    
    public TabNavigationItemTextView(Context context)
    {
        super(context);
    }
    
    public TabNavigationItemTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public TabNavigationItemTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public void setOnSizeChanged(TextSizeChangedListener listener)
    {
        this.onSizeChangedListener = listener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null)
        {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
    
    /**
     * Called with the new and old size of the text view.
     */
    public interface TextSizeChangedListener
    {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
