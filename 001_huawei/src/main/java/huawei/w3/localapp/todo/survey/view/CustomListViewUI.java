/*
 * Extends ListView with a pull-down refresh header and an optional "load more" footer.
 * dispatchMove, fed with touch move events, drives a small state machine over the four STATE
 * values and moves the header by changing its top padding. changeHeaderViewByState then shows the
 * arrow, progress bar and texts for the new state. Setting a refresh or load listener turns those
 * features on. Clients call onRefreshComplete or onLoadComplete when data arrives, which resets
 * the flags and rebuilds or removes the footer. elementNotItemCount tracks how many header and
 * footer views are attached, and the class registers itself as its own scroll listener.
 */
package huawei.w3.localapp.todo.survey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.Date;

/**
 * 支持下拉刷新和分页加载的自定义ListView
 */
public abstract class CustomListViewUI extends ListView implements AbsListView.OnScrollListener {

	// 下拉框的状态
	protected static final int STATE_RELEASE_To_REFRESH = 0;

	protected static final int STATE_PULL_To_REFRESH = 1;

	protected static final int STATE_REFRESHING = 2;

	protected static final int STATE_DONE = 3;
	
	protected final static String TAG = CustomListViewUI.class.getSimpleName();

	/**
	 * Stays null until setonRefreshListener is called, and onRefresh checks for null before using
	 * it.
	 */
	private OnRefreshListener refreshListener;
	
	private OnLoadListener loadListener;

	/** 分页加载的状态 */
	private boolean isLoadPageEnable;
	
	/**	分页加载中 */
	private boolean isPageLoading;
	
	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;
	
	/**
	 * Hidden by a top padding equal to minus its measured height, and shown by raising that
	 * padding toward zero or above.
	 */
	private LinearLayout headView;
	
	protected View layoutMoreView; 

	private TextView tipsTextview;

	private TextView lastUpdatedTextView;

	private ImageView arrowImageView;

	private ProgressBar titleProgressBar;
	
	private ProgressBar moreProgressBar;

	private TextView loadMoreView;

	private RotateAnimation arrowPullAnimation;

	private RotateAnimation reverseReleaseAnimation;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	protected boolean isRecored;

	/**
	 * Measured once in init and used for every padding calculation and threshold in dispatchMove.
	 */
	private int headContentHeight;

	// 下拉起始的Y坐标
	protected int startY;

	/**
	 * Holds one of the four STATE constants and starts at STATE_DONE once init has run.
	 */
	protected int state;

	/**	是否可下拉刷新 */
	private boolean isRefreshable;

	/**
	 * Set on entering STATE_RELEASE_To_REFRESH so that the next move back to the pull state plays
	 * the reverse arrow rotation.
	 */
	protected boolean isBack;
	
	/** 获取第一个元素的索引号 */
	protected int firstItemIndex;
	
	/** 从底部滑入的索引号，可视范围内最后一个元素的索引index */
	protected int visibleLastIndex = -1;
	
	/** 非数据的元素个数 */
	protected int elementNotItemCount = 0;
	
	/** 数据适配器 */
	protected BaseAdapter adapter;
	
	protected boolean isDebug = false;
	
	public CustomListViewUI(Context context) {
		super(context);
		init(context);
	}

