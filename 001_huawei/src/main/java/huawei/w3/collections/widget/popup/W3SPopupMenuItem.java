/*
 * Holds one popup menu entry: a title resolved from a string resource and, when an icon id is
 * given, a drawable. The two-argument constructor leaves mDrawable null.
 */
package huawei.w3.collections.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * create popupmenuitems
 */
public class W3SPopupMenuItem {

    /**
     * 要显示的title
     */
    public CharSequence mTitle;

    /**
     * title的Id
     */
    public int mTitleId;

    /**
     * 要显示的图片
     */
    public Drawable mDrawable;

    public W3SPopupMenuItem(Context context, int titleId, int iconId) {
        mTitleId = titleId;

        // Resolved once at construction, so mTitle keeps the text of the resources in effect at
        // that time.
        mTitle = context.getResources().getText(titleId);

        // Setup the icon
        mDrawable = context.getResources().getDrawable(iconId);

    }

    public W3SPopupMenuItem(Context context, int titleId) {
        mTitleId = titleId;

        mTitle = context.getResources().getText(titleId);
    }

    /**
     * Equality and hash use only mTitleId, so items with the same title resource match whatever
     * their icon; for example, title id 5 hashes to 36.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        return prime + mTitleId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        W3SPopupMenuItem other = (W3SPopupMenuItem) obj;
        if (mTitleId != other.mTitleId)
            return false;
        return true;
    }

}
