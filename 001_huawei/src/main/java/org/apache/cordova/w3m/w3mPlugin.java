/*
 * Cordova plugin whose execute dispatches JavaScript actions by name: closing the host activity,
 * uploading a local file with an optional progress dialog, setting the title, returning the app
 * version, starting a scan and reading a GPS fix. UI work is wrapped in Runnables posted to the
 * activity's UI thread. Scan results return through onActivityResult using the callback saved in
 * tempCallbackContext. Location fixes come through MyLocationListener, which races a ten-second
 * timeout so JavaScript gets one success or one error, and upload events reach JavaScript through
 * MPChatUploadObserver.
 */
package org.apache.cordova.w3m;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.w3.mobile.core.edm.upload.MPEDMUploadParams;
import com.huawei.w3.mobile.core.upload.MPUploadManager;
import com.huawei.w3.mobile.core.upload.Uploader;
import com.huawei.w3.mobile.core.upload.observe.MPUploadObserver;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.widget.dialog.progress.IProgressDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class w3mPlugin extends CordovaPlugin {

	/**
	 * Callback of the latest scan call; a newer scan overwrites it, and it is cleared once a
	 * result is delivered.
	 */
	private CallbackContext tempCallbackContext = null;
	private static final int SCAN_RESULTCODE = 5174;
	private static String ACTION_CLOSE = "close";
	private static String ACTION_UPLOAD = "upload";
	private static String ACTION_SETTITLE = "setTitle";
	private static String ACTION_GETVERSION = "getVersion";
	private static String ACTION_SCAN = "scan";
	private static String ACTION_GETLOCATION = "getLocation";
	private WifiLocationManager mWifiLocationManager = null;
	private MPUploadManager uploadManager = new MPUploadManager();
	/**
	 * Reset on each getLocation call and used with myLocationListener by
	 * unRegisterLocationChangeListener, so both refer to the latest request.
	 */
	private LocationManager locationManager = null;
	private MyLocationListener myLocationListener;
	@Override
	public boolean execute(final String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
		
		// Names are compared exactly; an unknown action reaches the final return false.
		if (ACTION_CLOSE.equals(action)) {
			cordova.getActivity().runOnUiThread(new Runnable()  // close
			{
				@Override
				public void run() {
					cordova.getActivity().finish();
					callbackContext.success();
				}
			});
			return true;
		}
		else if (ACTION_UPLOAD.equals(action)) {
			String path = null;
			boolean isShowProgressTips = false;
			try {
				// If localURI is missing, path stays null and the error below is sent; if only
				// isShowProgressTips is missing, path is kept and tips stay off.
				path = args.getJSONObject(0).getString("localURI");
				isShowProgressTips = args.getJSONObject(0).getBoolean("isShowProgressTips");
			} catch (JSONException e) {
			}

			if (path == null) {
				callbackContext.error("参数异常,无法获取到 localURI");
				return false;
			}
			else {
				// PathHelper turns the URI into an absolute file path, and the upload itself is
				// started on the UI thread through UpLoadThread.
				path = PathHelper.getImageAbsolutePath(cordova.getActivity(), Uri.parse(path));
				UpLoadThread upLoadThread = new UpLoadThread();
				upLoadThread.path = path;
				upLoadThread.isShowProgressTips = isShowProgressTips;
				upLoadThread.callbackContext = callbackContext;
				cordova.getActivity().runOnUiThread(upLoadThread);
				return true;
			}
		} 
		else if(ACTION_SETTITLE.equals(action)) {
			try {
				String title = args.getJSONObject(0).getString("title");
				SetTitleHandle sh = new SetTitleHandle(title, cordova.getActivity());
				cordova.getActivity().runOnUiThread(sh);
				// Success is sent as soon as the title change is posted, before SetTitleHandle
				// runs; a missing title key leads to the error branch.
				callbackContext.success();
				return true;

			} catch (JSONException e) { // 参数解析异常
				callbackContext.error("参数解析异常:"+e.getMessage());
				return false;
			}
		}
		else if (ACTION_GETVERSION.equals(action)) {
			callbackContext.success(Commons.getVersionName());
			return true;
		}
		else if(ACTION_SCAN.equals(action)) {
			// If the activity does not implement W3mPluginInterface or startScan returns null,
			// true is still returned and no result is sent for this call.
			tempCallbackContext = callbackContext;
			int handleType = args.getJSONObject(0).getInt("needResult");
			if (cordova.getActivity() instanceof W3mPluginInterface) {
				W3mPluginInterface activity = (W3mPluginInterface)cordova.getActivity();
				Intent intent = activity.startScan(handleType);
				if (intent != null) {
					cordova.startActivityForResult((CordovaPlugin) this, intent, SCAN_RESULTCODE);
				}

			}
			return true;
		}
		else if(ACTION_GETLOCATION.equals(action)) {
			// Error object codes: 1 without ACCESS_FINE_LOCATION, 2 with GPS switched off, and 3
			// from MyLocationListener when no fix arrives within ten seconds.
			boolean hasPermission = (PackageManager.PERMISSION_GRANTED == cordova.getActivity().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Commons.getApplicationContext().getPackageName()));
			if (!hasPermission) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 1);
				callbackContext.error(jsonObject);
				return true;
			}
			locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 2);
				callbackContext.error(jsonObject);
			} 
			else {
				// Only enabled providers are ranked by getCriteria; zero minimum time and distance
				// ask for every update, and the listener removes itself after the first.
				String bestProvider = locationManager.getBestProvider(getCriteria(), true);
				myLocationListener = new MyLocationListener(callbackContext);
				locationManager.requestLocationUpdates(bestProvider, 0, 0, myLocationListener);
				myLocationListener.start();
			}
			return true;
		}
		return false;
	}
	/**
	 * Relies on getLocation having set both fields; it removes whatever listener
	 * myLocationListener holds now.
	 */
	public void unRegisterLocationChangeListener() {
		locationManager.removeUpdates(myLocationListener);
	}
	/**
	 * Returning null gives no opinion and leaves the decision to other plugins and Cordova's
	 * defaults.
	 */
	@Override
	public Boolean shouldAllowRequest(String url) {
		return null;
	}


	@Override
	public Boolean shouldAllowNavigation(String url) {
		return null;
	}
	
	@Override
	public Boolean shouldOpenExternalUrl(String url) {
		return null;
	}


	/**
	 * 上传文件方法
	 * @param callbackContext  CordovaPlugin回调对象
	 * @param filePath 文件路径
	 * @param isShowProgressTips 是否提示上传进度
	 */
	public void upload(CallbackContext callbackContext,String filePath,boolean isShowProgressTips) {

		String tokenUri = MPUtils.getProxy()
				+ "/m/Service/MEAPRESTServlet?service=mchatToken&soainfo";

		MPEDMUploadParams params = new MPEDMUploadParams();
		params.setDocType("hw_common_iresource");
		params.setFilePath(filePath);
		params.setRequetsTokenUrl(tokenUri);
		params.setDocName(FileUtils.getFileName(filePath));
		// The task id ties this observer to this upload, so each upload call gets its own observer
		// and callback.
		int taskid = uploadManager.start(params);
		MPChatUploadObserver observer = new MPChatUploadObserver(callbackContext);
		observer.isShowProgressTips = isShowProgressTips;
		uploadManager.registerDataSetObserver(taskid, observer);

	}
	
	/**
	 * Relays one upload's events to its callback; with tips on, the dialog is made on the first
	 * progress event and then only updated.
	 */
	class MPChatUploadObserver extends MPUploadObserver{
		private CallbackContext callbackContext = null;
		private IProgressDialog dialog = null;
		public boolean isShowProgressTips = false;
		
		public MPChatUploadObserver(CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
		}
		@Override
        public void onProgress(Uploader upLoader, int precent) {
			LogTools.p(TAG, "[Method:onProgress]  docId:" + upLoader.getDocId()
					+ ",progress:" + precent);
        	if(isShowProgressTips){
        		if(dialog == null){
        			dialog = MPDialogFactory.getInstance().createMJetProgressDialog(11);
        			
        			// The button only dismisses the dialog; the upload task keeps running.
        			dialog.setMiddleButton("cancle", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
        			
        			dialog.setTitleText(upLoader.getDocName());
        			dialog.setProgress(precent);
        			dialog.setCancelable(true);
        			dialog.show();
        		}else{
        			dialog.setProgress(precent);
        		}
        	}
        } 

        @Override
        public void onSuccess(Uploader upLoader) {
        	LogTools.p(TAG, "[Method:downloadSuccess]  docId:" + upLoader.getDocId()
					+ ",completeSize:" + upLoader.getCompleteSize()
					+ ",fileSize:"+upLoader.getFileSize());
        	// Closed before reporting on both success and failure, with the field reset so a later
        	// dialog is created anew.
        	closeProgressDialog();
        	callbackContext.success(getEDocUploadResult(upLoader));
        }

        @Override
        public void onFailed(Uploader upLoader, int errorCode, String msg) {
          LogTools.p(TAG, "[Method:downloadFailure]  docId="
					+ upLoader.getDocId() + ",errorCode:" + errorCode
					+ ",errorMsg:" + msg);
          closeProgressDialog();
          callbackContext.error(msg);
        }
        private void closeProgressDialog(){
        	if(dialog != null)
	        {
	        	dialog.dismiss();
	        	dialog = null;
	        }
        }
        
		/**
		 * docSize goes out as a string, e.g. a 2048-byte file gives "2048"; if any put fails the
		 * result is null.
		 */
		private JSONObject getEDocUploadResult(Uploader uploader) {
			JSONObject json = new JSONObject();
			try {
				json.put("docEdocId", uploader.getDocId());
				json.put("docV", uploader.getDocVersion());
				json.put("docSize", uploader.getFileSize() + "");
				json.put("docServer", uploader.getServerName());
				json.put("docName", uploader.getDocName());
			} catch (JSONException e) {
				json = null;
			}
			return json;
		}

	}

	/**
	 * Acts only when the stored activity implements W3mPluginInterface, then casts the plugin's
	 * current activity, not the stored field.
	 */
	public class SetTitleHandle implements Runnable {
		public String title = null;
		public Activity activity = null;
		public SetTitleHandle(String title,Activity activity){
			this.title = title;
			this.activity = activity;
		}
		@Override
		public void run() {
			if (activity instanceof W3mPluginInterface) {
				W3mPluginInterface activity = (W3mPluginInterface)w3mPlugin.this.cordova.getActivity();
				activity.setShowTitle(this.title);
			}

		}
	}
	/**
	 * A Runnable posted with runOnUiThread, so upload and uploadManager.start run on the UI
	 * thread, not on a new thread.
	 */
	private class UpLoadThread implements Runnable{
		public String path = null;
		public boolean isShowProgressTips = false;
		public CallbackContext callbackContext = null;
		@Override
		public void run() {
			upload(callbackContext, path,isShowProgressTips);

		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK with a non-null 'result' string answers the saved scan callback; other
		// outcomes leave it set until the next scan replaces it.
		if (resultCode == Activity.RESULT_OK) {
			String result = intent.getStringExtra("result");
			if (result != null && tempCallbackContext != null) {
				tempCallbackContext.success(result);
				tempCallbackContext = null;
			}

		}
	}
	/**
	 * 获得经纬度信息
	 * @param location
	 * @return
	 */
	private JSONObject getLocation(Location location) {
		// Returns an empty object for a null location and null if a put fails; otherwise latitude
		// and longitude in degrees.
		JSONObject jsonObject = new JSONObject();			
		if(location!=null){
			double lat;
			double lng;
			try {
				lat = location.getLatitude();
				lng = location.getLongitude();
				jsonObject.put("latitude", lat);
				jsonObject.put("longitude", lng);
			} catch (JSONException e) {
				jsonObject = null;
			}
		}
		return jsonObject;
	}
	/**
	 * Whichever of the first fix or the ten-second timeout wins markDone reports; the other then
	 * does nothing.
	 */
	private final class MyLocationListener implements LocationListener {
		private CallbackContext callbackContext = null;
		private boolean flag = false;
		private Thread timeoutThread = null;
		public MyLocationListener(CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
			flag = false;
		}
		public void start() {
			timeoutThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Sleeps 10000 ms; onLocationChanged interrupts it, so the timeout only
						// fires when no fix came within ten seconds.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						// A fix arrived first and sends the result.
						return;
					}
					if (markDone()) {
						// Updates are stopped before code 3 is sent so no later fix reaches the
						// finished callback.
						locationManager.removeUpdates(MyLocationListener.this);
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code", 3);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callbackContext.error(jsonObject);
					}
				}
			});
			timeoutThread.start();
		}
		/**
		 * Synchronized test-and-set: the first caller gets true and each later caller false, which
		 * keeps the fix and the timeout, on different threads, from both reporting.
		 */
		private synchronized boolean markDone() {
			if (flag) {
				return false;
			}
			flag = true;
			return true;
		}
		@Override
		public void onLocationChanged(Location location) {
			// The interrupt ends a sleeping timeout early; if it has already woken, markDone still
			// decides which side reports.
			if (timeoutThread != null) {
				timeoutThread.interrupt();
			}
			if (markDone()) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("latitude", latitude);
					jsonObject.put("longitude", longitude);
				} catch (JSONException e) {

				}
				callbackContext.success(jsonObject);
				unRegisterLocationChangeListener();
			} 
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

	}

	/**
	 * One thread looks up a location for the MAC through WifiLocation and sends it if flag is
	 * still false; another waits ten seconds, sets flag and sends code 3 if it was unset.
	 */
	private final class WifiLocationManager {
		private CallbackContext callbackContext = null;
		private Thread requestThread = null;
		private boolean flag = false;
		private Thread timeoutThread = null;
		private String mac = null;

		public WifiLocationManager(CallbackContext callbackContext, String mac) {
			this.callbackContext = callbackContext;
			flag = false;
			this.mac = mac;
		}

		/**异步线程
		 */
		public void start() {

			requestThread = new Thread(new Runnable() {
				@Override
				public void run() {

					Location location = WifiLocation.getWIFILocation(mac);
					if (location != null) {
						if (timeoutThread != null) {
							timeoutThread.interrupt();
						}
						if (!flag) {
							double latitude = location.getLatitude();
							double longitude = location.getLongitude();
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("latitude", latitude);
								jsonObject.put("longitude", longitude);
							} catch (JSONException e) {

							}
							callbackContext.success(jsonObject);
						}
					}
				}
			});
			requestThread.start();

			timeoutThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!flag ) {
						flag = true;
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code", 3);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callbackContext.error(jsonObject);
					}
				}
			});
			timeoutThread.start();

		}

	}

	/**
	 * Fine accuracy at low power with no speed, bearing, altitude or cost needs; getBestProvider
	 * uses this to rank enabled providers.
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;

	}

}
