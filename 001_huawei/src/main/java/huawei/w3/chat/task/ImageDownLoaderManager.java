/*
 * Downloads image attachments of chat messages as 96dp thumbnails and records the outcome in each
 * stored message's content. New incoming messages enter through startDownloadImages and are
 * tracked in downloadMap, while retries enter through startDownLoadImage or startDownloadImage and
 * are tracked in downloadMsgMap; both maps are keyed by the XMPP message id. Every request starts
 * in downLoadImage, whose observer routes the result to downSuccess or downLoadFailed. These look
 * up the id in the matching map, rewrite the stored message's download state, drop the map entry
 * and notify message observers. Both maps are read and changed from the caller's thread and from
 * the worker thread started in downSuccess.
 */
package huawei.w3.chat.task;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadManager;
import com.huawei.mjet.download.observe.MPDownloadObserver;
import com.huawei.mjet.edm.download.MPEDMDownloadParams;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.vo.Msg;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.packet.messsage.XmppMessage;
import huawei.w3.xmpp.util.XmppMessageUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 图片下载管理类
 *
 */
public class ImageDownLoaderManager {

    /**
     * Shared instance, created on the first call to getInstances.
     */
    private static ImageDownLoaderManager mImageDownLoaderManager;
    private ImImageUploadUtil mImageUploadUtil;
    /**
     * Context from the first getInstances call; later calls reuse the existing instance and ignore
     * their own context.
     */
    private Context mContext;

    // 判断当前处理的是新消息还是离线消息
    private HashMap<String, XmppMessage> downloadMap;
    /**
     * Retry downloads keyed by XMPP message id; startDownloadImage skips a Msg that is already a
     * value here, compared with Msg.equals through containsValue.
     */
    private HashMap<String, Msg> downloadMsgMap;

    private MPDownloadManager downloadManager;
    private MsgsDataHelper msgsDataHelper;
    private final String TAG = "ImageDownLoaderManager";
    /**
     * Thumbnail edge in pixels for 96dp, computed once from the app instance; downLoadImage sends
     * it as "W*H", so if dip2px yields 192 the thumb string is 192*192.
     */
    private final int DP96 = Utils.dip2px(App.getInstance(), 96);

    private ImageDownLoaderManager(Context context) {
        downloadMap = new HashMap<String, XmppMessage>();
        downloadMsgMap = new HashMap<String, Msg>();
        mContext = context;
        initData();
    }

    /**
     * Returns the shared manager, building it with the given context only when no instance exists
     * yet.
     */
    public static ImageDownLoaderManager getInstances(Context context) {
        if (mImageDownLoaderManager == null) {
            synchronized (ImageDownLoaderManager.class) {
                mImageDownLoaderManager = new ImageDownLoaderManager(context);
            }
        }

        return mImageDownLoaderManager;
    }

    /**
     * Builds the download manager, database helper and upload utility; the null guards keep
     * existing objects if this runs again.
     */
    private void initData() {
        if (downloadManager == null) {
            downloadManager = new MPDownloadManager(mContext);
        }

        if (msgsDataHelper == null) {
            msgsDataHelper = new MsgsDataHelper(mContext);
        }

        if (mImageUploadUtil == null) {
            mImageUploadUtil = new ImImageUploadUtil();
        }
    }

    /**
     * 下载收到的图片
     *
     * @param message
     */
    public void startDownloadImages(XmppMessage message) {
        // A null message, or content without a document id, is skipped without storing or
        // downloading anything.
        if (message != null) {
            LogTools.i(TAG, "startDownloadImage ==> " + message.getId());
            String messageContent = message.getContent();
            String docId = XmppMessageUtil.getDocIdFromImageMessageContent(messageContent);
            if (!TextUtils.isEmpty(docId)) {
                // newPath is the final location recorded in the content and filePath is where the
                // raw download lands; createFileName is called separately for each, so the two
                // names need not match.
                String newPath = mImageUploadUtil.getNewSaveDir(XmppMessageUtil.createFileName());
                String filePath = Utils.getImagePath(XmppMessageUtil.createFileName());
                messageContent =  XmppMessageUtil.addPath2ImageMessageContent(messageContent, newPath);
                // The content is marked DOWNLOAD_ING before the message is stored, so the stored
                // copy shows the download in progress.
                messageContent = XmppMessageUtil.addState2ImageMessageContent(messageContent, Msg.ImageMsgDownState.DOWNLOAD_ING.name());
                message.setContent(messageContent);
                // The message is stored before tracking and starting, so the result handlers can
                // later load it by id through msgsDataHelper.
                ChatManager.getInstance().add(message);
                downloadMap.put(message.getId(), message);
                downLoadImage(docId, filePath, false, message.getId());
            }
        }
    }

