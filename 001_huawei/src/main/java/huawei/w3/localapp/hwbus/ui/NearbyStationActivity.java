/*
 * Shows bus stations near the device's position: it asks for a location fix, then asks
 * NearbyStationManager for pages of stations, and shows one of four panels at a time (progress,
 * location failure, no stations, station list). Results arrive through onEvent as a map, and its
 * key selects either a station list or paging data. The fields curPage and totalPage drive
 * pull-to-load-more. The isLocation flag marks a location request in progress, and the refresh
 * button and retry panels check it so they cannot start a second one. Two 20-second timers follow
 * the flow: one fires if no fix arrives, and the other checks isLoading after a station request.
 */
package huawei.w3.localapp.hwbus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.common.SimpleLocationListener;
import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.manager.LocationManager;
import huawei.w3.localapp.hwbus.manager.NearbyStationManager;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.NearbyStation;
import huawei.w3.localapp.hwbus.vo.PageVO;
import huawei.w3.localapp.hwbus.vo.WorkArea;
import huawei.w3.localapp.hwbus.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近站点页
 */
public class NearbyStationActivity extends BaseActivity {
    private static final String TAG = NearbyStationActivity.class.getSimpleName();
    /**
     * State codes passed to updateView; each one selects the single panel left visible.
     */
    private final int SHOW_PROGRESS = 1;
    private final int SHOW_UNABLELOACTION = 2;
    private final int SHOW_NOSITE = 3;
    private final int SHOW_LISTVIEW = 4;

