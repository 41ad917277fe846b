/*
 * Builds and sends one HTTP request over HttpURLConnection, then exposes the response stream and
 * headers. excute first decides the AES key, then opens a connection to the URL from
 * getRequestUrl. It sets timeouts and headers, lets the subclass write a body, and returns the
 * response code. Callers then read getInputStream or the headers and call disconnect last.
 * encodeParams turns the parameters into text, and subclasses use it either for the query string
 * or for the body.
 */
package com.huawei.mjet.request.method;

import android.content.Context;
import android.os.Build;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP 请求方式基类（MJet）。
 * 每次 {@link #excute()} 打开一个 HttpURLConnection，带上 SSO cookie、语言、设备标识与自定义请求头，
 * 由子类设定请求方式并写出参数。参数可为 Map（按表单编码）或任意对象（取 toString）。
 */
public abstract class MPHttpMethod {

    protected final String LOG_TAG = getClass().getSimpleName();

    /** 默认：不加密 */
    public static final int REQUEST_ENCRYPT_STATUS_DEFAULT = 0;

    /** 请求参数加密 */
    public static final int REQUEST_ENCRYPT_STATUS_YES = 2;

    /** 请求参数不加密 */
    public static final int REQUEST_ENCRYPT_STATUS_NO = 3;

    /** 连接、读取超时（毫秒） */
    private static final int TIMEOUT = 60 * 1000;

    private final Context context;

    private String url;

    /**
     * Either a Map, encoded as form fields, or any other object whose toString is sent. Null sends
     * nothing.
     */
    private Object params;

    /**
     * Custom headers, applied after the built-in ones in setRequestHeaders. An entry with the same
     * name therefore replaces a default such as Accept or lang.
     */
    private final Map<String, String> properties = new HashMap<String, String>();

    private int requestEncryptStatus = REQUEST_ENCRYPT_STATUS_DEFAULT;

    /**
     * Set by excute. Before that it is null, and the response getters return null.
     */
    private HttpURLConnection httpConnection;

    /** 本次请求实际使用的 AES 密钥；不加密时为 null */
    private String encryptKey;

    public MPHttpMethod(Context context, String url) {
        this(context, url, null);
    }

    public MPHttpMethod(Context context, String url, Object params) {
        this.context = context;
        this.url = url;
        this.params = params;
    }

    /**
     * 请求方式，如 "GET"、"POST"
     */
    protected abstract String getRequestMethod();

    /**
     * 打开连接并发送请求
     * @return HTTP 响应码
     */
    public int excute() throws IOException {
        // The key is fixed before getRequestUrl and setRequestHeaders run, because query encoding
        // and the clientParams header both read encryptKey. Status 2 with an empty key from
        // Commons leaves encryptKey null: nothing is encrypted and clientParams is "0".
        String key = isEncryptRequest() ? Commons.getAESKey(context) : null;
        encryptKey = StringUtils.isEmpty(key) ? null : key;
        httpConnection = (HttpURLConnection) new URL(getRequestUrl()).openConnection();
        httpConnection.setRequestMethod(getRequestMethod());
        // The same 60-second limit applies to connecting and to each read.
        httpConnection.setConnectTimeout(TIMEOUT);
        httpConnection.setReadTimeout(TIMEOUT);
        httpConnection.setDoInput(true);
        httpConnection.setUseCaches(false);
        // Headers are set before writeRequestBody opens the output stream, because
        // HttpURLConnection rejects request properties once it is connected.
        setRequestHeaders(httpConnection);
        writeRequestBody(httpConnection);
        // getResponseCode blocks until the response arrives. A network failure throws IOException
        // to the caller.
        return httpConnection.getResponseCode();
    }

    /**
     * 实际请求地址；默认即 url，GET 等方式在其后拼接参数
     */
    protected String getRequestUrl() throws IOException {
        return url;
    }

    /**
     * 写出请求体；默认不写
     */
    protected void writeRequestBody(HttpURLConnection connection) throws IOException {
    }

    private void setRequestHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("Accept", "*/*");
        String cookie = Commons.getSSOCookie(context);
        if (!StringUtils.isEmpty(cookie)) {
            connection.setRequestProperty("Cookie", cookie);
        }
        connection.setRequestProperty("lang", Commons.getLanguage(context));
        connection.setRequestProperty("uuid", Commons.getUUID(context));
        connection.setRequestProperty("client", Commons.getVersionName(context));
        connection.setRequestProperty("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        connection.setRequestProperty("clientParams", encryptKey != null ? "1" : "0");
        // Entries with a null key or value are skipped; setProperty can store such nulls.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 参数编码为请求文本：Map 按 key=value&... 表单编码，其他对象取 toString；需加密时先 AES 加密
     */
    protected String encodeParams() throws IOException {
        // Example without encryption: a Map {name=a b, id=7} gives "name=a+b&id=7", in the map's
        // iteration order. A null value gives "name=", and null params give an empty string, which
        // GET and DELETE treat as no query.
        if (params == null) {
            return "";
        }
        if (params instanceof Map) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                builder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(encrypt(value), "UTF-8"));
            }
            return builder.toString();
        }
        // A non-Map object is encrypted as a whole but not URL-encoded, so it must already be in
        // the form the server expects.
        return encrypt(params.toString());
    }

    private String encrypt(String value) throws IOException {
        // Empty strings, and any value when there is no key, pass through unchanged.
        if (encryptKey == null || StringUtils.isEmpty(value)) {
            return value;
        }
        try {
            return MPEncode.bytes2String(MPEncode.getAESEncrypt(encryptKey, value.getBytes("UTF-8"), true));
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "request params AES encrypt error.", e);
            // Wrapping the failure as IOException sends it down the same path as a network error,
            // so DefaultHttpClient reports it as IOEXCEPTION.
            throw new IOException("request params AES encrypt error.", e);
        }
    }

    /**
     * 请求参数是否加密
     */
    public boolean isEncryptRequest() {
        // Only status 2 encrypts. Both 0, the default, and 3 leave parameters plain.
        return requestEncryptStatus == REQUEST_ENCRYPT_STATUS_YES;
    }

    public void setRequestEncryptStatus(int requestEncryptStatus) {
        this.requestEncryptStatus = requestEncryptStatus;
    }

    public int getRequestEncryptStatus() {
        return requestEncryptStatus;
    }

    /**
     * 添加自定义请求头
     */
    public void setProperties(Map<String, String> properties) {
        if (properties != null) {
            // Merges into the existing headers rather than replacing them; null is ignored.
            this.properties.putAll(properties);
        }
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getRequestParams() {
        return params;
    }

    public void setRequestParams(Object params) {
        this.params = params;
    }

    public HttpURLConnection getHttpURLConnection() {
        return httpConnection;
    }

    /**
     * 响应流；响应码为错误时返回错误流
     */
    public InputStream getInputStream() throws IOException {
        if (httpConnection == null) {
            return null;
        }
        // Codes of 400 and above read the error stream. That stream can be null when the server
        // sent no body, and DefaultHttpReceiver turns a null stream into an empty string.
        if (httpConnection.getResponseCode() >= 400) {
            return httpConnection.getErrorStream();
        }
        return httpConnection.getInputStream();
    }

    public Map<String, List<String>> getHeaderFields() {
        if (httpConnection == null) {
            return null;
        }
        // Header names match in any case, as on the device (e.g. MS_LATEST_VERSION)
        Map<String, List<String>> fields = new TreeMap<String, List<String>>(
                Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
        // nullsFirst is needed because HttpURLConnection reports the status line under a null key,
        // which a plain case-insensitive comparator would reject. Names differing only in case
        // collapse into one entry, and a new map is built on each call.
        fields.putAll(httpConnection.getHeaderFields());
        return fields;
    }

    public String getHeaderFieldKey(int pos) {
        // The position-based lookups pass straight to the connection and return null before
        // excute.
        return httpConnection == null ? null : httpConnection.getHeaderFieldKey(pos);
    }

    public String getHeaderField(int pos) {
        return httpConnection == null ? null : httpConnection.getHeaderField(pos);
    }

    public String getHeaderField(String name) {
        return httpConnection == null ? null : httpConnection.getHeaderField(name);
    }

    public void disconnect() {
        if (httpConnection != null) {
            // Does nothing when no connection was opened, so it can sit in a finally block after a
            // failed excute.
            httpConnection.disconnect();
        }
    }
}
