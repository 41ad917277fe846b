/*
 * Downloads a file over HTTP or HTTPS on background threads into a file opened through
 * IDeskService, and reports failure, progress, completion or cancellation to a Handler as Message
 * codes. run marks the task running and calls startDownload. startDownload calls getTotalSize,
 * which opens a POST connection, reads the size, checks free space and leaves the open connection
 * in a shared field. It then starts a progress-polling thread and a DownloadThread, which streams
 * the body from that same connection. The threads share fileTotalSize, currentToatalFinish,
 * isRuning and iFile, and stopFileTask clears isRuning to end the loops.
 */
package huawei.w3.localapp.todo.detail.todofile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.utility.ToastFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 下载文件线程类
 * [下载文件,更新进度条,发消息]
 */
public class TodoSSLDownloadFileTask extends Thread
{
    /**
     * LOG TAG
     */
    private static final String TAG = "TodoDownloadFileTask";
    
    /**
     * 采用断点下载
     */
    public static final int TODO_SUPPORT_BREAKPOINT_DOWNLOAD = 1;
    
    /**
     * Method passed to both connection builders in getTotalSize.
     */
    public static final String TODO_METHOD_POST = "POST";
    
    public static final String TODO_METHOD_GET = "GET";
    
    /**
     * 下载完成处理消息类
     */
    public static final int TODO_MSG_DOWNLOAD_COMPLETE = 2;
    
    /**
     * 更新进度条处理消息类
     */
    public static final int TODO_MSG_UPDATE_PROGRESS = 1;
    
    /**
     * 取消下载处理消息类
     */
    public static final int TODO_MSG_DOWNLOAD_CANCLE = 3;
    
    /**
     * 下载失败消息处理类
     */
    public static final int TODO_MSG_DOWNLOAD_FAILED = 0;
    
    /**
     * 传递消息句柄
     */
    private Handler handler;
    
    /**
     * 传递所使用的消息
     */
    private Message message;
    
    ///////////////////////////////////////////
    ////////////////////下载属性////////////////
    
    /**
     * 连接地址URL
     */
    private String requestUrl;
    
    /**
     * 上下文
     */
    private Context context;
    
    /**
     * 附件标识
     */
    private String attachFlag;
    
    /**
     * 网络操作方式
     */
    private String method;
    
    /**
     * 参数
     */
    private HashMap<String, String> params;
    
    /**
     * 链接对象
     */
    private HttpURLConnection connection;
    
    /**
     * 目标文件
     */
    private File targetFile;
    
    /**
     * 存储文件
     */
    private File newfile;
    
    /**
     * 文件存储目录
     */
    private String defaultStoragePath;
    
    /**
     * 文件存储的名字
     */
    private String storeFileName;
    
    /**
     * Destination opened by DownloadThread; it stays null until the body starts streaming, so
     * sendMessage checks it before deleting on cancel or failure.
     */
    IFile iFile = null;
    
    /**
     * 文件总大小
     */
    private long fileTotalSize;
    
    /**
     * 当前已经完成的任务总大小
     */
    private long fileTotalFinish;
    
    /**
     * Copy of fileTotalFinish read by the progress thread and by sendMessage; DownloadThread
     * updates it after every write.
     */
    private long currentToatalFinish;
    
    private String storagePath;
    
    /**
     * Set by run and cleared by stopFileTask; the progress loop and both read loops stop once it
     * is false.
     */
    private boolean isRuning;
    
    private IHttpErrorHandler httpErrorHandler;
    
    /**
     * 构造函数
     * @param context
     * @param handler 消息处理句柄
     * @param params 请求参数
     * @param requestUrl 请求地址
     * @param storagePath 文件存储路径
     * @param storeFileName 文件存储名字
     */
    public TodoSSLDownloadFileTask(Context context, Handler handler, HashMap<String, String> params, String requestUrl,
        String storagePath, String storeFileName)
    {
        this.context = context;
        this.params = params;
        this.requestUrl = requestUrl;
        this.storagePath = storagePath;
        this.storeFileName = storeFileName;
        this.handler = handler;
        // A value of "1" selects the per-byte path for the first 1024 bytes in DownloadThread;
        // params must be non-null here.
        this.attachFlag = params.get("attachFlag");
        // Runs in the constructor, so the target directory is chosen and created before the thread
        // starts.
        initData();
    }
    