    private XListView lvNearbyStation;
    private TextView tvCurrentLocation;
    private LinearLayout llShowLocationProgress;
    private RelativeLayout rlShowUnableLoaction;
    private RelativeLayout rlShowNoSite;
    private TextView tvShowNostation;
    /**
     * curPage is the last page received and totalPage the page count from the latest PageVO; while
     * both are 0 nothing has loaded, which nearbyStationData uses to tell "no stations at all"
     * from "no more pages".
     */
    private int curPage = 0;
    private int totalPage = 0;
    /**
     * True from initLocation until a fix is accepted or hintLoactionFail runs; click handlers
     * check it so only one location request runs at a time.
     */
    private boolean isLocation;
    private NearbyStationManager manager;
    private boolean isLoading;
    private LocationManager locationManager;
    /**
     * One shared handler, so each initLocation call can cancel the timeout left pending by the
     * previous call.
     */
    private final Handler locationHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hwbus_nearby_station_activity);
        setBarTitleText(getString(R.string.hwbus_nearbyu_station));
        // The manager must exist before onStart, which reads its location and data size.
        manager = new NearbyStationManager(this);
        initView();
        initListener();
    }

    /**
     * 进行定位
     */
    public void initLocation() {
        final Handler handler = locationHandler;
        // Dropping all pending callbacks cancels any earlier timeout, so an old timer cannot
        // report failure for this new attempt.
        handler.removeCallbacksAndMessages(null);
        // 开启一个定时器，20秒后判断
        final Runnable timeTask = new Runnable() {
            @Override
            public void run() {
                // Runs after 20 * 1000 ms; a null location at that point means no fix was
                // accepted, so the failure panel is shown.
                if (manager.getLocation() == null) {
                    // 定位失败
                    hintLoactionFail();
                }
            }
        };
        handler.postDelayed(timeTask, 20 * 1000);

        // The reset runs in this order: the location is cleared so the timeout check sees null
        // until a fix arrives, paging is zeroed so the next request asks for page 1, and old
        // stations are removed.
        isLocation = true;
        manager.setLocation(null);
        curPage = 0;
        totalPage = 0;
        manager.clearData();
        locationManager = LocationManager.getInstance();
        // Stopping first leaves only the new listener active on the shared singleton.
        locationManager.stopLocation();
        locationManager.startLocation(new SimpleLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null) {
                    // Only a non-null fix counts; cancelling the timeout before storing it keeps
                    // the failure panel from appearing later.
                    handler.removeCallbacks(timeTask);
                    manager.setLocation(location);
                    // Requests page curPage + 1, which is 1 after the reset above.
                    overTimeTask();// 检测是否超时
                    // 关闭定位
                    locationManager.stopLocation();
                    // 当前位置的描述
                    tvCurrentLocation.setText(location.getExtras().getString("desc"));
                    isLocation = false;
                }
            }
        });
    }

    /**
     * 初始化导航栏资源
     */
    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        MPImageButton btnRight = navigationBar.getRightNaviButton();
        btnRight.setBackgroundResource(R.drawable.hwbus_ic_refresh);
        showRightBarButton(true);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a location request is still running.
                if (!isLocation) {
                    initLocation();
                    updateView(SHOW_PROGRESS);
                }
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        lvNearbyStation = (XListView)findViewById(R.id.lv_nearby_station);
        tvCurrentLocation = (TextView)findViewById(R.id.tv_currentLocation);
        llShowLocationProgress = (LinearLayout)findViewById(R.id.rl_show_progressbar);
        rlShowUnableLoaction = (RelativeLayout)findViewById(R.id.rl_unableLoaction);
        rlShowNoSite = (RelativeLayout)findViewById(R.id.rl_showNoStation);
        tvShowNostation = (TextView)findViewById(R.id.tv_showNostation);
        updateView(SHOW_PROGRESS);
    }

    /**
     * 实例化点击事件监听器
     */
    private void initListener() {
        lvNearbyStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearbyStation nearbyStation = (NearbyStation)parent.getAdapter().getItem(position);
                // Null items are skipped.
                if (nearbyStation != null) {
                    manager.enterPathLine(nearbyStation);
                }
            }
        });

        lvNearbyStation.setPullLoadEnable(true);
        lvNearbyStation.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Example: curPage 2 with totalPage 3 requests page 3; once curPage reaches 3, the
                // footer just stops loading.
                if (curPage < totalPage) {
                    manager.getNearbyStationTask(curPage + 1);
                } else {
                    lvNearbyStation.stopLoadMore();
                }
            }
        });
        rlShowUnableLoaction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLocation) {
                    initLocation();
                    updateView(SHOW_PROGRESS);
                }
            }
        });
        // 无站点监听
        rlShowNoSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLocation) {
                    initLocation();
                    updateView(SHOW_PROGRESS);
                }
            }
        });
    }

    /**
     * 事件订阅方法
     * 
     * @param result 结果数据
     */
    public void onEvent(HashMap<Integer, Object> result) {
        // Every result ends the loading state and the load-more footer, whatever key it carries.
        isLoading = false;
        lvNearbyStation.stopLoadMore();
        // Only one key is handled per event; a map holding both keys would have its paging data
        // ignored.
        if (result.containsKey(4099)) {
            ArrayList<NearbyStation> nearbyStation = (ArrayList<NearbyStation>)result.get(4099);
            nearbyStationData(nearbyStation);
        } else if (result.containsKey(4100)) {
            PageVO page = (PageVO)result.get(4100);
            pageData(page);
        }
    }

    /**
     * 附近站点相关的方法
     * 
     * @param nearbyStation 附近的站点集合
     */
    public void nearbyStationData(ArrayList<NearbyStation> nearbyStation) {
        // 附近的站点
        if (!Utils.isEmptyOrNull(nearbyStation)) {
            updateView(SHOW_LISTVIEW);
            manager.initData(lvNearbyStation, nearbyStation);
        } else {
            // An empty list while totalPage is still 0 means no paging data has arrived, so it
            // shows as "no stations"; otherwise it is an empty later page.
            if (totalPage == 0) {
                updateView(SHOW_NOSITE);
            } else {
                lvNearbyStation.stopLoadMore();
            }
        }
    }

    /**
     * 分页相关的方法
     * 
     * @param pageVo 分页相关的实体类
     */
    public void pageData(PageVO pageVo) {
        // 分页相关的信息
        if (pageVo != null) {
            // onLoadMore compares against these values for the next request.
            curPage = pageVo.getCurPage();
            totalPage = pageVo.getTotalPages();
        } else {
            LogTools.i(TAG, "pageVO is null");
        }
    }

    @Override
    public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
        super.onEvent(event);
        if (isNetworkConnected(this)) {
            // 网络恢复后，无数据时重新定位加载
            if (manager != null && manager.getDataSize() == 0) {
                initLocation();
            }

        } else {
            // Offline with no stations shown, the location-failure panel offers a retry.
            if (rlShowNoSite != null && manager.getDataSize() == 0) {
                hintLoactionFail();
            }
            isLoading = false;
        }
    }

    /**
     * 根据状态更新相关view的Visibility
     * 
     * @param state 1显示进度、2无法获取当前位置、3无相关站点信息、4显示附近站点 listView
     */
    private void updateView(int state) {
        // Everything is hidden first so exactly one panel is visible; the list uses INVISIBLE
        // rather than GONE, so it keeps its layout space.
        llShowLocationProgress.setVisibility(View.GONE);
        rlShowUnableLoaction.setVisibility(View.GONE);
        rlShowNoSite.setVisibility(View.GONE);
        lvNearbyStation.setVisibility(View.INVISIBLE);
        switch (state) {
            case SHOW_PROGRESS:
                llShowLocationProgress.setVisibility(View.VISIBLE);
                break;
            case SHOW_UNABLELOACTION:
                rlShowUnableLoaction.setVisibility(View.VISIBLE);
                break;
            case SHOW_NOSITE:
                rlShowNoSite.setVisibility(View.VISIBLE);
                // 设置无站点的时候,点击后提示的文字
                WorkArea workArea = CurAreaDao.get().getCurArea();
                if (workArea != null) {
                    tvShowNostation.setVisibility(View.VISIBLE);
                    tvShowNostation.setText(String.format(getString(R.string.hwbus_hint_nearby_no_station),
                        workArea.getCityNameCn(),
                        workArea.getAreaName()));
                }
                break;
            case SHOW_LISTVIEW:
                lvNearbyStation.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * 无法获取位置，重新配置当前位置的文字
     */
    public void hintLoactionFail() {
        updateView(SHOW_UNABLELOACTION);
        tvCurrentLocation.setText(getString(R.string.hwbus_location_fail));
        // Stops any running request so a late fix cannot overwrite the failure state.
        locationManager.stopLocation();
        isLocation = false;
    }

    /**
     * 检测是否超时
     */
    public void overTimeTask() {
        // Asks for the next page, then checks isLoading after 20000 ms; if it is still set, a
        // timeout toast appears and the list panel is shown.
        manager.getNearbyStationTask(curPage + 1);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {
                    Toast.makeText(NearbyStationActivity.this, R.string.hwbus_network_overTime, Toast.LENGTH_SHORT).show();
                    updateView(SHOW_LISTVIEW);
                }
            }
        }, 20000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 如果成功接收过位置且已有数据，则不需要重新定位
        if (manager.getLocation() == null || manager.getDataSize() == 0) {
            initLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isLoading = false;
        // A request still in progress is stopped and its location cleared, so the next onStart
        // locates again.
        if (isLocation) {
            locationManager.stopLocation();
            manager.setLocation(null);
        }
        lvNearbyStation.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        // Releases the manager before the activity is torn down.
        manager.clear();
        super.onDestroy();
    }
}
