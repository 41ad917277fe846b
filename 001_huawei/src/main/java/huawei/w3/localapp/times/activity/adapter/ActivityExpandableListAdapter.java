/*
 * Renders a two-level expandable list of activities, with their sub-activities as children that
 * each carry a checkbox. The adapter keeps no checked or submitted state itself: on each bind
 * showChildView asks the OnChildItemListener whether the child is added or submitted. Checkbox
 * changes go back through onChildBoxCheckedChange, with the child read from the checkbox tag.
 * Tapping the text of an unsubmitted child toggles its box, which reaches the same callback.
 * notifyUpdateData swaps in new group and child lists and asks for a redraw.
 */
package huawei.w3.localapp.times.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.widget.adpter.MPExpandableListAdapter;

import huawei.w3.R;
import huawei.w3.localapp.times.activity.model.ActivityEntity;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;

import java.util.List;

public class ActivityExpandableListAdapter extends MPExpandableListAdapter<ActivityEntity, SubActivityEntity> {
    
    /**
     * Supplies the added and submitted state of each child and receives its check changes, so the
     * caller's data, not the views, decides what is shown.
     */
    public interface OnChildItemListener
    {
        void onChildBoxCheckedChange(SubActivityEntity subTask, boolean isChecked);
        boolean isItemSubmitted(SubActivityEntity subTask);
        boolean isItemAdded(SubActivityEntity subTask);
    }
    
    /**
     * While null, no child shows as checked, every checkbox is disabled and no check change is
     * reported.
     */
    private OnChildItemListener childItemListener = null;
    
    /**
     * Shared by all children. The child comes from the checkbox tag, which showChildView sets on
     * each bind.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView.getTag() != null)
            {
                SubActivityEntity tempTask = (SubActivityEntity) buttonView.getTag();
                if(childItemListener !=null)
                {
                    childItemListener.onChildBoxCheckedChange(tempTask, isChecked);
                }
            }
        }
    };
    
    /**
     * Makes the whole text a toggle. setChecked fires checkChangeListener, so the callback hears
     * text taps the same way it hears taps on the box.
     */
    private View.OnClickListener childTextViewClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            ChildViewHolder holder = (ChildViewHolder)v.getTag();
            
