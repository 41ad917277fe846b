/*
 * Downloads a file from a URL into the directory given by RLUtility.getMobileFilePath and shows
 * its progress in a status-bar notification. The constructor does all the work. It takes a display
 * name and a cache file name from the URL. If the file already exists, it asks whether to download
 * it again; otherwise it starts the download at once. Creating a downloadTask builds a
 * FileDownloadThread, which sets up its notification before it starts. The thread streams the
 * response into the file and updates the notification as bytes arrive. When the download
 * completes, it sets the file mode to 644 and shows a finished notification.
 */
package huawei.w3.web.videoview;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.huawei.mjet.utility.CR;

import huawei.w3.utility.RLUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadUtil {
    private Context filedownContext;
    private String fileUrl;
    private File file;
    private int fileSize = 0;
    /**
     * This flag belongs to the outer object, not the thread, so the immediate first-chunk progress
     * update happens once per FileDownloadUtil.
     */
    private boolean isfrist = true;
    private String notifiFileName;
    /**
     * Static, so every instance shares it and each constructor overwrites it. The target file is
     * built from it straight away, but the later chmod path reads whatever value it holds when the
     * download ends.
     */
    public static String cacheFile_name;
    
    public static final int FLIEDOWNLOADOVER = 1;

    public FileDownloadUtil(Context context, String url) {
        
        this.filedownContext = context;
        this.fileUrl = url;
        String[] getimagname = fileUrl.split("/");
        notifiFileName = getimagname[getimagname.length - 1];
        cacheFile_name = RLUtility.parUrlName(fileUrl);
        // The constructor returns once the dialog is shown or the thread is started; the transfer
        // itself runs in the background.
        downLoad();
    }

    private void downLoad() {
        File dir = RLUtility.getMobileFilePath(filedownContext);
        file = new File(dir, cacheFile_name);
        // A name that resolves outside the directory (for example, one containing "..") ends the
        // call silently, with no dialog and no download.
        if (!isInsideDir(dir, file)) {
            return;
        }
        if (file.exists()) {
            // setCancelable(false) forces a choice. Yes replaces the existing copy, and No plays
            // it instead.
            new AlertDialog.Builder(filedownContext)
                    .setTitle(
                            CR.getStringsId(filedownContext, "alert_dialog_title_warn_error"))
                    .setMessage(
                            CR.getStringsId(filedownContext, "filedownload_redown"))
                    .setPositiveButton(
                            CR.getStringsId(filedownContext, "videodownload_yes"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The old file is deleted before the new thread starts, so the
                                    // download never mixes old and new bytes.
                                    file.delete();
                                    new downloadTask();

                                }
                            })
                    .setNegativeButton(
                            CR.getStringsId(filedownContext, "videoownload_no"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens VideoActivity on the local path; "isonline" false
                                    // marks it as a local file.
                                    Intent videoView = new Intent(filedownContext,
                                            VideoActivity.class);
                                    videoView.putExtra("isonline", false);
                                    videoView.putExtra("VideoUrl", file.getAbsolutePath());
                                    filedownContext.startActivity(videoView);
                                }
                            }).setCancelable(false).show();
        } else {
            new downloadTask();
        }

    }

    /**
     * Canonical paths resolve ".." and links before comparing. The separator is appended so that a
     * sibling such as /data/app2 does not match the base /data/app. Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creating an instance does all the work: it starts a separate download thread, which makes
     * one request only to read the content length before it downloads.
     */
    public class downloadTask {
        public downloadTask() {
            try {
                // 线程在构造时已启动
                new FileDownloadThread();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * One instance is one download. Its notification fields are filled before the thread starts,
     * and run is the only place that updates them.
     */
    public class FileDownloadThread extends Thread {

        private boolean finished = false;
        private int downloadSize = 0;
        /**
         * A single 1 KB array reused for every read; only the first len bytes of each read are
         * written.
         */
        byte[] BUFFER_SIZE = new byte[1024];
        /**
         * The last computed percentage, 0–100, which setNotifiProgress displays.
         */
        public int downoffile;
        private NotificationManager m_NotificationManager;
        private Notification m_Notification;// 状态栏通知
        private PendingIntent m_PendingIntent;// 布局显示的意图

        /**
         * setNotification must run before start; otherwise run could reach setNotifiProgress while
         * m_Notification is still null.
         */
        public FileDownloadThread() {
            setNotification();
            downLoad();

        }

        @Override
        public void run() {
            RandomAccessFile oSavedFile = null;
            BufferedInputStream inputStream = null;
            int currenpostion = 0;
            try {
                // 统计文件大小
                URL url = new URL(fileUrl);
                // Progress percentage and the completion check below are both measured against
                // this length.
                fileSize = url.openConnection().getContentLength();
                URLConnection conn = url.openConnection();
                conn.setAllowUserInteraction(true);
                conn.setRequestProperty("Range", "bytes=" + 0 + "-" + fileSize);

                // In "rwd" mode each write is synchronously pushed to storage. seek(0) writes from
                // the beginning.
                oSavedFile = new RandomAccessFile(file, "rwd");
                oSavedFile.seek(0);

                inputStream = new BufferedInputStream(conn.getInputStream());
                int len = 0;
                while ((len = inputStream.read(BUFFER_SIZE)) != -1) {
                    oSavedFile.write(BUFFER_SIZE, 0, len);
                    downloadSize += len;

                    // Integer percent, e.g. 512000 of 1024000 bytes gives 50. An unknown length
                    // (-1) shows 0 until the download ends.
                    downoffile = fileSize > 0 ? (int) (downloadSize * 100L / fileSize) : 0;

                    // The notification is refreshed only after more than 204800 bytes since the
                    // last refresh. For example, at 1 KB per read, a refresh happens about every
                    // 201 reads.
                    if (downloadSize - currenpostion > 200 * 1024) {
                        currenpostion = downloadSize;
                        setNotifiProgress();
                    }
                    // Forces one refresh on the first chunk so progress appears before the first
                    // 200 KB threshold.
                    if (isfrist) {
                        setNotifiProgress();
                        isfrist = false;
                    }
                }
                // The permission change and the final notification happen only when the byte count
                // equals the reported length, or when the server reported none and the stream
                // ended. Otherwise the progress notification stays as last shown.
                if (downloadSize == fileSize || fileSize < 0) {

                    finished = true;
                    RLUtility.chmodFile("mobile_path/" + cacheFile_name, "644");
                    downLoadOver();

                }

            } catch (IOException e) {
                // On failure, finished stays false, the partial file is kept and the progress
                // notification keeps its last value.
                e.printStackTrace();

            } finally {
                // Both streams are closed whether the download succeeded or failed. Each close has
                // its own try, so a failed input close still lets the file close.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (oSavedFile != null) {
                    try {
                        oSavedFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Moves the progress bar to downoffile out of 100 and sets the text to the "already
         * loaded" label followed by the percentage.
         */
        private void setNotifiProgress() {
            m_Notification.contentView.setProgressBar(CR.getIdId(filedownContext,
                    "filedown_progress"), 100, downoffile, false);
            m_Notification.contentView.setTextViewText(CR.getIdId(filedownContext, "cur_progress"),
                    filedownContext.getString(CR.getStringsId(filedownContext,
                            "filedownload_alreadyload"))
                            + downoffile + "%");

            showNotification();
        }

        // 下载完成
        private void downLoadOver() {
            // The sound default and the new ticker text make the completion noticeable. The bar is
            // pinned at 100 even if no length was known.
            m_Notification.defaults = Notification.DEFAULT_SOUND;
            m_Notification.tickerText = filedownContext.getString(CR.getStringsId(filedownContext,
                    "filedownload_loadover"));
            m_Notification.contentView.setProgressBar(CR.getIdId(filedownContext,
                    "filedown_progress"), 100, 100, false);
            m_Notification.contentView.setTextViewText(CR.getIdId(filedownContext, "cur_progress"),
                    filedownContext.getString(CR.getStringsId(filedownContext,
                            "filedownload_loadover")));
            showNotification();
        }

        private void downLoad() {

            this.start();

        }

        // 开始状态栏通知
        private void setNotification() {
            m_NotificationManager = (NotificationManager) filedownContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("isonline", false);
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            m_PendingIntent = PendingIntent.getActivity(filedownContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            m_Notification = new Notification();

            m_Notification.contentView = new RemoteViews(filedownContext.getPackageName(),
                    CR.getLayoutId(filedownContext, "filedown_notification"));
            m_Notification.contentView.setTextViewText(CR.getIdId(filedownContext, "filename"),
                    notifiFileName);

            m_Notification.contentIntent = m_PendingIntent;
            m_Notification.icon = CR.getDrawableId(filedownContext, "icon");
            m_Notification.tickerText = filedownContext.getString(CR.getStringsId(filedownContext,
                    "filedownload_begin"));
        }

        private void showNotification() {
            // The notification id is the id of the calling thread. Every update comes from run, so
            // all updates of one download replace the same notification.
            m_NotificationManager.notify((int) this.currentThread().getId(), m_Notification);
        }

        /**
         * Set only after a full download in run; it stays false on failure or a length mismatch.
         */
        public boolean isFinished() {
            return finished;
        }

        public int getDownloadSize() {
            return downloadSize;
        }

    }
}
