/*
 * Supplies the rows of a drop-down list of claim systems, each row a single text view showing the
 * system's name. The adapter keeps one list reference, which `updateData` replaces with any
 * non-null list before telling the attached view to redraw, and which `getData` returns as is.
 * `getView` reuses recycled rows through a holder kept in each row's tag, so views are looked up
 * once per inflated row.
 */
package huawei.w3.times.claim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.times.R;
import huawei.w3.localapp.times.claim.model.ClaimSystem;

import java.util.List;

/**
 * @Title: ClaimSystemListAdapter.java
 * 
 */
public class ClaimSystemListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ClaimSystem> claimSystems;
	
	public ClaimSystemListAdapter(Context context, List<ClaimSystem> claimSystems) {
		this.inflater = LayoutInflater.from(context);
		this.claimSystems = claimSystems;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return claimSystems != null ? claimSystems.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns null when no list is set or the position is at or past the end, instead of
		// letting the list throw.
		return claimSystems != null && position < claimSystems.size() ? claimSystems.get(position) : null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClaimSystemHolder claimSystemHolder;
		
		// Only a freshly inflated row gets a new holder stored in its tag; the cast in the else
		// branch depends on every recycled row having been made here.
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
	 * A null list is ignored and the current rows stay on screen; otherwise the given list itself
	 * is kept and `notifyDataSetChanged` makes the view ask for counts and rows again.
	 */
	public void updateData(List<ClaimSystem> claimSystems) {
		if (claimSystems != null) {
			this.claimSystems = claimSystems;
			notifyDataSetChanged();
		}
	}
	
	public List<ClaimSystem> getData() {
		return claimSystems;
	}

	class ClaimSystemHolder {
		public TextView claimSystemNameTextView;
	}

}
