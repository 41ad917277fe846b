/*
 * Binds a list of string-keyed maps, one per user, to list rows that each show a department line
 * and a name line. getCount and getView both read the public adapterList field, so a caller can
 * change that list and then notify the adapter. getItem builds a separate display string for a row
 * from the same map.
 */
package huawei.w3.localapp.todo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.HashMap;
import java.util.List;

/**
 * 转办查询数据适配器
 */
public class TodoTransmitUserApdter extends BaseAdapter {

	/**
	 * getView calls toString on "id" and "dep" with no null check, so every map must hold both
	 * keys, plus "userName" or "name".
	 */
	public List<HashMap<String, Object>> adapterList;
	LayoutInflater inflater;
	private Context context;

	public TodoTransmitUserApdter(Context context, List<HashMap<String, Object>> adapterList) {
		this.adapterList = adapterList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		if (adapterList == null)
			return 0;
		else
			return adapterList.size();
	}

	@Override
	public Object getItem(int position) {
		String val = null;
		if (adapterList != null && adapterList.get(position) != null) {
			// The label is chosen in this order: a non-empty "personNotesCn" is used as is; if it
			// is exactly "" then "pyname" is used; if it is absent, "name" is followed directly by
			// the id, e.g. "Li" and "123" give "Li123".
			String id = adapterList.get(position).get("id").toString();
			if ((adapterList.get(position).get("personNotesCn") != null)
					&& !"".equals(adapterList.get(position).get("personNotesCn"))) {
				val = adapterList.get(position).get("personNotesCn").toString();
			} else if ("".equals(adapterList.get(position).get("personNotesCn"))) {
				val = adapterList.get(position).get("pyname").toString();
			} else {
				val = adapterList.get(position).get("name").toString() + id;
			}
		}
		return val;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Recycled rows are reused, and "userlist_cell" is inflated only when no row view is
		// passed in.
		if (v == null) {
			int cell_id = CR.getLayoutId(context, "userlist_cell");
			v = inflater.inflate(cell_id, null);
		}

		TextView dep = (TextView) v.findViewById(CR.getIdId(context, "userlist_dep"));
		TextView name = (TextView) v.findViewById(CR.getIdId(context, "userlist_name"));
		// When "l1dep" is non-empty it is shown in parentheses after "dep", e.g. "Sales" and "HQ"
		// give "Sales(HQ)". Otherwise only "dep" is shown.
		if (adapterList.get(position).get("l1dep") != null
				&& !"".equals(adapterList.get(position).get("l1dep").toString())) {
			dep.setText(adapterList.get(position).get("dep").toString() + "("
					+ adapterList.get(position).get("l1dep").toString() + ")");
		} else {
			dep.setText(adapterList.get(position).get("dep").toString());
		}
		String id = adapterList.get(position).get("id").toString();
		// "userName" is joined to the id with a space, while the fallback "name" gets the id
		// appended with no space.
		if (adapterList.get(position).get("userName") != null) {
			name.setText(adapterList.get(position).get("userName").toString() + " " + id);
		} else {
			name.setText(adapterList.get(position).get("name").toString() + id);
		}
		return v;
	}
}
