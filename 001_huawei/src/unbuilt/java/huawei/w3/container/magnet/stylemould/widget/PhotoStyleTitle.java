/*
 * Renders a photo tile with a gallery image, a play button and a title, and forwards taps on any
 * of them to the item click listener. onCreateView builds the layout and listens on the three
 * views, onInflaterItem fills the title and tags those views, and onDataChange switches them
 * between shown and empty states.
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

public class PhotoStyleTitle extends PhotoStyle implements View.OnClickListener {

	public PhotoStyleTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public PhotoStyleTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public PhotoStyleTitle(Context context) {
		super(context);
	}

	@Override
	public void onInflaterItem(View convertView, MagnetInfo magnetInfo, StyleData currentStyleData) {
		// Set Title
		TextView titleTextView = (TextView) convertView.findViewById(R.id.magnet_title);
		// The title is data1 exactly as given, with no trimming.
		titleTextView.setText(currentStyleData.getData1());

		convertView.findViewById(R.id.magnet_gallery).setTag(currentStyleData);
		convertView.findViewById(R.id.magnet_play).setTag(currentStyleData);
		convertView.findViewById(R.id.magnet_title).setTag(currentStyleData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The view is inflated with a null parent, so it is not attached here and is only returned
		// to the caller.
		View convertView = inflater.inflate(R.layout.magnet_item_style_e, null);

		convertView.findViewById(R.id.magnet_gallery).setOnClickListener(this);
		convertView.findViewById(R.id.magnet_play).setOnClickListener(this);
		convertView.findViewById(R.id.magnet_title).setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onDataChange(boolean haveData) {
		// INVISIBLE rather than GONE keeps these views taking up layout space while there is no
		// data.
		int visibility = haveData ? View.VISIBLE : View.INVISIBLE;
		findViewById(R.id.magnet_gallery).setVisibility(visibility);
		findViewById(R.id.magnet_title).setVisibility(visibility);
		// The play button only applies to link type "1"
		if (getMagnetInfo().getLinkType().equals("1")) {
			// For any other link type, the play button's visibility is left unchanged by this
			// method.
			findViewById(R.id.magnet_play).setVisibility(visibility);
		}

		// The placeholder is shown without data and hidden again when later data arrives.
		if (!haveData) {
			// Both branches are needed: without the else branch, a placeholder shown once would
			// stay visible after data arrives.
			findViewById(R.id.no_content).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.no_content).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped view v is not consulted, so every tap reports the current StyleData, and
		// nothing fires while that is null.
		if (getCurrentStyleData() != null) {
			getOnItemClickListener().onItemClick(getCurrentStyleData());
		}
	}

}
