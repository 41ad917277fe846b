package huawei.w3.web.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * One entry of a {@link QuickAction}: its title, icon, click listener and position. Once the popup
 * has built the entry's view it hands over the title view, and later icon changes go straight to it.
 */
public class ActionItem {

    private String title;
    private Drawable icon;
    private View.OnClickListener listener;
    private int index;
    private TextView text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (text != null) {
            text.setText(title);
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * The icon is the background of the title view, as QuickAction draws it.
     */
    @SuppressWarnings("deprecation")
    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (text != null) {
            text.setBackgroundDrawable(icon);
        }
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Called by QuickAction with the title view it built for this item.
     */
    public void setText(TextView text) {
        this.text = text;
    }
}
