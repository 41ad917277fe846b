/*
 * Shows a popup list of bus types with the number of lines for each. The constructor picks
 * highlight colors from the path-line flag and builds a table of counts per type from the given
 * list. getView then highlights the row whose position equals the selected type and formats each
 * row's label and count through a string resource. Row 0 always shows the total of all counts.
 */
package huawei.w3.localapp.hwbus.ui.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.vo.BusType;
import huawei.w3.localapp.hwbus.vo.BusTypeCountVO;

import java.util.HashMap;
import java.util.List;

/**
 * 选择屏幕上方的popWindow
 *
 */
@SuppressLint("UseSparseArrays")
public class PopAdapter extends ArrayAdapter<BusTypeCountVO> {

	/** 车总数/地铁/公交*/ 
	private String fromStr;
	/** 当前选择的公交类型 */ 
	private int busType;
	/** 公交类型对应的线路总数 */
	private HashMap<Integer, Integer> data;
	private Resources res;
	private int bgColor;
	private int textColor;
	private boolean isPathLine;
	
	public PopAdapter(Context context, List<BusTypeCountVO> objects, int busType, boolean isPahtLine) {
		super(context, 0, objects);
		this.busType = busType;
		this.isPathLine = isPahtLine;
		res = getContext().getResources();
		fromStr = res.getString(R.string.hwbus_bustype_num);
		
		// Path-line mode highlights with the item font color on light grey; otherwise brown text
		// on the pressed color. getView pairs these with black or white text for the rows that are
		// not selected.
		if (isPathLine) {
			textColor = res.getColor(R.color.hwbus_item_text_font_color);
			bgColor = res.getColor(R.color.hwbus_bg_light_grey);
		} else {
			textColor = res.getColor(R.color.hwbus_bg_brown);
			bgColor = res.getColor(R.color.hwbus_bg_item_pressed);
		}
		setBusData(objects);
	}
	
	private void setBusData(List<BusTypeCountVO> busLines){
		data = new HashMap<Integer, Integer>();
		int sum = 0;
		// Seeds every key from 0 through ordinal+1 with zero, so a type missing from the list
		// formats as 0 instead of null.
		for (int i = 0, len = BusType.OFFDAY_BUS.ordinal() + 1; i <= len; i++) {
			data.put(i, 0);
		}
			
		for (BusTypeCountVO busLine : busLines) {
			int count = busLine.getBusCount();
			// A second entry with the same type replaces the first count in the map, but both
			// counts are still added to the sum.
			data.put(busLine.getBusType(), count);
			sum += count;
		}
		// Key 0 is overwritten with the total: counts 3 and 5 make row 0 show 8, even if some
		// entry carried type 0.
		data.put(0, sum);
	}
	
	@Override
	public int getCount() {
		// The row count is fixed by the enum, not by the list size, so every type gets a row even
		// with no lines.
		return BusType.OFFDAY_BUS.ordinal() + 1;
	}

	static class ViewHolder {
		TextView tvBusType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.hwbus_pop_itemview, null);
			holder = new ViewHolder();
			holder.tvBusType = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// busType is compared to the row position, so it must be given as a row index.
		if (position == busType) {
			holder.tvBusType.setTextColor(textColor);
			holder.tvBusType.setBackgroundColor(bgColor);
		} else {
			holder.tvBusType.setBackgroundColor(Color.TRANSPARENT);
			if (isPathLine)
				holder.tvBusType.setTextColor(Color.BLACK);
			else
				holder.tvBusType.setTextColor(Color.WHITE);
		}
		String text = String.format(fromStr, res.getString(BusType.getTextId(position)), data.get(position));
		holder.tvBusType.setText(text);

		return convertView;
	}
	

}
