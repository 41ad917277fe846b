/*
 * Sets up a paged drag-and-drop icon container that subclasses fill with screens and cells.
 * onCreateContentView inflates the layout and then builds one DragController, which is shared by
 * the DragLayer and the WorkSpaceLayout. The workspace is registered with that controller as
 * location listener, scroller, move target and drop target. The protected helpers build 4×4 Grid
 * screens and GridCell items and place them through the workspace, so they only work after
 * onCreateContentView has run.
 */
package huawei.w3.container.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.container.widget.DragController;
import huawei.w3.container.widget.DragLayer;
import huawei.w3.container.widget.Grid;
import huawei.w3.container.widget.GridCell;
import huawei.w3.container.widget.WorkSpaceLayout;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.common.BaseFragment;

public class BaseNineFragment extends BaseFragment {
    // default data
    public static final int CONTAINER_ROW_NUM = 4;
    /**
     * Rows and columns are both 4, so a full screen holds 16 cells; subclasses compare a Grid's
     * child count against getRow() * getColumn() to decide when to start a new screen.
     */
    public static final int CONTAINER_COLUMN_NUM = 4;
    /**
     * Changes only through setCurScreen; changeToScreen does not update it, so callers must record
     * the new index themselves.
     */
    private int mCurScreen = 0;
    private View mContentView;
    private DragController mDragController;
    private WorkSpaceLayout mWorkspace;
    private DragLayer dragLayer;
    private LayoutInflater mInflater;
    private Context mContext;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The activity is kept as the context for every Grid and GridCell built by the helpers
        // below.
        mContext = getActivity();
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.newsorcontainer, null);
        // init needs mContentView, so it must run after the inflate; views and controller exist
        // only once this method has returned.
        init();
        return mContentView;
    }

    private void init() {
        // The controller is created before initViews because both the drag layer and the workspace
        // are handed this same instance there.
        mDragController = new DragController(mContext);
        initViews();
    }

    private void initViews() {
        dragLayer = (DragLayer) mContentView.findViewById(R.id.drag_layer);
        dragLayer.setDragController(mDragController);
        mWorkspace = (WorkSpaceLayout) dragLayer.findViewById(R.id.workspace);
        mWorkspace.setDragController(mDragController);
        mWorkspace.setDragLayer(dragLayer);
        // The workspace fills four controller roles here, so drag location, edge scrolling, moving
        // and dropping all act on one WorkSpaceLayout.
        mDragController.setLoaction(mWorkspace);
        mDragController.setDragScoller(mWorkspace);
        mDragController.setScrollView(dragLayer);
        mDragController.setMoveTarget(mWorkspace);
        mDragController.addDropTarget(mWorkspace);
    }

    /**
     * NineViewFragment passes -1 as index when appending a cell to the last screen, and the stored
     * slot number when restoring a layout.
     */
    protected void addGridCellInScreen(View gridCell, int screenId, int index) {
        mWorkspace.addInScreen(gridCell, screenId, index);
    }

    protected void addScreen() {
        mWorkspace.addView(getGrid());
    }

    protected void addScreen(View screen) {
        mWorkspace.addView(screen);
    }

    protected void addScreen(View screen, int index) {
        mWorkspace.addView(screen, index);
    }

    protected Grid getGrid() {
        // Columns are passed before rows; both are 4, so a new screen is always a 4×4 Grid.
        return Grid.newInstance(mContext, getColumn(), getRow());
    }

    protected GridCell getGridCell(AppInfo model) {
        return GridCell.newInstance(mContext, model);
    }

    protected void changeToScreen(int index) {
        mWorkspace.snapToScreen(index);
    }

    protected Grid getLastSrceenView() {
        // With no screens the index is -1, and ViewGroup.getChildAt then returns null, so this
        // method returns null for an empty workspace too.
        View lastScreenView = mWorkspace.getChildAt(mWorkspace.getChildCount() - 1);
        if (lastScreenView instanceof Grid) {
            lastScreenView = lastScreenView;
        } else {
            lastScreenView = null;
        }
        return (Grid) lastScreenView;
    }

    protected int getSrceenNum() {
        return mWorkspace.getChildCount();
    }

    protected void removeAllViewInContainer() {
        mWorkspace.removeAllViews();
        // The invalidate asks the workspace to redraw now that it has no screens.
        mWorkspace.invalidate();
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public WorkSpaceLayout getWorkspace() {
        return mWorkspace;
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    public void setCurScreen(int mCurScreen) {
        this.mCurScreen = mCurScreen;
    }

    /*************************** CONTAINER *****************************************/
    public static int getRow() {
        return CONTAINER_ROW_NUM;
    }

    public static int getColumn() {
        return CONTAINER_COLUMN_NUM;
    }

    public View getContentView() {
        // Fails fast when called before onCreateContentView has set the view.
        if (mContentView == null) {
            throw new NullPointerException("mContentView can't be empty!");
        }
        return mContentView;
    }
}
