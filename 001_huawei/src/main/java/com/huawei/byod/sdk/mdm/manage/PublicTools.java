/*
 * Helpers that gather device facts for the reports: the network address, the Wi-Fi MAC, storage
 * totals formatted as text, timestamps formatted as dates, and times kept in the MDMREPORT
 * preferences. Instances only hold a context; most methods take their own context argument or need
 * none. Those preferences keep the last report time, written by setLastReportMills and checked by
 * isCanReport, and the first registration time, set once by getRegisterMills.
 */
package com.huawei.byod.sdk.mdm.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * 设备应用信息上报工具类
 */

public class PublicTools {

	private Context context;

	private static String[] strs;

	public PublicTools(Context context) {
		this.context = context;
	}

	public String getLocalIpAddress() {
		try {
			// Returns the first address, across all interfaces in enumeration order, that is
			// neither loopback nor link-local, so it may be IPv4 or IPv6; it returns null when
			// none qualifies or listing fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getLocalMacAddressFromWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		// The MAC is read from WifiManager's current connection info.
		String macAdress = info.getMacAddress();

		return macAdress;
	}

	public boolean externalMemoryAvailable() {
		// True only when the state is exactly MEDIA_MOUNTED; a read-only mount counts as
		// unavailable.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获得手机内外存储的总容量
	 * 
	 * @param context
	 * @return
	 */
	public String getTotalSize(Context context) {

		File path = Environment.getDataDirectory();
		File sdcardPath = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		StatFs sdcardStat = new StatFs(sdcardPath.getPath());
		// Each volume's bytes are its block size times its block count, and the two volumes are
		// summed. Example: 4096 × 2,000,000 internal plus 4096 × 1,000,000 external gives
		// 12,288,000,000 bytes, which formatFileSize renders in readable units.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long sdcardBlockSize = sdcardStat.getBlockSize();
		long sdcardTotalBlocks = sdcardStat.getBlockCount();
		return Formatter.formatFileSize(context, blockSize * totalBlocks
				+ sdcardBlockSize * sdcardTotalBlocks);
	}

	/**
	 * 获得手机内外存储的可用容量
	 * 
	 * @param context
	 * @return
	 */
	public String getAvailableSize(Context context) {

		File path = Environment.getDataDirectory();
		File sdcardPath = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		StatFs sdcardStat = new StatFs(sdcardPath.getPath());
		long blockSize = stat.getBlockSize();
		// Same sum as getTotalSize, but counting available blocks instead of all blocks.
		long availableBlocks = stat.getAvailableBlocks();
		long sdcardBlockSize = sdcardStat.getBlockSize();
		long sdcardAvailableBlocks = sdcardStat.getAvailableBlocks();
		return Formatter.formatFileSize(context, blockSize * availableBlocks
				+ sdcardBlockSize * sdcardAvailableBlocks);
	}

	/**
	 * 获得手机内存的总容量
	 * 
	 * @param context
	 * @return
	 */
	public String getRomTotalSize(Context context) {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Only the internal data partition is counted here.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return Formatter.formatFileSize(context, blockSize * totalBlocks);
	}

	/**
	 * 获得手机内存的可用容量
	 * 
	 * @param context
	 * @return
	 */
	public String getRomAvailableSize(Context context) {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return Formatter.formatFileSize(context, blockSize * availableBlocks);
	}

	public static String longToString(long longData) {
		String stringDate = "";
		try {
			SimpleDateFormat simpleData = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			// A value of 0 is treated as no time and returns the initial empty result instead of
			// the epoch date.
			if (0 != longData) {
				Date date = new Date(longData);
				stringDate = simpleData.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringDate;
	}

	public static String longToCanon(long longData) {
		String stringDate = "";
		try {
			// Same as longToString, except the date uses dashes.
			SimpleDateFormat simpleData = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			if (0 != longData) {
				Date date = new Date(longData);
				stringDate = simpleData.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringDate;
	}

	/**
	 * 存储上次报备时间
	 * 
	 * @param context
	 * 
	 */
	public static void setLastReportMills(Context context) {
		// Get the time preferences
		SharedPreferences prefs = context.getSharedPreferences("MDMREPORT",
				Context.MODE_APPEND);
		// Uses the MDMREPORT preferences shared with getLastReportMills and getRegisterMills;
		// commit writes synchronously.
		SharedPreferences.Editor editor = prefs.edit();
		long lastReportMills = System.currentTimeMillis();
		editor.putLong("LASTREPORTMILLS", lastReportMills);
		editor.commit();
	}

	/**
	 * 取上次报备时间
	 * 
	 * @param context
	 * 
	 */
	public static long getLastReportMills(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("MDMREPORT",
				Context.MODE_APPEND);

		// Gives 0 when no report time has been stored yet.
		long lastReportMills = prefs.getLong("LASTREPORTMILLS", 0);
		return lastReportMills;
	}

	/**
	 * 判断是否满足5小时的报备时间
	 * 
	 * @param context
	 * 
	 */
	public static boolean isCanReport(Context context) {
		long lastReportMills = PublicTools.getLastReportMills(context);
		long currentMills = System.currentTimeMillis();
		// 5 * 60 * 60 * 1000 is 18,000,000 ms, or five hours. A missing time of 0 makes any
		// current time qualify, while a report stored 4 hours ago gives 14,400,000, so the result
		// is false.
		return (currentMills - lastReportMills >= 5 * 60 * 60 * 1000) ? true
				: false;
	}

	/**
	 * 保存注册时间
	 * 
	 * @param context
	 * 
	 */
	public static long getRegisterMills(Context context) {
		// Get the time preferences
		SharedPreferences prefs = context.getSharedPreferences("MDMREPORT",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		long currentMills = System.currentTimeMillis();
		// Despite its read-style name, the first call stores the current time, and every later
		// call returns that stored value.
		long reMills = prefs.getLong("REGISTERMILLS", 0);
		if (0 == reMills) {
			reMills = currentMills;
			editor.putLong("REGISTERMILLS", reMills);
			editor.commit();
		}
		return reMills;
	}

	/**
	 * 获取用户用用户名
	 * 
	 * @param context
	 * 
	 */
	public static String getUserName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("UserName",
				Context.MODE_APPEND);
		// Reads a separate UserName preferences file and gives null when no username entry exists.
		String username = prefs.getString("username", null);

		return username;
	}


	/**
	 * 取文件的大小
	 * 
	 */
	public static long getFileSize(String filePath) {
		long size = 0;
		File file = new File(filePath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// available() on a freshly opened FileInputStream serves as the size; a missing file
			// or a read error leaves the size at 0.
			size = fis.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}
}
