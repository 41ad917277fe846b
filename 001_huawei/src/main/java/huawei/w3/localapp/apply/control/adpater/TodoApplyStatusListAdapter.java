package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.model.TodoApplyStatusListModel;

import java.util.List;

/**
 * 审批状态查看界面
 */
public class TodoApplyStatusListAdapter
        extends huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter<TodoApplyStatusListModel> {
    /**
     * 构造函数
     * 
     * @param context
     * @param items
     */
    public TodoApplyStatusListAdapter(Context context, List<TodoApplyStatusListModel> items) {
        super(context, items);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and cache the four views only for a fresh view; a recycled view brings its
        // holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(CR.getLayoutId(context, "todo_apply_status_list_item"),
                null);
            holder.tvAppName = (TextView)convertView.findViewById(CR.getIdId(context, "tv_todo_apply_status_list_item_appName"));
            holder.tvApprover = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_list_item_approver"));
            holder.tvAppDate = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_list_item_date"));
            holder.ivStatus = (ImageView)convertView.findViewById(CR.getIdId(context,
                "iv_todo_apply_status_list_item_icon"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // 应用名称根据实际获取值设置
        String appNameStr = items.get(position).getAppName();
        // An empty name leaves the current text unchanged.
        if (!StringUtils.isEmpty(appNameStr)) {
            holder.tvAppName.setText(appNameStr);
        }
        // 审批人根据实际获取值设置
        String approverStr = items.get(position).getApprover();
        if (!StringUtils.isEmpty(approverStr)) {
            // The label and value are joined directly, with no separator added here.
            approverStr = context.getString(CR.getStringsId(context, "todo_apply_status_list_item_approver")) + approverStr;
            holder.tvApprover.setText(approverStr);
        }
        else {
            holder.tvApprover.setText(context.getString(CR.getStringsId(context,
                "todo_apply_status_list_item_approver")));
        }
        // 申请日期根据实际获取值设置
        String dateStr = items.get(position).getCreateTime();
        if (!StringUtils.isEmpty(dateStr)) {
            // Same label-plus-value pattern as the approver text, using the date label.
            dateStr = context.getString(CR.getStringsId(context, "todo_apply_status_list_item_app_date")) + dateStr;
            holder.tvAppDate.setText(dateStr);
        }
        else {
            holder.tvAppDate.setText(context.getString(CR.getStringsId(context,
                "todo_apply_status_list_item_app_date")));
        }
        // 根据状态码设置申请状态图标
        String statusCodeStr = items.get(position).getStatusCode();
        // "1" shows reject, "2" complete, "3" pending, "0" recall, "4" draft; any other or empty
        // code leaves the background unchanged.
        if (!StringUtils.isEmpty(statusCodeStr)) {
            if ("1".equals(statusCodeStr)) {
                holder.ivStatus.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_main_status_list_reject"));
            } else if ("2".equals(statusCodeStr)) {
                holder.ivStatus.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_main_status_list_complete"));
            } else if ("3".equals(statusCodeStr)) {
                holder.ivStatus.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_main_status_list_pending"));
            } else if ("0".equals(statusCodeStr)) {
                holder.ivStatus.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_main_status_list_recall"));
            } else if ("4".equals(statusCodeStr)) {
                holder.ivStatus.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_main_status_list_draft"));
            }
        }
        return convertView;
    }
    class ViewHolder {
        TextView tvAppName;// 应用名称
        TextView tvApprover;// 审批人
        TextView tvAppDate;// 申请日期
        ImageView ivStatus;// 状态
    }
}
