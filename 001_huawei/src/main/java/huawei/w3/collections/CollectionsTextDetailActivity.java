/*
 * Shows a bookmarked text item: the title bar takes the app's name when app info is given, the
 * time line takes the formatted bookmark time, and the content view takes the item's title, which
 * holds the text.
 */
package huawei.w3.collections;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.activity.MPBaseActivity;

import huawei.w3.localapp.collections.CollectionAppInfo;
import huawei.w3.localapp.collections.CollectionItem;
import huawei.w3.localapp.collections.CollectionUtils;

/**
 * A bookmarked text: the text and the time it was bookmarked.
 * Started with the extras "appinfoToDetail" (CollectionAppInfo) and "collectionToDetail"
 * (CollectionItem); without the item it closes.
 */
public class CollectionsTextDetailActivity extends MPBaseActivity {

    private CollectionItem collectionItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_text_detail);
        collectionItem = (CollectionItem) getIntent().getSerializableExtra("collectionToDetail");
        CollectionAppInfo appInfo = (CollectionAppInfo) getIntent().getSerializableExtra("appinfoToDetail");
        if (collectionItem == null) {
            finish();
            return;
        }
        if (appInfo != null) {
            setTitle(appInfo.getAppName());
        }
        TextView timeTv = (TextView) findViewById(R.id.collection_detail_time);
        String time = collectionItem.getTime();
        // The digits check keeps Long.parseLong from throwing; an empty value or "12a" leaves the
        // view unchanged.
        if (timeTv != null && !TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            timeTv.setText(CollectionUtils.formatTime(Long.parseLong(time)));
        }
        TextView content = (TextView) findViewById(R.id.collection_content);
        // Unlike timeTv, content is not checked for null, so the layout must contain
        // collection_content.
        content.setText(collectionItem.getTitle());
    }
}
