/*
 * Lists department names as rows that each pair a label with a checkbox, taking each row's checked
 * state from a name-to-Boolean map that the caller hands in and keeps. Construction resets every
 * listed name in that map to false, and getView only reads the map, so whatever changes the
 * selections elsewhere must redraw the list for the checkboxes to follow.
 */
package huawei.w3.localapp.todo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 *  the checkbox dept_list apdater.
 */
public class TodoDeptApdter extends BaseAdapter {
    private LayoutInflater inflater = null;
    
    private List<String> dept_list = null;
    
    // use a map to manager the item state
    private HashMap<String, Boolean> isSelected;
    
    
    public TodoDeptApdter(Context context, List<String> deptlist, HashMap<String, Boolean> isSelect) {
        super();
        dept_list = deptlist;
        inflater = LayoutInflater.from(context);
        isSelected = isSelect;
        init();
    } 
    
    
    /**
     * Overwrites any state already in the caller's map for these names, while names in the map but
     * not in the list keep their values.
     */
    public void init() {  //init all checkbox unchecked
        for (int i=0; i<dept_list.size(); i++) {  
            isSelected.put(dept_list.get(i), false);  
        }  
    } 
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;  
        if (convertView == null) {  
            // load item view.
            holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.todo_bluepage_fliter_item, null);
            holder.deptfilpter_tv = (TextView) convertView.findViewById(R.id.bluepage_fliter_item_tv);
            holder.deptfilpter_cb = (CheckBox) convertView.findViewById(R.id.bluepage_fliter_item_cb);
            convertView.setTag(holder); 
        } else {  
            holder = (ViewHolder) convertView.getTag(); 
        }
         
        
        holder.deptfilpter_tv.setText(dept_list.get(position));
        // Unboxing needs an entry for this name, and init supplies one for every name present at
        // construction.
        holder.deptfilpter_cb.setChecked(isSelected.get(dept_list.get(position)));
        
        return convertView;
    }

    @Override
    public int getCount() {
        return dept_list == null ? 0 : dept_list.size(); 
    }

    @Override
    public Object getItem(int position) {
        return dept_list.get(position); 
    }

    @Override
    public long getItemId(int position) {
        return position;  
    }
    
    private class ViewHolder {  
        private TextView deptfilpter_tv = null;
        private CheckBox deptfilpter_cb = null;
    }  
}
