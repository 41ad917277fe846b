/*
 * Shows a bookmarked video item's title and time, and on a tap hands the copy CollectionsManager
 * has on the device to whatever app handles video. Nothing plays inside this screen; when the file
 * is missing or no app accepts it, the tap only logs.
 */
package huawei.w3.collections;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.activity.MPBaseActivity;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.collections.CollectionAppInfo;
import huawei.w3.localapp.collections.CollectionItem;
import huawei.w3.localapp.collections.CollectionUtils;
import huawei.w3.localapp.collections.CollectionsManager;

import java.io.File;

/**
 * A bookmarked video: tapping it opens the downloaded copy in the device's video player.
 * Started with the extras "appinfoToDetail" (CollectionAppInfo) and "collectionToDetail"
 * (CollectionItem); without the item it closes.
 */
public class CollectionsVideoDetailActivity extends MPBaseActivity implements View.OnClickListener {

    private static final String TAG = "CollectionsVideoDetailActivity";

    /**
     * Read once in onCreate; onClick looks up its local path on each tap, so a file that arrives
     * after the screen opened is still found.
     */
    private CollectionItem collectionItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_video_detail);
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
        if (timeTv != null && !TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            timeTv.setText(CollectionUtils.formatTime(Long.parseLong(time)));
        }
        findViewById(R.id.collection_video).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String path = CollectionsManager.getInstance().getCollectionFileLocalPath(collectionItem);
        // A null path and a path with no file behind it both count as not downloaded.
        if (path == null || !new File(path).exists()) {
            LogTools.i(TAG, "video not downloaded yet: " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogTools.e(TAG, e);
        }
    }
}
