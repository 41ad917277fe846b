package huawei.w3.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * Loads local pictures into image views off the UI thread, decoded down to about the given size
 * and kept in a memory cache. Loading can pause while a list flings, and stops early when the
 * screen goes away.
 */
public class ImageResizer {

    private final Context context;

    private final int imageSize;

    private Bitmap loadingBitmap;

    private LruCache<String, Bitmap> memoryCache;

    private boolean exitTasksEarly = false;

    private boolean pauseWork = false;

    private final Object pauseWorkLock = new Object();

    public ImageResizer(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
    }

    /**
     * The picture shown while a picture loads.
     */
    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Keeps loaded pictures in memory, using the given share (0.05 to 0.8) of the heap.
     */
    public void addImageCache(Context aContext, float memCacheSizePercent) {
        float percent = Math.min(Math.max(memCacheSizePercent, 0.05f), 0.8f);
        int maxSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void closeCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * While true, pictures waiting to load wait (e.g. while the list flings).
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            if (!pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * While true, pictures still loading are dropped (the screen is going away).
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * Shows the picture file at path in the view: at once when cached, else after loading.
     */
    public void loadImage(String path, ImageView imageView) {
        if (path == null) {
            return;
        }
        Bitmap cached = memoryCache == null ? null : memoryCache.get(path);
        imageView.setTag(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(loadingBitmap);
        new LoadTask(path, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= imageSize && options.outHeight / (sampleSize * 2) >= imageSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final String path;

        private final ImageView imageView;

        LoadTask(String path, ImageView imageView) {
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            synchronized (pauseWorkLock) {
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }
            if (exitTasksEarly || isCancelled()) {
                return null;
            }
            Bitmap bitmap = decodeSampledBitmap(path);
            if (bitmap != null && memoryCache != null) {
                memoryCache.put(path, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The view may have been reused for another picture meanwhile.
            if (bitmap != null && !exitTasksEarly && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
