/*
 * A ViewGroup that wraps one scrolled child, such as a list, scroll view or web view, and lets the
 * user drag past the child's top or bottom to reveal a header or footer that triggers refresh
 * callbacks. dispatchTouchEvent watches each gesture; when the child is at its start or end, it
 * cancels the child's gesture and switches into pull-down or pull-up mode. From then on,
 * onTouchEvent scrolls this whole group with resistance. checkAndNoticeStateChange moves the
 * header and footer through State as the pull passes their heights, and calls OnRefreshListener on
 * release; the Scroller then animates the group back to 0 or parks it. Header and footer are only
 * added on attach, and only if the listener was set beforehand.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import huawei.w3.localapp.news.R;

public class PullToRefreshable extends ViewGroup
{
	// 是否是临时操作，执行一次后置fasle
	private boolean isTmp;
	
	/**
	 * Pointer positions; mLastMotionY is updated after each handled move, so dy is always the step
	 * since the previous event.
	 */
	private float mDownMotionX;
	private float mDownMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mOverscrollDistance;
	private int mOverflingDistance;
	/**
	 * While either mode is set, dispatchTouchEvent sends every event to onTouchEvent instead of
	 * the child; both are cleared on release.
	 */
	private boolean isInPullDownMode;
	private boolean isInPullUpMode;
	/**
	 * Set once a pull-up drag has gone far enough that the child's gesture was cancelled; after
	 * that the drag is no longer forwarded to the child until the gesture ends.
	 */
	private boolean isCancelAction;
	/**
	 * Set by hideFooterView; while set, the scroll listener never starts an automatic next-page
	 * load.
	 */
	private boolean isFooterNeverShow;
	private VelocityTracker mVelocityTracker;
	/**
	 * Drives this group's own scrollY; computeScroll applies its offsets frame by frame.
	 */
	private Scroller mScroller;
	
	/**
	 * Measured once in init; the pull distance past which a release starts a refresh, and the
	 * offset at which a refreshing header is parked.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;
	private final int MSG_DELAY = 1;
	
	/**
	 * Header and footer each keep their own state and change independently.
	 */
	private State mHeaderState = State.NONE;
	private State mFooterState = State.NONE;
	
	private enum State
	{
		/**
		 * NONE is idle; PULL_TO_REFRESH is pulled less than the view's height; RELRESH_TO_REFRESH
		 * is pulled beyond it, so a release starts a refresh; REFRESH_IN_FOREGROUND is running
		 * with the view parked in sight; REFRESH_IN_BRCKGROUND is running but scrolled away;
		 * COMPLETE shows the done text before rollback.
		 */
		NONE, PULL_TO_REFRESH, RELRESH_TO_REFRESH, REFRESH_IN_BRCKGROUND, REFRESH_IN_FOREGROUND, COMPLETE
	}
	
	// 是否自动查看下一页
	private boolean isAutoLoad = true;
	
	/**
	 * Laid out above the group's top edge, so it is seen only while scrollY is negative.
	 */
	private ViewGroup mHeaderView;
	
	/**
	 * Added to a ListView child as a list footer, or otherwise laid out below the group's bottom
	 * edge.
	 */
	private ViewGroup mFooterView;
	
	private OnRefreshListener mListener;
	
	/**
	 * False from the moment onHeaderRefresh is called until completeHeader runs; this stops a
	 * second refresh from starting while one is outstanding.
	 */
	private boolean isHeaderRefreshComplete = true;
	private boolean isFooterRefreshComplete = true;

	private TextView mHeaderTv;
	private ImageView mHeaderImg;
	
	private TextView mFooterTv;
	private ImageView mFooterImg;
	/**
	 * Spinner shown while refreshing; onCreateHeaderView makes it repeat without end.
	 */
	private Animation mRotate = new RotateAnimation(0, 360, Animation.RESTART, 0.5f,Animation.RESTART, 0.5f);
	/**
	 * Half turns that flip the arrow on entering pull and release states.
	 */
	private Animation mPullRotate = new RotateAnimation(0, 180, Animation.RESTART, 0.5f,Animation.RESTART, 0.5f);
	private Animation mReleaseRotate = new RotateAnimation(180, 360, Animation.RESTART, 0.5f,Animation.RESTART, 0.5f);
	
	private long mRefreshTime;
	
	/**
	 * The delayed message from setHeaderRefreshComplete arrives here after the complete text has
	 * been shown, and rolls the header back; the message code is not checked.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			mHeaderState = State.NONE;
			completeHeader();
		};
	};
	
	/**
	 * Milliseconds the complete text stays visible before rollback; a value of 0 or less rolls
	 * back at once.
	 */
	private int mCompleteDelay = 700;
	
	/**
	 * Duration of the last startScroll, 0 before any; it is added to the delay so that rollback
	 * waits for the current scroll to end.
	 */
	private int mScrollTime = 0;
	
	private enum ChildType
	{
		/**
		 * Chosen in onFinishInflate from the first child's class; it decides how isAtStart and
		 * isAtEnd read the child's scroll position.
		 */
		LISTVIEWEX, ABSLISTVIEW, SCROLLVIEW, WEBVIEW, OTHER
	}
	
	private AbsListView mAbsListView;
	private View mView;
	private ScrollView mScrollView;
	private WebView mWebView;
	
	private ChildType mChildType;
	
	/**
	 * The first child; it gets the normal event flow plus forwarded, cancelled and restarted
	 * events.
	 */
	private View mActionView;
	private ImageView mCutView;
	
	/**
	 * Copied from the list's scroll listener, so they only change for AbsListView children.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private int mTotalItemCount;
	/**
	 * Set when an automatic load starts at the list's end, and cleared once the end scrolls out of
	 * view.
	 */
	private boolean isAlwaysAtLast;
	
	/**
	 * Top offset for the content child; the area above it holds mCutView.
	 */
	private int mChildPadding;
	
	public PullToRefreshable(Context context)
	{
		super(context);
		init(context);
	}
	public PullToRefreshable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	public PullToRefreshable(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context ctx)
	{
		// Header and footer are inflated and measured here, before any layout, so that their
		// heights are known for onLayout and for the pull thresholds.
		mScroller = new Scroller(ctx);
		ViewConfiguration configuration = ViewConfiguration.get(ctx);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mOverscrollDistance = configuration.getScaledOverscrollDistance();
        mOverflingDistance = configuration.getScaledOverflingDistance();
		
		LayoutInflater inflater = LayoutInflater.from(ctx);
		
		mHeaderView = onCreateHeaderView(inflater);
		
		mFooterView = onCreateFooterView(inflater);
		
		measureView(mHeaderView);
		measureView(mFooterView);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		mFooterHeight = mFooterView.getMeasuredHeight();
	}
	/** 
     * 当控件出现在Window上且已设置监听时，添加头部和底部视图
     */  
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		Context ctx = getContext();
		// With no listener set before attach, neither header nor footer becomes a child, so a pull
		// reveals only empty space.
		if (ctx != null && mListener != null ) 
		{
			if (mHeaderView != null) 
			{
				setHeaderView(mHeaderView);
			}
			if (mFooterView != null) 
			{
				setFooterView(mFooterView);
			}
		}
		
	}
	/**
	 * Gives the view list layout params (match width, wrap height) if it has none, then measures
	 * it with an unspecified width; the height is exact only when the params give a positive
	 * height.
	 */
	private void measureView(View child)
	{
		AbsListView.LayoutParams p = (AbsListView.LayoutParams) child.getLayoutParams();
		if (p == null) 
		{
			p = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(p);
		}
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) 
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else 
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * While the Scroller runs, moves this group to its current offset and asks for another frame;
	 * scrolling the group rather than the child is what reveals the header and footer.
	 */
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset()) 
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		// With no child, mActionView stays null and dispatchTouchEvent drops every event.
		int count = getChildCount();
		if (count > 0) 
		{
			View child = getChildAt(0);
			if (child instanceof AbsListView) 
			{
				mAbsListView = (AbsListView)child;
				mAbsListView.setOnScrollListener(new AbsListViewScrollListener());
				// Below API 9 the list's fading edges are turned off; from API 9 its own
				// overscroll effect is disabled, so that only this group shows the pull.
				if (Build.VERSION.SDK_INT < 9) 
				{
					mAbsListView.setHorizontalFadingEdgeEnabled(false);
					mAbsListView.setVerticalFadingEdgeEnabled(false);
				}
				else
				{
					mAbsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				}
				mChildType = ChildType.ABSLISTVIEW;
			}else if (child instanceof ScrollView) 
			{
				mScrollView = (ScrollView)child;
				mChildType = ChildType.SCROLLVIEW;
			}
			else if (child instanceof WebView) 
			{
				mWebView = (WebView)child;
				mChildType = ChildType.WEBVIEW;
			}else
			{
				mView = child;
				mChildType = ChildType.OTHER;
			}
			// Whatever its type, the first child becomes the target for forwarded and synthetic
			// events.
			mActionView = child;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// After a header text or image change, only the header is re-measured at its fixed height
		// and the group keeps its size; the matching onLayout then skips layout and clears isTmp.
		if (isTmp && mHeaderView != null) 
		{
			mHeaderView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		}else
		{
			// Header and footer get exact fixed heights and do not count toward the group's size;
			// only the other children set it.
			int count = getChildCount();
			int maxHeight = 0;
			int maxWidth = 0;
			for (int i = 0; i < count; i++) 
			{
				View child = getChildAt(i);
				if(child == mHeaderView)
				{
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
				}else if (child == mFooterView) 
				{
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
				}
				else
				{
					measureChild(child, widthMeasureSpec, heightMeasureSpec);
					maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
					maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
				}
			}
			setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (!isTmp) 
		{
			int count = getChildCount();
			for (int i = 0; i < count; i++) 
			{
				View child = getChildAt(i);
				if (child == mHeaderView) 
				{
					// The header spans from -mHeaderHeight to 0 and the footer sits just past the
					// bottom, so they show only when scrollY is negative or positive.
					child.layout(0, -mHeaderHeight, r - l, 0);
				}else if (child == mFooterView) 
				{
					child.layout(0, b - t, r - l, b - t + mFooterHeight);
				}
				else if (mCutView != null && mCutView == child) 
				{
					mCutView.layout(0, mChildPadding, r - l, mChildPadding + mCutView.getMeasuredHeight());
				}
				else
				{
					// Content fills from mChildPadding to the bottom; for example, padding 10 and
					// height 800 give top 10 and bottom 800.
					child.layout(0, mChildPadding, r - l, b - t);
				}
			}
		}else
		{
			isTmp = false;
		}
	}
	
	private void resistanceScrollBy(float scrollY, float scrollby)
	{
		// Damps the finger step by how far the group is already scrolled, scaling it by (height -
		// |scrollY|) / height and then by 0.8; for example, height 1000, scrollY -200 and a step
		// of -50 give 800/1000 * -50 * 0.8 = -32 pixels.
		int scrollBy = (int)((getHeight() - Math.abs(-scrollY))/ ( (float) getHeight()) * scrollby * 0.8);
		scrollBy(0, scrollBy);
	}
	
	/**
	 * Used on a new touch; if the group is still offset, for example parked on a refreshing
	 * header, the gesture carries on as a pull in that direction. It only ever sets the flags.
	 */
	private void checkState(int scrollY)
	{
		if (scrollY < 0) 
		{
			isInPullDownMode = true;
		}else if (scrollY > 0)
		{
			isInPullUpMode = true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean ret = false;
		if (mActionView == null) 
		{
			return ret;
		}
		// Once a pull has begun, every event skips the child and goes to onTouchEvent.
		if (isInPullDownMode || isInPullUpMode) 
		{
			ret = onTouchEvent(ev);
		}else
		{
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					mLastMotionY = ev.getY();
					mDownMotionY = mLastMotionY;
					checkState(getScrollY());
					if (isInPullDownMode || isInPullUpMode) 
					{
						return onTouchEvent(ev);
					}
					if (!mScroller.isFinished()) 
					{
						mScroller.abortAnimation();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					final float y = ev.getY();
					final float dy = y - mLastMotionY;
					// A pull starts only after the finger is more than 8 pixels from the down
					// point, and only while the child is at its start and moving down, or at its
					// end and moving up; the child then gets ACTION_CANCEL so it stops its own
					// scrolling.
					final float deltaY = Math.abs(mDownMotionY - y);
					if (deltaY > 8) 
					{
						if ((isAtStart() && dy > 0) || (isAtEnd() && dy < 0)) 
						{
							isInPullDownMode = dy > 0? true : false;
							isInPullUpMode = dy < 0? true : false;
							mLastMotionY = y;
							cancelChildMotionEvent(mActionView, ev);
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Up and cancel clear the pull modes, and the event still goes on to the
					// child.
					isCancelAction = false;
					isInPullDownMode = false;
					isInPullUpMode = false;
					break;
			}
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Never intercepts; pulls are detected in dispatchTouchEvent, so the child keeps getting
		// events until a pull starts.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int curScrollY;
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = ev.getY();
				mDownMotionY = mLastMotionY;
				mDownMotionX = ev.getX();
				// With auto-load on, a pull-up gesture is also passed to the child, its Y shifted
				// by the group's scrollY.
				if (isAutoLoad && isInPullUpMode) 
				{
					dispatchTouchEventToChangWidthScroll(mActionView, ev, getScrollY());
				}
				if (!mScroller.isFinished()) 
				{
					mScroller.abortAnimation();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				final float y = ev.getY();
				curScrollY = getScrollY();
				final float dy = y - mLastMotionY;
				if (isInPullDownMode) 
				{
					// A pull-down keeps scrollY at or below 0; if this step would cross 0, the
					// group snaps to 0, leaves pull mode, and the child gets a fresh ACTION_DOWN
					// so it can take over scrolling from this point.
					if (curScrollY - dy <= 0) 
					{
						resistanceScrollBy(curScrollY, -Math.round(dy));
					}
					else
					{
						scrollBy(0, -curScrollY);
						isInPullDownMode = false;
						dispatchDownEventToChild(mActionView, ev);
					}
					mLastMotionY = y;
				}
				else if (isInPullUpMode) 
				{
					if (!isCancelAction) 
					{
						// The child keeps getting the drag while the squared distance from the
						// down point stays under 255 (a distance of 15 gives 225, which passes,
						// and 16 gives 256, which does not); past that, the group resets to 0 and
						// cancels the child's gesture once.
						float xDelta = Math.abs(y - mDownMotionY);
						float x2d= xDelta * xDelta;
						if (x2d < 255) 
						{
							dispatchTouchEventToChangWidthScroll(mActionView, ev, curScrollY);
						}
						else
						{
							scrollBy(0, -curScrollY);
							cancelChildMotionEvent(mActionView, ev);
							isCancelAction = true;
						}
					}
					// The same as the pull-down case, mirrored: scrollY stays at or above 0, or
					// the child takes the gesture back.
					if (curScrollY - dy >= 0) 
					{
						resistanceScrollBy(curScrollY, -Math.round(dy));
					}
					else
					{
						scrollBy(0, -curScrollY);
						isInPullUpMode = false;
						dispatchDownEventToChild(mActionView, ev);
					}
					mLastMotionY = y;
				}
				// Uses the scrollY read before this step's scroll.
				checkAndNoticeStateChange(curScrollY, action);
				break;
			case MotionEvent.ACTION_UP:
				curScrollY = getScrollY();
				if (isAutoLoad && isInPullUpMode && !isCancelAction) 
				{
					dispatchTouchEventToChangWidthScroll(mActionView, ev, curScrollY);
				}
				// The state is updated first, so a RELRESH_TO_REFRESH release is already
				// REFRESH_IN_FOREGROUND when the target offset is chosen below.
				checkAndNoticeStateChange(curScrollY, action);
				// A header that is idle, pulled short of its height, or refreshing in the
				// background rolls back to 0; the footer does the same when auto-load is off.
				if ((isInPullDownMode && (mHeaderState == State.NONE || mHeaderState == State.REFRESH_IN_BRCKGROUND || mHeaderState == State.PULL_TO_REFRESH) )
						|| (!isAutoLoad && isInPullUpMode && (mFooterState == State.NONE || mFooterState == State.REFRESH_IN_BRCKGROUND || mFooterState == State.PULL_TO_REFRESH)))
				{
					startScroll(0, curScrollY, 0, - curScrollY);
					postInvalidate();
				}else if (isInPullDownMode && mHeaderState == State.REFRESH_IN_FOREGROUND) 
				{
					// A foreground header refresh parks at -mHeaderHeight; for example, a release
					// at -250 with height 100 scrolls by +150.
					startScroll(0, curScrollY, 0, -mHeaderHeight - curScrollY);
					postInvalidate();
					
				}else if (!isAutoLoad && isInPullUpMode && mFooterState == State.REFRESH_IN_FOREGROUND) 
				{
					startScroll(0, curScrollY, 0, mFooterHeight - curScrollY);
					postInvalidate();
				}
				else if (!isAutoLoad && mFooterState == State.REFRESH_IN_FOREGROUND && curScrollY > mFooterHeight) 
				{
					startScroll(0, curScrollY, 0, -curScrollY + mFooterHeight);
					postInvalidate();
				}
				else
				{
					startScroll(0, curScrollY, 0, - curScrollY);
					postInvalidate();
				}
				isInPullDownMode = false;
				isInPullUpMode = false;
				isCancelAction = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}
		// Always consumes the event, so later events of the gesture keep arriving here.
		return true;
    }

	private void startScroll(int startX, int startY, int dx, int dy)
	{
		// Every animated scroll takes 400 ms, recorded so that the completion delay can wait for
		// it.
		final int SCROLL_TIME = 400;
		mScrollTime = SCROLL_TIME;
		mScroller.startScroll(startX, startY, dx, dy, SCROLL_TIME);
	}
	
	private void checkAndNoticeStateChange(int scrollY, int eventType)
	{
		// Nothing changes while no listener is set, so header and footer stay NONE.
		if (mListener == null) 
		{
			return;
		}
		if (eventType == MotionEvent.ACTION_MOVE) 
		{
			// The state follows the distance pulled; with height 100, a scrollY of -120 gives
			// RELRESH_TO_REFRESH and a later -80 gives PULL_TO_REFRESH. Refreshing states are left
			// as they are.
			if (isInPullDownMode) 
			{
				if ((mHeaderState == State.PULL_TO_REFRESH|| mHeaderState == State.NONE) && -scrollY > mHeaderHeight) 
				{
					mHeaderState = State.RELRESH_TO_REFRESH;
					changeHeaderReleaseRefresh();
				}else if( ((mHeaderState == State.RELRESH_TO_REFRESH) || (mHeaderState == State.NONE)) && scrollY < 0 && -scrollY <= mHeaderHeight)
				{
					mHeaderState = State.PULL_TO_REFRESH;
					changeHeaderPullDownRefresh();
				}
			}else if(isInPullUpMode && !isAutoLoad)
			{
				if ((mFooterState == State.PULL_TO_REFRESH || mFooterState == State.NONE) && scrollY > mFooterHeight) 
				{
					mFooterState = State.RELRESH_TO_REFRESH;
					changeFooterReleaseRefresh();
				}else if (((mFooterState == State.RELRESH_TO_REFRESH) || (mFooterState == State.NONE)) && scrollY > 0 && scrollY <= mFooterHeight) 
				{
					mFooterState = State.PULL_TO_REFRESH;
					changeFooterPullDownRefresh();
				}
				else if(scrollY <= 0 && (mFooterState != State.REFRESH_IN_BRCKGROUND && mFooterState != State.REFRESH_IN_FOREGROUND))
				{
					mFooterState = State.NONE;
					changeFooterNone();
				}
			}
		}else if (eventType == MotionEvent.ACTION_UP) 
		{
			// A short pull returns to NONE; a pull past the height starts a refresh if none is
			// outstanding; otherwise each release toggles a running refresh between background and
			// foreground.
			if (isInPullDownMode) 
			{
				if (mHeaderState == State.PULL_TO_REFRESH) 
				{
					mHeaderState = State.NONE;
				}
				else if(mHeaderState == State.RELRESH_TO_REFRESH)
				{
					mHeaderState = State.REFRESH_IN_FOREGROUND;
					if (isHeaderRefreshComplete) 
					{
						isHeaderRefreshComplete = false;
						mRefreshTime = System.currentTimeMillis();
						changeHeaderRefreshing();
						mListener.onHeaderRefresh();
					}
				}
				else if (mHeaderState == State.REFRESH_IN_BRCKGROUND)
				{
					mHeaderState = State.REFRESH_IN_FOREGROUND;
				}
				else if(mHeaderState == State.REFRESH_IN_FOREGROUND)
				{
					mHeaderState = State.REFRESH_IN_BRCKGROUND;
				}
				else 
				{
					mHeaderState = State.NONE;
				}
			}
			else if (isInPullUpMode && !isAutoLoad)
			{
				if (mFooterState == State.PULL_TO_REFRESH) 
				{
					mFooterState = State.NONE;
				}
				else if(mFooterState == State.RELRESH_TO_REFRESH)
				{
					mFooterState = State.REFRESH_IN_FOREGROUND;
					if (isFooterRefreshComplete) 
					{
						isFooterRefreshComplete = false;
						changeFooterRefreshing();
						mListener.onFooterRefresh();
					}
				}
				else if (mFooterState == State.REFRESH_IN_BRCKGROUND)
				{
					mFooterState = State.REFRESH_IN_FOREGROUND;
				}
				else if(mFooterState == State.REFRESH_IN_FOREGROUND)
				{
					mFooterState = State.REFRESH_IN_BRCKGROUND;
				}
				else 
				{
					mFooterState = State.NONE;
				}
			}
		}
	}
	
	private void dispatchTouchEventToChangWidthScroll(View v, MotionEvent event, int scrollY)
	{
		// Sends a copy with Y shifted by scrollY and recycles it after dispatch; the original
		// event is left as it was.
		final MotionEvent ev = MotionEvent.obtain(event);
		ev.setLocation(event.getX(), event.getY() + scrollY);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}
	
	private void cancelChildMotionEvent(View v, MotionEvent event)
	{
		// A copy becomes ACTION_CANCEL so the child drops its own gesture.
		final MotionEvent ev = MotionEvent.obtain(event);
		ev.setAction(MotionEvent.ACTION_CANCEL);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}
	
	private void dispatchDownEventToChild(View v, MotionEvent event)
	{
		// A copy becomes ACTION_DOWN so the child starts a new gesture at the current point.
		final MotionEvent ev = MotionEvent.obtain(event);
		ev.setAction(MotionEvent.ACTION_DOWN);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}
	
	private boolean isAtStart()
	{
		switch (mChildType)
		{
		case ABSLISTVIEW:
		case LISTVIEWEX:
			// For lists, item 0 must be first visible and its top must not be above the list's
			// top; an empty list counts as being at its start. Scroll and web views are at start
			// at scrollY 0 or less, and any other child always is.
			if (mFirstVisibleItem != 0) 
			{
				return false;
			}
			if (mAbsListView.getChildCount() == 0) 
			{
				return true;
			}
			final View topChildView = mAbsListView.getChildAt(0);
			return topChildView.getTop() >= 0 ;
		case SCROLLVIEW:
			return mScrollView.getScrollY() > 0? false : true;
		case WEBVIEW:
			return mWebView.getScrollY() > 0? false : true;
		case OTHER:
			return true;
		default:
			return false;
		}
	}
	
	private boolean isAtEnd()
	{
		switch (mChildType)
		{
		case ABSLISTVIEW:
		case LISTVIEWEX:
			// For lists, the last item must be visible and the last child's bottom must equal the
			// list height exactly; an empty list counts as being at its end.
			if ((mFirstVisibleItem + mVisibleItemCount) != mTotalItemCount) 
			{
				return false;
			}
			int lastChildCount = mAbsListView.getChildCount();
			if (lastChildCount == 0) 
			{
				return true;
			}
			View lastChildView = mAbsListView.getChildAt(mAbsListView.getChildCount() - 1);
			if (lastChildView.getBottom() != mAbsListView.getHeight()) 
			{
				return false;
			}
			return true;
		
		case SCROLLVIEW:
			View topChild = mScrollView.getChildAt(0);
			// A scroll view is at its end when its content height equals its height plus scrollY;
			// with no content it always is.
			return topChild != null ? (topChild.getHeight() == mScrollView.getHeight() + mScrollView.getScrollY()): true;
		case WEBVIEW:
			// Within 3 pixels counts as the end; for example, content 1000 at scale 1.5 is 1500,
			// and with height 800 and scrollY 699 the gap is 1.
			return (Math.abs((mWebView.getContentHeight() * mWebView.getScale()) - mWebView.getHeight() - mWebView
					.getScrollY()) < 3);
		case OTHER:
			return true;

		default:
			return false;
		}
	}
	
	
	private void clearParent(View refreshable)
	{
		if (refreshable == null) 
		{
			return;
		}
		// A view can have only one parent, so it is detached before being added here.
		ViewGroup parent = (ViewGroup)refreshable.getParent();
		if (parent != null) 
		{
			parent.removeView(refreshable);
		}
	}
	
	private void setHeaderView(View refreshable)
	{
		clearParent(mHeaderView);
		mHeaderView = (ViewGroup)refreshable;
		addView(mHeaderView);
	}
	private void setFooterView(View refreshable)
	{
		clearParent(mFooterView);
		mFooterView = (ViewGroup)refreshable;
		// For a ListView child, the footer becomes a non-selectable list footer; the adapter is
		// removed and set again around addFooterView, since older platforms accept footers only
		// before an adapter is set. Nothing is added if the list has no adapter yet.
		if (mActionView instanceof ListView) 
		{
			ListView lv = (ListView)mActionView;
			ListAdapter adapter = lv.getAdapter();
			if (adapter != null) 
			{
				lv.setAdapter(null);
				lv.addFooterView(mFooterView, null, false);
				lv.setAdapter(adapter);

			}
		}else
		{
			addView(mFooterView);
		}
	}
	
	protected ViewGroup onCreateHeaderView(LayoutInflater inflater)
	{
		// The spinner turns once every 800 ms without end; the arrow flips below each run once
		// over 400 ms.
		int repeatCount= Animation.INFINITE;
		int repeatMode = -1;
		int time = 800;
		mRotate.setRepeatCount(repeatCount);
		mRotate.setRepeatMode(repeatMode);
		mRotate.setDuration(time);
		mRotate.setInterpolator(new LinearInterpolator());
		time = 400;
	
		mPullRotate.setRepeatCount(0);
		mPullRotate.setRepeatMode(repeatMode);
		mPullRotate.setDuration(time);
		mPullRotate.setFillAfter(true);
		mPullRotate.setInterpolator(new LinearInterpolator());
		
		mReleaseRotate.setRepeatCount(0);
		mReleaseRotate.setRepeatMode(repeatMode);
		mReleaseRotate.setDuration(time);
		mPullRotate.setFillAfter(true);
		mReleaseRotate.setInterpolator(new LinearInterpolator());
		
		// Inflated with no parent, so measureView supplies layout params later; an override must
		// still set mHeaderTv and mHeaderImg, which the change methods use.
		ViewGroup header = (ViewGroup)inflater.inflate(R.layout.pull_to_refresh_listview_header, null);
		mHeaderTv = (TextView)header.findViewById(R.id.header_content);
		mHeaderImg = (ImageView)header.findViewById(R.id.header_complete);
		return header;
	}

	protected ViewGroup onCreateFooterView(LayoutInflater inflater)
	{
		ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.pull_to_refresh_listview_footer, null );
		mFooterTv = (TextView)footer.findViewById(R.id.footer_content);
		mFooterImg = (ImageView)footer.findViewById(R.id.footer_login);
		return footer;
	}
	
	public View getHeaderView()
	{
		return mHeaderView;
	}
	
	public View getFooterView()
	{
		return mFooterView;
	}
	
	protected void changeHeaderPullDownRefresh()
	{
		// Each header change sets isTmp, so the relayout that follows re-measures only the header.
		isTmp = true;
		mHeaderTv.setText(R.string.news_pull_to_refresh);
		mHeaderImg.setVisibility(View.VISIBLE);
		mHeaderImg.startAnimation(mPullRotate);
	}
	
	protected void changeHeaderReleaseRefresh()
	{
		isTmp = true;
		mHeaderTv.setText(R.string.news_release_to_refresh);
		mHeaderImg.startAnimation(mReleaseRotate);
	}
	
	protected void changeHeaderRefreshing()
	{
		isTmp = true;
		mHeaderTv.setText(R.string.news_refreshing);
		mHeaderImg.setImageResource(R.drawable.news_list_refreshing);
		mHeaderImg.startAnimation(mRotate);
	}
	
	protected void changeHeaderRefreshComplete()
	{
		// Restores the arrow image that changeHeaderRefreshing replaced with the spinner.
		mHeaderTv.setText(R.string.news_refresh_complete);
		mHeaderImg.setVisibility(View.INVISIBLE);
		mHeaderImg.setImageResource(R.drawable.arrow);
		mHeaderImg.clearAnimation();
	}
	protected void changeHeaderNone()
	{
		
	}
	
	protected void changeFooterPullDownRefresh()
	{
		// The footer hooks only manage the spinner animation.
		mFooterImg.clearAnimation();
	}
	
	protected void changeFooterReleaseRefresh()
	{
		mFooterImg.clearAnimation();
	}
	
	protected void changeFooterRefreshing()
	{
		mFooterImg.startAnimation(mRotate);
	}
	
	protected void changeFooterRefreshComplete()
	{
		
	}
	protected void changeFooterNone()
	{
		
	}
	
	/**
	 * 下拉刷新完成，回滚到初始状态
	 */
	private void completeHeader()
	{
		// Marks the refresh finished and animates the group from wherever it is back to 0; used by
		// the handler and by setHeaderRefreshComplete.
		isHeaderRefreshComplete = true;
		mHeaderState = State.NONE;
		startScroll(0, getScrollY(), 0, -getScrollY());
		postInvalidate();
	}
	public void setIsAutoLoadNextPage(boolean flag)
	{
		// On, reaching the list's end loads the next page and pull-ups do not move footer states;
		// off, the footer is pulled and released like the header.
		isAutoLoad = flag;
	}
	
	public void setCompleteDelay(int delay)
	{
		mCompleteDelay = delay;
	}
	
	/**
	 * 下拉刷新完成后调用，显示完成提示并在延时后回滚
	 */
	public void setHeaderRefreshComplete()
	{
		// A background refresh or a delay of 0 or less rolls back at once; in any state other than
		// the two refreshing ones, nothing happens.
		if (mCompleteDelay <= 0 || mHeaderState == State.REFRESH_IN_BRCKGROUND) 
		{
			completeHeader();
		}
		else if (mHeaderState == State.REFRESH_IN_FOREGROUND) 
		{
			mHeaderState = State.COMPLETE;
			changeHeaderRefreshComplete();
			// Scrolls to -mHeaderHeight so the whole header shows the complete text.
			startScroll(0, getScrollY(), 0, -(getScrollY() + mHeaderHeight));
			
			invalidate();
			// With the defaults, the handler fires 400 + 700 = 1100 ms later.
			mHandler.sendEmptyMessageDelayed(MSG_DELAY,  mScrollTime + mCompleteDelay);
		}
	}
	/**
	 * 上拉刷新完成后调用，重置底部状态
	 */
	public void setFooterRefreshComplete()
	{
		// Only resets flags; no scroll is started here.
		isFooterRefreshComplete = true;
		mFooterState = State.NONE;
	}

	public void completeAll()
	{
		// Jumps any running scroll to its end, then completes the header refresh if one is
		// outstanding, and the footer one otherwise; at most one is completed per call.
		if (!mScroller.isFinished()) 
		{
			mScroller.abortAnimation();
		}
		if (!isHeaderRefreshComplete) 
		{
			setHeaderRefreshComplete();
		}
		else if(!isFooterRefreshComplete)
		{
			setFooterRefreshComplete();
		}
	}
	
	public void hideFooterView()
	{
		isFooterNeverShow = true;
		// For list children, the footer's first child is hidden; otherwise the group scrolls back
		// to 0.
		if (mChildType == ChildType.ABSLISTVIEW) 
		{
			mFooterView.getChildAt(0).setVisibility(View.GONE);
		}else
		{
			startScroll(0, getScrollY(), 0, -getScrollY());
			postInvalidate();
		}
	}
	
	public void showFooterView()
	{
		isFooterNeverShow = false;
		mFooterView.getChildAt(0).setVisibility(View.VISIBLE);;
	}
	
	public void setOnRefreshListener(OnRefreshListener l)
	{
		mListener = l;
	}
	
	public void onHeaderClickRefresh()
	{
		// Starts a header refresh without a gesture, scrolling from 0 to -mHeaderHeight; with no
		// listener it completes at once.
		mHeaderState = State.REFRESH_IN_FOREGROUND;
		changeHeaderRefreshing();
		// Cleared after changeHeaderRefreshing set it, so the next layout runs in full.
		isTmp = false;
		startScroll(0, 0, 0, -mHeaderHeight);
		postInvalidate();
		if (mListener != null) 
		{
			isHeaderRefreshComplete = false;
			mRefreshTime = System.currentTimeMillis();
			mListener.onHeaderRefresh();
		}else
		{
			setHeaderRefreshComplete();
		}
	}
	
	public boolean isHeaderRefreshing()
	{
		return !isHeaderRefreshComplete;
	}
	
	public boolean isFooterRefreshing()
	{
		return !isFooterRefreshComplete;
	}
	
	public void setChildPaddingTop(int padding)
	{
		mChildPadding = padding;
		// A positive padding adds an image child at the top, laid out above the content.
		if (padding > 0) 
		{
			mCutView = new ImageView(getContext());
			mCutView.setBackgroundResource(R.drawable.news_cut);
			mCutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(mCutView);
		}
	}
	
	private class AbsListViewScrollListener implements android.widget.AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount)
		{
			// Keeps the counts that isAtStart and isAtEnd read.
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			mTotalItemCount = totalItemCount;
			
			// After an automatic load starts at the end, none starts again until the end scrolls
			// out of view.
			if (isAlwaysAtLast) 
			{
				if (mFirstVisibleItem + mVisibleItemCount < mTotalItemCount) 
				{
					isAlwaysAtLast = false;
				}
			}
			else if(!isFooterNeverShow && isFooterRefreshComplete && isAutoLoad && totalItemCount != 0 && mFirstVisibleItem + mVisibleItemCount == mTotalItemCount && mVisibleItemCount != mTotalItemCount && (mActionView instanceof ListView) && mFooterState == State.NONE)
			{
				// 滚动到列表末尾时自动加载下一页
				isFooterRefreshComplete = false;
				// Together with REFRESH_IN_FOREGROUND, this keeps the repeated onScroll calls at
				// the end from calling onFooterRefresh again; a list whose items all fit never
				// auto-loads.
				isAlwaysAtLast = true;
				mFooterState = State.REFRESH_IN_FOREGROUND;
				changeFooterRefreshing();
				if (mListener != null) 
				{
					mListener.onFooterRefresh();
				}
			}
		}
	}
	
	/**
	 * A refresh started through these stays marked as running until setHeaderRefreshComplete,
	 * setFooterRefreshComplete or completeAll is called.
	 */
	public interface OnRefreshListener
    {
		/**
		 * 下拉刷新
		 */
		public void onHeaderRefresh();
		
		/**
		 * 上拉加载更多
		 */
		public void onFooterRefresh();
    }
	
}
