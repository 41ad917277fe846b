/*
 * Builds an open HttpURLConnection for an attachment download. Both public methods pass their
 * arguments to the one private openConnection, which encodes the parameters once and either
 * appends them to the URL (GET) or writes them as a form body (any other method). The returned
 * connection has already sent a POST body, and reading and closing the response is left to the
 * caller.
 */
package huawei.w3.localapp.todo.detail.todoview.todofile;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.Commons;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the connection an attachment is downloaded over: the signed-in user's cookie is sent,
 * and the parameters go in the body (POST) or the query (GET). The caller reads the response.
 */
public class TodoHttpRequest {

    /**
     * In milliseconds; used for both the connect and the read timeout, so a stalled download fails
     * after 30 s of silence.
     */
    private static final int TIMEOUT = 30000;

    private static final String CHARSET = "UTF-8";

    /**
     * A connection over http.
     */
    public static HttpURLConnection getConnection(Context context, String requestUrl,
            HashMap<String, String> params, String method) throws IOException {
        return openConnection(requestUrl, params, method);
    }

    /**
     * A connection over https, checked against the system's trusted certificates.
     */
    public HttpURLConnection getTodoHttpsConnection(Context context, String requestUrl,
            HashMap<String, String> params, String method) throws IOException {
        return openConnection(requestUrl, params, method);
    }

    private static HttpURLConnection openConnection(String requestUrl, HashMap<String, String> params,
            String method) throws IOException {
        // Compared ignoring case, so "get" is a GET; every other value, null included, is sent as
        // POST.
        boolean isGet = "GET".equalsIgnoreCase(method);
        String query = encodeParams(params);
        String urlStr = requestUrl;
        if (isGet && query.length() > 0) {
            urlStr = requestUrl + (requestUrl.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
        connection.setRequestMethod(isGet ? "GET" : "POST");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept", "*/*");
        // The Cookie header is added only when Commons.getSSOCookie returns a non-empty string;
        // otherwise the request goes without one.
        String cookie = Commons.getSSOCookie();
        if (cookie != null && cookie.length() > 0) {
            connection.setRequestProperty("Cookie", cookie);
        }
        // For POST, the body is written and the stream closed before returning, and the finally
        // block closes it even when the write throws. The exception still reaches the caller.
        if (!isGet) {
            byte[] body = query.getBytes(CHARSET);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream os = connection.getOutputStream();
            try {
                os.write(body);
                os.flush();
            } finally {
                os.close();
            }
        }
        return connection;
    }

    /**
     * Turns the map into "k1=v1&k2=v2" form encoding, for example {fileName: "a b.doc"} becomes
     * "fileName=a+b.doc". Entries with a null key are skipped, and a null value gives "key=". A
     * null or empty map gives "". The order follows HashMap iteration, so it is not fixed.
     */
    private static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
                sb.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), CHARSET));
            }
        }
        return sb.toString();
    }
}
