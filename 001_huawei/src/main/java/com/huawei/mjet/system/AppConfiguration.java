/*
 * Process-wide configuration that mostly forwards to the W3 core AppConfiguration. Getters such as
 * debug mode or proxy URL read the core singleton on every call, and setters write through to its
 * static setters. It keeps only two things of its own: a Properties object filled by
 * loadSystemConfig from an optional assets file, and the associateWithW3 mode. loadSystemConfig
 * should run before getClassFromConfig or getAssociateWithW3 are relied on, because until then the
 * properties are empty and the mode holds its default.
 */
package com.huawei.mjet.system;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * MJet 应用配置（单例）。
 * 调试模式、代理服务器地址及其他公共配置都取自当前框架的
 * {@link com.huawei.w3.mobile.core.system.AppConfiguration}，因此一处设置（启动命令、测试）对两个框架同时生效。
 * MJet 独有的配置（与 W3 的关联方式、按键登记的类）可由 assets/mjet_config.properties 提供。
 */
public class AppConfiguration {

    private static final String LOG_TAG = AppConfiguration.class.getSimpleName();

    /** MJet 配置文件（assets 下），可选 */
    public static final String CONFIG_FILE = "mjet_config.properties";

    /** 与 W3 的关联方式的配置键 */
    private static final String KEY_ASSOCIATE_WITH_W3 = "associateWithW3";

    private static AppConfiguration instance;

    /**
     * Empty until loadSystemConfig succeeds; Properties.load adds entries, so a second load
     * overlays its keys on the earlier ones.
     */
    private final Properties config = new Properties();

    /** 与 W3 的关联方式："force"、"not_force" 或 "not_bind"（本程序即 W3，自行登录） */
    private String associateWithW3 = "not_bind";

    private AppConfiguration() {
    }

    public static synchronized AppConfiguration getInstance() {
        if (instance == null) {
            instance = new AppConfiguration();
        }
        return instance;
    }

    /** @see com.huawei.w3.mobile.core.system.AppConfiguration#getXmppHost() */
    public String getXmppHost() {
        return core().getXmppHost();
    }

    /**
     * Looked up on each call rather than cached, so the forwarders read the core singleton's
     * current state.
     */
    private static com.huawei.w3.mobile.core.system.AppConfiguration core() {
        return com.huawei.w3.mobile.core.system.AppConfiguration.getInstance();
    }

    /**
     * 读取 assets/mjet_config.properties；文件不存在时保留当前配置
     */
    public void loadSystemConfig(Context context) throws IOException {
        InputStream in;
        // A missing file is not an error: the failed open is logged at debug level, and both the
        // properties and the mode are left as they were.
        try {
            in = context.getAssets().open(CONFIG_FILE);
        } catch (IOException e) {
            LogTools.d(LOG_TAG, "[Method:loadSystemConfig] no " + CONFIG_FILE + ", current configuration kept.");
            return;
        }
        // Errors while reading an existing file propagate to the caller; the stream is closed
        // either way.
        try {
            config.load(in);
        } finally {
            in.close();
        }
        // The current mode serves as the default, so a file without the key keeps it; surrounding
        // whitespace is trimmed, e.g. " force " becomes "force".
        associateWithW3 = config.getProperty(KEY_ASSOCIATE_WITH_W3, associateWithW3).trim();
    }

    /**
     * 配置中按键登记的类；没有或无法加载时返回 null
     */
    public Class<?> getClassFromConfig(String key) {
        String clsName = config.getProperty(key);
        // A blank or missing entry gives null without trying to load a class.
        if (clsName == null || clsName.trim().length() == 0) {
            return null;
        }
        try {
            // Trimmed before loading; Class.forName also runs the class's static initializers.
            return Class.forName(clsName.trim());
        } catch (ClassNotFoundException e) {
            LogTools.e(LOG_TAG, "[Method:getClassFromConfig] " + clsName, e);
            return null;
        }
    }

    public String getAssociateWithW3() {
        return associateWithW3;
    }

    public void setAssociateWithW3(String associateWithW3) {
        this.associateWithW3 = associateWithW3;
    }

    /**
     * 调试模式：11 beta、12 alpha、13 正式
     */
    public int getDebugMode() {
        return core().getDebugMode();
    }

    public void setDebugMode(int debugMode) {
        // Goes through the core class's static setter, so the change is seen through both
        // configuration classes.
        com.huawei.w3.mobile.core.system.AppConfiguration.setDebugMode(debugMode);
    }

    /**
     * 代理服务器地址；未设置时为 ""
     */
    public String getProxyURL() {
        return core().getProxyURL();
    }

    public void setProxyURL(String proxyURL) {
        com.huawei.w3.mobile.core.system.AppConfiguration.setProxyURL(proxyURL);
    }

    public String getDeviceType() {
        return core().getDeviceType();
    }

    public boolean isTrueMobile() {
        return core().isTrueMobile();
    }

    public String getSimulatorPostfix() {
        return core().getSimulatorPostfix();
    }

    public boolean isSupportOfflineLogin() {
        return core().isSupportOfflineLogin();
    }

    public String getSupportUserType() {
        return core().getSupportUserType();
    }

    public String getAppAccessUri() {
        return core().getAppAccessUri();
    }

    public String getAppDownloadWebsite() {
        return core().getAppDownloadWebsite();
    }

    public String getAppUpdateUrl() {
        return core().getAppUpdateUrl();
    }

    public String getMinRequiredW3Version() {
        return core().getMinRequiredW3Version();
    }

    public String getThemeName() {
        return core().getThemeName();
    }

    public String getVersionName() {
        return core().getVersionName();
    }

    public boolean isEDMUniportal() {
        return core().isEDMUniportal();
    }
}
