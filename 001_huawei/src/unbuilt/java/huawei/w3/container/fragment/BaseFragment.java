/*
 * Base fragment that inflates a layout, wires a DragController, DragLayer and WorkSpaceLayout
 * together, and gives subclasses helpers to add, switch and clear screens in that workspace.
 * onCreateContentView stores the context and inflater, inflates the content view, and then runs
 * init. init creates the controller before initViews looks up the layer and workspace inside the
 * inflated view. The helpers that touch mWorkspace therefore depend on onCreateContentView having
 * run first. New grids come from getGrid, sized by the static row and column constants.
 */
package huawei.w3.container.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.mjet.utility.CR;

import huawei.w3.common.W3SBaseFragment;
import huawei.w3.container.widget.DragController;
import huawei.w3.container.widget.DragLayer;
import huawei.w3.container.widget.Grid;
import huawei.w3.container.widget.GridCell;
import huawei.w3.container.widget.WorkSpaceLayout;
import huawei.w3.meapstore.model.AppInfo;

public class BaseFragment extends W3SBaseFragment {

	/**
	 * Both values reach Grid.newInstance through getColumn and getRow, so each Grid from getGrid
	 * is created with 4 columns and 4 rows.
	 */
	public static final int CONTAINER_ROW_NUM = 4;
	public static final int CONTAINER_COLUMN_NUM = 4;

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Only read and written through getCurScreen and setCurScreen in this class. It starts at 0
	 * and is not updated by changeToScreen.
	 */
	private int mCurScreen = 0;

	private WorkSpaceLayout mWorkspace;
	private DragController mDragController;
	private DragLayer dragLayer;
	private View mContentView;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		mContext = getActivity();
		mInflater = inflater;
		// The layout is inflated with a null parent, so the view is not attached here; it is
		// handed back to the caller as the fragment's content.
		mContentView = mInflater.inflate(CR.getLayoutId(mContext, "newsorcontainer"), null);
		// init must follow inflation because initViews searches mContentView for the drag layer
		// and the workspace.
		init();
		return mContentView;
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		mDragController = new DragController(mContext);
		initViews();
	}

	/**
	 * The workspace is looked up inside the drag layer. It then gets references back to the
	 * controller and the layer. The controller registers the workspace as its location, scroller,
	 * move target and drop target, and uses the drag layer as its scroll view.
	 */
	private void initViews() {
		dragLayer = (DragLayer) mContentView.findViewById(CR.getIdId(mContext, "drag_layer"));
		dragLayer.setDragController(mDragController);
		mWorkspace = (WorkSpaceLayout) dragLayer.findViewById(CR.getIdId(mContext, "workspace"));
		mWorkspace.setDragController(mDragController);
		mWorkspace.setDragLayer(dragLayer);
		mDragController.setLoaction(mWorkspace);
		mDragController.setDragScoller(mWorkspace);
		mDragController.setScrollView(dragLayer);
		mDragController.setMoveTarget(mWorkspace);
		mDragController.addDropTarget(mWorkspace);
	}

	/**
	 * 添加GridCell到指定索引的grid中
	 * @param gridCell
	 * @param screen
	 * @param index
	 */
	protected void addGridCellInScreen(View gridCell,int screen,int index){
		mWorkspace.addInScreen(gridCell,screen,index);
	}

	/**
	 * 添加Grid到末页
	 */
	protected void addScreen() {
		// Appends a newly created Grid after the existing screens.
		mWorkspace.addView(getGrid());
	}

	protected void addScreen(View grid){
    	mWorkspace.addView(grid);
    }

	protected void addScreen(View grid,int index) {
		mWorkspace.addView(grid,index);

	}

	/**
	 * 新建grid
	 * @return
     */
	protected Grid getGrid() {
		return Grid.newInstance(mContext,getColumn(), getRow());
	}

	/**
	 * 添加应用快捷图标到grid
	 * @param model
	 * @return
     */
	protected GridCell getGridCell(AppInfo model) {
		return GridCell.newInstance(mContext, model);
	}

	/**
	 * 改变显示到指定的Grid
	 * @param index
     */
	protected void changeToScreen(int index){
		mWorkspace.snapToScreen(index);
	}

	/**
	 * Returns the workspace's last child when it is a Grid, otherwise null. With no children,
	 * getChildAt(-1) returns null, which fails the instanceof test, so the result is null too.
	 */
	protected Grid getLastSrceenView(){
		View v = mWorkspace.getChildAt(mWorkspace.getChildCount()-1);
		if (v instanceof Grid){
			v=(Grid)v;
		}else {
			v=null;
		}
		return (Grid)v;
	}

	protected int getSrceenNum(){
		return mWorkspace.getChildCount();
	}

	/**
	 * 删除容器中所有快捷图标
	 */
	protected void removeAllViewInContainer() {
		// Removes every screen view of the workspace, then requests a redraw of the now empty
		// layout.
		mWorkspace.removeAllViews();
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

	public void setCurScreen(int index) {
		this.mCurScreen = index;
	}

	public static int getRow(){
		return CONTAINER_ROW_NUM;
	}
	public static int getColumn(){
		return CONTAINER_COLUMN_NUM;
	}

	public View getContentView() {
		// Throws if called before onCreateContentView has inflated the layout.
		if (mContentView == null) {
			throw new NullPointerException("mContentView can't be empty!");
		}
		return mContentView;
	}
}
