/*
 * Renders a flat list of sub-activities, each row showing "code,description" beside a delete icon.
 * getView reuses the ViewHolder kept in a recycled row's tag, binds the entity at that position
 * and stores the entity in the delete icon's tag. The shared click listener reads that tag back
 * and passes the entity to the OnItemClickListener set through setItemClickListener. Submitted
 * items are greyed out and lose the icon, so only unsubmitted items can be deleted.
 */
package huawei.w3.localapp.times.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.widget.adpter.MPListAdapter;

import huawei.w3.R;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;

import java.util.List;

public class ActivityAddedListAdapter extends MPListAdapter<SubActivityEntity> {
    
    /**
     * Stays null until setItemClickListener is called; delete taps made before then are silently
     * dropped.
     */
    private OnItemClickListener itemClickListener = null;
    
    public interface OnItemClickListener
    {
        void onDelete (SubActivityEntity item);
    }
    
    /**
     * A single listener serves every row, so the row's entity comes from the icon's tag rather
     * than being captured per row.
     */
    private View.OnClickListener deteleIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            if(v.getTag() != null)
            {
                SubActivityEntity subTask = (SubActivityEntity)v.getTag();
                
                if(itemClickListener != null)
                {
                    itemClickListener.onDelete(subTask);
                }
            }
        }
    };

    public ActivityAddedListAdapter(Context context, List<SubActivityEntity> listData) {
        super(context, listData);
    }
    
    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row carries its holder in its tag, which skips the view lookups; a view
        // without a tag is inflated fresh.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.times_activity_added_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.itemTextView = (TextView) convertView.findViewById(R.id.added_item_textview);
            viewHolder.delete_icon = (ImageView) convertView.findViewById(R.id.added_item_delete);
        }
        
        // A null entry gives an empty row whose delete icon is visible, but tapping it does
        // nothing because the icon's tag is then null.
        SubActivityEntity subTask = getListItems().get(position);
        if (subTask != null) {
            viewHolder.itemTextView.setText(subTask.getTaskCode() + "," + subTask.getTaskDesc());
        } else {
            viewHolder.itemTextView.setText("");
        }
        
        // Set on every bind, not just after inflating, or a recycled icon would still point at the
        // entity its row showed before.
        viewHolder.delete_icon.setTag(subTask);

        // Both branches set the colour, visibility and listener, so a recycled row never keeps the
        // look of its previous item.
        if (subTask != null && subTask.isSubmitted()) {
            viewHolder.itemTextView.setTextColor(getContext().getResources().getColor(R.color.times_activity_submitted_text_color));
            viewHolder.delete_icon.setVisibility(View.INVISIBLE);
            viewHolder.delete_icon.setOnClickListener(null);
        } else {
            viewHolder.itemTextView.setTextColor(getContext().getResources().getColor(R.color.times_activity_child_text_color));
            viewHolder.delete_icon.setVisibility(View.VISIBLE);
            viewHolder.delete_icon.setOnClickListener(deteleIconClick);            
        }

        convertView.setTag(viewHolder);
        return convertView;
    }
    
    public class ViewHolder
    {
        TextView itemTextView;
        ImageView delete_icon;
    }

}
