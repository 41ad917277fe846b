/*
 * Loads an image for this view by url and shows it either as the source bitmap or as the
 * background. Each request sets the display mode, then a background thread looks the url up in
 * MPCache under the url's hashCode string and posts the result to refreshHandler. That handler
 * shows the bitmap, hands it to an OnloadImageListener, or calls downloadBitmapFromHttp on a miss.
 * Download results come back through downloadSuccess, downloadFailure and downloadCanceled. A
 * success decodes the cache file, stores it in MPCache and posts to handler, which reruns the
 * cache lookup so the new bitmap is shown.
 */
package com.huawei.mjet.widget.imageview;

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

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.util.HashMap;

/**
 * Description: 用于统一图片缓存策略，统一处理图片加载
 * 
 * 
 */
public class MPWebImageView extends ImageView {

	protected Context mContext;
	/**
	 * Uses the runtime class, so a subclass logs under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();

	/** 缓存策略类型 */
	protected int cacheType = 0;
	/** 缓存长期有效 */
	public static final int CACHE_LONGTIME = 0;
	/** 缓存一次性有效 */
	public static final int CACHE_ONCE = 1;

	/** 从缓存中读取完成 */
	private static final int LOAD_CACHE = 1;
	/** 回调图片控件请求的地址 */
	private static final int LOAD_CACHE_CALLBACK = 2;
	/** 网络下载图片 */
	private static final int LOAD_WEB = 3;

	/**
	 * The mode is a single field that is read when the message is handled, so the most recent
	 * setImageSrcUrl or setBackgroundUrl call decides how every pending bitmap is shown.
	 */
	private final int IMAGE_SRC = 0x0001;
	/** 默认方式为设置SRC模式 */
	private int IMAGE_MODEL = IMAGE_SRC;

	/** 设置背景图片 */
	private final int IMAGE_BACKGROUND = 0x0002;

	/**
	 * Only handler reads this value, so it does not clash with LOAD_CACHE, which has the same
	 * value 1 but is read by refreshHandler.
	 */
	private final int FALG_REFRESH_VIEW = 1;

	/** 加载图片成功回调事件 */
	private OnloadImageListener loadCallbackListener = null;

	/** 下载监听 */
	private onDownloadImageListener downloadListener = null;

	public MPWebImageView(Context context) {
		super(context);
		init(context);
	}

	public MPWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MPWebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * addRequestProperty fills this map, and a repeated key replaces its earlier value.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();

	public void addRequestProperty(String key, String value) {
		hashMap.put(key, value);
	}

	private void init(Context context) {
		mContext = context;
	}

	protected void initDownloadManager(Context context) {
	}

	/**
	 * 设置回调接口 provide a callback listener of loadImage
	 * 
	 * @param listener
	 */
	public void setLoadImageListener(OnloadImageListener listener) {
		loadCallbackListener = listener;
	}

	/**
	 * 设置下载回调接口 provide downloadCallback for listening download status
	 * 
	 * @param listener
	 */
	public void setDownloadImageListener(onDownloadImageListener listener) {
		downloadListener = listener;
	}

	/**
	 * 设置缓存类型， CACHE_LONGTIME--表示长时间存在(默认)
	 * 
	 * @param type
	 */
	public void setCacheType(int type) {
		// Only saveCache reads this value: CACHE_ONCE deletes the cache file after the bitmap is
		// stored, and any other value keeps the file.
		this.cacheType = type;
	}

	/**
	 * 设置需要加载图片的Url地址
	 * 
	 * @param url
	 */
	public void setImageSrcUrl(String url) {
		setImageSrcUrl(url, null);
	}

	public void setBackgroundUrl(String url) {
		setBackgroundUrl(url, null);
	}

	/**
	 * 
	 * 
	 * @param url
	 *            需要加载图片的Url地址
	 * @param loadCallbackListener
	 *            加载图片回调事件，用户自己处理图片的加载显示。
	 * 
	 */
	public void setImageSrcUrl(String url,
			OnloadImageListener loadCallbackListener) {
		LogTools.i(TAG, "<setImageSrcUrl> start loadImage.");

		// A null listener keeps any listener set earlier; once one is set, every later cache hit
		// goes to it instead of being displayed here.
		if (null != loadCallbackListener) {
			this.loadCallbackListener = loadCallbackListener;
		}

		// ImageView display picture mode
		IMAGE_MODEL = IMAGE_SRC;
		bitmapDisplayer(url);
	}

	/**
	 * 
	 * 
	 * @param url
	 * @param loadCallbackListener
	 */
	public void setBackgroundUrl(String url,
			OnloadImageListener loadCallbackListener) {
		LogTools.i(TAG, "<setBackgroundUrl> start loadImage.");
		if (null != loadCallbackListener) {
			this.loadCallbackListener = loadCallbackListener;
		}
		IMAGE_MODEL = IMAGE_BACKGROUND;
		bitmapDisplayer(url);
	}

	/**
	 * Only downloadSuccess writes this field; the lookup thread in bitmapDisplayer uses its own
	 * local variable of the same name.
	 */
	private Bitmap bitmap = null;

