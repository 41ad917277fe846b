/*
 * Arranges child cells in a grid and reorders them while one is dragged. The field row holds how
 * many cells sit on one line and col how many lines there are, so a child's slot is index % row
 * across and index / row down. Each layout pass runs resetLayout, which places the cells and
 * computes the drag thresholds mobile_width and mobile_height and the cell size. A touch-down
 * records a reference point, and onLocationChild compares later drag points against it. When a
 * threshold is passed, exchangeViewLoc animates the neighbours, reorders the children and moves
 * the reference point to the dragged cell's new slot.
 */
package huawei.w3.container.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.container.appinterface.ILoaction;
import huawei.w3.container.appinterface.INineView;
import huawei.w3.meapstore.R;

/**
 * <p>RLGridCell container based on layout</p>
 * <p>Features:</p>
 * <li>1. resetLayout REF {@link #resetLayout(int, int)}</li>
 * <li>2. rearrange position when a RLGridCell in RLGridLayout starts dragging, include {@link #onLocationChild(int, int, View)}, {@link #setLastDownLocal(View)}, {@link #onLocationChildFromFolder(View)}, {@link #onAnimation(int, int)}</li>
 * <li>3. set OnClickListener free REF {@link #setOnClickListener(android.view.View.OnClickListener)} </li>
 * <li>4. set OnTouchListener free REF {@link #setOnTouchListener(android.view.View.OnTouchListener)} </li>
 * <li>5. add RLGridCell at index REF {@link #addInScreen(View , int ) }</li>
 */
public class Grid extends ViewGroup implements INineView, ILoaction
{
    private static final String TAG = Grid.class.getSimpleName();

    /**
     * On animation end this clears the view's animation and drops its reference, so the listener
     * no longer holds the view.
     */
    private final class DisplayAnimation implements Animation.AnimationListener
    {
        private View v1;

        private DisplayAnimation(View v1, int l, int t, int r, int b)
        {
            this.v1 = v1;
        }

        public void onAnimationStart(Animation arg0)
        {

        }

        public void onAnimationEnd(Animation arg0)
        {
            v1.clearAnimation();
            v1 = null;
        }

        public void onAnimationRepeat(Animation animation)
        {

        }
    }

    /**
     * Number of lines of cells; resetLayout divides the leftover height by col + 1 to get the
     * vertical gap.
     */
    private int col;

    /**
     * Cells per line; every slot calculation in this class divides or takes the remainder by row,
     * so it must be non-zero before layout or dragging.
     */
    private int row;

    private int mCellWidth; // cell width in pixels

    private int mCellHeight; // cell height in pixels

    /**
     * Subtracted from the x coordinate in pointToCellExact before dividing by the cell width.
     */
    private int mShortAxisStartPadding = 10;

    private int mLongAxisStartPadding = 10;

    /**
     * Taken off the available height only when the grid is 4 by 4, before the vertical gap is
     * computed.
     */
    private int lineartopMargin = 22;
    public int topHeight = 0;

    private final Rect mRect = new Rect();

    /**
     * Reference point for drag moves: set on touch-down, by setLastDownLocal, and after every
     * exchange to the moved cell's centre.
     */
    private int mMotionDownX;

    private int mMotionDownY;

    /**
     * Horizontal drag threshold in pixels; stays -1 until resetLayout sees at least two children,
     * and onLocationChild does nothing while it is -1.
     */
    private int mobile_width = -1;

    /**
     * Vertical drag threshold; stays -1 until a second line of cells exists, and vertical moves
     * are skipped while it is -1.
     */
    private int mobile_height = -1;

    int[] mCellXY = new int[2];

    /**
     * One shared instance, updated on every touch and also stored as the view tag, so holders of
     * the tag see later changes.
     */
    private final CellInfo mCellInfo = new CellInfo();

    int[] mTempLocation = new int[2];

