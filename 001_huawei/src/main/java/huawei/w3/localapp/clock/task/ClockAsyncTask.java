/*
 * Base for the clock request tasks. Its constructor puts an MD5 digest of the module name into the
 * request header map and sets the encryption status, so each subclass starts from that
 * configuration.
 */
package huawei.w3.localapp.clock.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.MD5;

import huawei.w3.core.request.W3AsyncTask;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义异步请求
 */
public class ClockAsyncTask<Result> extends W3AsyncTask<Result> {

    public ClockAsyncTask(Context context, String requestUrl, IHttpErrorHandler httpErrorHandler, Handler handler,
            int requestType) {
        super(context, requestUrl, httpErrorHandler, handler, requestType);
        String moduleStr = "attendance";
        byte[] bytes = moduleStr.getBytes();
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        // The digest is computed again on each construction from the fixed string, so every task
        // gets the same value.
        String md5 = MD5.md5sum(stream);

        Map<String, String> httpProperties = getProperties();
        // If the base class already holds a header map, that map is reused and its entries are
        // kept. A new map is created only when none exists.
        if (httpProperties == null) {
            Map<String, String> properties = new HashMap<String, String>();
            // 设置请求体加密，请求头 key=module，value 为模块名的 md5 值
            properties.put("module", md5);
            setProperties(properties);
        } else {
            httpProperties.put("module", md5);
        }
        setHttpRequestEncryptStatus(1);
    }
}
