/*
 * Base list adapter for project-style rows. getView inflates one row layout, caches its two text
 * views and its arrow in a ViewHolder stored as the view tag, and then hands the holder to the
 * subclass's refreshConvertView to fill in the text for that position. The arrow's visibility
 * follows a flag that subclasses set through showRightArrow; it is false unless set.
 */
package huawei.w3.times.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.times.R;
import huawei.w3.times.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;

import java.util.List;

/**
 * 
 * 项目、子项目、外销项目列表的adapter
 * 
 */
public abstract class BaseProjectListAdapter<T> extends MPPullToRefreshListAdapter<T> {

    private boolean showRightArrow = false;

    public BaseProjectListAdapter(Context context, List<T> listItems) {
        super(context, listItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder, so inflating and view lookups happen only for
        // new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.times_project_select_list_item, null);

            ViewHolder holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.project_name);
            holder.detailTextView = (TextView) convertView.findViewById(R.id.project_id);
            holder.rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        refreshConvertView(holder, position);
        // Both branches set visibility, so a recycled row never keeps the arrow state from its
        // earlier position.
        if (showRightArrow) {
            holder.rightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.rightArrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void showRightArrow(boolean show) {
        showRightArrow = show;
    }

    public class ViewHolder {
        protected TextView titleTextView;
        protected TextView detailTextView;
        protected ImageView rightArrow;
    }

    public abstract void refreshConvertView(ViewHolder holder, int position);
}
