/*
 * Shows the self-page items: the list constructor pads the items with blank entries up to a
 * multiple of three, and getView binds each item's text, icon, label visibility and red point.
 */
package huawei.w3.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.self.fragment.SelfFragment.SelfItem;

import java.util.List;

public class W3sSelfAdapter extends ArrayAdapter<SelfItem> {
	/**
	 * A single holder field shared by all getView calls, holding only the holder of the row being
	 * bound at that moment.
	 */
	ViewHolder holder = null;

	public W3sSelfAdapter(Context context, int resource, List<SelfItem> objects) {
		super(context, resource, objects);
		checkAddBlankItem();
	}

	/**
	 * Unlike the list constructor, this one adds no blank items.
	 */
	public W3sSelfAdapter(Context context, int resource, SelfItem[] objects) {
		super(context, resource, objects);
	}
	
	private void checkAddBlankItem() {
		// Example: 7 items leave remainder 1, so 2 blanks are added to make 9; 6 items need none.
		int mode = getCount() % 3;
		int blankcount = 0;
		if (mode != 0) {
			blankcount = 3 - getCount() % 3;
		}
		for (int i = 0; i < blankcount; i++) {
			addBlankItem();
		}
	}
	private void addBlankItem(){
		// A blank item reuses the settings icon and text but has a null class, so getView keeps
		// its label invisible.
		add(new SelfItem(R.drawable.self_setting, R.string.self_setting, null));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.w3s_selft_fragment_item, null);
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tag.setText(getContext().getResources().getString(getItem(position).getTextId()));
		holder.tag.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(getItem(position).getDrawableId()), null, null);
		// INVISIBLE, not GONE, keeps a blank item's space in the layout.
		if (getItem(position).get_class() != null) {
			holder.tag.setVisibility(View.VISIBLE);
		} else {
			holder.tag.setVisibility(View.INVISIBLE);
		}
		if (getItem(position).isShowRedPoint()) {
			holder.point.setVisibility(View.VISIBLE);
		} else {
			holder.point.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private ViewHolder getViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.itemLayout = (FrameLayout) view.findViewById(R.id.w3s_item);
		holder.tag = (TextView) view.findViewById(R.id.itemName);
		holder.point = (TextView) view.findViewById(R.id.red_point);
		return holder;
	}

	private class ViewHolder {
		private FrameLayout itemLayout;
		private TextView tag;
		private TextView point;
		
	}
}
