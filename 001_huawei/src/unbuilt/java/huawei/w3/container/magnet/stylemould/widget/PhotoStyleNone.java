/*
 * Gallery tile with no title or description. It inflates a layout holding the gallery and a play
 * button, and sends taps on either to the item listener with the row in view. It shows or hides
 * the gallery, the play button and no_content as data comes and goes.
 */
package huawei.w3.container.magnet.stylemould.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import huawei.w3.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;

/**
 * @Description:相册类型中的样式一：无标题无描述
 */
public class PhotoStyleNone extends PhotoStyle implements View.OnClickListener {

	public PhotoStyleNone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoStyleNone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoStyleNone(Context context) {
		super(context);
	}

	@Override
	public void onInflaterItem(View view, MagnetInfo info, StyleData data) {
		// Tags both views with the current row, though onClick reads getCurrentStyleData instead.
		view.findViewById(R.id.magnet_gallery).setTag(data);
		view.findViewById(R.id.magnet_play).setTag(data);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.magnet_item_style_g, null);
		view.findViewById(R.id.magnet_gallery).setOnClickListener(this);
		view.findViewById(R.id.magnet_play).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Ignores taps until a page change sets a current row; the listener must be registered by
		// then.
		if(getCurrentStyleData() != null){
			getOnItemClickListener().onItemClick(getCurrentStyleData());
		}
	}

	@Override
	public void onDataChange(boolean hasData) {
		// INVISIBLE keeps the gallery's space in the layout, so the tile keeps its size while
		// empty.
		int visibility = hasData ? View.VISIBLE : View.INVISIBLE;
		findViewById(R.id.magnet_gallery).setVisibility(visibility);
		
		// The play button changes only for link type "1"; for other types it keeps whatever
		// visibility the layout gave it.
		if(getMagnetInfo().getLinkType().equals("1")){
			//linkType为1的时候，显示播放按钮
			findViewById(R.id.magnet_play).setVisibility(visibility);
		}
		
		// no_content is shown here and hidden again when later data arrives.
		if (!hasData) {
			findViewById(R.id.no_content).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.no_content).setVisibility(View.GONE);
		}
	}

}
