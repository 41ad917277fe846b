/*
 * Binds contacts to single-text rows for an approver dialog, reusing recycled views through a
 * tag-stored holder. Each row shows the contact's name followed directly by the employee ID.
 * Styling is applied only when a row is first inflated.
 */
package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.localapp.apply.R;
import huawei.w3.localapp.apply.common.utils.StringUtils;
import huawei.w3.localapp.apply.model.ContactVO;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;

import java.util.List;

public class TodoApplyApproverListAdapter extends BaseListAdapter<ContactVO>
{
    public TodoApplyApproverListAdapter(Context context, List<ContactVO> items)
    {
        super(context, items);
    }

    class ViewHolder
    {
        TextView tvName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.todo_apply_status_details_approver_dialog_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_todo_apply_status_details_user_phone_num);
            // Colour and height are applied only at inflation, because recycled rows already carry
            // them.
            holder.tvName.setTextColor(context.getResources().getColor(R.color.todo_apply_status_details_list_phone_font));
            // A minimum height of 52 dp is converted to pixels, so the row keeps the same physical
            // size across screen densities.
            holder.tvName.setMinimumHeight(DisplayUtils.dip2px(context, 52.0F));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        String tvNameStr = this.items.get(position).getName();
        String employeeId = this.items.get(position).getEmployeeId();

        // Empty parts are replaced with "" so that they add nothing to the joined text.
        if (StringUtils.isEmpty(tvNameStr))
        {
            tvNameStr = "";
        }

        if (StringUtils.isEmpty(this.items.get(position).getEmployeeId()))
        {
            employeeId = "";
        }

        // Name and ID are joined with no separator, so "Wang" and "123" display as "Wang123".
        tvNameStr = tvNameStr + employeeId;
        holder.tvName.setText(tvNameStr);

        return convertView;
    }
    
}
