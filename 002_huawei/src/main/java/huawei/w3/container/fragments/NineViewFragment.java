/*
 * Shows installed apps as icon cells on paged 4×4 screens, with a row of page dots, and rebuilds
 * them from the local database when the fragment starts. Once the activity is created,
 * ReadAppInfosTask reads the stored per-screen app-id layout and the position-ordered app list on
 * a background thread. showViews then places the apps on the main thread and appends any app
 * without a stored slot to the last screen. The install and uninstall receivers, the drag-stop
 * listener and the screen-change listener then add or remove cells and dots. screenInfosList and
 * appInfoCacheMap carry the data from the task to showViews, which empties both.
 */
package huawei.w3.container.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.container.ShowAllAppInfosActivity;
import huawei.w3.container.appinterface.IOnViewChangeListener;
import huawei.w3.container.utils.ContainerPopupWindow;
import huawei.w3.container.utils.ScreenPositionManager;
import huawei.w3.container.widget.DragController;
import huawei.w3.container.widget.Grid;
import huawei.w3.container.widget.GridCell;
import huawei.w3.container.widget.WorkSpaceLayout;
import huawei.w3.meapstore.MeapStoreActivity;
import huawei.w3.meapstore.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NineViewFragment extends BaseNineFragment {
    private static final String GUIDE = "guide";
    private LinearLayout BottomNavigation; // navigation button
    /**
     * One entry per stored screen, holding that screen's comma-separated id string split into an
     * array; slot j of entry i becomes cell j on screen i.
     */
    private List<String[]> screenInfosList = new ArrayList<String[]>(); // Save Location Information
    private List<AppInfo> appInfoCacheList = new ArrayList<AppInfo>(); // list cached data
    /**
     * App id to AppInfo, in stored position order. showViews removes each app it places, so
     * whatever is left are apps with no saved slot, which get appended at the end.
     */
    private LinkedHashMap<String, AppInfo> appInfoCacheMap;
    private ReadAppInfosTask mReadAppInfosTask;// cache data tasks
    private AppInfoDbManager appInfoStore;
    private ContainerPopupWindow popupWindow; // Long press pop-up window
    private LinearLayout netStateLinearLayout;
    private Context mApp;
    /**
     * Static, so the click time and count are shared by every instance of this fragment and
     * survive its recreation.
     */
    private static long lastClickMillis = 0;
    private static int clickTime = 0;// Click the time
    private boolean showGuide = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("huawei.w3.meapstore.uninstalled.finished");
        // The install and uninstall receivers stay registered until onDestroy, so cells follow
        // these two broadcast actions for the whole lifetime of the fragment.
        AppBroadcastUtility.registerReceiver(uninstallReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("huawei.w3.meapstore.download.prepare");
        AppBroadcastUtility.registerReceiver(installedReceiver, intentFilter2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views exist only after onCreateContentView, so grid setup waits for this callback;
        // getContentView throws if it is called earlier.
        initNineView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offline bar is rechecked each time the fragment comes back to the front, since
        // connectivity may have changed while it was away.
        initNetStateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute, and so showViews, from running after the fragment is
        // destroyed, because AsyncTask calls onCancelled instead.
        Commons.cancelAsyncTask(mReadAppInfosTask);
        if (installedReceiver != null) {
            getActivity().unregisterReceiver(installedReceiver);
        }

        if (uninstallReceiver != null) {
            getActivity().unregisterReceiver(uninstallReceiver);
        }
    }

    private void initNineView() {
        mApp = getActivity();
        appInfoStore = AppInfoDbManager.getInstance();
        BottomNavigation = (LinearLayout) getContentView().findViewById(R.id.llayout);
        initNetStateView();
        initTopNavigation();
        readAppInfosFromLocalDb();
        setUpListener();
    }

    private void initNetStateView() {
        // The view lookup and the listeners are set up once only; initNineView and onResume both
        // call here, and only the visibility update at the end repeats.
        if (netStateLinearLayout == null) {
            netStateLinearLayout = (LinearLayout) getContentView().findViewById(R.id.title_bar_net_state);
            netStateLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            });
            netStateLinearLayout.findViewById(R.id.title_bar_net_close_tip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This hides the bar only until the next check; the next onResume shows it
                    // again if the device is still offline.
                    netStateLinearLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
        showUnavailabilityNetStateBar(!NetworkUtils.isConnectivityAvailable());
    }

    // BroadcastReceiver for installed
    private BroadcastReceiver installedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds a package name that is looked up in the app cache; a package missing
            // from the cache adds nothing.
            String packageName = intent.getStringExtra("packageName");
            AppInfo model = AppCacheManager.getInstance().getAppInfo(packageName);
            if (model != null) {
                loadNewGridCell(model);
            }

        }
    };

    // BroadcastReceiver for uninstalled
    private BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String appId = intent.getStringExtra("appId");
                if (appId != null) {
                    // Removes the cell whose model carries this app id, then clears the carton
                    // icons, as the other cell changes in this class do.
                    if (getWorkspace() != null) {
                        getWorkspace().removeGridCellById(appId);
                        getWorkspace().clearCartonIcon();
                    }
                }
            }

        }
    };

    private void loadNewGridCell(AppInfo model) {
        GridCell gridCell = null;
        // Apps whose isShow value is "0" are not placed. If a cell for the app id already exists
        // it is reused, so a repeated broadcast re-attaches the observer but adds no second cell.
        if (!model.getIsShow().equals("0")) {
            gridCell = getWorkspace().searchGridCellById(model.getAppId());
            if (gridCell == null) {
                gridCell = getCell(model);
                // Example: at 4 × 4 the last screen holds at most 16 cells. When it already has
                // 16, a new Grid and its dot are added first, and the cell is appended (index -1)
                // to that new last screen.
                if (getLastSrceenView() != null && getLastSrceenView().getChildCount() == getRow() * getColumn()) {
                    addScreen();
                    addOneImageDot(getSrceenNum() - 1);
                }
                addGridCellInScreen(gridCell, getSrceenNum() - 1, -1);
            }

            // Registers the cell as an observer of this package's task, if there is one; this is
            // the same wiring getCell does for newly built cells.
            AppTask task = AppTaskManager.getInstance().getTask(model.getStartPackageName());
            if (task != null) {
                task.addObserver(gridCell);
            }

            getWorkspace().clearCartonIcon();
        }
    }

    /**
     * Add the event listener
     */
    private void setUpListener() {
        getWorkspace().setOnCellLongClickListener(new WorkSpaceLayout.OnCellLongClickListener() {
            @Override
            public boolean onLongClick(Grid.CellInfo cellInfo) {
                final GridCell cellView = (GridCell) cellInfo.cell;
                AppInfo appInfo = cellView.getModel();
                // The icon-manager and add-app entries get no popup; returning true consumes the
                // long click either way.
                if (!appInfo.getAppId().equals("APP_ICON_MANAGER_ID")
                        && !appInfo.getAppId().equals("TO_ADD_APP_ID")) {
                    popupWindow = new ContainerPopupWindow(getContext(), cellInfo, getWorkspace());
                    popupWindow.showPopupWindow();
                }
                return true;
            }
        });

        getDragController().setOnDragContralListener(new DragController.OnDragControlListener() {
            @Override
            public void OnStopDrag() {
                // A drop may have changed cell positions, so carton icons are cleared, dot
                // visibility is rechecked and a position-changed broadcast is sent.
                getWorkspace().clearCartonIcon();
                setBottomNavigationState();
                AppBroadcastUtility.sendAppPositionChangedBroadcast();
            }

        });

        getWorkspace().SetOnViewChangeListener(new IOnViewChangeListener() {
            @Override
            public void OnScreenPositionChange(int icurScreen) {
                // The dot of the screen being left is enabled and the new screen's dot disabled,
                // so the disabled dot marks the current screen; showViews ends by disabling dot 0
                // the same way.
                setBottomImageDotState(getCurScreen(), true);
                setBottomImageDotState(icurScreen, false);
                setCurScreen(icurScreen);
            }

            @Override
            public void OnScreenNumChange() {
                int srceenNum = getSrceenNum();
                int cellNum = BottomNavigation.getChildCount();
                // Removes trailing dots until the dot count equals the screen count; for example,
                // 3 dots and 2 screens removes only index 2.
                for (int i = cellNum - 1; i > srceenNum - 1; i--) {
                    BottomNavigation.removeViewAt(i);
                }
                setBottomNavigationState();
            }

            @Override
            public void OnAddScreen(int scrnToAdd) {
                // A new Grid is appended, and a dot tagged with scrnToAdd is added, so clicking
                // that dot snaps to the requested index.
                addScreen();
                addOneImageDot(scrnToAdd);
                setBottomNavigationState();
            }

        });
    }

    /**
     * initialize the title style
     */
    private void initTopNavigation() {
        showRightBarButton(false);
        showLeftBarButton(true);

        getLeftBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });

        setBarTitleText(getText(R.string.app_icon_manager).toString());

        // Tapping the title feeds the hidden click counter in goShowAllAppInfosPage.
        getMiddleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShowAllAppInfosPage();
            }
        });
    }

    /**
     * Opens the all-apps page after five clicks, each within 1.5 seconds of the previous one
     */
    private void goShowAllAppInfosPage() {

        // The first click ever counts as 1. After that, a click within 1.5 s of the previous one
        // adds 1, and a slower click resets the count to 0. So after a pause it takes that click
        // plus five quick ones to reach 5. The count is not reset after the page opens, so each
        // further quick click opens it again.
        if (lastClickMillis == 0) {
            clickTime++;
        } else {
            long now = System.currentTimeMillis();
            if ((now - lastClickMillis) >= 1500) {
                clickTime = 0;
            } else {
                clickTime++;
            }
        }

        // Stored for every click, including one that reset the count, so the next gap is always
        // measured from the latest click.
        lastClickMillis = System.currentTimeMillis();
        if (clickTime >= 5) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ShowAllAppInfosActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Refresh views
     */
    private synchronized void showViews() {
        // Clearing first means a rebuild never duplicates screens; this runs on the main thread
        // from onPostExecute.
        getWorkspace().deleteAllViews();
        for (int i = 0; i < screenInfosList.size(); i++) {
            String[] locationInfo = screenInfosList.get(i);
            // A screen and its dot are created only for a non-empty id array, and the cells of
            // entry i go to screen i at slot j.
            if (locationInfo.length > 0) {
                addScreen();
                addOneImageDot(i);
            }
            for (int j = 0; j < locationInfo.length; j++) {
                // Blank ids are skipped, and ids with no cached app are dropped, so those slots
                // stay unfilled.
                if (!locationInfo[j].equals("")) {
                    AppInfo appInfo = appInfoCacheMap.get(locationInfo[j]);
                    if (appInfo != null) {
                        GridCell gridCell = null;
                        gridCell = getCell(appInfo);
                        addGridCellInScreen(gridCell, i, j);
                        // Removing each placed app leaves only apps without a stored slot in the
                        // map for the append loop below.
                        appInfoCacheMap.remove(locationInfo[j]);
                    }
                }
            }
        }
        getWorkspace().clearCartonIcon();

        // With no stored layout, one empty screen and dot are made so the leftover apps have a
        // last screen to fill.
        if (screenInfosList.size() == 0) {
            addScreen();
            addOneImageDot(0);
        }

        // add a new app
        Collection<AppInfo> lists = appInfoCacheMap.values();
        Iterator<AppInfo> it = lists.iterator();
        AppInfo appInfo = null;
        GridCell gridCell = null;
        while (it.hasNext()) {
            appInfo = it.next();
            gridCell = getCell(appInfo);
            // Same overflow rule as loadNewGridCell: when the last screen already holds 16 cells,
            // a new screen and dot are added before the next app is appended.
            if (getLastSrceenView() != null && getLastSrceenView().getChildCount() == getRow() * getColumn()) {
                addScreen();
                addOneImageDot(getSrceenNum() - 1);
            }
            addGridCellInScreen(gridCell, getSrceenNum() - 1, -1);
        }
        setBottomNavigationState();
        getWorkspace().clearCartonIcon();
        // Both inputs are emptied so the next read starts fresh; this matters because
        // readScreenPositionInfos appends to the list instead of replacing it.
        screenInfosList.clear();
        appInfoCacheMap.clear();
        // Screen 0 is shown first after a rebuild, so its dot takes the current-screen state.
        setBottomImageDotState(0, false);

    }

    /**
     * sets the navigation button state
     */
    private void setBottomNavigationState() {
        // With zero or one screen no dots are needed; INVISIBLE still keeps the row's space in the
        // layout.
        if (BottomNavigation.getChildCount() <= 1) {
            BottomNavigation.setVisibility(View.INVISIBLE);
        } else {
            BottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the top bar network interruption
     *
     */
    private void showUnavailabilityNetStateBar(boolean showNetStateBar) {
        if (showNetStateBar) {
            netStateLinearLayout.setVisibility(View.VISIBLE);
        } else {
            netStateLinearLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * the button thumbnail selected effect switch
     */
    private void setBottomImageDotState(int pos, boolean isChoosed) {
        // getChildAt returns null for a position with no dot, so a call for a missing screen does
        // nothing.
        View v = BottomNavigation.getChildAt(pos);
        if (v != null) {
            v.setEnabled(isChoosed);
        }
    }

    /**
     * add a navigation button
     */
    @SuppressLint("NewApi")
    protected void addOneImageDot(int postion) {
        ImageView imgView = new ImageView(getContext());
        imgView.setEnabled(true);
        imgView.setPadding(5, 5, 5, 5);
        imgView.setImageResource(R.drawable.guide_round);
        // The tag holds the screen index this dot opens; the click handler reads it back as an
        // Integer.
        imgView.setTag(postion);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int selectpos = (Integer) arg0.getTag();
                // On click, the dot of the recorded current screen is disabled and the clicked dot
                // enabled; the workspace then snaps to the tagged screen and that index is
                // recorded.
                setBottomImageDotState(getCurScreen(), false);
                arg0.setEnabled(true);
                changeToScreen(selectpos);
                setCurScreen(selectpos);
            }
        });

        BottomNavigation.addView(imgView);
    }

    private GridCell getCell(AppInfo model) {
        // Every cell this fragment shows is built here, so each one gets the same click,
        // long-click and task-observer wiring.
        GridCell gridCell = getGridCell(model);
        gridCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireApp((GridCell) v);
            }
        });
        gridCell.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A cell's parent is its Grid, whose tag holds the CellInfo that startDrag needs;
                // returning false leaves the long-click event unconsumed.
                Grid grid = (Grid) v.getParent();
                Grid.CellInfo cellInfo = grid.getTag();
                getWorkspace().startDrag(cellInfo);
                return false;
            }

        });
        AppTask task = AppTaskManager.getInstance().getTask(model.getStartPackageName());
        if (task != null) {
            task.addObserver(gridCell);
        }
        return gridCell;
    }

    public void fireApp(GridCell buttonView) {
        // A network state of 0 blocks every click with a toast, including clicks on the built-in
        // entries.
        if (NetworkUtils.getNetworkState() == 0) {
            Toast.makeText(getContext(), R.string.titlebar_net_state_textview, Toast.LENGTH_SHORT).show();
            return;
        }
        AppInfo model = buttonView.getModel();
        // The icon-manager entry does nothing and the add-app entry opens the store. Any other app
        // is launched by its start package, and a failed launch result is asked to handle itself
        // with the clicked cell.
        if ("APP_ICON_MANAGER_ID".equals(model.getAppId())) {
            return;
        } else if ("TO_ADD_APP_ID".equals(model.getAppId())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MeapStoreActivity.class);
            startActivity(intent);
        } else {
            AppManagerResult result = AppManager.launch(model.getStartPackageName());
            if (!result.isOperateOk) {
                result.handle(getContext(), buttonView);
            }
        }

    }

    /**
     * Get Data for Data Conversion
     */
    @SuppressLint("NewApi")
    private void readAppInfosFromLocalDb() {
        // Any earlier read is cancelled first, so only the newest task reaches onPostExecute and
        // fills the views.
        Commons.cancelAsyncTask(mReadAppInfosTask);
        mReadAppInfosTask = new ReadAppInfosTask(getContext());
        // Runs on the thread pool instead of the default serial executor; the string argument is
        // never read.
        mReadAppInfosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Update Data Asynchronous Access Information
     *
     */
    private class ReadAppInfosTask extends AsyncTask<String, Integer, Map<String, AppInfo>> {
        private IProgressDialog pdialog;

        public ReadAppInfosTask(Context mContext) {
            // The dialog is shown from the constructor, so the task has to be created on the main
            // thread. Cancelling the dialog cancels the task, and then no onPostExecute runs.
            this.pdialog = MPDialogFactory.getInstance().createProgressDialog(mContext, 12);
            this.pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Commons.cancelAsyncTask(mReadAppInfosTask);
                    dialog.dismiss();
                }
            });
            this.pdialog.show();
        }

        @Override
        protected Map<String, AppInfo> doInBackground(String... arg0) {
            // Both reads are skipped if the task was cancelled before it started. The return value
            // is null because the data is left in the fragment's fields.
            if (!isCancelled()) {
                readScreenPositionInfos();
                readScreenAppDetailInfos();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, AppInfo> result) {
            // Runs on the main thread after doInBackground finishes, so the fields filled in the
            // background are consumed here.
            showViews();
            if (pdialog != null) {
                pdialog.dismiss();
            }
            // If the device is offline at load time, the bar is shown and the workspace cells are
            // switched to offline mode.
            if (NetworkUtils.getNetworkState() == 0) {
                showUnavailabilityNetStateBar(true);
                getWorkspace().setGridCellOffline(true);
            }
            if (showGuide) {
                showGuide = false;
            }

        }

        /**
         * Read the screen location information from the local database cache
         */
        private void readScreenPositionInfos() {
            // Each returned string is one screen. Null strings are skipped without leaving a gap,
            // so later screens move down one index.
            List<String> listStr = ScreenPositionManager.getSingleScreenPositionManager().selectScreenInfos(getContext());
            if (listStr != null && listStr.size() > 0) {
                String oneScreenInfo = "";
                String[] appIdsInfo;
                for (int i = 0; i < listStr.size(); i++) {
                    oneScreenInfo = listStr.get(i);
                    if (oneScreenInfo != null) {
                        // String.split drops trailing empty strings, so blank slots at the end of
                        // a screen vanish, while blank slots in the middle remain as empty
                        // entries.
                        appIdsInfo = oneScreenInfo.split(",");
                        screenInfosList.add(appIdsInfo);
                    }
                }
            }
        }

        /**
         * Local access from the local database cache to sort the application information
         */
        private void readScreenAppDetailInfos() {
            // A fresh map is built on every read, in the order of the position-ordered query. A
            // repeated app id keeps its first position but takes the later AppInfo.
            appInfoCacheMap = new LinkedHashMap<String, AppInfo>();
            appInfoCacheList = appInfoStore.selectAppInfosOrderByPosition(getContext());
            AppInfo appInfo = null;
            for (int i = 0; i < appInfoCacheList.size(); i++) {
                appInfo = appInfoCacheList.get(i);
                if (appInfo != null) {
                    appInfoCacheMap.put(appInfo.getAppId(), appInfo);
                }

            }

        }
    }


}