	public CustomListViewUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Removing the old footer and decrementing first means repeated calls leave exactly one footer
	 * counted in elementNotItemCount. A new footer is then inflated, wired up and added, and
	 * paging is re-enabled.
	 */
	private void initFooter() {
		// 如果之前存在脚部视图，需要删除之，同时减少非数据元素个数elementNotItemCount值
		if (layoutMoreView != null) {
			this.removeFooterView(layoutMoreView);
			elementNotItemCount--;
			layoutMoreView = null;
		}
		
		layoutMoreView = LayoutInflater.from(getContext()).inflate(CR.getLayoutId(getContext(), "survey_layout_listview_bottom_more"), null);
		// 注意，此处不要将OnClickListener直接绑定到layoutMoreView上，因为layoutMoreView并不是加载到ListView中的一项
		layoutMoreView.setVisibility(View.VISIBLE);
		moreProgressBar = (ProgressBar) layoutMoreView.findViewById(CR.getIdId(getContext(),"pull_to_refresh_progress"));
		loadMoreView = (TextView) layoutMoreView.findViewById(CR.getIdId(getContext(),"load_more"));
		// The click starts a load only when paging is enabled and neither a page load nor a
		// refresh is running, so taps during a load are ignored.
		loadMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEnablePageLoad()) {
					onLoad();
				}
			}
		});
		this.addFooterView(layoutMoreView);
		if (isDebug) {
			android.util.Log.d(TAG, "initFooter, elementNotItemCount++");
		}
		// 添加脚部视图后，需要增加elementNotItemCount数
		elementNotItemCount++;
		isLoadPageEnable = true;
	}

	private void init(Context context) {
		
		setCacheColorHint(context.getResources().getColor(CR.getColorId(getContext(),"transparent")));
		LayoutInflater inflater = LayoutInflater.from(context);
		
		headView = (LinearLayout) inflater
				.inflate(CR.getLayoutId(getContext(),"survey_layout_listview_head_refresh"), null);

		arrowImageView = (ImageView) headView
				.findViewById(CR.getIdId(getContext(),"head_arrowImageView"));
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		titleProgressBar = (ProgressBar) headView
				.findViewById(CR.getIdId(getContext(),"head_progressBar"));
		
		tipsTextview = (TextView) headView
				.findViewById(CR.getIdId(getContext(),"head_tipsTextView"));
		
		lastUpdatedTextView = (TextView) headView
				.findViewById(CR.getIdId(getContext(),"head_lastUpdatedTextView"));

		// The header is not laid out yet, so it must be measured by hand before its measured
		// height can be read.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();

		headView.setPadding(0, -1 * headContentHeight, 0, 0);

		headView.invalidate();

		// Passing false makes the header row non-selectable.
		this.addHeaderView(headView, null, false);
		
		// 添加头部视图之后，需要增加非数据元素个数
		elementNotItemCount++;
		
		this.setOnScrollListener(this);
		
		// The pull animation turns the arrow from 0 to -180 degrees over 250 ms, and the release
		// animation turns it back over 200 ms. fillAfter keeps the final angle after each
		// animation ends.
		arrowPullAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowPullAnimation.setInterpolator(new LinearInterpolator());
		arrowPullAnimation.setDuration(250);
		arrowPullAnimation.setFillAfter(true);

		reverseReleaseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseReleaseAnimation.setInterpolator(new LinearInterpolator());
		reverseReleaseAnimation.setDuration(200);
		reverseReleaseAnimation.setFillAfter(true);

		state = STATE_DONE;
		// Pull-to-refresh stays off until a refresh listener is set.
		isRefreshable = false;
	}

	/**
	 * Pulling down is allowed in every state except STATE_REFRESHING.
	 */
	protected boolean isEnablePullDown() {
		boolean flag = state != STATE_REFRESHING;
		if (isDebug) {
			android.util.Log.d(TAG, "isEnablePullDown: " + flag);
		}
		return flag;
	}

	protected boolean isEnableRefresh() {
		return isRefreshable && !isPageLoading();
	}
	
	protected boolean isEnablePageLoad() {
		return isLoadPageEnable && !isPageLoading() && !isRefreshing();
	}

	/**	
	 * 判断是否需要移动到触控到的位置
	 * @param ev
	 */
	protected void dispatchMove(MotionEvent ev) {
		if (isDebug) {
			android.util.Log.d(TAG, "onTouchEvent, action: ACTION_MOVE");
		}
		boolean isRefreshLoad = false, isMoreLoad = false;
		// Integer division by RATIO maps finger travel to padding. For example, with
		// headContentHeight 60, a 90 px drag gives 30, which is still the pull state, with padding
		// -60+30=-30. A 200 px drag gives 66, which is at or above 60, so the state becomes
		// release, with padding 66-60=6.
		int tempY = (int) ev.getY();
		// 当下拉到页面的顶端时，firstItemIndex可能等于0，也可能不等于0
		if (!isRecored && firstItemIndex == 0) {
			isRecored = true;
			startY = tempY;
		}

		// 如果不是正在刷新的过程中
		if (state != STATE_REFRESHING  && isRecored) {
			
			if (state == STATE_RELEASE_To_REFRESH) {
				
				// Pins the list to its first row while the header is being stretched.
				setSelection(0);

				// 需要考虑的情况：
				// 1.手指移到起点以上，即负数的情况，此时状态由STATE_RELEASE_TO_REFRESH变为STATE_DONE
				// 2.手指没有移出屏幕，且拉伸距离没有超过要刷新的高度，即拉伸的距离/RATIO < headContentHeight,
				// 此时状态由STATE_RELEASE_TO_REFRESH变为STATE_PULL_TO_REFRESH
				if (((tempY - startY) / RATIO < headContentHeight)
						&& (tempY - startY) > 0) {
					state = STATE_PULL_To_REFRESH;
					changeHeaderViewByState();
					isRefreshLoad = true;
				}
				// 由向上拉伸状态转换到向下拉伸的状态
				else if (tempY - startY <= 0) {
					state = STATE_DONE;
					changeHeaderViewByState();
					isRefreshLoad = true;
				}
			}
			// 如果下拉距离没有达到指定距离，但是状态变为STATE_PULL_To_REFRESH
			if (state == STATE_PULL_To_REFRESH) {
				setSelection(0);

				// 由向下拉伸状态转换到松开刷新状态
				if ((tempY - startY) / RATIO >= headContentHeight) {
					state = STATE_RELEASE_To_REFRESH;
					isBack = true;
					changeHeaderViewByState();
					isRefreshLoad = true;
				}
				// 上拉到顶了
				else if (tempY - startY <= 0) {
					state = STATE_DONE;
					changeHeaderViewByState();
					isRefreshLoad = true;
				}
			}

			// 还没有被标记为正在刷新，但已是手指下移
			if (state == STATE_DONE) {
				// From STATE_DONE, any downward movement starts the pull state, and the padding
				// block below applies it at once.
				if (tempY - startY > 0) {
					
					isRefreshLoad = true;
					
					state = STATE_PULL_To_REFRESH;
					changeHeaderViewByState();

				}
			}

			// Padding rises from -headContentHeight toward 0 as the finger moves down.
			if (state == STATE_PULL_To_REFRESH) {
				// 这里的值相当于(tempY - startY) / RATIO 加上一个负值
				headView.setPadding(0, -1 * headContentHeight
						+ (tempY - startY) / RATIO, 0, 0);

			}

			// Past the threshold, the padding becomes positive and pushes the header further down.
			if (state == STATE_RELEASE_To_REFRESH) {
				headView.setPadding(0, (tempY - startY) / RATIO
						- headContentHeight, 0, 0);

			}
		}
		
		if(isDebug) {
			android.util.Log.d(TAG, "Load status, header: " + isRefreshLoad + ", footer: " + isMoreLoad);
		}
	}

	/**
	 * 根据当前状态改变界面显示
	 */
	protected void changeHeaderViewByState() {
		// PULL and RELEASE leave the padding to dispatchMove. REFRESHING sets it to 0 to show the
		// whole header, and DONE sets it to minus the header height to hide it.
		switch (state) {
		case STATE_RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			titleProgressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(arrowPullAnimation);

			tipsTextview.setText(CR.getStringsId(getContext(),
					"page_pull_to_refresh_release_title"));

			break;
		case STATE_PULL_To_REFRESH:

			titleProgressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseReleaseAnimation);

				tipsTextview.setText(CR.getStringsId(getContext(),
						"page_pull_to_refresh_pull_title"));

			} else {
				tipsTextview.setText(CR
						.getStringsId(getContext(), "page_pull_to_refresh_pull_title"));
			}
			break;

		case STATE_REFRESHING:

			headView.setPadding(0, 0, 0, 0);

			titleProgressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview
					.setText(CR.getStringsId(getContext(), "page_refreshing"));
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			break;
		case STATE_DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);

			titleProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// Resets the arrow image when returning to the idle state.
			arrowImageView.setImageResource(CR.getDrawableId(getContext(),
					"pulltorefresh_down_arrow"));
			tipsTextview
					.setText(CR.getStringsId(getContext(), "page_pull_to_refresh_pull_title"));
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}
	
	/**
	 * Because initFooter replaces any earlier footer, calling this again does not stack extra
	 * footers.
	 */
	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
		isLoadPageEnable = true;
		// 将分页脚部视图初始化
		initFooter();
	}

	/**
	 * 分页加载接口
	 */
	public interface OnLoadListener {
		public void onLoad();
	}
	
	/**
	 * 刷新接口
	 */
	public interface OnRefreshListener {
		// 获取新的数据
		public void onRefresh();

	}
	
	/**
	 * Forwards the request to the listener, and does nothing if no listener is set.
	 */
	protected void onRefresh () {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 刷新完成时调用，更新最后刷新时间并还原头部视图
	 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		// Fills the resource's format argument with the current time in the default locale's
		// format.
		lastUpdatedTextView.setText(getContext().getString(CR.getStringsId(getContext(), "page_pull_to_refresh_refresh_lasttime"), new Date()
						.toLocaleString()));
		changeHeaderViewByState();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isPageLoading = false;
		visibleLastIndex = -1;
		// 先删除脚部视图，然后添加到列表底部
		if (loadListener != null) {
			// Rebuilding the footer here restores paging after a refresh, even if
			// onLoadComplete(false) removed the footer earlier.
			initFooter();
		}
		// 如果有数据被加载出来，需要定位到第一条
		if (adapter != null && adapter.getCount() > elementNotItemCount) {
			this.setSelected(true);
			setSelection(0);
		}
	}

	protected boolean isPageLoading() {
		if (isDebug) {
			android.util.Log.d(TAG, "isPageLoading: " + isPageLoading);
		}
		return isPageLoading;
	}
	
	private boolean isRefreshing() {
		return (state == STATE_REFRESHING);
	}
	
	/**
	 * 分页加载入口
	 */
	protected void onLoad() {
		// isPageLoading is set before the listener runs, so isEnablePageLoad blocks further loads
		// until onLoadComplete or onRefreshComplete clears it.
		if (loadListener != null) {
			isPageLoading = true;
			moreProgressBar.setVisibility(View.VISIBLE);
			loadMoreView.setText(getContext().getString(CR.getStringsId(getContext(), "page_load_more")));
			loadListener.onLoad();
		}
	}

	/**
	 * true hides the progress bar and restores the footer text. false turns paging off and removes
	 * the footer, decrementing elementNotItemCount and dropping the footer view references.
	 */
	public void onLoadComplete(boolean hasMoreData) {
		if (hasMoreData) {
			moreProgressBar.setVisibility(GONE);
			loadMoreView.setText(getContext().getString(CR.getStringsId(getContext(), "page_more_data")));
		} else {
			// 此处删除脚部视图
			isLoadPageEnable = false;
			// The null check keeps elementNotItemCount from being decremented twice when this is
			// called with false more than once.
			if (layoutMoreView != null) {
				if(isDebug) {
					android.util.Log.d(TAG, "initFooter, elementNotItemCount--");
				}
				elementNotItemCount--;
				removeFooterView(layoutMoreView);
				moreProgressBar = null;
				loadMoreView = null;
				layoutMoreView = null;
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isPageLoading = false;
	}
	
	/**
	 * When the view has no layout params, full width and wrapped height are assumed. A positive
	 * height is measured exactly, and anything else is unspecified, so the view reports its own
	 * content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * 设置填充的数据适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		// 设置数据适配器
		this.adapter = adapter;

		// Records the current time as the last update time each time an adapter is set.
		lastUpdatedTextView.setText(getContext().getString(CR.getStringsId(getContext(), "page_pull_to_refresh_refresh_lasttime"), new Date()
				.toLocaleString()));
		
		// The adapter is stored first so the completion callbacks can call notifyDataSetChanged.
		// The header was already added in init, ahead of setAdapter, which older ListView versions
		// require.
		super.setAdapter(adapter);
	}
}
