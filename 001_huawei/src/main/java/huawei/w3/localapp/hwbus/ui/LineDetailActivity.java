/*
 * Shows one bus line's details and lets the user add or remove it as a favorite. `onCreate` builds
 * a `LineDetailManager` around the `BusLine` parsed from the intent, then fills the header views
 * from it. `onStart` (and a restored network connection) calls `overTimeTask`, which asks the
 * manager for station details and arms a 20-second timeout. `onEvent(HashMap)` receives the
 * station list, hands it to the manager to fill the list, and fills the dispatcher fields from the
 * first station. The `isLoading` flag, shared by the result callback, `onPause`, network events
 * and the timeout, decides whether the timeout toast appears. Favorite clicks run the manager call
 * on a worker thread and post the view update back to the UI thread.
 */
package huawei.w3.localapp.hwbus.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.manager.LineDetailManager;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.BusLine;
import huawei.w3.localapp.hwbus.vo.BusType;
import huawei.w3.localapp.hwbus.vo.StationDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 线路详情页面.
 * 
 */
public class LineDetailActivity extends BaseActivity {
    private static final String TAG = LineDetailActivity.class.getSimpleName();

    /**
     * 缓存显示收藏图标.
     */
    private Drawable icUnFavorite;

    /**
     * 收藏图标.
     */
    private Drawable icFavorite;

    /**
     * 显示收藏文字.
     */
    private String strUnFavorite;

    /**
     * 收藏文字.
     */
    private String strFavorite;

    /**
     * LineDetailManager.
     */
    private LineDetailManager manager;

    /**
     * 加载数据标志.
     */
    private boolean isLoading = true;

    /**
     * 显示列表.
     */
    private ListView lineDetailListView;

    /**
     * When true, a favorite click calls `removeFavorite`; when false, it calls `addFavorite`. It
     * is written both on the UI thread in `updateFavoriteView` and on the worker thread in the
     * click task.
     */
    private boolean canFavorite;

    private TextView tvFavorite;

    /**
     * 处理加载数据超时.
     */
    private Handler mHandler = new Handler();
    
    
    /**
     * Minimum gap in milliseconds between favorite clicks that are acted on.
     */
    private final long ELAPSE_TIME = 500;
    
