/*
 * Adapts a list of department names to rows with a label and a check box, reading each row's
 * checked state from a name-keyed map shared with the caller. Construction sets every listed name
 * to false in that map, clearing earlier selections. Later changes the caller makes to the map
 * show on the next redraw.
 */
package huawei.w3.localapp.todo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.HashMap;
import java.util.List;

public class DeptApdter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private List<String> dept_list = null;

	private HashMap<String, Boolean> isSelected;
	
	private  Context context;

	public DeptApdter(Context context, List<String> deptlist,
			HashMap<String, Boolean> isSelect) {

		dept_list = deptlist;
		this.context=context;
		inflater = LayoutInflater.from(context);
		isSelected = isSelect;
		init();
	}

	
	public void init(){
		for (int i = 0; i < dept_list.size(); i++) {
			// Duplicate names share one map entry, so their rows always show the same state.
			isSelected.put(dept_list.get(i), false);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder and its view lookups are created on every call; only inflation is skipped when
		// a recycled view is passed in.
		ViewHolder holder = null;
		if (null == holder) {
			holder = new ViewHolder();
			if (convertView == null) {

				convertView = inflater.inflate(CR.getLayoutId(context,"bluepage_fliter_item"), null);
			}

			holder.deptfilpter_tv = (TextView) convertView
					.findViewById(CR.getIdId(context, "bluepage_fliter_item_tv"));
			holder
					.deptfilpter_cb = (CheckBox) convertView
					.findViewById(CR.getIdId(context, "bluepage_fliter_item_cb"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.deptfilpter_tv.setText(dept_list.get(position));
		holder
				.deptfilpter_cb.setChecked(isSelected
						.get(dept_list.get(position)));

		return convertView;
	}

	@Override
	public int getCount() {
		return dept_list.size();
	}

	@Override
	public Object getItem(int position) {
		return dept_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the position is the only row identifier.
		return 0;
	}

	private class ViewHolder {

		private TextView deptfilpter_tv = null;
		private CheckBox deptfilpter_cb = null;
	}

}
