/*
 * Base class for the task requests. It routes the library's JSON parsing hook to each subclass's
 * parseRequestResult and keeps the parsed value so it can be read back after the request
 * completes.
 */
package huawei.w3.localapp.apply.control.task;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TodoApplyBaseTask<Result> extends JsonObjectRequest<Result> {

    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Null until a parse runs or setRequestResult is called; each parse overwrites it.
     */
    private Result result;

    public TodoApplyBaseTask(int method, String url, Object object) {
        super(method, url, object);
    }

    @Override
    public Result parseJsonObjectRequestResult(JSONObject jsonResult) throws JSONException {
        result = parseRequestResult(jsonResult);
        return result;
    }

    /**
     * Declared without JSONException, so subclasses must handle their own parse errors.
     */
    protected abstract Result parseRequestResult(JSONObject jsonResult);

    public Result getRequestResult() {
        return result;
    }

    public void setRequestResult(Result result) {
        this.result = result;
    }
}
