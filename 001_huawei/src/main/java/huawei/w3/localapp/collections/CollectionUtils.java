/*
 * Static helpers for bookmarks: day formatting, network and language checks, per-type file folders
 * under w3_mobile on external storage, downloads, opening documents, and image loading with Glide.
 * downloadFromEdM records each download's task id in a shared map keyed by document id, which
 * pauseEDMDownload and cancleEDMDownload later look up. getCollectionsFilePath and
 * getPubsubFilePath both go through getPath, create the folder on first use and append the file
 * name.
 */
package huawei.w3.localapp.collections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.exception.NoWPSAppFoundException;
import com.huawei.idesk.sdk.fsm.IFileViewUtil;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;
import com.huawei.w3.mobile.core.edm.download.MPEDMDownloadParams;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class CollectionUtils {
    // 收藏列表首页来源过滤
    public static final String COLLECTIONS_FILTER_APPTYPE = "collectionsFilterApptype";

    /**
     * Computed once when the class loads, from the external storage root at that time.
     */
    private static final String BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "w3_mobile" + File.separator;

    /**
     * Formats epoch milliseconds as year-month-day in the default time zone.
     */
    public static String formatTime(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * The state comes from NetworkUtils, not from the context argument.
     */
    public static boolean isWifi(Context context) {
        int networkState = NetworkUtils.getNetworkState();
        // 1 表示wifi网络
        return networkState == 1;
    }

    /**
     * True for any connected active network, Wi-Fi included; false when there is none.
     */
    public static boolean isMobileNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null && NetworkInfo.State.CONNECTED.equals(info.getState());
    }

    /**
     * Falls back to zh for an empty or null language; "".equals(lang) does not throw on null, so
     * the order of the checks does not matter.
     */
    public static String getLanguage(Context context) {
        String lang = Commons.getLanguage();
        if ("".equals(lang) || lang == null) {
            lang = "zh";
        }
        return lang;
    }

    /**
     * Maps a document id to the task id of the latest downloadFromEdM call for it; a new start for
     * the same id replaces the entry, and entries are never removed.
     */
    private static Map<String, Integer> downloadmaps = new HashMap<String, Integer>();


    /**
     * Does nothing for an id never started through downloadFromEdM.
     */
    public static void pauseEDMDownload(Context context, String id) {
        MPDownloadManager mDownloadManager = new MPDownloadManager(context);
        Integer taskId = downloadmaps.get(id);
        if (taskId != null) {
            mDownloadManager.pause(taskId);
        }

    }

    public static void cancleEDMDownload(Context context, String id) {
        MPDownloadManager mDownloadManager = new MPDownloadManager(context);
        Integer taskId = downloadmaps.get(id);
        if (taskId != null) {
            mDownloadManager.cancel(taskId);
        }
    }
    public static void downloadFromEdM(Context mContext, String edkId, String path,
            MPDownloadObserver mPDownloadObserver) {
        // 从EDM平台下载文件
         LogTools.i("CollectionUtils", "收藏下载   edkid       " + edkId);

        MPDownloadManager mDownloadManager = new MPDownloadManager(mContext);

        MPEDMDownloadParams params = new MPEDMDownloadParams();
        params.setRequestType(0);
        params.setSavePath(path);
        params.setDocId(edkId);
        params.setRequetsTokenUrl(MPUtils.getProxy() + "/m/Service/MEAPRESTServlet?service=mchatToken&soainfo");
        int downloadId = mDownloadManager.start(params);
        // Recorded before the observer is registered, so the download can be paused or cancelled
        // by document id from here on.
        downloadmaps.put(edkId, downloadId);

        mDownloadManager.registerDataSetObserver(downloadId, mPDownloadObserver);

    }


    /**
     * @param type
     * @return 获取类型制定的下载地址
     */
    public static String getCollectionsFilePath(CollectionType type, String fileName) {
        // For TEXT, PICTURE and NEWS getPath returns an empty string, so the result is just a
        // separator followed by the file name.
        String path = getPath(type, "collection");
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
            // Mode 777 is applied to the innermost folder only, and only when it did not exist
            // before.
            FileUtils.chmodFile(path, "777");
        }
        return path + File.separator + fileName;
    }

    public static String getPubsubFilePath(CollectionType type, String fileName) {
        String path = getPath(type, "pubsub");
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
            FileUtils.chmodFile(path, "777");
        }
        return path + File.separator + fileName;
    }

    /**
     * Builds BASEPATH, pathEnd, then audio, video or doc, e.g. DOCUMENT with collection gives
     * w3_mobile/collection/doc; other types give an empty string.
     */
    private static String getPath(CollectionType type, String pathEnd) {
        String path = "";
        switch (type) {
            case AUDIO:
                path = BASEPATH + pathEnd + File.separator + "audio";
                break;
            case VIDEO:
                path = BASEPATH + pathEnd + File.separator + "video";
                break;
            case DOCUMENT:
                path = BASEPATH + pathEnd + File.separator + "doc";
                break;
        }
        return path;
    }

    /**
     * Opens the file in the viewer app only if its package is installed; a missing package, or the
     * SDK reporting no viewer, shows a long toast instead.
     */
    public static void openDocFromLocal(final Context c, String path) {
        // 确保已安装WPS
        if (PackageUtils.isPackageIntalled("com.kingsoft.moffice_pro_hw")) {
            IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
            try {
                fileViewUtil.openEncryptedFileInWPS(c, path, c.getApplicationInfo().packageName);
            } catch (NoWPSAppFoundException e) {
                Toast.makeText(c, c.getString(R.string.mjet_document_open_file_failure), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(c, R.string.mjet_document_wps_not_install, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Matches cn or zh in any case; a tag such as zh-CN does not match.
     */
    public static boolean isChinese(String locale) {
        return "cn".equalsIgnoreCase(locale) || "zh".equalsIgnoreCase(locale);
    }

    /**
     * A null url or view skips loading; otherwise Glide caches on disk, shows loadingResId while
     * loading and defaultResId on error.
     */
    public static void setUrlImage(String url, ImageView v, int defaultResId, int loadingResId) {
        if (url != null && v != null) {
            Glide.with(v.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(loadingResId)
                    .error(defaultResId).into(v);
        }
    }
}
