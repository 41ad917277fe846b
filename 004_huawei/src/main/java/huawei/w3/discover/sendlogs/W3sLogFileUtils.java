/*
 * Helpers for sending logs: a readable size label, the yyyy-MM-dd key for a day offset, zipping
 * the chosen logs into the temp folder, and a network type label for the commit data.
 */
package huawei.w3.discover.sendlogs;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class W3sLogFileUtils {
	public static final String LOG_TAG = "W3sSendLogFiles";
	
	//文件大小转换（传入文件字节数，返回文件大小的字符串表示） Byte -> K -> M
	protected static String convertFileSize(long fileSizeCount) {
        String size = "0.0K";
		try {
			DecimalFormat formater = new DecimalFormat("####0.0");
			float fileSize = (float)(fileSizeCount / 1024.0 / 1024.0);
			if (fileSize < 1) {
				if ((float)(fileSizeCount / 1024) < 1) {
					size = fileSizeCount + "B";
				} else {

					size = formater.format(fileSizeCount / 1024) + "K";
				}
			} else {
				size = formater.format(fileSize) + "M";
			}
		} catch (Exception e) {
		}
        
        return size;
		
	}
	
	public static String getFileTotalSize(List<W3sLogFileInfo> w3sLogFileInfos){
      long fileSizeCount = 0;
      // An empty list sums to 0 and is labelled "0B".
      for(W3sLogFileInfo fileInfo : w3sLogFileInfos){
    	  fileSizeCount += fileInfo.getFileSize();
      }
      return convertFileSize(fileSizeCount);
	}
	
	protected static String getFormatDateString(int beforeDay) {
		Calendar now = Calendar.getInstance();
		// The lenient Calendar rolls into earlier months, so day 3 minus 5 becomes a date in the
		// previous month. The time fields do not affect the formatted result.
		now.set(Calendar.DATE, now.get(Calendar.DATE)-beforeDay);
		now.set(Calendar.HOUR, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		Date date = now.getTime();
		SimpleDateFormat logfileSf = new SimpleDateFormat(W3sLogFileManager.FILE_NAME_PATTERN);
		
		return logfileSf.format(date);
		
	}
	
	public static File getZipFile(List<W3sLogFileInfo> w3sLogFileInfos){
		// A single log gives the zip its own date, and several logs give it today's date. A zip
		// with the same name in the temp folder is overwritten.
		String zipFileName = getFormatDateString(0);
		if(w3sLogFileInfos.size() == 1){
			zipFileName = w3sLogFileInfos.get(0).getFileDate();
		}
		
		return getZip(w3sLogFileInfos, W3sLogFileManager.getManager().getTempZipFilePath(), zipFileName);
	}
	
	/**
	 * Returns null on any exception, or if the resulting archive is missing or empty.
	 */
	protected static File getZip(List<W3sLogFileInfo> w3sLogFileInfos,String zipPath, String zipFileName) {
		File entryZipFile;
        byte[] buf = new byte[1024];
        String strZipName = zipFileName + ".zip";
		try {
			File file = new File(zipPath + strZipName);
			if (!file.exists()) {
				file.createNewFile();	
			}
			// Opening the output stream truncates an existing archive of the same name.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath + strZipName));
			for (int j = 0; j < w3sLogFileInfos.size(); j++) {
				W3sLogFileInfo w3sLogFileInfo = w3sLogFileInfos.get(j);

				FileInputStream fis = new FileInputStream(w3sLogFileInfo.getFilePath());
				// Entries take only the file name, so the archive is flat.
				out.putNextEntry(new ZipEntry(w3sLogFileInfo.getFileName()));
				int len;
				while ((len = fis.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				fis.close();
			}
			out.closeEntry();
			out.finish();
			out.close();
		} catch (Exception e) {
		  LogTools.e(LOG_TAG, e);
		  return null;
		}
		 entryZipFile = new File(zipPath + strZipName);
		if (!entryZipFile.exists() || entryZipFile.length() <= 0) {
			entryZipFile = null;
		}
		
		return entryZipFile;
	}
	
	/**
	 * Returns "" when not connected or when the network is neither Wi-Fi nor mobile. Mobile
	 * subtypes not listed below count as 3G only if their subtype name matches one of three names,
	 * and as 2G otherwise.
	 */
	protected static String getNetworkType(){
		String strNetworkType = "";
		NetworkInfo networkInfo = Commons.getNetworkInfo();    
        if (networkInfo != null && networkInfo.isConnected()) {  
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
                strNetworkType = "WIFI";  
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  
                String subName = networkInfo.getSubtypeName();   
                  
                int subType = networkInfo.getSubtype();
                switch (subType) { 
                case TelephonyManager.NETWORK_TYPE_LTE: // 4G   
                	strNetworkType = "4G";   
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT: 
                case TelephonyManager.NETWORK_TYPE_IDEN:
                	strNetworkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:  
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A: 
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSUPA: 
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:  
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                	strNetworkType = "3G";  
                    break;  
                default:  
                    // TD-SCDMA、WCDMA、CDMA2000 三种3G制式  
                	if("TD_SCDMA".equalsIgnoreCase(subName) || "WCDMA".equalsIgnoreCase(subName) || "CDMA2000".equalsIgnoreCase(subName)) {
                		strNetworkType = "3G";
                		
                	} else{
                		strNetworkType = "2G";
                	}
                    
                    break;  
                }  
            }    
        }
        
        return strNetworkType;
	}
}
