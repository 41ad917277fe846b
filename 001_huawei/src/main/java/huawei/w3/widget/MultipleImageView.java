/*
 * Shows remote pictures as this ImageView's background, either one image per URL or a grid built
 * from a list of URLs. Both setters first try the shared memory cache and set the background at
 * once on a hit. On a miss they show a default background and push the request onto a static
 * queue, and the call that finds the queue empty starts a worker on the thread pool. The worker
 * drains its queue newest first, decoding the cached file or else downloading, then fills the
 * caches and posts the bitmap to the handler of the view that queued it; that handler passes it to
 * the view's registered listener instead of setting the background itself. Queues, request map,
 * memory cache and default bitmap are static and shared by every instance.
 */
package huawei.w3.widget;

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
import com.huawei.mjet.utility.BitmapUtils;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.utility.BitmapCache;
import huawei.w3.utility.ThreadPoolManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultipleImageView extends ImageView {
	
	private Context mContext;
	/**
	 * Fixed grid size in pixels passed to the grid builder; single network pictures are instead
	 * scaled to the view size (see getRightBitmap).
	 */
	private int mWidth = 80;
	private int mHeight = 80;
    /**
     * Last non-empty list given to setBackgroundUrls; this same list object is what gets queued
     * and handed back to the group listener.
     */
    public List<String> urls;
    private String singleUrl;
    /**
     * Pending grid requests, newest at index 0. contains() compares lists by element equality, so
     * a list with the same URLs in the same order counts as already queued. Entries leave the
     * queue only once the worker has processed them.
     */
    public static List<List<String>> groupDownLoadQueue = new CopyOnWriteArrayList<List<String>>();
    /**
     * Pending single-URL requests, trimmed, newest at index 0; same duplicate and removal rules as
     * the group queue.
     */
    public static List<String> singleDownLoadQueue = new CopyOnWriteArrayList<String>();
    // The view that queued each request, so its result goes to that view's handler and listener.
    private static Map<Object, MultipleImageView> requestViews = new ConcurrentHashMap<Object, MultipleImageView>();
    /**
     * Message codes that mHandler switches on; both carry a map holding the bitmap under BITMAP
     * and the URL or URL list under URL.
     */
    private final static int LOAD_GROUP_SUCESS = 22;//组图片加载成功
    private final static int LOAD_SINGLE_SUCESS = 33;//单图片加载成功
    private final static String BITMAP="bitmap";
    private final static String URL="url";
    /**
     * Loaded lazily on the first download and shared by all views. Network failures return this
     * same object, and the workers compare against it to tell a failure from a real picture.
     */
    private static Bitmap defaultbitmap;
    /**
     * Zero means no custom default, so setDefaultBackground falls back to the built-in drawables.
     */
    private int defaultResource = 0;
    private final String TAG = getClass().getSimpleName();
    public MultipleImageView(Context context) {
        super(context);
        init(context);
    }
    
    public MultipleImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init(context);
    }
    
    public MultipleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
    
    private void init(Context context)
    {
    	this.mContext = context;
    }
    
    /**
     * 加载组图片
     * @param groupUrls
     */
    public void setBackgroundUrls(List<String> groupUrls)
    {
    	// Clears any earlier background so a reused view does not keep the previous picture while
    	// the new one is resolved.
    	setBackgroundResource(0);
    	if(groupUrls == null || groupUrls.isEmpty())
    	{
    		setDefaultBackground();
    		LogTools.e(TAG, " photo groupUrls error ");
    		return;
    	}
    	urls = groupUrls;
    	//从内存缓存中读取图片
    	Bitmap bitmap=bitmapCaches.getBitmap(getGroupCacheKey(urls));
    	
    	if(bitmap != null)
    	{
    		LogTools.i(TAG, " load group from memory  ");
    		setBackgroundDrawable(new BitmapDrawable(bitmap));
    	}
    	else {
    		// The default stays up until the listener applies the loaded bitmap; the handler
    		// itself never sets the background.
    		setDefaultBackground();
    		prepareGroupPic(urls);
		}
    }

    /**
     * 处理组图片的下载
     * @param urls
     */
    private synchronized void prepareGroupPic(List<String> urls)
    {
    	 // A list equal to one still queued is dropped, so its result goes only to the view that
    	 // queued it first. A worker is started only when the queue was empty; otherwise the
    	 // running worker picks up the new head, because it re-reads index 0 on each pass.
    	 if(!groupDownLoadQueue.contains(urls))
	        {
	        	requestViews.put(urls, this);
	        	if(groupDownLoadQueue.isEmpty())
	        	{
	        		groupDownLoadQueue.add(0,urls);
	        		DownloadGroupPicTask downloadGropPic = new DownloadGroupPicTask();
	        		ThreadPoolManager.getInstance().addTask(downloadGropPic);
	        	}
	        	else {
	        		groupDownLoadQueue.add(0,urls);
				}
	        }
    }
    
    /**
     * 处理从本地或网络加载的图片
     * @param url
     */
    public void setSingleUrl(String url)
    {
    	setBackgroundResource(0);
    	if(TextUtils.isEmpty(url))
    	{
    		setDefaultBackground();
    		return;
    	}
    	// The trimmed URL is used for the cache key, the queue and the listener callback alike.
    	singleUrl = url.trim();
    	Bitmap bitmap = bitmapCaches.getBitmap(getSingleCacheKey(singleUrl));
    	
    	if(bitmap != null)
    	{
    		LogTools.i(TAG, " load single from memory  ");
    		setBackgroundDrawable(new BitmapDrawable(bitmap));
    	}
    	else {
    		setDefaultBackground();
    		prepareSinglePic(singleUrl);
		}
    }

    /**
     * 单张图片网络下载
     * @param singleUrl
     */
    private synchronized void prepareSinglePic(String singleUrl)
    {
    	// Same rules as prepareGroupPic: duplicates of a queued URL are dropped, and only an empty
    	// queue starts a new worker.
    	if(!singleDownLoadQueue.contains(singleUrl))
        {
        	requestViews.put(singleUrl, this);
        	if(singleDownLoadQueue.isEmpty())
        	{
        		singleDownLoadQueue.add(0,singleUrl);
        		DownloadSinglePicTask singlePicRun = new DownloadSinglePicTask();
        		ThreadPoolManager.getInstance().addTask(singlePicRun);
        	}
        	else {
        		singleDownLoadQueue.add(0,singleUrl);
			}
        }
    }
    
    private void setDefaultBackground()
    {
    	if(defaultResource != 0)
    	{
    		setBackgroundResource(defaultResource);
    	}
    	else {
    		// singleUrl is never set back to null, so once setSingleUrl has had a non-empty URL
    		// this view uses the single-image default even for group requests.
    		if(singleUrl == null)
	        {
	     	   setBackgroundResource(R.drawable.contact_group_default_bg);
	        }else
	        {
	     	   setBackgroundResource(R.drawable.contact_list_default_bg);
	        }
		}
    }
    
    /**
     * 从网络获取图片
     * @param url
     * @return
     */
	private Bitmap loadBitmapFromNet(String url) 
    {
		// Returns defaultbitmap for an empty or malformed URL or any I/O error, null when the
		// status isn't 200 or the bytes don't decode, and otherwise the body decoded and scaled.
		Bitmap bitmap = null;
		InputStream is = null;
		if(defaultbitmap == null)
		{
			defaultbitmap = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.contact_list_default_bg)).getBitmap();
		}
		if(url == null || TextUtils.isEmpty(url))
		{
			return defaultbitmap;
		}
		try 
		{
			URL realUrl = null;
			try
			{
				realUrl = new URL(url);
			}catch (IOException e) 
			{
			    return defaultbitmap;
			}
			HttpURLConnection urlconn = (HttpURLConnection) realUrl.openConnection();
			// Each request carries the sign-on cookie from Commons, with one-minute connect and
			// read timeouts.
			urlconn.setRequestProperty("Cookie", Commons.getSSOCookie(mContext));
			urlconn.setConnectTimeout(60 * 1000);
			urlconn.setReadTimeout(60 * 1000);
			urlconn.setDoInput(true);
			urlconn.setDoOutput(true);
			urlconn.connect();	
			
			is = urlconn.getInputStream();
			
			// getInputStream throws for error statuses, which ends in the catch and returns
			// defaultbitmap; any other non-200 status leaves bitmap null.
			if (urlconn.getResponseCode() == 200) 
			{
				BufferedInputStream in = new BufferedInputStream(is);
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// 写入输出流
				while ((len = in.read(buffer)) != -1) 
				{
					outstream.write(buffer, 0, len);
				}
				// The whole body is buffered in memory so it can be decoded twice, once for bounds
				// and once for pixels.
				bitmap = getRightBitmap(outstream.toByteArray());
			}
			
		} catch (IOException e) 
		{
			return defaultbitmap;
		}
		finally
		{
			if(is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					LogTools.e(TAG,e);
				}
			}
		}
		return bitmap;
	}
    
    /**
     * 将bitmap存到缓存中
     */
    public static final BitmapCache bitmapCaches=new BitmapCache();
   
    /**
     * 将组图片存入缓存中
     * @param mBitmap
     * @param urls
     */
    private void saveGroupCache(Bitmap mBitmap , List<String> urls)
    {
    	// The same hash key names both the memory entry and the cache file, so the worker's disk
    	// lookup finds what is written here.
    	bitmapCaches.putBitmap(getGroupCacheKey(urls), mBitmap);
		String cachePath = MPCache.getCacheFile(mContext, getGroupCacheKey(urls)).getAbsolutePath();
		writeToSD(cachePath,mBitmap);
		
    }

    /**
     * Scales to the laid-out view size, or to a 48dp square before layout (width or height 0),
     * e.g. 144x144 px at density 3. This is the size of the view whose worker is running, which
     * can differ from the view that queued the URL.
     */
    private Bitmap getRightBitmap(byte[] data)
    {
    	Bitmap bitmap = null;
    	//控件宽高不为0时按控件尺寸缩放，否则按48dp缩放
    	if(getHeight() != 0 && getWidth() != 0)
    	{
    		bitmap = decodeSampledBitmapFromByte(data, getWidth(), getHeight());
    	}
    	else 
    	{
    		bitmap = decodeSampledBitmapFromByte(data, DisplayUtils.dip2px(mContext, 48), DisplayUtils.dip2px(mContext, 48));
    	}
    	return bitmap;
    }

    /**
     * 对bitmap进行缩放
     * @param data
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmapFromByte(byte[] data, int reqWidth,
            int reqHeight)
    {
        // 首先不加载图片，仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时，不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会读取到options中
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // 计算缩放比
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 当inJustDecodeBounds设为false时，会加载图片
        options.inJustDecodeBounds = false;
        // The second pass decodes pixels at 1/inSampleSize of each side; BitmapFactory returns
        // null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
    
    /**
     * Picks the smaller rounded ratio of source to requested size, or 1 when the source already
     * fits. E.g. a 400 high by 300 wide image requested at 100x100 gives height ratio 4 and width
     * ratio 3, so 3; a 200x200 image at 80x80 gives Math.round(2.5) = 3 for both, so 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight)
    {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (heightRatio == widthRatio)
            {
                inSampleSize = heightRatio;
            }
        }
        return inSampleSize;
    }
    
    /**
     * 将图片存入缓存中去
     * @param url
     * @param bitmap
     */
    private void saveSinglePic(String url , Bitmap bitmap)
    {
    	bitmapCaches.putBitmap(getSingleCacheKey(url), bitmap);
		String cachePath = MPCache.getCacheFile(mContext, getSingleCacheKey(url)).getAbsolutePath();
		LogTools.i(TAG, getSingleCacheKey(url)+"  存储    "+bitmap);
		writeToSD(cachePath,bitmap);
    }
    
    /**
     * Key is the decimal hash of the list's toString, e.g. of "[a, b]", so it depends on URL
     * order; equal lists always map to the same key.
     */
    private String getGroupCacheKey(List<String> urls)
    {
    	return String.valueOf(urls.toString().hashCode());
    }
    
    private String getSingleCacheKey(String url)
    {
    	// Key is the decimal hash of the URL string.
    	return String.valueOf(url.toString().hashCode());
    }
    
    /**
     * 将bitmap写入SD卡中去
     * @param cachePath
     * @param bitmap
     */
    private void writeToSD(String  cachePath, Bitmap bitmap)
    {
    	//先删除再写入新内容
    	FileUtils.deleteFile(cachePath);
    	// Any existing file is deleted first, then the bitmap is written as PNG. Failures are only
    	// printed, so callers are not told whether the file exists.
    	FileOutputStream fos = null;
    	try
    	{
    		fos =  new FileOutputStream(cachePath);
    		if( fos != null )
    		{
    			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    			fos.flush();
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}finally
    	{
    		try {
    			if(fos != null)
    			{
    				fos.close();
    			}
			} catch (IOException e) {
				LogTools.e(TAG,e);
			}
    	}
    }
    
    /**
     * 下载组图片
     */
    class DownloadGroupPicTask implements Runnable{

		@Override
		public void run() 
		{
			
			// Each pass takes the current head, which is the newest request, since new ones are
			// inserted at index 0; the loop ends only when a check finds the queue empty.
			while (!groupDownLoadQueue.isEmpty() ) 
			{
				List<String> downUrls = groupDownLoadQueue.get(0);
				File cacheFile = MPCache.getCacheFile(getContext(), getGroupCacheKey(downUrls));
				// decodeFile returns null when the cache file is missing or unreadable, which
				// sends the request to the network.
				Bitmap bitmap= BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
				if (bitmap==null) //sd卡中没有 从网络中加载
				{
					List<Bitmap> bitmaps = new ArrayList<Bitmap>();
					boolean failed = false;
					for(String uro:downUrls)
					{
						Bitmap map = loadBitmapFromNet(uro);
						// An identity check against the shared default. A failed URL still adds a
						// placeholder tile, but one failed tile keeps the grid out of both caches,
						// so a later request retries the download.
						failed |= (map == null || map == defaultbitmap);
						if(map != null)
						{
							bitmaps.add(map);
						}
						else 
						{
							bitmaps.add(defaultbitmap);
						}
					}
					// The grid uses the fixed mWidth by mHeight size, not the view size.
					bitmap = BitmapUtils.sudokuImage(bitmaps, mWidth, mHeight, R.color.w3s_group_image_defaultcolor);
					// The result goes through the handler of the view that queued these URLs. The
					// URL list travels with it so the listener can tell which request it answers.
					updateGroupDisplay(bitmap, downUrls);
					
					if(!failed)
					{
						saveGroupCache(bitmap,downUrls);
					}
					// Removed only after processing, so a duplicate request that arrives meanwhile
					// is still rejected by prepareGroupPic.
					groupDownLoadQueue.remove(downUrls);
					LogTools.i(TAG, " load from net  ");
				}else
				{
					updateGroupDisplay(bitmap, downUrls);
					// A disk hit is copied into memory so the next setBackgroundUrls for this list
					// is served without queuing.
					bitmapCaches.putBitmap(getGroupCacheKey(downUrls), bitmap);
					LogTools.i(TAG, " load from sd  ");
					groupDownLoadQueue.remove(downUrls);
				}
			}
			LogTools.i(TAG, " group pic download over  ");
			groupDownLoadQueue.clear();
			
		}
    }
    
    /**
     * 下载单张图片
     */
    class DownloadSinglePicTask implements Runnable
    {
    	@Override
		public void run() 
    	{
    		while (!singleDownLoadQueue.isEmpty() ) 
			{
    			String downUrl = singleDownLoadQueue.get(0);
    			File cacheFile = MPCache.getCacheFile(getContext(), getSingleCacheKey(downUrl));
    			Bitmap bitmap= BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
    			if (bitmap==null)
    			{
    				Bitmap bitmapFromNet = loadBitmapFromNet(downUrl);
    				// Only a non-null result that is not the shared default counts. A failure
    				// posts nothing and caches nothing, so the view keeps its default and a later
    				// setSingleUrl tries again.
    				if(bitmapFromNet != null && defaultbitmap != null && !bitmapFromNet.equals(defaultbitmap))
    				{
    					bitmap = bitmapFromNet;
    					updateSingleDisplay(bitmap, downUrl);
    					saveSinglePic(downUrl, bitmap);
    					LogTools.i(TAG, " load single from net  ");
    				}
    				// On success updateSingleDisplay has already removed the entry; on failure
    				// this removes it, so the map holds nothing for a URL that has left the queue.
    				requestViews.remove(downUrl);
    				singleDownLoadQueue.remove(downUrl);
    			} 
    			else
    			{
    				updateSingleDisplay(bitmap, downUrl);
    				// A disk hit is delivered first and then copied into memory for later
    				// setSingleUrl calls.
    				bitmapCaches.putBitmap(getSingleCacheKey(downUrl), bitmap);
    				singleDownLoadQueue.remove(downUrl);
    				LogTools.i(TAG, " load single from sd  ");
    			}
			}
    		LogTools.i(TAG, " single pic download over ");
    		singleDownLoadQueue.clear();
    	}
    }
    
    /**
     * Affects only later calls to setDefaultBackground; passing 0 returns to the built-in
     * defaults.
     */
    public void setDefaultResource(int defaultResource)
    {
    	this.defaultResource = defaultResource;
    }
    
    /**
     * Created with the no-argument constructor during view construction, so messages run on the
     * constructing thread's Looper, normally the UI thread.
     */
    private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) 
		{
			Bitmap bitmap = null;
			if(msg.obj instanceof Map)
			{
				Map<String, Object> msgMap = (Map<String, Object>) msg.obj;
				bitmap = (Bitmap) msgMap.get(BITMAP);
				String url;
				switch (msg.what) {
				case LOAD_GROUP_SUCESS:

					List<String> groupUrls = (List<String>) msgMap.get(URL);
					// Results with no listener are dropped, leaving the default background in
					// place.
					if(bitmap == null || groupUrls == null || groupUrls.isEmpty() || onGroupLoadImageListener == null)
					{
						return;
					}
					onGroupLoadImageListener.groupLoadImage(MultipleImageView.this, bitmap, groupUrls);
					MultipleImageView.this.invalidate();
					break;

				case LOAD_SINGLE_SUCESS:
					
					url=(String) msgMap.get(URL);
					if(bitmap == null || TextUtils.isEmpty(url) || onSingleLoadImageListener == null)
					{
						return;
					}
					onSingleLoadImageListener.singleLoadImage(MultipleImageView.this, bitmap, url);
					MultipleImageView.this.invalidate();
					break;
				default:
					break;
				}
				
			}
		}    	
    };
    
    /**
     * 通过handler通知主线程刷新UI
     * @param bitmap
     * @param urls
     */
    private void updateGroupDisplay(final Bitmap bitmap , final List<String> urls)
	{
    	Map<String, Object> msgMap = new HashMap<String, Object>();
    	msgMap.put(BITMAP, bitmap);
    	msgMap.put(URL, urls);
    	MultipleImageView view = requestViews.remove(urls);
		// The message comes from the requesting view's handler, so handleMessage runs on that view
		// and calls its listener; with no registered view it falls back to the view that started
		// the worker. Removing the entry means each request is answered at most once.
		Message msg = (view != null ? view : MultipleImageView.this).mHandler.obtainMessage();
		msg.what = LOAD_GROUP_SUCESS;
		msg.obj = msgMap;
		msg.sendToTarget();
	}
    
    /**
     * 通知handler处理UI
     * @param bitmap
     * @param url
     */
    private void updateSingleDisplay(final Bitmap bitmap , final String url)
	{
    	Map<String, Object> msgMap = new HashMap<String, Object>();
    	msgMap.put(BITMAP, bitmap);
    	msgMap.put(URL, url);
    	MultipleImageView view = requestViews.remove(url);
		Message msg = (view != null ? view : MultipleImageView.this).mHandler.obtainMessage();
		msg.what = LOAD_SINGLE_SUCESS;
		msg.obj = msgMap;
		msg.sendToTarget();
	}
    
    private OnSingleLoadImageListener onSingleLoadImageListener;
    private OnGroupLoadImageListener onGroupLoadImageListener;
    
    public void setOnSingleLoadImageListener(OnSingleLoadImageListener onSingleLoadImageListener)
    {
		this.onSingleLoadImageListener = onSingleLoadImageListener;
	}
    
    public void setOnGroupLoadImageListener(OnGroupLoadImageListener onGroupLoadImageListener)
    {
		this.onGroupLoadImageListener = onGroupLoadImageListener;
	}


    /**
     * 裸图监听回调
     */
	public interface OnSingleLoadImageListener{
		/**
		 * Called on the handler's thread with the requesting view, the decoded bitmap and the
		 * trimmed URL, never with a null bitmap or an empty URL.
		 */
		void singleLoadImage(MultipleImageView imageView,Bitmap bitmap,String url);
	}
	
	/**
	 * 组图监听回调
	 *
	 */
	public interface OnGroupLoadImageListener{
		/**
		 * Receives the list object that was queued, never null or empty, together with the
		 * finished grid or the disk-cached picture.
		 */
		void groupLoadImage(MultipleImageView imageView,Bitmap bitmap,List<String> urls);
	}
}
