package com.huawei.w3.mobile.core.system;

/**
 * Run-time configuration of the framework. The values start from the build constants in
 * {@link Environment}; the debug mode and the proxy URL can be changed by the start command and by
 * tests through the static setters (debug mode 11 and 12 are the test environments, 13 is
 * production, which always uses its fixed host).
 */
public class AppConfiguration {

    private static final AppConfiguration instance = new AppConfiguration();

    private static int debugMode = Environment.DEBUG_MODE;

    private static String proxyURL = Environment.PROXY_URL;

    private static String w3mobileBuildType = "";

    private static boolean encryptAllRequest = false;

    private static String xmppHost;

    private AppConfiguration() {
    }

    public static AppConfiguration getInstance() {
        return instance;
    }

    public static void setDebugMode(int mode) {
        debugMode = mode;
    }

    public static void setProxyURL(String url) {
        proxyURL = url;
    }

    public static String getW3mobileBuildType() {
        return w3mobileBuildType;
    }

    public static void setW3mobileBuildType(String buildType) {
        w3mobileBuildType = buildType;
    }

    public static boolean isEncryptAllRequest() {
        return encryptAllRequest;
    }

    public static void setEncryptAllRequest(boolean encrypt) {
        encryptAllRequest = encrypt;
    }

    public static void setXmppHost(String host) {
        xmppHost = host;
    }

    /**
     * @return the XMPP server set by the start command or a test, in place of the debug mode's
     *         host; null when none is set
     */
    public String getXmppHost() {
        return xmppHost;
    }

    public int getDebugMode() {
        return debugMode;
    }

    /**
     * @return the proxy server, "" when none is set
     */
    public String getProxyURL() {
        return proxyURL == null ? "" : proxyURL;
    }

    public String getVersionName() {
        return Environment.getVersionName();
    }

    public String getAppUpdateUrl() {
        // a set proxy (test environments only) serves the client download too, as it does ServiceUrl's
        boolean proxied = proxyURL != null && !proxyURL.isEmpty() && debugMode != 13;
        return proxied ? Environment.UPDATE_URL.replaceFirst("^https?://[^/]+", proxyURL) : Environment.UPDATE_URL;
    }

    public boolean isEDMUniportal() {
        return "uniportal".equals(Environment.EDM_TYPE);
    }

    public String getThemeName() {
        return Environment.THEME_NAME;
    }

    /**
     * @return comma-separated user types, "" for all
     */
    public String getSupportUserType() {
        return Environment.USER_TYPE;
    }

    public String getAppAccessUri() {
        return Environment.APP_ACCESS_URI;
    }

    public String getMinRequiredW3Version() {
        return Environment.MIN_REQUIRED_W3_VERSION;
    }

    public String getAppDownloadWebsite() {
        return Environment.APP_DOWNLOAD_WEBSITE;
    }

    public boolean isSupportOfflineLogin() {
        return Boolean.parseBoolean(Environment.SUPPORT_OFFLINE_FLAG_KEY);
    }

    public boolean isTrueMobile() {
        return Boolean.parseBoolean(Environment.TRUE_MOBILE);
    }

    public String getSimulatorPostfix() {
        return Environment.SIMULATOR_POSTFIX;
    }

    /**
     * @return "mobile" or "pad"
     */
    public String getDeviceType() {
        return Environment.DEVICE_TYPE;
    }
}
