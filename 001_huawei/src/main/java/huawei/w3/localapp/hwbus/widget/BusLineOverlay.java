/*
 * Draws one bus line on an AMap map: a coloured polyline through every located station, a start
 * marker, numbered markers for the stops in between and an end marker. addToMap first converts
 * station coordinates into latLngs and drops stations without coordinates, so stations, latLngs
 * and markers share one numbering, with 0 as the start and max as the end. The other members look
 * up stations and markers by that index, rebuild marker views for pressed and normal states, fit
 * the camera to the line and take everything off the map again through removeFromMap.
 */
package huawei.w3.localapp.hwbus.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.StationDetail;

import java.util.ArrayList;
import java.util.LinkedList;

public class BusLineOverlay {
    /**
     * Count of stations and index of the last one; both are set from the input in the constructor
     * and lowered by getDirectionsCoordinates for each station without coordinates.
     */
    private int max;
    private int size;
    private ArrayList<StationDetail> stations = new ArrayList<StationDetail>();

    private Context context;
    private AMap aMap;
    private Polyline busPolyline;
    private LinkedList<Marker> busMarkers = new LinkedList<Marker>();
    /**
     * Converted positions, filled only by getDirectionsCoordinates, so this list is empty until
     * addToMap runs.
     */
    private LinkedList<LatLng> latLngs = new LinkedList<LatLng>();

    private BitmapDescriptor bus;
    private BitmapDescriptor start;
    private BitmapDescriptor end;

    private Drawable icStartPressed;
    private Drawable icStart;
    private Drawable icEnd;
    private Drawable icEndPressed;
    private Drawable icMarker;
    private Drawable icMarkerPressed;

    /**
     * A null list becomes an empty one; a non-null list is kept by reference until addToMap swaps
     * in the filtered copy, which leaves the caller's list unchanged.
     */
    public BusLineOverlay(Context context, AMap aMap, ArrayList<StationDetail> data) {
        this.aMap = aMap;
        this.context = context;
        if (data == null) {
            stations = new ArrayList<StationDetail>();
        } else {
            stations = data;
        }
        size = stations.size();
        max = size - 1;
        initDrawable();
    }

    /**
     * 加载标记图标
     */
    private void initDrawable() {
        // Loads the normal and pressed icons for start, end and intermediate stops once, so
        // buildView can switch between them without reloading.
        Resources res = this.context.getResources();
        icStartPressed = res.getDrawable(R.drawable.hwbus_ic_start_pressed);
        icStart = res.getDrawable(R.drawable.hwbus_ic_start);
        icEnd = res.getDrawable(R.drawable.hwbus_ic_end);
        icEndPressed = res.getDrawable(R.drawable.hwbus_ic_end_pressed);
        icMarker = res.getDrawable(R.drawable.hwbus_ic_marker_nor_x);
        icMarkerPressed = res.getDrawable(R.drawable.hwbus_ic_item_site_image_x);
    }

    /**
     * 转换百度坐标为高德地图;
     */
    private void getDirectionsCoordinates() {
        // A station with a null X or Y adds no point, is dropped from stations and reduces both
        // size and max by one. This keeps marker indices within latLngs and in line with stations.
        ArrayList<StationDetail> located = new ArrayList<StationDetail>();
        for (StationDetail station : stations) {
            if(station.getX() != null && station.getY() != null){
                double lat = station.getX();
                double lng = station.getY();
                latLngs.add(Utils.baiduToGd(lat, lng));
                located.add(station);
            }else{
                size--;
                max--;
            }
        }
        stations = located;
    }

