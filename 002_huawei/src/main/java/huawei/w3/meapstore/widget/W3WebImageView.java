/*
 * Loads a bitmap into this ImageView from a url. A worker thread looks up a cache entry keyed by
 * the url's hash string and posts the result to refreshHandler, which shows it as the image or
 * background, hands it to the load listener, or on a miss calls downloadBitmapFromHttp. The
 * download callbacks work on the url's cache file. On success the file is decoded and cached, then
 * a second handler restarts the lookup, so the new bitmap is shown through the same path.
 * IMAGE_MODEL is shared state: the mode set by the latest set...Url call decides how a bitmap is
 * shown when its message is handled.
 */
package huawei.w3.meapstore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.HashMap;

public class W3WebImageView extends ImageView {

    /**
     * Message codes for refreshHandler: show the cached bitmap, give it to the load listener
     * instead, or ask for a download.
     */
    private static final int LOAD_CACHE = 1;
    private static final int LOAD_CACHE_CALLBACK = 2;
    private static final int LOAD_WEB = 3;
    /**
     * Bundle key under which the bitmap travels in a message's data.
     */
    private static final String KEY_BITMAP = "bitmap";

    private final String TAG = this.getClass().getSimpleName();

    protected Context mContext;

    /**
     * 缓存类型
     */
    protected int cacheType = CACHE_LONGTIME;
    /**
     * With CACHE_ONCE, saveCache deletes the cache file after storing the bitmap; CACHE_LONGTIME
     * keeps the file.
     */
    public final static int CACHE_LONGTIME = 0;
    public final static int CACHE_ONCE = 1;

    private final int IMAGE_SRC = 1;
    /**
     * Holds IMAGE_SRC or IMAGE_BACKGROUND. Each set...Url call overwrites it, and display reads it
     * only when the message arrives.
     */
    private int IMAGE_MODEL = 1;
    private final int IMAGE_BACKGROUND = 2;

    private final int FALG_REFRESH_VIEW = 1;

    /**
     * When a listener is set, a cache hit is passed to it instead of being put on the view.
     */
    public interface OnloadImageListener {
        void loadImage(W3WebImageView imageView, Bitmap bitmap, String url);
    }

    private OnloadImageListener loadCallbackListener = null;

    public interface onDownloadImageListener {
        void downloadSuccess(W3WebImageView imageView);

        void downloadFailure(W3WebImageView imageView);

        void downloadProgress(W3WebImageView imageView, int progress, long fileSize);
    }

    private onDownloadImageListener downloadListener = null;

    public W3WebImageView(final Context context) {
        super(context);
        init(context);
    }

    public W3WebImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public W3WebImageView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private HashMap<String, String> hashMap = new HashMap<String, String>();

    /**
     * Headers are kept by name, so a later value for the same name replaces the earlier one.
     */
    public void addRequestProperty(String name, String value) {
        hashMap.put(name, value);
    }

    private void init(final Context context) {
        mContext = context;
    }

    protected void initDownloadManager(final Context context) {

    }

    public void setLoadImageListener(OnloadImageListener listener) {
        loadCallbackListener = listener;
    }

