/*
 * Shows a map centred on a position passed in the launching intent and marks it with a marker that
 * has a tappable bubble. onCreate reads the nearBy label and coordinates and configures the
 * MapView. When a position is present, it adds the marker to two MyItemizedOverlay instances and
 * opens the bubble of itemizedoverlay at once. Each MyItemizedOverlay owns a popup added to the
 * shared map and shows or hides it on each tap. MyLocationOverlay draws a bitmap and label at a
 * set point.
 */
package huawei.w3.web.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapActivity extends MapActivity {
	private MapController mapCon;
	private MapView map = null;
	private Context context;
	private String nearBy = "";
	private double currentLongitude;
	private double currentLatitude;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CR.getLayoutId(context, "hybrid_google_map"));
		
		Button btn = (Button) findViewById(CR.getIdId(context, "bar_button_left_map"));
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = this.getIntent();
		
		// 当前地址
		if (intent != null) {
			// getStringExtra yields null when the extra is absent, so nearBy can become null and
			// reach the log and the marker title.
			nearBy = intent.getStringExtra("nearBy");
			currentLongitude = intent.getDoubleExtra("currentLongitude", 0);
			currentLatitude = intent.getDoubleExtra("currentLatitude", 0);
		}

		map = (MapView) this.findViewById(CR.getIdId(context, "map"));
		map.setBuiltInZoomControls(true);
		map.setClickable(true);
		map.setEnabled(true);
		map.setTraffic(true);
		map.setSatellite(false);
		map.setStreetView(false);

		mapCon = map.getController();
		List<Overlay> mapOverlays = map.getOverlays();

		// 标注
		Drawable drawable = this.getResources().getDrawable(
				CR.getDrawableId(context, "pos"));

		// Created unconditionally, so its constructor adds a hidden popup to the map even when no
		// marker is placed.
		MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(drawable,
				this, map, mapCon);

		LogTools.d("map", nearBy + "  " + currentLongitude + "   " + currentLatitude);
		// A marker is placed only when at least one coordinate is nonzero; if both are zero, the
		// map keeps its default view.
		if (currentLatitude != 0 || currentLongitude != 0) {
			MyItemizedOverlay itemizedoverlay1 = new MyItemizedOverlay(drawable,
					this, map, mapCon);
			// GeoPoint takes integer microdegrees, e.g. latitude 22.54 becomes 22540000; the cast
			// truncates anything beyond six decimals.
			GeoPoint geoPoint2 = new GeoPoint((int) (currentLatitude * 1E6),
					(int) (currentLongitude * 1E6));

			// The snippet is empty, so the bubble opened for this item shows only the title.
			OverlayItem overlayitem2 = new OverlayItem(geoPoint2,
					nearBy, "");
			itemizedoverlay1.addOverlay(overlayitem2);
			mapOverlays.add(itemizedoverlay1);
			mapCon.setCenter(geoPoint2);
			mapCon.animateTo(geoPoint2);
			// The same item also goes into this second overlay, whose bubble is the one opened;
			// both draw a marker at the same point.
			itemizedoverlay.addOverlay(overlayitem2);
			mapOverlays.add(itemizedoverlay);
			// Since flag starts true, this call shows the bubble with no user input; a later tap
			// on the marker hides it.
			itemizedoverlay.onTap(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; no route is drawn on this map.
		return false;
	}

	/**
	 * Serves its OverlayItem list to ItemizedOverlay and keeps one popup bubble per instance,
	 * shown or hidden on each tap of an item.
	 */
	private class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private final static String TAG = "MyItemizedOverlay";
		private List<OverlayItem> overlays = new ArrayList<OverlayItem>();
		private Drawable itemDrawable;
		private MapView mMapView;
		private MapController mMapCtrl;
		private GoogleMapActivity mContext;
		private View mPopView;
		private MapView.LayoutParams params;
		private GeoPoint point = null;
		private String desc = "";
		/**
		 * 针对popview
		 */
		private int layout_x = 0; // 气泡定位的x坐标
		private int layout_y = -30; // 气泡定位的y坐标
		private boolean flag = true; // 气泡显示标识

		/**
		 * Title_TextView—View面板上标题显示 desc_TextView—View面板上描述显示
		 */

		/**
		 * y:arrow里面点击坐标的Y值 x: arrow里面点击坐标的x值
		 * 
		 * 图标的getBounds() 获取的是图片的实际宽高 例子：15*30 则 centerY()=15 centerX()=7
		 */

		public MyItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		/**
		 * initPopView attaches the popup to the activity's map field, not the mapview argument, so
		 * map must be set before any instance is built, as onCreate does.
		 */
		public MyItemizedOverlay(Drawable defaultMarker, Context context,
				MapView mapview, MapController mapCtrl) {
			super(boundCenterBottom(defaultMarker));
			itemDrawable = defaultMarker;
			mContext = (GoogleMapActivity) context;
			layout_x = itemDrawable.getBounds().centerX();
			// A negative y lifts the bubble above the anchor: bounds 30 high give -15, and an odd
			// height of 31 also gives -15 after integer division.
			layout_y = -itemDrawable.getBounds().height() / 2;
			mMapView = mapview;
			mMapCtrl = mapCtrl;

			initPopView();
		}

		/**
		 * 加载气泡显示面板view
		 */
		private void initPopView() {
			// mPopView is per instance, so each overlay inflates and adds its own popup, kept GONE
			// until a tap.
			if (null == mPopView) {
				mPopView = getLayoutInflater().inflate(CR.getLayoutId(context, "overlay_popup"), null);
				map.addView(mPopView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						null, MapView.LayoutParams.BOTTOM_CENTER));
				mPopView.setVisibility(View.GONE);
			}
		}

		@Override
		protected OverlayItem createItem(int i) {
			return overlays.get(i);
		}

		@Override
		public int size() {
			return overlays.size();
		}

		public void addOverlay(OverlayItem overlay) {
			overlays.add(overlay);
			// populate makes the base class reread size and createItem, so the new item becomes
			// drawable and tappable.
			populate();
		}

		public void removeOverlay(int overlay) {
			overlays.remove(overlay);
		}

		public boolean onTap(GeoPoint point, MapView mapView) {
			return super.onTap(point, mapView);
		}

		/**
		 * flag alternates on each call: when it is true, the bubble moves to the tapped item and
		 * appears; otherwise it hides. flag covers all items of this overlay, so tapping another
		 * item while the bubble is open hides it.
		 */
		@Override
		protected boolean onTap(int i) {
			OverlayItem item = overlays.get(i);
			if (null != item) {

				if (flag) {
					Log.d(TAG, "centerY : "
							+ itemDrawable.getBounds().centerY() + "; centerX :"
							+ itemDrawable.getBounds().centerX());
					Log.d(TAG, " height : "
							+ itemDrawable.getBounds().height());

					// These are the MapView.LayoutParams set in initPopView; they are edited in
					// place and written back by updateViewLayout.
					params = (MapView.LayoutParams) mPopView
							.getLayoutParams();

					// 气泡相对标注点的偏移
					params.x = layout_x;
					params.y = layout_y;

					// 气泡定位到标注点
					point = item.getPoint();
					params.point = point;

					// 更新气泡中的文字信息
					TextView title_TextView = (TextView) mPopView
							.findViewById(CR.getIdId(context, "map_bubbleTitle"));
					title_TextView.setText(item.getTitle());

					TextView desc_TextView = (TextView) mPopView
							.findViewById(CR.getIdId(context, "map_bubbleText"));

					// 描述需判null，以防空指针异常，为空时不显示desc_TextView

					if (item.getSnippet() != null
							&& !"".equals(item.getSnippet())) {
						desc = item.getSnippet();
						desc_TextView.setText(desc);
						desc_TextView.setVisibility(View.VISIBLE);
					} else {
						desc_TextView.setVisibility(View.GONE);
					}

					mMapView.updateViewLayout(mPopView, params);

					mPopView.setVisibility(View.VISIBLE);

					flag = false;
				} else {
					mMapView.updateViewLayout(mPopView, params);
					mPopView.setVisibility(View.GONE);

					flag = true;
				}
			}
			return super.onTap(i);
		}


	}

	/**
	 * Projects geoPoint to screen pixels on every draw, so setGeoPoint must be called before the
	 * overlay is drawn.
	 */
	class MyLocationOverlay extends Overlay {
		private Context mContext;
		private GeoPoint geoPoint;
		private String text = "深圳代表处";

		/**
		 * 设置经纬度，以是这个覆盖类在会点使用。
		 * 
		 * @param geoPoint
		 */
		public void setGeoPoint(GeoPoint geoPoint) {
			this.geoPoint = geoPoint;
		}

		public MyLocationOverlay(Context context) {
			this.mContext = context;
		}

		public void setText(String str) {
			this.text = str;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			super.draw(canvas, mapView, shadow);

			Paint paint = new Paint();

			Point myScreenCoords = new Point();
			mapView.getProjection().toPixels(geoPoint, myScreenCoords);
			paint.setStrokeWidth(1);
			paint.setARGB(255, 255, 0, 0);
			paint.setStyle(Paint.Style.STROKE);

			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					CR.getDrawableId(mContext, "pos"));

			canvas.drawBitmap(bmp, myScreenCoords.x, myScreenCoords.y, paint);
			canvas.drawText(text, myScreenCoords.x, myScreenCoords.y, paint);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mapView) {
			// Shows a fixed dialog, then lets the base Overlay decide the tap result.
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("hello");
			dialog.setMessage("world");
			dialog.show();
			return super.onTap(geoPoint, mapView);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity and consumes the key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
