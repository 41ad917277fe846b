/*
 * Front end for bookmarking: it turns a Collection into a CollectionInfo, reads and rewrites the
 * local list through CollectionDBManager, and talks to the bookmark server. Adding stores the
 * entry locally first and then sends it; the answer either fills in the server ids or removes the
 * entry again. Removing rewrites the local list without the item and sends a delete for entries
 * that already carry a server bookmark id, only logging the outcome. Entries are matched by app
 * id, stored as business code, and link, stored as mobile content.
 */
package huawei.w3.localapp.collections;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.collections.task.DeleteCollectRequest;

import java.util.ArrayList;
import java.util.List;

public class CollectionsManager {
    private static final String TAG = "CollectionsManager";

    private static CollectionsManager instance;

    /**
     * Application context; when null, addCollection reports false and enterCollection returns at
     * once.
     */
    private final Context context;

    private CollectionDBManager collectionDBManager;

    private CollectionsManager() {
        context = Commons.getApplicationContext();
        collectionDBManager = CollectionDBManager.getInstance();
    }

    public static synchronized CollectionsManager getInstance() {
        if (instance == null) {
            instance = new CollectionsManager();
        }
        return instance;
    }

    // 分类
    /***
     * 文字
     */
    public static final String TYPE_TEXT = "1";

    /***
     * 图片
     */
    public static final String TYPE_PICTURE = "2";

    /**
     * 新闻
     */
    public static final String TYPE_NEWS = "3";

    /***
     * 语音
     */
    public static final String TYPE_AUDIO = "4";

    /***
     * 视频
     */
    public static final String TYPE_VIDEO = "5";

    /**
     * 文档
     */
    public static final String TYPE_DOCUMENT = "6";

