package huawei.w3.container.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import huawei.w3.container.appinterface.IDragScrollSave;
import huawei.w3.container.appinterface.IDragSource;
import huawei.w3.container.appinterface.IDropTarget;
import huawei.w3.container.appinterface.ILoaction;

import java.util.ArrayList;

/**
 * Runs the drag of a grid cell: the DragLayer hands it the touch events; it moves the floating
 * image, tells the drop targets as the finger enters, moves over and leaves them, reports the
 * position to the location listener (which rearranges the grid), pages the workspace when the
 * finger rests at a side edge, and drops or cancels at the end.
 */
public class DragController {
    /** The dragged view leaves its place (it is hidden until the drag ends) */
    public static final int DRAG_ACTION_MOVE = 0;

    /** How long the finger must rest in an edge zone before the page turns */
    private static final int SCROLL_DELAY = 600;

    /** Width of the edge zones */
    private static final int SCROLL_ZONE_DP = 20;

    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;

    private static final int SCROLL_LEFT = 0;
    private static final int SCROLL_RIGHT = 1;

    /**
     * Told when a drag ends, dropped or cancelled.
     */
    public interface OnDragControlListener {
        void OnStopDrag();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler();
    private final int mScrollZone;
    private final int[] mCoordinatesTemp = new int[2];

    private final ArrayList<IDropTarget> mDropTargets = new ArrayList<IDropTarget>();
    private IDropTarget mLastDropTarget;

    private boolean mDragging;
    private int mMotionDownX;
    private int mMotionDownY;
    private IDropTarget.DragObject mDragObject;
    private View mOriginator;

    private IBinder mWindowToken;
    private View mScrollView;
    private View mMoveTarget;
    private IDragScrollSave mDragScroller;
    private ILoaction mLoaction;
    private OnDragControlListener mListener;

    private int mScrollState = SCROLL_OUTSIDE_ZONE;
    private final ScrollRunnable mScrollRunnable = new ScrollRunnable();

