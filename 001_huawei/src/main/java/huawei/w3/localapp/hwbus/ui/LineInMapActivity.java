/*
 * Draws a bus line's stations on an AMap 2D map and shows one shared detail panel for the selected
 * station. The stations, preselected index and line name come from intent extras. `onCreate` wires
 * the `MapView`, zoom and location buttons, and adds a marker at the location cached in `App`.
 * Only when the map reports it has loaded is a `BusLineOverlay` built from the stations, drawn,
 * zoomed to fit, and the preselected station opened. `handleInfoWindow` restores the previous
 * marker's icon, highlights the new one, fills the panel and recenters, keeping the highlighted
 * marker in `lastMarker` between calls. The location button runs a one-shot location request
 * through `LocationManager` and writes the result back to `App`.
 */
package huawei.w3.localapp.hwbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.common.SimpleLocationListener;
import huawei.w3.localapp.hwbus.manager.LocationManager;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.StationDetail;
import huawei.w3.localapp.hwbus.widget.BusLineOverlay;

import java.util.ArrayList;

/**
 * 线路站点地图界面.
 * 
 */
public class LineInMapActivity extends BaseActivity implements AMap.OnMarkerClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener {
    public static final String TAG = LineInMapActivity.class.getSimpleName();

    /**
     * 站点集合.
     */
    private ArrayList<StationDetail> stations;

    /**
     * 定位小蓝点.
     */
    private Marker locationMarker;

    /**
     * 高德地图MapView.
     */
    private MapView mapView;

    /**
     * 放大地图级别.
     */
    private ImageView ivZoomIn;

    /**
     * 缩小地图级别.
     */
    private ImageView ivZoomOut;

    /**
     * 定位.
     */
    private ImageView ivLocation;

    /**
     * 自定义InfoWindow.
     */
    private RelativeLayout infoWindow;

    /**
     * 序列号显示.
     */
    private TextView tvSeq;

    /**
     * 站点名称.
     */
    private TextView tvStation;

    /**
     * 地址描述.
     */
    private TextView tvDesc;

    /**
     * 附近公交线.
     */
    private TextView tvNearby;

    /**
     * 上一个标记物.
     */
    private Marker lastMarker;

    /**
     * 地图操作对象.
     */
    private AMap aMap;

    /**
     * 公交线路管理类.
     */
    private BusLineOverlay busLineOverlay;

    /**
     * 需要选择状态的索引.
     */
    private int selectIndex;

