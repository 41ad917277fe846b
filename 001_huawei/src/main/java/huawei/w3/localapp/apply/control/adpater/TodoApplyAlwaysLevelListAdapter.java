/*
 * Binds app entries to list rows, inflating a row layout only when no recycled view is offered and
 * caching its child views in a holder stored as the view's tag. Each bind shows the app name when
 * it is non-empty and shows a browser icon only for entries whose open type is "D". Rows also
 * carry two bottom lines, and only one of them is shown, depending on whether the row is the last
 * item. The item list and context come from the base adapter.
 */
package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.localapp.apply.R;
import huawei.w3.localapp.apply.common.utils.StringUtils;
import huawei.w3.localapp.apply.model.TodoApplyAlwaysModel;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;

import java.util.List;

public class TodoApplyAlwaysLevelListAdapter extends BaseListAdapter<TodoApplyAlwaysModel>
{
    public TodoApplyAlwaysLevelListAdapter(Context context,
        List<TodoApplyAlwaysModel> items)
    {
        super(context, items);
    }

    /**
     * Caches the row's child views so that a recycled row is re-bound without searching its view
     * tree again.
     */
    class ViewHolder
    {
        TextView tvAppName;
        TextView tvIconBrowser; //打开方式为D的时候显示的图标
        TextView tvItemLine; //每个控件正常的底部线条
        TextView tvLastItemLine; //最后一个item底部的线条
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.todo_apply_always_level_list_item, null);
            holder.tvAppName = (TextView) convertView.findViewById(R.id.tv_apply_always_level_list_item_appName);
            holder.tvIconBrowser = (TextView) convertView.findViewById(R.id.tv_todo_apply_always_item_browser);
            holder.tvItemLine = (TextView) convertView.findViewById(R.id.tv_apply_always_level_item_line);
            holder.tvLastItemLine = (TextView) convertView.findViewById(R.id.tv_apply_always_level_last_item_line);
            // The separator is chosen here: with 5 items, position 4 shows the last-item line and
            // hides the normal one, and positions 0 to 3 do the reverse.
            if (position == this.items.size() - 1)
            {
                holder.tvLastItemLine.setVisibility(View.VISIBLE);
                holder.tvItemLine.setVisibility(View.GONE);
            }
            else
            {
                holder.tvLastItemLine.setVisibility(View.GONE);
                holder.tvItemLine.setVisibility(View.VISIBLE);
            }
            // Storing the holder lets the else branch recover these cached views from a recycled
            // row.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        String appNameStr = this.items.get(position).getAppName();
        
        // An empty name hides the TextView, so the row collapses instead of showing a blank label.
        if (!StringUtils.isEmpty(appNameStr))
        {
            holder.tvAppName.setText(appNameStr);
            holder.tvAppName.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvAppName.setVisibility(View.GONE);
        }
        
        // Calling equalsIgnoreCase on the literal gives false for a null open type rather than
        // throwing, and it also matches "d".
        if ("D".equalsIgnoreCase(this.items.get(position).getOpenType()))
        {
            holder.tvIconBrowser.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvIconBrowser.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
}
