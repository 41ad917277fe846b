/*
 * Turns a finished connection into an MPHttpResult that holds the response code, headers and body
 * text. It saves the SSO cookie, decodes an encoded body, and parses JSON only for successful
 * responses. A JSON object goes to JSONResult and a JSON array goes under "jsonArray". Failed
 * responses are passed to the error handler.
 */
package com.huawei.mjet.request.receiver;

import android.content.Context;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 默认响应接收器：读取响应文本，保存 SSO cookie，解析 JSON（需要时先解密）；失败的响应（非 200/204 或含 errorInfo）交错误处理器。
 * JSON 对象放在 JSONResult 中，JSON 数组放在键 "jsonArray" 下；其他文本只保留在结果文本中。
 */
public class DefaultHttpReceiver extends MPHttpReceiver {

    public DefaultHttpReceiver(Context context, IHttpErrorHandler httpErrorHandler) {
        super(context, httpErrorHandler);
    }

    @Override
    public MPHttpResult receiveHttpResult(MPHttpMethod method, int responseCode) throws IOException {
        MPHttpResult result = new MPHttpResult();
        result.setResponseCode(responseCode);
        result.setHeaders(method.getHeaderFields());
        // Runs for every response code, before the body is read.
        Commons.saveSSOCookie(getContext(), method);

        String body = readString(method.getInputStream());
        result.setResult(body);
        LogTools.p(LOG_TAG, "[Method:receiveHttpResult] responseCode: " + responseCode);

        // Parsing happens only for 200 or 204 with a non-blank body. A 204 with an empty body or a
        // 500 stays unparsed, with JSONResult null.
        if ((responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT)
                && body.trim().length() > 0) {
            // The headers decide whether the body is encoded. When it is, the decoded text is what
            // gets parsed, and it later replaces the raw body in the result.
            boolean isEncoded = MPHttpRequest.isResponseEncoded(result.getHeaders());
            String text = isEncoded ? MPHttpRequest.parseEncoded(getContext(), body) : body;
            if (text.trim().startsWith("[")) {
                try {
                    result.put(MPHttpResult.KEY_JSON_ARRAY, new JSONArray(text));
                } catch (JSONException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            } else if (text.trim().startsWith("{")) {
                result.setJSONResult(MPHttpRequest.parseResult(getContext(), text, false));
            }
            if (isEncoded) {
                result.setResult(text);
            }
        }

        // only a failed answer goes to the error handler (callers' handlers take every call as a failure)
        boolean failed = (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NO_CONTENT)
                || (result.getJSONResult() != null && result.getJSONResult().has("errorInfo"));
        // Examples: a 500 reaches the handler, a 200 with {"errorInfo":...} reaches it, and a 200
        // with {"data":1} does not.
        if (getHttpErrorHandler() != null && failed) {
            getHttpErrorHandler().handleErrorInfo(result);
        }
        return result;
    }

    /**
     * 以 UTF-8 读取整个流并关闭；流为 null 时返回空串
     */
    protected String readString(InputStream in) throws IOException {
        // A null stream, as with an error response that has no body, yields "". Reading uses
        // 4096-byte chunks, decodes the whole byte array as UTF-8 at the end, and closes the
        // stream even on failure.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
