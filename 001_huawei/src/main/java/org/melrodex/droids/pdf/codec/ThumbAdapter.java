/*
 * Feeds the thumbnail gallery from the viewer activity. The count, each image and the framed page
 * are read from the activity on every call, so rebinding the views picks up page changes.
 */
package org.melrodex.droids.pdf.codec;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The thumbnail strip: one image per page (the rendered page, or the placeholder while it is
 * not rendered), the current page framed. Tapping a thumbnail shows that page.
 */
public class ThumbAdapter extends BaseAdapter {
    private static final int THUMB_WIDTH_DP = 60;
    private static final int THUMB_HEIGHT_DP = 80;

    private final MuPDFActivity activity;

    public ThumbAdapter(MuPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.getPageNums();
    }

    @Override
    public Object getItem(int position) {
        // Positions count from 0 and pages from 1, so position 0 is page 1.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused, so every property is set again below, including the
        // background. Otherwise a reused view would keep another page's frame.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        image.setLayoutParams(new Gallery.LayoutParams((int) (THUMB_WIDTH_DP * density),
                (int) (THUMB_HEIGHT_DP * density)));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int page = position + 1;
        image.setImageBitmap(activity.getThumbForPage(page));
        int pad = (int) (2 * density);
        image.setPadding(pad, pad, pad, pad);
        image.setBackgroundColor(page == activity.getCurrentPage() ? Color.rgb(0x33, 0x99, 0xff) : Color.TRANSPARENT);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final, so the listener shows the page this view was bound to. A
                // recycled view is given a new listener each time it is rebound.
                activity.showPage(position + 1);
            }
        });
        return image;
    }
}
