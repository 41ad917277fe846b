/*
 * A horizontally paged container that lays its child pages side by side and snaps between them
 * with a Scroller after flings or swipes. It also serves as both drag source and drop target:
 * startDrag hands the touched cell to the DragController, onDragEnter and onDragOver track the
 * current page's Grid as mDragTargetLayout and compute the drag view's visual center in that
 * grid's coordinates, and onDrop or onDropExternal place the cell there. A full page pushes its
 * last icon on to the next page with room. mCurScreen is the shared anchor: drops always go to the
 * current page, and saveData writes every page's order to AppInfoDbManager and
 * ScreenPositionManager.
 */
package huawei.w3.container.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.model.ItemInfo;
import huawei.w3.container.appinterface.IDragScrollSave;
import huawei.w3.container.appinterface.IDragSource;
import huawei.w3.container.appinterface.IDropTarget;
import huawei.w3.container.appinterface.ILoaction;
import huawei.w3.container.appinterface.INineView;
import huawei.w3.container.appinterface.IOnViewChangeListener;
import huawei.w3.container.utils.ScreenPositionManager;
import huawei.w3.meapstore.R;

import java.util.ArrayList;
import java.util.List;

public class WorkSpaceLayout extends ViewGroup implements IDropTarget, IDragSource, ILoaction,IDragScrollSave {
	private static final String TAG = "WorkSpaceLayout";

	/**
	 * In pixels per second, because the velocity is computed over 1000 ms; a fling faster than
	 * this moves exactly one page whatever the scroll position.
	 */
	private static final int SNAP_VELOCITY = 600;
	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	/**
	 * Index of the current page; after construction it changes only in snapToScreen, and it also
	 * picks the drop page and the page whose grid becomes the drag target.
	 */
	private int mCurScreen;
	private int mDefaultScreen = 0;
	private int mMaximumVelocity;
	private static final int INVALID_POINTER = -1;
	private Context context;
	private View.OnLongClickListener mLongClickListener;
	/**
	 * Cell being dragged, replaced by startDrag and beginDragShared and read by the drop callbacks
	 * and by scrollLeft and scrollRight.
	 */
	private Grid.CellInfo mCellInfo = new Grid.CellInfo();

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int mTouchState = TOUCH_STATE_REST;

	private DragLayer mDragLayer;

	/**
	 * Pointer recorded on ACTION_DOWN in onInterceptTouchEvent, so later moves read the same
	 * finger's X.
	 */
	private int mActivePointerId = INVALID_POINTER;
	private boolean mAllowLongPress = true;
	/**
	 * Lets the first measure jump straight to mCurScreen without animating.
	 */
	private boolean mFirstLayout = true;

	private IOnViewChangeListener mOnViewChangeListener;

	private DragController mDragController;
	/**
	 * Grid currently flagged as drag-overlapping; it is swapped in onDragEnter and onDragOver so
	 * that exactly one page is highlighted at a time.
	 */
	private Grid mDragTargetLayout = null;
	/**
	 * Set while the raw drag point stays inside rLGridCellRect; onDrop then treats a drop inside
	 * the source rect as a long click instead of a move.
	 */
	private boolean isShowPopupWindow = false;
	private boolean isLocationchildFromFolder = false;
	private Rect dragViewSourceRect;
	private Rect rLGridCellRect;
	/**
	 * Slot from findNearestAreaFromFolder, used by onDropExternal only when
	 * isLocationchildFromFolder is set.
	 */
	private int fTargetCellIndex = -1;
	private int mTargetCellIndex = -1;
	private boolean mCreateUserFolderOnDrop = false;
	private View mLastDragOverView = null;
	private AppInfoDbManager rLAppInfoStore;
	/**
	 * Reused buffer: it is first filled in this view's coordinates, then mapped in place into the
	 * target grid's coordinates.
	 */
	private float[] mDragViewVisualCenter = new float[2];
	private String screenName;

	public WorkSpaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WorkSpaceLayout(Context context) {
		super(context);
		init(context);
	}

