/*
 * Binds a growing list of photos to grid cells and keeps a list of picked paths that follows each
 * photo's own selected flag. addAllData appends and redraws, and setItemHeight, once the grid
 * knows its cell size, gives each cell that height. Every bind reloads the thumbnail and rewires
 * the check box to this position's photo, so the selection lives on the Photo objects and survives
 * scrolling and recycling.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import huawei.w3.R;
import huawei.w3.chat.ui.SelectPhotoActivity;
import huawei.w3.chat.vo.Photo;
import huawei.w3.common.ImageResizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures with a check box each; the thumbnails come from the image
 * fetcher. Every change of the selection sends the new count to the handler
 * ({@link SelectPhotoActivity#WHAT_UPDATE_SELECTED_COUNT}, count in arg1).
 */
public class PhotoAdapter extends BaseAdapter {

    private final Context context;
    private final Handler handler;
    private final ImageResizer imageFetcher;
    private final List<Photo> photos = new ArrayList<Photo>();
    private final ArrayList<String> selectedPhotos = new ArrayList<String>();
    /**
     * Only stored and returned here; the grid's owner sets it after measuring.
     */
    private int numColumns = 0;
    private int itemHeight = 0;
    private AbsListView.LayoutParams imageViewLayoutParams = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public PhotoAdapter(Context context, Handler handler, ImageResizer imageFetcher) {
        this.context = context;
        this.handler = handler;
        this.imageFetcher = imageFetcher;
    }

    public void addAllData(List<Photo> data) {
        if (data != null) {
            photos.addAll(data);
            notifyDataSetChanged();
        }
    }

    /** Paths of the picked pictures, in the order they were picked. */
    public ArrayList<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    /** Square cells of this height; 0 until the grid is measured. */
    public void setItemHeight(int height) {
        // An unchanged height skips building new params and a full redraw of the grid.
        if (height == itemHeight) {
            return;
        }
        itemHeight = height;
        imageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_photo_griditem, parent, false);
        }
        // Height 0 means the grid has not been measured yet, so cells keep the height from the
        // inflated layout.
        if (itemHeight > 0) {
            view.setLayoutParams(imageViewLayoutParams);
        }
        final Photo photo = photos.get(position);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
        // Called on every bind so a recycled cell gets this photo's thumbnail instead of the one
        // it showed before.
        imageFetcher.loadImage(photo.getPath(), ivPhoto);
        // Detached first so that rebinding a recycled row does not change the selection.
        cbSelect.setOnCheckedChangeListener(null);
        cbSelect.setChecked(photo.isSelected());
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                photo.setSelected(isChecked);
                if (isChecked) {
                    // Keeps each path once even if the box reports checked again for the same
                    // photo.
                    if (!selectedPhotos.contains(photo.getPath())) {
                        selectedPhotos.add(photo.getPath());
                    }
                } else {
                    selectedPhotos.remove(photo.getPath());
                }
                // A count still waiting in the queue is dropped first, so the handler sees only
                // the latest count; picking three photos quickly may deliver just 3.
                handler.removeMessages(SelectPhotoActivity.WHAT_UPDATE_SELECTED_COUNT);
                handler.obtainMessage(SelectPhotoActivity.WHAT_UPDATE_SELECTED_COUNT, selectedPhotos.size(), 0)
                        .sendToTarget();
            }
        });
        return view;
    }
}
