/*
 * Drives a paged grid of app tiles, with a row of page-indicator dots below it and a
 * network-status bar above it. On activity creation it builds the views. A background task then
 * reads the saved per-page tile positions and the stored app list. When that task finishes,
 * showViews lays the tiles out page by page, appends the apps that have no saved slot, puts the
 * store tile last and may start a server update. Server results, install and uninstall broadcasts,
 * connectivity broadcasts and Observer callbacks then feed back into loadNewGridCell,
 * removeGridCellById and updateGridCellInfo.
 */
package huawei.w3.container.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.base.App;
import huawei.w3.container.appinterface.IOnViewChangeListener;
import huawei.w3.container.request.GetThridAppListTask;
import huawei.w3.container.utils.ContainerPopupWindow;
import huawei.w3.container.utils.ContainerUtil;
import huawei.w3.container.utils.ScreenPositionManager;
import huawei.w3.container.widget.DragController;
import huawei.w3.container.widget.Grid;
import huawei.w3.container.widget.GridCell;
import huawei.w3.container.widget.WorkSpaceLayout;
import huawei.w3.meapstore.MeapStoreActivity;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.biz.AppUpgradeUtility;
import huawei.w3.meapstore.broadcast.NetworkBroadcastReciever;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.request.UpdateListTask;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.meapstore.utils.TaskManager;
import huawei.w3.push.PushLocalService;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.RlInstructView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NineViewFragment extends BaseFragment implements Observer {
	// 底部点引导区域
	private LinearLayout BottomNavigation;
	// 应用默认布局 Info
	private List<String[]> screenInfosList = new ArrayList<String[]>();
	// 应用详细信息
	private List<AppInfo> appInfoCacheList = new ArrayList<AppInfo>();
	// app info map
	private LinkedHashMap<String, AppInfo> appInfoCacheMap;

	/**
	 * Read and reset in ReadAppInfosTask.onPostExecute; when true, the guide page opens once after
	 * the local read.
	 */
	private boolean showGuide = false;
	private static final String GUIDE = "guide";

	private App mApp;
	private NetworkBroadcastReciever networkBroadcastReciever;
	// 网络状态提示
	private LinearLayout netStateLinearLayout;
	/**
	 * The single store tile, built once in initStoreGridCell and re-added at the end of the last
	 * page after each layout change.
	 */
	private GridCell storeGridCell = null;
	private TextView headerSearchView = null;
	private ContainerPopupWindow popupWindow;
	private AppInfoStore appInfoStore;
	private ReadAppInfosTask mReadAppInfosTask;
	private UpdateListTask updateListTask;

	private GetThridAppListTask getThridAppListTask;
	private UpdateGridCellDataTask updateGridCellDataTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initNineView must run first because it sets mApp, appInfoStore and the views that the
		// receivers and callbacks below use.
		initNineView();
		// Passing true also updates third-party version codes before the tile data refresh.
		updateGridCellInfo(true);
		// Each receiver registered here is unregistered in onDestroy, which keeps registration and
		// removal paired.
		getActivity().registerReceiver(installedReceiver,
				new IntentFilter("app_installed_action"));
		getActivity().registerReceiver(uninstallReceiver,
				new IntentFilter("app_uninstalled_action"));
		listenerNetworkChange();
	}

	/**
	 * Wi-Fi and mobile networks both hide the offline bar and mark tiles online; no network shows
	 * the bar and marks tiles offline.
	 */
	private void listenerNetworkChange() {
		networkBroadcastReciever = new NetworkBroadcastReciever();
		networkBroadcastReciever
				.setNetworkListener(new NetworkBroadcastReciever.onNetworkChangeDelegate() {
					@Override
					public void onWifiNetwork() {
						showUnavailabilityNetStateBar(false);
						getWorkspace().setGridCellOffline(false);

					}

					@Override
					public void onNone() {
						showUnavailabilityNetStateBar(true);
						getWorkspace().setGridCellOffline(true);
					}

					@Override
					public void onMobileNetwork() {
						showUnavailabilityNetStateBar(false);
						getWorkspace().setGridCellOffline(false);
					}
				});
		getActivity().registerReceiver(networkBroadcastReciever,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Connectivity is checked again because it may have changed while the fragment was paused.
		initNetStateView();
		// loadNewGridCell clears this list after placing it, so the apps App collected as new are
		// added only once.
		loadNewGridCell(mApp.getNewAppItems());
		updateGridCellInfo(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All four background tasks are cancelled so none of them delivers results into a
		// destroyed view; the three receivers are unregistered after that.
		Commons.cancelAsyncTask(mReadAppInfosTask);
		Commons.cancelAsyncTask(updateListTask);
		Commons.cancelAsyncTask(getThridAppListTask);
		Commons.cancelAsyncTask(updateGridCellDataTask);
		if (installedReceiver != null) {
			getActivity().unregisterReceiver(installedReceiver);
		}
		if (uninstallReceiver != null) {
			getActivity().unregisterReceiver(uninstallReceiver);
		}
		if (networkBroadcastReciever != null) {
			getActivity().unregisterReceiver(networkBroadcastReciever);
		}
	}

	/**
	 * 初始化一个view
	 */
	private void initNineView() {
		// appInfoStore must be set before initStoreGridCell and readAppInfosFromLocalDb, both of
		// which use it.
		mApp = (App) App.getInstance();
		appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		headerSearchView = (TextView) getContentView().findViewById(
				CR.getIdId(getContext(), "magnet_header_search"));
		BottomNavigation = (LinearLayout) getContentView().findViewById(
				CR.getIdId(getContext(), "llayout"));
		this.initNetStateView();
		this.initTopNavigation();
		this.initStoreGridCell();
		this.initMagnet();
		// Passing true makes the read finish with a server update once the local layout is shown.
		this.readAppInfosFromLocalDb(true);
		this.setUpListener();
	}

	/**
	 * 初始化网络状态栏
	 */
	private void initNetStateView() {
		// The bar is looked up and its clicks are wired only once, because onResume calls this
		// method again; the visibility check below runs on every call.
		if (netStateLinearLayout == null) {
			netStateLinearLayout = (LinearLayout) getContentView()
					.findViewById(
							CR.getIdId(getContext(), "title_bar_net_state"));
			netStateLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent("android.settings.WIFI_SETTINGS"));
				}
			});
			netStateLinearLayout
					.findViewById(
							CR.getIdId(getContext(), "title_bar_net_close_tip"))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The close tip hides only the bar; the bar shows again on the next
							// offline network event or resume.
							netStateLinearLayout.setVisibility(View.INVISIBLE);
						}
					});
		}
		showUnavailabilityNetStateBar(!NetworkUtils
				.isConnectivityAvailable(getContext()));
	}

	/**
	 * Adds tiles for apps not yet in the workspace to the last page, opening a new page and dot
	 * when that page already holds getRow()*getColumn() cells. For example, with a 3x3 grid and 9
	 * cells on the last page, the next app opens a new page. The store tile is removed first so
	 * new apps land before it, then it is re-added at the end. Apps whose isShow is "0" are
	 * skipped.
	 */
	private void loadNewGridCell(List<AppInfo> appInfos) {
		if (appInfos != null && appInfos.size() > 0) {
			removeStoreGridCell();
			for (int i = 0; i < appInfos.size(); i++) {
				AppInfo appInfo = appInfos.get(i);
				if (appInfo.getIsShow().equals("0")) {
					continue;
				}
				GridCell gridCell = getWorkspace().searchGridCellById(
						appInfo.getAppId());
				if (gridCell == null) {
					gridCell = getCell(appInfo);
					if (getLastSrceenView() != null
							&& getLastSrceenView().getChildCount() == (getRow() * getColumn())) {
						addScreen();
						addOneImageDot(getSrceenNum() - 1);
					}
					addGridCellInScreen(gridCell, getSrceenNum() - 1, -1);
				}
				// Even for a cell that already exists, a running mode "1" task for this app gets
				// the cell as an observer so the cell can follow the task.
				Task task = TaskManager.getInstance().searchTaskByIdAndMode(
						appInfo.getAppId(), "1");// 当任务正在读取时，给此gridcell加入观察者
				if (task != null) {
					task.addObserver(gridCell);
				}
			}
			addStoreGridCell();
			getWorkspace().clearCartonIcon();
			// Empties the caller's list, so a shared list is consumed by this call.
			appInfos.clear();
		}
	}

	/**
	 * 添加app商店grid
	 */
	private void addStoreGridCell() {
		// The old store tile is removed first so the full-page check below counts app tiles only
		// and the store tile never appears twice.
		removeStoreGridCell();
		Grid grid = getLastSrceenView();
		if (grid != null && grid.getChildCount() == getRow() * getColumn()) {// 判断一屏中是否满
			addScreen();
			addOneImageDot(getSrceenNum() - 1);
		}
		// When only one page exists, a second page is opened, so the store tile is never placed on
		// the first page. For example, one page holding 4 apps puts the store tile alone on page
		// 2.
		if (getSrceenNum() == 1) {
			addScreen();
			addOneImageDot(getSrceenNum() - 1);
		}
		addGridCellInScreen(storeGridCell, getSrceenNum() - 1, -1);
	}

	/** 删除storeGridCell */
	private void removeStoreGridCell() {
		getWorkspace().removeGridCellById("toAddAppInfo");
	}

	private void setUpListener() {
		headerSearchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The search activity is named by a string, so it is resolved at runtime.
				intent.setClassName(getContext(),
						"huawei.w3.contact.ui.W3SContactSearchResultActivity");
				getContext().startActivity(intent);
			}
		});

		getWorkspace().setOnCellLongClickListener(
				new WorkSpaceLayout.OnCellLongClickListener() {
					@Override
					public boolean onLongClick(Grid.CellInfo cellInfo) {
						// Keeps the latest popup in popupWindow; returning true consumes the long
						// press.
						popupWindow = new ContainerPopupWindow(getContext(),
								cellInfo, getWorkspace());
						popupWindow.showPopupWindow();
						return true;
					}
				});
		getDragController().setOnDragContralListener(
				new DragController.OnDragControlListener() {
					@Override
					public void OnStopDrag() {
						// After a drop, the store tile, which was removed when the drag started in
						// getCell, is put back at the end.
						getWorkspace().clearCartonIcon();
						addStoreGridCell();
						setBottomNavigationState();
					}
				});
		getWorkspace().SetOnViewChangeListener(new IOnViewChangeListener() {
			@Override
			public void OnScreenPositionChange(int which) {
				// The dot of the page being left is enabled and the new page's dot is disabled, so
				// a disabled dot marks the current page.
				setBottomImageDotState(getCurScreen(), true);
				setBottomImageDotState(which, false);
				if (getCurScreen() != which) {
					// The event is logged only on a real page change, not when the same page is
					// reported again.
					statices(which);
				}
				setCurScreen(which);
				// The page is saved so showViews can snap back to it the next time the layout is
				// built.
				RLUtility.setNineScreenToSnap(getContext(), which);
			}

			@Override
			public void OnScreenNumChange() {
				int screenCount = getSrceenNum();
				int bottomDotCount = BottomNavigation.getChildCount();
				// Removes dots from the end until there is one per page; for example, 4 dots and 3
				// pages removes index 3.
				for (int i = bottomDotCount - 1; i > screenCount - 1; i--) {
					BottomNavigation.removeViewAt(i);
				}
				setBottomNavigationState();
			}

			@Override
			public void OnAddScreen(int which) {
				addScreen();
				addOneImageDot(which);
				setBottomNavigationState();
			}

		});
	}

	/**
	 * 初始化应用商店
	 */
	private void initStoreGridCell() {
		// The store opens with an empty search string.
		AppInfo model = appInfoStore.getStoreAppInfo(getContext());
		storeGridCell = GridCell.newInstance(getContext(), model);
		storeGridCell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						MeapStoreActivity.class);
				intent.putExtra("searchContent", "");
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化nav
	 */
	private void initTopNavigation() {
		setNavigationBarVisiable(false);
		showRightBarButton(false);
		showLeftBarButton(false);
		setBarTitleText(getText(
				CR.getStringsId(getContext(), "nine_view_name")).toString());
	}

	/**
	 * 初始化磁贴布局
	 */
	protected void initMagnet() {
	}

	/**
	 * 加载布局
	 */
	protected void loadMagnet() {
	}

	/** 绑定界面 */
	private synchronized void showViews() {
		// Rebuilds the workspace from scratch. Each saved page with ids gets a page and a dot, and
		// each cached app is placed at its saved slot and removed from the map. Apps with no saved
		// slot then fill the last page, and the store tile goes last. Both caches are cleared at
		// the end so the next read starts empty.
		getWorkspace().deleteAllViews();
		for (int screen = 0; screen < screenInfosList.size(); screen++) {
			String[] appIds = screenInfosList.get(screen);
			if (appIds.length > 0) {
				addScreen();
				addOneImageDot(screen);
			}
			for (int index = 0; index < appIds.length; index++) {
				if (!appIds[index].equals("")) {
					// Ids that are not in the map are skipped, leaving that slot unfilled.
					AppInfo appInfo = appInfoCacheMap.get(appIds[index]);
					if (appInfo != null) {
						GridCell gridCell = getCell(appInfo);
						addGridCellInScreen(gridCell, screen, index);
						appInfoCacheMap.remove(appIds[index]);
					}
				}
			}
		}
		getWorkspace().clearCartonIcon();

		if (screenInfosList.size() == 0) {
			addScreen();
			addOneImageDot(1);
		}

		// What remains in the map had no saved slot, and LinkedHashMap keeps the store's order for
		// them.
		Collection<AppInfo> lists = appInfoCacheMap.values();
		for (Iterator<AppInfo> it = lists.iterator(); it.hasNext();) {
			AppInfo appInfo = it.next();
			GridCell gridCell = getCell(appInfo);
			if (getLastSrceenView() != null
					&& getLastSrceenView().getChildCount() == (getRow() * getColumn())) {
				addScreen();
				addOneImageDot(getSrceenNum() - 1);
			}
			addGridCellInScreen(gridCell, getSrceenNum() - 1, -1);
		}
		setBottomNavigationState();
		getWorkspace().clearCartonIcon();
		addStoreGridCell();
		screenInfosList.clear();
		appInfoCacheMap.clear();
		// Restores the page saved by OnScreenPositionChange and disables its dot to mark it as
		// current.
		int position = RLUtility.getNineScreenToSnap(getContext());
		setBottomImageDotState(position, false);
		int delaytime = 0;
		if (position != 0) {
			getWorkspace().snapToScreen(position, 0);
			// When a snap was started, loadMagnet is posted 200 ms later; otherwise it is posted
			// with no delay.
			delaytime = 200;
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadMagnet();
			}
		}, delaytime);
	}

	/** 关于底部导航的状态，是否显示 */
	private void setBottomNavigationState() {
		// One dot or fewer means a single page, so the indicator is hidden.
		if (BottomNavigation.getChildCount() <= 1) {
			BottomNavigation.setVisibility(View.INVISIBLE);
		} else {
			BottomNavigation.setVisibility(View.VISIBLE);
		}
	}

	private void showUnavailabilityNetStateBar(boolean isVisiable) {
		// While the bar is shown, the offline text is appended to the title; otherwise the title
		// is reset to the plain name.
		if (isVisiable) {
			netStateLinearLayout.setVisibility(View.VISIBLE);
			String title = getText(
					CR.getStringsId(getContext(), "nine_view_name")).toString();
			title += getText(
					CR.getStringsId(getContext(), "store_out_network"))
					.toString();
			setBarTitleText(title);
		} else {
			netStateLinearLayout.setVisibility(View.INVISIBLE);
			setBarTitleText(getText(
					CR.getStringsId(getContext(), "nine_view_name")).toString());
		}
	}

	@SuppressLint("NewApi")
	private void updateAppInfoFromServer() {
		// Runs only when RLUtility.getAlertOfNetWork allows it, and any earlier update task is
		// cancelled before a new one starts.
		if (RLUtility.getAlertOfNetWork(getContext())) {
			Commons.cancelAsyncTask(updateListTask);
			updateListTask = new UpdateListTask(getContext(), ((MPFragmentActivity) getActivity())
					.getHttpErrorHandler(), new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Results arrive through this handler. Default apps become tiles, and each app
					// in the recent result goes to auto-upgrade with this fragment as observer, so
					// notifyFinished refreshes the tiles. Tile data is then refreshed, the
					// third-party list is requested and push settings are updated.
					if (updateListTask != null) {
						if (updateListTask.getDefaultAppInfos().size() != 0) {
							NineViewFragment.this
									.loadNewGridCell(updateListTask.getDefaultAppInfos());
						}
						if (updateListTask.getRecentAppResult().size() != 0) {
							List<Observer> observers = new ArrayList<Observer>();
							observers.add(NineViewFragment.this);
							for (AppInfo updateInfo : updateListTask
									.getRecentAppResult()) {
								AppUpgradeUtility.autoUpgrateApp(getContext(),
										updateInfo, observers);
							}
						}
						NineViewFragment.this.updateGridCellInfo(false);
						NineViewFragment.this.requestThridAppList();
						PushLocalService.updateAppSettings(getContext());
					}
				}
			});
			updateListTask.execute(updateListTask.getAllAppUpdateParams(getContext()));
		}
	}

	private void setBottomImageDotState(int position, boolean state) {
		// Positions with no dot are ignored, which keeps out-of-range pages from failing.
		View v = BottomNavigation.getChildAt(position);
		if (v != null) {
			v.setEnabled(state);
		}
	}

	@SuppressLint("NewApi")
	protected void addOneImageDot(int position) {
		// Appends the dot at the end, while position is only stored as its tag for clicks, so dots
		// must be added in page order.
		ImageView image = new ImageView(getContext());
		image.setEnabled(true);
		image.setPadding(5, 5, 5, 5);
		image.setImageResource(CR.getDrawableId(getContext(), "guide_round"));
		image.setTag(position);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the page index this dot was created for, and changeToScreen
				// switches to it before it is recorded as current.
				int position = (Integer) ((Integer) v.getTag());
				setBottomImageDotState(getCurScreen(), false);
				v.setEnabled(true);
				changeToScreen(position);
				setCurScreen(position);
			}
		});
		BottomNavigation.addView(image);
	}

	private GridCell getCell(AppInfo appInfo) {
		// A tap launches through fireApp; a long press starts a drag and removes the store tile
		// until OnStopDrag re-adds it.
		final GridCell gridCell = getGridCell(appInfo);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				NineViewFragment.this.fireApp((GridCell) view);
			}
		};
		OnLongClickListener onLongClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Grid grid = (Grid) view.getParent();
				Grid.CellInfo cellInfo = grid.getTag();
				getWorkspace().startDrag(cellInfo);
				removeStoreGridCell();
				return false;
			}
		};
		gridCell.setOnClickListener(onClickListener);
		gridCell.setOnLongClickListener(onLongClickListener);
		// A running mode "1" task for this app observes the new cell, so a rebuilt cell keeps
		// receiving that task's updates.
		final Task task = TaskManager.getInstance().searchTaskByIdAndMode(
				appInfo.getAppId(), "1");
		if (task != null) {
			task.addObserver(gridCell);
		}

		return gridCell;
	}

	private void openGuidePage() {
		// The flag defaults to true and is written as false right after the guide starts, so the
		// guide opens once per stored preferences.
		SharedPreferences settingsPre = getContext().getSharedPreferences(
				"huawei.w3.guide", 0);
		boolean open = settingsPre.getBoolean(GUIDE, true);
		if (open) {
			Intent intent = new Intent(getContext(), RlInstructView.class);
			intent.putExtra("imageEn", new int[] { CR.getDrawableId(
					getContext(), "nine_grid_cling_en") });
			intent.putExtra("imageCn", new int[] { CR.getDrawableId(
					getContext(), "nine_grid_cling_zh") });
			startActivity(intent);
			SharedPreferences.Editor _editor = settingsPre.edit();
			_editor.putBoolean(GUIDE, false);
			_editor.commit();
		}
	}

	private BroadcastReceiver installedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passing true also updates version codes, since an install may change them.
			updateGridCellInfo(true);
		}
	};

	private BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra "appID" names the tile to drop; a missing extra or a missing workspace
			// leaves the grid unchanged.
			if (intent != null) {
				String appID = intent.getStringExtra("appID");
				if (appID != null && getWorkspace() != null) {
					getWorkspace().removeGridCellById(appID);
					getWorkspace().clearCartonIcon();
				}
			}
		}
	};

	public void fireApp(GridCell gridCell) {
		// A network state of 0 shows the net-state toast instead of launching; otherwise the cell
		// observes the launch.
		if (NetworkUtils.getNetworkState(getContext()) == 0) {
			RLUtility.showToast(
					getContext(),
					CR.getStringsId(getContext(),
							"titlebar_net_state_textview"));
		} else {
			AppInfo model = gridCell.getModel();
			List<Observer> observers = new ArrayList<Observer>();
			observers.add(gridCell);
			AppManager.FireApp(getContext(), model, observers);
		}
	}

	@SuppressLint("NewApi")
	private void readAppInfosFromLocalDb(boolean isUpdate) {
		// executeOnExecutor with the thread pool keeps this read from waiting behind other
		// AsyncTasks on the default serial executor.
		Commons.cancelAsyncTask(mReadAppInfosTask);
		mReadAppInfosTask = new ReadAppInfosTask(getContext(), isUpdate);
		mReadAppInfosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	private void requestThridAppList() {
		// Skipped when the fragment is detached, because the error handler comes from the
		// activity.
		if (getActivity() != null) {
			Commons.cancelAsyncTask(getThridAppListTask);
			getThridAppListTask = new GetThridAppListTask(getContext(),
					((MPFragmentActivity) getActivity()).getHttpErrorHandler(),
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Only a List payload is loaded as new tiles; other message payloads
							// are ignored.
							if (msg.obj instanceof List<?>) {
								@SuppressWarnings("unchecked")
								List<AppInfo> appInfos = (List<AppInfo>) msg.obj;
								loadNewGridCell(appInfos);
							}
						}
					});
			getThridAppListTask.execute("");
		}
	}

	@SuppressLint("NewApi")
	private void updateGridCellInfo(boolean isUpdateVersionCode) {
		// Any refresh still running is cancelled, so only the latest request removes tiles.
		Commons.cancelAsyncTask(updateGridCellDataTask);
		updateGridCellDataTask = new UpdateGridCellDataTask(isUpdateVersionCode);
		updateGridCellDataTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	@Override
	public void notifyStart() {

	}

	@Override
	public void notifyChanged(int progress) {

	}

	@Override
	public void notifyFinished() {
		// Only the finished callback acts: the refresh removes tiles that updateGridCellData
		// reports.
		updateGridCellInfo(false);
	}

	@Override
	public void notifyError(int num, String message) {

	}

	@Override
	public void notifyPause() {

	}

	private void statices(int position) {
		String actionId, lable;
		// Page 0 logs one event id and every other page logs a second one.
		if (position == 0) {
			actionId = "main_tab_Cards_click";
			lable = "首页点击磁贴标签";
		} else {
			actionId = "main_tab_APP_click";
			lable = "首页点击应用标签";
		}
		StatService.onEvent(getContext(), actionId, lable, 1, "", true);
	}

	/**
	 * 读取当前屏幕信息
	 */
	private class ReadAppInfosTask extends
			AsyncTask<String, Integer, Map<String, AppInfo>> {
		private IProgressDialog pdialog;
		private boolean isUpdate = false;

		public ReadAppInfosTask(Context context, boolean isUpdate) {
			this.isUpdate = isUpdate;
			// The context must implement IDialogContext, and the dialog is shown as soon as the
			// task is built, before it executes.
			pdialog = ((IDialogContext) context).getDialogFactory()
					.createMJetProgressDialog(context, 12);
			// 当进度条取消的时候对应的线程也应该取消，防止程序出错
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Commons.cancelAsyncTask(mReadAppInfosTask);
					dialog.dismiss();
				}
			});
			pdialog.show();
		}

		@Override
		protected Map<String, AppInfo> doInBackground(String... args) {
			// Both reads fill the fragment's fields directly; the returned map is always null and
			// onPostExecute does not use it.
			if (!isCancelled()) {
				readScreenPositionInfos();
				readScreenAppDetailInfos();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, AppInfo> result) {
			// Runs on the main thread after both reads, so showViews sees the filled caches before
			// the offline check, guide and server update.
			showViews();
			if (pdialog != null) {
				pdialog.dismiss();
			}
			if (NetworkUtils.getNetworkState(NineViewFragment.this.getContext()) == 0) {
				NineViewFragment.this.showUnavailabilityNetStateBar(true);
				NineViewFragment.this.getWorkspace().setGridCellOffline(true);
			}
			if (showGuide) {
				openGuidePage();
				showGuide = false;
			}
			if (isUpdate) {
				updateAppInfoFromServer();
			}
		}

		/**
		 * 读取每一屏中显示的AppID
		 */
		private void readScreenPositionInfos() {
			List<String> listPos = ScreenPositionManager
					.getSingleScreenPositionManager().selectScreenInfos(
							getContext());
			if (listPos != null && listPos.size() > 0) {
				for (int screen = 0; screen < listPos.size(); screen++) {
					String posData = listPos.get(screen);
					String[] positions;
					if (posData != null) {
						// String.split drops trailing empty strings, so a page string ending in
						// commas loses those slots.
						positions = posData.split(",");
						screenInfosList.add(positions);
					}
				}
			}
		}

		/**
		 * 读取每一个应用对应的AppInfo
		 */
		private void readScreenAppDetailInfos() {
			// A fresh map for each read. Null entries are skipped, and a duplicate id keeps its
			// first position but takes the later value.
			appInfoCacheMap = new LinkedHashMap<String, AppInfo>();
			appInfoCacheList = appInfoStore.selectAllShowAppInfos(getContext(),
					null, null, null);
			for (int i = 0; i < appInfoCacheList.size(); i++) {
				AppInfo appInfo = appInfoCacheList.get(i);
				if (appInfo != null) {
					appInfoCacheMap.put(appInfo.getAppId(), appInfo);
				}
			}
		}
	}

	/**
	 * 更新数据至磁贴
	 * 
	 */
	class UpdateGridCellDataTask extends AsyncTask<Void, Void, List<String>> {
		private boolean isUpdateVersionCode = false;

		public UpdateGridCellDataTask(boolean isUpdateVersionCode) {
			this.isUpdateVersionCode = isUpdateVersionCode;
		}

		@Override
		protected List<String> doInBackground(Void... arg0) {
			// The version-code update runs only when requested, and it runs before
			// updateGridCellData.
			if (isUpdateVersionCode) {
				ContainerUtil.updateThirdAppVersionCode(getContext());
			}
			// Returns the ids the workspace reports, or null once the workspace is gone.
			return getWorkspace() == null ? null : getWorkspace()
					.updateGridCellData();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// Removal happens here on the main thread because it changes views.
			if (result != null && result.size() != 0) {
				for (String str : result) {
					getWorkspace().removeGridCellById(str);
				}
			}
		}
	}

}
