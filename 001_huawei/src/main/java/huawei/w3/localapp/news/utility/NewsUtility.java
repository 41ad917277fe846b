/*
 * Resolves the news attachment directory for a given child name, preferring external storage when
 * it is available. It creates the directory if it is missing. For newly created directories, it
 * also runs a shell chmod under a fixed data directory.
 */
package huawei.w3.localapp.news.utility;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;

public class NewsUtility {

	/**
	 * 得到存放附件目录path
	 * 
	 * @return
	 */
	public static File getNewsAttachmentPath(Context context, String childDirectory) {
		// The default is app-internal: for example, child "img" gives
		// dataDir/news_attachments/img.
		String localFilePath = (context.getApplicationInfo().dataDir + "/" + NewsContant.NEWS_ATTACHMENT_PATH) + "/"
				+ childDirectory;
		if (FileUtils.isSDCardAvailable()) {
			localFilePath = FileUtils.getSDCardPath() + "w3_mobile/" + NewsContant.NEWS_ATTACHMENT_PATH + "/"
					+ childDirectory;
		}
		File localFile = new File(localFilePath);
		// Permissions are changed only when the directory did not exist beforehand.
		if (!localFile.exists()) {
			localFile.mkdirs();
			chmodFile(NewsContant.NEWS_ATTACHMENT_PATH + "/", "700");
			chmodFile(NewsContant.NEWS_ATTACHMENT_PATH + "/" + childDirectory, "700");
		}
		return localFile;
	}

	public static void chmodFile(String file, String mode) {
		// A failure to launch the chmod process is logged rather than rethrown.
		try {
			Runtime.getRuntime().exec("chmod " + mode + " /data/data/huawei.w3/" + file);
		} catch (Exception e) {
			LogTools.e(e);
		}
	}
}