    public void run()
    {
        // 标识当前线程正在执行
        isRuning = true;
        // Runs on this task's thread, so the connection and size check also happen off the
        // caller's thread.
        startDownload();
    }
    
    /**
     * 初始化数据
     */
    private void initData()
    {
        // 如果设置了存储路径
        if (!"".equals(storagePath) && storagePath != null)
        {
            // The null-safe equals call comes first, so a null storagePath fails the test instead
            // of throwing and falls to the cache path.
            defaultStoragePath = storagePath;
        }
        else
        {
            // With no usable path, the SD card or download cache location from getTodoCachePath is
            // used.
            defaultStoragePath = getTodoCachePath();
        }
        // 创建文件夹
        File dir = new File(defaultStoragePath);
        // 如果不存在，创建一个
        if (!dir.exists())
        {
            // Also creates any missing parent directories; the boolean result is not checked.
            dir.mkdirs();
        }
    }
    
    /**
     * 获得ContentLength,本次请求文件大小 <br>
     */
    public void getTotalSize()
    {
        // Cleared first, so that after any failure below the field is null, which startDownload
        // tests to decide whether to go on.
        connection = null;
        try
        {
            // 如果是https连接
            if ("s".equals(requestUrl.substring(4, 5)))
            {
                connection = new TodoHttpRequest().getTodoHttpsConnection(context, requestUrl, params, TODO_METHOD_POST);
            }
            else
            {
                connection = new TodoHttpRequest().getConnection(context, requestUrl, params, TODO_METHOD_POST);
            }
            connection.setConnectTimeout(3000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                failTotalSize();
                return;
            }
            // 尝试获取MEAP自定义的头字段
            String size = connection.getHeaderField("MEAP_File_Size");
            if (null == size)
            {
                fileTotalSize = connection.getContentLength();
            }
            else
            {
                // The custom header wins over Content-Length. A non-numeric value throws
                // NumberFormatException, which the catch handles.
                fileTotalSize = Integer.valueOf(size.trim());
            }
            // Catches 0 and the -1 that getContentLength returns when the length is unknown.
            if (0 >= fileTotalSize)
            {
                LogTools.d("获取文件大小为:" + fileTotalSize);
                failTotalSize();
                return;
            }
            // 检测空间是否可用
            if (FileUtils.isSDCardAvailable() && fileTotalSize != 0)
            {
                if (FileUtils.getSDFreeSize() < fileTotalSize)
                {
                    ToastFactory.showToast(context, context.getResources().getString(CR.getStringsId(context,
                        "todo_download_file_not_enough_space_in_sd")), Toast.LENGTH_SHORT);
                    failTotalSize();
                    return;
                }
            }
            // 检测手机存储空间比较方法
            else if (fileTotalSize != 0 && getPhoneFreeStorage() < fileTotalSize)
            {
                ToastFactory.showToast(context, context.getResources().getString(CR.getStringsId(context,
                    "todo_download_file_not_enough_space_in_phone")), Toast.LENGTH_SHORT);
                failTotalSize();
                return;
            }
        }
        catch (Exception e)
        {
            // Any exception, including a null connection from the builders, ends with the
            // connection released and a FAILED message.
            failTotalSize();
            LogTools.e(TAG, e);
            return;
        }
        // On success the connection stays open in the field, so DownloadThread reads the body from
        // it without a second request.
        LogTools.d("文件大小为：" + fileTotalSize);
    }
    
    /**
     * 释放连接并发送下载失败消息
     */
    private void failTotalSize()
    {
        if (connection != null)
        {
            connection.disconnect();
            connection = null;
        }
        // FAILED also deletes any partial iFile inside sendMessage.
        sendMessage(TODO_MSG_DOWNLOAD_FAILED);
    }
    
