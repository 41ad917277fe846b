/*
 * Backs a list of applicants in which each row shows the applicant, with an optional number, and a
 * check box. The box is ticked when the caller's selection map holds that applicant's text under
 * the given key. The list and the map are kept by reference, so the rows follow later changes the
 * caller makes to them once the list is redrawn.
 */
package huawei.w3.localapp.todo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.mjet.utility.StringUtils;
import huawei.w3.localapp.todo.detail.model.TodoApplicantItemModel;

import java.util.HashMap;
import java.util.List;

/**
 * Lists applicants with a check box marking the currently selected one.
 */
public class TodoApplicantAdapter extends BaseAdapter {
    private List<TodoApplicantItemModel> items = null;
    private LayoutInflater inflater = null;
    /**
     * Owned by the caller and may be null, in which case no row is checked.
     */
    private HashMap<String, String> curIsSelected = null;
    private String key = null;
    public TodoApplicantAdapter(Context context, List<TodoApplicantItemModel> items,
            HashMap<String,String> curIsSelected,String key) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.curIsSelected = curIsSelected;
        this.key = key;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled through the ViewHolder tag, so each shown field must be set on every
        // call.
        if (convertView == null) {       
            holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.todo_bluepage_fliter_item, null);
            holder.filterTv= (TextView)convertView.findViewById(R.id.bluepage_fliter_item_tv);
            holder.deptfilterCb = (CheckBox)convertView.findViewById(R.id.bluepage_fliter_item_cb);
            convertView.setTag(holder);
        }else {  
            holder = (ViewHolder)convertView.getTag();
        }      
        String txtString = items.get(position).getAppNum();
        String deptName = items.get(position).getApplicant();
        // The label is "applicant (number)": "Team A" with "5" gives "Team A (5)". An empty number
        // leaves just the name, and an empty applicant leaves the row's text unchanged.
        if(!StringUtils.isEmpty(deptName)){
            if(!StringUtils.isEmpty(txtString)){
                deptName = deptName+" ("+txtString+")";
            }
            holder.filterTv.setText(deptName);
        }
        // Matching is by applicant text, so rows that share the selected name are all checked.
        // Both branches set the state, so a recycled row does not keep a stale tick.
        if(curIsSelected!=null && !StringUtils.isEmpty(curIsSelected.get(key)) && curIsSelected.get(key).equals(items.get(position).getApplicant())){
            holder.deptfilterCb.setChecked(true);
        }else{
            holder.deptfilterCb.setChecked(false);
        }
        return convertView;  
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the applicant string rather than the model.
        return items.get(position).getApplicant();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    private class ViewHolder{     
        private TextView filterTv = null;
        private CheckBox deptfilterCb = null;
    }  
}