    /**
     * Empty content, pc url or business code fails at once, with the callback run before this
     * returns; otherwise the result arrives later from executeCollection.
     */
    public void addCollection(CollectionInfo collection, CollectionDBManager.ResultCallback resultCallback) {
        if (context == null || collection == null || TextUtils.isEmpty(collection.mobileContent)
                || TextUtils.isEmpty(collection.pcurl) || TextUtils.isEmpty(collection.businessCode)) {
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }
            return;
        }
        collectionDBManager.executeCollection(collection, resultCallback);
    }

    /**
     * Bookmarks an item: it is kept in the local store at once, so isCollectionExist sees it, and
     * sent to the bookmark server, whose ids are stored when it answers.
     *
     * @return false when the item lacks an app id or link
     */
    public boolean addCollection(Context ctx, Collection collection) {
        final CollectionInfo info = toCollectionInfo(collection);
        // pcurl needs no check because toCollectionInfo copies the link into it as well.
        if (info == null || TextUtils.isEmpty(info.businessCode) || TextUtils.isEmpty(info.mobileContent)) {
            return false;
        }
        // An existing match is not removed first, so adding the same item twice stores two rows;
        // the server answer then updates or drops every matching row.
        List<CollectionInfo> infos = storedCollections();
        infos.add(info);
        collectionDBManager.saveCollectionToLocal(infos);
        // With a null context the callback runs at once with false, and the row just saved is
        // removed again.
        addCollection(info, new CollectionDBManager.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                // Kept with the server's bookmark id (needed to delete it later), or dropped when
                // the server did not take it.
                List<CollectionInfo> stored = new ArrayList<CollectionInfo>();
                // Reads the list again rather than reusing infos, so changes made while the
                // request was pending are kept.
                for (CollectionInfo one : storedCollections()) {
                    if (isSameCollection(one, info.businessCode, info.mobileContent)) {
                        if (!result) {
                            continue;
                        }
                        // info is the object executeCollection filled with the server's ids and
                        // date.
                        one.bookmarkId = info.bookmarkId;
                        one.titleId = info.titleId;
                        one.createdDate = info.createdDate;
                    }
                    stored.add(one);
                }
                collectionDBManager.saveCollectionToLocal(stored);
            }
        });
        // True only means the entry was stored and the request sent.
        return true;
    }

    /**
     * @return true when the item (same app id and link) is bookmarked
     */
    public boolean isCollectionExist(Context ctx, Collection collection) {
        if (collection == null) {
            return false;
        }
        // A Collection with an empty link never matches, since isSameCollection requires one.
        for (CollectionInfo one : storedCollections()) {
            if (isSameCollection(one, collection.getAppId(), collection.getLink())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the item's bookmark from the local store and, when the server gave it an id, from
     * the bookmark server.
     */
    public void removeCollection(Context ctx, Collection collection) {
        if (collection == null) {
            return;
        }
        List<CollectionInfo> kept = new ArrayList<CollectionInfo>();
        ArrayList<CollectionInfo> removed = new ArrayList<CollectionInfo>();
        for (CollectionInfo one : storedCollections()) {
            // Every matching row leaves the local list, but only rows the server already numbered
            // are sent for deletion; a row still waiting for its add answer is dropped locally
            // only.
            if (isSameCollection(one, collection.getAppId(), collection.getLink())) {
                if (!TextUtils.isEmpty(one.bookmarkId)) {
                    removed.add(one);
                }
            } else {
                kept.add(one);
            }
        }
        // The local removal happens before, and regardless of, the server delete.
        collectionDBManager.saveCollectionToLocal(kept);
        if (!removed.isEmpty()) {
            MPHttpManager.asyncRequest(new DeleteCollectRequest(removed), new Callback() {
                @Override
                public void onFailure(Request<?> request, MPHttpException error) {
                    LogTools.e(TAG, "DeleteCollectRequest: " + (error == null ? "" : error.getMessage()));
                }

                @Override
                public void onResponse(MPHttpResult result) {
                    LogTools.d(TAG, "DeleteCollectRequest: " + (result == null ? "" : result.getResult()));
                }
            });
        }
    }

    /** The bookmarks kept locally, never null. */
    private List<CollectionInfo> storedCollections() {
        List<CollectionInfo> infos = collectionDBManager.findCollection();
        return infos == null ? new ArrayList<CollectionInfo>() : infos;
    }

    /**
     * App id and link must both match exactly; with an empty link nothing matches, so rows cannot
     * be found by app id alone.
     */
    private static boolean isSameCollection(CollectionInfo info, String appId, String link) {
        return info != null && !TextUtils.isEmpty(link) && TextUtils.equals(info.businessCode, appId)
                && TextUtils.equals(info.mobileContent, link);
    }

    /**
     * The bookmark as the server stores it: the app id is the business code, the link the mobile
     * content (and, lacking a page of its own, the pc address), the item title the bookmark name,
     * the app name and icon the title and title icon.
     */
    private CollectionInfo toCollectionInfo(Collection collection) {
        if (collection == null) {
            return null;
        }
        CollectionInfo info = new CollectionInfo();
        info.businessCode = collection.getAppId();
        info.mobileContent = collection.getLink();
        info.pcurl = collection.getLink();
        info.bookmarkName = collection.getTitle();
        info.bookmarkIcon = collection.getIconUrl();
        info.title = collection.getAppName();
        info.titleIcon = collection.getAppIconUrl();
        info.from = collection.getAppName();
        info.source = collection.getSourceContent();
        // Unknown or null types fall back to the news code.
        info.type = toTypeCode(collection.getType());
        info.clientVersion = Commons.getVersionName();
        return info;
    }

    /**
     * Maps enum names to the codes above, e.g. "VIDEO" gives "5"; any other string, NEWS included,
     * gives "3".
     */
    private static String toTypeCode(String collectionType) {
        if (CollectionType.TEXT.name().equals(collectionType)) {
            return TYPE_TEXT;
        } else if (CollectionType.PICTURE.name().equals(collectionType)) {
            return TYPE_PICTURE;
        } else if (CollectionType.AUDIO.name().equals(collectionType)) {
            return TYPE_AUDIO;
        } else if (CollectionType.VIDEO.name().equals(collectionType)) {
            return TYPE_VIDEO;
        } else if (CollectionType.DOCUMENT.name().equals(collectionType)) {
            return TYPE_DOCUMENT;
        }
        return TYPE_NEWS;
    }

    /**
     * @param collectionItem
     * @return 收藏文件的本地路径
     */
    public String getCollectionFileLocalPath(CollectionItem collectionItem) {
        // Same name rule as downloadFile, link plus dot plus trimmed format; a null format or a
        // type outside CollectionType makes this throw.
        return CollectionUtils.getCollectionsFilePath(CollectionType.valueOf(collectionItem.getType()), collectionItem
                .getLink()
                + "." + collectionItem.getFormat().trim());

    }

    public void enterCollection(CollectionItem cynosure) {
        if (context == null || cynosure == null) {
            return;
        }
        // valueOf throws IllegalArgumentException for a type string that is not a CollectionType
        // name.
        CollectionType collectionType = CollectionType.valueOf(cynosure.getType());
        switch (collectionType) {
            case DOCUMENT:
            case VIDEO:
            case AUDIO:

                break;
            case NEWS:

                break;

            case TEXT:
            case PICTURE:
                // 如果是图片，文本类型则不下载
                break;
        }
    }

    public void openThirdNews(CollectionItem collectionItem, String from) {
        jump2NewsCollection(collectionItem, from);
    }

    private void jump2NewsCollection(CollectionItem collectionItem, String from) {
        Intent cyIntent = new Intent();

        // Starts the news detail screen by class name, passing the link as id, the from label as
        // Title, and the item's title and app id.
        cyIntent.setClassName(context, "huawei.w3.localapp.news.NewsDetailActivity");
        cyIntent.putExtra("id", collectionItem.getLink());
        cyIntent.putExtra("Title", from);
        cyIntent.putExtra("canFly", false);
        cyIntent.putExtra("newsTitle", collectionItem.getTitle());
        cyIntent.putExtra("appId", collectionItem.getAppId());
        // NEW_TASK is required because context is the application context, not an activity.
        cyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(cyIntent);
    }
}
