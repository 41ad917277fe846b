/*
 * Keeps the user's bookmarks in a per-user local database file, collection.db, and sends new
 * bookmarks to the server. A lazily created singleton holds the application context and a database
 * handle, and each public method first calls init so that the handle exists. findCollection reads
 * the whole table and saveCollectionToLocal replaces it. executeCollection posts an add request,
 * copies the server's ids and today's date into the given CollectionInfo, and reports through
 * ResultCallback. Each server response clears the handle, so the next call reopens it.
 */
package huawei.w3.localapp.collections;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.datastorage.database.MPDbManager;
import com.huawei.w3.mobile.core.datastorage.database.exception.DbException;
import com.huawei.w3.mobile.core.datastorage.database.upgrade.AbsDbUpgrade;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.collections.task.AddCollectRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDBManager {

    /**
     * Created by getInstance; the response callback in executeCollection also reaches the handle
     * through it.
     */
    private static CollectionDBManager collectionDBManager;

    /**
     * Null until createDB runs and set back to null by closeDB, so init opens it again on the next
     * call.
     */
    private MPDbManager db;

    private Context mContext;

    /**
     * Written by downloadFile as it tries each location, together with edmId below; both keep
     * their values between calls.
     */
    private String path = "";

    private String edmId = "";

    private final String TAG = CollectionDBManager.class.getSimpleName();

    /**
     * @return 单例对象{@link CollectionDBManager}
     */
    public static synchronized CollectionDBManager getInstance() {
        if (collectionDBManager == null) {
            collectionDBManager = new CollectionDBManager();
        }

        return collectionDBManager;
    }

    private CollectionDBManager() {
        mContext = Commons.getApplicationContext();
    }

    /**
     * @return 本地的收藏信息
     */
    public List<CollectionInfo> findCollection() {

        // Needed because an earlier server response may have cleared the handle.
        init();

        List<CollectionInfo> infos = new ArrayList<CollectionInfo>();
        // On a DbException the empty list made above is returned instead of an exception.
        try {
            infos = db.findAll(CollectionInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infos;

    }

    /**
     * 保存收藏信息到本地
     */
    public void saveCollectionToLocal(List<CollectionInfo> infos) {

        init();
        try {
            // Deletes every row before saving the given list, so null or an empty list clears all
            // bookmarks; a DbException is only printed.
            db.deleteAll(CollectionInfo.class);
            if (infos != null) {
                db.saveAll(infos);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行收藏操作请求
     */
    public void executeCollection(final CollectionInfo collection, final ResultCallback resultCallback) {

        init();

        // 上传数据
        AddCollectRequest addCollectRequest = new AddCollectRequest(collection);
        // Returns before the server answers; the outcome reaches resultCallback from onFailure or
        // onResponse.
        MPHttpManager.asyncRequest(addCollectRequest, new Callback() {
            @Override
            public void onFailure(Request<?> request, MPHttpException error) {
                // Reports false and, unlike onResponse, leaves the handle as it is.
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }

            @Override
            public void onResponse(MPHttpResult result) {

                // The caller's object is changed in place, so the ids and date set below are seen
                // by whoever passed it in, which CollectionsManager.addCollection relies on.
                CollectionInfo info = collection;

                try {
                    // With an empty body, or a result other than "1", false is reported.
                    if (!TextUtils.isEmpty(result.getResult())) {
                        // Only the first element of the bookmark_info array is read; a body that
                        // is not a JSON object, a missing key or an empty array throws
                        // JSONException, handled below as a failure.
                        JSONArray bookmarkInfo = new JSONObject(result.getResult()).getJSONArray("bookmark_info");

                        String isSuccess = bookmarkInfo.getJSONObject(0).optString("result");
                        if (!TextUtils.isEmpty(isSuccess) && "1".equals(isSuccess)) {
                            // optString gives an empty string for an absent key, so a success can
                            // still store empty ids.
                            String bookmarkId = bookmarkInfo.getJSONObject(0).optString("bookmark_id");
                            String titleId = bookmarkInfo.getJSONObject(0).optString("title_id");
                            info.bookmarkId = bookmarkId;
                            info.titleId = titleId;
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String dataString = sdf.format(date);
                            info.createdDate = dataString;
                            if (resultCallback != null) {
                                resultCallback.onResult(true);
                            }
                        } else if (resultCallback != null) {
                            resultCallback.onResult(false);
                        }
                    } else if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                } catch (JSONException e) {
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                    e.printStackTrace();
                } finally {
                    // Runs after every response, parsed or not, and nulls the handle so the next
                    // public call reopens the database.
                    collectionDBManager.closeDB();
                }

            }

        });
    }

    private void saveToDB(CollectionInfo collection) throws DbException {

    }

    /**
     * 下载附件到本地缓存目录
     */
    private void downLoadToLocal(CollectionItem collectionItem) {
        // valueOf throws IllegalArgumentException unless the type string is exactly a
        // CollectionType name, so a code such as "6" fails here.
        CollectionType collectionType = CollectionType.valueOf(collectionItem.getType());
        switch (collectionType) {
            case DOCUMENT:
            case AUDIO:
            case VIDEO:
                String format = collectionItem.getFormat();
                // Only items with a format are fetched, and only when external storage is
                // available; NEWS, TEXT and PICTURE items are never fetched.
                if (!TextUtils.isEmpty(format)) {
                    if (!FileUtils.isSDCardAvailable())
                        return;
                    downloadFile(collectionItem);
                }

                break;
            case NEWS:
                break;

            case TEXT:
            case PICTURE:
                // 如果是图片，文本类型则不下载
                break;
            default:
                break;
        }
    }

    /**
     * @param collectionItem
     */
    private void downloadFile(final CollectionItem collectionItem) {
        CollectionType collectionType = CollectionType.valueOf(collectionItem.getType());
        String format = collectionItem.getFormat();
        edmId = collectionItem.getLink();
        // The local name is link plus format, e.g. link abc with format pdf gives abc.pdf in the
        // type's folder.
        String fileName = edmId + "." + format;
        path = CollectionUtils.getCollectionsFilePath(collectionType, fileName);
        File file = new File(path);
        // 文件存在就不用下载了
        if (!file.exists()) {
            // 先从pubsub文件夹下取
            path = CollectionUtils.getPubsubFilePath(collectionType, fileName);
            file = new File(path);
            if (file.exists()) {
                // 文件夹下有就复制到收藏目录下去
                FileUtils.copyFile(path, CollectionUtils.getCollectionsFilePath(collectionType, fileName));
            } else {
                // 否则就从服务器端下载
                path = CollectionUtils.getCollectionsFilePath(collectionType, fileName);

                if (CollectionUtils.isWifi(mContext)) {
                    // 网络下载

                    LogTools.i(TAG, "当前是wifi环境 ,开始下载收藏的文件 ...     ");

                    // CollectionUtils records the task id under the link, so the download can
                    // later be paused or cancelled by it.
                    CollectionUtils.downloadFromEdM(mContext, edmId, path, new MPDownloadObserver() {

                    });
                } else {
                    LogTools.i(TAG, "当前不是wifi环境 不会去下载收藏的文件 ...     ");
                }

            }

        }
    }

    private void createDB() {
        if (db == null) {
            // Opens collection.db at schema version 2 in a databases subfolder of the app's data
            // directory named after the lower-cased user name, so each user has a separate store.
            db = MPDbManager.create(mContext, mContext.getApplicationInfo().dataDir + File.separator + "databases"
                    + File.separator + Commons.getUserName().toLowerCase(Locale.getDefault()) + File.separator,
                    "collection.db", 2, new AbsDbUpgrade() {
                        @Override
                        public void upgradeSuccess() {
                        }

                        @Override
                        public void upgradeNeedless() {
                        }

                        @Override
                        public void upgradeFail() {
                        }
                    });
            db.configAllowTransaction(true);
        }
    }

    private void closeDB() {
        db = null;
    }

    private void init() {
        createDB();
    }

    /**
     * Gets true only when the server confirmed the add with result "1"; every other outcome,
     * including input rejected by CollectionsManager, gives false.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
