package huawei.w3.localapp.todo.detail.task;

import android.content.Context;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TodoBaseRequestTask<Result> extends JsonObjectRequest<Result> {
    protected final String LOG_TAG = getClass().getSimpleName();

    private Result result;

    public TodoBaseRequestTask(Context context, int rpcId, String requestUrl, Object parameters) {
        // context is not passed on; only rpcId, URL and parameters reach the request.
        super(rpcId, requestUrl, parameters);
    }

    public Result parseJsonObjectRequestResult(JSONObject jsonResult) throws JSONException {
        // Also keeps the parsed value in the result field.
        return result = parseRequestResult(jsonResult);
    }

    /**
     * Just implement for completing call parseJsonObjectRequestResult
     */
    protected abstract Result parseRequestResult(JSONObject jsonResult);
}
