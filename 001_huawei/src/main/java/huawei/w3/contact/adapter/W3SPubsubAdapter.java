/*
 * Shows subscription accounts from a database cursor, one row each with a name and an icon.
 * newView inflates the row layout, getHolder caches the row's child views in the view's tag on
 * first use, and bindView reads the row's value object through getItem and fills the cached views.
 * The adapter starts with no cursor, so rows appear only once one is supplied through the
 * CursorAdapter base.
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
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;

public class W3SPubsubAdapter extends CursorAdapter {
    private LayoutInflater layoutInflater;
    
    public W3SPubsubAdapter(Context context) {
        super(context, null, false);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = this.getHolder(view);
        // getItem moves the adapter's own cursor to the position of the cursor being bound and
        // builds the value object from it, so both cursors point at the same row.
        W3SPubsubVO vo = this.getItem(cursor.getPosition());
        if (vo != null) {
            holder.pubsubName.setText(vo.getName());
            Utils.setImageViewUrl(vo.getIconUrl(), holder.imageView, R.drawable.w3s_pubsub);
            // Every row that yields a value object hides the plusv marker.
            holder.plusv.setVisibility(View.GONE);
        }
    }
    
    @Override
    public W3SPubsubVO getItem(int position) {
        mCursor.moveToPosition(position);
        return W3SPubsubVO.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.w3s_pubsub_list_item, null);
    }
    
    public ViewHolder getHolder(View view) {
        ViewHolder holder = (ViewHolder)view.getTag();
        // The holder is created only on a view's first bind; later binds of a recycled view reuse
        // the child views stored in its tag.
        if (null == holder) {
            holder = new ViewHolder();
            holder.plusv = (ImageView)view.findViewById(R.id.plusv);
            holder.pubsubName = (TextView)view.findViewById(R.id.w3s_pubsub_name);
            holder.imageView = (MultipleImageView)view.findViewById(R.id.w3s_pubsub_imageview);
            view.setTag(holder);
        }
        return holder;
    }
    
    static class ViewHolder {
        ImageView plusv;
        MultipleImageView imageView;
        TextView pubsubName;
    }
}