            if(holder != null && holder.child_checkbox != null)
            {
                boolean isChecked = holder.child_checkbox.isChecked();
                if(isChecked)
                {
                    holder.child_checkbox.setChecked(false);
                }
                else
                {
                    holder.child_checkbox.setChecked(true);
                }
            }
        }
    };
    
    public ActivityExpandableListAdapter(Context context, List<ActivityEntity> listParentData, List<List<SubActivityEntity>> listChildData) {
        super(context, listParentData, listChildData);
    }
    
    public void setChildItemListener(OnChildItemListener childItemListener)
    {
        this.childItemListener = childItemListener;
    }

    @Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        // Reuses the holder stored in a recycled view's tag; an untagged view is inflated fresh.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.times_activity_child_item, null);
            viewHolder = new ChildViewHolder();

            viewHolder.child_textView = (TextView) convertView.findViewById(R.id.activity_child_taskname);
            viewHolder.child_divider = (ImageView) convertView.findViewById(R.id.child_divider);
            viewHolder.child_checkbox = (CheckBox) convertView.findViewById(R.id.activity_child_checkbox);
        }
        
        SubActivityEntity subTask = (SubActivityEntity) getChild(groupPosition, childPosition);
        // A null child clears the text and hides the divider. The holder is not stored in the tag
        // here, so a freshly inflated view used for a null child is inflated again when it is
        // reused.
        if (subTask == null) {
            viewHolder.child_textView.setText("");
            viewHolder.child_divider.setVisibility(View.GONE);
        } else {
            boolean isLastItem = false;
            // Hides the divider under the last child of every group except the last one. Example:
            // with 2 groups of 3 children, child 2 of group 0 has no divider, while child 2 of
            // group 1 keeps it.
            if(childPosition == this.getChildrenCount(groupPosition) - 1 && groupPosition != this.getGroupCount() - 1)
            {
                isLastItem = true;
            }  
            viewHolder = showChildView(viewHolder, subTask, isLastItem);   
            convertView.setTag(viewHolder);
        }
       
        return convertView;
    }
    
    private ChildViewHolder showChildView(ChildViewHolder viewHolder, SubActivityEntity subTask, boolean isLastItem)
    {
        if(isLastItem)
        {
            viewHolder.child_divider.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.child_divider.setVisibility(View.VISIBLE);
        }
        viewHolder.child_textView.setText(subTask.getTaskCode() + "," + subTask.getTaskDesc());
        // A recycled checkbox still carries checkChangeListener from its previous bind. setChecked
        // below can therefore report a change, so the tag is updated first to make that report
        // name this child.
        viewHolder.child_checkbox.setTag(subTask);
        
        // Checked state is taken from the listener on every bind, not from the reused view.
        if (childItemListener != null && childItemListener.isItemAdded(subTask)) {
            viewHolder.child_checkbox.setChecked(true);
        }
        else
        {
            viewHolder.child_checkbox.setChecked(false);
        }
        
        // A submitted child, or any child while no listener is set, gets a disabled box,
        // non-clickable text and the submitted colour.
        if (childItemListener != null && !childItemListener.isItemSubmitted(subTask)) {
            viewHolder.child_checkbox.setEnabled(true);
            viewHolder.child_textView.setOnClickListener(childTextViewClickListener);
            // The text view holds the holder in its tag so childTextViewClickListener can reach
            // the matching checkbox.
            viewHolder.child_textView.setTag(viewHolder);
            viewHolder.child_textView.setTextColor(context.getResources().getColor(R.color.times_activity_child_text_color));
        } else {
            viewHolder.child_checkbox.setEnabled(false);
            viewHolder.child_textView.setOnClickListener(null);
            viewHolder.child_textView.setTextColor(context.getResources().getColor(R.color.times_activity_submitted_text_color));
        }
        // Attached after the setChecked calls, so a freshly inflated box does not report the
        // initial state it is given.
        viewHolder.child_checkbox.setOnCheckedChangeListener(checkChangeListener);
        return viewHolder;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {        
        GroupViewHolder viewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.times_activity_parent_item, null);
            viewHolder = new GroupViewHolder();

            viewHolder.group_textview = (TextView) convertView.findViewById(R.id.group_textview);
            viewHolder.group_status_icon = (ImageView) convertView.findViewById(R.id.group_status_icon);
        }

        ActivityEntity task = (ActivityEntity) getGroup(groupPosition);
        if (task != null) {
            viewHolder.group_textview.setText(task.getTaskCode() + "," + task.getTaskDesc());
            // The arrow icon follows the expanded state passed in on every bind, so it stays
            // correct on recycled views.
            if (isExpanded) {
                viewHolder.group_status_icon.setImageResource(R.drawable.times_activity_group_open);
            } else {
                viewHolder.group_status_icon.setImageResource(R.drawable.times_activity_group_close);
            }
        } else {
            viewHolder.group_textview.setText("");
        }
        
        convertView.setTag(viewHolder);
        return convertView;
    }
    
    /**
     * Replaces the group and child lists held by the base adapter, then asks for a redraw. The
     * lists are kept by reference, so later changes the caller makes to them show up on the next
     * redraw.
     */
    public void notifyUpdateData(List<ActivityEntity> mGroups, List<List<SubActivityEntity>> mChilds) {
        groups = mGroups;
        childs = mChilds;
        this.notifyDataSetChanged();
    }

    private class GroupViewHolder {
        TextView group_textview;
        ImageView group_status_icon;
    }

    /**
     * Public with public fields because childTextViewClickListener reads it back from the text
     * view's tag.
     */
    public class ChildViewHolder {
        public TextView child_textView;
        public CheckBox child_checkbox;
        public ImageView child_divider;
    }
}
