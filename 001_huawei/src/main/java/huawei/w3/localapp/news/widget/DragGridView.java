/*
 * Shows a list of data items as a grid of equal-width cells, mLineCount to a row, and lets the
 * user reorder them by dragging. Each item in mData becomes one child view through the
 * ViewInflater, and every add, move and remove keeps child index and data index in step. A long
 * press enters drag mode, and a later scroll lifts a snapshot of a cell into a full-size
 * DragLayout overlay on the outermost FrameLayout ancestor. Moving over another cell shifts the
 * cells in between with TranslateAnimations. Drops, removals and column-count changes animate
 * through Scrollers stepped from computeScroll, and OnDragActionListener hears about mode changes,
 * taps and data changes.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DragGridView extends ViewGroup {
	public static final int DEFAULT = -2;
	/**
	 * Passing AS_WIDTH to setItemHeight makes checkItemHeight use the computed column width as the
	 * row height, so cells come out square.
	 */
	public static final int AS_WIDTH = -1;
	/**
	 * Id set on the overlay that checkAndAddDragViewToWindow creates.
	 */
	private static final int DRAG_LAYOUT_ID = 236678253;
	/**
	 * Length in ms of the overlay glides and the column-count change animation; addDataFrom also
	 * waits this long before showing the new cell.
	 */
	private static final int DRAG_ANIMATION = 300;
	/**
	 * Step in ms between start offsets of neighbouring cells in translationPosition; removals with
	 * a single column pass 0, so all cells start together.
	 */
	private static final int TRANSLATION_DELAY = 10;
	private static final int TRANSLATION_DURALTION = 170;
	public static final int DELECT_MODE_VIEW_TO_LEFT = 1;
	public static final int DELECT_MODE_VIEW_MOVE_TO = 2;
	/**
	 * Wait in ms after a drop before the overlay snapshot is cleared, so the real cell is drawn
	 * before the image over it goes away.
	 */
	private static final int NO_TWINKLE_TIME = 50;
	/**
	 * Column width from the last onMeasure, margins included; findTouchViewPosition and
	 * calculateViewRectAtPositionInScreen step through columns with it.
	 */
	private int mItemWidth;
	/**
	 * Row height in px, 35dp by default; -1 (AS_WIDTH) is replaced by the column width on the next
	 * measure.
	 */
	private int mItemHeight;
	private int mWidth;

	/**
	 * Cells per row, 5 by default; every row and column calculation divides or takes a remainder
	 * by it, so it must not be 0.
	 */
	private int mLineCount;
	private int mHeight;
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	/**
	 * True while mScroller slides mDelectView out; touches are swallowed until computeScroll
	 * removes the view.
	 */
	private boolean isInDelectAnimation;
	private boolean isInDragMode;
	/**
	 * True while mScroller drives the move from oInfo to nInfo after a column-count change.
	 */
	private boolean isInPositionChangeAnimation;
	/**
	 * True while a cell's snapshot is lifted into the overlay and follows the finger.
	 */
	private boolean isTakeUpView;
	private boolean isAttachedToWindow;
	/**
	 * Set by every data change and reported through onDateSetChange when drag mode ends.
	 */
	private boolean isDateSetChange;
	private boolean isLineCountChange;

	private View mDelectView;
	/**
	 * Index of the lifted cell; translationPosition moves it to the slot the cell now occupies.
	 */
	private int mTakeUpPosition;

	private GestureDetector mDetector;
	private DragLayout mDragLayout;
	private ImageView mEmptyView;
	private OnDragActionListener mListener;
	private Scroller mScroller;
	/**
	 * Sums of getTop and getLeft up the parent chain; they turn grid coordinates into overlay
	 * scroll offsets.
	 */
	private int mTopInScreen;
	private int mLeftInScreen;

	/**
	 * Number of leading cells that can be neither lifted nor displaced, and that get no per-item
	 * editor-mode notices.
	 */
	private int mStationaryCount;

	private ViewInflater mViewInflater;
	/**
	 * Linear interpolator, so Scroller progress grows in step with time and doTranslation can read
	 * currX 0..100 as a percentage.
	 */
	private Interpolator interpolator = new Interpolator() {
		@Override
		public float getInterpolation(float input) {
			return input;
		}
	};

	public DragGridView(Context context) {
		super(context);
		init(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The gesture detector and scroller are built only outside edit mode, so in a layout preview
	 * both stay null.
	 */
	private void init(Context ctx) {
		setDrawingCacheBackgroundColor(0);
		setDrawingCacheEnabled(true);
		mLineCount = 5;
		mItemHeight = dip2px(ctx, 35);
		if (!this.isInEditMode()) {
			this.mDetector = new GestureDetector(ctx,
					new GestureActionListener());
			mScroller = new Scroller(ctx, this.interpolator);
		}

	}

	@Override
	public void computeScroll() {
		if (this.isInDelectAnimation) {
			if (mScroller.computeScrollOffset()) {
				this.mDelectView.scrollTo(this.mScroller.getCurrX(),
						this.mScroller.getCurrY());
				this.postInvalidate();
			} else {
				int position = this.indexOfChild(mDelectView);
				this.removeViewInLayout(mDelectView);
				this.mData.remove(position);
				this.isInDelectAnimation = false;
			}
		} else if (isInPositionChangeAnimation) {
			if (mScroller.computeScrollOffset()) {
				this.doTranslation(this.mTranslationDecelerator);
				this.mTranslationDecelerator = !mTranslationDecelerator;
				this.postInvalidate();
			} else {
				this.mTranslationDecelerator = true;
				this.isInPositionChangeAnimation = false;
				this.doTranslation(true);
				this.nInfo.clear();
				this.oInfo.clear();
			}
		}
	}

	/**
	 * Moves each child linearly from its oInfo rect to its nInfo rect by currX/100; for example,
	 * an old left of 0, a new left of 200 and currX 25 give a left of 50. Every current child
	 * needs an entry in both maps.
	 */
	private void doTranslation(boolean measure) {
		int count = this.getChildCount();
		float deltaX = this.mScroller.getCurrX() / 100f;
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			Rect oRect = this.oInfo.get(child);
			Rect nRect = this.nInfo.get(child);
			int left = (int) (oRect.left + (nRect.left - oRect.left) * deltaX);
			int top = (int) (oRect.top + (nRect.top - oRect.top) * deltaX);
			int right = (int) (oRect.right + (nRect.right - oRect.right)
					* deltaX);
			int bottom = (int) (oRect.bottom + (nRect.bottom - oRect.bottom)
					* deltaX);
			if (measure) {
				child.measure(right-left, bottom-top);
			}
			child.layout(left, top, right, bottom);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Keeps the drawing-cache background equal to the view background so snapshots match what
		// is on screen.
		super.setBackgroundColor(color);
		this.setDrawingCacheBackgroundColor(color);
	}

	/**
	 * Rounds to the nearest pixel; 35dp at density 1.5 gives 52.5 + 0.5 = 53.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!this.isInEditMode()) {
			this.checkAndAddDragViewToWindow();
			this.isAttachedToWindow = true;
			this.reLayoutChilds();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.checkAndRemoveDragView();
		this.isAttachedToWindow = false;
	}

	/**
	 * Called from onSizeChanged, so the offsets are refreshed whenever the grid's size changes.
	 */
	private void findLocal() {
		this.mTopInScreen = this.getTop();
		this.mLeftInScreen = this.getLeft();
		ViewParent parent = this.getParent();
		while (parent != null && parent instanceof View) {
			View view = (View) parent;
			this.mTopInScreen += view.getTop();
			this.mLeftInScreen += view.getLeft();
			parent = view.getParent();
		}

	}

	private boolean isDragEnable = true;

	/**
	 * The overlay fills the outermost FrameLayout ancestor and holds one ImageView, mEmptyView,
	 * that shows snapshots. The image is moved by scrolling the overlay rather than by changing
	 * its own position. This needs a FrameLayout ancestor to add the overlay to.
	 */
	private void checkAndAddDragViewToWindow() {
		if (isDragEnable) {
			mDragLayout = (DragLayout)findDragView();
			if(mDragLayout == null){
				ViewGroup group = this.findRootParent(this);
				mDragLayout = new DragLayout(getContext());
				mDragLayout
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				mDragLayout.setId(DRAG_LAYOUT_ID);
				mEmptyView = new ImageView(getContext());
				mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
				mDragLayout.addView(mEmptyView);
				group.addView(mDragLayout);
			}
		
		}

	}
	
	/**
	 * Keeps overwriting the match while climbing, so the FrameLayout farthest from this view is
	 * returned, or null if there is none.
	 */
	private ViewGroup findRootParent(ViewGroup view){
		ViewParent parent = view.getParent();
		FrameLayout lastFrameLayout = null;
		while(parent != null){
			if(parent instanceof FrameLayout){
				lastFrameLayout = (FrameLayout)parent;
			}
			parent = parent.getParent();
		}
		return lastFrameLayout;
	}

	private void checkAndRemoveDragView() {
		if (isDragEnable && mDragLayout == null) {

		}
	}
	
	private View findDragView(){
		return null;
	}

	/**
	 * Raw list of items; index i always pairs with child view i.
	 */
	private LinkedList mData;
	{
		mData = new LinkedList();
	}

	/**
	 * Drops every child and inflates one view per item in order. It does nothing until an inflater
	 * is set.
	 */
	private void reLayoutChilds() {
		if (mViewInflater != null) {
			this.removeAllViews();
			int length = this.mData.size();
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			for (int i = 0; i < length; i++) {
				this.addDataToLayout(inflater, this.mData.get(i), i);
			}
			this.requestLayout();
		}

	}

	private void saveViewRect(View view, Rect rect) {
		rect.set(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
	}

	private void layoutViewFromeRect(View view, Rect rect) {
		view.layout(rect.left, rect.top, rect.right, rect.bottom);
	}

	private Rect mRect = new Rect();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.findLocal();
	}

	private void saveViewInfo(Map<View, Rect> map) {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = this.getChildAt(i);
			Rect rect = new Rect(view.getLeft(), view.getTop(),
					view.getRight(), view.getBottom());
			map.put(view, rect);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (this.mData != null) {
			int count = this.mData.size();
			int paddingLeft = this.getPaddingLeft();
			int paddingTop = this.getPaddingTop();
			int left = paddingLeft;
			int top = paddingTop;
			int bottom = top;
			if (this.isLineCountChange) {
				this.saveViewInfo(this.oInfo);
			}
			for (int i = 0; i < count; i++) {
				View child = this.getChildAt(i);
				ViewGroup.MarginLayoutParams params = (MarginLayoutParams) child
						.getLayoutParams();
				if (i % this.mLineCount == 0) {
					left = paddingLeft;
					top = bottom + params.topMargin
							+ (i == 0 ? 0 : this.mHorizontalSpacing);
					bottom = top + child.getMeasuredHeight()
							+ params.bottomMargin;
				}
				left += params.leftMargin
						+ (i % this.mLineCount == 0 ? 0 : this.mVerticalSpacing);
				int right = left + child.getMeasuredWidth() + params.rightMargin;
				child.layout(left, top, right, bottom);
				left = right;
			}
			if (this.isLineCountChange) {
				this.saveViewInfo(this.nInfo);
				this.isLineCountChange = false;
				this.isInPositionChangeAnimation = true;
				this.mScroller.startScroll(0, 0, 100, 0, DRAG_ANIMATION);
				this.postInvalidate();
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.mData != null && !this.mData.isEmpty()) {
			int count = this.mData.size();
			int line = (int) Math
					.ceil((float) count / (float) this.mLineCount);
			this.mWidth = MeasureSpec.getSize(widthMeasureSpec);
			this.mHeight = 0;
			int itemWidthMeasureSpecTmp = (mWidth - getPaddingLeft()
					- getPaddingRight() - (this.mLineCount - 1)
					* this.mVerticalSpacing)
					/ this.mLineCount;
			this.checkItemHeight(itemWidthMeasureSpecTmp);
			int itemHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
					this.mItemHeight, MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				View child = this.getChildAt(i);
				MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
				int itemWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
						itemWidthMeasureSpecTmp - params.leftMargin
								- params.rightMargin, MeasureSpec.EXACTLY);
				child.measure(itemWidthMeasureSpec, itemHeightMeasureSpec);
			}
			this.mHeight = this.mItemHeight * line
					+ (line - 1) * this.mHorizontalSpacing + getPaddingTop()
					+ getPaddingBottom();
			this.mItemWidth = itemWidthMeasureSpecTmp;
			int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec
					.getSize(heightMeasureSpec) : this.mHeight;
					this.setMeasuredDimension(getDefaultSize(this.mWidth, widthMeasureSpec), h);
		} else {
			super.onMeasure(widthMeasureSpec, getPaddingTop()+getPaddingBottom());
		}

	}

	/**
	 * The -1 is overwritten for good, so later measures keep the width from the first measure.
	 */
	private void checkItemHeight(int itemWidth) {
		if (this.mItemHeight == -1) {
			this.mItemHeight = itemWidth;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isInDelectAnimation || (mDragLayout!=null&&mDragLayout.isInAnimation)
				 || mDetector.onTouchEvent(ev))
			return true;
		else
			return super.dispatchTouchEvent(ev);
	}
	/**
	 * Cleared once a cell is lifted, so onInterceptTouchEvent takes the rest of the gesture away
	 * from the children until release.
	 */
	private boolean isDispatchTouchEventToChild = true;
	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev) {
		return !isDispatchTouchEventToChild;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
				this.isDispatchTouchEventToChild = true;
				if (isTakeUpView) {
					this.tackDownChildWidthAnimation();
				}
			break;
		}
		return true;
	}

	/**
	 * Subtracts a row pitch (height plus row gap) while the offset exceeds a cell height, and a
	 * column pitch likewise. With height 70, gap 10 and ty 150, one step leaves 70, which stops at
	 * row 1. The touch must also fall strictly inside that child's bounds, so gaps and area past
	 * the last item give -1.
	 */
	private int findTouchViewPosition(MotionEvent e) {
		int row = 0;
		int count = 0;
		float x = e.getX();
		float y = e.getY();
		float tx = e.getX() - this.getPaddingLeft();
		float ty = e.getY() - this.getPaddingTop();
		while (ty > this.mItemHeight) {
			ty = ty - this.mItemHeight - this.mHorizontalSpacing;
			row++;
		}
		while (tx > this.mItemWidth) {
			tx = tx - this.mItemWidth - this.mVerticalSpacing;
			count++;
		}
		int position = this.mLineCount * row + count;
		if (this.getChildCount() > position) {
			View view = this.getChildAt(position);
			if (x > view.getLeft() && x < view.getRight()) {
				if (y > view.getTop() && y < view.getBottom()) {
					return position;
				}
			}
		}
		return -1;
	}

	/**
	 * Shows the given snapshot, or a fresh one of view, sized like child 0, since all cells share
	 * a size. Scrolling the overlay by the negated target moves the image's top-left to
	 * to.left/to.top plus the grid's offset. Only the left and top of to are read, and a child
	 * must exist.
	 */
	private void takeUpChildTo(View view, Rect to, int position,
			BitmapDrawable bmp) {
		BitmapDrawable drawable = bmp == null ? getSnapshotFromeView(view)
				: bmp;
		View v0 = this.getChildAt(0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				v0.getWidth(), v0.getHeight());
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
		this.mEmptyView.setBackgroundDrawable(drawable);
		this.mEmptyView.setLayoutParams(params);
		this.mDragLayout.scrollTo(-to.left - mLeftInScreen, -to.top
				- mTopInScreen);
	}

	private void takeUpChild(View view, int position) {
		// Cancels any pending snapshot clear from an earlier drop so it cannot wipe the new image.
		// Alpha 180 of 255 makes the lifted copy translucent.
		this.mHandler.removeMessages(1);
		this.isTakeUpView = true;
		this.mTakeUpPosition = position;
		int left = view.getLeft();
		int right = view.getRight();
		int top = view.getTop();
		int bottom = view.getBottom();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(right
				- left, bottom - top);
		BitmapDrawable drawable = getSnapshotFromeView(view);
		drawable.setAlpha(180);
		view.setVisibility(View.INVISIBLE);
		this.mEmptyView.setBackgroundDrawable(drawable);
		this.mEmptyView.setLayoutParams(params);
		this.mDragLayout.scrollTo(-left - mLeftInScreen, -top - mTopInScreen);
	}

	/**
	 * Message -1 ends the overlay's touch lock; any other message, as sent here 1, clears the
	 * snapshot image.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				mDragLayout.isInAnimation = false;
			} else {
				mEmptyView.setBackgroundDrawable(null);
			}
		}

	};

	/**
	 * Runs when a drop glide ends: the real cell reappears at once and the snapshot is cleared
	 * NO_TWINKLE_TIME later.
	 */
	private void tackDownChild() {
		this.isTakeUpView = false;
		this.getChildAt(this.mTakeUpPosition).setVisibility(View.VISIBLE);
		this.mHandler
				.sendEmptyMessageDelayed(1, NO_TWINKLE_TIME);

	}

	/**
	 * The distance is the cell's target scroll (-left - mLeftInScreen) minus the current scroll,
	 * so the glide ends where takeUpChild would have put the image over the cell's current slot.
	 * drag=true makes the end call tackDownChild.
	 */
	private void tackDownChildWidthAnimation() {
		View view = this.getChildAt(mTakeUpPosition);
		this.mDragLayout.startScroll(this.mDragLayout.getScrollX(),
				this.mDragLayout.getScrollY(), -view.getLeft()
						- mDragLayout.getScrollX() - mLeftInScreen, -view
						.getTop()
						- mDragLayout.getScrollY() - mTopInScreen, true,
				DRAG_ANIMATION);
	}

	/**
	 * Alternates in computeScroll so children are re-measured only every other frame.
	 */
	private boolean mTranslationDecelerator = true;
	/**
	 * Child rects before and after a column-count change, keyed by view.
	 */
	private Map<View, Rect> oInfo = new HashMap<View, Rect>();
	private Map<View, Rect> nInfo = new HashMap<View, Rect>();

	/**
	 * Moves the child at old to index news. Each cell between them moves one slot toward old and
	 * animates in from its former place. Offsets fall by delay per cell, so cells nearest old
	 * start first: old=2, news=5 and delay 10 give cells 5, 4 and 3 offsets of 30, 20 and 10 ms.
	 * The moved view skips the animation and is placed with layout() at the rect news held before
	 * the shift, and the data item moves the same way.
	 */
	private void translationPosition(int old, int news, int delay, boolean anima) {
		this.mTakeUpPosition = news;
		final View target = this.getChildAt(old);
		View nView = this.getChildAt(news);
		View oView = this.getChildAt(old);
		this.saveViewRect(nView, this.mRect);
		int deltaX;
		int deltaY;
		int maxDelay = delay * Math.abs(news - old);
		int delayTime = 0;
		for (int i = news > old ? news - 1 : news + 1;
		news > old ? i >= old : i <= old;) {
			oView = this.getChildAt(i);
			deltaX = nView.getLeft() - oView.getLeft();
			deltaY = nView.getTop() - oView.getTop();
			nView.layout(oView.getLeft(), oView.getTop(), oView.getRight(),
					oView.getBottom());
			if (anima) {
				Animation animation = new TranslateAnimation(
						Animation.ABSOLUTE, deltaX, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, deltaY, Animation.ABSOLUTE, 0);
				animation.setDuration(TRANSLATION_DURALTION);
				animation.setStartOffset(maxDelay - delayTime);
				nView.startAnimation(animation);
				delayTime += delay;
			}
			nView = oView;
			if (news > old) {
				i--;
			} else {
				i++;
			}
		}
		this.isDateSetChange = true;
		this.mData.add(news, this.mData.remove(old));
		this.removeViewInLayout(target);
		this.addViewInLayout(target, news, target.getLayoutParams(), false);
		this.layoutViewFromeRect(target, this.mRect);

	}

	/**
	 * Names a MeasureSpec mode; any value other than AT_MOST or EXACTLY reads as UNSPECIFIED.
	 */
	public String getString(int i) {
		return i == MeasureSpec.AT_MOST ? "AT_MOST"
				: (i == MeasureSpec.EXACTLY) ? "EXACTLY" : "UNSPECIFIED";
	}

	/**
	 * Adds the view without a layout request, since callers request one after a batch. It tells
	 * the listener the current drag mode so a new cell can show edit decorations.
	 */
	private <T> void addDataToLayout(LayoutInflater inflater, T data,
			int position) {
		View view = this.mViewInflater.inflater(inflater, data, position);
		this.addViewInLayout(view, position, view.getLayoutParams(), false);
		if (mListener != null) {
			mListener.onEditorModeChange(view, data, position,
					this.isInDragMode);
		}
	}

	private void checkAndReLayout() {
		if (this.isAttachedToWindow) {
			this.reLayoutChilds();
		}
	}

	/**
	 * onMeasure and onLayout cast every child's params to MarginLayoutParams, so only that type is
	 * accepted or generated.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(this.getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p == null ? new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT) : new MarginLayoutParams(p);
	}

	/**
	 * Gives every movable cell a per-item notice, then reports data changes when leaving drag
	 * mode, then the overall mode. Entering resets the change flag, so the report at exit covers
	 * only changes made during the session.
	 */
	private void noticeDragModeChange(boolean isInDrag) {
		if (mListener != null) {
			int count = this.mData.size();
			for (int i = this.mStationaryCount; i < count; i++) {
				mListener.onEditorModeChange(this.getChildAt(i),
						this.mData.get(i), i, isInDrag);
			}
			if(!isInDrag&&isDateSetChange){
				mListener.onDateSetChange(mData);
			}
			mListener.onEditorModeChange(isInDrag);
			this.isDateSetChange = !isInDrag;
		}
	}

	public void setOnDragActionListener(OnDragActionListener l) {
		this.mListener = l;
	}

	/**
	 * If drag mode is on, listeners are told it ended; isInDragMode itself is left as is.
	 */
	public void setDragEnable(boolean enable) {
		this.isDragEnable = enable;
		if (this.isInDragMode) {
			this.noticeDragModeChange(false);
		}
	}

	public void setDragMode(boolean isDrag) {
		// Notifies only on a real change, so repeated calls with the same value are silent.
		if (this.isInDragMode != isDrag) {
			this.isInDragMode = isDrag;
			this.noticeDragModeChange(isDrag);
		}
	}

	public void setDelectAnimaEnable(boolean enable) {
		this.isDelectAnimaEnable = enable;
	}

	public void setStationaryCount(int x) {
		this.mStationaryCount = x;
	}

	/**
	 * The change is animated only when attached, because the rects saved in onLayout must come
	 * from an existing layout.
	 */
	public void setLineCount(int count) {
		if (count != this.mLineCount) {
			this.mLineCount = count;
			this.isLineCountChange = this.isAttachedToWindow;
			this.requestLayout();
		}
	}

	/**
	 * Returns the live list, not a copy; changing it unsynchronised with the children breaks the
	 * index pairing.
	 */
	public List getData() {
		return this.mData;
	}

	/**
	 * Only the new tail gets views: with 3 items and 2 added, indices 3 and 4 are inflated. When
	 * detached or without an inflater, the items wait in mData for reLayoutChilds.
	 */
	public <T> void addData(List<T> list) {
		this.isDateSetChange = true;
		this.mData.addAll(list);
		if (this.isAttachedToWindow && this.mViewInflater != null) {
			int length = this.mData.size();
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			for (int i = this.mData.size() - list.size(); i < length; i++) {
				this.addDataToLayout(inflater, this.mData.get(i), i);
			}
			this.requestLayout();
		}
	}

	public <T> void addData(T data) {
		this.isDateSetChange = true;
		this.mData.add(data);
		if (this.isAttachedToWindow && this.mViewInflater != null) {
			this.addDataToLayout(LayoutInflater.from(this.getContext()), data,
					this.mData.size() - 1);
			this.requestLayout();
		}
	}

	public String aa(Rect rect) {
		return "left:" + rect.left + "   top:" + rect.top + "   right:"
				+ rect.right + "  bottom" + rect.bottom;
	}

	/**
	 * Expects from in window coordinates and changes its top and bottom in place to grid-relative
	 * values. Touches are locked before the add, and the new last cell stays hidden while its
	 * snapshot glides from from toward the slot calculateViewRectAtPositionInScreen gives.
	 * drag=false makes the end clear the image instead of calling tackDownChild. The real cell is
	 * shown after the same 300 ms, and the new view must exist, so the grid must be attached with
	 * an inflater set.
	 */
	public <T> void addDataFrom(T data, Rect from, BitmapDrawable bmp) {
		this.mDragLayout.isInAnimation = true;
		this.isDateSetChange = true;
		this.addData(data);
		int i = this.getChildCount() == 0 ? 0 : this.getChildCount() - 1;
		Rect rect = this.calculateViewRectAtPositionInScreen(i);
		int[] local = new int[2];
		this.getLocationInWindow(local);
		from.top -= local[1];
		from.bottom -= local[1];
		this.mHandler.removeMessages(1);
		View view = this.getChildAt(i);
		this.takeUpChildTo(view, from, i, bmp);
		this.mDragLayout.startScroll(this.mDragLayout.getScrollX(),
				this.mDragLayout.getScrollY(), -rect.left + from.left,
				-rect.top + from.top + local[1], false, DRAG_ANIMATION);
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);

			}
		}, DRAG_ANIMATION);
	}

	/**
	 * The Runnable shows whichever cell is last when it runs, not necessarily the one added here.
	 */
	public <T> void addDataDelayShow(T data, int delay) {
		this.isDateSetChange = true;
		this.addData(data);
		this.getChildAt(this.getChildCount() - 1).setVisibility(View.INVISIBLE);
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);

			}
		}, delay);
	}

	public <T> void addData(T data, int position) {
		this.isDateSetChange = true;
		this.mData.add(position, data);
		if (this.isAttachedToWindow && this.mViewInflater != null) {
			this.addDataToLayout(LayoutInflater.from(this.getContext()), data,
					position);
			this.requestLayout();
		}
	}

	/**
	 * The item must be in the list, since its index picks the child to hide before an unanimated
	 * removal.
	 */
	public <T> void removeData(T data) {
		this.isDateSetChange = true;
		int position = this.mData.indexOf(data);
		this.getChildAt(position).setVisibility(View.INVISIBLE);
		this.removeDataAt(position, false);
	}

	/**
	 * The data is removed later by the index captured now, while the view is removed by reference.
	 */
	public <T> void removeDataDalay(T data, final int delay) {
		this.isDateSetChange = true;
		final int position = this.mData.indexOf(data);
		final View view = this.getChildAt(position);
		view.setVisibility(View.INVISIBLE);
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				mData.remove(position);
				DragGridView.this.removeView(view);
			}
		}, delay);
	}

	/**
	 * First carries the item to the last slot, shifting later cells back one slot (animated if
	 * delete animation is on); with 6 cells, removing 2 moves cells 3..5 to 2..4. The last child
	 * and item are then dropped at once, or slid out by removeDateWidthAnimaRelativeToSelf.
	 */
	public void removeDataAt(int position, boolean anima) {
		this.isDateSetChange = true;
		int delay = mLineCount > 1 ? TRANSLATION_DELAY : 0;
		this.translationPosition(position, this.getChildCount() - 1, delay,
				isDelectAnimaEnable);
		if (anima) {
			this.removeDateWidthAnimaRelativeToSelf(position,
					this.getChildCount() - 1);
		} else {
			this.removeViewInLayout(getChildAt(getChildCount() - 1));
			mData.removeLast();
		}
	}

	public <T> void removeDataWidthAnima(T data) {
		this.isDateSetChange = true;
		int position = this.mData.indexOf(data);
		this.removeDataAt(position, true);
	}

	/**
	 * Expects rect in window coordinates. With delete animation on, the item is moved to the last
	 * slot, taken out of edit mode, and a snapshot starts from its original slot, now held by the
	 * child at position, then glides toward rect. The view and data go at once, leaving only the
	 * image. Otherwise the snapshot starts from the cell's own slot, and the grid waits until the
	 * glide ends to re-layout, closing the gap.
	 */
	public <T> void removeDataAndAnimaTo(T data, Rect rect) {
		this.isDateSetChange = true;
		int position = this.mData.indexOf(data);
		if (isDelectAnimaEnable) {
			int i = mLineCount > 1 ? TRANSLATION_DELAY : 0;
			this.translationPosition(position, this.getChildCount() - 1, i,
					isDelectAnimaEnable);
			int delectPosition = this.getChildCount() - 1;
			View animaPosition = this.getChildAt(position);
			View delectView = this.getChildAt(delectPosition);
			if (this.mListener != null) {
				this.mListener.onEditorModeChange(delectView, mData.get(delectPosition),
						delectPosition, false);
			}
			int[] local = new int[2];
			this.getLocationInWindow(local);
			this.mHandler.removeMessages(1);
			takeUpChildTo(delectView,
					new Rect(animaPosition.getLeft(), animaPosition.getTop(),
							0, 0), delectPosition, null);
			mDragLayout
					.startScroll(this.mDragLayout.getScrollX(), mDragLayout.getScrollY(), animaPosition
							.getLeft() - rect.left, animaPosition.getTop()
							+ local[1] - rect.top, false, DRAG_ANIMATION);
			this.removeViewInLayout(delectView);
			this.mData.remove(delectPosition);
		} else {
			View view = this.getChildAt(position);
			int[] local = new int[2];
			this.getLocationInWindow(local);
			takeUpChildTo(view,
					new Rect(view.getLeft(), view.getTop(), 0, 0), position,
					null);
			mDragLayout.startScroll(this.mDragLayout.getScrollX(), this.mDragLayout.getScrollY(),
					view.getLeft() - rect.left,
					view.getTop() + local[1] - rect.top, false, DRAG_ANIMATION);
			mDragLayout.invalidate();
			this.removeViewInLayout(view);
			this.mData.remove(position);
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					DragGridView.this.requestLayout();
				}
			}, DRAG_ANIMATION);

		}
	}

	private boolean isDelectAnimaEnable = true;

	/**
	 * Places the leaving view over viewPosition's slot, then scrolls its content by its width, and
	 * by its height too with a single column, over 250 ms; computeScroll applies each step and
	 * removes view and data at the end.
	 */
	public void removeDateWidthAnimaRelativeToSelf(int viewPosition,
			int animationPosition) {
		this.isDateSetChange = true;
		View animaView = this.getChildAt(animationPosition);
		if (viewPosition != animationPosition) {
			View view = this.getChildAt(viewPosition);
			animaView.layout(view.getLeft(), view.getTop(), view.getRight(),
					view.getBottom());
		}
		this.mDelectView = animaView;
		this.isInDelectAnimation = true;
		this.mScroller.startScroll(0, 0, animaView.getWidth(), this.mLineCount==1 ? animaView.getHeight():0, 250);
		this.invalidate();
	}

	/**
	 * GONE hides the cell at once; the Runnable removes child and item later by the same index.
	 */
	public void hideAndRemoveDataDelay(final int position, int delay) {
		this.isDateSetChange = true;
		this.getChildAt(position).setVisibility(View.GONE);
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				DragGridView.this.removeViewInLayout(getChildAt(position));
				mData.remove(position);
			}
		}, delay);

	}

	/**
	 * A new inflater rebuilds every child from mData when attached.
	 */
	public void setViewInflater(ViewInflater viewInflater) {
		if (viewInflater != this.mViewInflater) {
			this.mViewInflater = viewInflater;
			this.checkAndReLayout();
		}

	}

	/**
	 * A new height triggers a fresh measure; -1 asks for square cells.
	 */
	public void setItemHeight(int height) {
		if (this.mItemHeight != height) {
			this.mItemHeight = height;
			this.requestLayout();
		}
	}

	/**
	 * Despite the name, this is the gap added between rows.
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		if (this.mHorizontalSpacing != horizontalSpacing) {
			this.mHorizontalSpacing = horizontalSpacing;
			this.requestLayout();
		}
	}

	/**
	 * Despite the name, this is the gap added between columns.
	 */
	public void setVerticalSpacing(int verticalSpacing) {
		if (this.mVerticalSpacing != verticalSpacing) {
			this.mVerticalSpacing = verticalSpacing;
			this.requestLayout();
		}
	}

	private class GestureActionListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean consumed = false;
			if (isDragEnable) {
				if (isTakeUpView) {
					DragGridView.this.mDragLayout.scrollBy(
							Math.round(distanceX), Math.round(distanceY));
					int position = findTouchViewPosition(e2);
					if (position != -1 && mTakeUpPosition != position
							&& position + 1 > mStationaryCount) {
						translationPosition(mTakeUpPosition, position,
								TRANSLATION_DELAY, true);
						consumed = true;
					}
				} else if (isInDragMode && !mDragLayout.isInAnimation) {
					int position = findTouchViewPosition(e2);
					if (position != -1 && position + 1 > mStationaryCount) {
						isDispatchTouchEventToChild = false;
						takeUpChild(DragGridView.this.getChildAt(position),
								position);
						consumed = true;
					}
				}
			}
			
			return consumed;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!DragGridView.this.isInDragMode &&!DragGridView.this.isInDelectAnimation && DragGridView.this.mListener != null) {
				int position = DragGridView.this.findTouchViewPosition(e);
				if (position != -1) {
					DragGridView.this.mListener.onItemClick(
							DragGridView.this.getChildAt(position),
							DragGridView.this.mData.get(position), position);
				}
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (!isInDragMode&&isDragEnable) {
				int position = findTouchViewPosition(e);
				if (position != -1) {
					isInDragMode = true;
					noticeDragModeChange(true);
				}
			}
		}

	}

	/**
	 * The returned view must carry MarginLayoutParams, which measure and layout cast to.
	 */
	public interface ViewInflater {
		public <T> View inflater(LayoutInflater inflater, T data, int position);
	}

	public interface OnDragActionListener {
		public <T> void onEditorModeChange(View view, T data, int position,
				boolean isInEditMode);

		public void onEditorModeChange(boolean isInEditMode);

		public <T> void onDateSetChange(List<T> data);

		public <T> void onItemClick(View view, T data, int position);
	}

	/**
	 * When the last item is alone in its row ((count - 1) % columns == 0, such as 11 items in 5
	 * columns), removing it removes a row, so this returns the row height plus mVerticalSpacing,
	 * or just the row height when it is the only item; otherwise it returns 0.
	 */
	public int calculateViewRemoveViewHeightChange() {
		return (getChildCount() - 1) % (float) mLineCount == 0 ? getChildCount() == 1 ? this.mItemHeight
				: this.mItemHeight + mVerticalSpacing
				: 0;
	}

	/**
	 * Computes the slot from the grid formula, not from a child, in window coordinates; in 5
	 * columns, position 7 is column 2 of row 1.
	 */
	public Rect calculateViewRectAtPositionInScreen(int position) {
		Rect rect = new Rect();
		int vPosition = (int) (position % (float) mLineCount);
		int hPosition = position / mLineCount;
		int left = this.getPaddingLeft()
				+ (this.mVerticalSpacing + this.mItemWidth) * vPosition;
		int top = this.getPaddingTop()
				+ (this.mHorizontalSpacing + this.mItemHeight) * hPosition;
		int[] location = new int[2];
		this.getLocationInWindow(location);

		rect.set(location[0] + left, location[1] + top, this.mItemWidth + left
				+ location[0], mItemHeight + top + location[1]);
		return rect;
	}

	/**
	 * True while a delete slide or an overlay glide runs; the same test blocks touches.
	 */
	public boolean isnAniming() {
		return isInDelectAnimation
				|| (mDragLayout!= null && mDragLayout.isInAnimation);
	}

	public boolean isDelectAnimaEnable() {
		return isDelectAnimaEnable;
	}

	/**
	 * Copies the drawing cache into a new Bitmap so the snapshot outlives the cache, and restores
	 * the view's cache setting afterwards.
	 */
	public static BitmapDrawable getSnapshotFromeView(View view) {
		boolean isDrawingCacheEnable = view.isDrawingCacheEnabled();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(isDrawingCacheEnable);
		BitmapDrawable drawable = new BitmapDrawable(bmp);
		return drawable;
	}

	/**
	 * Overlay that moves its single image by scrolling itself. isDrag decides what ends a glide,
	 * and isInAnimation blocks grid touches until 200 ms after the glide stops.
	 */
	private class DragLayout extends FrameLayout {
		Scroller mScroller;
		boolean isDrag;
		boolean isInAnimation;

		public DragLayout(Context context) {
			super(context);
			mScroller = new Scroller(context, DragGridView.this.interpolator);
		}

		public void startScroll(int startX, int startY, int dx, int dy,
				boolean drag, int duration) {
			this.isDrag = drag;
			this.isInAnimation = true;
			mScroller.startScroll(startX, startY, dx, dy, duration);
			this.postInvalidate();
		}

		@Override
		public void computeScroll() {
			if (mScroller.computeScrollOffset()) {
				this.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				this.postInvalidate();
			} else if (this.isInAnimation) {
				if (this.isDrag) {
					DragGridView.this.tackDownChild();
				} else {
					mHandler.sendEmptyMessageDelayed(1, NO_TWINKLE_TIME);
				}
				mHandler.sendEmptyMessageDelayed(-1, 200);
			}
		}

	}

	public int indexOf(Object obj) {
		return mData.indexOf(obj);
	}

}
