/*
 * Shows local image files in a grid with a checkbox on each. The chosen file paths are kept in
 * selectPicPaths, keyed by path rather than position, so a choice survives scrolling and
 * reloading. Callers read the live selection with getSelectItems and preset it with setCheckItems.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.R;
import huawei.w3.utility.DisplayImageOption;

import java.util.ArrayList;

/**
 * 多图选择
 */
public class MultiImageChooserAdapter extends BaseAdapter {

	private Context context;

	// 当前列表所有发图数据
	private ArrayList<String> allPics = new ArrayList<String>();

	private ArrayList<String> selectPicPaths = new ArrayList<String>();

	public MultiImageChooserAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<String> items) {
		// A null list is ignored; otherwise the paths are copied into the adapter's own list.
		if (items != null) {
			allPics.clear();
			allPics.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return allPics != null ? allPics.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return allPics != null ? allPics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.multi_image_choose_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.im_multiImageChooser);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_multiImageChooser);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String path = allPics.get(position);

		ImageLoader.getInstance().displayImage("file://" + path, viewHolder.imageView, DisplayImageOption.getDisplayImageOptions(), null);

		// The listener for this path is set before setChecked, so the box change below updates
		// this path. Otherwise a recycled view's old listener would change the previous path's
		// selection.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					// The contains check keeps a path from being listed twice when setChecked
					// fires for an already chosen path.
					if (!selectPicPaths.contains(path)) {
						selectPicPaths.add(path);
					}
				}
				else {
					selectPicPaths.remove(path);
				}
			}

		});

		viewHolder.checkBox.setChecked(selectPicPaths.contains(path) ? true : false);

		return convertView;
	}

	class ViewHolder {

		ImageView imageView;

		CheckBox checkBox;

	}

	public ArrayList<String> getSelectItems() {
		// Returns the live list, so later checks and unchecks keep changing what the caller holds.
		return selectPicPaths;
	}

	public void setCheckItems(ArrayList<String> paths) {
		if (paths != null) {
			selectPicPaths.clear();
			selectPicPaths.addAll(paths);
			notifyDataSetChanged();
		}
	}
}
