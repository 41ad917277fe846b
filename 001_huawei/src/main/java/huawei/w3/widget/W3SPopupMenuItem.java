/*
 * Holds one popup menu entry: a title resource id, the text it resolves to, and an optional icon.
 * The two-argument constructor leaves mDrawable null, which W3SPopupMenu renders by hiding the
 * icon. Equality and hash depend only on mTitleId, so two entries with the same title resource
 * count as equal whatever their icons are.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class W3SPopupMenuItem
{

    public int mTitleId;

    public CharSequence mTitle;

    public Drawable mDrawable;

    public W3SPopupMenuItem(Context context, int titleID, int drawableId)
    {
        this.mTitleId = titleID;

        this.mTitle = context.getResources().getText(titleID);

        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    public W3SPopupMenuItem(Context context, int titleID)
    {
        this.mTitleId = titleID;

        this.mTitle = context.getResources().getText(titleID);
    }

    @Override
    public int hashCode()
    {

        final int prime = 31;
        int result = 1;
        // Gives 31 + mTitleId, which is consistent with equals since both use only the title id.
        result = prime * result + mTitleId;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {

        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        W3SPopupMenuItem other = (W3SPopupMenuItem)obj;
        if(mTitleId != other.mTitleId)
            return false;
        return true;
    }

}
