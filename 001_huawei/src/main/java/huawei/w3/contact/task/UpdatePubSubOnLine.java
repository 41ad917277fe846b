/*
 * Fetches one public account from the version-compare service and, unless online-only mode is set,
 * stores it and notifies the last-messages view. parseRequestResult turns the first element of the
 * response array into a W3SPubsubVO through UpdatePubSubByVersion.parseW3SPubsubVO. onPostExecute
 * decides whether to persist that result and then passes it to the base class in both cases.
 */
package huawei.w3.contact.task;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.core.request.W3AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号-- 实时获取服务器返回的一条公众号数据
 * 
 * 只获取在线数据时并不插入库；否则更新数据库并通知刷新界面
 * 
 */
public class UpdatePubSubOnLine extends W3AsyncTask<W3SPubsubVO> {

    public UpdatePubSubOnLine(IHttpErrorHandler httpErrorHandler, Handler handler) {
        super(App.getAppContext(), null, httpErrorHandler, handler, 0);
    }

    /**
     * True means the parsed account is only returned and never inserted. onPostExecute reads the
     * flag, so setGetDataMode must be called before the task finishes.
     */
    private boolean isZero;

    public void setGetDataMode(boolean isJustGetOnlineData) {
        isZero = isJustGetOnlineData;
    }

    @Override
    public String getRequestUrl() {
        return UpdatePubSubByVersion.getCompareVersionUrl(getContext());
    }

    @Override
    protected void onPostExecute(W3SPubsubVO result) {
        // A null result from a failed parse skips both the insert and the notification.
        if (null != result && !isZero) {
            W3SPubsubManager.getInstance(getContext()).insert(result);
            getContext().getContentResolver().notifyChange(
                                                           W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);
        }
        super.onPostExecute(result);
    }

    @Override
    protected W3SPubsubVO parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        W3SPubsubVO result = null;
        LogTools.i(LOG_TAG, httpResult.getResult());
        try {
            // A response that is not a valid JSON array yields null. Any array elements after
            // index 0 are ignored.
            JSONArray jsonArray = new JSONArray(httpResult.getResult());
            JSONObject optJSONObject = jsonArray.optJSONObject(0);
            if (optJSONObject != null) {
                result = UpdatePubSubByVersion.parseW3SPubsubVO(optJSONObject);
            }
        } catch (JSONException e) {
        }
        return result;
    }

}
