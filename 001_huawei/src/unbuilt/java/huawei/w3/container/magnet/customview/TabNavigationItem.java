/*
 * Draws one tab header: a name text with a line under it. The line's width follows the text width,
 * and the checked state switches the text colour and shows or hides the line. Only the (Context,
 * String) constructor inflates the layout and finds the two views, so setChecked and setItemText
 * rely on that constructor.
 */
package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

public class TabNavigationItem extends RelativeLayout
{
    private ImageView itemBottomLine;
    
    private TabNavigationItemTextView itemName;
    
    private boolean isChecked = false;
    
    public TabNavigationItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public TabNavigationItem(Context context, String name)
    {
        super(context);
        inflate(context, CR.getLayoutId(context, "magnet_navigation_item"), this);
        itemName = (TabNavigationItemTextView)findViewById(CR.getIdId(context, "magnet_tap_item_name"));
        itemBottomLine = (ImageView)findViewById(CR.getIdId(context, "magnet_tap_item_bottom_line"));
        itemName.setText(name);
        // keep the bottom line as wide as the text
        itemName.setOnSizeChanged(new TabNavigationItemTextView.TextSizeChangedListener()
        {
            @Override
            public void onSizeChanged(final int w, int h, int oldw, int oldh)
            {
                // Posting to a Handler defers the width change until after the size-change
                // callback returns, so the line's layout params are not changed in the middle of
                // that pass.
                Handler h1 = new Handler();
                h1.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ViewGroup.LayoutParams params = itemBottomLine.getLayoutParams();
                        params.width = w;
                        itemBottomLine.setLayoutParams(params);
                    }
                });
                
            }
        });
        // New items start unchecked.
        this.setChecked(false);
    }
    
    public void setChecked(boolean b)
    {
        if (b == true)
        {
            itemName.setTextColor(Color.parseColor("#FF8517"));
            itemBottomLine.setVisibility(View.VISIBLE);
        }
        else
        {
            itemName.setTextColor(Color.parseColor("#565656"));
            // INVISIBLE, not GONE, so the line keeps its space and the item's height does not
            // change between states.
            itemBottomLine.setVisibility(View.INVISIBLE);
        }
        isChecked = b;
    }
    
    public boolean isChecked()
    {
        return isChecked;
    }
    
    public void setItemText(String text)
    {
        itemName.setText(text);
    }
    
}
