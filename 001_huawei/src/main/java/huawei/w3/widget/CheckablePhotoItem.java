/*
 * A photo grid cell with a selection mark that implements Checkable, so an AbsListView in choice
 * mode can check and uncheck it. The constructor inflates the cell layout, and mChecked drives the
 * mark drawable.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import huawei.w3.R;

public class CheckablePhotoItem extends RelativeLayout implements Checkable {

    private ImageView ivPhoto;

    private ImageView ivSelect;

    private boolean mChecked = false;

    public CheckablePhotoItem(Context context) {
        this(context, null);
    }

    public CheckablePhotoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckablePhotoItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_select_photo_griditem, this);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ivSelect = (ImageView) findViewById(R.id.iv_select);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable changes only on a real change, so repeated calls with the same value do
        // nothing; until the first check, the layout's own mark drawable stays.
        if (checked != mChecked) {
            mChecked = checked;
            ivSelect.setBackgroundResource(checked ? R.drawable.selected : R.drawable.upselected);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * The photo is set only if the image view was found in the layout.
     */
    public void setBitmap(Bitmap bitmap) {
        if (ivPhoto != null) {
            ivPhoto.setImageBitmap(bitmap);
        }
    }
}
