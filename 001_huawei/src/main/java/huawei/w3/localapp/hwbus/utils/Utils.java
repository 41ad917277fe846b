/*
 * Static helpers for the bus module. They cover StrictMode logging, platform version checks, phone
 * dialing, bitmap scaling and view snapshots, and conversion between the map library's point
 * types. They also handle fixed-offset coordinate shifts, URL encoding, hiding the keyboard,
 * closing resources, memory checks and looking up the current city. The only shared state is the
 * single cached Toast, which toast creates or reuses and cacelToast clears. copyData is an
 * instance method, so it needs a Utils object, unlike the rest.
 */
package huawei.w3.localapp.hwbus.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.vo.WorkArea;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();
	private static Toast toast;

	/**
	 * 开启StrictMode检测并输出日志
	 */
	public static void enableStrictMode() {
		// penaltyLog only writes violations to the log; the app is not stopped.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
				.penaltyLog().build());
	}

	/**
	 * 判读安卓版本是否为3.0以上
	 * 
	 * @return 为3.0以上返回true
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 判读安卓版本是否为4.0以上
	 * 
	 * @return 为4.0以上返回true
	 */
	public static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * 拨打电话
	 * 
	 * @param context
	 *            上下文
	 * @param phoneNumber
	 *            电话
	 */
	public static void dial(Context context, String phoneNumber) {
		// ACTION_CALL starts the call at once, without showing the dialer first. The number is
		// added to "tel:" exactly as given.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
		context.startActivity(intent);
	}

	/**
	 * 缩放bitmap
	 */
	public static Bitmap scaledBitmap(Bitmap bitmap, float gene) {
		if (bitmap == null)
			return null;

		// Both sides are multiplied by the factor and truncated. For example, 101x50 at 0.5
		// becomes 50x25. A factor that makes either side 0 makes createScaledBitmap throw.
		int w = (int) (bitmap.getWidth() * gene);
		int h = (int) (bitmap.getHeight() * gene);

		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 将List<LatLonPoint>转化为List<LatLng>
	 * 
	 * @param shapes
	 *            包含 LatLonPoint 的List
	 * @return List<LatLng>
	 */
	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
		ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
		LatLng latLngTemp;
		// Points keep their order, and a null list throws here.
		for (LatLonPoint point : shapes) {
			latLngTemp = convertToLatLng(point);
			lineShapes.add(latLngTemp);
		}
		return lineShapes;
	}

	/** 
	 * 对字符串做UTF-8的URL编码
	 * @param str
	 * @return
	 */
	public static String encodeStr(String str) {
		try {
			// On the exception the original string is returned unchanged. Spaces are encoded as
			// "+" and other bytes as %XX.
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogTools.d(TAG, "UnsupportedEncodingException", e);
		}
		return str;
	}

	/**
	 * 去掉城市名末尾的"市"字，空城市名返回空串
	 */
	public static String formatCityName(String city) {
		// For example, "深圳市" becomes "深圳", null or "" becomes "", and a name without the suffix is
		// returned as is. Only the final character is dropped, since endsWith makes the last index
		// the end.
		return TextUtils.isEmpty(city) ? "" : (city.endsWith("市") ? city
				.substring(0, city.lastIndexOf("市")) : city);
	}

	/**
	 * 将 LatLonPoint转换为LatLng
	 * 
	 * @param bp
	 *            LatLonPoint对象
	 * @return LatLng对象
	 */
	public static LatLng convertToLatLng(LatLonPoint bp) {
		return new LatLng(bp.getLatitude(), bp.getLongitude());
	}

	/**
	 * View to bitmap<br />
	 * 未将View add到容器中时调用builddrawcach，得到的bitmap为null.对View测量后mesur之后，再buildDrawCache即可得到bitmap
	 * 
	 * @param view
	 *            View
	 * @return Bitmap
	 */
	public static Bitmap view2Bitmap(View view) {
		// Measuring with UNSPECIFIED lets the view take its natural size. layout then gives it
		// bounds, so the drawing cache is built even if the view was never attached.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// The copy gives the caller a bitmap that does not depend on the view's cache.
		Bitmap bmp = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
		return bmp;
	}

	/**
	 * 将 LatLng转换为LatLonPoint
	 * 
	 * @param lg
	 *            LatLng对象
	 * @return LatLonPoint
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng lg) {
		return new LatLonPoint(lg.latitude, lg.longitude);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 * @return
	 */
	public static boolean hideSoftKeyBoard(View view) {
		Context context = view.getContext();
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return im.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 判断一个list是否为null或者为空
	 * 
	 * @param list
	 * @return
	 */
	public static boolean isEmptyOrNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 安全地关闭一个可关闭类
	 * 
	 * @param close
	 *            可关闭类
	 */
	public static void safetyClose(Closeable close) {
		try {
			if (close != null) {
				close.close();
			}
		} catch (IOException ex) {
			Log.e(TAG, "IOException", ex);
		}
	}

	/**
	 * 关闭cursor
	 * 
	 * @param cur
	 *            游标
	 */
	public static void closeCursor(Cursor cur) {
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 复制Stream
	 * 
	 * @param in
	 *            输入流
	 * @param out
	 *            输出流
	 */
	public void copyData(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int count = 0;
		try {
			// Data is read in chunks of up to 1024 bytes. The loop stops when read returns 0 or
			// -1. Both streams are closed in the finally block, whether the copy succeeds or
			// fails.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.flush();

		} catch (IOException e) {
			throw new IOException(e);
		} finally {
			Utils.safetyClose(in);
			Utils.safetyClose(out);
		}
	}

	/**
	 * 显示短时消息
	 * 
	 * @param context
	 *            Context
	 * @param resId
	 *            String资源
	 */
	public static void toast(Context context, int resId) {
		// One Toast is shared. Its first context and centered gravity stay, and later calls only
		// swap the text, so quick calls replace the message rather than queue new ones.
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	/**
	 * 取消显示短时消息
	 * 
	 */
	public static void cacelToast() {
		if (toast != null) {
			toast.cancel();
			// Clearing the field makes the next toast call build a new Toast.
			toast = null;
		}
	}

	/**
	 * 百度坐标系换成高德
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @return LatLng
	 */
	public static LatLng baiduToGd(double lat, double lon) {
		// Fixed offsets are subtracted, so (22.546, 114.0665) becomes (22.540, 114.060). gdTOBaidu
		// adds the same offsets, so a round trip returns the start point up to floating-point
		// rounding.
		return new LatLng(lat - 0.006, lon - 0.0065);
	}

	/**
	 * 高德坐标系换成百度
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @return LatLng
	 */
	public static LatLng gdTOBaidu(double lat, double lon) {
		return new LatLng(lat + 0.006, lon + 0.0065);
	}

	/**
	 * 高德坐标系的Location转百度坐标系的Location
	 * 
	 * @param loc
	 *            Location
	 */
	public static void gdTOBaidu(Location loc) {
		// The Location is changed in place; nothing new is returned.
		loc.setLongitude(loc.getLongitude() + 0.0065);
		loc.setLatitude(loc.getLatitude() + 0.006);
	}

	/**
	 * 可用内存不足20MB时触发垃圾回收
	 */
	public static void gc() {
		final int constant = 20;
		// The shift by 20 turns bytes into MiB, and the same 20 is the threshold. For example, a
		// max of 256 and a total of 240 leave 16, which is below 20, so gc runs.
		long maxMemory = Runtime.getRuntime().maxMemory() >> constant;
		long totalMemory = Runtime.getRuntime().totalMemory() >> constant;
		if (maxMemory - totalMemory < constant) {
			System.gc();
		}
	}
	
	public static String getCityCode() {
		WorkArea workArea = CurAreaDao.get().getCurArea();
		// Returns the stored work area's Chinese city name, or App's city name when no work area
		// is stored.
		return workArea != null ? workArea.getCityNameCn() : App.getCityName();
	}
}
