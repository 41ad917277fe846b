/*
 * Shows business hotlines from a cursor. newView inflates the shared pub-sub row layout, and
 * bindView reads a W3sHotlineVO from the current row and fills in its name and icon through a
 * per-view holder. getItem moves the cursor to a position and builds the same object.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.contact.vo.W3sHotlineVO;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;

/**
 * Cursor-backed list of business hotlines: name and icon per row, with the default icon as
 * fallback.
 */
public class W3sHotlineAdapter extends CursorAdapter {
    private LayoutInflater layoutInflater;

    public W3sHotlineAdapter(Context context) {
        // There is no cursor yet and no automatic requery; rows appear once a cursor is swapped
        // in.
        super(context, null, false);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = this.getHolder(view);
        W3sHotlineVO vo = W3sHotlineVO.fromCursor(cursor);
        if (vo != null) {
            holder.name.setText(vo.getName());
            Utils.setImageViewUrl(vo.getIconUrl(), holder.imageView, R.drawable.w3s_hotline_default);
            // The shared row layout has a plus marker that hotline rows never show.
            holder.plusv.setVisibility(View.GONE);
        }
    }

    /** The hotline of the row, null when there is no such row. */
    @Override
    public W3sHotlineVO getItem(int position) {
        // A missing cursor and an out-of-range position both return null instead of throwing.
        if (mCursor == null || !mCursor.moveToPosition(position)) {
            return null;
        }
        return W3sHotlineVO.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.w3s_pubsub_list_item, null);
    }

    private ViewHolder getHolder(View view) {
        // The holder is kept in the view's tag, so the three findViewById lookups run once per
        // inflated view and recycled rows reuse them.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.plusv = (ImageView) view.findViewById(R.id.plusv);
            holder.name = (TextView) view.findViewById(R.id.w3s_pubsub_name);
            holder.imageView = (MultipleImageView) view.findViewById(R.id.w3s_pubsub_imageview);
            view.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {
        ImageView plusv;
        MultipleImageView imageView;
        TextView name;
    }
}