	/**
	 * Bitmap展示策略
	 * 
	 * @param url
	 */
	private void bitmapDisplayer(final String url) {
		// An empty or null url stops here, which also keeps getUrlHashCode from being called on
		// null.
		if (TextUtils.isEmpty(url)) {
			LogTools.e(TAG, "url is null,and then return....");
			return;
		}

		// The cache lookup runs off the calling thread, and results return through refreshHandler
		// so views are touched only on that handler's thread. The message carries the url together
		// with the bitmap found for it.
		new Thread() {
			@Override
			public void run() {
				// 获取缓存，
				final Bitmap bitmap = getBitmapFromCache(url);
				// A cached bitmap that is already recycled posts nothing at all, so it is neither
				// displayed nor downloaded again.
				if (bitmap != null) {
					// 本地缓存
					if (null != loadCallbackListener) {
						// 提供用户自己的图片处理策略，判断是否为空
						if (checkBitmapNotRecycled(bitmap)) {
							// 使用用户自定义的图片显示方法
							refreshHandler.obtainMessage(LOAD_CACHE_CALLBACK,
									new Object[] { url, bitmap }).sendToTarget();
						}
					} else {
						if (checkBitmapNotRecycled(bitmap)) {
							refreshHandler.obtainMessage(LOAD_CACHE,
									new Object[] { url, bitmap }).sendToTarget();
						}
					}
				} else {
					// 需要网络下载
					refreshHandler.obtainMessage(LOAD_WEB,
							new Object[] { url, null }).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 判断Bitmap 是否再内存中
	 * 
	 * @param mBitmap
	 * @return 在内存中返回true，已经被回收了返回false
	 */
	private boolean checkBitmapNotRecycled(Bitmap mBitmap) {
		return (mBitmap != null && !mBitmap.isRecycled());
	}

	/**
	 * 图片展示，提供Bitmap或Url地址
	 * 
	 * @param url
	 * @param bitmap
	 */
	private void display(String url, Bitmap bitmap) {
		LogTools.i(TAG, " <display> bitmap display success.");
		// getDisplayImageView returns this view, so the null check does not skip drawing.
		ImageView mImageView = getDisplayImageView(url);

		if (null != mImageView) {
			// The mode is read now rather than when the request was made. A null bitmap leaves the
			// current image or background unchanged, but the view is still invalidated.
			switch (IMAGE_MODEL) {
			case IMAGE_SRC:
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
				}
				break;
			case IMAGE_BACKGROUND:
				if (bitmap != null) {
					mImageView
							.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
				break;
			default:
				break;
			}
		}
		MPWebImageView.this.invalidate();
	}

	/**
	 * Ignores the url and returns this view.
	 */
	private MPWebImageView getDisplayImageView(String url) {
		return MPWebImageView.this;
	}

	/**
	 * 获取缓存图片
	 * 
	 * @param url
	 * @return
	 */
	protected Bitmap getBitmapFromCache(String url) {
		// The key is the url's hashCode as a decimal string. Any cached object that is not a
		// Bitmap counts as a miss and returns null.
		Object obj = MPCache.getCache(mContext, getUrlHashCode(url));
		Bitmap bitmap = null;
		if(obj instanceof Bitmap)
		{
			bitmap = (Bitmap)obj;
		}
		LogTools.i(TAG, "getBitmapFromCache url = " + url + " bitmap = "
				+ bitmap);
		return bitmap;
	}

	/**
	 * Runs on refreshHandler's thread for a cache miss, with the requested url. Its body is empty
	 * here, so unless a subclass overrides it, nothing further happens for that url.
	 */
	protected void downloadBitmapFromHttp(String url) {
	}

	/***
	 * 根据URL生成对应的Cache存放文件名
	 * 
	 * @param url
	 * @return
	 */
	protected String getCacheFilePath(String url) {
		// Uses the same hashCode key as getBitmapFromCache, so the file that is decoded, saved and
		// deleted belongs to the same cache entry.
		return MPCache.getCacheFile(mContext, getUrlHashCode(url))
				.getAbsolutePath();
	}

	/**
	 * 取URL的HashCode，用于生成缓存文件
	 * 
	 * @param url
	 * @return
	 */
	private String getUrlHashCode(String url) {
		// Example: url "ab" gives 97*31+98 = 3105, so the key is "3105". Urls with equal hashCode
		// share one key and one file.
		return String.valueOf(url.hashCode());
	}

	/***
	 * 
	 * @param url
	 * @param progress
	 * @param fileSize
	 */
	public void downloadProgress(String url, int progress,
			long fileSize) {
	}

	/**
	 * 下载完成,此时实现更新缓存的回调，
	 * 
	 * @param url
	 *            下载图片的Url地址
	 */
	public void downloadSuccess(String url) {
		// If decoding fails, the bitmap stays null, so nothing is cached or refreshed, yet
		// downloadListener is still told of success.
		bitmap = BitmapFactory.decodeFile(getCacheFilePath(url));
		if (bitmap != null) {
			// 缓存图片
			saveCache(url, bitmap);
			// The refresh reruns bitmapDisplayer through handler, which now finds the bitmap in
			// MPCache and either displays it or passes it to the load listener.
			refreshView(url);
		}

		if (downloadListener != null) {
			downloadListener.downloadSuccess(MPWebImageView.this);
		}
	}

	/**
	 * 下载失败
	 * 
	 * @param url
	 * @param errorCode
	 *            下载错误码
	 * @param errorMsg
	 *            错误信息
	 */
	public void downloadFailure(String url, int errorCode, String errorMsg) {
		LogTools.e(TAG, "download failure,url:" + url + ",errorCode:" + errorCode
				+ ",errorMsg:" + errorMsg);
		// Removing the file keeps a partial download from being decoded by a later downloadSuccess
		// or saveCache for the same url.
		FileUtils.deleteFile(getCacheFilePath(url));

		if (downloadListener != null) {
			downloadListener.downloadFailure(MPWebImageView.this);
		}
	}

	/**
	 * 下载超时，暂停，取消回调，此时删除下载错误的文件，以免内存过多
	 * 
	 * @param url
	 */
	public void downloadCanceled(String url) {
		FileUtils.deleteFile(getCacheFilePath(url));
	}

	/**
	 * 当图片下载完成后，更新自己进行刷新图片
	 * 
	 */
	protected void refreshView(String url) {
		// Posts the url to handler instead of calling bitmapDisplayer directly, so the new lookup
		// starts from handler's thread.
		if (null != handler) {
			handler.obtainMessage(FALG_REFRESH_VIEW, url).sendToTarget();
		}
	}

	/**
	 * 保存数据到缓存
	 */
	public void saveCache(String url, Bitmap bitmap) {
		if (mContext != null) {
			// The bitmap argument is replaced by a fresh decode of the cache file, so MPCache
			// stores whatever that file currently holds.
			bitmap = BitmapFactory.decodeFile(getCacheFilePath(url));
			MPCache.saveCache(mContext, getUrlHashCode(url), bitmap);
			LogTools.i(TAG, "downloadSuccess saveCache  bitmap = " + bitmap);
			// With CACHE_ONCE the file is deleted once the decoded bitmap is in MPCache, so a
			// later decode through getCacheFilePath for this url finds no file.
			if (cacheType == CACHE_ONCE) {
				// 一次性有效缓存，将数据保存后将数据重新生成Bitmap，删除本地缓存文件
				FileUtils.deleteFile(getCacheFilePath(url));
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final Object[] data = (Object[]) msg.obj;
			final String curUrl = String.valueOf(data[0]);
			// data[1] is null for LOAD_WEB; casting null succeeds, and only the cache cases use
			// the bitmap.
			final Bitmap bitmap = (Bitmap) data[1];
			if (TextUtils.isEmpty(curUrl)) {
				return;
			}
			switch (msg.what) {
			case LOAD_CACHE:
				// The bitmap is checked again because it may have been recycled between posting
				// and handling.
				if (checkBitmapNotRecycled(bitmap)) {
					MPWebImageView.this.display(curUrl, bitmap);
				}
				break;

			case LOAD_CACHE_CALLBACK:
				if (checkBitmapNotRecycled(bitmap)) {
					final MPWebImageView mImageView = getDisplayImageView(curUrl);
					if (mImageView != null) {
						// loadCallbackListener is read again here; it was non-null when the thread
						// chose LOAD_CACHE_CALLBACK.
						loadCallbackListener.loadImage(mImageView, bitmap,
								curUrl);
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

	// handler 下载完图片后通知，更新图片
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores any message that is not a refresh carrying a String url.
			if (null == msg || FALG_REFRESH_VIEW != msg.what
					|| !(msg.obj instanceof String)) {
				return;
			}

			final String curUrl = String.valueOf(msg.obj);
			LogTools.i(TAG, "handler FALG_REFRESH_VIEW  obj = " + curUrl);
			MPWebImageView.this.bitmapDisplayer(curUrl);
		}
	};

	/**
	 * Description: 下载回调接口
	 * 
	 * 
	 */
	public interface onDownloadImageListener {
		/**
		 * 下载进度
		 * 
		 * @param imageView
		 * @param progress
		 * @param fileSize
		 */
		void downloadProgress(MPWebImageView imageView, int progress,
				long fileSize);

		/**
		 * 下载成功
		 * 
		 * @param imageView
		 */
		void downloadSuccess(MPWebImageView imageView);

		/**
		 * 下载失败
		 * 
		 * @param imageView
		 */
		void downloadFailure(MPWebImageView imageView);
	}

	/**
	 * Description: 图片加载回调接口
	 * 
	 * 
	 */
	public interface OnloadImageListener {
		/**
		 * 已有图片缓存，图片加载
		 * 
		 * @param imageView
		 * @param bitmap
		 * @param url
		 */

		void loadImage(MPWebImageView imageView, Bitmap bitmap, String url);
	}

	protected class CustomNormalRunnable {

	}
}
