/*
 * Fetches the hotline text with a JSON content type and writes it into the TextView given at
 * construction. Any response without status "1" shows the built-in hotline string instead.
 */
package huawei.w3.localapp.clock.task;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.R;

import java.util.HashMap;

import org.json.JSONObject;

public class HotLineAsynTask<Result> extends ClockAsyncTask<Void> {

    private TextView hotline;

    public HotLineAsynTask(Context context, String requestUrl, IHttpErrorHandler httpErrorHandler, Handler handler, int requestType, TextView hotline) {
        super(context, requestUrl, httpErrorHandler, handler, requestType);
        HashMap<String, String> properties = new HashMap<String, String>();
        // 设定Header Content-Type参数为application/json
        properties.put("Content-Type", "application/json");
        // 设置请求Header来设定Content-Type参数application/json格式数据
        this.setProperties(properties);
        this.hotline=hotline;
    }

    @Override
    protected Void parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

        // Status "1" with no data object leaves the view unchanged. A data object that lacks
        // license_hotline sets an empty string, because optString returns "" for a missing key.
        if (jsonResult != null && "1".equals(jsonResult.optString("status"))) {
            JSONObject json = jsonResult.optJSONObject("data");
            if (json != null) {
                String fcontent = json.optString("license_hotline");
                hotline.setText(fcontent);
            }
        }else {
            hotline.setText(R.string.clock_time_hotline_content);
        }
        return null;
    }



}
