/*
 * Adapter that lists department names as rows with a checkbox, backed by a map from name to
 * selected state that the caller passes in. The constructor resets every listed name to false in
 * that map, and getView reads each checkbox state from it, so changes written into the same map
 * show on the next bind.
 */
package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.HashMap;
import java.util.List;

import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;

/**
 * 类描述：待办筛选部门适配器
 */
public class TodoDeptsAdapter extends BaseListAdapter<String> {
    /**
     * Caller's map, written in place; keyed by department name, so duplicate names share one
     * checked state.
     */
    private HashMap<String, Boolean> isSelect;
    private LayoutInflater inflater;
    /**
     * Description:<br> 构造函数
     * @param context
     * @param items
     * @param isSelect
     */
    public TodoDeptsAdapter(Context context, List<String> items, HashMap<String, Boolean> isSelect) {
        super(context, items);
        this.isSelect = isSelect;
        inflater = LayoutInflater.from(context);
        // Runs after super has stored the items, so each listed name has a key before getView
        // reads it.
        init();
    }
    private void init() {
        for (int i = 0; i < items.size(); i++) {
            isSelect.put(items.get(i), false);
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(CR.getLayoutId(context, "bluepage_fliter_item"), null);
            holder.deptfilpterCb = (CheckBox)convertView
                .findViewById(CR.getIdId(context, "bluepage_fliter_item_cb"));
            holder.deptfilpterTv = (TextView)convertView.findViewById(CR.getIdId(context, "bluepage_fliter_item_tv"));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Unboxing the Boolean needs a map entry for this name, which init supplies for the items
        // given at construction.
        holder.deptfilpterCb.setChecked(isSelect.get(items.get(position)));
        holder.deptfilpterTv.setText(items.get(position));
        return convertView;
    }
    class ViewHolder {
        CheckBox deptfilpterCb;
        TextView deptfilpterTv;
    }
}
