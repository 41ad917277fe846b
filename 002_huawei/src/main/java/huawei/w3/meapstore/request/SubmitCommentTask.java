/*
 * Submits a comment with request method 0 and returns the reply's "result" string, or an empty
 * string when that key is missing.
 */
package huawei.w3.meapstore.request;

import org.json.JSONObject;

public class SubmitCommentTask extends MeapStoreBaseTask<String> {
    public SubmitCommentTask(Object params, String requestUrl) {
        super(0, requestUrl, params);
    }

    @Override
    public String parseRequestResult(JSONObject jsonResult) {
        return jsonResult.optString("result");
    }
}
