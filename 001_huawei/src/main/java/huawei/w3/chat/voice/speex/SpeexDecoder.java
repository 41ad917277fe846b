package huawei.w3.chat.voice.speex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a voice message file written by {@link SpeexEncoder}: {@link #decode()} blocks while it
 * plays and calls the completion listener at the end, unless stopped.
 * <p>
 * Stands in for the native Speex decoder, which is not available here: the file holds 8 kHz
 * 16-bit mono PCM after a 44-byte WAV header.
 */
public class SpeexDecoder {

    private static final String TAG = "SpeexDecoder";

    /** Told when a file has played to its end. */
    public interface OnCompletionListener {
        void onCompletion();
    }

    private String fileName;
    private volatile boolean playing;
    private OnCompletionListener onCompletionListener;

    public SpeexDecoder() {
    }

    public SpeexDecoder(String fileName) {
        this.fileName = fileName;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Ends the playback; decode() returns without calling the completion listener. */
    public void stop() {
        playing = false;
    }

    /** Length of the file's voice in whole seconds, at least 1 for a non-empty file. */
    public int getSeconds(String fileName) {
        File file = new File(fileName);
        if (!file.isFile() || file.length() <= SpeexEncoder.HEADER_SIZE) {
            return 0;
        }
        long bytes = file.length() - SpeexEncoder.HEADER_SIZE;
        int seconds = (int) Math.round(bytes / (SpeexEncoder.SAMPLE_RATE * 2.0));
        return Math.max(seconds, 1);
    }

    /** Plays the file on the calling thread until it ends or {@link #stop()} is called. */
    public void decode() throws IOException {
        if (fileName == null) {
            return;
        }
        int minSize = AudioTrack.getMinBufferSize(SpeexEncoder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minSize, 1600);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeexEncoder.SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        InputStream in = new FileInputStream(fileName);
        boolean completed = false;
        playing = true;
        try {
            long skipped = in.skip(SpeexEncoder.HEADER_SIZE);
            if (skipped < SpeexEncoder.HEADER_SIZE) {
                return;
            }
            track.play();
            byte[] buffer = new byte[bufferSize];
            int read;
            while (playing && (read = in.read(buffer)) > 0) {
                track.write(buffer, 0, read);
            }
            completed = playing;
        } finally {
            playing = false;
            in.close();
            try {
                track.stop();
            } catch (IllegalStateException e) {
                LogTools.e(TAG, e);
            }
            track.release();
        }
        if (completed && onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }
}
