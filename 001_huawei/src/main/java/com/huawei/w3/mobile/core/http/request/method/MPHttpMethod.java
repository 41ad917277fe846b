/*
 * Base class for the app's HTTP requests: it holds a target URL, a RequestHeader and request
 * params, and builds one HttpURLConnection each time excute runs. excute optionally AES-encrypts
 * the query string in getEncryptUrl, maps the result through the redirect manager in
 * dealRedirectUrl, and opens the connection, through a WAP proxy when one applies and with a fresh
 * TLS socket factory for https. It then copies the header's settings onto the connection in
 * setHttpURLConnectionParams. The connection lives in a field shared with subclasses, which add
 * the verb and body and then connect; the header-reading methods return null until excute has run.
 * isEncryptRequest decides encryption from the global configuration and the header's status.
 */
package com.huawei.w3.mobile.core.http.request.method;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.response.IHttpCustomBusinessHandler;
import com.huawei.w3.mobile.core.http.response.MPDealRedirectServiceManager;
import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.Constants;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MPHttpMethod {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    static TrustManager[] xtmArray = new TrustManager[] { new MPTmArray() };

    /**
     * Installed on every https connection opened by openHttpUrlConnection; it hands each check to
     * whatever default verifier is set at the moment of the check.
     */
    static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        public boolean verify(String hostname, SSLSession session) {
            // check the host name with the platform's default verifier
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    private String url;

    private Object params = null;
    
    private RequestHeader header;

    /**
     * Assigned anew by each initHttpURLConnection call and null before the first one, which is why
     * the accessors below check it for null.
     */
    private HttpURLConnection httpConnection = null;

    /**
     * 请求参数客户端参数参数名
     */
    public static final String CLIENT_PARAMS = "clientParams";

    /**
     * 默认加密
     */
    public static final int REQUEST_ENCRYPT_STATUS_DEFAULT = 1;

    /**
     * 请求参数加密
     */
    public static final int REQUEST_ENCRYPT_STATUS_YES = 2;

    /**
     * 请求参数不加密
     */
    public static final int REQUEST_ENCRYPT_STATUS_NO = 3;

    /**
     * Starts at the default (1) and may be replaced from the header in the constructor;
     * isEncryptRequest reads it together with the global encrypt-all flag.
     */
    private int requestEncryptStatus = REQUEST_ENCRYPT_STATUS_DEFAULT;
    
    private IHttpCustomBusinessHandler httpCustomBusinessHandler;

    

    /**
     * 设置headers request.language
     */
    public static final String REQUEST_LANGUAGE = "lang";

    /**
     * MPHttpMethod
     * @param url
     * @param header
     */
    public MPHttpMethod(String url, RequestHeader header) {
        this.url = url;
        this.header = header;
        // Only a positive status replaces the default, so a header that reports 0 leaves the
        // status at 1.
        if ((header != null) && (header.getEncryptRequestStatus() > 0)) {
            this.requestEncryptStatus = header.getEncryptRequestStatus();
        }
    }

    /**
     * Refine the current Endpoint address
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * 根据是否需要加密对URL中的参数进行加密
     * @param url http url
     * @return encode http url
     * @throws MPHttpException http exception
     */
    protected String getEncryptUrl(String url) throws MPHttpException {
        try {
            if (isEncryptRequest() && url.indexOf("?") > 0) {
                String hostUrl = url.substring(0, url.indexOf("?"));
                String paramUrl = url.substring(url.indexOf("?") + 1, url.length());
                if (!StringUtils.isEmptyOrNull(paramUrl)) {
                    String encryptClientKey = Commons.getAESKey();
                    if (!StringUtils.isEmptyOrNull(encryptClientKey)) {
                        byte[] encryptHttpParams = MPEncode.getAESEncrypt(encryptClientKey,
                                paramUrl.getBytes("utf-8"), true);
                        paramUrl = MPEncode.bytes2String(encryptHttpParams);
                    }
                    url = hostUrl + "?" + paramUrl;
                } else {
                    url = hostUrl;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding failures use code 50002, while business errors from fetching the key or
            // encrypting keep their own code and message.
            throw new MPHttpException(50002, "request params AES Encrypt error.", e);
        } catch (MPBusinessException e) {
            throw new MPHttpException(e.getError_code(), e.getMessage(), e);
        }

        return url;
    }

    /**
     * @return HttpURLConnection
     */
    public HttpURLConnection getHttpURLConnection() {
        return this.httpConnection;
    }

    /**
     * @param httpConnection
     */
    protected void setHttpConnection(HttpURLConnection httpConnection) {
        this.httpConnection = httpConnection;
    }

    /**
     * @param params
     */
    public void setReqeustParams(Object params) {
        this.params = params;
    }

    /**
     * @return Object
     */
    public Object getRequestParams() {
        return this.params;
    }

    /**
     * @return inputStream
     * @throws IOException
     */
    public InputStream getInputStream() throws IOException {
        if (httpConnection != null) {
            return httpConnection.getInputStream();
        }
        return null;
    }
    
    /**
     * execute.
     * @return int
     * @throws IOException
     * @throws MPHttpException
     */
    public int excute() throws IOException, MPHttpException {
        // Opens and configures the connection on the possibly encrypted URL but does not connect.
        // The base version always returns -1; subclasses call it first, then write their body and
        // read the status.
        httpConnection = initHttpURLConnection(getEncryptUrl(url));
        int result = -1;
        return result;
    }

    /**
     * @param urlStr
     * @return HttpURLConnection
     * @throws IOException
     * @throws MPHttpException
     */
    protected final HttpURLConnection initHttpURLConnection(String urlStr) throws IOException,
                                                                   MPHttpException {
        try {
            // Redirect mapping runs after encryption, so the redirect manager receives the already
            // encrypted URL. A ProtocolException from configuring the connection, such as setting
            // the method, becomes code 20003.
            httpConnection = this.openHttpUrlConnection(dealRedirectUrl(urlStr));
            setHttpURLConnectionParams(httpConnection);
        } catch (ProtocolException e) {
            throw new MPHttpException(20003, "protocol error.", e);
        }

        return httpConnection;
    }

    /**
     * @param url
     * @return Redirect url
     */
    protected String dealRedirectUrl(String url) {
        MPDealRedirectServiceManager redirectServiceManager = MPDealRedirectServiceManager.getInstance();
        // The URL returned by the shared redirect singleton, not the input, is the one that gets
        // opened.
        String realRequestUrl = redirectServiceManager.getServiceUrlWithLevel(url);
        LogTools.d(LOG_TAG, "[Method:dealRedirectUrl]  the real url to request is :" + realRequestUrl);
        return realRequestUrl;
    }

    /**
     * @param urlStr
     * @return http url
     * @throws IOException
     * @throws MPHttpException
     */
    @SuppressLint("DefaultLocale")
    protected HttpURLConnection openHttpUrlConnection(String urlStr) throws IOException,
                                                                            MPHttpException {
        URL url = new URL(urlStr);
        // A proxy is used only on a mobile network whose extra info is "cmwap", and only when the
        // system reports a default proxy host and a port other than -1; otherwise the connection
        // is direct.
        NetworkInfo connInfo = Commons.getNetworkInfo();

        Proxy proxy = null;
        if ((connInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                && "cmwap".equals(connInfo.getExtraInfo())) {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (host != null && port != -1) {
                InetSocketAddress address = new InetSocketAddress(host, port);
                Proxy.Type p = Proxy.Type.HTTP;
                proxy = new Proxy(p, address);
            }
        }
        HttpURLConnection conn;
        // The protocol is lower-cased first, so "HTTPS" also takes this branch. trustAllHosts
        // replaces the default socket factory before the connection is opened, so the new
        // connection uses that factory.
        if (url.getProtocol().toLowerCase().equals("https")) {
            trustAllHosts();
            conn = (HttpsURLConnection) getHttpURLConnection(url, proxy);
            ((HttpsURLConnection) conn).setHostnameVerifier(DO_NOT_VERIFY);
        } else {
            conn = getHttpURLConnection(url, proxy);
        }

        return conn;
    }

    /**
     * Returns null for a null URL; otherwise it opens through the proxy when one is given.
     * openConnection only creates the object and does not contact the server.
     */
    private HttpURLConnection getHttpURLConnection(URL url, Proxy proxy) throws IOException {
        HttpURLConnection conn = null;
        if (url != null) {
            if (proxy != null) {
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
        }
        return conn;
    }

    /**
     * @param httpConnection
     * @throws ProtocolException
     */
    protected void setHttpURLConnectionParams(HttpURLConnection httpConnection) throws ProtocolException {
        // Without a header nothing is set here, not even Accept; subclasses still apply their own
        // verb settings afterwards.
        if (httpConnection == null || header == null) {
            return;
        }
        httpConnection.setDoInput(header.isDoInput());
        httpConnection.setConnectTimeout(header.getConnectTimeout());
        httpConnection.setReadTimeout(header.getReadTimeout());
        httpConnection.setRequestProperty("Accept", "*/*");
        // This is sent only as a request header; only the connect and read timeouts above limit
        // the connection itself.
        httpConnection.setRequestProperty("http.socket.timeout", String.valueOf(header.getSocketTimeout()));

        if (header != null && header.isNeedCookies()) {
            // The global Constants.isGetExpiredCookie flag chooses which SSO cookie is sent, and
            // the chosen value is stored back on the header.
            String ssoCookie = Constants.isGetExpiredCookie ? Commons.getExpiredSSOCookie() : Commons
                    .getSSOCookie();
            header.setCookies(ssoCookie);
            httpConnection.setRequestProperty("Cookie", ssoCookie);
        }

        httpConnection.setRequestProperty("uuid", header.getUuid());
        httpConnection.setRequestProperty("client", header.getVersion());
        httpConnection.setRequestProperty(REQUEST_LANGUAGE, header.getLanguage());
        httpConnection.setRequestProperty("systemVersion", String.valueOf(Build.VERSION.SDK_INT));

        // The model is wrapped in a JSON object, giving a value shaped like {"model":"..."}; if
        // put fails, "{}" is sent instead.
        JSONObject obj = new JSONObject();
        try {
            obj.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpConnection.setRequestProperty("deviceModel", obj.toString());
        httpConnection.setRequestProperty("traceId", header.getTraceId());
        httpConnection.setRequestProperty("mjet", header.getMjetVersion());
        // Tells the server whether the params are encrypted: "1" when isEncryptRequest is true,
        // otherwise "0".
        httpConnection.setRequestProperty(CLIENT_PARAMS, isEncryptRequest() ? "1" : "0");
        Map<String, String> map = header.getProperties();
        // Custom properties are applied last, so a map key such as "Accept" or "uuid" replaces the
        // value set above.
        setProperties(map);
    }

    /**
     * Writes to the httpConnection field rather than to a parameter; initHttpURLConnection assigns
     * that field before configuring, so it is the same connection. Entries with a null key or
     * value are skipped.
     */
    private void setProperties(Map<String, String> map) {
        String key, value;
        if (httpConnection != null && map != null) {
            for (Map.Entry<String, String> field : map.entrySet()) {
                key = field.getKey();
                value = field.getValue();
                if (key != null && value != null) {
                    httpConnection.setRequestProperty(key, value);
                }
            }
        }
    }

    /**
     * @param posn
     *            index
     * @return String
     */
    public String getHeaderFieldKey(int posn) {
        // Index-based access to response headers; it returns null while excute has not yet created
        // a connection.
        if (httpConnection != null) {
            return httpConnection.getHeaderFieldKey(posn);
        }

        return null;
    }

    /**
     * @param pos
     *            index
     * @return String
     */
    public String getHeaderField(int pos) {
        if (httpConnection != null) {
            return httpConnection.getHeaderField(pos);
        }

        return null;
    }

    /**
     * @return header fields
     */
    public Map<String, List<String>> getHeaderFields() {
        if (httpConnection != null) {
            // Header names match in any case, as on the device (e.g. MS_LOGIN_FLAG)
            Map<String, List<String>> fields = new TreeMap<String, List<String>>(
                    Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
            // nullsFirst is needed because HttpURLConnection reports the status line under a null
            // key, which CASE_INSENSITIVE_ORDER alone cannot compare. The result is a new map, so
            // callers can change it without touching the connection.
            fields.putAll(httpConnection.getHeaderFields());
            return fields;
        }

        return null;
    }

    /**
     * Set the Https socket factory of http connection with the platform's default trust managers
     * @throws MPHttpException
     *             exception
     */
    @SuppressLint("TrulyRandom")
    private static void trustAllHosts() throws MPHttpException {
        try {

            // Passing null key and trust managers lets the provider use its defaults. The new
            // factory becomes the default for every HttpsURLConnection opened afterwards in the
            // process. Both failure kinds become code 20002.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            throw new MPHttpException(20002, "No Such Algorithm.", e);
        } catch (KeyManagementException e) {
            throw new MPHttpException(20002, "Key Management error.", e);
        }
    }

    /**
     * @return is或者否加密接口
     */
    public boolean isEncryptRequest() {
        // Under encrypt-all, status 1 or 2 encrypts and only values above 2 opt out; otherwise
        // only an explicit 2 encrypts. Example: the default status 1 gives true with encrypt-all
        // on and false with it off.
        if (AppConfiguration.isEncryptAllRequest()) {
            if (requestEncryptStatus > REQUEST_ENCRYPT_STATUS_YES) {
                return false;
            } else {
                return true;
            }
        } else if (requestEncryptStatus == REQUEST_ENCRYPT_STATUS_YES) {
            return true;
        }

        return false;
    }

    /**
     * @return RequestHeader
     */
    public RequestHeader getHeader() {
        return header;
    }

    /**
     * @param header
     */
    public void setHeader(RequestHeader header) {
        this.header = header;
    }
    
    /**
     * @return IHttpCustomBusinessHandler
     */
    public IHttpCustomBusinessHandler getHttpCustomBusinessHandler() {
        return httpCustomBusinessHandler;
    }
    /**
     * @param httpCustomBusinessHandler IHttpCustomBusinessHandler
     */
    public void setHttpCustomBusinessHandler(IHttpCustomBusinessHandler httpCustomBusinessHandler) {
        this.httpCustomBusinessHandler = httpCustomBusinessHandler;
    }

    /**
     * 
     * disconnect.
     */
    public abstract void disconnect();
}