	public WorkSpaceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by all three constructors, so each one starts on mDefaultScreen with the platform's
	 * slop and fling limits.
	 */
	private void init(Context context) {
		this.context = context;
		mCurScreen = mDefaultScreen;
		rLAppInfoStore = AppInfoDbManager.getInstance();
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mScroller = new Scroller(context);
	}

	public void setDragLayer(DragLayer layout) {
		mDragLayer = layout;
	}
	/**
	 * 设置屏幕名称
	 * @param screenName
	 */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Places visible children left to right at their measured widths, all at top 0; GONE
		// children take no space. With three 720-pixel pages the lefts are 0, 720 and 1440, which
		// is the page-times-width spacing that snapToScreen relies on.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each page is measured with this view's own specs, so each page is as wide as the
			// container.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		if (mFirstLayout) {
			// For example, with mCurScreen 2 and width 720 the view starts at scrollX 1440.
			scrollTo(mCurScreen * width, 0);
			mFirstLayout = false;
		}
	}

	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page: with width 720 and scrollX 1100, (1100+360)/720 gives page
		// 2. A zero width makes this integer division throw.
		final int whichScreen = (getScrollX() + (screenWidth / 2))
				/ screenWidth;
		snapToScreen(whichScreen);
	}

	public void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, -1);
	}

	public void snapToScreen(int whichScreen, int duration) {
		// Clamps into range, so 5 with three pages becomes 2 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// When the view is already aligned, nothing happens: mCurScreen is left as is and the
		// listener is not told.
		if (getScrollX() != (whichScreen * getWidth())) {

			final int delta = whichScreen * getWidth() - getScrollX();
			if (duration >= 0) {
				mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
			} else {
				// With no explicit duration, the animation lasts one millisecond per pixel, so a
				// 720-pixel move takes 720 ms.
				mScroller.startScroll(getScrollX(), 0, delta, 0,
						Math.abs(delta));
			}
			mCurScreen = whichScreen;
			// The invalidate causes computeScroll to run, and that call steps the Scroller
			// animation.
			invalidate(); // Redraw the layout

			if (mOnViewChangeListener != null) {
				mOnViewChangeListener
						.OnScreenPositionChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's position and posts another invalidate until
		// computeScrollOffset reports that the animation is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Finger drags scroll the pages directly, and on lift the page is chosen by fling velocity or
	 * by the nearest page; it always consumes the event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
			// Touching during a snap stops the page where it is, so the finger takes over from
			// that position.
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			int velocityX = 0;
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				velocityX = (int) mVelocityTracker.getXVelocity();
			}
			// Positive X velocity means the finger moved right, so the view goes back one page; if
			// there is no fling, it rounds to the nearest page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			if (IsCanMove(deltaX)) {
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				mLastMotionX = x;
				scrollBy(deltaX, 0);
			}
			break;
		}
		return true;
	}

	/**
	 * Refuses to move left of page 0 or right of the last page's start; with three 720-pixel
	 * pages, scrollX 1440 and deltaX greater than 0 returns false. Only the current position is
	 * checked, not where the move lands.
	 */
	private boolean IsCanMove(int deltaX) {
		if (getScrollX() <= 0 && deltaX < 0) {
			return false;
		}
		if (getScrollX() >= (getChildCount() - 1) * getWidth() && deltaX > 0) {
			return false;
		}
		return true;
	}

	public void SetOnViewChangeListener(IOnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		computeScroll();
		if (mDragController != null) {
			mDragController.setWindowToken(getWindowToken());
		}
	}

	public void setDragController(DragController dragger) {
		mDragController = dragger;
	}

	/**
	 * The listener is stored and applied only to pages already added.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		mLongClickListener = l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnLongClickListener(l);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnClickListener(l);
		}
	}

	public void setMyselfOnTouchListener(View.OnTouchListener l) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnTouchListener(l);
		}
	}

	/**
	 * Returns true once the horizontal motion passes the touch slop, or when a snap was still
	 * running at ACTION_DOWN; from then on onTouchEvent receives the gesture.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// multi-touch gestures are always intercepted
		if (ev.getPointerCount() >= 2) {
			return true;
		}

		final int action = ev.getAction();

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		// The tracker is fed here as well, so the velocity reflects the motion from before
		// interception.
		mVelocityTracker.addMovement(ev);

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {

			final float x = ev.getX();
			final float y = ev.getY();


				mLastMotionX = x;
				mLastMotionY = y;
				mActivePointerId = ev.getPointerId(0);
				mAllowLongPress = true;

				// A touch during a running snap is intercepted straight away so the finger can
				// catch the page.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
						: TOUCH_STATE_SCROLLING;

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(mActivePointerId);
			// findPointerIndex returns -1 for an unknown pointer, which equals INVALID_POINTER.
			if (pointerIndex == INVALID_POINTER) {
				break;
			}

			final float x = ev.getX(pointerIndex);
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			// For example, with a slop of 16 a 20-pixel sideways move starts scrolling, and the X
			// is reset so scrolling continues from this point.
			final boolean xPaged = xDiff > mTouchSlop;

			if (xPaged ) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}

			// Any move cancels a pending long press.
			if (mAllowLongPress) {
				mAllowLongPress = false;
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			mActivePointerId = INVALID_POINTER;
			mAllowLongPress = false;
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		}

		return mTouchState != TOUCH_STATE_REST;
	}

	/**
	 * Indexes outside the pages are ignored. A GridCell's model is stamped with its new page and
	 * slot before the page, if it is an INineView, inserts it; the callers here pass -1 or a slot
	 * found by findNearestArea.
	 */
	public void addInScreen(View view, int index, int count) {

		if (index < 0 || index >= getChildCount())
			return;

		if (view instanceof GridCell) {
			AppInfo cachedapp = ((GridCell) view).getModel();
			cachedapp.setScreen(index);
			cachedapp.setIndex(count);
			((GridCell) view).setModel(cachedapp);
		}

		if (getChildAt(index) instanceof INineView) {
			INineView group = (INineView) getChildAt(index);
			group.addInScreen(view, count);
		}
	}

	@Override
	public void onLocationChild(int x, int y, View view) {
		// Only the current page is asked to place the view, and only when it implements ILoaction.
		if (getChildAt(mCurScreen) instanceof ILoaction) {
			ILoaction group = (ILoaction) getChildAt(mCurScreen);
			group.onLocationChild(x, y, view);
		}

	}

	/**
	 * Drags start only in touch mode. The listener gets the page count first, and the source and
	 * cell rects are captured from the current grid for later use by onDragOver and onDrop.
	 */
	public void startDrag(Grid.CellInfo cellInfo) {
		mCellInfo = cellInfo;
		View child = mCellInfo.cell;
		
		if (child.isInTouchMode()) {
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnAddScreen(getChildCount());
			}

			Grid mCurRLGrid = getCurrentDropLayout();
			if (mCurRLGrid != null) {
				dragViewSourceRect = mCurRLGrid
						.getDragViewSourceRect(cellInfo.index);
				rLGridCellRect = mCurRLGrid.getRLGridCellRect(cellInfo.index);
				beginDragShared(cellInfo, this);
			}
		}

	}

	/**
	 * dragInfo stays null when the cell is not a GridCell; the drag is always started as a move.
	 */
	public void beginDragShared(Grid.CellInfo cellInfo, IDragSource source) {
		mCellInfo = cellInfo;
		View child = mCellInfo.cell;
		AppInfo dragInfo = null;
		if (child instanceof GridCell) {
			dragInfo = ((GridCell) child).getModel();
		}

		mDragController.startDrag(child, source, dragInfo,
				DragController.DRAG_ACTION_MOVE);

		invalidate();
	}

	/**
	 * Removes pages with no children, walking from the last page down so a removal never shifts an
	 * index not yet visited. counter follows i down from the current page, so each empty page at
	 * or before it lowers lastS by one. Example: pages with 3, 0, 0 and 2 cells and current page 2
	 * end with lastS 0. The view snaps there and saves the layout.
	 */
	public void clearCartonIcon() {

		int count = getChildCount();
		int lastS = mCurScreen;
		int counter = mCurScreen;
		for (int i = count - 1; i >= 0; i--) {
			if (getChildAt(i) instanceof ViewGroup) {
				int tempCouns = ((ViewGroup) getChildAt(i)).getChildCount();
				if (tempCouns <= 0) {
					removeViewAt(i);
					if (counter == i) {
						lastS = lastS - 1;
					}
					invalidate();
				}

				if (counter == i) {
					counter = counter - 1;
				}
			}
		}

		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnScreenNumChange();
		}
		snapToScreen(lastS);
		saveData();
	}

	@Override
	public void scrollLeft() {
		// Acts only when no snap is running, so repeated edge hovers during a drag move one page
		// at a time.
		if (mScroller.isFinished()) {
			if (mCurScreen > 0) {
				toLeft(mCellInfo.cell, mCurScreen);
			}
		}

	}

	@Override
	public void scrollRight() {
		if (mScroller.isFinished()) {
			// When the current page is one of the last two, the listener is asked for a page at
			// mCurScreen+2 before the move.
			if (mCurScreen < getChildCount() - 2) {
				toRight(mCellInfo.cell, mCurScreen);
			} else {
				if (mOnViewChangeListener != null) {
					mOnViewChangeListener.OnAddScreen(mCurScreen + 2);
				}
				toRight(mCellInfo.cell, mCurScreen);

			}
		}
	}

	/**
	 * Room is made on the destination page before snapping, so the dragged cell can land there.
	 */
	private void toRight(View v, int curScreen) {
		fullScreenMoveLastView(curScreen + 1);
		this.snapToScreen(curScreen + 1);
	}

	private void toLeft(View v, int curScreen) {
		fullScreenMoveLastView(curScreen - 1);
		this.snapToScreen(curScreen - 1);
	}

	/**
	 * 
	 * 功能描述 :目标页已满时，把目标页最后一个ICON移动到其后第一个未满的页
	 * @param whichScreen
	 *            目标页ID
	 */
	private void fullScreenMoveLastView(int whichScreen) {

		if (getChildAt(whichScreen) instanceof Grid) {
			Grid cellLayout = (Grid) getChildAt(whichScreen);
			int count = cellLayout.getChildCount();
			if (count == cellLayout.getCols() * cellLayout.getRows()) {
				View lastView = cellLayout.getChildAt(count - 1);
				cellLayout.removeView(lastView);
				cellLayout.resetLayout(cellLayout.getMeasuredWidth(),
						cellLayout.getMeasuredHeight());
				cellLayout.invalidate();

				for (int i = whichScreen + 1; i < getChildCount(); i++) {
					if (i > getChildCount() - 2) {
						if (mOnViewChangeListener != null) {
							mOnViewChangeListener.OnAddScreen(i);
						}
					}
					Grid nextRLGrid = ((Grid) getChildAt(i));
					if (nextRLGrid.getChildCount() < nextRLGrid.getCols()
							* nextRLGrid.getRows()) {
						addInScreen(lastView, i, -1);

						break;

					}
				}
			}
			invalidate();
		}

	}

	@Override
	public void saveData() {
		// position is one running index across all pages, so if page 0 holds three cells, the
		// first cell of page 1 gets 3. Each page yields a comma-terminated id string such as
		// "a,b," and an empty page yields an empty string. The stored screen info is cleared and
		// then rewritten in page order.
		List<String> listPos = new ArrayList<String>();
		List<List<String>> screenNum = new ArrayList<List<String>>();

		int count = getChildCount();
		int position = -1;
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof ViewGroup) {

				ViewGroup temp = (ViewGroup) getChildAt(i);

				int tempCount = temp.getChildCount();
				List<String> childNum = new ArrayList<String>();
				screenNum.add(childNum);
				StringBuilder positions = new StringBuilder();
				for (int j = 0; j < tempCount; j++) {
					position++;
					ItemInfo itemInfo = null;
					String id = null;
					View v = temp.getChildAt(j);

					if (v instanceof GridCell) {

						itemInfo = ((GridCell) v).getModel();
						// The id is the cell's tag cast to String.
						id = (String) (((GridCell) v).getTag());
						AppInfoDbManager.getInstance().updatePostion(id,
								position);
					}

					if (itemInfo != null) {
						// The model's page and slot are set to the view's actual place, matching
						// what addInScreen stamps.
						itemInfo.setScreen(i);
						itemInfo.setIndex(j);
					}

					if (id != null) {
						childNum.add(id);
						positions.append(id.toString() + ",");
					}

				}
				listPos.add(positions.toString());

			}
		}
		ScreenPositionManager.getSingleScreenPositionManager()
				.deleteScreenInfos(context);
		ScreenPositionManager.getSingleScreenPositionManager().addScreenInfos(
				context, listPos);
	}

	/**
	 * Returns null when the current page is not a Grid; the drag callbacks test for that.
	 */
	public Grid getCurrentDropLayout() {
		return (getChildAt(mCurScreen) instanceof Grid) ? (Grid) getChildAt(mCurScreen)
				: null;
	}

	public View getPageAt(int index) {
		return getChildAt(index);
	}

	public int getCurrentPage() {
		return mCurScreen;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		return super
				.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}

	@Override
	public int getDescendantFocusability() {
		return super.getDescendantFocusability();
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction,
			int focusableMode) {
		super.addFocusables(views, direction, focusableMode);
	}

	/**
	 * Returns the first Grid page that holds v as a direct child, or null.
	 */
	Grid getParentCellLayoutForView(View v) {
		ArrayList<Grid> layouts = getWorkspaceCellLayouts();
		for (Grid layout : layouts) {
			if (layout.indexOfChild(v) > -1) {
				return layout;
			}
		}
		return null;
	}

	ArrayList<Grid> getWorkspaceCellLayouts() {
		ArrayList<Grid> layouts = new ArrayList<Grid>();
		int screenCount = getChildCount();
		for (int screen = 0; screen < screenCount; screen++) {
			if (getChildAt(screen) instanceof Grid) {
				layouts.add(((Grid) getChildAt(screen)));
			}
		}
		return layouts;
	}

	/**
	 * On a successful drop onto another target, the cell is removed from its grid here. On
	 * failure, the drag highlight is cleared and the current page's grid takes the cell back. A
	 * cancelled drag always shows the cell again.
	 */
	@Override
	public void onDropCompleted(View target, DragObject d, boolean success) {
		if (success) {
			if (target != this && mCellInfo != null) {
				getParentCellLayoutForView(mCellInfo.cell).removeView(
						mCellInfo.cell);
			}
		} else {
			if (mCellInfo != null) {
				doDragExit(null);
				if (getChildAt(mCurScreen) instanceof Grid) {
					Grid cellLayout = (Grid) (getChildAt(mCurScreen));
					cellLayout.onDropChild(mCellInfo.cell);
				}
			}
		}

		if (d.cancelled && mCellInfo != null) {
			mCellInfo.cell.setVisibility(View.VISIBLE);
		}

		isShowPopupWindow = false;
	}

	@Override
    public boolean isDropEnabled() {
        return true;
    }
	
	@Override
	public void onDrop(DragObject d) {

		Grid cellLayout;
		// The drop point is taken from the drag view's center, not from the finger, to match
		// onDragOver.
		mDragViewVisualCenter = getDragViewVisualCenter(d.x, d.y, d.xOffset,
				d.yOffset, d.dragView, mDragViewVisualCenter);

		if (mDragTargetLayout != null) {
			// We want the point to be mapped to the dragTarget.
			mapPointFromSelfToChild(mDragTargetLayout, mDragViewVisualCenter,
					null);
			
		}
		cellLayout = mDragTargetLayout;


		// Drags from other sources create a new cell in onDropExternal.
		if (d.dragSource != this) {
			final int[] touchXY = new int[] { (int) mDragViewVisualCenter[0],
					(int) mDragViewVisualCenter[1] };
			onDropExternal(touchXY, d.dragInfo, cellLayout, d);
		} else if (mCellInfo != null) {
			View cell = mCellInfo.cell;
			if (cellLayout != null) {
				if (cell instanceof GridCell) {
					// A drop back inside its own source rect while isShowPopupWindow is set is
					// handed to cellLongClickListener, and the cell is not moved.
					if (dragViewSourceRect.contains(
							(int) mDragViewVisualCenter[0],
							(int) mDragViewVisualCenter[1])
							&& isShowPopupWindow == true) {
						if (cellLongClickListener != null) {
							cellLongClickListener.onLongClick(mCellInfo);
						}
						return;
					}
				}
				mTargetCellIndex = findNearestArea(
						(int) mDragViewVisualCenter[0],
						(int) mDragViewVisualCenter[1], cellLayout);

				// The cell is re-added only when its recorded page differs from the current page;
				// a drop on the same page leaves ordering to the parent's onDropChild.
				boolean screenMove = (mCellInfo.screen == mCurScreen ? false
						: true);

				if (screenMove) {
					getParentCellLayoutForView(cell).removeView(cell);
					addInScreen(cell, mCurScreen, mTargetCellIndex);
					invalidate();
				}
			}
			if (cell.getParent() instanceof Grid) {
				Grid parent = (Grid) cell.getParent();
				cell.setVisibility(View.VISIBLE);
				parent.onDropChild(cell);
			}
		}
	}

	private OnCellLongClickListener cellLongClickListener;

	/**
	 * Receives the drag's cell info when a drag ends back over its own starting spot.
	 */
	public static interface OnCellLongClickListener {
		boolean onLongClick(Grid.CellInfo cellInfo);
	};

	/**
	 * Linear search over every Grid page in page and slot order; appId must not be null, because
	 * equals is called on it.
	 */
	public GridCell searchGridCellById(String appId) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Grid) {
				Grid grid = (Grid) getChildAt(i);
				for (int j = 0; j < grid.getChildCount(); j++) {
					View v = grid.getChildAt(j);
					if (v instanceof GridCell) {
						GridCell gridCell = (GridCell) v;
						if (appId.equals(gridCell.getAppId())) {
							return gridCell;
						}
					}
				}
			}
		}
		return null;
	}

	public void setOnCellLongClickListener(OnCellLongClickListener evt) {
		cellLongClickListener = evt;
	}

	@Override
	public void showPopupWindow(DragObject d) {
	}

	@Override
	public void onDragEnter(DragObject d) {
		if (mDragTargetLayout != null) {
			mDragTargetLayout.setIsDragOverlapping(false);
			mDragTargetLayout.onDragExit();
		}

		mDragTargetLayout = getCurrentDropLayout();
		if (mDragTargetLayout != null) {
			mDragTargetLayout.setIsDragOverlapping(true);
			mDragTargetLayout.onDragEnter();
		}

	}

	@Override
	public void onDragOver(DragObject d) {

		// This is used to compute the visual center of the dragView. This point
		// is then
		// used to visualize drop locations and determine where to drop an item.
		// The idea is that
		// the visual center represents the user's interpretation of where the
		// item is, and hence
		// is the appropriate point to use when determining drop location.
		mDragViewVisualCenter = getDragViewVisualCenter(d.x, d.y, d.xOffset,
				d.yOffset, d.dragView, mDragViewVisualCenter);
		Grid layout = getCurrentDropLayout();
		// The target changes when the current page has changed since the last call, for example
		// after scrollRight.
		if (!(layout == null || layout == mDragTargetLayout)) {
			if (mDragTargetLayout != null) {
				mDragTargetLayout.setIsDragOverlapping(false);
				mDragTargetLayout.onDragExit();
			}

			mDragTargetLayout = layout;
			mDragTargetLayout.setIsDragOverlapping(true);
			mDragTargetLayout.onDragEnter();

		}

		// Once the raw point leaves the rect captured at startDrag, the rect is cleared, so the
		// flag cannot turn on again during this drag.
		if (rLGridCellRect != null && rLGridCellRect.contains(d.x, d.y)) {
			isShowPopupWindow = true;
		} else {
			rLGridCellRect = null;
			isShowPopupWindow = false;
		}
		

		if (mDragTargetLayout != null) {
			// The folder slot uses the center before mapping, whereas the cell slot below uses the
			// center mapped into the grid.
			fTargetCellIndex = mDragTargetLayout.findNearestAreaFromFolder(
					(int) mDragViewVisualCenter[0],
					(int) mDragViewVisualCenter[1]);

			View fTargetView = mDragTargetLayout.getChildAt(fTargetCellIndex);

			// For drags from other sources, the current page marks the hovered view and
			// onDropExternal is told to use fTargetCellIndex.
			if (d.dragSource != this) {
				layout.onLocationChildFromFolder(fTargetView);
				isLocationchildFromFolder = true;
			}

			// We want the point to be mapped to the dragTarget.
			mapPointFromSelfToChild(mDragTargetLayout, mDragViewVisualCenter,
					null);
			
			ItemInfo dragInfo = (ItemInfo) d.dragInfo;
			
			mTargetCellIndex = findNearestArea(
					(int) mDragViewVisualCenter[0],
					(int) mDragViewVisualCenter[1], mDragTargetLayout);
			
			View dragOverView = mDragTargetLayout.getChildAt(mTargetCellIndex);

			mLastDragOverView = dragOverView;
			this.invalidate();

		}

	}

	/**
	 * Clears the highlight from both onResetScrollArea and the direct exit call, and forgets the
	 * hovered view.
	 */
	private void doDragExit(DragObject d) {
		onResetScrollArea();
		if (mDragTargetLayout != null) {
			mDragTargetLayout.setIsDragOverlapping(false);
			mDragTargetLayout.onDragExit();
		}
		mLastDragOverView = null;
	}

	@Override
	public void onDragExit(DragObject d) {
		doDragExit(d);
	}

	/**
	 * Drags from this view are always accepted. External drags are refused when there is no target
	 * grid; otherwise the slot is worked out again from the current point.
	 */
	@Override
	public boolean acceptDrop(DragObject d) {		
		if (d.dragSource != this) {
			if (mDragTargetLayout == null) {
				return false;
			}
			mDragViewVisualCenter = getDragViewVisualCenter(d.x, d.y,
					d.xOffset, d.yOffset, d.dragView, mDragViewVisualCenter);
			// We want the point to be mapped to the dragTarget.
			mapPointFromSelfToChild(mDragTargetLayout, mDragViewVisualCenter,
					null);
			mTargetCellIndex = findNearestArea((int) mDragViewVisualCenter[0],
					(int) mDragViewVisualCenter[1], mDragTargetLayout);

		}
		return true;
	}

	private int findNearestArea(int pixelX, int pixelY, Grid layout) {
		return layout.findNearestArea(pixelX, pixelY);
	}

	/**
	 * The top-left of the drag view is the touch point minus its offset, and half the drag region
	 * is added to that. With x 300, xOffset 40 and width 100, this gives 310.
	 */
	private float[] getDragViewVisualCenter(int x, int y, int xOffset,
			int yOffset, DragView dragView, float[] recycle) {
		float[] res;
		if (recycle == null) {
			res = new float[2];
		} else {
			res = recycle;
		}
		int left = x - xOffset;
		int top = y - yOffset;
		res[0] = left + dragView.getDragRegion().width() / 2;
		res[1] = top + dragView.getDragRegion().height() / 2;
		return res;
	}

	void mapPointFromSelfToChild(View v, float[] xy) {
		mapPointFromSelfToChild(v, xy, null);
	}

	/**
	 * Converts to child coordinates using the scroll and the child's left; with scrollX 720, page
	 * 1 at left 720 and x 310, the result stays 310.
	 */
	void mapPointFromSelfToChild(View v, float[] xy, Matrix cachedInverseMatrix) {
		xy[0] = xy[0] + getScrollX() - v.getLeft();
		xy[1] = xy[1] + getScrollY() - v.getTop();
	}

	@Override
	public void getLocationInDragLayer(int[] loc) {
		mDragLayer.getLocationInDragLayer(this, loc);
	}

	private void onResetScrollArea() {
		if (mDragTargetLayout != null) {
			mDragTargetLayout.setIsDragOverlapping(false);
			invalidate();
		}
	}

	/**
	 * Builds a new GridCell from dragInfo, which must be an AppInfo. If the target page is full,
	 * its last view moves to the first later page with room and the new view joins the target
	 * page. Otherwise the new view goes into the folder-hover slot or is appended.
	 */
	private void onDropExternal(int[] touchXY, Object dragInfo,
			Grid cellLayout, DragObject d) {
		ItemInfo info = (ItemInfo) dragInfo;
		View view = GridCell.newInstance(context, (AppInfo) info);
		if (touchXY != null) {
			// when dragging and dropping, just find the closest free spot
			mTargetCellIndex = findNearestArea(touchXY[0], touchXY[1],
					cellLayout);
		}

		// The new cell's text turns black when the recorded drag page differs from the current
		// page.
		boolean screenMove = (mCellInfo.screen == mCurScreen ? false : true);

		if (screenMove) {
			if (view instanceof GridCell) {
				((TextView) ((GridCell) view).findViewById(R.id.ItemText_grid))
						.setTextColor(Color.BLACK);
			}
		}

		int screen = indexOfChild(cellLayout);

		int count = cellLayout.getChildCount();

		if (count == cellLayout.getCols() * cellLayout.getRows()) {

			View lastView = cellLayout.getChildAt(count - 1);

			for (int i = screen + 1; i < getChildCount(); i++) {
				if (i > getChildCount() - 2) {
					if (mOnViewChangeListener != null) {
						mOnViewChangeListener.OnAddScreen(i);
					}
				}

				if (getChildAt(i) instanceof Grid) {

					Grid nextRLGrid = ((Grid) getChildAt(i));
					if (nextRLGrid.getChildCount() < nextRLGrid.getCols()
							* nextRLGrid.getRows()) {
						cellLayout.removeView(lastView);
						addInScreen(view, screen, -1);
						addInScreen(lastView, i, -1);
						nextRLGrid.resetLayout(cellLayout.getMeasuredWidth(),
								cellLayout.getMeasuredHeight());
						nextRLGrid.invalidate();

						break;
					}
				}
			}
		} else {
			// The folder-hover flag is used once and then cleared.
			if(isLocationchildFromFolder){
				addInScreen(view, screen, fTargetCellIndex);
				isLocationchildFromFolder = false;
			}else{
				addInScreen(view, screen, -1);
			}
		}
		cellLayout.onDropChild(view);
	}
	
	/**
	 * Each grid is emptied before removal, and the final removeAllViews removes any page still
	 * left, including children that are not Grids.
	 */
	public void deleteAllViews(){
		for(int i = 0; i < getChildCount(); i++){
			if(getChildAt(i) instanceof Grid){
				Grid grid = (Grid) getChildAt(i);
				grid.removeAllViews();
				this.removeView(grid);
			}
		}
		this.removeAllViews();
	}
	
	/**
	 * Collects cells in page order, then in slot order, skipping children that are not GridCells.
	 */
	public List<GridCell> getAllGridCell(){
		List<GridCell> gridCells = new ArrayList<GridCell>();
		for(int i = 0; i < this.getChildCount(); i++){
			if(getChildAt(i) instanceof Grid){
				Grid grid = (Grid) getChildAt(i);
				for(int j = 0; j < grid.getChildCount(); j++){
					if(grid.getChildAt(j) instanceof GridCell){
						GridCell cell = (GridCell) grid.getChildAt(j);
						gridCells.add(cell);
					}
				}
			}
		}
		
		return gridCells;
	}
	
	/**
	 * Applies the offline state to every GridCell on every Grid page.
	 */
	public void setGridCellOffline(boolean isOffline){
		for(int i = 0; i < this.getChildCount(); i++){
			if(getChildAt(i) instanceof Grid){
				Grid grid = (Grid) getChildAt(i);
				for(int j = 0; j < grid.getChildCount(); j++){
					if(grid.getChildAt(j) instanceof GridCell){
						GridCell cell = (GridCell) grid.getChildAt(j);
						if(cell != null){
							cell.setOffline(isOffline);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 根据组件ID删除组件
	 * @param appId 组件ID
	 */
	public void removeGridCellById(String appId){
		// The cell is removed from whichever parent holds it, so no page index is needed.
		GridCell gridCell = searchGridCellById(appId);
		if(gridCell != null && appId.equals(gridCell.getAppId())){
			ViewGroup parent = (ViewGroup) gridCell.getParent();
			parent.removeView(gridCell);
			parent.invalidate();
		}
	}
	
}
