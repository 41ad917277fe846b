package huawei.w3.localapp.collections;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;

/**
 * Singleton facade that shares the CollectionDBManager singleton.
 */
public class CollectionsManager {
    private static CollectionsManager instance;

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

    public void addCollection(CollectionInfo collection, CollectionDBManager.ResultCallback resultCallback) {
        // mobileContent, pcurl and businessCode are required. A missing one reports false at once,
        // with no request sent.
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
     * @param collectionItem
     * @return 收藏文件的本地路径
     */
    public String getCollectionFileLocalPath(CollectionItem collectionItem) {
        // Builds <link>.<format> in the collection folder for the item's type, creating the folder
        // if needed. The type must be a CollectionType name.
        return CollectionUtils.getCollectionsFilePath(CollectionType.valueOf(collectionItem.getType()), collectionItem
                .getLink()
                + "." + collectionItem.getFormat().trim());

    }

    public void enterCollection(CollectionItem cynosure) {
        if (context == null || cynosure == null) {
            return;
        }
        // valueOf throws for a type string that is not a CollectionType name.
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

        // The target is named by a string, so renaming that activity is not caught at compile
        // time.
        cyIntent.setClassName(context, "huawei.w3.localapp.news.NewsDetailActivity");
        // These extra keys are the contract with the news detail screen and must match what it
        // reads.
        cyIntent.putExtra("id", collectionItem.getLink());
        cyIntent.putExtra("Title", from);
        cyIntent.putExtra("canFly", false);
        cyIntent.putExtra("newsTitle", collectionItem.getTitle());
        cyIntent.putExtra("appId", collectionItem.getAppId());

        context.startActivity(cyIntent);
    }
}
