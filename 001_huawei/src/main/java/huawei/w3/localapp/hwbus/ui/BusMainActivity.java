/*
 * Main screen of the bus module: it shows the current work area in the navigation bar title and
 * lets the user pick another from a popup list. On each start it checks connectivity and the
 * stored area table, and starts a Loader over all areas when the table is empty or more than a day
 * old. When the load finishes, the adapter's cursor is swapped and the popup may open by itself on
 * first launch. A network fetch through MainManager is requested when needed, and the list that
 * comes back in onEvent is bulk-inserted on a worker thread. Worker threads build cursors and save
 * choices, then hand results to mHandler on the main thread, which shows the popup, restores its
 * list position and records the chosen area.
 */
package huawei.w3.localapp.hwbus.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.common.SimpleLocationListener;
import huawei.w3.localapp.hwbus.dao.AllAreaDao;
import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.manager.LocationManager;
import huawei.w3.localapp.hwbus.manager.MainManager;
import huawei.w3.localapp.hwbus.ui.adpater.AreaAdapter;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.BusType;
import huawei.w3.localapp.hwbus.vo.WorkArea;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Suppresses lint for the HashMap keyed by Integer in onEvent and for the anonymous, non-static
 * Handler subclass.
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class BusMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor>{
	
	public static final String TAG = BusMainActivity.class.getSimpleName();
	
	/**更新当前工作区域*/
	private static final int UPDATE_CURAREA_WHAT = 105;
	/**显示查询区域**/
	private static final int SHOW_AREA_WHAT = 85;
	/**manager**/
	private MainManager manager;
	/**屏幕宽高*/
	private int[] metrics;
	/**弹出框*/
	private PopupWindow mPopupWindow;
	// List inside the popup; its checked row, first visible row and that row's pixel offset are
	// saved into the chosen WorkArea so a later popup can reopen at the same place.
	private ListView mAreaListView;
	// Holds the cursor shown in the popup; GPS-matched rows, when present, come first and their
	// count is given through setGpsAreaCount.
	private AreaAdapter mAreaAdapter;
	/**是否首次启动*/
	private boolean ifFirstStart = false;
	/**Loader持有的Cursor*/
	private Cursor mLoaderCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwbus_main_activity);
		initData();
		initView();
	}

	// The first_extra preference defaults to true, so the screen counts as a first start until
	// ifFirstStartupShowPopupWindow writes false.
	private void initData() {
		manager = new MainManager(this);
		metrics = DisplayUtils.getDisplay(this);
		LocationManager.getInstance().startLocation();
		ifFirstStart = App.getPreferences().getBoolean("first_extra", true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the screen re-checks whether area data must be
		// loaded.
		reLoadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogTools.d(TAG, "onResume");
	}
	
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		LogTools.d(TAG, "onNewIntent");
		// Replaces the stored intent so later getIntent calls see the newest one.
		this.setIntent(newIntent);
	}
	
	// Builds the popup once; any touch on its root view and any key while it is showing dismiss
	// it.
	private void initPopupWindow() {
		View popView = View.inflate(this, R.layout.hwbus_area_pop_view, null);
		popView.setFocusableInTouchMode(true);
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopupWindow();
				return false;
			}
		});
		popView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					dismissPopupWindow();
					return true;
				}
				return false;
			}
		});

		mAreaListView = (ListView)popView.findViewById(R.id.lv_workarea);
		// The progress view stays visible until the adapter has rows.
		mAreaListView.setEmptyView(popView.findViewById(R.id.pb_empty));
		mAreaAdapter = new AreaAdapter(this, mAreaListView);
		mAreaListView.setAdapter(mAreaAdapter);
		mAreaListView.setOnItemClickListener(this);
		
		// Popup is 70% of screen width and 80% of height, e.g. 1080x1920 gives 756x1536; the true
		// flag makes it focusable so its key listener receives keys.
		mPopupWindow = new PopupWindow(popView, metrics[0] * 7 / 10, metrics[1] * 4/ 5, true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final WorkArea newWorkArea = mAreaAdapter.getItem(position);
		mAreaListView.setItemChecked(position, true);
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				newWorkArea.setCheckedPos(position);
				newWorkArea.setFirstPos(mAreaListView.getFirstVisiblePosition());
				View firstItemView = mAreaListView.getChildAt(0);
				// With no child view the offset falls back to 0.
				int firstTop = firstItemView != null ? firstItemView.getTop() : 0;
				newWorkArea.setFirstTop(firstTop);
				// 切换后更新当前选中
				CurAreaDao.get().setCurArea(newWorkArea);
				mHandler.obtainMessage(UPDATE_CURAREA_WHAT, newWorkArea).sendToTarget();
			}
		});
	}
	
	// Formats the title from the city and area names, or uses the default work-area text when no
	// area is stored.
	private void updateCurArea(WorkArea curWorkArea) {
		if(curWorkArea!=null){
			setBarTitleText(String.format(getString(R.string.hwbus_bus_query), curWorkArea.getCityNameCn(),
					curWorkArea.getAreaName()));
		}else{
			setBarTitleText(getString(R.string.hwbus_default_workarea));
		}
	}
	
	@Override
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		super.initNavigationResource(navigationBar);
		// 首页设置 隐藏左边按钮
		showLeftBarButton(false);
		MPImageButton btnRight = navigationBar.getRightNaviButton();
		btnRight.setBackgroundResource(R.drawable.hwbus_ic_phone);
		showRightBarButton(true);
		// Starts with the "more" arrow, matching the closed popup.
		updateIndication(false);
		 
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterServiceCenter();
			}
		});
		// NavigationBar Middle TextView
		getMiddleTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
	}
	
	// Sets the arrow beside the title: the pack-up icon while the popup is open, the more icon
	// while it is closed.
	private void updateIndication(boolean pack_up){
		Drawable iconDirect;
		if(pack_up){
			iconDirect = getBusDrawable(R.drawable.hwbus_ic_pack_up);
		}else{
			iconDirect = getBusDrawable(R.drawable.hwbus_ic_more);
		}
		TextView tvTitle = getMiddleTextView();
		tvTitle.setCompoundDrawablePadding(getBusDimension(R.dimen.hwbus_spacing3));
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDirect, null);
	}

	private void initView() {
		updateCurArea(CurAreaDao.get().getCurArea());
		AutoCompleteTextView etContent = (AutoCompleteTextView) findViewById(R.id.actv_content);
		etContent.setHint(R.string.hwbus_hint_search);
		// With the cursor hidden and clicks routed to enterSearch, the field works as a button
		// that opens search.
		etContent.setCursorVisible(false);
		etContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterSearch();
			}
		});
		
		initPopupWindow();
	}
	
	// Does nothing when the area table is empty. Otherwise areas matching the App city are put in
	// front with a MergeCursor and their count travels as arg1, e.g. 2 GPS rows plus 30 areas give
	// 32 rows, the first 2 from GPS.
	public void showPopupWindow() {
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				//1、获取全部数据的Cursor
				Cursor allAreaCur = AllAreaDao.get().getAllArea();
				if(allAreaCur!=null && allAreaCur.moveToFirst()){
					//2、获取当前定位的数据Cursor
					Cursor loadGpsAreaCur = loadGpsArea(true);
					//3、合并数据设置到Adapter中,显示到PopupWindow
					mAreaAdapter.setCityName(App.getCityName());
					int gpsCount = 0;
					Cursor resultCursor = null;
					if(loadGpsAreaCur!=null && loadGpsAreaCur.moveToFirst()){
						//合并GPS的Cursor到全部数据的Cursor定位在首位
						resultCursor = mergeCursor(loadGpsAreaCur, allAreaCur);
						gpsCount = loadGpsAreaCur.getCount();
					}else{
						resultCursor = allAreaCur;
					}
					// arg1 and arg2 both carry gpsCount; the handler reads only arg1.
					mHandler.obtainMessage(SHOW_AREA_WHAT, gpsCount, gpsCount, resultCursor).sendToTarget();
				}
			}
		});
	}
	
	// Key 4097 carries the full area list; a null or empty list is only logged.
	public void onEvent(HashMap<Integer, Object> result){
		//全部区域信息
		if(result.containsKey(4097)){
			@SuppressWarnings("unchecked")
			final List<WorkArea> mAreaList = (List<WorkArea>)result.get(4097);
			if(!Utils.isEmptyOrNull(mAreaList)){
				//执行批量插入
				Executors.newSingleThreadExecutor().execute(new Runnable() {
					@Override
					public void run() {
						int result = AllAreaDao.get().bulkInsert(mAreaList);
						SharedPreferences sp = App.getPreferences();
						// Records the fetch time that isUpdate compares against.
						sp.edit().putLong("updata_all_area_time", System.currentTimeMillis()).apply();
						LogTools.d(TAG, String.format("bulkInsert %1$s row succeed.", result));
					}
				});
			}else{
				LogTools.d(TAG, "LoadAreaData fail");
			}
		}
	}
	
	@Override
	public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
		super.onEvent(event);
		// A change in connectivity repeats the start-up check, so data missing while offline is
		// loaded once the network returns.
		reLoadData();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_AREA_WHAT:
				// After closePopupWindow has nulled the popup, the cursor built for it is closed
				// here because no adapter will take it.
				if(mPopupWindow == null){
					((Cursor)msg.obj).close();
					break;
				}
				mAreaAdapter.setGpsAreaCount(msg.arg1);
				swapAreaCursor((Cursor)msg.obj);
				mPopupWindow.showAsDropDown(getNavigationBar(), metrics[0] * 3 / 20, 0);
				updateIndication(true);
				// Not a first start: restores the saved scroll, then checks the saved row if it
				// still holds the same area id, otherwise searches the adapter for that id.
				if(!ifFirstStart){
					WorkArea curWorkArea = CurAreaDao.get().getCurArea();
					mAreaListView.setSelectionFromTop(curWorkArea.getFirstPos(), curWorkArea.getFirstTop());
					//当前查询区域与数据库工作区一致
					if(checkCurWorkArea(curWorkArea)){
						mAreaListView.setItemChecked(curWorkArea.getCheckedPos(), true);
					}else{
						//匹配下标
						int meetIndex = queryAdapterIndex(curWorkArea);
						if(meetIndex!=-1){
							mAreaListView.setItemChecked(meetIndex, true);
						}
					}
				}else{
					// First start: row 0, the first GPS row when there is one, is the default;
					// with no GPS rows the stored current area's index is used if found, and the
					// chosen row becomes the title and the current area.
					ifFirstStart = false;
					//gpsCount为0数据库查询非gps定位区域，突出选中
					int checkedPos = 0;
					if(mAreaAdapter.gpsCount==0){
						WorkArea defCurWorkArea = CurAreaDao.get().getCurArea();
						int meetIndex = defCurWorkArea != null ? queryAdapterIndex(defCurWorkArea) : -1;
						if(meetIndex!=-1){
							checkedPos = meetIndex;
						}
					}
					mAreaListView.setItemChecked(checkedPos, true);
					updateCurArea(mAreaAdapter.getItem(checkedPos));
					CurAreaDao.get().setCurArea(mAreaAdapter.getItem(checkedPos));
				}
				break;
			case UPDATE_CURAREA_WHAT:
				updateCurArea((WorkArea)msg.obj);
				dismissPopupWindow();
				break;
			case 1048578:
				MPUpgradeManager.getInstance().createUpdateClientDialog(
						BusMainActivity.this, (HashMap<String, String>) msg.obj).show();
				break;
			}
		}
	};
	
	public void dismissPopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			updateIndication(false);
			mPopupWindow.dismiss();
		}
	}
	
    // Nulling the popup makes a later SHOW_AREA_WHAT message close its cursor instead of showing.
    public void closePopupWindow() {
        dismissPopupWindow();
        mPopupWindow = null;
    }
	
	public void enterSearch(){
		manager.enterSearch();
	}
	
	// Takes a View so it fits a click callback; each enter*Bus method passes its BusType ordinal
	// to the manager.
	public void enterOnDutyBus(View v){
		manager.enterBusByType(BusType.ONDUTY_BUS.ordinal());
	}
	
	public void enterOffDutyBus(View v){
		manager.enterBusByType(BusType.OFFDUTY_BUS.ordinal());
	}
	
	public void enterNearbyuStation(View v){
		manager.enterNearbyStation();
	}
	
	public void enterAllBus(View v){
		manager.enterBusByType(BusType.ALL_BUS.ordinal());
	}
	
	public void enterFavorite(View v){
		manager.enterFavorite();
	}
	
	public void enterBackAndForthBus(View v){
		manager.enterBusByType(BusType.BACK_FORTH_BUS.ordinal());
	}
	
	public void enterShuttleBus(View v){
		manager.enterBusByType(BusType.SHUTTLE_BUS.ordinal());
	}
	
	public void enterNithtsBus(View v){
		manager.enterBusByType(BusType.NIGHTS_BUS.ordinal());
	}
	
	public void enterOffDayBus(View v){
		manager.enterBusByType(BusType.OFFDAY_BUS.ordinal());
	}
	
	public void enterTransferBus(View v){
		manager.enterBusByType(BusType.TRANSFER_BUS.ordinal());
	}
	
	public void enterOvertimeBus(View v){
		manager.enterBusByType(BusType.OVERTIME_BUS.ordinal());
	}
	
	public void enterServiceCenter(){
		manager.enterServiceCenter();
	}
	
	@Override
	protected void onPause() {
		// Dismissing before pausing keeps the popup and its arrow state in step with the screen.
		dismissPopupWindow();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the popup before the manager's work is cleared.
		closePopupWindow();
		manager.clear();
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loader id 0 is the one started by reLoadData.
		return AllAreaDao.get().getAllAreaCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		swapAreaCursor(data);
		// Remembering the loader's cursor stops swapAreaCursor from ever closing it.
		mLoaderCursor = data;
		
		//第一次进入时，自动弹出窗口
		ifFirstStartupShowPopupWindow();
		
		//执行加载数据，根据时间
		if(isUpdate() || data==null || !data.moveToFirst()){
			this.loadData();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		swapAreaCursor(null);
		mLoaderCursor = null;
	}
	
	// 替换Adapter的Cursor，Loader持有的Cursor由Loader自行关闭
	private void swapAreaCursor(Cursor cursor){
		// Closes the replaced cursor unless the loader owns it or it is the same cursor. A
		// MergeCursor from the popup is closed when the loader's data replaces it; the loader's
		// cursor is kept when a MergeCursor replaces it.
		Cursor old = mAreaAdapter.swapCursor(cursor);
		if(old != null && old != mLoaderCursor && old != cursor){
			old.close();
		}
	}
	
	//判断是否完成数据加载
	private boolean isLoadDone(){
		Cursor cursor = null;
		try{
			cursor = AllAreaDao.get().getAllArea();
			if(cursor != null){
				if(cursor.getCount() > 0){
					return true;
				}
			}
			return false;
		}finally{
			Utils.closeCursor(cursor);
		}
	}
	
	// Works only with a network; starts the loader when the table is empty, or when it has rows
	// but isUpdate reports them older than a day.
	private void reLoadData(){
		if(isNetworkConnected(this)){
			if(isLoadDone()){
				if(isUpdate()){
					//执行加载数据，根据时间
					getSupportLoaderManager().initLoader(0, null, this);
				}
			}else{
				getSupportLoaderManager().initLoader(0, null, this);
			}
		}
	}
	
	/**
	 * 加载全部工作区数据
	 */
	private void loadData(){
		//执行异步加载
		manager.getAllWorkArea(1, !isLoadDone());
	}
	
	// Writes false to first_extra before opening, so the automatic popup happens once per install.
	private void ifFirstStartupShowPopupWindow(){
		//第一次启动，且数据已完成，自动弹出PopupWindow
		if(ifFirstStart && isLoadDone()){
			SharedPreferences sp = App.getPreferences();
			sp.edit().putBoolean("first_extra", false).apply();
			showPopupWindow();
		}
	}
	
	// When asked and online, starts location; the listener stores the city name and code and stops
	// location on the first non-null fix. The query uses the city name held at call time, so a fix
	// that arrives later only affects the next popup.
	private Cursor loadGpsArea(boolean locationTool){
		//联网时才重新定位
		if(locationTool && isNetworkConnected(this)){
			final LocationManager mLocationManager = LocationManager.getInstance();
			mLocationManager.startLocation(new SimpleLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation location) {
					if(location != null){
						String cityName = Utils.formatCityName(location.getCity());
						App.setCityName(cityName);
						App.setCityCode(location.getCityCode());
						mLocationManager.stopLocation();
					}
				}
			});
		}
		return AllAreaDao.get().getGpsArea(App.getCityName());
	}
	
	// True only when the saved checked position is below the adapter's count and that row has the
	// same area id.
	private boolean checkCurWorkArea(WorkArea curWorkArea){
		int meetIndex = curWorkArea.getCheckedPos();
		if(mAreaAdapter.getCount() > meetIndex){
			WorkArea workArea = mAreaAdapter.getItem(meetIndex);
			if(curWorkArea.getAreaId().equals(workArea.getAreaId())){
				return true;
			}
		}
		return false;
	}
	
	// Linear scan returning the first row with the same area id, or -1 when none matches.
	private int queryAdapterIndex(WorkArea curWorkArea){
		int meetIndex = -1;
		int sum = mAreaAdapter.getCount();
		for(int iter=0 ; iter<sum ; iter++){
			WorkArea workArea = mAreaAdapter.getItem(iter);
			if(curWorkArea.getAreaId().equals(workArea.getAreaId())){
				meetIndex = iter;
				break;
			}
		}
		return meetIndex;
	}
	
	// Rows of first come before rows of next.
	private Cursor mergeCursor(Cursor first, Cursor next){
		return new MergeCursor(new Cursor[] {first, next});
	}
	
	@Override
	protected void clearAllTask() {
		manager.clear();
	}
	
	// A missing time defaults to now, so an area list never fetched counts as fresh. The limit is
	// 86,400,000 ms; e.g. a fetch 25 hours ago returns true.
	private boolean isUpdate(){
		long updateTime = App.getPreferences().getLong("updata_all_area_time", System.currentTimeMillis());
		return System.currentTimeMillis()-updateTime > 1000 * 60 * 60 * 24;
	}

}
