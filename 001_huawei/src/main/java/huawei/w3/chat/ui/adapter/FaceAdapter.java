/*
 * Builds the image cells of one face-page grid from a list of faces, with every cell's height
 * taken from the group's size in dp and turned into screen pixels once in the constructor. getView
 * reuses a recycled ImageView when one is given and only sets up height, padding and scaling on a
 * new one.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import huawei.w3.chat.vo.Face;
import huawei.w3.chat.vo.FaceGroup;

import java.util.List;

/**
 * Grid adapter of one face page: one image per cell, empty for filler cells.
 */
public class FaceAdapter extends BaseAdapter {

    private final Context context;
    private final List<Face> faces;
    private final int cellSize;

    public FaceAdapter(Context context, List<Face> faces, FaceGroup.Size size) {
        this.context = context;
        this.faces = faces;
        // Small faces sit in 40dp cells, medium (animated) ones in 70dp cells.
        int dp = size == FaceGroup.Size.SMALL ? 40 : 70;
        // applyDimension multiplies by the screen density, so 40dp at density 2.0 gives 80px; the
        // cast truncates any fraction.
        this.cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        // A null face list counts as empty, so the grid asks for no cells and getView is never
        // reached.
        return faces == null ? 0 : faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            // One eighth of the cell, e.g. 10px of padding in an 80px cell.
            int padding = cellSize / 8;
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Face face = faces.get(position);
        // Both image and background are cleared because a recycled view may still show the face of
        // another position.
        if (face.getId() == 0) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        } else {
            imageView.setImageResource(face.getId());
        }
        return imageView;
    }
}
