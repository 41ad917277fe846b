/*
 * Lists locally searched contacts from a database cursor, drawing each row with a photo, full
 * name, and primary and last department names. The adapter starts without a cursor. newView
 * inflates the row layout, and bindView turns the current row into a ContactVO through getItem.
 * getHolder finds each row's child views once and caches them in the view's tag.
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
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;

public class LocalContactAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    public LocalContactAdapter(Context context) {
        super(context, null, false);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Moves the adapter's cursor to the position and builds a ContactVO from that row.
     */
    @Override
    public ContactVO getItem(int position) {
        mCursor.moveToPosition(position);
        return ContactVO.fromCursor(mCursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Passes the cursor's own position, so getItem rereads the same row bindView was called
        // for.
        ContactVO contactVO = getItem(cursor.getPosition());
        Holder holder = getHolder(view);
        Utils.setImageViewUrl(contactVO.getIconUrl(), holder.iv,
                              R.drawable.contact_list_default_bg);
        holder.nameTv.setText(W3SUtility.getFullName(contactVO));
        holder.departMentTv.setText(W3SUtility.getPrimaryAndLastDeptName(contactVO));
    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        return inflater.inflate(R.layout.local_search_item, null);
    }

    /**
     * The holder is built only on a view's first bind and reused afterwards.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder();
            holder.iv = (ImageView) view.findViewById(R.id.pic);
            holder.nameTv = (TextView) view.findViewById(R.id.nameTextView);
            holder.departMentTv = (TextView) view.findViewById(R.id.departmentTextView);
            view.setTag(holder);
        }
        return holder;
    }

    static class Holder {

        ImageView iv;
        TextView nameTv;
        TextView departMentTv;
    }

}
