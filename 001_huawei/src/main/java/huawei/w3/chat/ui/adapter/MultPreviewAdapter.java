package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

/**
 * Pager of full-screen pictures from file paths. A page whose file is missing or cannot be decoded
 * is reported to the load-failed listener (e.g. to download it); a long press is reported with the
 * page's position.
 */
public class MultPreviewAdapter extends PagerAdapter {

    /** Told when a page's picture cannot be shown. */
    public interface onLoadFailedListen {
        void onFailed(int position);
    }

    /** Told when a page is long-pressed. */
    public interface onLongClick {
        void doLongClick(int position);
    }

    private final Context context;
    private final List<String> paths;
    private final onLoadFailedListen loadFailedListener;
    private onLongClick longClickListener;

    public MultPreviewAdapter(Context context, List<String> paths) {
        this(context, paths, null);
    }

    public MultPreviewAdapter(Context context, List<String> paths, onLoadFailedListen listener) {
        this.context = context;
        this.paths = paths;
        this.loadFailedListener = listener;
    }

    public void setOnLongClick(onLongClick listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = decode(paths.get(position));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (loadFailedListener != null) {
            loadFailedListener.onFailed(position);
        }
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.doLongClick(position);
                    return true;
                }
                return false;
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Decodes the file scaled down to about the screen size; null when there is no such file.
     */
    private Bitmap decode(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels || options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
