/*
 * Builds list rows with a title from data0 and a description from data1.
 */
package huawei.w3.container.magnet.stylemould.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;

public class StyleTitleTabDescribe extends LinearStyle {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public StyleTitleTabDescribe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StyleTitleTabDescribe(Context context) {
		super(context);
	}

	@Override
	protected View onCreateItem(LayoutInflater inflater, int position, MagnetInfo magnetInfo, StyleData currentStyleData) {
		Context context = getContext();
		// A new parentless row is inflated for every item, and the row's position is not used.
		View convertView = inflater.inflate(CR.getLayoutId(context, "magnet_item_style_d"), null);

		// Set Title
		TextView titleTextView = (TextView) convertView.findViewById(CR.getIdId(context, "magnet_title"));
		// The title is data0 as given, without trimming.
		titleTextView.setText(currentStyleData.getData0());

		// Set describe
		TextView describeTextView = (TextView) convertView.findViewById(CR.getIdId(context, "magnet_describe"));
		// The description is data1 as given. Unlike the multi-value variant, no other fields are
		// joined in.
		describeTextView.setText(currentStyleData.getData1());
		return convertView;
	}

}
