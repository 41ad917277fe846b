/*
 * Base class for list tiles. It shows one page of StyleData rows as stacked children built by
 * onCreateItem, with a spinner and a no-data text centred over them. setParas must run before
 * onRefresh, because it supplies the MagnetInfo and the page size. The first onRefresh shows
 * cached rows and then requests fresh data. Later calls either always fetch or step through pages,
 * fetching again after the last page. Replies arrive through mHandler, which replaces the rows,
 * redraws the page and caches the rows.
 */
package huawei.w3.container.magnet.stylemould.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;
import huawei.w3.container.magnet.stylemould.request.RequestStyleMouldData;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleItemClicklListener;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleListener;
import huawei.w3.utility.RLCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:列表类磁贴样式基类
 */
public abstract class LinearStyle extends LinearLayout implements
		View.OnClickListener,IStyleListener {

	/**
	 * Stays true until the first onRefresh, which is the only call that reads the cache.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Rows per page, taken from getShowLinesInt in setParas.
	 */
	private int mPageCount;
	/**
	 * Zero-based page; page p covers rows p*mPageCount up to, but not including, (p+1)*mPageCount.
	 */
	private int mCurrentPage;
	
	private ImageView mLoading;
	private TextView mNoDataView;

	private MagnetInfo mInfo;
	private List<StyleData> mDatas = new ArrayList<StyleData>();
	
	private RequestStyleMouldData mRequest;
	
	private IStyleItemClicklListener mListener;

	/**
	 * Expects the row list in msg.obj. A non-empty list replaces all rows, redraws the current
	 * page and is cached under "magnet_" plus the tile id, the key onRefresh reads. A null or
	 * empty reply keeps the old rows, and shows the no-data text only when no rows are held.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			mLoading.setVisibility(View.INVISIBLE);
			List<StyleData> byhand_datas = (List<StyleData>) msg.obj;
			if(byhand_datas != null && !byhand_datas.isEmpty()){
				mDatas.clear();
				mDatas.addAll(byhand_datas);
				layoutFromDatas();
				RLCache.saveCache(byhand_datas,"magnet_"+mInfo.getOnlyId(getContext()),getContext());
			}else if(mDatas.isEmpty()){
				//接口返回数据为空，并且列表中没有数据，显示暂无数据
				showNoDataTips();
			}
		}
	};

	/**
	 * Both constructors add the spinner and no-data views at once, because onMeasure and onLayout
	 * read their sizes.
	 */
	public LinearStyle(Context context) {
		super(context);
		setOrientation(VERTICAL);
		addLoadingView();
	}

	public LinearStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addLoadingView();
	}
	
	/**
	 * Passes the latest request to Commons.cancelAsyncTask when the view leaves the window;
	 * mRequest is null if no refresh ever ran.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Commons.cancelAsyncTask(mRequest);
	}                                                             
	

	/**
	 * The spinner shows only for refresh action type "1". Each call replaces mRequest, so
	 * detaching sees only the newest request.
	 */
	private void requestData() {
		if(mInfo.getRefreshActionType().equals("1")){
			bringChildToFront(mLoading);
			mLoading.setVisibility(View.VISIBLE);
			((AnimationDrawable)mLoading.getBackground()).start();
		}
		
		mRequest = new RequestStyleMouldData(getContext(), mInfo, false, mHandler);
		mRequest.execute(new HashMap<String, Object>());

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spinner and no-data text are centred over the rows in onLayout, so their stacked
		// heights are subtracted. Example: 300 px of rows, a 40 px spinner and 20 px of text
		// measure 360, which is cut to 300.
		int realy = getMeasuredHeight() - mLoading.getMeasuredHeight() - mNoDataView.getMeasuredHeight();
		// With no rows, or while loading, the height is raised to at least the spinner height so
		// the spinner fits.
		if(mDatas.isEmpty() || mLoading.getVisibility() == View.VISIBLE){
			//显示加载动画时，保证高度足以显示全加载动画
			realy = Math.max(realy, mLoading.getMeasuredHeight());
		}
		
		setMeasuredDimension(getMeasuredWidth(), realy);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After LinearLayout stacks the children, these two are moved to the centre of the final
		// size.
		layoutViewInMiddle(mLoading);
		layoutViewInMiddle(mNoDataView);
	}
	
	private void layoutViewInMiddle(View v){
		// Example: a width of 400 and a child width of 100 give left 150.
		int left = getMeasuredWidth()/2 - v.getMeasuredWidth()/2;
		int top = getMeasuredHeight()/2 - v.getMeasuredHeight()/2;
		v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
	}

	@Override
	public void setParas(MagnetInfo magnetInfo) {
		mInfo = magnetInfo;
		mPageCount = magnetInfo.getShowLinesInt();
	}

	/**
	 * Except on the first call, a refresh type other than "1" moves one page per call. When the
	 * next page would be past the last, it sets page 0 and fetches. Page 0 is drawn only when the
	 * reply holds rows. Example: 7 rows at 3 per page gives ceil(7/3)=3 pages, and from page 2,
	 * 2+1>=3 wraps.
	 */
	@Override
	public void onRefresh(String refreshActionType) {
		mInfo.setRefreshActionType(refreshActionType);
		if (isFirstLoad) {
			//尝试读取缓存
			List<StyleData> cacheDatas = RLCache.getCacheList("magnet_"+mInfo.getOnlyId(getContext()), getContext());
			if(cacheDatas != null && !cacheDatas.isEmpty()){
				mDatas.addAll(cacheDatas);
			
				layoutFromDatas();
			}
			
			requestData();
			isFirstLoad = false;
		} else if("1".equals(mInfo.getRefreshType())){
			requestData();
		}else{
			if(mCurrentPage + 1 >= Math.ceil((float)mDatas.size() / mPageCount)){
				mCurrentPage = 0;
				requestData();
			}else{
				mCurrentPage++;
				layoutFromDatas();
			}
		}

	}

	@Override
	public void setOnItemClickListener(IStyleItemClicklListener listener) {
		mListener = listener;
	}

	/**
	 * removeAllViews also drops the spinner and no-data views, so addLoadingView recreates them
	 * after the rows. Passing false to addViewInLayout skips a layout request for each row. The
	 * row's StyleData tag is what onClick passes on.
	 */
	private void layoutFromDatas() {
		removeAllViews();
		
		// The last page may be short. With 7 rows at 3 per page, page 2 starts at 6 and its end is
		// clamped from 9 to 7.
		int start = mCurrentPage * mPageCount;
		int end = start + mPageCount;
		
		if (end > mDatas.size()) {
			end = mDatas.size();
		}
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for(int i = start; i < end; i++){
			View view = onCreateItem(inflater, i, mInfo, mDatas.get(i));
			addViewInLayout(view, i - start, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), false);
			view.setTag(mDatas.get(i));
			view.setOnClickListener(this);
		}
		addLoadingView();
		if(!mDatas.isEmpty()){
			hideNoDataTips();
		}
	}
	
	private void addLoadingView(){
		mLoading = new ImageView(getContext());
		mLoading.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mLoading.setBackgroundResource(R.anim.mjet_dialog_spiner_processing);
		mLoading.setVisibility(INVISIBLE);
		addView(mLoading);
		
		mNoDataView = new TextView(getContext());
		mNoDataView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mNoDataView.setText(R.string.magnet_no_data);
		mNoDataView.setVisibility(INVISIBLE);
		mNoDataView.setTextColor(getResources().getColor(R.color.magnet_no_data_color));
		addView(mNoDataView);
	}
	
	private void showNoDataTips(){
		bringChildToFront(mNoDataView);
		mNoDataView.setVisibility(View.VISIBLE);
	}
	
	private void hideNoDataTips(){
		mNoDataView.setVisibility(View.INVISIBLE);
	}

	/**
	 * index is the row's position in the whole list, not within the page.
	 */
	protected abstract View onCreateItem(LayoutInflater inflater, int index, MagnetInfo info, StyleData data);
	
	@Override
	public void onClick(View v){
		// Reads the tag set in layoutFromDatas; setOnItemClickListener must be called before any
		// row is tapped.
		mListener.onItemClick((StyleData) v.getTag());
	}
}
