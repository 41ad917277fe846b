/*
 * Places nearby bus stations on an AMap map as station-icon markers labelled with the stop name.
 * addToMap converts every station's coordinates into latLngs but adds markers only for stations
 * whose distance is at most 3000, storing the stop name as each marker's object. zoomToSpan fits
 * the camera to all converted points, optionally together with one extra point. removeFromMap
 * removes the markers and releases the last descriptor.
 */
package huawei.w3.localapp.hwbus.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.NearbyStation;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * <p>
 * 附近车站地图覆盖物
 * 
 */
public class BusStationOverlay {
    private Context context;

    private AMap aMap;

    private ArrayList<NearbyStation> stations = new ArrayList<NearbyStation>();

    private LinkedList<Marker> busMarkers = new LinkedList<Marker>();

    private LinkedList<LatLng> latLngs = new LinkedList<LatLng>();

    private BitmapDescriptor station;

    /**
     * 构造函数;
     * 
     * @param context
     * @param aMap
     * @param data
     */
    public BusStationOverlay(Context context, AMap aMap, ArrayList<NearbyStation> data) {
        // A null list becomes an empty one; otherwise the caller's list is kept by reference.
        this.aMap = aMap;
        this.context = context;
        if (data == null) {
            stations = new ArrayList<NearbyStation>();
        } else {
            stations = data;
        }
    }

    /**
     * 转换百度坐标为高德地图;
     */
    private void getDirectionsCoordinates() {
        // Appends one point per station in list order, so latLngs.get(i) matches stations.get(i).
        for (NearbyStation station : stations) {
            latLngs.add(Utils.baiduToGd(station.getX(), station.getY()));
        }
    }

    /**
     * 添加到地图
     */
    public void addToMap() {
        if (aMap == null) { return; }
        int size = stations.size();
        if (size < 1) return;
        // Conversion runs only after the empty check, so an empty overlay leaves latLngs empty.
        getDirectionsCoordinates();
        for (int i = 0; i < size; i++) {
            // A distance of exactly 3000 is still shown; farther stations get no marker but keep
            // their converted point, so they still count in zoomToSpan.
            if (!(getBusStationItem(i).getDistance() > 3000)) {
                Marker marker = aMap.addMarker(buildMarkerOptions(i));
                marker.setObject(getTitle(i));
                busMarkers.add(marker);
            }
        }
    }

    /**
     * 从地图中移除
     */
    public void removeFromMap() {
        for (Marker busMarker : busMarkers) {
            busMarker.remove();
        }
        recycle();
    }

    /**
     * 调整视图大小以适应点的范围
     */
    public void zoomToSpan() {
        zoomToSpan(null);
    }

    /**
     * 调整视图大小以适应点和点的范围
     */
    public void zoomToSpan(LatLng point) {
        // The bounds cover every converted station, including those without a marker, plus point
        // when it is not null; the padding is 5.
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(convertLatLngBounds(point), 5));
        }
    }

    /**
     * 转换经纬度范围;
     * 
     * @param point
     * @return
     */
    private LatLngBounds convertLatLngBounds(LatLng point) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        if (point != null) {
            builder.include(point);
        }
        return builder.build();
    }

    /**
     * 创建标记;
     * 
     * @param index
     * @return
     */
    private MarkerOptions buildMarkerOptions(int index) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLngs.get(index));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(getBusBitmapDescriptor(index));
        return markerOptions;
    }

    public BitmapDescriptor getBusBitmapDescriptor(int index) {
        station = BitmapDescriptorFactory.fromView(buildView(index));
        return station;
    }

    /**
     * Returns an empty string for an index outside stations, which buildView then shows as the
     * label.
     */
    protected String getTitle(int index) {
        NearbyStation busStationItem = getBusStationItem(index);
        if (busStationItem == null) return "";
        return busStationItem.getStopName();
    }

    /**
     * Uses the station's detail text, with an empty string for an out-of-range index.
     */
    protected String getSnippet(int index) {
        NearbyStation busStationItem = getBusStationItem(index);
        if (busStationItem == null) return "";
        return busStationItem.getDetail();
    }

    /**
     * Positions count only the markers that were shown, so they differ from station indices once a
     * station is skipped; e.g. with station 1 beyond 3000, station 2's marker is at position 1. -1
     * means not found.
     */
    public int getBusStationIndex(Marker marker) {
        int size = busMarkers.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (marker.equals(busMarkers.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    public Marker getMarkerByIndex(int index) {
        if (index >= 0 && index < busMarkers.size()) {
            return busMarkers.get(index);
        }
        return null;
    }

    public NearbyStation getBusStationItem(int index) {
        if (index >= 0 && index < stations.size()) {
            return stations.get(index);
        }
        return null;
    }

    /**
     * 构建标记
     * 
     * @param index
     * @return
     */
    public View buildView(int index) {
        // All stations share one layout and the station icon; only the name differs.
        View view = View.inflate(context, R.layout.hwbus_station_marker, null);
        TextView tvStation = (TextView) view.findViewById(R.id.tv_station_marker);
        TextView tvStationName = (TextView) view.findViewById(R.id.tv_station_marker_name);
        tvStation.setBackgroundResource(R.drawable.hwbus_ic_marker_station);
        tvStationName.setText(getTitle(index));
        return view;
    }

    /**
     * Only the descriptor built most recently is held in station, so only that one is released
     * here.
     */
    private void recycle() {
        if (station != null) {
            station.recycle();
            station = null;
        }
    }

}
