/*
 * Downloads one file over HTTP or HTTPS into the iDesk file store and reports each stage to a
 * Handler as Message codes. Calling start() runs startDownload on this thread. First, getTotalSize
 * opens a POST connection, reads the expected size and checks free space. Only when sizeChecked is
 * set does DownloadThread read the body from that same shared connection. While the size is known,
 * a second thread posts a percentage every second. The isRuning flag is shared by all three
 * threads, so stopFileTask can end the transfer, and the resulting cancel message deletes the
 * partial file.
 */
package huawei.w3.localapp.todo.detail.todoview.todofile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;
import com.huawei.w3.mobile.core.utility.Constants;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class TodoSSLDownloadFileTask extends Thread {
    private static final String TAG = "TodoDownloadFileTask";

    /**
     * 支持断点下载
     */
    public static final int TODO_SUPPORT_BREAKPOINT_DOWNLOAD = 1;

    public static final String TODO_METHOD_GET = "GET";

    public static final String TODO_METHOD_POST = "POST";

    /**
     * Message.what codes posted to the handler. FAILED and CANCLE also delete any partly written
     * file before posting, and COMPLETE carries the file's path.
     */
    public static final int TODO_MSG_DOWNLOAD_FAILED = 0;

    public static final int TODO_MSG_UPDATE_PROGRESS = 1;

    public static final int TODO_MSG_DOWNLOAD_COMPLETE = 2;

    public static final int TODO_MSG_DOWNLOAD_CANCLE = 3;

    public static final int TODO_MSG_START_DOWNLOAD_LOADING = 4;

    public static final int TODO_MSG_START_DOWNLOAD_PROGRESS = 5;

    public static final int TODO_MSG_NOT_ENOUGH_SPACE_IN_SDCARD = 6;

    public static final int TODO_MSG_NOT_ENOUGH_SPACE_IN_PHONE = 7;

    /**
     * 文件名
     */
    private String storeFileName;

    /**
     * 存储路径
     */
    private String storagePath;

    /**
     * 文件的总大小
     */
    private long fileTotalSize;

    /**
     * 文件当前线程下载完成的总和大小
     */
    private long fileTotalFinish;

    /**
     * 当前总进度
     */
    private long currentToatalFinish;

    /**
     * 源目标资源定位符
     */
    private String requestUrl;

    /**
     * 全局连接
     */
    private HttpURLConnection connection;

    /**
     * 请求方式
     */
    private String method;

    /**
     * A new Message is built on every sendMessage call, so this field holds only the last one
     * posted.
     */
    private Message message;

    private HashMap<String, String> params;

    private Context context;

    private Handler handler;

    private String defaultStoragePath;

    /**
     * Read from params in the constructor. The value "1" selects the download branch that rewrites
     * the first 1024 bytes.
     */
    private String attachFlag;

    /**
     * Set by DownloadThread just before writing starts. sendMessage reads it to report the
     * finished path or to delete a partial file.
     */
    IFile iFile = null;

    /**
     * 是否正在下载
     */
    private boolean isRuning;

    private File targetFile;

    private File newfile;

    /**
     * Set only at the very end of a successful getTotalSize. startDownload stops unless it is
     * true.
     */
    private boolean sizeChecked;

    /**
     * 下载文件的基本参数
     * 
     * @param context
     *            上下文
     * @param handler
     *            线程间通信消息类
     * @param params
     *            下载接口插入参数
     * @param requestUrl
     *            请求URL
     * @param storagePath
     *            存储路
     * @param storeFileName
     *            存储文件名
     */
    public TodoSSLDownloadFileTask(Context context, Handler handler, HashMap<String, String> params,
            String requestUrl, String storagePath, String storeFileName) {
        // params must be non-null, since attachFlag is read from it. initData creates the storage
        // directory here, at construction, before any download starts.
        this.context = context;
        this.params = params;
        this.requestUrl = requestUrl;
        this.storagePath = storagePath;
        this.storeFileName = storeFileName;
        this.handler = handler;
        this.attachFlag = params.get("attachFlag");
        initData();
    }

    @Override
    public void run() {
        // startDownload returns as soon as the worker threads are started. The transfer itself
        // continues on DownloadThread.
        isRuning = true;
        startDownload();
    }

    /**
     * 初始化文件相关信息
     */
    private void initData() {
        // 初始化本地存储路径

        if (!"".equals(storagePath) && storagePath != null) {
            // An empty or null storagePath leaves defaultStoragePath unassigned.
            defaultStoragePath = storagePath;
        }

        File dir = new File(defaultStoragePath);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
    }

    /**
     * 得到总进度长度
     */
    public void getTotalSize() {
        connection = null;

        try {
            // 通过请求URL获取连接
            if ("s".equals(requestUrl.substring(4, 5))) {
                TodoHttpRequest request = new TodoHttpRequest();
                connection = request.getTodoHttpsConnection(context, requestUrl, params, TODO_METHOD_POST);
            } else {
                new TodoHttpRequest();
                connection = TodoHttpRequest.getConnection(context, requestUrl, params, TODO_METHOD_POST);
            }

            // On success the connection stays open in the field, because DownloadThread reads the
            // response body from it.
            connection.setConnectTimeout(3000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 从返回请求头的一般首部字段中得到总接口返回的总大小，取不到时用Content-Length
                String fileSize = connection
                        .getHeaderField(Constants.HTTP_FILE_SIZE_HEADER_FIELD);
                // A size header, when present, takes precedence over Content-Length and is parsed
                // after trimming. A non-numeric value throws and ends in a failed message. An
                // unknown Content-Length of -1 gives a size of -1, which selects the loading
                // message and skips both space checks.
                fileTotalSize = (fileSize == null) ? connection.getContentLength() : Integer
                        .valueOf(fileSize.trim());

                // 大小未知时显示加载，否则显示进度
                if (fileTotalSize <= 0) {
                    sendMessage(TODO_MSG_START_DOWNLOAD_LOADING);
                } else {
                    sendMessage(TODO_MSG_START_DOWNLOAD_PROGRESS);
                }
                
                // 判断是否有内存卡
                if (FileUtils.isSDCardAvailable() && fileTotalSize > 0) {
                    // SD卡的可用空间
                    if (FileUtils.getSDFreeSize() < fileTotalSize) {
                        // Example: a 10,000,000-byte file with 5,000,000 bytes free posts FAILED
                        // and then NOT_ENOUGH_SPACE_IN_SDCARD. It returns with sizeChecked still
                        // false, so no download starts.
                        sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                        sendMessage(TODO_MSG_NOT_ENOUGH_SPACE_IN_SDCARD);
                        return;
                    }
                } else if (fileTotalSize > 0) {
                    // Without an SD card, free space on the data partition is checked instead.
                    if (getPhoneFreeStorage() < fileTotalSize) {
                        sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                        sendMessage(TODO_MSG_NOT_ENOUGH_SPACE_IN_PHONE);
                        return;
                    }
                }
            } else {
                sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                return;
            }
        } catch (Exception e) {
            sendMessage(TODO_MSG_DOWNLOAD_FAILED);
            LogTools.e(TAG,e);
            return;
        }
        LogTools.d("文件大小为：" + fileTotalSize);
        // Reached only after HTTP 200 with either enough space or an unknown size.
        sizeChecked = true;
    }

    public long getPhoneFreeStorage() {
        // Free bytes are available blocks times block size. For example, 1000 blocks of 4096 bytes
        // give 4,096,000. Both values are held as long before multiplying.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public void startDownload() {
        try {
            getTotalSize();
            // getTotalSize has already posted FAILED on every failing path, so only the connection
            // is released here.
            if (!sizeChecked) {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                return;
            }

            if (fileTotalSize > 0) {
                // The poller runs only for a known size, since a percentage needs a positive
                // total. It stops once the count reaches the total or isRuning is cleared,
                // including by DownloadThread's finally block.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            while (currentToatalFinish < fileTotalSize && isRuning) {
                                Thread.sleep(1000);
                                sendMessage(TODO_MSG_UPDATE_PROGRESS);
                            }
                        } catch (InterruptedException e) {
                            LogTools.w(TAG,e);
                        }
                    }
                }).start();
            }

            // Reads from the connection that getTotalSize opened and left in the field.
            new DownloadThread().start();
        } catch (Exception e) {
            sendMessage(TODO_MSG_DOWNLOAD_FAILED);
            LogTools.e(TAG,e);
        }
    }

    public void sendMessage(int messageCode) {
        if (handler == null) {
            LogTools.e("hanler为空");
            return;
        }
        message = new Message();
        message.what = messageCode;

        if (messageCode == TODO_MSG_DOWNLOAD_COMPLETE) {
            Bundle b = new Bundle();
            b.putString("targetFilePath", iFile.getAbsolutePath());
            message.setData(b);
        } else if (messageCode == TODO_MSG_UPDATE_PROGRESS) {
            if (fileTotalSize > 0) {
                // Example: 2,500 of 10,000 bytes gives 2,500 * 100 / 10,000 = 25. The multiply is
                // done in long, so a large file cannot overflow before the division. With an
                // unknown size, arg1 stays 0.
                message.arg1 = (int) (currentToatalFinish * 100 / fileTotalSize);
                LogTools.d(TAG,"" + message.arg1);
            }
        } else if (messageCode == TODO_MSG_DOWNLOAD_CANCLE) {
            if (iFile != null && iFile.exists()) {
                // The partial file is removed before the handler hears about the cancel, so the UI
                // never sees a leftover file.
                iFile.delete();
            }
        } else if (messageCode == TODO_MSG_DOWNLOAD_FAILED) {
            if (iFile != null && iFile.exists()) {
                iFile.delete();
            }
        }
        handler.sendMessage(message);
    }

    public void setThreadCount(int tCount) {
    }

    /**
     * 停止文件接口
     */
    public void stopFileTask() {
        // Clearing the flag stops both read loops and the progress poller at their next check.
        // DownloadThread then posts CANCLE, which deletes the partial file.
        isRuning = false;
    }

    public String getTodoCachePath() {
        // 文件默认存在SD卡的
        String path = "";
        boolean isSDCardExisted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isSDCardExisted) {
            // SD卡路径：SDCard/cache/todo/
            path = Environment.getExternalStorageDirectory() + "/cache/todo/";
        } else {
            // Without mounted external storage, the download cache directory is used. Both paths
            // end with a slash.
            path = Environment.getDownloadCacheDirectory() + "/cache/todo/";
        }

        return path;
    }

    @SuppressLint("DefaultLocale")
    class DownloadThread extends Thread
    {
        public DownloadThread() {
        }

        public void run() // 线程体，定义该线程所执行的任务。
        {
            InputStream is = null;
            IFileOutputStream os = null;
            // isins and isout record which streams are still open, so finally closes only those.
            // Each is cleared after its normal close so a stream is never closed twice.
            boolean isins = false;
            boolean isout = false;
            try {
                if (connection == null) {
                    sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                    return;
                }

                // getTotalSize already received the response on this connection, so this returns
                // that same status code.
                if ((connection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    isins = true;
                    boolean finished = false;

                    if ("1".equals(attachFlag)) {
                        iFile = IDeskService.iDeskFile(defaultStoragePath + "/"
                                + storeFileName);
                        os = IDeskService.iDeskOutputStream(iFile);
                        isout = true;

                        byte[] b = new byte[1024 * 3];
                        // 前1024字节逐字节读取，每字节减1后写入
                        int i = 0;
                        // Each of the first 1024 bytes is written as one less than the value read;
                        // for example, 66 is written as 65. The loop stops early at end of stream
                        // or when the task is stopped.
                        for (; i < 1024; i++) {
                            int readInt = is.read();
                            if (readInt == -1 || !(isRuning)) {
                                break;
                            }
                            os.write(readInt - 1);
                            fileTotalFinish++;
                            currentToatalFinish = fileTotalFinish;
                        }
                        // read file after tag
                        while (true) {
                            // i is below 1024 only when the first loop broke early. So the bulk
                            // copy runs only after all 1024 leading bytes were processed.
                            if (i < 1024) {
                                break;
                            }
                            int readInt = is.read(b);
                            if (readInt == -1 || !(isRuning)) {
                                break;
                            }
                            os.write(b, 0, readInt);
                            fileTotalFinish += readInt;
                            currentToatalFinish = fileTotalFinish;
                        }
                        // finished is set even when a stop broke the loop. The isRuning check
                        // after the streams close decides whether this counts as a cancel.
                        finished = true;
                        os.flush();
                        is.close();
                        isins = false;
                        is = null;
                        os.close();
                        isout = false;
                        os = null;
                    } else {
                        iFile = IDeskService.iDeskFile(defaultStoragePath + "/"
                                + storeFileName);
                        os = IDeskService.iDeskOutputStream(iFile);
                        isout = true;

                        byte[] b = new byte[1024 * 3];
                        int readLen = 0;
                        // A read returning 0 also ends this loop, as does a cleared flag.
                        while ((readLen = is.read(b)) > 0 && isRuning) {
                            os.write(b, 0, readLen);
                            fileTotalFinish += readLen;
                            currentToatalFinish = fileTotalFinish;
                        }

                        finished = true;
                        os.flush();
                        is.close();
                        isins = false;
                        is = null;
                        os.close();
                        isout = false;
                        os = null;
                    }

                    // Checked only after both streams are closed, so a stopped transfer always
                    // ends as a cancel, however many bytes were written.
                    if (!isRuning) {
                        sendMessage(TODO_MSG_DOWNLOAD_CANCLE);
                        interrupt();
                        return;
                    }

                    if (iFile.length() <= 0) {
                        Log.e("Todo", "iFile大小为0");
                    }
                    // finished is set on every path that reaches this point. A file of the
                    // expected size is complete; when the size was unknown, whatever the stream
                    // gave is; a file of another length is reported as failed, which deletes it.
                    if (iFile.length() == fileTotalSize) {
                        sendMessage(TODO_MSG_DOWNLOAD_COMPLETE);
                        LogTools.w(TAG,"文件下载完成！");
                    } else if (finished && fileTotalSize <= 0) {
                        sendMessage(TODO_MSG_DOWNLOAD_COMPLETE);
                        LogTools.w(TAG,"文件下载完成！");
                    } else {
                        sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                    }
                } else {
                    sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                }
            } catch (Exception e) {
                sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                LogTools.e(TAG,e);
            } finally {
                // Clearing the flag here also ends the progress poller, whatever the outcome.
                isRuning = false;
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                // Reached with isins still true only when an exception skipped the normal close
                // above.
                if (isins) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogTools.e(TAG,e);
                    }
                }
                if (isout) {
                    os.close();
                }
            }
        }
    }
}