    /**
     * Holds the unclamped target index, so it can be negative or past the last child; onDropChild
     * resets it.
     */
    private int emptyLocation = -1; // rearrange vacant cell index

    private boolean mDragging;

    private boolean mIsDragOverlapping;

    private boolean isPrint = false;

    /**
     * Scratch buffer filled by cellToCenterPoint; each caller reads it at once, before the next
     * call overwrites it.
     */
    private final int[] mTmpXY = new int[2];

    /**
     * Unlike the attribute constructors, this one does not enable onDraw and does not turn off the
     * drawing cache.
     */
    public Grid(Context context)
    {
        super(context);
    }

    public Grid(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setAlwaysDrawnWithCacheEnabled(false);
        init(context);
    }

    /**
     * The inflated layout's root must be a Grid, or the cast throws. The colum argument becomes
     * the row count and row becomes the column count.
     */
    public static Grid newInstance(Context context, int colum, int row)
    {
        Grid rlLayout = (Grid) LayoutInflater.from(
                context).inflate(R.layout.rlgridcell, null);
        rlLayout.setCols(row);
        rlLayout.setRows(colum);
        rlLayout.setClickable(true);
        return rlLayout;
    }

    public Grid(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        init(context);
    }

    private void init(Context context)
    {
    }

    public void setCols(int cols)
    {
        this.col = cols;
    }

    public void setRows(int rows)
    {
        this.row = rows;
    }

    public int getCols()
    {
        return this.col;
    }

    public int getRows()
    {
        return this.row;
    }