    /**
     * Time of the most recent favorite click, updated even when the click is ignored. So a rapid
     * series stays ignored until a 500 ms pause: with clicks at 0, 300 and 700 ms, only the first
     * is handled, because 300-0 and 700-300 are both under 500.
     */
    private long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hwbus_line_detail_activity);
        // Order matters: `initView` reads `manager.getBusLine()`, which `initData` sets, and
        // `initListener` uses `tvFavorite` and the list view found in `initView`.
        initData();
        initView();
        initListener();
    }

    /**
     * 初始化数据.
     */
    private void initData() {
        // 缓存显示图标
        icUnFavorite = getBusDrawable(R.drawable.hwbus_ic_cellect);
        strUnFavorite = getString(R.string.hwbus_cancel_favorite);
        icFavorite = getBusDrawable(R.drawable.hwbus_ic_cellect_no);
        strFavorite = getString(R.string.hwbus_favorite);
        // 创建LineDetailManager，并设置BusLine
        manager = new LineDetailManager(this);
        // `getIntentData` falls back to an empty `BusLine` when the extra is missing, so the
        // manager never receives null.
        manager.setBusLine(getIntentData());
    }

    /**
     * 初始化View.
     */
    private void initView() {
        lineDetailListView = (ListView) findViewById(R.id.lv_line_detail);
        tvFavorite = (TextView) findViewById(R.id.tv_favorite);
        setLineDetailText(manager.getBusLine());
    }

    /**
     * 根据是否收藏来动态设置图标.
     * 
     * @param canFavorite 是否收藏
     */
    private void updateFavoriteView(boolean canFavorite) {
        // Stored so the next click chooses between remove and add.
        this.canFavorite = canFavorite;
        tvFavorite.setText(canFavorite ? strUnFavorite : strFavorite);
        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(canFavorite ? icFavorite
                : icUnFavorite, null, null, null);
    }

    /**
     * 从Intent里获取线路信息.
     * 
     * @return 线路对象.
     */
    private BusLine getIntentData() {
        BusLine busLine;
        String data = getIntent().getStringExtra("busline_extra");
        // Only a missing extra is caught here; an empty or malformed string still goes to
        // `BusLine.fromJson`.
        if (null != data) {
            busLine = BusLine.fromJson(data);
        } else {
            LogTools.i(TAG, "busLie is  null");
            busLine = new BusLine();
        }
        return busLine;
    }

    /**
     * 初始化事件监听器.
     */
    private void initListener() {
        // 收藏
        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new single-thread executor, so the manager's add or remove
                // call runs off the UI thread.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        long time = System.currentTimeMillis();
                        if (time - lastTime < ELAPSE_TIME) {
                            lastTime = time;
                        } else {
                            lastTime = time;
                            boolean result;
                            if (canFavorite) {
                                result = manager.removeFavorite();
                            } else {
                                result = manager.addFavorite();
                            }
                            // On failure neither `canFavorite` nor the view changes.
                            if (result) {
                                // The flip happens on the worker thread; the posted runnable reads
                                // the field when it runs on the UI thread.
                                canFavorite = !canFavorite;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFavoriteView(canFavorite);
                                    }
                                });
                            }
                        }
                        
                    }
                });
               
            }
        });

        // 查看在地图
        ((TextView) findViewById(R.id.tv_look_map)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.enterMap();
            }
        });

        // 查看在地图
        lineDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position is handed to the manager to open the map at that
                // station.
                manager.enterMap(position);
            }
        });
    }

    /**
     * 数据返回回调函数.
     * 
     * @param result 返回数据
     */
    public void onEvent(HashMap<Integer, Object> result) {
        // Cleared on any event, even one without the station key, so the pending timeout then
        // shows no toast.
        isLoading = false;
        if (result.containsKey(4104)) {
            // The value stored under key 4104 is assumed to be a list of `StationDetail`.
            List<StationDetail> stationDetail = (List<StationDetail>) result
                    .get(4104);
            stationDetailData(stationDetail);
        }
    }

    /**
     * 设置站点列表数据到View中.
     * 
     * @param stationDetail StationDetail
     */
    private void stationDetailData(List<StationDetail> stationDetail) {
        if (!Utils.isEmptyOrNull(stationDetail)) {
            // The list must really be an `ArrayList`, or this cast throws `ClassCastException`.
            manager.initData(lineDetailListView, (ArrayList<StationDetail>) stationDetail);
            // Dispatcher, supplier and contact are taken from the first station only.
            setsupplierText(stationDetail.get(0));
        } else {
            LogTools.i(TAG, "stationDetail is null");
        }
    }

    /**
     * 往View上设置公交线信息.
     * 
     * @param busLine BusLine
     */
    public void setLineDetailText(BusLine busLine) {
        setBarTitleText(busLine.getLineName());
        // 起始站，终点站
        String site = String.format(getString(R.string.hwbus_start_end_station),
                busLine.getStartAddress(), busLine.getDestination());
        ((TextView) findViewById(R.id.tv_start_station)).setText(site);
        // 首末班车时间
        ((TextView) findViewById(R.id.tv_start_time)).setText(busLine.getStartTime());
        // 票价
        String price = busLine.getPrice();
        if (!TextUtils.isEmpty(price)) {
            // A price such as "5" starts with a digit and is wrapped in the `hwbus_price` format.
            // Text starting with any other character is shown unchanged. A null or empty price
            // leaves the view as the layout set it.
            boolean isPriceNum = Character.isDigit(price.charAt(0));
            if (isPriceNum) {
                price = String.format(getString(R.string.hwbus_price), price);
                ((TextView) findViewById(R.id.tv_price)).setText(price);
            } else {
                ((TextView) findViewById(R.id.tv_price)).setText(price);
            }
        }
        // 车辆类型
        ((TextView) findViewById(R.id.tv_bus_type)).setText(getString(BusType.getTextId(busLine
                .getBusType())));
        String servieType = busLine.getServiceType();
        // The service type view is written only when there is text, so its layout default stays
        // otherwise.
        if (!TextUtils.isEmpty(servieType)) {
            ((TextView) findViewById(R.id.tv_service_type)).setText(servieType);
        }
    }

    /**
     * 往View上设置调度服务信息.
     *
     * @param stationDetail StationDetail
     */
    public void setsupplierText(StationDetail stationDetail) {
        // 调车员
        ((TextView) findViewById(R.id.tv_attemper_name)).setText(stationDetail
                .getDispatcherName());
        // 服务商
        ((TextView) findViewById(R.id.tv_attemper_company)).setText(stationDetail
                .getSupplierName());
        // 电话
        ((TextView) findViewById(R.id.tv_attemper_phone)).setText(stationDetail.getContact());
    }

    @Override
    public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
        super.onEvent(event);
        if (isNetworkConnected(this)) {
            // Reloads only when the list has no adapter yet, that is, when no station data has
            // been shown. Any open dialog is dismissed before a new request and timeout start.
            if (null != manager && lineDetailListView.getAdapter() == null) {
                manager.dismissDialog();
                overTimeTask();
            }
        } else {
            // On disconnect, clearing `isLoading` keeps a pending timeout from showing its toast.
            if (null != manager) {
                manager.dismissDialog();
            }
            isLoading = false;
        }

    }

    /**
     * 加载数据20秒超时.
     */
    private void overTimeTask() {
        // Starts the request before arming the timeout. `isLoading` starts true and is only
        // cleared in this class, so the toast can appear only if no result, pause or disconnect
        // has happened since the activity was created.
        manager.getStationDetail();
        // 订阅一个runnable，到20秒执行
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 20 seconds the dialog is dismissed whether or not data arrived.
                if (null != manager) {
                    manager.dismissDialog();
                }
                if (isLoading) {
                    Toast.makeText(LineDetailActivity.this, R.string.hwbus_network_overTime,
                            Toast.LENGTH_SHORT).show();
                }
            }

        }, 20000);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Returning to this screen after data was shown does not reload, because the adapter is
        // then set.
        if (lineDetailListView.getAdapter() == null) {
            overTimeTask();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogTools.d(TAG, "onResume");
        // The favorite state is read back from the manager on every resume, so changes made
        // elsewhere are shown.
        updateFavoriteView(manager.isFavorite());
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Clearing `isLoading` before pausing keeps the timeout toast from appearing over another
        // screen.
        isLoading = false;
        manager.dismissDialog();
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The manager is cleared before the base class finishes destruction.
        manager.clear();
        super.onDestroy();
    }
}
