/*
 * Renders a flat list of sub-activity entries, each row showing the entry's task code and
 * description joined by a comma, plus a delete icon. Rows whose entry is not submitted get the
 * child text colour and a visible, clickable delete icon. Rows whose entry is submitted or null
 * get the submitted colour and a hidden icon with no click handler. A tap on the icon passes that
 * row's entity to the registered OnItemClickListener's onDelete. Row views are recycled through a
 * ViewHolder kept in each row's tag.
 */
package huawei.w3.times.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.times.R;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;
import huawei.w3.times.widget.adpter.MPListAdapter;

import java.util.List;

/**
 * 类描述：ActivityAddedListAdapter
 */
public class ActivityAddedListAdapter extends MPListAdapter<SubActivityEntity> {
    private OnItemClickListener itemClickListener = null;

    /**
     * One handler is shared by every row's delete icon. It finds which entity to delete from the
     * icon's tag, set in getView. It does nothing if the tag is null or no listener has been
     * registered.
     */
    private View.OnClickListener deteleIconClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getTag() != null) {
                SubActivityEntity subTask = (SubActivityEntity) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onDelete(subTask);
                }
            }
        }
    };

    /**
     * 构造方法
     *
     * @param context context
     * @param listAll listAll
     */
    public ActivityAddedListAdapter(Context context, List<SubActivityEntity> listAll) {
        super(context, listAll);
    }

    /**
     * 描述：setItemClickListener
     *
     * @param itemClickListener itemClickListener
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHandler;
        // A recycled view is reused only if it carries a holder in its tag. Otherwise a new row is
        // inflated and its subviews are looked up once.
        if (view != null && view.getTag() != null) {
            viewHandler = (ViewHolder) view.getTag();

        } else {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.times_activity_added_list_item, null);
            viewHandler = new ViewHolder();
            viewHandler.itemTextView = (TextView) view
                    .findViewById(R.id.added_item_textview);
            viewHandler.delete_icon = (ImageView) view
                    .findViewById(R.id.added_item_delete);

        }

        // Position must lie within the list. A null entry shows empty text and is handled like a
        // submitted row below.
        SubActivityEntity subTask = getListItems()
                .get(position);
        if (subTask != null) {
            viewHandler.itemTextView.setText(subTask.getTaskCode() + "," + subTask.getTaskDesc());
        } else {
            viewHandler.itemTextView.setText("");
        }
        // The tag is reset on every bind, even to null, so a recycled icon never keeps the
        // previous row's entity.
        viewHandler.delete_icon.setTag(subTask);

        // Clearing the click listener in the else branch stops a recycled row from firing onDelete
        // for a submitted item. INVISIBLE, unlike GONE, keeps the icon's space so the text stays
        // aligned.
        if (subTask != null && !subTask.isSubmitted()) {
            viewHandler.itemTextView.setTextColor(getContext().getResources().getColor(
                    R.color.times_activity_child_text_color));
            viewHandler.delete_icon.setVisibility(View.VISIBLE);
            viewHandler.delete_icon.setOnClickListener(deteleIconClick);
        } else {
            viewHandler.itemTextView.setTextColor(getContext().getResources().getColor(
                    R.color.times_activity_submitted_text_color));
            viewHandler.delete_icon.setVisibility(View.INVISIBLE);
            viewHandler.delete_icon.setOnClickListener(null);

        }
        view.setTag(viewHandler);

        return view;
    }

    public class ViewHolder {
        TextView itemTextView;
        ImageView delete_icon;
    }

    public interface OnItemClickListener {
        void onDelete(SubActivityEntity subTask);
    }

}
