/*
 * Downloads one file from a URL into app storage on a background thread. Progress is shown in an
 * optional progress dialog and a status-bar notification, and the result reaches the caller's
 * Handler as FLIEDOWNLOADFAILED or FLIEDOWNLOADOVER. The constructor reads a path= flag and the
 * file name from the URL. downLoad then picks the target directory, refuses names that resolve
 * outside it, and either asks about re-downloading an existing file or starts a
 * FileDownloadThread. The thread posts START, UPDATE and FINISH messages to notiHandler, which
 * runs setNotification, updateNotifiProgress and downLoadOver in turn. cacheFile_name and
 * downloadThreads are static and shared by every instance.
 */
package huawei.w3.web.filedownload;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.utility.RLUtility;
import huawei.w3.web.BaseProcessActivity;
import huawei.w3.web.base.BaseWebViewActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 文件下载的工具类
 */
public class FileDownloadUtil
{

    /**
     * 当前的context *
     */
    private Context context;

    /**
     * 要下载的文件在服务器上的地址 *
     */
    private String fileUrl;

    /**
     * Target file chosen by downLoad. It is set to null when the name escapes the base directory,
     * and deleted on cancel or on an I/O failure.
     */
    private File file;

    /**
     * 下载文件的总大小，即content长度 *
     */
    private int fileSize = 0;

    /**
     * down load the number of bytes of the file *
     */
    private int downloadedSize = 0;

    /**
     * sdcard中留存的与服务器下载链接相同的文件名 *
     */
    public static String cacheFile_name;

    /**
     * Created only when the constructor is asked to show a dialog, so every use checks it for
     * null.
     */
    private ProgressDialog progressDialog;

    /**
     * Set by the dialog's cancel button and checked by the download loop after each read; once
     * true, the loop stops writing.
     */
    private boolean isCanelDialog = false;

    /**
     * 用于缓存下载线程 key-fileUrl ；value-FileDownloadThread; *
     */
    static HashMap<String, Object> downloadThreads = new HashMap<String, Object>();

    /**
     * The caller's handler; it receives only the empty messages FLIEDOWNLOADFAILED and
     * FLIEDOWNLOADOVER.
     */
    private Handler handler;

    public static final int FLIEDOWNLOADFAILED = 0;

    public static final int FLIEDOWNLOADOVER = 1;

    // 是否下在到手机的自己文件目录
    private boolean isSaveInFilesDir = false;

    /**
     * Passed to RLUtility.getAppAttachmentPath to find the attachment directory when the files
     * directory is not used.
     */
    private String appId;

    /**
     * 通知栏上操作控制类 *
     */
    private Notification m_Notification = null;

    /**
     * Taken from the hash of the construction time, so downloads started at different moments
     * usually get separate notifications. Show, update and cancel all use this ID.
     */
    private int NOTIFICATION_ID = new Date().hashCode(); // 此ID用于标识通知

    /**
     * A Handler built without a Looper binds to the creating thread's Looper, so notification and
     * dialog work posted from the download thread runs there.
     */
    private Handler notiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case FileDownloadThread.START_PROGRESS :

                    setNotification();// 初始化通知栏
                    
                    break;

                case FileDownloadThread.UPDATE_PROGRESS :
                    
                    // msg.obj carries the boxed percentage computed by the download loop.
                    updateNotifiProgress((Integer)msg.obj);
                    
                    break;

                case FileDownloadThread.FINISH_PROGRESS :

                    // Posted only when the downloaded byte count equals the expected size.
                    downLoadOver();
                    
                    break;

