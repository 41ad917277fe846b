/*
 * Lists department names, each with a checkbox, and checks the row whose name equals selected. The
 * selection is held only as a name, and setSelected does not redraw the list, so checkboxes change
 * only on the next getView.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.mjet.widget.adpter.MPListAdapter;

import huawei.w3.R;

import java.util.List;

public class W3sYellowpageDeptListAdapter extends MPListAdapter<String> {
    //选中的部门名称
    private String selected = "";

    public W3sYellowpageDeptListAdapter(Context context, List<String> items) {
        super(context, items);
    }
    
    public String getSelected() {
        return selected;
    }
    
    public void setSelected(String selected) {
        this.selected = selected;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bluepage_fliter_item, null);
            holder.deptNameTxt = (TextView) convertView.findViewById(R.id.bluepage_fliter_item_tv);
            holder.deptCheckBox = (CheckBox) convertView.findViewById(R.id.bluepage_fliter_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.deptNameTxt.setText(getListItems().get(position));
        //判断是否选中
        if (!TextUtils.isEmpty(selected)) {
            if (selected.equals(getListItems().get(position))) {
                holder.deptCheckBox.setChecked(true);
            } else {
                holder.deptCheckBox.setChecked(false);
            }
        } else {
            holder.deptCheckBox.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder {
        CheckBox deptCheckBox;
        TextView deptNameTxt;
    }
}