    /**
     * 添加到地图
     */
    public void addToMap() {
        if (aMap == null) { return; }
        // Conversion must come before the size check because stations without coordinates lower
        // size; e.g. 5 stations with one missing Y leave size 4 and max 3, giving the start marker
        // at 0, loop markers at 1 and 2 and the end marker at 3.
        getDirectionsCoordinates();
        if (size < 1) return;
        busPolyline = aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(getBusColor())
                .width(getBuslineWidth()));
        Marker marker = aMap.addMarker(buildMarkerOptions(0));
        busMarkers.add(marker);
        // Covers only stops strictly between start and end; with two stations max is 1 and the
        // loop adds nothing.
        for (int i = 1; i < max; i++) {
            Marker tmp = aMap.addMarker(buildMarkerOptions(i));
            busMarkers.add(tmp);
        }
        Marker endMarker = aMap.addMarker(buildMarkerOptions(max));
        busMarkers.add(endMarker);
    }

    /**
     * 从地图中移除
     */
    public void removeFromMap() {
        if (busPolyline != null) {
            busPolyline.remove();
        }
        for (Marker busMarker : busMarkers) {
            busMarker.remove();
        }
        recycle();
    }

    /**
     * 调整视图大小以适应点的范围
     */
    public void zoomToSpan() {
        if (aMap != null && !(latLngs.isEmpty())) {
            // Fits the camera to the bounding box of all converted points with a padding of 5; it
            // does nothing before addToMap has filled latLngs.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(convertLatLngBounds(), 5));
        }
    }

    /**
     * 转换经纬度范围;
     * 
     * @return
     */
    private LatLngBounds convertLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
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
        markerOptions.title(getTitle(index));
        markerOptions.snippet(getSnippet(index));
        markerOptions.anchor(0.5f, 0.5f);
        // Index 0 is tested first, so with a single station its marker gets the start icon even
        // though 0 also equals max.
        if (index == 0) { // 起点标记
            markerOptions.icon(getStartBitmapDescriptor());
        } else if (index == max) {// 终点标记
            markerOptions.icon(getEndBitmapDescriptor());
        } else {// 经过的停靠点
            markerOptions.icon(getBusBitmapDescriptor(index));
        }
        return markerOptions;
    }

    /**
     * 获取最大索引值
     * 
     * @return
     */
    public int getMaxIndex() {
        // Before addToMap this still counts stations without coordinates; afterwards it is -1 when
        // no station had coordinates.
        return max;
    }

    /**
     * Each call builds a new descriptor from the unpressed view and keeps it in start for recycle.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        start = BitmapDescriptorFactory.fromView(buildView(0));
        return start;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        end = BitmapDescriptorFactory.fromView(buildView(max));
        return end;
    }

    /**
     * Stores each new descriptor in bus, replacing the previous one; recycle releases whichever
     * one is stored at that time.
     */
    public BitmapDescriptor getBusBitmapDescriptor(int index) {
        bus = BitmapDescriptorFactory.fromView(buildView(index));
        return bus;
    }

    protected String getTitle(int index) {
        return stations.get(index).getStopName();
    }

    /**
     * Uses the station's toJson output as the marker snippet; returns null for an index outside
     * stations.
     */
    protected String getSnippet(int index) {
        StationDetail busStationItem = getBusStationItem(index);

        if (busStationItem == null) {
            return null;
        } else {
            return busStationItem.toJson();
        }
    }

    /**
     * Linear search by equals over busMarkers; markers are added in index order, so the position
     * found is the station index, and -1 means the marker does not belong to this overlay.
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

    public StationDetail getBusStationItem(int index) {
        if (index >= 0 && index < stations.size()) {
            return stations.get(index);
        }
        return null;
    }

    protected int getBusColor() {
        return Color.parseColor("#FF7800");
    }

    protected float getBuslineWidth() {
        return 10f;
    }

    /**
     * 构建标记
     * 
     * @param index
     * @param isPressed
     * @return
     */
    public View buildView(int index, boolean isPressed) {
        // Start and end share one layout and intermediate stops use another; only intermediate
        // stops show a number, which is the index plus one, so index 2 shows 3. isPressed only
        // chooses the background drawable.
        View view;
        if (index == 0 || index == max) {// 起始点标记
            view = View.inflate(context, R.layout.hwbus_station_marker, null);
        } else {
            view = View.inflate(context, R.layout.hwbus_station_marker_busline, null);
        }
        TextView tvStation = (TextView) view.findViewById(R.id.tv_station_marker);
        TextView tvStationName = (TextView) view.findViewById(R.id.tv_station_marker_name);
        if (index == 0) {// 起始点标记
            if (isPressed) {
                tvStation.setBackgroundDrawable(icStartPressed);
            } else {
                tvStation.setBackgroundDrawable(icStart);
            }
        } else if (max == index) {// 终点标记
            if (isPressed) {
                tvStation.setBackgroundDrawable(icEndPressed);
            } else {
                tvStation.setBackgroundDrawable(icEnd);
            }
        } else {// 经过的停靠点
            if (isPressed) {
                tvStation.setBackgroundDrawable(icMarkerPressed);
            } else {
                tvStation.setBackgroundDrawable(icMarker);
            }
            tvStation.setText(String.valueOf((index + 1)));
        }
        tvStationName.setText(stations.get(index).getStopName());
        return view;
    }

    public View buildView(int index) {
        return buildView(index, false);
    }

    /**
     * Releases and clears each cached descriptor, so a later call finds null and does not recycle
     * it twice.
     */
    private void recycle() {
        if (start != null) {
            start.recycle();
            start = null;
        }
        if (end != null) {
            end.recycle();
            end = null;
        }
        if (bus != null) {
            bus.recycle();
            bus = null;
        }
    }
}