                default :
                    break;
            }
        };
    };

    /**
     * 构造时开始下载文件
     * 
     * @param Url - 下载地址
     */
    public FileDownloadUtil(Context context, String Url, String appId, Handler handler, boolean ishowdialog)
    {
        // Setup happens in order: parseUrlParam needs fileUrl, and downLoad needs the name and the
        // path flag.
        this.context = context;

        this.fileUrl = Url;

        this.handler = handler;

        this.appId = appId;

        // 解析出URL中时候True／False参数
        parseUrlParam();

        // Kept in a static field that the download thread and the chmod paths read while running.
        cacheFile_name = RLUtility.parUrlName(this.fileUrl);

        // Both branches call downLoad. The dialog branch first creates progressDialog so that
        // progress updates have a dialog to move.
        if (!ishowdialog)
        {
            // 下载，不显示对话框
            downLoad();
        }
        else
        {
            // 显示对话框
            showdialog();
            // 下载文件
            downLoad();

        }

    }

    /**
     * 显示详细的下载界面
     * 
     * @return void
     */
    private void showdialog()
    {
        // Reset so that a cancel from an earlier dialog on this instance does not stop the new
        // download.
        isCanelDialog = false;

        progressDialog = new ProgressDialog(context);

        // 设置进度条的形式为水平进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 matches the percentage passed to setProgress in updateNotifiProgress.
        progressDialog.setMax(100);
        progressDialog.setMessage(context.getText(CR.getStringsId(context, "version_download")));
        // Cancel sets the flag that the download loop checks and deletes any partial file.
        progressDialog.setButton2(context.getText(CR.getStringsId(context, "alert_dialog_cancel")), new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int whichButton)
            {
                isCanelDialog = true;
                if (file != null)
                {
                    file.delete();
                }
            }
        });

        progressDialog.show();
    }

    /**
     * 
     * 下载文件
     * 
     * @return void
     */
    private void downLoad()
    {
        // 构造下载时候文件的保持位置
        File baseDir;
        // A "path=1" flag in the URL selects the app's private files directory; otherwise the
        // attachment directory for appId is used.
        if (isSaveInFilesDir)
        {
            baseDir = context.getFilesDir();
            file = new File(context.getFilesDir().getAbsolutePath() + "/" + cacheFile_name);
        }
        else
        {
            // Once made canonical, the "." entry resolves to the attachment directory itself,
            // giving the base for the containment check.
            baseDir = new File(RLUtility.getAppAttachmentPath(context, appId), ".");
            file = new File(RLUtility.getAppAttachmentPath(context, appId), cacheFile_name);
        }

        // A name taken from the URL that contains ".." or separators, such as "../x", resolves
        // outside the base directory. In that case nothing is written, any dialog is closed and
        // the caller is told the download failed.
        if (!isInsideDir(file, baseDir))
        {
            file = null;
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            handler.sendEmptyMessage(FLIEDOWNLOADFAILED);
            return;
        }

        // An existing file is not overwritten here; the user is asked whether to download it
        // again.
        if (file.exists())
        { // 判断文件是否已存在
            showAlertDialog(file);
        }
        else
        {
            // The thread constructor posts START_PROGRESS at once, so the notification is built
            // before any progress arrives. The thread is stored under its URL so that a
            // re-download can interrupt it.
            FileDownloadThread dThread = new FileDownloadThread(notiHandler);
            downloadThreads.put(fileUrl, dThread);
            dThread.start();
        }

    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first. A separator is
     * added to the directory path before the prefix test, so /data/app2/f does not count as inside
     * /data/app, and the directory itself is also rejected. Any I/O error counts as outside.
     */
    private static boolean isInsideDir(File target, File dir)
    {
        try
        {
            String dirPath = dir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        }
        catch (IOException e)
        {
            LogTools.e(e);
            return false;
        }
    }

    /**
     * 
     * 解析出URL中时候True／False参数
     * 
     * @return void
     */
    private void parseUrlParam()
    {
        // Only the single character right after the first "path=" is read: "...path=1&x" selects
        // the files directory, and any other character keeps the default. If "path=" ends the URL,
        // substring throws StringIndexOutOfBoundsException out of the constructor.
        int paramIndex = fileUrl.indexOf("path=");

        // 没有这个参数，还是下载到sdcard
        if (-1 == paramIndex)
        {
            // 不改变配置
        }
        else
        {
            String path = fileUrl.substring(paramIndex + 5, paramIndex + 6);
            
            if (path.equals("1"))
            {
                // 不改变url, 设置为存files目录标志
                this.isSaveInFilesDir = true;
            }
            else
            {
                this.isSaveInFilesDir = false;
            }
        }
    }

    /**
     * 
     * 构造如果下载过文件的提示
     */
    private void showAlertDialog(final File downloadFile)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(CR.getStringsId(context, "alert_dialog_title_warn_error"));
        alertDialogBuilder.setMessage(CR.getStringsId(context, "filedownload_redown"));
        alertDialogBuilder.setPositiveButton(CR.getStringsId(context, "filedownload_yes"), new DialogInterface.OnClickListener()
        {

            // Yes: deletes the old file and its download record, interrupts any thread still
            // stored for this URL, then starts a new thread under the same key.
            public void onClick(DialogInterface dialog, int which)
            {
                // This is the same File object that downLoad placed in the field and passed in as
                // downloadFile.
                file.delete();
                FileDownloadManager.getInstance().deleteUrl(fileUrl);
                if (null != downloadThreads)
                {

                    FileDownloadThread dThread = (FileDownloadThread) downloadThreads.get(fileUrl);
                    if (dThread != null)
                    {
                        // The old loop sees the interrupt through Thread.interrupted() after its
                        // next read and ends without sending FINISH_PROGRESS.
                        dThread.interrupt();
                    }

                }
                FileDownloadThread dThread = new FileDownloadThread(notiHandler);
                downloadThreads.put(fileUrl, dThread);
                dThread.start();
            }
        });
        alertDialogBuilder.setNegativeButton(CR.getStringsId(context, "filedownload_no"), new DialogInterface.OnClickListener()
        {

            // No: keeps the file and passes the URL to the page's FileDownloadStart JavaScript
            // inside try/catch. context must be a BaseProcessActivity for the cast, and the
            // caller's handler gets no message on this path.
            public void onClick(DialogInterface dialog, int which)
            {
                LogTools.d("=============>2");
                ((BaseProcessActivity) context).getAppView().loadUrl("javascript:try{FileDownloadStart(" + BaseWebViewActivity.toJsString(fileUrl) + ");}catch(e){}");
            }
        });
        // Not cancelable, so the user must choose one of the two buttons.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.create().show();

    }

    /**
     * 
     * 下载文件的线程类
     * 
     */
    public class FileDownloadThread extends Thread
    {
        /**
         * A buffer of 10240 bytes is reused for every read, and only the first len bytes are
         * written each time.
         */
        private byte[] BUFFER_SIZE = new byte[10240]; // 10K

        /**
         * Set only when the byte count equals the expected size.
         */
        private boolean isFinished = false;

        private int curPosition;

        private int downloadSize = 0;

        private Handler progressHandler;

        /**
         * Percentage is downloadSize * 100 / fileSize, truncated toward zero.
         */
        public int downPercentOfFile;

        public static final int START_PROGRESS = 0;

        public static final int UPDATE_PROGRESS = 1;

        public static final int FINISH_PROGRESS = 2;

        /**
         * START_PROGRESS is posted on the creating thread before run() can send any update, so it
         * is handled first.
         */
        public FileDownloadThread(Handler handler)
        {
            this.progressHandler = handler;

            progressHandler.sendEmptyMessage(START_PROGRESS);
        }

        /**
         * Chooses the writer by the same isSaveInFilesDir flag that downLoad used for the path.
         * Both writers catch their own IOException, so one caught here comes mainly from
         * getUrlConnection. A NumberFormatException comes from a missing or non-numeric
         * contentLength hint in the URL.
         */
        @Override
        public void run()
        {
            try
            {
                URLConnection connection = this.getUrlConnection();

                if (isSaveInFilesDir)
                {
                    saveFileToFilesDir(connection);
                }
                else
                {
                    saveFileToAppSelfDir(connection);
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
                handler.sendEmptyMessage(FLIEDOWNLOADFAILED);

                cancelNotification();
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                // The writer opened the file before reading the size, so the partial file is
                // removed.
                file.delete();
                handler.sendEmptyMessage(FLIEDOWNLOADFAILED);

                cancelNotification();
            }
        }

        /**
         * 
         * 构造下载链接
         * 
         * @return
         * @throws IOException URLConnection
         */
        private URLConnection getUrlConnection() throws IOException
        {
            URLConnection connection;
            URL url = new URL(fileUrl);
            ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Type 0 is ConnectivityManager.TYPE_MOBILE: on mobile data the system default proxy
            // is used when one is set. Other network types, or no proxy host or port, connect
            // directly.
            NetworkInfo info = cm.getActiveNetworkInfo();

            // 移动网络下使用系统代理
            if (info != null && info.getType() == 0)
            {
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();

                if ((host == null) || (port == -1))
                {
                    // The casts require an http or https URL; any other scheme throws
                    // ClassCastException, which run does not catch.
                    connection = (HttpURLConnection) url.openConnection();
                }
                else
                {
                    InetSocketAddress addr = new InetSocketAddress(host, port);
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);

                    connection = (HttpURLConnection) url.openConnection(proxy);
                }
            }
            else
            {
                connection = (HttpURLConnection) url.openConnection();
            }

            // API 13 及以下版本设置 doOutput
            if (Build.VERSION.SDK_INT <= 13)
            {
                connection.setDoOutput(true);
            }

            connection.setDoInput(true);
            // Only the connect phase is limited to 60 seconds; no read timeout is set.
            connection.setConnectTimeout(60 * 1000);
            // Identity headers (device id, cookie, client tag and language) are all read from the
            // application context.
            connection.setRequestProperty("uuid", RLUtility.getPhoneUid(App.getInstance().getApplicationContext()));
            connection.setRequestProperty("Cookie", RLUtility.getCookie(App.getInstance().getApplicationContext()));
            connection.setRequestProperty("client", "W3.Android.V3R1i01");
            connection.setRequestProperty("lang", RLUtility.getLanguage(App.getInstance().getApplicationContext()));
            return connection;
        }

        /**
         * 
         * 保存文件到files目录
         */
        private void saveFileToFilesDir(URLConnection connection)
        {
            OutputStream outputStream = null;

            BufferedInputStream inputStream = null;

            try
            {
                // Writes cacheFile_name in the app's private files directory, the same path that
                // downLoad checked. MODE_PRIVATE replaces any earlier content.
                outputStream = context.openFileOutput(cacheFile_name, Context.MODE_PRIVATE);

                inputStream = new BufferedInputStream(connection.getInputStream());

                fileSize = connection.getContentLength();
                // A Content-Length of -1 means the size is unknown, so it comes from a
                // contentLength parameter in the URL that ends at the letter "i". For example,
                // "...contentLength=2048i..." gives 2048; with no such parameter the value is ""
                // and Integer.valueOf throws NumberFormatException, which run handles.
                if (-1 == fileSize)
                {
                    String contentLength = getParamFromUrl(fileUrl, "contentLength", "i");
                    fileSize = Integer.valueOf(contentLength);// 取当前下载附件的大小

                }

                int len = 0;

                // Progress is sent only in steps of at least 10 points. From a base of 0, a value
                // of 9 sends nothing, while 10 is sent and becomes the new base, so the next
                // message needs 20 or more.
                int old_downoffile = 0;

                while ((len = inputStream.read(BUFFER_SIZE)) != -1)
                {
                    // Cancel and interrupt are checked after a read, so the bytes of that last
                    // read are dropped.
                    if (isCanelDialog)
                    {
                        break;
                    }
                    if (Thread.interrupted())
                    {
                        break;
                    }

                    // After each write the count and percentage grow. Long math keeps downloadSize
                    // * 100 from overflowing int: 5120 of 20480 bytes gives 512000 / 20480 = 25.
                    outputStream.write(BUFFER_SIZE, 0, len);

                    // 下载文件的位置
                    curPosition = curPosition + len;

                    // 已经下载的大小
                    downloadSize += len;
                    // 当前下载的百分比
                    downPercentOfFile = (int) ((downloadSize * 100L) / fileSize);

                    // 当累计百分比达到10的时候更新进度条
                    if ((downPercentOfFile - old_downoffile) >= 10)
                    {
                        Message msg = new Message();
                        msg.what = UPDATE_PROGRESS;
                        msg.obj = new Integer(downPercentOfFile);

                        progressHandler.sendMessage(msg);

                        old_downoffile = downPercentOfFile;
                    }
                }

                // 判断是否下载完成
                if (downloadSize == fileSize)
                {
                    // Only an exact byte match counts as success. Cancel, interrupt, an early end
                    // of the stream or a wrong size hint all go to the failure branch.
                    isFinished = true;

                    // 赋权限
                    RLUtility.chmodFile("files/" + cacheFile_name, "070");

                    // Permissions are changed before FINISH_PROGRESS is posted, so they are in
                    // place by the time the caller hears of success.
                    progressHandler.sendEmptyMessage(FINISH_PROGRESS);
                }
                else
                {

                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    // On this path the partial file stays, unless the cancel button has already
                    // deleted it.
                    handler.sendEmptyMessage(FLIEDOWNLOADFAILED);

                    // 下载未完成（取消，断网）时取消通知栏
                    cancelNotification();

                }
            }
            catch (IOException ex)
            {
                LogTools.e(ex);
                // file points to the same files-directory path, so the partial output is removed.
                file.delete();
                handler.sendEmptyMessage(FLIEDOWNLOADFAILED);
                cancelNotification();
            }
            finally
            {
                // Both streams are closed in every outcome, each on its own, so a failure closing
                // one does not skip the other.
                if (null != outputStream)
                {
                    closeOutputStream(outputStream);
                }
                if (null != inputStream)
                {
                    closeInputStream(inputStream);
                }
            }
        }

        /**
         * 
         * 下载文件到应用自己目录
         * 
         * @throws IOException void
         */
        private void saveFileToAppSelfDir(URLConnection connection) throws IOException
        {
            RandomAccessFile outputFile = null;
            BufferedInputStream inputStream = null;

            try
            {
                // "rwd" writes content to storage on every write. seek(0) starts at the beginning,
                // and an existing file reaches this point only after the re-download prompt has
                // deleted it.
                outputFile = new RandomAccessFile(file, "rwd");
                outputFile.seek(0);
                inputStream = new BufferedInputStream(connection.getInputStream());

                // Same size rule as in saveFileToFilesDir: use Content-Length, or else the
                // contentLength hint in the URL.
                fileSize = connection.getContentLength();
                if (-1 == fileSize)
                {
                    String contentLength = getParamFromUrl(fileUrl, "contentLength", "i");
                    fileSize = Integer.valueOf(contentLength);// 取当前下载附件的大小

                }

                int len = 0;

                int old_downoffile = 0;

                while ((len = inputStream.read(BUFFER_SIZE)) != -1)
                {
                    // The cancel and interrupt checks, the 10-point progress steps and the
                    // exact-size success test work as in saveFileToFilesDir.
                    if (isCanelDialog)
                    {
                        break;
                    }
                    if (Thread.interrupted())
                    {
                        break;
                    }

                    outputFile.write(BUFFER_SIZE, 0, len);

                    // 下载文件的位置
                    curPosition = curPosition + len;

                    // 已经下载的大小
                    downloadSize += len;

                    // 当前下载的百分比
                    downPercentOfFile = (int) ((downloadSize * 100L) / fileSize);

                    // 当累计百分比达到10的时候更新进度条
                    if ((downPercentOfFile - old_downoffile) >= 10)
                    {
                        Message msg = new Message();
                        msg.what = UPDATE_PROGRESS;
                        msg.obj = new Integer(downPercentOfFile);

                        progressHandler.sendMessage(msg);

                        old_downoffile = downPercentOfFile;
                    }
                }

                // 判断是否下载完成
                if (downloadSize == fileSize)
                {
                    isFinished = true;

                    // 赋权限
                    RLUtility.chmodFile("store_zip/" + App.appId + "/w3_download_attachments/" + cacheFile_name, "070");

                    progressHandler.sendEmptyMessage(FINISH_PROGRESS);
                }
                else
                {

                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    handler.sendEmptyMessage(FLIEDOWNLOADFAILED);

                    // 下载未完成（取消，断网）时取消通知栏
                    cancelNotification();
                }

            }
            catch (IOException ex)
            {
                LogTools.e(ex);
                file.delete();
                handler.sendEmptyMessage(FLIEDOWNLOADFAILED);
                cancelNotification();
            }
            finally
            {
                // The file and the stream are closed separately, so a failure closing one still
                // lets the other close.
                if (outputFile != null)
                {
                    try
                    {
                        outputFile.close();
                    }
                    catch (IOException e)
                    {
                        LogTools.e(e);
                    }
                }
                if (inputStream != null)
                {
                    closeInputStream(inputStream);
                }
            }
        }

        private void closeOutputStream(OutputStream outputStream)
        {
            try
            {
                outputStream.close();
            }
            catch (IOException e)
            {
                LogTools.e(e);
            }
        }

        private void closeInputStream(InputStream inputStream)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                LogTools.e(e);
            }
        }

        public boolean isFinished()
        {
            return isFinished;
        }

        public int getDownloadSize()
        {
            return downloadSize;
        }

    }

    /**
     * 
     * 通知栏对象初始化
     * 
     * @return void
     */
    private void setNotification()
    {
        // Builds the notification but does not post it; showNotification first posts it on an
        // UPDATE or at finish. While the download is running, a tap sends this broadcast action.
        Intent intent = new Intent("com.huawei.w3.NOTI_FILEDOWNLOAD_UNFINISHED_CLICKED");
        PendingIntent m_PendingIntent = PendingIntent.getBroadcast(App.getInstance().getApplicationContext(), 0, intent, 0);

        m_Notification = new Notification();
        m_Notification.contentView = new RemoteViews(context.getPackageName(), CR.getLayoutId(context, "filedown_notification"));

        // The display name is the showName parameter up to the next "&", or "" when it is absent.
        String fileName = getParamFromUrl(fileUrl, "showName", "&");
        m_Notification.contentView.setTextViewText(CR.getIdId(context, "filename"), fileName);
        m_Notification.contentIntent = m_PendingIntent;
        m_Notification.icon = CR.getDrawableId(context, "notification_icon");
        m_Notification.tickerText = context.getString(CR.getStringsId(context, "filedownload_begin"));
        // The bar is indeterminate until the first real percentage arrives.
        m_Notification.contentView.setProgressBar(CR.getIdId(context, "filedown_progress"), 100, 0, true);
    }

    /**
     * 
     * 更新通知栏上的下载进度
     */
    public void updateNotifiProgress(int downPercentOfFile)
    {
        // Switches to a determinate bar showing the percentage. The ticker text is cleared so that
        // later posts carry no ticker.
        m_Notification.contentView.setProgressBar(CR.getIdId(context, "filedown_progress"), 100, downPercentOfFile, false);
        m_Notification.tickerText = "";
        if (progressDialog != null)
        {
            progressDialog.setProgress(downPercentOfFile);
        }

        showNotification();
    }

    /**
     * 下载完成 端的处理逻辑，若是从微博下载的文件，则在通知栏有显示，否则直接移除
     * 
     * @return void
     */
    private void downLoadOver()
    {
        // 下载完成
        // 若是从微博下载的，则在notification栏显示，点击notification栏只移除通知

        String showInWeibo = getParamFromUrl(fileUrl, "fromweibo", "&");
        boolean isfromweibo;
        // Any non-empty fromweibo value, read up to the next "&", keeps the notification with a
        // full bar. Tapping it then opens FileNotificationActivity, which cancels it; without the
        // parameter the notification is removed at once.
        if (showInWeibo.equals(""))
            isfromweibo = false;
        else
            isfromweibo = true;

        if (isfromweibo == true)
        {
            Intent intent = new Intent(context, FileNotificationActivity.class);
            intent.putExtra("notifyId", NOTIFICATION_ID);
            // With request code 0 and FLAG_UPDATE_CURRENT, the matching pending intent for this
            // activity is reused and its notifyId extra is replaced with this one.
            final PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            m_Notification.contentIntent = m_PendingIntent;
            m_Notification.contentView.setProgressBar(CR.getIdId(context, "filedown_progress"), 100, 100, false);
            m_Notification.tickerText = context.getString(CR.getStringsId(context, "filedownload_loadover"));

            showNotification();
        }
        else
        {
            cancelNotification();
        }

        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }

        // The caller hears of success only after the notification and dialog have been dealt with.
        handler.sendEmptyMessage(FLIEDOWNLOADOVER);
    }

    /**
     * 
     * 显示通知栏
     * 
     * @return void
     */
    @SuppressWarnings("static-access")
    private void showNotification()
    {
        NotificationManager m_NotificationManager = (NotificationManager) App.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Does nothing until setNotification has built m_Notification.
        if (m_Notification != null)
        {
            m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        }
    }

    /**
     * 
     * 取消存在的通知栏
     * 
     * @return void
     */
    @SuppressWarnings("static-access")
    private void cancelNotification()
    {
        NotificationManager m_NotificationManager = (NotificationManager) App.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only once a notification has been built. It is called from the download thread
        // as well as from notiHandler.
        if (m_Notification != null)
        {
            m_NotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * 
     * 解析URL中某参数方法
     * 
     * @param url
     * @param beginTag
     * @return String
     */
    private String getParamFromUrl(String url, String beginTag, String endTag)
    {
        // Finds the first "beginTag=" and returns the text after it up to the next endTag, or to
        // the end when no endTag follows. Returns "" when "beginTag=" is absent. For example,
        // "...showName=a.pdf&x=1" with "&" gives "a.pdf". The searches use fileUrl while the cut
        // is made on url; every caller passes fileUrl, so the two agree.
        String paramName = "";

        int cIndex = fileUrl.indexOf(beginTag + "=");

        if (-1 != cIndex)
        {

            cIndex = cIndex + beginTag.length() + 1;

            int iIndex = fileUrl.indexOf(endTag, cIndex);

            if (-1 != iIndex)
            {
                paramName = url.substring(cIndex, iIndex);
            }
            else
            {

                paramName = url.substring(cIndex);

            }
        }

        return paramName;
    }
}
