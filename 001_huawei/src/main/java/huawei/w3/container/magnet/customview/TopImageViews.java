/*
 * Shows a horizontally paged strip of remote images, with a row of dot indicators under it, and
 * advances the page on a timer. setData builds one ImageView per item, loads its picture through
 * the shared ImageLoader and hands the views to the private adapter, then rebuilds the dots. Page
 * changes from swipes or from the timer go through onPageSelected into draw_Point, so the dots
 * follow the pager. The timer is created in init and cancelled on detach, and attach recreates it
 * only after detach has cleared it. A tap on a page reaches the registered
 * ImageItemOnClickListener with the page index and its item.
 */
package huawei.w3.container.magnet.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.BitmapUtils;
import com.huawei.mjet.utility.CR;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.container.magnet.model.TopImageInfo;
import huawei.w3.container.magnet.model.TopImageInfo.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class TopImageViews extends LinearLayout{
	private TopViewPager mPager;

	private ViewPagerAdapter pagerAdapter;

	private List<ImageView> imageViewsDots;
	private List<ImageView> pageViewList;

	/**
	 * Starts as an empty list; setData replaces it with the caller's own list rather than a copy,
	 * so the click handler reads the caller's current entries.
	 */
	private List<TopImageInfo.ImageItem> mImageItems = new ArrayList<ImageItem>();

	private DisplayImageOptions options;
	private LinearLayout bottomIndictor;
	private FrameLayout frameMain;
	private ImageItemOnClickListener imageItemOnClickListener;
	/**
	 * Set by startTimer and cleared to null by onDetachedFromWindow; that null is what tells
	 * onAttachedToWindow to start a new one.
	 */
	private java.util.Timer timer;
	public TopImageViews(Context context) {
		super(context);
		init();
	}
	
	public TopImageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public static interface ImageItemOnClickListener{
		public void onItemlick(int position,ImageItem item);
	}
	public void setImageItemOnClickListener(ImageItemOnClickListener imageItemOnClickListener){
		this.imageItemOnClickListener = imageItemOnClickListener;
	}
	
	/**
	 * Resizes only the inner frame that holds the pager and dots, not this layout, by writing into
	 * the frame's existing LayoutParams.
	 */
	public void setLayoutHeight(int h){	
		ViewGroup.LayoutParams layoutParams=frameMain.getLayoutParams();  
		layoutParams.height=h;  
		frameMain.setLayoutParams(layoutParams);  	
	}
	
	private void init(){
		// The same placeholder drawable is shown while an image loads and when an item's URL is
		// empty, and results are cached in memory and on disc so pages rebuilt by later setData
		// calls can be served from cache.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(CR.getDrawableId(getContext(), "magnet_top_image_loading"))
		.showImageOnLoading(CR.getDrawableId(getContext(), "magnet_top_image_loading")).cacheInMemory(true)
		.cacheOnDisc(true).build();
		// The layout must be inflated into this view before the findViewById lookups below, or
		// they find nothing.
		inflate(getContext(), CR.getLayoutId(getContext(), "magnet_view_top_images"), this);
	
		mPager = (TopViewPager) findViewById(CR.getIdId(getContext(), "test_pasterview_ad_viewpager"));
		bottomIndictor = (LinearLayout) findViewById(CR.getIdId(getContext(), "test_pasterview_ad_ll_point"));
		frameMain = (FrameLayout) findViewById(CR.getIdId(getContext(), "test_pasterview_ad_fl_main"));
		pagerAdapter = new ViewPagerAdapter();
		mPager.setAdapter(pagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int value) {
				draw_Point(value);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Started at construction, so the first onAttachedToWindow sees a non-null timer and does
		// not start a second one.
		startTimer();
	}

	private void startTimer() {
		// A daemon Timer runs its task on a background thread, which is why the page change is
		// posted onto this view's UI thread instead of touching the pager directly.
		timer = new java.util.Timer(true);

		// 每5秒自动切换到下一页，到末尾后回到第一页
		timer.schedule(new java.util.TimerTask() {
			public void run() {
				post(new Runnable() {
					public void run() {
						// Wraps to the first page after the last: with 3 pages, current item 2
						// becomes 3, which is not below getCount 3, so it resets to 0.
						int cui = mPager.getCurrentItem();
						cui++;
						if (cui >= pagerAdapter.getCount()) {
						       cui = 0;
						}
						mPager.setCurrentItem(cui);
					}
				});
			};
		},
		5000, 5000);
	}
	
	/**
	 * A null or empty list is ignored and the previous pages and dots stay; otherwise pages are
	 * rebuilt before dots, and initPoint relies on mImageItems already being set.
	 */
	public void setData(List<ImageItem> mImageItems){
		if (mImageItems == null || mImageItems.size() == 0) {
			return;
		}
		this.mImageItems = mImageItems;
		initPagerChild();
		initPoint();
	}
	
	private void initPagerChild() {
		pageViewList = new ArrayList<ImageView>();
		for (int i = 0; i < mImageItems.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(mImageItems.get(i).getImgUrl(),
					imageView, options);
			// The tag stores the item index, which the click handler reads back to find the
			// matching entry in mImageItems.
			imageView.setTag(i);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					if (imageItemOnClickListener != null) {
						imageItemOnClickListener.onItemlick(position, mImageItems.get(position));
					}

				}
			});
			pageViewList.add(imageView);
		}
		// The adapter copies the views into its own list and notifies the pager, which then drops
		// pages that are no longer in the list.
		pagerAdapter.setData(pageViewList);
		
	}

	@SuppressLint("NewApi")
	private void initPoint() {
		// Old dots are removed first so repeated setData calls do not stack extra indicators.
		bottomIndictor.removeAllViews();
		imageViewsDots = new ArrayList<ImageView>();
		for(int i = 0;i<mImageItems.size();i++){
			ImageView imageView = new ImageView(getContext());
			
			imageView.setEnabled(true);
			imageView.setPadding(5, 0, 3, 1);
			imageView.setImageResource(CR.getDrawableId(getContext(), "magnet_top_image_round"));
			bottomIndictor.addView(imageView);
			imageViewsDots.add(imageView);
		}
		// Marks the first dot as selected after the dots are rebuilt.
		draw_Point(0);
	}
	
	public void showBottomIndictor(boolean isShow){
		if(isShow){
			bottomIndictor.setVisibility(View.VISIBLE);
		}else{
			bottomIndictor.setVisibility(View.INVISIBLE);
		}
	}
	
	private void draw_Point(int value) {
		// With a single image its only dot is hidden; nothing in this method makes it visible
		// again.
		if(imageViewsDots.size()==1){
			imageViewsDots.get(0).setVisibility(View.INVISIBLE);
		}
		// The modulo keeps the index inside the dot list, e.g. page 4 with 3 items selects dot 1.
		// It needs mImageItems to be non-empty, which setData ensures before any dots exist.
		int index = value % mImageItems.size(); // 选中哪个点
		// 设置好每个指示按钮的默认状态
		for (int vi = 0; vi < imageViewsDots.size(); vi++) {

			// 设置指示按钮上点点图
			imageViewsDots.get(vi).setEnabled(true);
		}
		// 根据这个点索引 让按钮变换成选中状态
		imageViewsDots.get(index).setEnabled(false);

	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only restarts the timer after a detach has cancelled it and set it to null.
		if (timer == null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
 		super.onDetachedFromWindow();
		// A cancelled Timer cannot be scheduled again, so the field is cleared and
		// onAttachedToWindow builds a new one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private class ViewPagerAdapter extends PagerAdapter{

		private List<View> mViews = new ArrayList<View>();
		
		public ViewPagerAdapter(){
			
		}
		
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Pages still in the list keep their index; any other page returns POSITION_NONE, so after
		 * setData the pager removes views that were dropped.
		 */
		@Override
		public int getItemPosition(Object object) {
			int index = mViews.indexOf(object);
			return index >= 0 ? index : POSITION_NONE;
		}

		/**
		 * The prebuilt view itself is added and returned as the page key, which is why
		 * isViewFromObject can compare by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position) ;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void setData(List<ImageView> mViews) {
			// Clears and refills the adapter's own list, so later changes to the list passed in do
			// not reach the pager until the next setData.
			this.mViews.clear();
			this.mViews.addAll(mViews);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Goes over both page views and dot views, skipping either list while it is still null because
	 * setData has not run yet.
	 */
	private void recycleImageViews(){
		if(pageViewList != null){
			for(ImageView imageView : pageViewList){
				BitmapUtils.recycleBitmap(imageView);
			}
		}
		if(imageViewsDots != null){
			for(ImageView imageView : imageViewsDots){
				BitmapUtils.recycleBitmap(imageView);
			}
		}
	}
	
}
