/*
 * Array adapter that lists the stops of one line in order. Each row is numbered from 1, and its
 * icon marks it as the start, a middle or the end stop depending on its position.
 */
package huawei.w3.localapp.hwbus.ui.adpater;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.vo.StationDetail;

import java.util.List;

public class LineDetailAdapter extends ArrayAdapter<StationDetail> {

	private LayoutInflater inflater;

	private Drawable iconStart;

	private Drawable iconMiddle;

	private Drawable iconEnd;

	/**
	 * Taken from the list at construction; the end icon is chosen against this count, not the
	 * current getCount().
	 */
	private int size;

	public LineDetailAdapter(Context context, List<StationDetail> objects) {
		super(context, 0, objects);
		this.size = objects.size();
		Resources res = context.getResources();
		iconStart = res.getDrawable(R.drawable.hwbus_ic_site_start);
		iconMiddle = res.getDrawable(R.drawable.hwbus_ic_site_middle);
		iconEnd = res.getDrawable(R.drawable.hwbus_ic_site_end);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.hwbus_line_detail_item, null);
		holder = new ViewHolder();
		holder.orderNumber = (TextView) view.findViewById(R.id.tv_orderNumber);
		holder.siteName = (TextView) view.findViewById(R.id.tv_station_name);
		view.setTag(holder);

		// With three stops, row 0 gets the start icon, row 1 the middle icon and row 2 the end
		// icon. A single stop gets the start icon because position 0 is tested first.
		if (position == 0) {
			holder.orderNumber.setBackgroundDrawable(iconStart);
		} else if (position == size - 1) {
			holder.orderNumber.setBackgroundDrawable(iconEnd);
		} else {
			holder.orderNumber.setBackgroundDrawable(iconMiddle);
		}

		// The shown number is the position plus one.
		holder.orderNumber.setText((position + 1) + "");
		holder.siteName.setText(getItem(position).getStopName() + "");
		return view;
	}

	static class ViewHolder {
		public TextView orderNumber;
		public TextView siteName;
	}
}
