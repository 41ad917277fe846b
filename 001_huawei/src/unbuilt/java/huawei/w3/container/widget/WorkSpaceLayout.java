/*
 * A horizontally paged container whose children are screens, mostly Grid pages, laid side by side
 * one view-width apart. Finger drags scroll it, and flings snap it between pages through a
 * Scroller and a VelocityTracker. It also acts as drag source and drop target for a
 * DragController. Cells move between grids, and a full grid pushes its last cell on to the next
 * screen with room. The shared fields mCurScreen, mCellInfo, mDragTargetLayout,
 * mDragViewVisualCenter and the target indices carry state from startDrag through onDragOver to
 * onDrop and onDropCompleted. saveData writes each screen's cell tags through
 * ScreenPositionManager. updateGridCellData syncs cells with AppInfoStore and TaskManager.
 * setDragController must be called before the view is attached, and setDragLayer before
 * getLocationInDragLayer.
 */
package huawei.w3.container.widget;

import android.content.Context;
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

import com.huawei.mjet.utility.CR;

import huawei.w3.container.appinterface.IDragScrollSave;
import huawei.w3.container.appinterface.IDragSource;
import huawei.w3.container.appinterface.IDropTarget;
import huawei.w3.container.appinterface.ILoaction;
import huawei.w3.container.appinterface.INineView;
import huawei.w3.container.appinterface.IOnViewChangeListener;
import huawei.w3.container.model.ItemInfo;
import huawei.w3.container.utils.ScreenPositionManager;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.meapstore.utils.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class WorkSpaceLayout extends ViewGroup implements IDropTarget,
		IDragSource, ILoaction, IDragScrollSave {
	private AppInfoStore rLAppInfoStore;

	private static final String TAG = "WorkSpaceLayout";
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Fling speed in pixels per second, since computeCurrentVelocity(1000) is used. Above it, a
	 * release moves to the neighbouring screen whatever the scroll offset.
	 */
	private static final int SNAP_VELOCITY = 600;
	/**
	 * Grid that is highlighted as the drag target. It is switched in onDragEnter and onDragOver,
	 * unhighlighted in doDragExit, and used as the drop grid in onDrop.
	 */
	private Grid mDragTargetLayout = null;
	private Context context;
	/**
	 * Rect of the dragged cell's slot, taken at startDrag. onDragOver keeps isShowPopupWindow true
	 * only while the raw drag point stays inside it, and nulls it once the point leaves, so the
	 * flag cannot return during that drag.
	 */
	private Rect rLGridCellRect;
	/**
	 * Source rect of the dragged view, captured at startDrag. onDrop tests the mapped visual
	 * centre against it.
	 */
	private Rect dragViewSourceRect;
	private boolean isShowPopupWindow = false;
	/**
	 * Set when an external drag hovers a grid. It makes onDropExternal insert at fTargetCellIndex,
	 * and onDropExternal then clears it.
	 */
	private boolean isLocationchildFromFolder = false;
	private View.OnLongClickListener mLongClickListener;
	private DragLayer mDragLayer;
	private DragController mDragController;
	private IOnViewChangeListener mOnViewChangeListener;
	/**
	 * Index of the screen being shown or snapped to. snapToScreen sets it before the scroll
	 * animation finishes.
	 */
	private int mCurScreen;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * onInterceptTouchEvent returns true only when this is not REST, which hands the gesture to
	 * onTouchEvent.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mDefaultScreen = 0;
	/**
	 * Index found by the grid's findNearestAreaFromFolder during onDragOver; -1 until then.
	 */
	private int fTargetCellIndex = -1;
	/**
	 * Nearest cell index from findNearestArea, recomputed by onDragOver, acceptDrop, onDrop and
	 * onDropExternal.
	 */
	private int mTargetCellIndex = -1;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private static final int INVALID_POINTER = -1;
	private int mActivePointerId = INVALID_POINTER;
	private boolean mAllowLongPress = true;
	/**
	 * Lets the first onMeasure jump straight to mCurScreen without animation.
	 */
	private boolean mFirstLayout = true;

	private boolean mCreateUserFolderOnDrop = false;
	private String screenName;
	private OnCellLongClickListener cellLongClickListener;

	public void setDragLayer(DragLayer dl) {
		mDragLayer = dl;

	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public WorkSpaceLayout(Context context) {
		super(context);

		init(context);
	}

	public WorkSpaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public WorkSpaceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * Shared by all three constructors. Touch slop and maximum fling velocity come from
	 * ViewConfiguration, already scaled for the display density.
	 */
	private void init(Context context) {
		this.context = context;
		mCurScreen = mDefaultScreen;
		rLAppInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mScroller = new Scroller(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Screens are placed left to right from x = 0, each at its measured width. GONE children
		// take no space. Example: three 480-wide screens sit at 0, 480 and 960, and scrollX 480
		// shows the second.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0,
					childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		// Every screen is measured with this view's own specs, so each one fills the full width.
		for (int i = 0; i < count; i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		if (mFirstLayout) {
			// Width comes from the spec, not getWidth(), because no layout has run yet on the
			// first pass.
			scrollTo(mCurScreen * width, 0);
			mFirstLayout = false;
		}
	}

	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page. Example: width 480 and scrollX 700 give (700 + 240) / 480 =
		// 1, while scrollX 730 gives 970 / 480 = 2.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, -1);
	}

	public void snapToScreen(int whichScreen, int duration) {
		// Clamps to 0..childCount-1. With no children, max(0, min(x, -1)) yields 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Nothing happens, and the listener is not told, when the view already rests at that page.
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// A negative duration, which the one-argument overload passes as -1, uses |delta| in
			// milliseconds. Example: a 960-pixel move takes 960 ms.
			if (duration >= 0) {
				mScroller.startScroll(getScrollX(), 0, delta, 0,
					duration);
			} else {
				mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta));
			}
			// The page index and the listener are updated at once, before the animation ends.
			mCurScreen = whichScreen;
			invalidate();
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnScreenPositionChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing. As long as the Scroller is running, it applies the next offset and
		// requests another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Always returns true, so this view keeps receiving the rest of the gesture once it has it.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(ev);
				}
				// A touch during a snap animation stops the scroll where it is, so the finger
				// takes over from the current offset.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// deltaX is positive when the finger moves left, which scrolls toward higher
				// screens. When IsCanMove refuses, mLastMotionX stays put, so the next delta is
				// measured from the last accepted point.
				int deltaX = (int) (mLastMotionX - x);
				if (IsCanMove(deltaX)) {
					if (mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
					}
					mLastMotionX = x;
					scrollBy(deltaX, 0);
				}
				break;
			case MotionEvent.ACTION_UP:

				int velocityX = 0;

				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					// Velocity is in pixels per second, capped at the system maximum. A positive
					// value is a rightward fling, which leads to the previous screen.
					mVelocityTracker.computeCurrentVelocity(1000,
						mMaximumVelocity);
					velocityX = (int) mVelocityTracker.getXVelocity();
				}
				// Example: velocityX 800 on screen 2 snaps to screen 1. A velocity of -800 on the
				// last screen falls through to snapToDestination.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					snapToDestination();
				}
				// Recycled and nulled, so the next ACTION_DOWN obtains a fresh tracker.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
		}
		return true;
	}

	/**
	 * Refuses leftward scrolling once scrollX is at or below 0, and rightward scrolling once
	 * scrollX reaches (childCount - 1) * width.
	 */
	private boolean IsCanMove(int deltaX) {
		if (getScrollX() <= 0 && deltaX < 0) {
			return false;
		}
		if (getScrollX() >= (getChildCount() - 1) * getWidth()
				&& deltaX > 0) {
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
		// mDragController is dereferenced here, so setDragController must come before attachment.
		mDragController.setWindowToken(getWindowToken());
	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	/**
	 * The listener is applied only to screens present at call time. The addView override here does
	 * not apply it to later children.
	 */
	public void setOnLongClickListener(View.OnLongClickListener l) {
		mLongClickListener = l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnLongClickListener(l);
		}
	}



	/**
	 * Unlike View.setOnClickListener, this sets the listener on each current child and not on this
	 * view.
	 */
	public void setOnClickListener(View.OnClickListener l) {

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



	@Override

	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();



		if (mVelocityTracker == null) {

			mVelocityTracker = VelocityTracker.obtain();

		}

		// Every intercepted event feeds the tracker, so a later fling in onTouchEvent has history
		// to work from.
		mVelocityTracker.addMovement(ev);



		switch (action & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN: {

				final float x = ev.getX();

				final float y = ev.getY();

				mLastMotionX = x;

				mLastMotionY = y;

				mActivePointerId = ev.getPointerId(0);

				mAllowLongPress = true;



				// A touch that arrives while a snap is still animating is intercepted at once.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;



				break;

			}



			case MotionEvent.ACTION_MOVE:

				// Returns -1 when the tracked pointer is not in this event, and then the move is
				// skipped.
				final int activePointerIndex = ev.findPointerIndex(mActivePointerId);

				if (activePointerIndex != -1) {

					final float x = ev.getX(activePointerIndex);

					final float y = ev.getY(activePointerIndex);

					final int xDiff = (int) Math.abs(x - mLastMotionX);

					final int touchSlop = (int) mTouchSlop;



					// Only horizontal travel beyond the touch slop starts scrolling; vertical
					// travel never does. Example: slop 16 and a 20-pixel sideways move give
					// SCROLLING.
					boolean xPaged = xDiff > touchSlop;



					if (xPaged) {

						mTouchState = TOUCH_STATE_SCROLLING;

						mLastMotionX = x;

					}



					// Any move that tracks the active pointer cancels long-press permission.
					if (mAllowLongPress) {

						mAllowLongPress = false;

					}

				}

				break;



			case MotionEvent.ACTION_CANCEL:

			case MotionEvent.ACTION_UP:

				// UP and CANCEL reset to REST and release the tracker, so the method returns false
				// for them.
				mTouchState = TOUCH_STATE_REST;

				mActivePointerId = INVALID_POINTER;

				mAllowLongPress = false;



				if (mVelocityTracker != null) {

					mVelocityTracker.recycle();

					mVelocityTracker = null;

				}

				break;

			case MotionEvent.ACTION_POINTER_UP:

				break;

		}



		// True steals the gesture: the children get a cancel and further events go to
		// onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;

	}



	/**
	 * A screen outside 0..childCount-1 is ignored with no effect. For a GridCell, its model is
	 * cast to AppInfo and stamped with screen and index before placement. The index, including the
	 * -1 that callers here pass when no slot is chosen, is handed unchanged to the INineView
	 * screen.
	 */
	public void addInScreen(View child, int screen, int index) {
		if (screen < 0 || screen >= getChildCount()) {
			return;
		}
		
		if (child instanceof GridCell) {
			AppInfo appInfo = (AppInfo) ((GridCell) child).getModel();
			appInfo.setScreen(screen);
			appInfo.setIndex(index);
			((GridCell) child).setModel(appInfo);
			
		}

		if (getChildAt(screen) instanceof INineView) {
			INineView group = (INineView) getChildAt(screen);
			group.addInScreen(child, index);


		}
	}

	public void onLocationChild(int X, int Y, View view) {

		// Forwards only when the current screen implements ILoaction; otherwise it does nothing.
		if (getChildAt(mCurScreen) instanceof ILoaction) {
			ILoaction jiu = (ILoaction) getChildAt(mCurScreen);
			jiu.onLocationChild(X, Y, view);
		}

	}

	/**
	 * The cell being dragged, replaced on each startDrag. Scroll and drop handlers read it to know
	 * which cell is moving.
	 */
	private Grid.CellInfo mCellInfo = new Grid.CellInfo();

	/**
	 * Acts only in touch mode. It asks the listener for a screen at index getChildCount(), just
	 * past the last one. Both rects are captured from the current grid by the cell's index, and
	 * nothing starts if the current screen is not a Grid.
	 */
	public void startDrag(Grid.CellInfo cellInfo) {
		mCellInfo = cellInfo;

		View child = cellInfo.cell;

		if (child.isInTouchMode()) {
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnAddScreen(getChildCount());
			}
			Grid mCurRLGrid = getCurrentDropLayout();

			if (mCurRLGrid != null) {

				dragViewSourceRect = mCurRLGrid.getDragViewSourceRect(cellInfo.index);

				rLGridCellRect = mCurRLGrid.getRLGridCellRect(cellInfo.index);

				beginDragShared(cellInfo, this);
			}
		}
	}

	/**
	 * dragInfo stays null when the dragged view is not a GridCell. The drag is always started as a
	 * move action.
	 */
	public void beginDragShared(Grid.CellInfo cellInfo, IDragSource source) {
		mCellInfo = cellInfo;
		View child = cellInfo.cell;
		AppInfo dragInfo = null;
		if (child instanceof GridCell) {
			dragInfo = ((GridCell) child).getModel();
		}
		mDragController.startDrag(child, source, dragInfo,
			DragController.DRAG_ACTION_MOVE);
		invalidate();
	}

	/**
	 * Walks from the last screen down to index 1, removing ViewGroup screens with no children, so
	 * screen 0 is always kept. Going backwards keeps the lower indices valid after each removal.
	 * lastS drops by one for each removed screen at or below the current index. Example: current 3
	 * with screens 1 and 3 empty gives lastS = 1, the new index of the old screen 2. The listener
	 * is then told, and positions are saved.
	 */
	public void clearCartonIcon() {
		final int count = getChildCount();
		int lastS = mCurScreen;
		int counter = mCurScreen;
		for (int i = count - 1; i >= 0; i--) {

			if (i != 0 && getChildAt(i) instanceof ViewGroup) {
				int tempCouns = ((ViewGroup) getChildAt(i)).getChildCount();
				if (tempCouns <= 0) {

					removeViewAt(i);
					if (counter == i) {
						lastS--;
					}
					invalidate();
				}

				if (counter == i) {
					counter--;
				}

			}
		}
		mCurScreen = lastS;
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnScreenNumChange();
		}
		saveData();
	}



	/**
	 * Runs only when no snap is animating and the current screen is above 1, so this path never
	 * reaches screen 0.
	 */
	@Override
	public void scrollLeft() {
		if (mScroller.isFinished()) {
			if (mCurScreen > 1) {
				View v = mCellInfo.cell;
				toLeft(v, mCurScreen);
			}
		}
	}



	@Override
	public void scrollRight() {
		if (mScroller.isFinished() ) {
			// When the current screen is one of the last two, a screen is first requested at
			// mCurScreen + 2. Example: with 4 screens and current 2, OnAddScreen(4) is called
			// before moving to 3.
			if (mCurScreen < getChildCount() - 2) {
				View v = mCellInfo.cell;
				toRight(v, mCurScreen);
			} else {
				if (mOnViewChangeListener != null) {
					mOnViewChangeListener.OnAddScreen(mCurScreen + 2);
				}
				View v = mCellInfo.cell;
				toRight(v, mCurScreen);
			}
		}
	}

	private void toRight(View v, int curScreen) {

		// Room is made on the destination grid before snapping to it.
		fullScreenMoveLastView(curScreen + 1);

		snapToScreen(curScreen + 1);
	}

	private void toLeft(View v, int curScreen) {
		fullScreenMoveLastView(curScreen - 1);

		snapToScreen(curScreen - 1);
	}

	/**
	 * When the target Grid holds cols * rows children, its last child is removed and added to the
	 * first later screen with a free slot. Every screen after whichScreen is cast to Grid, so they
	 * must all be Grid. Example: a full 3 x 4 grid gives up child 11.
	 */
	private void fullScreenMoveLastView(int whichScreen) {
		if (getChildAt(whichScreen) instanceof Grid) {
			Grid cellLayout = (Grid) getChildAt(whichScreen);
			final int count = cellLayout.getChildCount();
			if (count == cellLayout.getCols() * cellLayout.getRows()) {
				View lastView = cellLayout.getChildAt(count - 1);
				cellLayout.removeView(lastView);
				cellLayout.resetLayout(cellLayout.getMeasuredWidth(),
					cellLayout.getMeasuredHeight());
				cellLayout.invalidate();
				for (int i = whichScreen + 1; i < getChildCount(); i++) {
					// getChildCount() is re-read each pass. Reaching the last screen asks the
					// listener for a screen at i, and any screen it adds extends the loop.
					if (i > getChildCount() - 2
							&& mOnViewChangeListener != null) {
						mOnViewChangeListener.OnAddScreen(i);
					}
					Grid nextRLGrid = (Grid) getChildAt(i);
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
	public void showPopupWindow(DragObject d) {

	}

	/**
	 * Builds, for each ViewGroup screen, a comma-terminated list of cell tags. Example: tags "a"
	 * and "b" give "a,b,". It also rewrites each GridCell model's screen and index to its current
	 * position, including the add-app cell, which is stamped before the loop stops. Non-ViewGroup
	 * screens add no entry, so list positions can differ from screen indices.
	 */
	public void saveData() {
		List<String> listPos = new ArrayList<String>();
		List<List> screenNum = new ArrayList<List>();
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {

			if (getChildAt(i) instanceof ViewGroup) {

				ViewGroup temp = (ViewGroup) getChildAt(i);

				int tempCount = temp.getChildCount();
				List childNum = new ArrayList();
				screenNum.add(childNum);
				StringBuilder positions = new StringBuilder();
				for (int j = 0; j < tempCount; j++) {
					ItemInfo itemInfo = null;
					Object o = null;
					View v = temp.getChildAt(j);
					if (v instanceof GridCell) {
						itemInfo = ((GridCell) v).getModel();
						o = ((GridCell) v).getTag();
					}

					if (itemInfo != null) {
						itemInfo.setScreen(i);
						itemInfo.setIndex(j);
					}
					// the "add app" cell ends the saved positions of a screen
					if (o != null && o.toString().equals("toAddAppInfo")) {
						break;
					} else if (o != null) {
						childNum.add(o);
						positions.append(o.toString() + ",");
					}
				}

				listPos.add(positions.toString());

			}
		}


		// The stored infos are deleted before the new list is added, so the stored data reflects
		// only this call.
		ScreenPositionManager.getSingleScreenPositionManager().deleteScreenInfos(context);


		ScreenPositionManager.getSingleScreenPositionManager().addScreenInfos(context, listPos);

	}

	/**
	 * Returns null when the current screen is not a Grid, including an out-of-range index, for
	 * which getChildAt returns null.
	 */
	public Grid getCurrentDropLayout() {
		return (Grid) (getChildAt(mCurScreen) instanceof Grid ? getChildAt(mCurScreen)
				: null);
	}

	public View getPageAt(int index) {
		return getChildAt(index);
	}

	public int getCurrentPage() {
		return mCurScreen;
	}

	/**
	 * These focus overrides only delegate to ViewGroup.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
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
	 * Returns the first grid that directly contains v, or null.
	 */
	Grid getParentCellLayoutForView(View v) {
		ArrayList<Grid> cellLayouts = getWorkspaceCellLayouts();
		for (Grid rLGrid : cellLayouts) {
			if (rLGrid.indexOfChild(v) > -1)
				return rLGrid;
		}
		return null;
	}

	ArrayList<Grid> getWorkspaceCellLayouts() {
		ArrayList<Grid> rLGrids = new ArrayList<Grid>();

		int screenCount = getChildCount();
		for (int screen = 0; screen < screenCount; screen++) {
			if (getChildAt(screen) instanceof Grid) {
				rLGrids.add((Grid) getChildAt(screen));
			}

		}
		return rLGrids;
	}


	@Override
	public void onDropCompleted(View target, DragObject d, boolean success) {
		// Success with another target removes the cell from its grid. Failure clears the highlight
		// and lets the current grid re-place the cell.
		if (success) {
			if ((target != this) && (mCellInfo != null)) {
				Grid rLGrid = getParentCellLayoutForView(mCellInfo.cell);
				rLGrid.removeView(mCellInfo.cell);
			}
		} else {
			if (mCellInfo != null) {
				doDragExit(null);
				if (getChildAt(mCurScreen) instanceof Grid) {
					Grid rLGrid = (Grid) getChildAt(mCurScreen);
					rLGrid.onDropChild(mCellInfo.cell);
				}

			}

		}
		// A cancelled drag makes the original cell visible again. The popup flag is reset in every
		// case.
		if (d.cancelled && mCellInfo != null) {
			mCellInfo.cell.setVisibility(View.VISIBLE);
		}

		isShowPopupWindow = false;
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	private View mLastDragOverView = null;

	@Override
	public void onDrop(DragObject d) {

		// The centre is computed in this view's coordinates, then shifted into the target grid's
		// coordinates.
		mDragViewVisualCenter = getDragViewVisualCenter(d.x, d.y, d.xOffset,
			d.yOffset, d.dragView, mDragViewVisualCenter);

		if (mDragTargetLayout != null) {

			mapPointFromSelfToChild(mDragTargetLayout, mDragViewVisualCenter,
				null);

		}

		Grid dropTargetLayout = mDragTargetLayout;

		if (d.dragSource != this) {
			final int[] touchXY = new int[]{
				(int) mDragViewVisualCenter[0],
				(int) mDragViewVisualCenter[1]
			};

			onDropExternal(touchXY, d.dragInfo, dropTargetLayout, d);
		} else if (mCellInfo != null) {

			View cell = mCellInfo.cell;

			if (dropTargetLayout != null) {

				// Dropping an own GridCell back onto its source rect while the popup flag is set
				// calls the long-click listener and returns early, so the cell is not re-placed
				// here.
				if (cell instanceof GridCell
						&& dragViewSourceRect.contains((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1])
						&& isShowPopupWindow) {

					if (cellLongClickListener != null ) {
						cellLongClickListener.onLongClick(mCellInfo);
					}
					return;

				}

				mTargetCellIndex = findNearestArea(
						(int) mDragViewVisualCenter[0],
						(int) mDragViewVisualCenter[1],
						dropTargetLayout);

				// A change of screen re-parents the cell into the current screen at the nearest
				// index. A drop on the same screen is left to the parent grid's onDropChild.
				boolean isScreenMove = (mCellInfo.screen != mCurScreen);

				if (isScreenMove) {

					Grid before = getParentCellLayoutForView(cell);

					before.removeView(cell);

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

	@Override
	public void onDragEnter(DragObject d) {
		if (mDragTargetLayout != null) {
			mDragTargetLayout.setIsDragOverlapping(false);
			mDragTargetLayout.onDragExit();
		}
		// The highlight moves from the previous target to the current screen's grid, if that
		// screen is a Grid.
		mDragTargetLayout = getCurrentDropLayout();
		if (mDragTargetLayout != null) {

			mDragTargetLayout.setIsDragOverlapping(true);
			mDragTargetLayout.onDragEnter();
		}
	}

	@Override
	public void onDragOver(DragObject d) {
		mDragViewVisualCenter = getDragViewVisualCenter(d.x, d.y, d.xOffset,
			d.yOffset, d.dragView, mDragViewVisualCenter);
		Grid layout = getCurrentDropLayout();
		// The target switches when the visible page changed during the drag, for example after
		// scrollRight.
		if (layout != null && layout != mDragTargetLayout) {
			if (mDragTargetLayout != null) {
				mDragTargetLayout.setIsDragOverlapping(false);
				mDragTargetLayout.onDragExit();
			}
			mDragTargetLayout = layout;
			mDragTargetLayout.setIsDragOverlapping(true);
			mDragTargetLayout.onDragEnter();

		}

		// The raw point (d.x, d.y) is tested, not the visual centre.
		if (rLGridCellRect != null && rLGridCellRect.contains(d.x, d.y)) {

			isShowPopupWindow = true;

		}else{

			rLGridCellRect = null;
			isShowPopupWindow = false;
		}

		if (mDragTargetLayout != null) {

			// The folder lookup receives the centre still in this view's coordinates.
			// findNearestArea below gets it after mapping into grid coordinates.
			fTargetCellIndex = mDragTargetLayout.findNearestAreaFromFolder(
					(int) mDragViewVisualCenter[0],
					(int) mDragViewVisualCenter[1]);

			final View fTargetView = mDragTargetLayout.getChildAt(fTargetCellIndex);
			if (d.dragSource != this) {

				layout.onLocationChildFromFolder(fTargetView);

				isLocationchildFromFolder = true;
			}

			mapPointFromSelfToChild(mDragTargetLayout, mDragViewVisualCenter, null);
			ItemInfo dragInfo = (ItemInfo) d.dragInfo;

			mTargetCellIndex = findNearestArea((int) mDragViewVisualCenter[0],
				(int) mDragViewVisualCenter[1], mDragTargetLayout);
			View dragOverView = (View) mDragTargetLayout.getChildAt(mTargetCellIndex);

			mLastDragOverView = dragOverView;

			invalidate();

		}
	}

	/**
	 * d is unused, so onDropCompleted can pass null.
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

	@Override
	public boolean acceptDrop(DragObject d) {
		// Own drags are always accepted. External ones are accepted only once a target grid
		// exists, and their target index is precomputed here.
		if (d.dragSource != this) {

			if (mDragTargetLayout == null) {
				return false;
			}
			mDragViewVisualCenter = getDragViewVisualCenter(d.x, d.y, d.xOffset,
				d.yOffset, d.dragView, mDragViewVisualCenter);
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

	private float[] mDragViewVisualCenter = new float[2];

	/**
	 * Writes into recycle when given, so mDragViewVisualCenter is overwritten in place. Example: x
	 * 300, y 500, offsets 40 and 60, and a 120 x 80 region give left 260, top 440 and centre (320,
	 * 480).
	 */
	private float[] getDragViewVisualCenter(int x, int y, int xOffset,
			int yOffset, DragView dragView, float[] recycle) {
		float res[];
		if (recycle == null) {
			res = new float[2];
		} else {
			res = recycle;
		}

		final int left = x - xOffset;
		final int top = y - yOffset;
		res[0] = left + dragView.getDragRegion().width() / 2;
		res[1] = top + dragView.getDragRegion().height() / 2;

		return res;
	}

	void mapPointFromSelfToChild(View v, float[] xy) {
		mapPointFromSelfToChild(v, xy, null);
	}

	/**
	 * Adds this view's scroll and subtracts the child's left and top; the matrix is ignored.
	 * Example: scrollX 960, child left 960 and x 100 give 100. The array is shifted in place, so
	 * callers recompute the centre before each mapping.
	 */
	void mapPointFromSelfToChild(View v, float[] xy, Matrix cachedInverseMatrix) {

		xy[0] = xy[0] + getScrollX() - v.getLeft();
		xy[1] = xy[1] + getScrollY() - v.getTop();

	}

	@Override
	public void getLocationInDragLayer(int[] loc) {
		// mDragLayer must be set through setDragLayer first.
		mDragLayer.getLocationInDragLayer(this, loc);
	}

	private void onResetScrollArea() {
		if (mDragTargetLayout != null) {
			mDragTargetLayout.setIsDragOverlapping(false);
			invalidate();
		}
	}

	private String getAppCategory(String appAD) {
		String categoryName = "";

		// Integer.parseInt throws NumberFormatException for null or non-numeric input.
		int categoryId = Integer.parseInt(appAD);
		
		categoryId = -1;
		
		switch (categoryId) {
			case 0:
				categoryName = getResources().getString(
					CR.getStringsId(context, "Office"));
				break;
			case 1:
				categoryName = getResources().getString(
					CR.getStringsId(context, "News"));
				break;
			case 2:
				categoryName = getResources().getString(
					CR.getStringsId(context, "SNS"));
				break;
			default:
				categoryName = getResources().getString(
					CR.getStringsId(context, "folder_name"));
				break;
		}

		return categoryName;
	}


	private void onDropExternal(final int[] touchXY, final Object dragInfo,
			final Grid cellLayout, DragObject d) {

		ItemInfo info = (ItemInfo) dragInfo;

		// A new GridCell is built from the dragged AppInfo; the dragged view itself is not reused.
		View view = GridCell.newInstance(context, (AppInfo) info);

		if (touchXY != null) {
			mTargetCellIndex = findNearestArea(touchXY[0], touchXY[1], cellLayout);

		}

		boolean isScreenMove = mCellInfo.screen != mCurScreen;

		if (isScreenMove && view instanceof GridCell) {
			GridCell cell = (GridCell) view;
			TextView textView = (TextView) cell
					.findViewById(CR.getIdId(context, "ItemText_grid"));
			// 0xff000000 is opaque black.
			textView.setTextColor(0xff000000);
		}

		int screen = indexOfChild(cellLayout);
		final int count = cellLayout.getChildCount();

		// When the target grid is full, its last cell moves to the first later Grid with room, and
		// the new cell is appended to the target screen. Otherwise the new cell goes to the
		// folder-located index or is appended.
		if (count == cellLayout.getCols() * cellLayout.getRows()) {
			View lastView = cellLayout.getChildAt(count - 1);
			for (int i = screen + 1; i < getChildCount(); i++) {
				if (i > getChildCount() - 2 &&
					mOnViewChangeListener != null) {
					mOnViewChangeListener.OnAddScreen(i);
				}

				if (getChildAt(i) instanceof Grid) {
					Grid nextRLGrid = (Grid) getChildAt(i);
					if (nextRLGrid.getChildCount() < (nextRLGrid.getCols() * nextRLGrid
						.getRows())) {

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

		} else if (isLocationchildFromFolder) {
			addInScreen(view, screen, fTargetCellIndex);
			isLocationchildFromFolder = false;

		} else {
			addInScreen(view, screen, -1);
		}


		cellLayout.onDropChild(view);

	}
	
	
	/**
	 * Scans Grid screens in order and returns the first GridCell whose app id equals the argument,
	 * or null. The argument must be non-null because equals is called on it.
	 */
	public GridCell searchGridCellById(String REPETITIVE_ID) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Grid) {
				Grid mRLGrid = (Grid) getChildAt(i);
				for (int j = 0; j < mRLGrid.getChildCount(); j++) {
					View view = mRLGrid.getChildAt(j);
					if (view instanceof GridCell) {
						GridCell gridCell = (GridCell) view;
						String gridCellRepetitive_id = gridCell
								.getAppId();
						if (REPETITIVE_ID.equals(gridCellRepetitive_id)) {

							return gridCell;
						}
					}
				}
			}
		}
		return null;
	}
	
	public void deleteAllViews(){
		// Runs backwards down to index 1, so screen 0 survives and indices stay valid during
		// removal.
		for (int i = getChildCount() - 1; i >= 1; i--) {
			if (getChildAt(i) instanceof Grid) {
				Grid mRLGrid = (Grid) getChildAt(i);
				mRLGrid.removeAllViews();
				removeView(mRLGrid);
			}
		}
	}
	
	public List<GridCell> getAllGridCell() {
		List<GridCell> gridCells = new ArrayList<GridCell>();
		// "toAddAppInfo" cells are left out.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Grid) {
				Grid mRLGrid = (Grid) getChildAt(i);
				for (int j = 0; j < mRLGrid.getChildCount(); j++) {
					if (mRLGrid.getChildAt(j) instanceof GridCell) {
						GridCell gridCell = (GridCell) mRLGrid.getChildAt(j);
						if (!gridCell.getModel().getAppId().equals("toAddAppInfo")) {
							gridCells.add(gridCell);
						}
					}
				}
			}
		}
		return gridCells;
	}
	
	/**
	 * Reaches every GridCell directly inside every Grid screen.
	 */
	public void setGridCellOffline(boolean isOffline) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Grid) {
				Grid mRLGrid = (Grid) getChildAt(i);
				for (int j = 0; j < mRLGrid.getChildCount(); j++) {
					if (mRLGrid.getChildAt(j) instanceof GridCell) {
						GridCell gridCell = (GridCell) mRLGrid.getChildAt(j);
						if (gridCell != null ) {
							gridCell.setOffline(isOffline);
						}
					}	
				}
			}
		}
	}


	public void removeGridCellById(String REPETITIVE_ID) {
		
		GridCell gridCell = searchGridCellById(REPETITIVE_ID);
		
		// The cell is removed from its actual parent, whichever screen that is.
		if (gridCell != null &&REPETITIVE_ID.equals(gridCell.getAppId())) {
			ViewGroup parent = (ViewGroup) gridCell.getParent();
			parent.removeView(gridCell);
			parent.invalidate();
		}
	}
	
	public void setOnCellLongClickListener(OnCellLongClickListener listener) {
		cellLongClickListener = listener;
	}
	
	/**
	 * onDrop calls this when an own cell is dropped back on its source rect while the popup flag
	 * is set; the return value is not used there.
	 */
	public static interface OnCellLongClickListener {
		boolean onLongClick(Grid.CellInfo cellInfo);
	}
	
	/**
	 * For each cell, reloads the stored AppInfo by app id and drives the cell from the task that
	 * has that id and mode "1". With task flag "0", statuses are copied and the progress picks the
	 * notification: 0 starts, up to 100 updates (for example 45 gives notifyChanged(45)), and
	 * higher finishes. No task and stored install status "0" sets the store and model to "-1" and
	 * reports an error; any other task finishes. Ids missing from the store, except the add cell,
	 * are returned.
	 */
	public List<String> updateGridCellData() {

		List<String> list = new ArrayList<String>();

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Grid) {
				Grid mGrids = (Grid) getChildAt(i);
				for (int j = 0; j < mGrids.getChildCount(); j++) {
					View view = mGrids.getChildAt(j);
					if (view instanceof GridCell) {
						GridCell gridCell = (GridCell) view;

						AppInfo appInfo = ((GridCell) view).getModel();

						AppInfo mAppInfo = AppInfoStore
								.getSingleRLAppInfoStore().selectAppInfo(
										getContext(), appInfo.getAppId());
						
						if (mAppInfo != null) {

							Task task = TaskManager
									.getInstance()
									.searchTaskByIdAndMode(
											mAppInfo.getAppId(),
											"1");
							
							if (task != null
									&& task.getTaskFlag().equals(
											"0")) {

								mAppInfo.setInstallStatus(task.getAppInfo()
										.getInstallStatus());

								mAppInfo.setDownloadStatus(task.getAppInfo()
										.getDownloadStatus());

								gridCell.setModel(mAppInfo);

								if (task.getAppInfo().getDownloadProgress() == 0) {
									gridCell.notifyStart();
								} else if (task.getAppInfo()
										.getDownloadProgress() <= 100) {
									gridCell.notifyChanged(task.getAppInfo()
											.getDownloadProgress());
								} else {
									gridCell.setModel(mAppInfo);
									gridCell.notifyFinished();
								}

							} else if (task == null) {

								// marked installing but no task is running any more
								if (mAppInfo.getInstallStatus().equals(
										"0")) {

									AppInfoStore
											.getSingleRLAppInfoStore()
											.updateAppInfo(
													getContext(),
													"installStatus",
													"-1",
													mAppInfo.getAppId());

									mAppInfo.setInstallStatus("-1");

									gridCell.notifyError(
											-1, "");
								}
							} else {
								gridCell.setModel(mAppInfo);
								gridCell.notifyFinished();
							}
							// Applied after every branch, so the cell always ends up holding the
							// freshly loaded model.
							gridCell.setModel(mAppInfo);
						} else {
							if (!"toAddAppInfo".equals(appInfo.getAppId())) {
								list.add(appInfo.getAppId());
							}
						}
					}
				}
			}
		}
		
		return list;
	}

}
