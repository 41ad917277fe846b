/*
 * Builds device and app records, saves them as XML in the app files directory and exchanges them
 * with a SOAP service. appInforReport, getAppInforList and updateByodState each fill a RequestInfo
 * and pass it to requestToServer with request kind 1, 2 or 3. requestToServer encrypts the
 * record's JSON, calls the service on a new thread and hands the decrypted, parsed answer to the
 * caller's IByodCallBack. clearRemoteDatas and delete perform a separate recursive file removal.
 */
package com.huawei.byod.sdk.mdm.manage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MDMReport {

	private Context context;

	/**
	 * Used only by the log in clearRemoteDatas; the other methods log under a fixed tag.
	 */
	private String TAG = "MDMReport";

	public MDMReport(Context context) {
		this.context = context;
	}

	/**
	 * 向服务器上传用户所使用的app的信息
	 * 
	 * @param userName
	 *            用户名
	 * @param isRoot
	 *            用户是否使用root权限
	 * @param callBack
	 *            上传的结果回调
	 */
	public void appInforReport(final String userName, final boolean isRoot,
			final IByodCallBack callBack) {

		RequestInfo info = new RequestInfo(context);

		PublicTools tools = new PublicTools(context);

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 运营商
		String carrieroperatpr = telephonyManager.getNetworkOperatorName();

		// 设备id
		String deviceID = telephonyManager.getDeviceId();

		// When external storage is mounted, capacity and free space add the internal data
		// partition to the external storage; otherwise only the internal partition is measured.
		// Both come back as formatted text, not byte counts.
		String devicecapacity, availableSpace;
		if (tools.externalMemoryAvailable()) {
			devicecapacity = tools.getTotalSize(context);
			availableSpace = tools.getAvailableSize(context);
		} else {
			devicecapacity = tools.getRomTotalSize(context);
			availableSpace = tools.getRomAvailableSize(context);
		}

		// 设备参数
		String deviceType = "android ";
		Log.i("TAG", "deviceType:" + deviceType);

		// emei and deviceID come from the same getDeviceId call, so both fields carry the same
		// value.
		String emei = telephonyManager.getDeviceId();

		String mac = tools.getLocalMacAddressFromWifiInfo(context);

		String curip = tools.getLocalIpAddress();

		String package_name = context.getPackageName();
		String app_version, app_name;
		try {
			PackageInfo infors = context.getPackageManager().getPackageInfo(
					package_name, PackageManager.GET_UNINSTALLED_PACKAGES);
			app_version = infors.versionName.toString();
			app_name = context.getString(context.getApplicationInfo().labelRes);

		} catch (PackageManager.NameNotFoundException e1) {
			// If the package lookup fails, version and name both fall back to the text default, so
			// the record is still sent.
			app_version = "default";
			app_name = "default";
			e1.printStackTrace();
		}
		String device_name = android.os.Build.MODEL;

		String clientVersion = "android " + android.os.Build.VERSION.RELEASE;

		String last_login_time = PublicTools.longToString(System
				.currentTimeMillis());

		// The register time is stored on the first call and reused afterwards, so it stays fixed
		// while last_login_time moves to the current time on each report.
		String register_time = PublicTools.longToString(PublicTools
				.getRegisterMills(context));

		info.setAvailableSpace(availableSpace);
		info.setCarrieroperator(carrieroperatpr);
		info.setClientVersion(clientVersion);
		info.setCurIP(curip);
		info.setDevice_name(device_name);
		// 设备总容量
		info.setDeviceCapactity(devicecapacity);
		// 设备类型
		info.setDeviceType(deviceType);
		// 设备id
		info.setDeviceID(deviceID);

		info.setEmei(emei);

		info.setMac(mac);

		info.setPackageName(package_name);

		info.setApp_name(app_name);

		info.setApp_version(app_version);

		info.setData("datas");

		info.setDevice_state(1);

		info.setLast_login_time(last_login_time);

		info.setRegister_time(register_time);

		info.setRoot(isRoot);

		info.setState(0);

		info.setUsername(userName);

		List<RequestInfo> infors = new ArrayList<RequestInfo>();
		infors.add(info);
		Environment.getExternalStorageDirectory().getAbsolutePath();
		// The record is saved locally as device_report.xml before the request starts, so the file
		// exists even if the request later fails.
		XMLController.writeReportXML(context.getApplicationContext()
				.getFilesDir().getAbsolutePath(), "/device_report.xml", infors);
		requestToServer(1, info, callBack);

	}

	/**
	 * 上传数据到服务器
	 * 
	 * @param dir
	 *            ；代表服务器的请求目录
	 * @param info
	 *            ： 上传的请求参数
	 * @param callBack
	 *            ： 上传的结果回调
	 */
	private void requestToServer(final int dir, final RequestInfo info,
			final IByodCallBack callBack) {
		// The request runs on its own thread, so the caller returns at once and every callback
		// method, onPrepare included, is invoked on that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					callBack.onPrepare();
					// dir is passed on to ToJsonStr; the callers use 1 for the report, 2 for the
					// query and 3 for the state update.
					String jsonStr = info.ToJsonStr(dir);

					String nameSpace = "http://services.mdm.example/";
					String methodName = "register";
					String actionName = nameSpace + methodName;
					String soapUrl = "http://app.mdm.example/ems/services/AssetsRegisterImpl";
					String returnProp = "registerReturn";
					String requestProp = "input";

					SoapObject soapObject = new SoapObject(nameSpace,
							methodName);

					// 使用AES加密
					String strEncrypt = AESEncryptor.encryptAndBase64(
							AESEncryptor.getSpesPwd(), jsonStr);

					// The AES-encrypted, Base64 text is sent as the single input property, and the
					// same getSpesPwd key decrypts the reply below.
					soapObject.addProperty(requestProp, strEncrypt);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet switches ksoap2 to .NET-style encoding, and the envelope uses SOAP
					// 1.1.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					// The transport timeout is 30000 ms, which is 30 seconds.
					HttpTransportSE ht = new HttpTransportSE(soapUrl, 30000);

					ht.call(actionName, envelope);

					// The reply body is cast to SoapObject; a fault body or a missing
					// registerReturn property throws here and ends in onFailed.
					SoapObject result = (SoapObject) envelope.bodyIn;
					// 将返回的结果转化成String
					String strResponse = result.getProperty(returnProp)
							.toString();
					// AESEncryptor.getSpesPwd()为密钥。
					String reponseStr = AESEncryptor.decryptAndBase64(
							AESEncryptor.getSpesPwd(), strResponse);
					ReponseResult reponseResult = new ReponseResult();
					reponseResult = reponseResult.getReponseResult(reponseStr);
					// Because onSuccess is called inside the try, an exception it throws is also
					// caught and reported through onFailed.
					callBack.onSuccess(reponseResult);

				} catch (Exception e) {
					Log.e("TAG", "e:" + e.toString());
					e.printStackTrace();
					callBack.onFailed(e);
				}
			}
		}).start();

	}

	/**
	 * 从服务器查询数据
	 * 
	 * @param userName
	 *            ：要查询的用户名
	 * @param callBack
	 *            ：查询的结果回调
	 */
	public void getAppInforList(final String userName,
			final IByodCallBack callBack) {
		// A null or empty user name sends nothing, and the callback is never called.
		if (userName != null && !"".equals(userName)) {

			RequestInfo info = new RequestInfo(context);

			new PublicTools(context);
			String app_name = "";
			String app_version = "";
			String device_name = android.os.Build.MODEL;

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String emei = telephonyManager.getDeviceId();

			String deviceType = "android ";
			String package_name = context.getPackageName();
			PackageInfo infors;
			try {
				infors = context.getPackageManager().getPackageInfo(
						package_name, PackageManager.GET_UNINSTALLED_PACKAGES);
				app_version = infors.versionName.toString();
				app_name = context
						.getString(context.getApplicationInfo().labelRes);

				Log.d("xx08", "app_version:" + app_version);
				Log.d("xx08", "app_name:" + app_name);

			} catch (PackageManager.NameNotFoundException e) {
			}

			// If the package lookup failed, app_version and app_name are sent with their initial
			// values.
			info.setUsername(userName);
			info.setDevice_name(device_name);
			info.setEmei(emei);
			info.setDeviceType(deviceType);
			info.setApp_version(app_version);
			info.setPackageName(package_name);
			info.setApp_name(app_name);
			List<RequestInfo> infors2 = new ArrayList<RequestInfo>();
			infors2.add(info);
			Environment.getExternalStorageDirectory().getAbsolutePath();
			// The query record is also saved locally as device_query_report.xml before the request
			// starts.
			XMLController.writeQueryReportXML(context.getApplicationContext()
					.getFilesDir().getAbsolutePath(),
					"/device_query_report.xml", infors2);

			requestToServer(2, info, callBack);

		}
	}

	/**
	 * 反馈用户资产状态
	 * 
	 * @param userName
	 *            ：被反馈的用户名
	 * @param state
	 *            ： 资产状态
	 */
	public void updateByodState(final String userName, final int state) {
		// A null or empty user name is skipped silently, with no request sent.
		if (userName != null && !"".equals(userName)) {

			RequestInfo info = new RequestInfo(context);

			// This request's device type includes the OS release, unlike the other two requests,
			// which send the fixed text android followed by a space.
			String device_type = "android " + android.os.Build.VERSION.RELEASE;

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String emei = telephonyManager.getDeviceId();

			String app_packageName = context.getPackageName();
			info.setUsername(userName);
			info.setDeviceType(device_type);
			info.setEmei(emei);
			info.setPackageName(app_packageName);

			// Every callback method is empty, so the result of the state update is neither checked
			// nor retried.
			IByodCallBack callBack = new IByodCallBack() {

				@Override
				public void onSuccess(ReponseResult result) {
				}

				@Override
				public void onPrepare() {
				}

				@Override
				public void onFailed(Exception e) {
				}
			};

			requestToServer(3, info, callBack);

		}

	}

	/**
	 * 清除远程锁目录下的文件
	 * 
	 * @param filePath
	 */
	public void clearRemoteDatas(String filePath) {

		File file = new File(filePath);
		if (file.exists()) {
			delete(file);
		} else {
			Log.d(TAG, "file is not exists");
		}

	}

	/**
	 * 删除文件夹下的所有文件
	 * 
	 * @param file
	 *            :要删除的文件
	 */
	private void delete(File file) {
		// Files are deleted directly; a directory is emptied recursively, child by child, and then
		// deleted itself. A null listing is handled like an empty one. Example: dir holding a.txt
		// and sub/b.txt loses a.txt, b.txt and sub, then dir.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);

			}

			file.delete();
		}
	}

}
