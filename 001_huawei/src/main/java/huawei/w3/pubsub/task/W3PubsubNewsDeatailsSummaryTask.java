/*
 * Fetches a document's summary and maps its comment count, like count and the user's like flag
 * into a DocSummaryData.
 */
package huawei.w3.pubsub.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.pubsub.vo.DocSummaryData;

import org.json.JSONException;
import org.json.JSONObject;

public class W3PubsubNewsDeatailsSummaryTask extends W3AsyncTask<DocSummaryData> {

    private final String TAG = W3PubsubNewsDeatailsSummaryTask.class.getSimpleName();

    public W3PubsubNewsDeatailsSummaryTask(Context context, String url, IHttpErrorHandler errorHandler, Handler handler) {
        super(context, url, errorHandler, handler, 1);
    }

    @Override
    protected DocSummaryData parseRequestResult(MPHttpResult result, JSONObject jsonData) {
        // A missing body returns null rather than an empty summary.
        if (null == jsonData) {
            return null;
        }
        DocSummaryData docSummaryData = new DocSummaryData();
        // getInt throws on a missing or non-numeric key, and the fields are read in order, so if
        // "likeCount" is missing the comment count is kept, the rest stay at their defaults, and
        // the object is still returned.
        try {
            int commentCount = jsonData.getInt("commentCount");
            docSummaryData.setCommentCount(commentCount);

            int likeCount = jsonData.getInt("likeCount");
            docSummaryData.setLikeCount(likeCount);

            int like = jsonData.getInt("like");
            // Only 1 counts as praised; 0 or any other number gives false.
            if (like == 1) {
                docSummaryData.setPraised(true);
            } else {
                docSummaryData.setPraised(false);
            }
        } catch (JSONException e) {
            LogTools.e(TAG, e.getMessage());
        }

        return docSummaryData;
    }

}