    /** 获取手机内部存储空间剩余情况 */
    public long getPhoneFreeStorage()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes gives
        // 4,096,000.
        return availableBlocks * blockSize;
    }
    
    /**
     * 获取文件并开始下载，启动线程传输文件
     */
    public void startDownload()
    {
        
        try
        {
            // getTotalSize reports problems only through the handler and never throws. On a
            // failure it releases the connection, and neither thread is started.
            getTotalSize();
            if (null == connection)
            {
                return;
            }
            // 刷新进度条
            new Thread(new Runnable()
            {
                public void run()
                {
                    // 在进度条没有完成之前执行
                    try
                    {
                        while (currentToatalFinish < fileTotalSize && isRuning)
                        {
                            Thread.sleep(1000);
                            sendMessage(TODO_MSG_UPDATE_PROGRESS);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        LogTools.w(TAG, e);
                    }
                }
            }).start();
            // Starts only after getTotalSize succeeded, so fileTotalSize is positive and
            // connection is open when the body is read.
            new DownloadThread().start();
        }
        catch (Exception e)
        {
            sendMessage(TODO_MSG_DOWNLOAD_FAILED);
            LogTools.e(TAG, e);
        }
    }
    
    /**
     * 发送消息
     * @param msgType 消息的类型 TODO_MSG_DOWNLOAD_FAILED : 下载失败</br>
     * TODO_MSG_DOWNLOAD_COMPLETE : 下载完成</br>
     * TODO_MSG_UPDATE_PROGRESS : 更新进度</br>
     * TODO_MSG_DOWNLOAD_CANCLE : 取消下载
     */
    public void sendMessage(int msgType)
    {
        // Without a handler no message is built, so cancel and failure also skip deleting the
        // partial file.
        if (handler == null)
        {
            LogTools.e("hanler为空");
            return;
        }
        else
        {
            // A fresh Message is built on each call, because a Message already queued on a Handler
            // cannot be sent again.
            message = new Message();
            message.what = msgType;
            Bundle bundle = null;
            switch (msgType)
            {
            case TODO_MSG_DOWNLOAD_COMPLETE:
                // 传送下载完成的消息
                bundle = new Bundle();
                // 存储下载完成的文件路径
                bundle.putString("targetFilePath", iFile.getAbsolutePath());
                message.setData(bundle);
                break;
            case TODO_MSG_UPDATE_PROGRESS:
                if (0 < fileTotalSize)
                {
                    // Multiplying before dividing avoids truncating to 0, e.g. 1536 of 3072 bytes
                    // gives 153600/3072 = 50. With a total of 0, arg1 stays 0.
                    message.arg1 = (int)((currentToatalFinish * 100) / fileTotalSize);
                    LogTools.d(TAG, message.arg1 + "");
                }
                break;
            // 此消息用来取消下载,后续需要删除已经下载得部分文件
            case TODO_MSG_DOWNLOAD_CANCLE:
                // Removes the partial file so a cancelled download leaves nothing in storage.
                if (null != iFile && iFile.exists())
                {
                    iFile.delete();
                }
                break;
            case TODO_MSG_DOWNLOAD_FAILED:
                if (null != iFile && iFile.exists())
                {
                    iFile.delete();
                }
                break;
            default:
                break;
            }
            // Sent after the cases above, so the file is already deleted when the handler sees
            // CANCLE or FAILED.
            handler.sendMessage(message);
        }
        
    }
    
    /**
     * TODO 此函数应当设置下载线程数，此处不做处理
     * @param threadCount 下载线程数
     */
    public void setThreadCount(int threadCount)
    {
        
    }
    
    /**
     * Sets the flag only; each loop sees it at its next check, after the current read or sleep
     * returns.
     */
    public void stopFileTask()
    {
        isRuning = false;
    }
    
    /**
     * 下载附件
     */
    @SuppressLint("DefaultLocale")
    class DownloadThread extends Thread
    {
        public DownloadThread()
        {
        }
        
        public void run()
        {
            InputStream inputStream = null;
            IFileOutputStream outStream = null;
            try
            {
                // Null when getTotalSize failed or a previous run's finally block already released
                // it.
                if (null == connection)
                {
                    sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                    return;
                }
                else if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                    return;
                }
                inputStream = connection.getInputStream();
                byte[] buffer = null;
                int count; // 已逐字节读取的字节数
                if ("1".equals(attachFlag))
                {
                    iFile = IDeskService.iDeskFile(defaultStoragePath + "/" + storeFileName);
                    outStream = IDeskService.iDeskOutputStream(iFile);
                    // Parsed as (3 * 1) << 10, which is 3072 bytes.
                    buffer = new byte[3 * 1 << 10];
                    count = 0;
                    // 先逐字节读取前1k数据，每个字节减1后写入
                    while (count < 1 << 10)
                    {
                        int waite = inputStream.read();
                        if (waite == -1 || !isRuning)
                        {
                            break;
                        }
                        outStream.write(waite - 1);
                        // Progress is counted per byte here, so after this loop fileTotalFinish
                        // equals the number of bytes written.
                        fileTotalFinish++;
                        currentToatalFinish = fileTotalFinish;
                        count++;
                    }
                    while (true)
                    {
                        // Fewer than 1024 bytes means the body ended or a stop was requested
                        // inside the first kilobyte, so the bulk loop is skipped.
                        if (count < 1 << 10)
                        {
                            break;
                        }
                        int offset = inputStream.read(buffer);
                        // 如果下载完成或者是用户停止下载
                        if (offset == -1 || !isRuning)
                        {
                            break;
                        }
                        // Only offset bytes are written, because the last read can fill just part
                        // of the 3072-byte buffer.
                        outStream.write(buffer, 0, offset);
                        fileTotalFinish += offset;
                        currentToatalFinish = fileTotalFinish;
                    }
                    outStream.flush();
                    inputStream.close();
                    inputStream = null;
                    outStream.close();
                    outStream = null;
                }
                else
                {
                    iFile = IDeskService.iDeskFile(defaultStoragePath + "/" + storeFileName);
                    outStream = IDeskService.iDeskOutputStream(iFile);
                    // 3 << 10 is 3072 bytes, the same size as the other path.
                    buffer = new byte[3 << 10];
                    
                    while (true)
                    {
                        int offset = inputStream.read(buffer);
                        // -1 marks the end of the stream; 0 only comes from a zero-length buffer.
                        if (offset <= 0 || !isRuning)
                        {
                            break;
                        }
                        
                        outStream.write(buffer, 0, offset);
                        fileTotalFinish += offset;
                        currentToatalFinish = fileTotalFinish;
                    }
                    
                    // Each stream is nulled after closing so the finally block does not close it
                    // again.
                    outStream.flush();
                    inputStream.close();
                    inputStream = null;
                    outStream.close();
                    outStream = null;
                }
                // 下载文件后先判断文件是否已经下载完整
                // 下载如果正常结束则向handler发送结束任务的消息
                if (!isRuning)
                {
                    sendMessage(TODO_MSG_DOWNLOAD_CANCLE);
                    this.interrupt();
                    return;
                }
                else if (iFile.length() <= 0)
                {
                    // 没有下载文件，文件大小为0
                    Log.e("Todo", "iFile大小为0");
                }
                // Compares the bytes stored against the size from getTotalSize; any mismatch,
                // including an empty file, is sent as FAILED.
                if (iFile.length() == fileTotalSize)
                {
                    sendMessage(TODO_MSG_DOWNLOAD_COMPLETE);
                    LogTools.w(TAG, "文件下载完成！");
                }
                else
                {
                    // FAILED makes sendMessage delete the incomplete file.
                    sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                    return;
                    
                }
            }
            catch (Exception e)
            {
                // Exceptions from reading, writing or the size comparison all end as FAILED, which
                // deletes any partial file.
                sendMessage(TODO_MSG_DOWNLOAD_FAILED);
                LogTools.e(TAG, e);
            }
            finally
            {
                // Runs on every exit, including cancel and exceptions, so the connection is
                // released and the field cleared.
                if (connection != null)
                {
                    // 中断连接
                    connection.disconnect();
                    connection = null;
                }
                // Only set here when an exception skipped the normal close above.
                if (null != inputStream)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        LogTools.e(TAG, e);
                    }
                }
                if (null != outStream)
                {
                    outStream.close();
                }
            }
        }
    }
    
    /**
     * 获取当前todo的缓存路径<br>
     * 如果SD卡可用给出SD卡存储位置<br>
     * 如果SD卡不可用返回系统缓存位置
     * @return 返回当前缓存路径
     */
    public String getTodoCachePath()
    {
        // 存储Todo文件路径的路径
        String todoCachePath = null;
        // MEDIA_MOUNTED means the external storage can be read and written.
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard)
        {
            // 获取存储路径
            todoCachePath = Environment.getExternalStorageDirectory() + "/cache/todo/";
        }
        else
        {
            todoCachePath = Environment.getDownloadCacheDirectory() + "/cache/todo/";
        }
        return todoCachePath;
    }
}
