/*
 * Builds one numbered row of a linear style list. Each row shows its 1-based position next to the
 * title taken from data0.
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

public class StyleNumberTitle extends LinearStyle {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public StyleNumberTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StyleNumberTitle(Context context) {
		super(context);
	}

	@Override
	protected View onCreateItem(LayoutInflater inflater, int position, MagnetInfo magnetInfo, StyleData currentStyleData) {
		Context context = getContext();
		// Each call inflates a new row without a parent, and nothing is reused.
		View convertView = inflater.inflate(CR.getLayoutId(context, "magnet_item_style_b"), null);

		// Number
		((TextView) convertView.findViewById(CR.getIdId(context, "magnet_number"))).setText(String.valueOf(position + 1));

		// Title
		((TextView) convertView.findViewById(CR.getIdId(context, "magnet_title"))).setText(currentStyleData.getData0());

		return convertView;
	}

}
