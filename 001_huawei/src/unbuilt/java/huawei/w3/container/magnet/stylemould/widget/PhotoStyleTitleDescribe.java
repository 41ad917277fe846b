/*
 * Renders a photo tile with a gallery image, a play button, a title and a description, and routes
 * taps on any of them to the item click listener. onCreateView inflates the layout and registers
 * this object on the four views. onInflaterItem writes the trimmed title and description and tags
 * each view with the current StyleData. onDataChange shows the content or the empty-state
 * placeholder.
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

public class PhotoStyleTitleDescribe extends PhotoStyle implements View.OnClickListener {

	public PhotoStyleTitleDescribe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public PhotoStyleTitleDescribe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public PhotoStyleTitleDescribe(Context context) {
		super(context);
	}

	@Override
	public void onInflaterItem(View convertView, MagnetInfo magnetInfo, StyleData currentStyleData) {
		// Set Title
		TextView titleTextView = (TextView) convertView.findViewById(R.id.magnet_title);
		// trim() strips surrounding whitespace, so a value of "  News " is shown as "News".
		titleTextView.setText(currentStyleData.getData1().trim());

		// Set Describe
		TextView describeTextView = (TextView) convertView.findViewById(R.id.magnet_describe);
		// The description comes from data2 here, while the title uses data1.
		describeTextView.setText(currentStyleData.getData2().trim());

		// Set tag for the clickable views
		convertView.findViewById(R.id.magnet_gallery).setTag(currentStyleData);
		convertView.findViewById(R.id.magnet_play).setTag(currentStyleData);
		convertView.findViewById(R.id.magnet_title).setTag(currentStyleData);
		// The tag goes on all four views, but onClick reads the current StyleData instead of these
		// tags.
		convertView.findViewById(R.id.magnet_describe).setTag(currentStyleData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The view is inflated without a parent, and the ids looked up in onInflaterItem and
		// onDataChange must exist in this layout.
		View convertView = inflater.inflate(R.layout.magnet_item_style_f, null);

		convertView.findViewById(R.id.magnet_gallery).setOnClickListener(this);
		convertView.findViewById(R.id.magnet_play).setOnClickListener(this);
		convertView.findViewById(R.id.magnet_title).setOnClickListener(this);
		convertView.findViewById(R.id.magnet_describe).setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onDataChange(boolean haveData) {
		// INVISIBLE rather than GONE keeps these views taking up layout space while they are
		// hidden.
		int visibility = haveData ? View.VISIBLE : View.INVISIBLE;
		findViewById(R.id.magnet_gallery).setVisibility(visibility);

		findViewById(R.id.magnet_title).setVisibility(visibility);
		findViewById(R.id.magnet_describe).setVisibility(visibility);

		// The play button only applies to link type "1"
		if (getMagnetInfo().getLinkType().equals("1")) {
			// For other link types, the play button keeps whatever visibility it already had.
			findViewById(R.id.magnet_play).setVisibility(visibility);
		}

		if (!haveData) {
			// The placeholder is set explicitly in both branches so it does not stay visible after
			// data arrives.
			findViewById(R.id.no_content).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.no_content).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The click reports the current StyleData whichever of the four views was tapped, and does
		// nothing while that data is null.
		if (getCurrentStyleData() != null) {
			getOnItemClickListener().onItemClick(getCurrentStyleData());
		}
	}

}
