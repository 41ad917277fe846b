package huawei.w3.container.magnet.stylemould.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;

/**
 * Builds list rows that show only a title, taken from data0 of each StyleData.
 */
public class StyleTitle extends LinearStyle {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public StyleTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StyleTitle(Context context) {
		super(context);
	}

	@Override
	protected View onCreateItem(LayoutInflater inflater, int position, MagnetInfo magnetInfo, StyleData currentStyleData) {
		// The root of this layout must itself be a TextView, otherwise this cast throws
		// ClassCastException.
		TextView convertView = (TextView) inflater.inflate(R.layout.magnet_item_style_c, null);
		// position and magnetInfo are not used, so identical data gives identical rows.
		convertView.setText(currentStyleData.getData0());
		return convertView;
	}

}