    public DragController(Context context) {
        mContext = context;
        mScrollZone = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SCROLL_ZONE_DP,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Starts dragging a view. The touch that began it (recorded by onInterceptTouchEvent) fixes
     * where the finger holds the image.
     *
     * @param v          the view to drag
     * @param source     told how the drag ended
     * @param dragInfo   the model of the dragged item
     * @param dragAction DRAG_ACTION_MOVE
     */
    public void startDrag(View v, IDragSource source, Object dragInfo, int dragAction) {
        if (!(mScrollView instanceof DragLayer) || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return;
        }
        if (mWindowToken != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mWindowToken, 0);
            }
        }
        mOriginator = v;
        v.clearFocus();
        v.setPressed(false);
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));

        int[] loc = mCoordinatesTemp;
        ((DragLayer) mScrollView).getLocationInDragLayer(v, loc);
        int registrationX = mMotionDownX - loc[0];
        int registrationY = mMotionDownY - loc[1];

        mDragging = true;
        mDragObject = new IDropTarget.DragObject();
        mDragObject.dragComplete = false;
        mDragObject.xOffset = registrationX;
        mDragObject.yOffset = registrationY;
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        mDragObject.dragView = new DragView((ViewGroup) mScrollView, bitmap, registrationX, registrationY);
        mDragObject.dragView.show(mMotionDownX, mMotionDownY);

        if (dragAction == DRAG_ACTION_MOVE) {
            v.setVisibility(View.INVISIBLE);
        }
        handleMoveEvent(mMotionDownX, mMotionDownY);
    }

    /**
     * Ends the drag without a drop; the source is told the drag was cancelled.
     */
    private void cancelDrag() {
        if (mDragging) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            mDragObject.cancelled = true;
            mDragObject.dragComplete = true;
            mDragObject.dragSource.onDropCompleted(null, mDragObject, false);
        }
        endDrag();
    }

    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            mHandler.removeCallbacks(mScrollRunnable);
            mScrollState = SCROLL_OUTSIDE_ZONE;
            if (mOriginator != null) {
                mOriginator.setVisibility(View.VISIBLE);
                mOriginator = null;
            }
            if (mDragObject.dragView != null) {
                mDragObject.dragView.remove();
                mDragObject.dragView = null;
            }
            if (mListener != null) {
                mListener.OnStopDrag();
            }
        }
    }

    /**
     * Keys are swallowed while a drag runs.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mDragging;
    }

    /**
     * Records where touches start and takes the gesture over while a drag runs.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = x;
                mMotionDownY = y;
                mLastDropTarget = null;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    drop(x, y);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = x;
                mMotionDownY = y;
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                handleMoveEvent(x, y);
                mHandler.removeCallbacks(mScrollRunnable);
                if (mDragging) {
                    drop(x, y);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void handleMoveEvent(int x, int y) {
        mDragObject.dragView.move(x, y);

        final int[] coordinates = mCoordinatesTemp;
        IDropTarget dropTarget = findDropTarget(x, y, coordinates);
        mDragObject.x = coordinates[0];
        mDragObject.y = coordinates[1];
        if (dropTarget != null) {
            if (mLastDropTarget != dropTarget) {
                if (mLastDropTarget != null) {
                    mLastDropTarget.onDragExit(mDragObject);
                }
                dropTarget.onDragEnter(mDragObject);
            }
            dropTarget.onDragOver(mDragObject);
        } else if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        mLastDropTarget = dropTarget;

        if (mLoaction != null && mOriginator != null) {
            mLoaction.onLocationChild(coordinates[0], coordinates[1], mOriginator);
        }

        // a finger resting at a side edge turns the page after SCROLL_DELAY
        if (x < mScrollZone) {
            waitInZone(SCROLL_LEFT);
        } else if (mScrollView != null && x > mScrollView.getWidth() - mScrollZone) {
            waitInZone(SCROLL_RIGHT);
        } else if (mScrollState == SCROLL_WAITING_IN_ZONE) {
            mScrollState = SCROLL_OUTSIDE_ZONE;
            mHandler.removeCallbacks(mScrollRunnable);
        }
    }

    private void waitInZone(int direction) {
        if (mScrollState == SCROLL_OUTSIDE_ZONE) {
            mScrollState = SCROLL_WAITING_IN_ZONE;
            mScrollRunnable.setDirection(direction);
            mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
        }
    }

    private boolean drop(int x, int y) {
        final int[] coordinates = mCoordinatesTemp;
        IDropTarget dropTarget = findDropTarget(x, y, coordinates);
        mDragObject.x = coordinates[0];
        mDragObject.y = coordinates[1];
        boolean accepted = false;
        if (dropTarget != null) {
            mDragObject.dragComplete = true;
            dropTarget.onDragExit(mDragObject);
            if (dropTarget.acceptDrop(mDragObject)) {
                dropTarget.onDrop(mDragObject);
                accepted = true;
            }
        }
        mDragObject.dragSource.onDropCompleted((View) dropTarget, mDragObject, accepted);
        return accepted;
    }

    /**
     * The last added enabled target whose bounds hold (x, y); dropCoordinates receive the point in
     * that target's coordinates (or (x, y) when there is none).
     */
    private IDropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            IDropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled() || !(target instanceof View)) {
                continue;
            }
            View view = (View) target;
            target.getLocationInDragLayer(dropCoordinates);
            if (x >= dropCoordinates[0] && x < dropCoordinates[0] + view.getWidth()
                    && y >= dropCoordinates[1] && y < dropCoordinates[1] + view.getHeight()) {
                dropCoordinates[0] = x - dropCoordinates[0];
                dropCoordinates[1] = y - dropCoordinates[1];
                return target;
            }
        }
        dropCoordinates[0] = x;
        dropCoordinates[1] = y;
        return null;
    }

    /**
     * The window token of the workspace, used to hide the soft keyboard when a drag starts.
     */
    public void setWindowToken(IBinder token) {
        mWindowToken = token;
    }

    /**
     * The view whose width bounds the right edge zone; a DragLayer also carries the dragged image.
     */
    public void setScrollView(View v) {
        mScrollView = v;
    }

    /**
     * The view asked to handle the focus moves that nothing else handles during a drag.
     */
    public void setMoveTarget(View view) {
        mMoveTarget = view;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return mMoveTarget != null && mMoveTarget.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Pages the workspace when the finger rests at an edge.
     */
    public void setDragScoller(IDragScrollSave scroller) {
        mDragScroller = scroller;
    }

    /**
     * Told the finger position (in drop target coordinates) on every move.
     */
    public void setLoaction(ILoaction loaction) {
        mLoaction = loaction;
    }

    public void addDropTarget(IDropTarget target) {
        mDropTargets.add(target);
    }

    public void setOnDragContralListener(OnDragControlListener listener) {
        mListener = listener;
    }

    private class ScrollRunnable implements Runnable {
        private int mDirection;

        void setDirection(int direction) {
            mDirection = direction;
        }

        @Override
        public void run() {
            if (mDragScroller != null) {
                if (mDirection == SCROLL_LEFT) {
                    mDragScroller.scrollLeft();
                } else {
                    mDragScroller.scrollRight();
                }
            }
            mScrollState = SCROLL_OUTSIDE_ZONE;
        }
    }
}