    public void cancelLongPress()
    {
        super.cancelLongPress();

        // Cancel long press for all children
        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            child.cancelLongPress();
        }
    }

    /**
     * Only children present at call time get the listener; cells added afterwards and the grid
     * itself get none.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = getChildAt(i);
            view.setOnLongClickListener(l);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = getChildAt(i);
            view.setOnClickListener(l);
        }
    }

    public void setOnTouchListener(View.OnTouchListener l)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = getChildAt(i);
            view.setOnTouchListener(l);
        }
    }

    /**
     * Moves the cell at index pre into the bounds of the cell at index after at once, then plays
     * 500 ms slides on every cell between them. The slide offsets are measured from the slot each
     * cell takes once exchangeViewLoc has reordered the children. Both pre and after must be valid
     * child indices.
     */
    public void onAnimation(int pre, int after)
    {

        int count = getChildCount();

        // These locals hide the fields. They hold the negative cell pitch and line pitch: with
        // children 0 and 1 at left 16 and 132 the width is -116.
        int mobile_width = 0;
        int mobile_height = 0;

        if (count > 1)
        {
            View vCal1 = getChildAt(0);
            View vCal2 = getChildAt(1);
            mobile_width = vCal1.getLeft() - vCal2.getLeft();
        }

        if (count > row)
        {
            View vCal1 = getChildAt(0);
            View vCal2 = getChildAt(row);
            mobile_height = vCal1.getTop() - vCal2.getTop();
        }

        TranslateAnimation mAnimation;
        View origalView = getChildAt(pre);
        View targetView = getChildAt(after);
        int ovLeft = origalView.getLeft();
        int ovRight = origalView.getRight();
        int ovTop = origalView.getTop();
        int ovBottom = origalView.getBottom();
        origalView.layout(targetView.getLeft(), targetView.getTop(),
                targetView.getRight(), targetView.getBottom());
        origalView.invalidate();

        if (pre < after)
        {

            for (int i = after; i >= pre + 1; i--)
            {
                View v1 = getChildAt(i);
                View v2 = getChildAt(i - 1);
                v1.setVisibility(GONE);

                if (i % row == 0)
                {
                    mAnimation = new TranslateAnimation(
                            (row - 1) * mobile_width, 0, -mobile_height, 0);
                }
                else
                {
                    mAnimation = new TranslateAnimation(-mobile_width, 0, 0, 0);
                }
                mAnimation.setInterpolator(new LinearInterpolator());
                mAnimation.setDuration(500);
                mAnimation.setFillAfter(false);
                v1.startAnimation(mAnimation);
                if (i == pre + 1)
                    mAnimation.setAnimationListener(new DisplayAnimation(v1,
                            ovLeft, ovTop, ovRight, ovBottom));
                else
                {
                    mAnimation.setAnimationListener(new DisplayAnimation(v1, v2
                            .getLeft(), v2.getTop(), v2.getRight(), v2
                                    .getBottom()));
                }
                v1.setVisibility(VISIBLE);
            }
        }
        else
        {
            // Moving backward: cells after..pre-1 each shift forward one slot. A cell at the end
            // of a line starts (row-1) pitches to the right and one line up. Other cells start one
            // pitch to the left. When pre equals after no cell is animated.
            for (int i = after; i < pre; i++)
            {
                View v1 = getChildAt(i);
                View v2 = getChildAt(i + 1);
                v1.setVisibility(GONE);
                if ((i + 1) % row == 0)
                {
                    mAnimation = new TranslateAnimation((row - 1) * -mobile_width,
                            0, mobile_height, 0);
                }
                else
                {
                    mAnimation = new TranslateAnimation(mobile_width, 0, 0, 0);
                }
                mAnimation.setInterpolator(new LinearInterpolator());
                mAnimation.setDuration(500);
                mAnimation.setFillAfter(false);
                v1.startAnimation(mAnimation);
                if (i == pre - 1)
                    mAnimation.setAnimationListener(new DisplayAnimation(v1,
                            ovLeft, ovTop, ovRight, ovBottom));
                else
                {
                    mAnimation.setAnimationListener(new DisplayAnimation(v1,
                            v2.getLeft(), v2.getTop(), v2.getRight(), v2
                                    .getBottom()));
                }
                v1.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * X and Y are the current drag point in grid coordinates. Its offset from the reference point
     * picks the target slot: one back, one forward, a line up or a line down. With row = 4 and
     * index 5, up gives 2 if the x offset is positive, else 1. Down gives 9 if positive, else 8. A
     * cell at index 4, first on its line, goes down to 8.
     */
    public void onLocationChild(int X, int Y, View view)
    {
        int count = getChildCount();
        int index = this.indexOfChild(view);

        if (count < 2 || index < 0 || mobile_width == -1)
            return;

        View parent = (View) getParent();

        int xcoord = X - mMotionDownX;
        int Ycoord = Y - mMotionDownY;

        // A leftward move counts only when there is no second line or the finger has not also gone
        // a full line down.
        if (xcoord < -mobile_width && (mobile_height == -1 || Ycoord < mobile_height))
        {
            int location = index - 1;
            logDetail(X, Y, xcoord, Ycoord);
            exchangeViewLoc(view, index, location);
        }
        else if (xcoord > mobile_width)
        {
            int location = index + 1;
            logDetail(X, Y, xcoord, Ycoord);
            exchangeViewLoc(view, index, location);
        }
        else if (mobile_height != -1)
        {
            if (Ycoord < -mobile_height && xcoord > 0)
            {
                int location = index - row + 1;
                logDetail(X, Y, xcoord, Ycoord);
                exchangeViewLoc(view, index, location);
            }
            else if (Ycoord < -mobile_height)
            {
                int location = index - row;
                logDetail(X, Y, xcoord, Ycoord);
                exchangeViewLoc(view, index, location);
            }
            else if (Ycoord > mobile_height && xcoord > 0)
            {
                int location = index + this.row;
                logDetail(X, Y, xcoord, Ycoord);
                exchangeViewLoc(view, index, location);
            }
            else if (Ycoord > mobile_height)
            {
                // Going down with no rightward offset, a cell not first on its line targets the
                // slot below and one to the left. A first-on-line cell targets the slot straight
                // below.
                int location = index % row == 0 ? index + row : row + index
                        - 1;
                logDetail(X, Y, xcoord, Ycoord);
                exchangeViewLoc(view, index, location);
            }
        }
    }

    private void logDetail(int X, int Y, int xcoord, int Ycoord)
    {
        if (isPrint)
        {
        }
    }

    /**
     * <p>Moves the dragged view to the given location (clamped to the child range) and animates the shifted cells</p>
     * @param view
     * @param index
     * @param location
     */
    private void exchangeViewLoc(View view, int index, int location)
    {
        // Recorded before clamping, so it can hold -1 or a value past the last child.
        emptyLocation = location;

        if (location < 0)
        {
            location = 0;
        }

        if (location >= this.getChildCount())
        {
            location = this.getChildCount() - 1;
        }

        // Must run before the reorder, because onAnimation reads the cells at their old indices
        // and lays the dragged view into the target cell's bounds.
        onAnimation(index, location);

        removeView(view);
        addView(view, location);

        // onAnimation has already given the view the target cell's bounds, so this is the centre
        // of its new slot. The next move is measured from there.
        mMotionDownX = view.getLeft() + view.getWidth() / 2;
        mMotionDownY = view.getTop() + view.getHeight() / 2;
    }

    /**
     * Sets the reference point to the child's centre: left 16 and width 100 give x = 66.
     */
    public void setLastDownLocal(View childView)
    {
        mMotionDownX = childView.getLeft() + childView.getWidth() / 2;
        mMotionDownY = childView.getTop() + childView.getHeight() / 2;
    }

    /**
     * Plays a 500 ms slide, ending at the current position, on every child from neastView's index
     * to the last. No child is reordered here. A child at the end of a line starts (row-1) pitches
     * to the left and one line lower; the others start one pitch to the right.
     */
    public void onLocationChildFromFolder(View neastView)
    {

        int count = getChildCount();
        int index = this.indexOfChild(neastView);

        if (count < 2 || index < 0)
            return;

        int mobile_width = 0;
        int mobile_height = 0;

        if (count > 1)
        {
            View vCal1 = getChildAt(0);
            View vCal2 = getChildAt(1);
            mobile_width = vCal1.getLeft() - vCal2.getLeft();
        }

        if (count > row)
        {
            View vCal1 = getChildAt(0);
            View vCal2 = getChildAt(row);
            mobile_height = vCal1.getTop() - vCal2.getTop();
        }

        TranslateAnimation mAnimation;

        for (int i = count - 1; i >= index; i--)
        {
            View v1 = getChildAt(i);
            v1.setVisibility(GONE);
            if (i % row == row - 1)
            {
                mAnimation = new TranslateAnimation((row - 1) * mobile_width, 0,
                        -mobile_height, 0);
            }
            else
            {
                mAnimation = new TranslateAnimation(-mobile_width, 0, 0, 0);
            }
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setDuration(500);
            mAnimation.setFillAfter(false);
            v1.startAnimation(mAnimation);
            v1.setVisibility(VISIBLE);

        }
    }

    /**
     * Places children left to right and wraps after every row cells. Spacing comes from the first
     * child's measured size, so all cells are assumed equal. With width 480, child width 100 and
     * row 4, the gap is (480 - 400) / 5 = 16, so lefts are 16, 132, 248, 364. The gaps go
     * negative, and cells overlap, if the children need more room than width or height gives.
     */
    @Override
    public synchronized void resetLayout(int width, int height)
    {
        int xpos = 0;
        int ypos = 0;
        int count = this.getChildCount();

        if (row == 4 && col == 4)
        {
            height = height - lineartopMargin;
        }

        int hSpace = 0;
        int vSpace = 0;
        if (count > 0)
        {
            vSpace = (width - getChildAt(0).getMeasuredWidth() * row)
                    / (row + 1);
            hSpace = (height - getChildAt(0).getMeasuredHeight() * col)
                    / (col + 1);
        }

        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            if (i % row == 0)
            {
                xpos = 0;
            }

            if (i != 0 && i % row == 0)
            {
                // A new line starts one child height plus the vertical gap below the previous one;
                // the first line sits one gap from the top.
                ypos += child.getMeasuredHeight() + hSpace;
            }

            int cwidth = child.getMeasuredWidth();
            child.layout(xpos + vSpace, ypos + hSpace, xpos + cwidth + vSpace,
                    ypos + child.getMeasuredHeight() + hSpace);
            xpos += cwidth + vSpace;
        }

        if (count > 1)
        {
            View vCal1 = getChildAt(1);
            View vCal2 = getChildAt(0);

            // Cell pitch plus 20 px. With lefts 16 and 132 and width 100: 132 - 116 + 100 + 20 =
            // 136 px of drag before a horizontal swap.
            mobile_width = vCal1.getLeft() - vCal2.getRight()
                    + vCal2.getMeasuredWidth() + 20;
        }

        if (count > row)
        {
            // Child row is the first cell of the second line, so this is the line pitch plus 20
            // px.
            View vCal1 = getChildAt(row);
            View vCal2 = getChildAt(0);
            mobile_height = vCal1.getTop() - vCal2.getBottom()
                    + vCal2.getMeasuredHeight() + 20;
        }

        if (count > 0)
        {
            View cell = getChildAt(0);
            mCellWidth = cell.getMeasuredWidth();
            mCellHeight = cell.getMeasuredHeight();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Children are positioned relative to the grid, using only its width and height.
        resetLayout(r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Children are measured with an UNSPECIFIED spec so each takes its own preferred size,
        // which resetLayout then reads. The grid's own size comes from the default measuring
        // below.
        for (int i = 0; i < getChildCount(); i++)
        {
            View view = getChildAt(i);
            int len = MeasureSpec.UNSPECIFIED;

            view.measure(len, len);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public CellInfo getTag()
    {
        // Throws ClassCastException if the tag was set to anything other than a CellInfo; it is
        // null until set.
        return (CellInfo) super.getTag();
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Records this grid's position among its parent's children; the parent must be a
        // ViewGroup.
        mCellInfo.screen = ((ViewGroup) getParent()).indexOfChild(this);
    }

    /**
     * Always returns false, so touches are never taken from the children; it only records the
     * touch-down point and which cell was hit.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();
        final CellInfo cellInfo = mCellInfo;
        if (action == MotionEvent.ACTION_DOWN)
        {
            // The reference point uses raw event coordinates, while the hit test below adds the
            // scroll offset.
            mMotionDownX = (int) ev.getX();
            mMotionDownY = (int) ev.getY();

            final Rect frame = mRect;
            final int x = (int) ev.getX() + getScrollX();
            final int y = (int) ev.getY() + getScrollY();
            boolean findChildAt = false;
            final int count = getChildCount();
            // Children are searched from last to first, so the one drawn on top wins. Animating
            // children count even when not visible.
            for (int i = count - 1; i >= 0; i--)
            {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE
                        || child.getAnimation() != null)
                {
                    child.getHitRect(frame);
                    if (frame.contains(x, y))
                    {
                        cellInfo.cell = child;
                        cellInfo.index = i;
                        findChildAt = true;
                        break;
                    }
                }
            }

            // On a miss the cell under the point is stored in mCellXY, and index becomes 0 with no
            // cell.
            if (!findChildAt)
            {
                final int[] cellXY = mCellXY;
                pointToCellExact(x, y, cellXY);
                cellInfo.cell = null;
                cellInfo.index = 0;
            }

            setTag(cellInfo);
        }
        else if (action == MotionEvent.ACTION_UP)
        {
            // After the finger lifts, index -1 with no cell marks that no touch is in progress.
            cellInfo.cell = null;
            cellInfo.index = -1;
            setTag(cellInfo);
        }

        return false;
    }

    /**
     * <p>Given a point, return the cell that encloses that point; negative results are clamped to 0</p>
     * @param x
     * @param y
     * @param result
     */
    void pointToCellExact(int x, int y, int[] result)
    {
        // If the cell size is still zero, result keeps its previous values and only the clamping
        // applies. With padding 10 and 100 px cells, (250, 130) gives (2, 1). Large values are not
        // clamped at the top end.
        final int hStartPadding = mShortAxisStartPadding;
        final int vStartPadding = mLongAxisStartPadding;

        if (mCellWidth != 0 && mCellHeight != 0)
        {
            result[0] = (x - hStartPadding) / (mCellWidth);
            result[1] = (y - vStartPadding) / (mCellHeight);
        }

        if (result[0] < 0)
        {
            result[0] = 0;
        }

        if (result[1] < 0)
        {
            result[1] = 0;
        }

    }

    /**
     * add view by index
     * @param child
     * @param index
     */
    @Override
    public void addInScreen(View child, int index)
    {

        if (child instanceof GridCell)
        {
            GridCell tmpView = (GridCell) child;
            AppInfo info = tmpView.getModel();

            // skip apps that are already in the grid
            if (avoidRepeatAddApp(tmpView))
                return;

            setOfflineApp(info, tmpView);
        }

        // An index beyond the child count appends: with 3 children, index 5 becomes -1 and the
        // cell goes last.
        int childCount = getChildCount();
        int suggest = (childCount < index) ? -1 : index;
        addView(child, suggest);
    }

    private void setOfflineApp(AppInfo info, GridCell tmpView)
    {
    }

    // true if the cell itself or another cell with the same app id is already a child
    private boolean avoidRepeatAddApp(GridCell tmpView)
    {
        String appId = tmpView.getModel().getAppId();

        for (int i = 0; i < getChildCount(); i++)
        {
            View v = getChildAt(i);
            if (v instanceof GridCell)
            {
                String childAppId = ((GridCell) v).getModel().getAppId();
                if (appId.equals(childAppId) || (indexOfChild(tmpView) > -1))
                {
                    return true;
                }

            }
        }

        return false;
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * Unlike newInstance, the arguments are stored without swapping. The layout request runs
     * resetLayout again with the new counts.
     */
    public void setGridSize(int cols, int rows)
    {
        this.col = cols;
        this.row = rows;
        requestLayout();
    }

    /**
     * Clears the recorded target slot from the last exchange and asks the dropped child to lay out
     * again.
     */
    public void onDropChild(View child)
    {
        this.emptyLocation = -1;
        if (child != null)
        {
            child.requestLayout();
        }
    }

    /**
     * 
     * <p>Given a x ,y return the the index for the neareat area</p> 
     * <li>Rect.contains(x,y)为包含，左、上包含，下、右不包含，所以RLGridCell与RLGridCell间区域返回-1</li>
     */
    public int findNearestArea(int pixelX, int pixelY)
    {
        // Looks only at boxes of cell size around each slot centre. Among boxes holding the point,
        // the closest centre wins, and on equal distance the later index. If no box holds the
        // point the result is -1.
        double minPointDistance = Double.MAX_VALUE;
        int areaIndex = -1;
        int count = this.getChildCount();
        int bWidth = mCellWidth / 2;
        int bHeight = mCellHeight / 2;
        for (int i = 0; i < count; i++)
        {
            int xy[] = mTmpXY;
            cellToCenterPoint(i, xy);

            Rect dest = new Rect(xy[0] - bWidth, xy[1] - bHeight, xy[0]
                    + bWidth, xy[1] + bHeight);

            double disPoint = Math
                    .sqrt(Math.pow(xy[0] - pixelX, 2) + Math.pow(xy[1] - pixelY, 2));

            if (disPoint <= minPointDistance)
            {
                if (dest.contains(pixelX, pixelY))
                {
                    minPointDistance = disPoint;
                    areaIndex = i;
                }
            }
        }

        if (minPointDistance == Double.MAX_VALUE)
            areaIndex = -1;

        return areaIndex;
    }

    /**
     * Returns the first child whose left strip holds the point. The strip runs from the slot's
     * left edge to 20 px before its centre, and it is shifted down by the grid's top.
     */
    public int findNearestAreaFromFolder(int pixelX, int pixelY)
    {
        int areaIndex = -1;
        int count = this.getChildCount();

        for (int i = 0; i < count; i++)
        {
            Rect dest = getRLGridCellLeftRect(i);

            if (dest.contains(pixelX, pixelY))
            {
                areaIndex = i;
                break;
            }
        }

        return areaIndex;
    }

    /**
     * Uses the first child's left and top as the outer gap and adds one gap per slot. With cell
     * 100, left 16 and row 4, index 5 gives x = 100 + 50 + 32 = 182, the same centre resetLayout
     * gives child 5 (left 132).
     */
    public void cellToCenterPoint(int index, int[] point)
    {
        int mtop = 0;
        int mleft = 0;
        if (this.getChildCount() > 0)
        {
            View child = this.getChildAt(0);
            mtop = child.getTop();
            mleft = child.getLeft();
        }

        point[0] = index % row * mCellWidth + mCellWidth / 2+mleft*(index%row+1);
        point[1] = index / row * mCellHeight + mCellHeight / 2+mtop*(index/row+1);
    }

    


    // happens when there's an overlap in positioning
    public void setIsDragOverlapping(boolean isDragOverlapping)
    {
        // Redraws only when the flag actually changes.
        if (mIsDragOverlapping != isDragOverlapping)
        {
            mIsDragOverlapping = isDragOverlapping;
            invalidate();
        }
    }

    // Ends drag mode and clears the overlap state
    public void onDragExit()
    {
        if (mDragging)
        {
            mDragging = false;
        }
        setIsDragOverlapping(false);
    }

    public void onDragEnter()
    {
        mDragging = true;
    }

    /**
     * Touch result: the cell hit, this grid's index in its parent, and the child index. The index
     * is -1 when no touch is active and 0 when the touch missed every cell.
     */
    public static final class CellInfo
    {
        public View cell;

        public int screen;

        public int index = -1;

        public CellInfo()
        {

        }

        public CellInfo(View cell, int screen, int index)
        {
            this.cell = cell;
            this.screen = screen;
            this.index = index;
        }
    }

    /**
     * A 40 px square around the slot centre, shifted down by the grid's top so it is in the
     * parent's coordinates.
     */
    public Rect getDragViewSourceRect(int index)
    {
        int xy[] = mTmpXY;
        cellToCenterPoint(index, xy);
        int width = 40;
        Rect dest = new Rect(xy[0] - width / 2, this.getTop() + xy[1] - width
                / 2, xy[0] + width / 2, this.getTop() + xy[1] + width / 2);

        return dest;
    }

    /**
     * Both half sizes come from mCellWidth, so the box is a square of cell width, shifted down by
     * the grid's top.
     */
    public Rect getRLGridCellRect(int index)
    {
        int xy[] = mTmpXY;
        cellToCenterPoint(index, xy);
        int bWidth = mCellWidth / 2;
        int bHeight = mCellWidth / 2;
        Rect dest = new Rect(xy[0] - bWidth, this.getTop() + xy[1] - bHeight,
                xy[0] + bWidth, this.getTop() + xy[1] + bHeight);

        return dest;
    }

    /**
     * Same box as getRLGridCellRect, but its right edge stops 20 px left of the slot centre.
     */
    private Rect getRLGridCellLeftRect(int index)
    {
        int xy[] = mTmpXY;
        cellToCenterPoint(index, xy);
        int bWidth = mCellWidth / 2;
        int bHeight = mCellWidth / 2;
        Rect dest = new Rect(xy[0] - bWidth, this.getTop() + xy[1] - bHeight,
                xy[0] - 20, this.getTop() + xy[1] + bHeight);
        return dest;
    }

}
