/*
 * Shows one bookmarked picture item: the app's name as title when app info is given, the bookmark
 * time when it is all digits, and the image loaded by URL through CollectionUtils with a loading
 * drawable until it arrives.
 */
package huawei.w3.collections;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.ImageView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.activity.MPBaseActivity;

import huawei.w3.localapp.collections.CollectionAppInfo;
import huawei.w3.localapp.collections.CollectionItem;
import huawei.w3.localapp.collections.CollectionUtils;

/**
 * A bookmarked picture, shown full size.
 * Started with the extras "appinfoToDetail" (CollectionAppInfo) and "collectionToDetail"
 * (CollectionItem); without the item it closes.
 */
public class CollectionsPictureDetailActivity extends MPBaseActivity {

    private CollectionItem collectionItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_picture_detail);
        collectionItem = (CollectionItem) getIntent().getSerializableExtra("collectionToDetail");
        CollectionAppInfo appInfo = (CollectionAppInfo) getIntent().getSerializableExtra("appinfoToDetail");
        // Leaving before any view is filled keeps the later reads of collectionItem from meeting
        // null.
        if (collectionItem == null) {
            finish();
            return;
        }
        if (appInfo != null) {
            setTitle(appInfo.getAppName());
        }
        TextView timeTv = (TextView) findViewById(R.id.collection_detail_time);
        String time = collectionItem.getTime();
        if (timeTv != null && !TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            timeTv.setText(CollectionUtils.formatTime(Long.parseLong(time)));
        }
        ImageView picture = (ImageView) findViewById(R.id.collection_detail_picture);
        // The item's link is preferred; the icon URL is used only when the link is null or empty.
        String url = TextUtils.isEmpty(collectionItem.getLink()) ? collectionItem.getIconUrl() : collectionItem.getLink();
        // The loading drawable is passed for both drawable arguments.
        CollectionUtils.setUrlImage(url, picture, R.drawable.collections_picture_loading,
                R.drawable.collections_picture_loading);
    }
}
