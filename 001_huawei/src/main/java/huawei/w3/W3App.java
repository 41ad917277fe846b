package huawei.w3;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MDMUtils;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.utility.ManifestUtils;
import com.huawei.w3.osgi.W3BundleStatusManager;
import com.huawei.w3.plugin.FelixManager;

import huawei.w3.appcore.utility.AppBusinessUtility;
import huawei.w3.push.core.W3PushManager;
import huawei.w3.utility.FaceConversionUtil;

public class W3App extends App {

    private static W3App mInstance;

    /**
     * 插件管理器
     */
    private FelixManager mFelixManager;

    private static final String W3_APP_ID = "W3Mobile";

    /**
     * Returns null until onCreate has run.
     */
    public static W3App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // 插件初始化
        mFelixManager = FelixManager.getInstance(this);
        // MDM state is reset on every process start.
        MDMUtils.setIsInitMDM(false);
        MDMUtils.setIsInitUserName(false);
        // Logging, language and push are set up before the plugin framework starts below.
        init();
        // 启动插件
        mFelixManager.initOnCreate();
    }

    private void init() {
        initStetho();
        LogTools.start();
        setAppLanguage();
        if ("release".equalsIgnoreCase(
                "release")
                && "production".equalsIgnoreCase(
                "production")) {
            W3PushManager.initW3PushSDK(this, W3_APP_ID);
        } else {
            W3PushManager.initW3PushSDK(this, W3_APP_ID, true);
        }
        AppConfiguration.setW3mobileBuildType(
                ManifestUtils.getApplicationMetaData(this, "w3mobile.build_type"));
        AppConfiguration.setEncryptAllRequest(false);
        // 加载应用信息到内存缓存
        AppBusinessUtility.loadInfoToMemoryCache();

        //初始化Glide
        Glide.get(this);
        // Universal Image Loader, which the news, chat and store lists use, needs its configuration once
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        // The face lists, which the face panel and the chat rows read
        FaceConversionUtil.getInstace().initDefault(this);
    }

    private void initStetho() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Created here, before onCreate, so getAssets can consult it from the earliest point.
        // onCreate later reassigns it from FelixManager.getInstance.
        mFelixManager = FelixManager.init(this, new W3BundleStatusManager(this));
        if (mFelixManager != null) {
            mFelixManager.setNotificationSmallIcon(R.drawable.pubsub_nofication_small_icon);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's own language after a configuration change.
        setAppLanguage();
    }

    /**
     * 优先返回WebView的AssetManager
     */
    @Override
    public AssetManager getAssets() {
        // Falls back to the default assets when there is no plugin manager yet or it has no
        // WebView asset manager.
        if (mFelixManager != null) {

            AssetManager manager = mFelixManager.getWebViewAssetManager();
            if (null != manager) {
                return manager;
            }
        }
        return super.getAssets();
    }

    @Override
    public void exit() {
        finishAllActivity();
        MPDispatcher.getInstance().stopTaskQueue(103);
        MPDispatcher.getInstance().cancelAllTasks();
        // Ends the process after activities are finished and queued tasks are stopped and
        // cancelled.
        System.exit(0);
    }

    private void setAppLanguage() {
        MPUtils.changeSystemLanguage(this, Commons.getLanguage());
    }
}