    public void setDownloadImageListener(onDownloadImageListener listener) {
        downloadListener = listener;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public void setImageSrcUrl(String url) {
        setImageSrcUrl(url, null);
    }

    public void setBackgroundUrl(String url) {
        setBackgroundUrl(url, null);
    }

    /**
     * A null listener argument keeps the one already set rather than clearing it.
     */
    public void setImageSrcUrl(String url, OnloadImageListener loadCallbackListener) {
        LogTools.i(TAG, "<setImageSrcUrl> start loadImage.");
        if (loadCallbackListener != null) {
            this.loadCallbackListener = loadCallbackListener;
        }
        IMAGE_MODEL = IMAGE_SRC;
        bitmapDisplayer(url);
    }

    public void setBackgroundUrl(String url, OnloadImageListener loadCallbackListener) {
        LogTools.i(TAG, "<setBackgroundUrl> start loadImage.");
        if (loadCallbackListener != null) {
            this.loadCallbackListener = loadCallbackListener;
        }
        IMAGE_MODEL = IMAGE_BACKGROUND;
        bitmapDisplayer(url);
    }

    /**
     * A null or empty url is logged and dropped, so no message is posted.
     */
    private void bitmapDisplayer(String url) {
        if (TextUtils.isEmpty(url)) {
            LogTools.e(TAG, "url is null,and then return....");
            return;
        }

        new Thread() {
            @Override
            public void run() {
                // The worker thread keeps the bitmap local, and each message carries both the url
                // and the bitmap found for it.
                Bitmap bitmap = getBitmapFromCache(url);
                if (bitmap != null) {
                    if (loadCallbackListener != null) {
                        if (checkBitmapNotRecycled(bitmap)) {
                            sendBitmapMessage(LOAD_CACHE_CALLBACK, url, bitmap);
                        }

                    } else {
                        if (checkBitmapNotRecycled(bitmap)) {
                            sendBitmapMessage(LOAD_CACHE, url, bitmap);
                        }
                    }
                } else {
                    // On a miss only the url is posted, so the download starts from the handler's
                    // thread.
                    refreshHandler.obtainMessage(LOAD_WEB, url).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * The url rides in obj and the bitmap as a Parcelable in the message Bundle; the handler reads
     * both back by KEY_BITMAP.
     */
    private void sendBitmapMessage(int what, String url, Bitmap bitmap) {
        Message msg = refreshHandler.obtainMessage(what, url);
        msg.getData().putParcelable(KEY_BITMAP, bitmap);
        msg.sendToTarget();
    }

    private boolean checkBitmapNotRecycled(Bitmap mBitmap) {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    /**
     * The bitmap is set as the source or wrapped in a BitmapDrawable as the background, per
     * IMAGE_MODEL. invalidate runs even when nothing was set.
     */
    private void display(String url, Bitmap bitmap) {
        LogTools.i(TAG, " <display> bitmap display success.");
        ImageView mImageView = getDisplayImageView(url);
        if (mImageView != null) {
            switch (IMAGE_MODEL) {
                case IMAGE_SRC:
                    if (bitmap != null) {
                        mImageView.setImageBitmap(bitmap);
                    }
                    break;
                case IMAGE_BACKGROUND:
                    if (bitmap != null) {
                        mImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                    break;
                default:
                    break;
            }
        }

        invalidate();
    }

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String curUrl = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(curUrl)) {
                return;
            }
            // The recycled check is repeated because the bitmap can be recycled between posting
            // and handling.
            Bitmap bitmap = msg.getData().getParcelable(KEY_BITMAP);
            switch (msg.what) {
                case LOAD_CACHE:
                    if (checkBitmapNotRecycled(bitmap)) {
                        display(curUrl, bitmap);
                    }
                    break;
                case LOAD_CACHE_CALLBACK:
                    if (checkBitmapNotRecycled(bitmap)) {

                        ImageView mImageView = getDisplayImageView(curUrl);
                        if (mImageView != null) {
                            // The cast holds because getDisplayImageView returns this view.
                            loadCallbackListener.loadImage(((W3WebImageView) mImageView), bitmap, curUrl);
                        }
                    }
                    break;
                case LOAD_WEB:
                    downloadBitmapFromHttp(curUrl);
                    break;
                default:
                    break;
            }
        }
    };

    protected class CustomNormalRunnable {
    }

    private Bitmap bitmap = null;

    /**
     * Always returns this view, so the null checks in its callers never take the null branch.
     */
    private W3WebImageView getDisplayImageView(String url) {
        return this;
    }

    /**
     * A cached object that is not a Bitmap counts as a miss. This class's loader is passed along
     * for reading the entry.
     */
    protected Bitmap getBitmapFromCache(final String url) {
        Object obj = MPCache.getCache(mContext, getUrlHashCode(url), getClass().getClassLoader());
        Bitmap bitmap = null;
        if (obj instanceof Bitmap) {
            bitmap = (Bitmap) obj;
        }
        LogTools.i(TAG, "getBitmapFromCache url = " + url + " bitmap = " + bitmap);
        return bitmap;

    }

    protected void downloadBitmapFromHttp(final String url) {

    }

    protected String getCacheFilePath(final String url) {
        return MPCache.getCacheFile(mContext, getUrlHashCode(url)).getAbsolutePath();
    }

    /**
     * The cache key is the decimal hashCode; for example, the url "a" gives 97, so the key is
     * "97". Urls with equal hash codes share one entry.
     */
    private String getUrlHashCode(String url) {
        return String.valueOf(url.hashCode());
    }

    public void downloadProgress(String url, int myflag, long mysize) {

    }

    /**
     * The bitmap is decoded from the downloaded file and is cached and redisplayed only if
     * decoding succeeds. The download listener hears of success either way.
     */
    public void downloadSuccess(String url) {
        bitmap = BitmapFactory.decodeFile(getCacheFilePath(url));
        if (bitmap != null) {
            saveCache(url, bitmap);
            refreshView(url);
        }
        if (downloadListener != null) {
            downloadListener.downloadSuccess(this);
        }
    }

    /**
     * 下载失败：记录日志，删除缓存文件并通知监听器
     */
    public void downloadFailure(String url, int errorCode, String errorMsg) {
        LogTools.e(TAG, "download failure,url:" + url + ",errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        FileUtils.deleteFile(getCacheFilePath(url));
        if (downloadListener != null) {
            downloadListener.downloadFailure(this);
        }

    }

    /**
     * A cancelled download only removes the cache file; no listener is told.
     */
    public void downloadCanceled(String url) {
        FileUtils.deleteFile(getCacheFilePath(url));
    }

    /**
     * Display is not done here. It is posted to handler, which reruns the cache lookup on its own
     * thread.
     */
    protected void refreshView(String url) {
        if (handler != null) {
            handler.obtainMessage(FALG_REFRESH_VIEW, url).sendToTarget();
        }
    }

    /**
     * The bitmap is decoded again from the cache file, so the value passed in is replaced. With
     * CACHE_ONCE the file is deleted after saving, but display still works because refreshView
     * reads from the cache, not from the file.
     */
    public void saveCache(String url, Bitmap bitmap) {
        if (mContext != null) {
            bitmap = BitmapFactory.decodeFile(getCacheFilePath(url));
            MPCache.saveCache(mContext, getUrlHashCode(url), bitmap);
            LogTools.i(TAG, "downloadSuccess saveCache  bitmap = " + bitmap);
            if (cacheType == CACHE_ONCE) {
                FileUtils.deleteFile(getCacheFilePath(url));
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only FALG_REFRESH_VIEW messages with a String url restart bitmapDisplayer, so the
            // bitmap just saved is read back and shown.
            if (msg != null && FALG_REFRESH_VIEW == msg.what && msg.obj instanceof String) {
                String url = String.valueOf(msg.obj);
                LogTools.i(TAG, "handler FALG_REFRESH_VIEW  obj = " + url);
                bitmapDisplayer(url);
            }
        }

    };

}
