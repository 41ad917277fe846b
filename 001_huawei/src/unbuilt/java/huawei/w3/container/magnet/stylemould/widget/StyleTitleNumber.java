package huawei.w3.container.magnet.stylemould.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import huawei.w3.R;
import huawei.w3.container.magnet.customview.TitleNumberTextView;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;

/**
 * Builds list rows in which a TitleNumberTextView shows data0 and data1 of each StyleData.
 */
public class StyleTitleNumber extends LinearStyle {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public StyleTitleNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StyleTitleNumber(Context context) {
		super(context);
	}

	@Override
	protected View onCreateItem(LayoutInflater inflater, int position, MagnetInfo magnetInfo, StyleData currentStyleData) {

		// The cast requires the layout's root element to be a TitleNumberTextView, otherwise it
		// fails with ClassCastException.
		TitleNumberTextView convertView = (TitleNumberTextView) inflater.inflate(R.layout.magnet_item_style_a, null);
		// The two-argument setText passes data0 and data1 together, in that order.
		convertView.setText(currentStyleData.getData0(), currentStyleData.getData1());
		return convertView;
	}
}