    /**
     * Reused by `showHint` so repeated hints replace the text of one toast. It is cancelled in
     * `onPause` and dropped in `onDestroy`.
     */
    private Toast toast;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hwbus_line_in_map_activity);
        // The intent is read first; the stations stored here are used later in `onMapLoaded`.
        handleIntent(getIntent());
        initView(savedInstanceState);
    }

    /**
     * 处理Intent.
     * 
     * @param intent Intent
     */
    private void handleIntent(Intent intent) {
        stations = (ArrayList<StationDetail>) intent
                .getSerializableExtra("stations_extra");
        // -1 means no station is preselected; `onMapLoaded` checks for it.
        selectIndex = intent.getIntExtra("index_extra", -1);
        String lineName = intent.getStringExtra("linename_extra");
        setBarTitleText(lineName);
    }

    /**
     * 初始化View.
     * 
     * @param savedInstanceState Bundle
     */
    private void initView(Bundle savedInstanceState) {
        // 创建mapView
        mapView = (MapView) findViewById(R.id.map);
        // `MapView` needs the activity's lifecycle calls forwarded to it: here `onCreate`, and
        // later `onResume`, `onPause`, `onSaveInstanceState` and `onDestroy`.
        mapView.onCreate(savedInstanceState);
        if (null == aMap) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // 在当前位置添加定位标记
        LatLng curLatLng = App.getLatLng();
        // Without a cached location no location marker is created, and the location button then
        // does nothing, because it checks `locationMarker`.
        if (null != curLatLng) {
            MarkerOptions  locationMarkerOptions = new MarkerOptions();
            locationMarkerOptions.position(curLatLng);
            // Centers the icon on the coordinate instead of anchoring it at the bottom.
            locationMarkerOptions.anchor(0.5f, 0.5f);
            locationMarkerOptions.icon(BitmapDescriptorFactory
                .fromView(View.inflate(this, R.layout.hwbus_line_detail_marker, null)));
            locationMarker = aMap.addMarker(locationMarkerOptions);
        }
        
        // 创建自定义InfoWindow
        infoWindow = (RelativeLayout) findViewById(R.id.infowindow);
        // 定位小蓝点
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        // 放大地图级别
        ivZoomIn = (ImageView) findViewById(R.id.iv_zoom_in);
        ivZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
            }
        });

        // 缩小地图级别
        ivZoomOut = (ImageView) findViewById(R.id.iv_zoom_out);
        ivZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
            }
        });

        // 序号
        tvSeq = (TextView) findViewById(R.id.tv_seq);

        // 站点名称
        tvStation = (TextView) findViewById(R.id.tv_station);

        // 描述
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        // 附近公交线
        tvNearby = (TextView) findViewById(R.id.tv_nearby);

        /**
         * 重置 infoWindow 相应 MapView 的点击事件.
         */
        infoWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps touches on the panel from reaching views beneath it.
                return true;
            }
        });

        // 定位小蓝点
        ivLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (locationMarker != null) {
                    // Without a network a hint is shown, but the location request is still made.
                    if (!isNetworkConnected(LineInMapActivity.this)) {
                        showHint(R.string.hwbus_network_down);
                    }
                    // The marker and the panel are hidden while locating and the marker reappears
                    // on the first fix.
                    locationMarker.setVisible(false);
                    handleInfoWindow(null);
                    LocationManager.getInstance().startLocation(new SimpleLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation loc) {
                            if (null != loc) {
                                // Stops after the first non-null fix, so each button press updates
                                // the position at most once.
                                LocationManager.getInstance().stopLocation();
                                LatLng locLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                                // The fix is also stored app-wide: position, formatted city name
                                // and city code.
                                App.setLatLng(locLatLng);
                                String cityName = Utils.formatCityName(loc.getCity()); 
                                App.setCityName(cityName);
                                App.setCityCode(loc.getCityCode());
                                locationMarker.setPosition(locLatLng);
                                locationMarker.setVisible(true);
                                // Recenters on the new position and keeps the current zoom level.
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locLatLng, aMap
                                        .getCameraPosition().zoom));
                            }
                        }
                    });
                }
            }
        });

    }
    
    /**
     * Creates the toast once, then only swaps its text and shows it again.
     */
    private void showHint(int resId) {
        if(toast == null) {
            toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * 设置地图监听器.
     */
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);// 对marker标注点点击响应事件
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.setOnMapLoadedListener(this);// 对amap添加地图加载完毕事件监听器
        // The built-in zoom and scale controls are turned off; zooming goes through `ivZoomIn` and
        // `ivZoomOut`.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
    }

    /*
     * (non-Javadoc)
     * @see com.amap.api.maps2d.AMap.OnMarkerClickListener#onMarkerClick(com.amap.api.maps2d.model
     * .Marker)
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only station markers of a loaded overlay open the info window.
        if (null == busLineOverlay || marker.equals(locationMarker)) {
            // Returning true consumes the click, so the map's own marker behavior never runs.
            // Clicks before the overlay exists, and clicks on the location marker, are ignored.
            return true;
        }
        // Clicking the already highlighted marker does nothing, so the panel stays as it is.
        if (null == lastMarker || !lastMarker.equals(marker)) {
            handleInfoWindow(marker);
        }
        return true;
    }

    /**
     * 点击marker或者corner的时候显示和隐藏InfoWindow.
     * 
     * @param marker Marker
     */
    private void handleInfoWindow(Marker marker) {
        // 设置上一Marker的状态
        if (null != lastMarker) {
            // The previous marker is redrawn with its unselected view, looked up by its station
            // index in the overlay.
            int index = busLineOverlay.getBusStationIndex(lastMarker);
            lastMarker.setIcon(BitmapDescriptorFactory.fromView(busLineOverlay.buildView(index,
                    false)));
        }

        // A null marker only unhighlights the previous one and hides the panel.
        if (null != marker) {
            // The station's data is read back from JSON stored in the marker's snippet.
            String json = marker.getSnippet();
            StationDetail station = StationDetail.fromJson(json);
            int index = busLineOverlay.getBusStationIndex(marker);
            marker.setIcon(BitmapDescriptorFactory.fromView(busLineOverlay.buildView(index, true)));

            // 显示当前Marker或Corner的数据
            if (index == 0) { // 起点
                tvSeq.setBackgroundResource(R.drawable.hwbus_ic_start_small);
                tvSeq.setText("");
            } else if (index == busLineOverlay.getMaxIndex()) {// 终点
                tvSeq.setBackgroundResource(R.drawable.hwbus_ic_end_small);
                tvSeq.setText("");
            } else {
                tvSeq.setBackgroundResource(R.drawable.hwbus_ic_item_site_image);
                // Middle stops are numbered from 1, so index 2 shows "3". The first index and
                // `getMaxIndex()` show start and end icons with no text instead.
                tvSeq.setText(String.valueOf(index + 1));
            }
            tvStation.setText(station.getStopName());
            tvDesc.setText(station.getDetail());
            tvNearby.setText(station.getNearby());
            infoWindow.setVisibility(View.VISIBLE);// 显示
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap
                    .getCameraPosition().zoom));
        } else {
            infoWindow.setVisibility(View.GONE);// 不显示
        }
        aMap.invalidate();
        // Set last, even to null, so the next call knows which marker, if any, to unhighlight.
        lastMarker = marker;
    }
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if(toast != null) {
            toast.cancel();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        try {
            // `busLineOverlay` is only set in `onMapLoaded`; if the map never loaded it is null,
            // and the resulting exception is caught and logged here.
            busLineOverlay.removeFromMap();
        } catch (Exception e) {
            LogTools.i(TAG, "LineInMapActivity busLineOverlay.removeFromMap()");
        }
    
        aMap.clear();
        mapView.onDestroy();
        if(toast != null) {
            toast.cancel();
            toast = null;
        }
        
        // Hides the panel and resets `lastMarker` to null.
        handleInfoWindow(null);
        
        Utils.gc();
    }

    /**
     * Only passes the event to the base class; this screen does not react to network changes
     * itself.
     */
    @Override
    public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
        super.onEvent(event);
    }

    /*
     * (non-Javadoc)
     * @see com.amap.api.maps2d.AMap.OnMapClickListener#onMapClick(com.amap.api.maps2d.model.LatLng)
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map outside markers closes the panel.
        handleInfoWindow(null);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.amap.api.maps2d.AMap.OnCameraChangeListener#onCameraChange(com.amap.api.maps2d.model.
     * CameraPosition)
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /*
     * (non-Javadoc)
     * @see
     * com.amap.api.maps2d.AMap.OnCameraChangeListener#onCameraChangeFinish(com.amap.api.maps2d.
     * model.CameraPosition)
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    /*
     * (non-Javadoc)
     * @see com.amap.api.maps2d.AMap.OnMapLoadedListener#onMapLoaded()
     */
    @Override
    public void onMapLoaded() {
        // 地图加载完成后，计算显示所有 站点
        busLineOverlay = new BusLineOverlay(this, aMap, stations);
        busLineOverlay.removeFromMap();
        busLineOverlay.addToMap();
        // Fits the camera to the overlay before a preselected station moves it again.
        busLineOverlay.zoomToSpan();

        // Opens the station given by `index_extra`, which also recenters the map on it.
        if (selectIndex != -1) {
            Marker marker = busLineOverlay.getMarkerByIndex(selectIndex);
            handleInfoWindow(marker);
        }

    }
}
