package huawei.w3.push;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to the message pool what became of a pushed message: arrived (1), cleared (2) or
 * clicked (3), see PushUtils.MSG_FEEDBACK_*.
 */
public class PushFeedbackMessage {

    private static final String TAG = "PushFeedbackMessage";

    private static final String FEEDBACK_MESSAGE_URL = "/m/Service/MEAPRESTServlet?service=messagePool&m/message/services/messagePool/message/feedbackMessage";

    /**
     * Sends the feedback of one message, with retries; false when it could not be sent.
     */
    protected static boolean feedbackMessage(Context context, String pushId, String msgId, int feedbackType) {
        if (TextUtils.isEmpty(pushId) || TextUtils.isEmpty(msgId)) {
            PushUtils.log(TAG, "feedback error: pushId=" + pushId + " msgId=" + msgId);
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pushId", pushId);
        params.put("msgId", msgId);
        params.put("feedbackType", String.valueOf(feedbackType));
        return PushUtils.requestPostWithRetry(context, FEEDBACK_MESSAGE_URL, params);
    }
}
