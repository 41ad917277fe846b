/*
 * Tab header made of a text label and an underline. The String constructor inflates the item
 * layout into this view, keeps the underline at 90% of the label's width whenever the label
 * resizes, and starts unchecked. setChecked switches the label color and underline visibility
 * together and records the state.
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

import huawei.w3.container.magnet.R;

public class TabNavigationItem extends RelativeLayout
{

    private TabNavigationItemTextView itemName;

    private ImageView itemBottomLine;

    private boolean isChecked = false;

    /**
     * Inflates nothing and sets neither child field; only the String constructor builds the label
     * and underline.
     */
    public TabNavigationItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TabNavigationItem(Context context, String content)
    {
        super(context);
        View view = inflate(context, R.layout.magnet_navigation_item, this);
        itemName = (TabNavigationItemTextView) view.findViewById(R.id.magnet_tap_item_name);
        itemBottomLine = (ImageView) view.findViewById(R.id.magnet_tap_item_bottom_line);
        itemName.setText(content);
        itemName.setOnSizeChanged(new TabNavigationItemTextView.TextSizeChangedListener()
        {

            @Override
            public void onSizeChanged(final int w, int h, int oldw, int oldh)
            {
                Handler handler = new Handler();
                // The width change is posted to run after the size-change callback returns rather
                // than during it. Example: a label 200 px wide gives a 180 px underline, and the
                // integer math truncates, so 205 gives 184.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ViewGroup.LayoutParams params = itemBottomLine.getLayoutParams();
                        params.width = w * 90 / 100;
                        itemBottomLine.setLayoutParams(params);
                    }
                });
            }
        });
        setChecked(false);
    }

    public void setChecked(boolean isChecked)
    {
        if (isChecked)
        {
            itemName.setTextColor(Color.parseColor("#83B7E9"));
            itemBottomLine.setVisibility(VISIBLE);
        }
        else
        {
            itemName.setTextColor(Color.parseColor("#333333"));
            // INVISIBLE keeps the underline's space in the layout, so checking and unchecking does
            // not move the label.
            itemBottomLine.setVisibility(INVISIBLE);
        }
        this.isChecked = isChecked;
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
