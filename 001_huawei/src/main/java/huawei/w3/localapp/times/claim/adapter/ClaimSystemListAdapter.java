/*
 * Feeds a list of ClaimSystem items into a list or drop-down view, one row per item showing its
 * name. A caller builds it with a context and a list, may swap the list later with updateData, and
 * reads it back with getData. Each row view is inflated once and then reused through a holder kept
 * in its tag.
 */
package huawei.w3.localapp.times.claim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.times.claim.model.ClaimSystem;

import java.util.List;

@SuppressWarnings("unchecked")
public class ClaimSystemListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ClaimSystem> claimSystems;


	public ClaimSystemListAdapter(Context context, List<ClaimSystem> claimSystems) {
		inflater = LayoutInflater.from(context);
		this.claimSystems = claimSystems;
	}

	@Override
	public int getCount() {
		return claimSystems != null ? claimSystems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing, and a null list also gives
		// null.
		return claimSystems != null && position < claimSystems.size() ? claimSystems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClaimSystemHolder claimSystemHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.times_claim_drop_down_item, null);
			claimSystemHolder = new ClaimSystemHolder();
			claimSystemHolder.claimSystemNameTextView = (TextView) convertView.findViewById(R.id.option_text_view);
			convertView.setTag(claimSystemHolder);
		} else {
			claimSystemHolder = (ClaimSystemHolder) convertView.getTag();
		}
		
		ClaimSystem claimSystem = claimSystems.get(position);
		claimSystemHolder.claimSystemNameTextView.setText(claimSystem.getName());
		
		return convertView;
	}

	/**
	 * A null list is ignored, so the old data and rows stay in place.
	 */
	public void updateData(List<ClaimSystem> claimSystems) {
		if (claimSystems != null) {
			this.claimSystems = claimSystems;
			this.notifyDataSetChanged();
		}
	}

	public List<ClaimSystem> getData() {
		return claimSystems;
	}
	
	class ClaimSystemHolder {
		public TextView claimSystemNameTextView;
	}
}