    /**
     * 重新下载自己的图片
     *
     * @param xmppMsgId
     */
    public void startDownLoadImage(String xmppMsgId) {
        // Loads the stored message for this id, writes a fresh target path into its content and
        // hands it to startDownloadImage; an unknown id does nothing.
        Msg msg = msgsDataHelper.queryMsgByXmppMsgId(xmppMsgId);
        if (msg != null) {
            String newPath = mImageUploadUtil.getNewSaveDir(XmppMessageUtil.createFileName());
            String msgContent = msg.getContent();
            msgContent = XmppMessageUtil.addPath2ImageMessageContent(msgContent, newPath);
            msg.setContent(msgContent);
            startDownloadImage(msg);
        }
    }

    /**
     * 重新下载消息Msg
     *
     * @param msg
     */
    public void startDownloadImage(Msg msg) {
        // Skipped when the message is null or already being retried.
        if (msg != null && !downloadMsgMap.containsValue(msg)) {
            String msgContent = msg.getContent();
            String docId = XmppMessageUtil.getDocIdFromImageMessageContent(msgContent);
            if (!TextUtils.isEmpty(docId)) {
                LogTools.i(TAG, "restartDownloadImage ==> " + msg.getXmppMsgId());
                msgContent = XmppMessageUtil.addState2ImageMessageContent(msgContent, Msg.ImageMsgDownState.DOWNLOAD_ING.name());
                msg.setContent(msgContent);
                // The in-progress state is saved and observers get an UPDATE_IAMGE_MSG change
                // before the download starts.
                msgsDataHelper.update(msg);
                msg.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_IAMGE_MSG);
                MsgObserveControll.getInstance().notifyChange(msg);

                // The raw download path reuses the file name of the recorded path; both files are
                // deleted first so leftovers cannot pass the existence and length checks in
                // downSuccess.
                String newPath = XmppMessageUtil.getPathFromImageMessageContent(msgContent);
                String filePath = Utils.getImagePath(FileUtils.getFileName(newPath));
                FileUtils.deleteFile(newPath);
                FileUtils.deleteFile(filePath);

                downloadMsgMap.put(msg.getXmppMsgId(), msg);
                downLoadImage(docId, filePath, true, msg.getXmppMsgId());
            }
        }
    }


    /**
     * Starts one thumbnail download for the document into savePath, requesting the token from the
     * proxy-based URL, and ties the observer to the message id and the map it is tracked in.
     */
    private void downLoadImage(String docId, String savePath, boolean isReDownLoad, String xmppMsgId) {
        // 设置下载参数
        MPEDMDownloadParams downloadParams = new MPEDMDownloadParams();
        // 下载保存路径
        downloadParams.setSavePath(savePath);
        // 下载文档id
        downloadParams.setDocId(docId);
        downloadParams.setThumb(DP96 + "*" + DP96);
        // 下载文件token
        downloadParams.setRequetsTokenUrl(MPUtils.getProxy(mContext)
                + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo");

        // 执行下载
        int downloadId = downloadManager.start(downloadParams);
        // The observer can only be registered after start returns the task id; isReDownLoad tells
        // the handlers whether to use downloadMsgMap or downloadMap.
        downloadManager.registerDataSetObserver(downloadId, new MPChatDownloadObserver(isReDownLoad, xmppMsgId));
        LogTools.i(TAG, "the TaskId = " + downloadId + " filepath " + savePath);
    }


    /**
     * Forwards success and failure to the outer handlers with its message id; progress and pause
     * are ignored.
     */
    class MPChatDownloadObserver extends MPDownloadObserver {
        private boolean isReDownLoad = false;
        private String xmppMsgId = "";

        public MPChatDownloadObserver(boolean isReDownLoad, String xmppMsgId) {
            this.isReDownLoad = isReDownLoad;
            this.xmppMsgId = xmppMsgId;
        }

        @Override
        public void onSuccess(Downloader downloader) {
            downSuccess(downloader, isReDownLoad, xmppMsgId);
        }

        @Override
        public void onProgress(Downloader downloader, int percent) {

        }

        @Override
        public void onFailed(Downloader downloader, int errCode, String msg) {
            LogTools.i(TAG, "downloadFailed msg ===> " + msg);
            downLoadFailed(downloader, isReDownLoad, xmppMsgId);
        }

        @Override
        public void onPause(Downloader downloader) {

        }

    }

    /**
     * 下载成功
     *
     * @param downloader
     */
    private void downSuccess(final Downloader downloader, final boolean isReDownLoad, final String xmppMsgId) {
        // The handling runs on a new thread because it compresses a file and writes the database.
        LogTools.p(TAG, "[Method:downSuccess]taskid: " + downloader.getId());
        new Thread(new Runnable() {
            public void run() {
                final Downloader down = downloader;
                String oldPath = down.getSavePath();
                File oldPathFile = new File(oldPath);
                String msgContent;
                // The map entry is removed once the result is handled. An untracked id
                // returns without touching the stored message.
                if (isReDownLoad) {
                    Msg msg = downloadMsgMap.get(xmppMsgId);
                    if (msg == null) {
                        return;
                    }
                    msgContent = msg.getContent();
                } else {
                    XmppMessage xmppMessage = downloadMap.get(xmppMsgId);
                    if (xmppMessage == null) {
                        return;
                    }
                    msgContent = xmppMessage.getContent();
                }
                // A missing or empty raw file counts as a failure.
                if (oldPathFile == null || !oldPathFile.exists() || oldPathFile.length() <= 0) {
                    FileUtils.deleteFile(oldPath);
                    downLoadFailed(down, isReDownLoad, xmppMsgId);

                } else {
                    String newPath = XmppMessageUtil.getPathFromImageMessageContent(msgContent);
                    // Compresses the raw file towards newPath; when the returned path differs, the
                    // log treats it as a compression failure and the content is pointed at the
                    // returned path instead.
                    String path = mImageUploadUtil.getUploadCompressPath(oldPath, newPath);
                    File file = new File(path);
                    if (file == null || !file.exists() || file.length() <= 0) {
                        FileUtils.deleteFile(newPath);
                        downLoadFailed(down, isReDownLoad, xmppMsgId);

                    } else {
                        // The content is re-read from the database rather than taken from the map
                        // copy, then its path and state are updated.
                        Msg msg = msgsDataHelper.queryMsgByXmppMsgId(xmppMsgId);
                        if (msg != null) {
                            String newMsgContent = msg.getContent();
                            if (!path.equals(newPath)) {
                                LogTools.e(TAG, "compress failed, return back oldPath ===> " + path + "taskid: " + downloader.getId());
                                newMsgContent = XmppMessageUtil.updateMsgContentByKey(newMsgContent, "path", path);
                            }
                            newMsgContent = XmppMessageUtil.updateMsgContentByKey(newMsgContent, "downLoadState", Msg.ImageMsgDownState.DOWNLOAD_SUCCESS.name());
                            msg.setContent(newMsgContent);
                            msgsDataHelper.update(msg);
                            if (isReDownLoad) {
                                downloadMsgMap.remove(xmppMsgId);
                            } else {
                                downloadMap.remove(xmppMsgId);
                            }
                            msg.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_IAMGE_MSG);
                            MsgObserveControll.getInstance().notifyChange(msg);
                            LogTools.p(TAG, "downloadSuccess msg ===> " + xmppMsgId + "taskid: " + down.getId());
                        } else {
                            // If the message is no longer stored, the compressed file is deleted
                            // and the download is reported as failed.
                            FileUtils.deleteFile(newPath);
                            downLoadFailed(down, isReDownLoad, xmppMsgId);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 下载失败
     *
     * @param downloader
     */
    private void downLoadFailed(Downloader downloader, boolean isReDownLoad, String xmppMsgId) {
        // The entry is removed even when the stored message is gone, so a later retry is not
        // blocked by the containsValue check.
        if (isReDownLoad) {
            Msg msg = downloadMsgMap.get(xmppMsgId);
            downloadMsgMap.remove(xmppMsgId);
            if (msg == null) {
                return;
            }
        } else {
            XmppMessage xmppMessage = downloadMap.get(xmppMsgId);
            downloadMap.remove(xmppMsgId);
            if (xmppMessage == null) {
                return;
            }
        }

        // The stored message is set to DOWNLOAD_FAILED and observers are notified; if no row
        // exists, nothing changes.
        Msg msg = msgsDataHelper.queryMsgByXmppMsgId(xmppMsgId);
        if (msg != null) {
            String msgContent = msg.getContent();
            msgContent = XmppMessageUtil.updateMsgContentByKey(msgContent, "downLoadState", Msg.ImageMsgDownState.DOWNLOAD_FAILED.name());
            msg.setContent(msgContent);
            msgsDataHelper.update(msg);
            msg.setHandlerMsgType(Msg.HandlerMsgType.UPDATE_IAMGE_MSG);
            MsgObserveControll.getInstance().notifyChange(msg);
        }
    }

}
