package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.model.TodoApplyAlwaysModel;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;

import java.util.List;

/**
 * 审批主页常用条目
 */
public class TodoApplyAlwaysListAdapter extends BaseListAdapter<TodoApplyAlwaysModel> {
    /**
     * 构造函数
     * 
     * @param context
     * @param items
     */
    public TodoApplyAlwaysListAdapter(Context context, List<TodoApplyAlwaysModel> items) {
        super(context, items);
    }
    @Override
    public Object getItem(int position) {
        // Returns the entry's app id rather than the model, so getItem callers receive the id
        // value.
        return items.get(position).getAppId();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and bind a holder only for a fresh view; a recycled view already carries its
        // holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(CR.getLayoutId(context, "todo_apply_always_list_item"), null);
            holder.tvAppName = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_apply_always_list_item_appName"));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        String appNameStr = items.get(position).getAppName();
        // An empty or null name leaves the current text as it is.
        if (!StringUtils.isEmpty(appNameStr)) {
            holder.tvAppName.setText(appNameStr);
        }
        return convertView;
    }
    class ViewHolder {
        TextView tvAppName;// 应用名称
    }
}
