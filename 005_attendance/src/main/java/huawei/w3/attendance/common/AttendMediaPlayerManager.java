/*
 * Keeps one shared instance that builds a MediaPlayer for the default notification sound and later
 * stops and releases it. getAttendPlayer creates a fresh player on each call and stores it in a
 * field that stopAttendPlaer reads, so stopping acts on the player built most recently. The
 * ringtone Uri and AudioManager are looked up once and then reused.
 */
package huawei.w3.attendance.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.IOException;

/**
 * Player management
 */
public class AttendMediaPlayerManager {
    private Uri alert;

    private AudioManager mAttendAudioManager;

    private MediaPlayer mAttendMediaPlayer;

    private static AttendMediaPlayerManager instance;

    private String TAG = AttendMediaPlayerManager.class.getSimpleName();

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static AttendMediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new AttendMediaPlayerManager();
        }
        return instance;
    }

    /**
     * Obtain media player
     */
    public MediaPlayer getAttendPlayer(Context activity) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        // Initializing data
        mAttendMediaPlayer = new MediaPlayer();

        // set the Prompt ringtone
        if (alert == null) {
            // get the default ringtone
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        // The data source is set before the volume check. When the notification volume is 0, the
        // player comes back with its source set but not prepared. It is prepared and ready to
        // start only when that volume is above 0.
        mAttendMediaPlayer.setDataSource(activity, alert);

        if (mAttendAudioManager == null) {
            mAttendAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }

        // If the streaming volume is 0, not playing audio
        if (mAttendAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mAttendMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mAttendMediaPlayer.setLooping(false);
            mAttendMediaPlayer.prepare();
        }

        return mAttendMediaPlayer;
    }

    /**
     * Release resources
     */
    public void stopAttendPlaer() {
        // Any exception from isPlaying, stop or release is logged, not thrown. The field still
        // refers to the released player afterwards.
        try {
            if (mAttendMediaPlayer != null) {
                if (mAttendMediaPlayer.isPlaying()) {
                    mAttendMediaPlayer.stop();
                }
                mAttendMediaPlayer.release();
            }
        } catch (Exception ex) {
            LogTools.e(TAG, ex);
        }
    }
}
