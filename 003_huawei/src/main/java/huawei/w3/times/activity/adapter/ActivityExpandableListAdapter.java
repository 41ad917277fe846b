/*
 * Builds a two-level list: activities are the groups and their sub-activities are the children.
 * Each child row has a checkbox and "code,desc" text. The OnChildItemListener is both query and
 * sink. isItemAdded sets each checkbox's state, isItemSubmitted decides whether the row can be
 * edited, and onChildBoxCheckedChange receives every check change. Tapping the text of an editable
 * row flips its checkbox. That fires the shared check listener, so taps on the text and on the box
 * reach the caller the same way. notifyUpdateData swaps in new group and child lists and triggers
 * a re-bind.
 */
package huawei.w3.times.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.times.R;
import huawei.w3.localapp.times.activity.model.ActivityEntity;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;
import com.huawei.mjet.widget.adpter.MPExpandableListAdapter;

import java.util.List;

public class ActivityExpandableListAdapter extends
        MPExpandableListAdapter<ActivityEntity, SubActivityEntity> {

    private OnChildItemListener childItemListener = null;

    /**
     * One instance is attached to every child checkbox. It reads the entity from the checkbox tag,
     * which showChildView sets before it calls setChecked. It ignores the change when the tag is
     * null or no listener is set.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            if (buttonView.getTag() != null) {
                SubActivityEntity tempTask = (SubActivityEntity) buttonView
                        .getTag();
                if (childItemListener != null) {
                    childItemListener.onChildBoxCheckedChange(tempTask,
                            isChecked);
                }
            }
        }
    };

    private View.OnClickListener childTextViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ChildViewHolder childHolder = (ChildViewHolder) v.getTag();
            if (childHolder != null
                    && childHolder.child_checkbox != null) {
                boolean isChecked = childHolder.child_checkbox.isChecked();
                if (isChecked) {
                    childHolder.child_checkbox.setChecked(false);
                } else {
                    childHolder.child_checkbox.setChecked(true);
                }
            }
        }
    };


    public ActivityExpandableListAdapter(Context context,
                                         List<ActivityEntity> groups, List<List<SubActivityEntity>> childs) {
        super(context, groups, childs);
    }

    /**
     * 描述：setChildItemListener
     *
     * @param childItemListener childItemListener
     */
    public void setChildItemListener(OnChildItemListener childItemListener) {
        this.childItemListener = childItemListener;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        ChildViewHolder viewHolder;
        // Both group and child views test the tag before casting. The cast assumes convertView
        // came from this child layout.
        if (view != null && view.getTag() != null) {
            viewHolder = (ChildViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.times_activity_child_item, null);
            viewHolder = new ChildViewHolder();
            viewHolder.child_textView = (TextView) view
                    .findViewById(R.id.activity_child_taskname);
            viewHolder.child_divider = (ImageView) view
                    .findViewById(R.id.child_divider);
            viewHolder.child_checkbox = (CheckBox) view
                    .findViewById(R.id.activity_child_checkbox);
        }

        SubActivityEntity subTask = (SubActivityEntity) getChild(
                groupPosition, childPosition);

        // In this branch the holder is not stored in the view's tag. A freshly inflated view then
        // has no tag and will be inflated again rather than reused.
        if (subTask == null) {
            viewHolder.child_textView.setText("");
            viewHolder.child_divider.setVisibility(View.GONE);
        } else {
            // The divider is hidden under the last child of every group except the last one. With
            // 3 groups and 2 children in group 0, child 1 of group 0 gives 1 == 2-1 and 0 != 2, so
            // it is hidden. The last child of group 2 keeps its divider.
            boolean gone = childPosition == this
                    .getChildrenCount(groupPosition) - 1
                    && groupPosition != this.getGroupCount() - 1;
            viewHolder = showChildView(viewHolder, subTask, gone);
            view.setTag(viewHolder);
        }

        return view;
    }

    private ChildViewHolder showChildView(ChildViewHolder viewHolder,
                                          SubActivityEntity subTask, boolean gone) {
        if (gone) {
            viewHolder.child_divider.setVisibility(View.GONE);
        } else {
            viewHolder.child_divider.setVisibility(View.VISIBLE);
        }
        viewHolder.child_textView.setText(subTask.getTaskCode() + "," + subTask.getTaskDesc());
        viewHolder.child_checkbox.setTag(subTask);

        // With no listener registered, every child is shown unchecked and, in the next block,
        // disabled.
        if (childItemListener != null
                && childItemListener.isItemAdded(subTask)) {
            // On a recycled row, the check listener from an earlier bind is still attached at this
            // point. A state change made here therefore reaches onChildBoxCheckedChange with the
            // current entity.
            viewHolder.child_checkbox.setChecked(true);
        } else {
            viewHolder.child_checkbox.setChecked(false);
        }
        if (childItemListener != null
                && !childItemListener.isItemSubmitted(subTask)) {
            viewHolder.child_checkbox.setEnabled(true);
            viewHolder.child_textView.setOnClickListener(childTextViewClickListener);
            viewHolder.child_textView.setTag(viewHolder);
            viewHolder.child_textView.setTextColor(context.getResources().getColor(R.color.times_activity_child_text_color));
        } else {
            viewHolder.child_checkbox.setEnabled(false);
            // The text tag is left as it was. Once the click listener is removed, the tag is never
            // read.
            viewHolder.child_textView.setOnClickListener(null);
            viewHolder.child_textView.setTextColor(context.getResources().getColor(R.color.times_activity_submitted_text_color));
        }
        viewHolder.child_checkbox.setOnCheckedChangeListener(checkChangeListener);
        return viewHolder;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = convertView;
        GroupViewHolder groupHandler;
        if (view != null && view.getTag() != null) {
            groupHandler = (GroupViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.times_activity_parent_item, null);
            groupHandler = new GroupViewHolder();
            groupHandler.group_textview = (TextView) view
                    .findViewById(R.id.group_textview);
            groupHandler.group_status_icon = (ImageView) view
                    .findViewById(R.id.group_status_icon);
        }
        ActivityEntity activity = (ActivityEntity) getGroup(groupPosition);
        if (activity != null) {
            groupHandler.group_textview.setText(activity.getTaskCode() + "," + activity.getTaskDesc());
            // The icon is only updated when the activity is non-null. A null group keeps whatever
            // icon the recycled view last showed.
            if (isExpanded) {
                groupHandler.group_status_icon.setImageResource(R.drawable.times_activity_group_open);
            } else {
                groupHandler.group_status_icon.setImageResource(R.drawable.times_activity_group_close);
            }
        } else {
            groupHandler.group_textview.setText("");
        }
        view.setTag(groupHandler);
        return view;
    }

    /**
     * The given lists are stored as they are, not copied. Later changes to them show up on the
     * next re-bind.
     */
    public void notifyUpdateData(List<ActivityEntity> mGroups, List<List<SubActivityEntity>> mChilds) {
        this.groups = mGroups;
        this.childs = mChilds;
        this.notifyDataSetChanged();
    }

    private class GroupViewHolder {
        TextView group_textview;
        ImageView group_status_icon;
    }

    public class ChildViewHolder {
        public TextView child_textView;
        public ImageView child_divider;
        public CheckBox child_checkbox;
    }

    /**
     * Both query methods are called on every child bind, so they should be cheap.
     */
    public interface OnChildItemListener {
        void onChildBoxCheckedChange(SubActivityEntity subTask,
                                     boolean isChecked);

        boolean isItemAdded(SubActivityEntity subTask);

        boolean isItemSubmitted(SubActivityEntity subTask);
    }
}
