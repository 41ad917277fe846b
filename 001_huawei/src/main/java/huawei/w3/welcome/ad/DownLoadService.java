/*
 * Refreshes the cached splash advertisement in the background. onStartCommand sends
 * ImageInfoRequest, onResponse stores the parsed result in the imageInfo field, and checkUpdate
 * compares it with the copy cached under "image_info". Changed info is saved to the cache, and the
 * image is downloaded into the local image folder when its create date differs or the cached file
 * is missing. The service stops itself when no download is needed, or when the download succeeds
 * or stops. After a success, the file named by the cache at that moment is deleted if its name
 * differs from the new one. AdLoadingActivity reads the same cache key and folder on launch.
 */
package huawei.w3.welcome.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;

import huawei.w3.common.W3Constants;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends Service {

    private ImageInfoRequest imageInfoRequest;
    private ImageInfo imageInfo;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels a request still in flight from an earlier start, then reuses the same request
        // object.
        MPHttpManager.cancel(imageInfoRequest);
        if (imageInfoRequest == null) {
            imageInfoRequest = new ImageInfoRequest();
        }
        MPHttpManager.asyncRequest(imageInfoRequest, new Callback() {
            @Override
            public void onResponse(MPHttpResult mpHttpResult) {
                // The entity is null when parsing rejected the response, and then nothing changes.
                if (mpHttpResult.getEntity() != null) {
                    imageInfo = (ImageInfo) mpHttpResult.getEntity();
                    if (imageInfo != null) {
                        checkUpdate();
                    }
                }
            }

            @Override
            public void onFailure(Request<?> request, MPHttpException e) {

            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkUpdate() {
        ImageInfo localImageInfo = (ImageInfo) MPCache.getCache(this, "image_info", null);
        // Info is saved before the download finishes, so the cache can name a file that does not
        // exist yet. AdLoadingActivity then finds no readable file and shows the default image.
        if (isNeedChangeAdInfo(localImageInfo, imageInfo)) {
            MPCache.saveCache(this, "image_info", imageInfo);
        }
        File saveFile = null;
        if (isNeedDownloadNewFile(localImageInfo, imageInfo)) {
            // Null when the name resolves outside the image folder, which skips the download and
            // stops the service.
            saveFile = getLocalImageFile(imageInfo.getName());
        }
        if (saveFile != null) {
            downloadFile(W3Constants.getDownloadImageUrl(), saveFile.getPath());
        } else {
            stopSelf();
        }
    }

    /**
     * Same containment check as in AdLoadingActivity: the canonical path must start with the
     * canonical folder plus a separator.
     */
    private File getLocalImageFile(String name) {
        String basePath = W3Constants.getLocalImagePath(this) + File.separator;
        File file = new File(basePath + name);
        try {
            String baseDir = new File(basePath).getCanonicalPath();
            if (!baseDir.endsWith(File.separator)) {
                baseDir = baseDir + File.separator;
            }
            if (file.getCanonicalPath().startsWith(baseDir)) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * 判断图片文件是否存在
     */
    private boolean isFileExist(ImageInfo localImageInfo) {
        boolean flag = false;
        File localImageFile = getLocalImageFile(localImageInfo.getName());
        if (localImageFile != null && localImageFile.exists()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 是否需要用服务器返回的图片信息更新本地缓存
     */
    private boolean isNeedChangeAdInfo(ImageInfo localImageInfo, ImageInfo newImageInfo) {
        boolean flag = false;
        // True when there is no cached link URI, or when the server gives a non-empty
        // lastupdatetime that differs from the cached one. An empty server value alone never
        // forces an update.
        if (localImageInfo == null || localImageInfo.getLinkJsonData() == null || TextUtils.isEmpty(localImageInfo.getLinkJsonData().getLinkUri()) || (!TextUtils.isEmpty(newImageInfo.getLastupdatetime()) && !newImageInfo.getLastupdatetime().equals(localImageInfo.getLastupdatetime()))) {
            flag = true;
        }
        return flag;
    }

    /**
     * 是否需要下载新的图片文件
     */
    private boolean isNeedDownloadNewFile(ImageInfo localImageInfo, ImageInfo newImageInfo) {
        boolean isNeedDownload = true;
        if (localImageInfo != null) {
            String localCreateDate = localImageInfo.getCreateDate();
            // The download is skipped only when the local create date is non-empty, matches the
            // server's, and the cached file exists. Null local info always downloads.
            if (!TextUtils.isEmpty(localCreateDate) && localCreateDate.equals(newImageInfo.getCreateDate()) && isFileExist(localImageInfo)) {
                isNeedDownload = false;
            }
        }
        return isNeedDownload;
    }

    private void downloadFile(String url, String savePath) {
        DownloadParams downloadParams = new DownloadParams();
        downloadParams.setRequestType(1);
        downloadParams.setUrlString(url);
        downloadParams.setSavePath(savePath);
        downloadParams.setDownloadType("adimage");
        // Reuses whatever getDownloadInfo returns for the same URL and params, pointing it at the
        // new save path.
        MPDownloadManager downloaderManager = new MPDownloadManager(this) {
            @Override
            public Downloader getLocalDownloader(DownloadParams downloadParams) {
                Downloader downloader = getDownloadInfo(downloadParams.getUrlString(), downloadParams.getParams());
                if (downloader != null) {
                    downloader.setSavePath(downloadParams.getSavePath());
                }
                return downloader;
            }
        };

        int taskId = downloaderManager.start(downloadParams);
        MPDownloadObserver downloadObserver = new MPDownloadObserver() {
            @Override
            public void onSuccess(Downloader downloader) {
                // The cache read here may already hold the new info saved by checkUpdate. The file
                // is deleted only when its name differs from imageInfo's.
                deleteOldLocalFile();
                stopSelf();
            }

            public void onStop(Downloader downloader) {
                stopSelf();
            }
        };
        downloaderManager.registerDataSetObserver(taskId, downloadObserver);
    }

    private void deleteOldLocalFile() {
        ImageInfo oldImageInfo = (ImageInfo) MPCache.getCache(this, "image_info", null);
        if (oldImageInfo != null) {
            File oldImageFile = getLocalImageFile(oldImageInfo.getName());
            if (oldImageFile != null && oldImageFile.exists() && !oldImageFile.getName().equals(imageInfo.getName())) {
                oldImageFile.delete();
            }
        }
    }


    class ImageInfoRequest extends JsonObjectRequest<ImageInfo> {
        public ImageInfoRequest() {
            super(1, null, null);
            // Stores the URL from the overridden getRequestUrl in the request.
            setRequestUrl(this.getRequestUrl());
        }

        @Override
        public String getRequestUrl() {
            return W3Constants.getCheckImageInfoUrl();
        }

        @Override
        public ImageInfo parseJsonObjectRequestResult(JSONObject jsonObject) {
            ImageInfo result = null;
            if (jsonObject != null) {
                // A linkJsonData value that is not a JSON object makes getJSONObject throw, and
                // the response is rejected with null instead of being mapped.
                if (jsonObject.has("linkJsonData")) {
                    try {
                        jsonObject.getJSONObject("linkJsonData");
                    } catch (JSONException e) {
                        return result;
                    }
                }
                // The whole object is mapped onto ImageInfo by JsonUtils.
                result = JsonUtils.parseJson2Object(jsonObject.toString(), ImageInfo.class);
            }
            return result;
        }
    }
}
