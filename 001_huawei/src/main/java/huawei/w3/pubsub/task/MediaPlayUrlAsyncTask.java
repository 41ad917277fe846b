/*
 * Request task whose parsed result is a media address. parseRequestResult takes the "url" string
 * from the JSON reply, and onPostExecute opens it with an ACTION_VIEW intent. The MIME type comes
 * from the suffix of the address's path: audio for the listed endings, video for anything else. A
 * missing address or a missing player is only logged.
 */
package huawei.w3.pubsub.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Asks the media server for the playable address of an audio or video message ("url" in the
 * JSON answer) and opens it in the system player.
 */
public class MediaPlayUrlAsyncTask extends W3AsyncTask<String> {

    private final String TAG = MediaPlayUrlAsyncTask.class.getSimpleName();

    /**
     * Compared against the lowercased path, so entries must stay lowercase.
     */
    private static final String[] AUDIO_SUFFIXES = { ".mp3", ".amr", ".aac", ".m4a", ".ogg", ".wav", ".wma" };

    public MediaPlayUrlAsyncTask(Context context, String url, IHttpErrorHandler errorHandler, Handler handler,
            int requestType) {
        super(context, url, errorHandler, handler, requestType);
    }

    @Override
    protected String parseRequestResult(MPHttpResult result, JSONObject jsonData) {
        if (null == jsonData) {
            return null;
        }
        // optString returns an empty string, not null, for a missing key, so the check below turns
        // both a missing and an empty value into null.
        String url = jsonData.optString("url");
        return TextUtils.isEmpty(url) ? null : url;
    }

    @Override
    protected void onPostExecute(String mediaUrl) {
        super.onPostExecute(mediaUrl);
        if (TextUtils.isEmpty(mediaUrl)) {
            LogTools.e(TAG, "no media url for " + getRequestUrl());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(mediaUrl), isAudio(mediaUrl) ? "audio/*" : "video/*");
        // Needed because the context may not be an activity. Starting an activity from a
        // non-activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogTools.e(TAG, e);
        }
    }

    private static boolean isAudio(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        // Locale.ENGLISH keeps the lowercasing the same on devices whose default locale maps
        // letters differently, such as the Turkish dotted i.
        path = path.toLowerCase(Locale.ENGLISH);
        for (String suffix : AUDIO_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
