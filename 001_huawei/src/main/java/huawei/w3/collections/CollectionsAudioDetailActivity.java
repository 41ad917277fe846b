/*
 * Shows one bookmarked voice item and starts or stops playback of its local file with one
 * MediaPlayer kept in a field. onClick either releases the current player or, when
 * CollectionsManager gives a path to an existing file, creates, prepares and starts a new one.
 * stopPlaying is the only place the player is released and the field cleared; completion, a failed
 * prepare and onDestroy all go through it.
 */
package huawei.w3.collections;

import android.media.MediaPlayer;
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
import java.io.IOException;

/**
 * A bookmarked voice message: tapping it plays the downloaded copy, tapping again stops it.
 * Started with the extras "appinfoToDetail" (CollectionAppInfo) and "collectionToDetail"
 * (CollectionItem); without the item it closes.
 */
public class CollectionsAudioDetailActivity extends MPBaseActivity implements View.OnClickListener {

    private static final String TAG = "CollectionsAudioDetailActivity";

    /**
     * Set from the intent in onCreate; onClick passes it to CollectionsManager on every tap to
     * find the local copy.
     */
    private CollectionItem collectionItem;

    /**
     * Non-null from the moment a tap creates a player until stopPlaying runs; onClick uses this to
     * choose between stopping and starting.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_audio_detail);
        collectionItem = (CollectionItem) getIntent().getSerializableExtra("collectionToDetail");
        CollectionAppInfo appInfo = (CollectionAppInfo) getIntent().getSerializableExtra("appinfoToDetail");
        // Returning before the click listener is set means onClick never runs with a null item.
        if (collectionItem == null) {
            finish();
            return;
        }
        if (appInfo != null) {
            setTitle(appInfo.getAppName());
        }
        TextView timeTv = (TextView) findViewById(R.id.collection_detail_time);
        String time = collectionItem.getTime();
        // The time is parsed only when it is non-empty and all digits, e.g. "1234" is parsed to
        // 1234L and formatted; an empty value or "12a" leaves the view as laid out.
        if (timeTv != null && !TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            timeTv.setText(CollectionUtils.formatTime(Long.parseLong(time)));
        }
        findViewById(R.id.collection_audio).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap while a player exists stops it instead of starting a second one.
        if (mediaPlayer != null) {
            stopPlaying();
            return;
        }
        String path = CollectionsManager.getInstance().getCollectionFileLocalPath(collectionItem);
        if (path == null || !new File(path).exists()) {
            LogTools.i(TAG, "audio not downloaded yet: " + path);
            return;
        }
        // The field is set before prepare so that the failure path and the completion listener can
        // release this player through stopPlaying.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            // prepare() is synchronous, so the file is opened on the UI thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            LogTools.e(TAG, e);
            // The half-built player is released so the next tap starts fresh.
            stopPlaying();
        }
    }

    /**
     * Does nothing when no player exists, so onDestroy can call it whether or not anything plays.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }
}
