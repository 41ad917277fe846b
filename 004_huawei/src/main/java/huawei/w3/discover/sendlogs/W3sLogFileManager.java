/*
 * Finds the log folder on external storage under MEAP and the package name, creates a tempZip
 * folder beside the logs, and turns the folder's entries into W3sLogFileInfo records keyed by
 * date. Paths live in static fields that init sets on every getManager call. When storage is not
 * mounted they stay "", every listing is empty, and the temp zip path is "".
 */
package huawei.w3.discover.sendlogs;

import android.os.Environment;

import com.huawei.w3.mobile.core.utility.Commons;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class W3sLogFileManager {
	private static W3sLogFileManager w3sLogFileManager;
	// Log文件名后缀
	private static String LOG_FILE_PREFIX_NAME = "_W3_log.txt";
	// app的Log文件路径
	private static String LOG_FILE_DIR_NAME = "";
	// sdcard中默认的Log文件夹路径
	private static String LOG_PATH_SDCARD_DIR = "";
	// 压缩文件临时目录
	private static String LOG_PATH_ZIP_TEMP_DIR = "";
	// sdcard中默认保留log日期范围
	public static final int SDCARD_LOG_FILE_SAVE_DAYS = 7;
	// Log文件命名格式
	public static final String FILE_NAME_PATTERN = "yyyy-MM-dd";

	private W3sLogFileManager() {
	}

	/**
	 * Each call builds a new instance and reruns init, recomputing the static paths from the
	 * current storage state.
	 */
	public static W3sLogFileManager getManager() {
		w3sLogFileManager = new W3sLogFileManager();
		w3sLogFileManager.init();
		return w3sLogFileManager;
	}

	private void init() {
		// MEAP路径(/MEAP/包名称)
		LOG_FILE_DIR_NAME = "MEAP" + File.separator + Commons.getApplicationContext().getPackageName();
		
		// 日志路径定义(sdcard路径)
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		
		// If storage is not mounted, none of the paths are set.
		if (sdCardExist) {
			// sdCard路径(sdcard/MEAP/包名称/)
			LOG_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + LOG_FILE_DIR_NAME + File.separator;
			// 压缩文件临时目录
			LOG_PATH_ZIP_TEMP_DIR = LOG_PATH_SDCARD_DIR + "tempZip" + File.separator;
			File file = new File(LOG_PATH_SDCARD_DIR, "tempZip");
			if (!file.exists()) {
				file.mkdirs();
			}
			
		}
	}
		
    protected String getTempZipFilePath() {
		return LOG_PATH_ZIP_TEMP_DIR;
	}

	/**
	 * Each key is the file name with the suffix removed, so "yyyy-MM-dd_W3_log.txt" keys as
	 * "yyyy-MM-dd". Names without the suffix, including the tempZip folder, keep their full name
	 * and match no date.
	 */
	private Map<String, W3sLogFileInfo> getW3logFileMaps() {
		Map<String, W3sLogFileInfo> w3logFileMaps = new HashMap<String, W3sLogFileInfo>();
		if(!LOG_PATH_SDCARD_DIR.equals("")) {
			File files = new File(LOG_PATH_SDCARD_DIR);
			File[] fileList = files.listFiles();

			if(null != fileList){
				for(File file : fileList){
					W3sLogFileInfo fileInfo = new W3sLogFileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setFileDate(file.getName().replace(LOG_FILE_PREFIX_NAME, ""));
					fileInfo.setFileSize(file.length());
					fileInfo.setFilePath(file.getAbsolutePath());
					
					w3logFileMaps.put(fileInfo.getFileDate(), fileInfo);
				}
			}
		}
		
		return w3logFileMaps;
	}

	/**
	 * Lists every entry in the folder, including the tempZip folder, with no date filtering.
	 */
	protected List<W3sLogFileInfo> getW3sLogFileInfoList() {
		List<W3sLogFileInfo> w3sLogFileInfoList = new ArrayList<W3sLogFileInfo>();
		if(!LOG_PATH_SDCARD_DIR.equals("")) {
			File files = new File(LOG_PATH_SDCARD_DIR);
			File[] fileList = files.listFiles();

			if(null != fileList){
				for(File file : fileList){
					W3sLogFileInfo fileInfo = new W3sLogFileInfo();
					fileInfo.setFileName(file.getName());
					fileInfo.setFileDate(file.getName().replace(LOG_FILE_PREFIX_NAME, ""));
					fileInfo.setFileSize(file.length());
					fileInfo.setFilePath(file.getAbsolutePath());
					
					w3sLogFileInfoList.add(fileInfo);
				}
			}
		}
		
		return w3sLogFileInfoList;
	}
	
	/**
	 * Looks up today first and then each of the six days before it. The result is therefore newest
	 * first and holds at most seven records, one per date key found.
	 */
	public List<W3sLogFileInfo> getW3sLogFileInfos() {
		Map<String, W3sLogFileInfo> w3sLogFileInfoMap = getW3logFileMaps();
		
		List<W3sLogFileInfo> w3sLogFileInfoList = new ArrayList<W3sLogFileInfo>();
		if(w3sLogFileInfoMap != null) {
			for (int beforeDay = 0; beforeDay < W3sLogFileManager.SDCARD_LOG_FILE_SAVE_DAYS; beforeDay++) {
				String dateKey = W3sLogFileUtils.getFormatDateString(beforeDay);
				if(w3sLogFileInfoMap.containsKey(dateKey)) {
					w3sLogFileInfoList.add(w3sLogFileInfoMap.get(dateKey));
				}
			}
		}	

		return w3sLogFileInfoList;
	}
	
}
