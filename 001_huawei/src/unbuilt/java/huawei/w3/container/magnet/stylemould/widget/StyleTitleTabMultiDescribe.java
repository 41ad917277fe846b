/*
 * Builds list rows with a title from data0 and a description that joins whichever of data1 to
 * data4 are non-null. process builds that description string.
 */
package huawei.w3.container.magnet.stylemould.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;

public class StyleTitleTabMultiDescribe extends LinearStyle {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public StyleTitleTabMultiDescribe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StyleTitleTabMultiDescribe(Context context) {
		super(context);
	}

	@Override
	protected View onCreateItem(LayoutInflater inflater, int position, MagnetInfo magnetInfo, StyleData currentStyleData) {

		View convertView = inflater.inflate(R.layout.magnet_item_style_d, null);

		// Set Title
		TextView titleTextView = (TextView) convertView.findViewById(R.id.magnet_title);
		titleTextView.setText(currentStyleData.getData0());

		// Set describe
		TextView describeTextView = (TextView) convertView.findViewById(R.id.magnet_describe);
		// process, defined below, supplies the joined text.
		describeTextView.setText(process(currentStyleData));
		return convertView;
	}

	/**
	 * Appends each non-null value of data1 to data4 in order, each followed by two spaces, then
	 * trims the result. For example, data1 "A", data2 null, data3 "B", data4 null gives "A  B  ",
	 * which trims to "A  B". Empty strings still count as present, but trim removes their spacing
	 * at the ends, so all null or empty values give "".
	 */
	public String process(StyleData currentStyleData) {
		StringBuilder builder = new StringBuilder();

		if (null != currentStyleData.getData1()) {
			append(builder, currentStyleData.getData1());
			builder.append("  ");
		}

		if (null != currentStyleData.getData2()) {
			append(builder, currentStyleData.getData2());
			builder.append("  ");
		}

		if (null != currentStyleData.getData3()) {
			append(builder, currentStyleData.getData3());
			builder.append("  ");
		}

		if (null != currentStyleData.getData4()) {
			append(builder, currentStyleData.getData4());
			builder.append("  ");
		}

		// trim also removes leading or trailing whitespace inside the first and last values, not
		// only the trailing separator.
		return builder.toString().trim();
	}

	/**
	 * Only forwards the value to StringBuilder.append.
	 */
	public void append(StringBuilder builder, String value) {
		builder.append(value);
	}

}
