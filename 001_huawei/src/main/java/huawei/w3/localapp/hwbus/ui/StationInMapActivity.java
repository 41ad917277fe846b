/*
 * Shows a searched place on an AMap 2D map together with the bus stations near it. On each start,
 * until a load has finished, initData reads the launching intent. With "sign_extra" set it runs a
 * one-result POI keyword search; otherwise it uses the passed coordinates or geocodes the snippet
 * plus title. Every successful path ends in gotNearbyStation, which drops a marker, centres the
 * camera and asks StationInMapManager for nearby stations. The answer arrives in onEvent under key
 * 4099, which fills the info window and draws a BusStationOverlay. The isLoad flag, set on arrival
 * or failure and cleared by onNewIntent, decides whether onStart searches again.
 */
package huawei.w3.localapp.hwbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.manager.StationInMapManager;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.NearbyStation;
import huawei.w3.localapp.hwbus.widget.BusStationOverlay;

import java.util.ArrayList;
import java.util.HashMap;

public class StationInMapActivity extends BaseActivity implements AMap.OnMarkerClickListener,
		PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener {

	public static final String TAG = StationInMapActivity.class.getSimpleName();

	private MapView mapView;

	private AutoCompleteTextView etContent;

	private RelativeLayout infoWindow;

	private TextView tvStation;

	private TextView tvDesc;

	private LinearLayout loadWindow;

	private AMap aMap;

	private String keyword;

	private PoiSearch.Query query;

	private GeocodeSearch geocodeSearch;

	private StationInMapManager manager;

	/**
	 * Marker for the searched place. onMarkerClick compares ids against it to tell it from station
	 * markers, and onEvent uses it for the info window text and as the zoom centre.
	 */
	private Marker searchResultMarker;

	/**
	 * True once nearby stations have arrived or a search has failed; onStart calls initData only
	 * while this is false, so coming back to the activity does not repeat the search.
	 */
	private boolean isLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwbus_station_in_map_activity);
		setBarTitleText(getString(R.string.hwbus_station_in_map));
		initViews(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent otherwise keeps returning the first launching intent, and initData reads all
		// its extras through getIntent. Clearing isLoad below makes the following onStart search
		// with the new extras.
		setIntent(intent);
		aMap.clear();
		aMap.invalidate();
		infoWindow.setVisibility(View.GONE);
		isLoad = false;
	}

	private void initViews(Bundle savedInstanceState) {
		manager = new StationInMapManager(this);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// The map object is fetched and configured only once; setUpMap makes this activity the
		// marker click listener and hides the zoom and scale controls.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		// The camera starts at zoom 15 on the app's current location when one is known; otherwise
		// the map keeps its default camera.
		LatLng curLatLng = App.getLatLng();
		if (curLatLng != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatLng, 15));
		}

		infoWindow = (RelativeLayout) findViewById(R.id.infowindow);
		loadWindow = (LinearLayout) findViewById(R.id.rl_loading);

		tvStation = (TextView) findViewById(R.id.tv_station);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		// Returning true consumes every touch on the info window, so taps on it do not reach the
		// map beneath.
		infoWindow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		etContent = (AutoCompleteTextView) findViewById(R.id.actv_content);
		// A tap on the search field hands its current text to the manager instead of editing here.
		etContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manager.enterSearchInMap(etContent.getText().toString());
			}
		});
	}

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(false);
	}

	private void initData() {
		boolean sign = getIntent().getBooleanExtra("sign_extra", false);
		// Keyword mode. If the keyword is empty nothing is searched, the loading view stays hidden
		// and isLoad stays false, so the next onStart reads the intent again.
		if (sign) {
			keyword = getIntent().getStringExtra("keyword_extra");
			if (!TextUtils.isEmpty(keyword)) {
				etContent.setText(keyword);
				etContent.setSelection(keyword.length());
				loadWindow.setVisibility(View.VISIBLE);
				doSearchQuery();
			}
		} else {
			// Place mode: the intent carries a title, a snippet and an optional LatLonPoint.
			keyword = getIntent().getStringExtra("title_extra");
			String snippet = getIntent().getStringExtra("snippet_extra");

			LatLonPoint latLon = getIntent().getParcelableExtra("latlon_extra");
			if (!TextUtils.isEmpty(keyword)) {
				// Without coordinates the place is geocoded from snippet and title joined with no
				// separator. With coordinates it goes straight to the marker and the station
				// request.
				if (latLon == null) {
					geoCodeSearch(snippet + keyword);
				} else {
					gotNearbyStation(keyword, snippet, latLon);
				}
				loadWindow.setVisibility(View.VISIBLE);
				etContent.setText(keyword);
				etContent.setSelection(keyword.length());
			}
		}
		etContent.clearFocus();
	}

	private void doSearchQuery() {
		// The query is kept in a field so onPoiSearched can recognise its own result. A page size
		// of 1 means only the first match is ever used.
		query = new PoiSearch.Query(keyword, "", Utils.getCityCode());
		query.setPageSize(1);
		query.setPageNum(1);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
		if (result != null && result.getQuery() != null) {
			// A result for any query other than the latest one is handled as a failed search.
			if (result.getQuery().equals(query)) {
				ArrayList<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据
				if (Utils.isEmptyOrNull(poiItems)) {
					handleSearchError();
				} else {
					PoiItem poiItem = poiItems.get(0);
					
					String snippet = poiItem.getSnippet();
					if (TextUtils.isEmpty(snippet)) {
					}
					LatLonPoint latLonPoint = poiItem.getLatLonPoint();
					// A POI without coordinates falls back to the app's current location.
					if (null == latLonPoint) {
						latLonPoint = Utils.convertToLatLonPoint(App.getLatLng());
					}
					gotNearbyStation(poiItem.getTitle(), poiItem.getSnippet(), latLonPoint);
					// These texts are shown again later by showInfoWindow from the marker, which
					// carries the same title and snippet.
					tvStation.setText(poiItem.getTitle());
					tvDesc.setText(poiItem.getSnippet());
				}
			} else {
				handleSearchError();
			}
		} else {
			handleSearchError();
		}

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	/**
	 * The parameter shadows the keyword field, so onGeocodeSearched still titles the marker with
	 * the field value, the plain title.
	 */
	private void geoCodeSearch(String keyword) {
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// GeocodeQuery(locationName:表示地址的字符串。eg：北京市朝阳区北苑华贸城或朝阳区北苑丽城，厦门市思明区莲前街道区莲前西路。
		// city:表示要查询的城市 ，cityCode or 城市中文全拼或地址中带城市中文全称,中文简称,城市code。如果为空字符串则进行全国范围内的地理编码查询。)
		GeocodeQuery geoQuery = new GeocodeQuery(keyword, Utils.getCityCode());
		geocodeSearch.getFromLocationNameAsyn(geoQuery);
	}

	private void gotNearbyStation(String title, String snippet, LatLonPoint latLon) {
		LatLng latLng = Utils.convertToLatLng(latLon);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title(title);
		markerOptions.snippet(snippet);
		// Centring the anchor puts the middle of the icon on the coordinate.
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory.fromView(buildView()));
		searchResultMarker = aMap.addMarker(markerOptions);
		// Recentres on the place but keeps the current zoom level.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom));
		// The station list comes back asynchronously through onEvent.
		manager.getNearbyStation(1, latLng);
	}

	/**
	 * Builds the marker icon from the station marker layout, with the marker background and the
	 * name text hidden.
	 */
	private View buildView() {
		View view = View.inflate(this, R.layout.hwbus_station_marker, null);
		TextView tvStation = (TextView) view.findViewById(R.id.tv_station_marker);
		TextView tvStationName = (TextView) view.findViewById(R.id.tv_station_marker_name);
		tvStation.setBackgroundResource(R.drawable.hwbus_ic_marker);
		tvStationName.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
		super.onEvent(event);
	}

	public void onEvent(HashMap<Integer, Object> result) {
		// Only key 4099 is handled; a map without it is ignored and the loading view stays
		// visible.
		if (result.containsKey(4099)) {
			isLoad = true;
			if (null != searchResultMarker) {
				showInfoWindow(searchResultMarker);
			}
			loadWindow.setVisibility(View.GONE);

			@SuppressWarnings("unchecked")
			ArrayList<NearbyStation> results = (ArrayList<NearbyStation>) result
					.get(4099);
			if (!Utils.isEmptyOrNull(results)) {
				// A new overlay is built for each result, and removeFromMap runs before addToMap.
				BusStationOverlay stationOverlay = new BusStationOverlay(this, aMap, results);
				stationOverlay.removeFromMap();
				stationOverlay.addToMap();
				// With a search marker, the span is fitted around that position; otherwise it is
				// fitted to the stations alone.
				if (null != searchResultMarker) {
					stationOverlay.zoomToSpan(searchResultMarker.getPosition());
				} else {
					stationOverlay.zoomToSpan();
				}
				aMap.invalidate();
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean isSearchMarker = false;
		// Returning true for the search marker consumes the click. Returning false for station
		// markers lets the map apply its default handling after the path view is opened with the
		// marker's String object.
		if (marker.getId().equals(searchResultMarker.getId())) {
			isSearchMarker = true;
			LogTools.d("searchResultMarker id -> " + marker.getId());
		} else {
			infoWindow.setVisibility(View.GONE);
			manager.enterPathLine((String) marker.getObject());
		}
		return isSearchMarker;
	}

	private void showInfoWindow(Marker marker) {
		if (null != marker) {
			infoWindow.setVisibility(View.VISIBLE);
			tvStation.setText(marker.getTitle());
			tvDesc.setText(marker.getSnippet());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("生产环境");
		// onStart follows onCreate, so the views initData uses already exist.
		if (!isLoad) {
			initData();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each activity lifecycle callback forwarded to it, here and in onPause,
		// onSaveInstanceState and onDestroy.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending toast so it does not show over the next screen.
		Utils.cacelToast();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		aMap.clear();
		manager.clear();
		mapView.onDestroy();

		Utils.gc();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		// A code of 0 is treated as success. Only the first address is used, and a missing
		// coordinate falls back to the current location.
		if (rCode == 0) {
			if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
					&& geocodeResult.getGeocodeAddressList().size() > 0) {
				GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
				LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
				if (null == latLonPoint) {
					latLonPoint = Utils.convertToLatLonPoint(App.getLatLng());
				}
				gotNearbyStation(keyword, geocodeAddress.getFormatAddress(), latLonPoint);
				// The window first shows the city, and showInfoWindow later replaces it with the
				// marker's title.
				tvStation.setText(geocodeAddress.getCity());
				tvDesc.setText(geocodeAddress.getFormatAddress());
			} else {
				handleSearchError();
			}
		} else {
			handleSearchError();
		}
	}

	/**
	 * Setting isLoad stops onStart from retrying a search that already failed.
	 */
	private void handleSearchError() {
		Utils.toast(this, R.string.hwbus_hint_search_in_map_no_result);
		infoWindow.setVisibility(View.GONE);
		loadWindow.setVisibility(View.GONE);
		isLoad = true;
	}
}
