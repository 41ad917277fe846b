/*
 * Renders one cell of a photo picker grid and keeps a selection set, shared by reference with the
 * caller, in step with each cell's checkbox. When the list is idle, it starts a thread that loads
 * a 96x96 thumbnail and posts it back through the shared Handler. It also lets the checkbox add or
 * remove the photo path and send message 257 carrying the selection size. While scrolling, it
 * shows a placeholder and detaches the checkbox listener. The class serves as its own factory, so
 * one instance binds every cell.
 */
package huawei.w3.chat.ui.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.adapter.AbsViewItem;
import android.support.v7.adapter.ViewItem;
import android.support.v7.adapter.ViewItemFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import huawei.w3.R;
import huawei.w3.chat.vo.Photo;
import huawei.w3.utility.Utils;

import java.util.HashSet;

@Deprecated
public class PhotoView extends AbsViewItem<Photo> implements ViewItemFactory {
    private Handler handler;
    /**
     * The constructor replaces this initial set with the caller's set, so both sides read and
     * write the same paths.
     */
    private HashSet<String> selectedPhotos = new HashSet<String>();

    public PhotoView(Handler hd, HashSet<String> selected) {
        handler = hd;
        this.selectedPhotos = selected;
    }

    public View newView(Context context, Photo item, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.chat_photo_griditem, null);
    }

    public void bindView(View view, Context context, final Photo photo,
            int scrollState) {
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        // The path tag lets a late thumbnail tell whether this ImageView still shows the same
        // photo after the view is recycled.
        ivPhoto.setTag(photo.getPath());

        CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE://在屏幕中，显示正常的图片及选择框
                new GetThumbnailThread(ivPhoto, photo.getPath()).start();
                // The listener is attached before setChecked below, so a recycled checkbox whose
                // state differs from the photo's fires it once and brings the shared set and count
                // message into line.
                cbSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        photo.setSelected(isChecked);
                        if (isChecked) {
                            selectedPhotos.add(photo.getPath());
                        } else {
                            selectedPhotos.remove(photo.getPath());
                        }
                        // Dropping any pending 257 merges fast toggles into one message carrying
                        // the latest count.
                        handler.removeMessages(257);
                        Message msg = handler.obtainMessage(257);
                        msg.arg1 = selectedPhotos.size();
                        msg.sendToTarget();
                    }
                });
                cbSelect.setChecked(photo.isSelected());
                break;
            default://滚动时显示默认图片，并移除选择监听
                ivPhoto.setBackgroundResource(R.drawable.empty_photo);
                // Without clearing, checkbox changes on a recycled view during scrolling would
                // change the selection of whatever photo last bound it.
                cbSelect.setOnCheckedChangeListener(null);
                break;
        }
    }

    @Override
    public <T> ViewItem<?> newViewItem(T item, int position) {
        // The same binder is returned for every item.
        return this;
    }

    @Override
    public <T> int getItemViewType(T item, int position) {
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    final class GetThumbnailThread extends Thread {
        private String path;

        private ImageView imageView;

        public GetThumbnailThread(ImageView imageView, String path) {
            super("LoadImage");
            this.path = path;
            this.imageView = imageView;
        }

        public void run() {
            final Bitmap bitmap = Utils.getThumbnail(path, 96, 96);
            // A null result posts nothing, so the placeholder or earlier image stays.
            if (bitmap != null) {
                handler.post(new Runnable() {
                    public void run() {
                        // Runs on the Handler's thread; if the view was rebound to another path
                        // meanwhile, its tag differs and this bitmap is dropped.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }
}
