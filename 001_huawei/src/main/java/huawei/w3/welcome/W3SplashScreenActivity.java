/*
 * Splash screen that decides, from the stored and installed version codes, whether to go straight
 * on or to first migrate stored credentials and show a swipeable guide. On an unchanged version it
 * calls lanucher at once. On a changed version it may rename old preference keys and sync the old
 * credentials into MDM storage, then saves the new version and shows the guide pages. Two flags,
 * isUpgradeNow and isSliped, together with a Handler, make sure the app is entered only once both
 * the swipe past the last page and any pending MDM sync have finished. lanucher then initialises
 * MDM if needed, and distribute checks account consistency, hands the intent to DistributeManager
 * and finishes.
 */
package huawei.w3.welcome;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.mobile.core.activity.MPBaseActivity;
import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.distribute.DistributeManager;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MDMUtils;

import huawei.w3.R;
import huawei.w3.appcore.utility.AppBusinessUtility;
import huawei.w3.common.Utils;
import huawei.w3.common.W3Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as the ViewPagerPro listener so that swiping right past the last guide page reports
 * back through onMoveLastRight.
 */
public class W3SplashScreenActivity extends MPBaseActivity implements ViewPagerPro.OnMoveLastRightListener {
    /*成员变量*/
    public int[] images = {R.drawable.guide_1,
            R.drawable.guide_2};
    /**
     * ImageViews built by addImageView, one per guide image; onDestroy releases their drawables.
     */
    private List<View> viewList;
    private ViewPagerPro viewPager;
    /**
     * 判断是否在升级
     */
    private boolean isUpgradeNow = false;
    /**
     * 判断是否滑动
     */
    private boolean isSliped =false;

    /**
     * Created only on the unsynced upgrade path; its no-arg constructor binds it to the main
     * thread that runs onCreate, so handleMessage runs there even if the MDM callback does not.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.setDebugOn(true);
        StatService.setOn(this, 1);
        // Without an AES key, stored cookies are dropped before any version check.
        if (TextUtils.isEmpty(Commons.getAESKey())) {
            Commons.clearCookies();
        }
        checkUpgradeInfo();
    }

    /**
     * 升级比对检查
     */
    private void checkUpgradeInfo() {
        final SharedPreferences.Editor edit;
        SharedPreferences share;
        int currentVersion;

        // The last seen version code is stored under the key "version_info" in the preferences of
        // the same name.
        share = MPPreferences.getSharedPreferences("version_info");
        edit = share.edit();
        try {
            // If the package cannot be found, launch without any migration or guide.
            currentVersion = getPackageManager().getPackageInfo(getApplicationInfo().packageName,0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            /*出错处理*/
            LogTools.e(LOG_TAG, e);
            lanucher();
            return;
        }
        // A default of 0 means first install, e.g. old 0 and current 907: IS_UPGRADE stays unset,
        // both migration branches are skipped (they need oldVersion > 0), yet the version is saved
        // and the guide is shown.
        int oldVersion = share.getInt("version_info", 0);
        LogTools.p(LOG_TAG, "[method:checkUpgradeInfo] oldVersion: " + oldVersion + " currentVersion: " + currentVersion);

        if (oldVersion != currentVersion) {
            if (oldVersion != 0) {
                W3Constants.IS_UPGRADE = true;
            }
            // MDM must be initialised before the migration steps below read or write MDM storage.
            if (!MDMUtils.isInitMDM()) {
                MDMUtils.initMDM(null);
            }
            // Both migrations can run in one upgrade, e.g. old 101 and current 907: keys are
            // renamed first, so updateUserInfo then reads the new key names.
            if (oldVersion > 0 && oldVersion <= 101 && currentVersion >= 102) {
                //升级时需要把user_name,user_password,login_password,AES_KEY_SAVE,RSA_PUBLIC_KEY复制到新的键
                moveDateToNewColumn();
            }
            // 升级的情况下同步字段
            if (oldVersion > 0 && oldVersion <= 906 && currentVersion >= 907) {
                LogTools.p(LOG_TAG, "[method:checkUpgradeInfo] updateUserInfo");
                // When MDM is already synced, updateUserInfo runs at once and no deferral is
                // needed.
                if (!LocalMDMShareStorageUtils.isSyncToMDM()) {
                    // Ends the wait: it launches only if the user already swiped; otherwise
                    // onMoveLastRight launches later, because isUpgradeNow is now false.
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                        isUpgradeNow = false;
                        if (isSliped) {
                            lanucher();
                        }
                    }
                };
                // Set before initMDM starts, so a swipe during initialisation does not launch
                // before the sync ends.
                isUpgradeNow = true;
                MDMUtils.initMDM(new MDMUtils.InitMDMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogTools.p(LOG_TAG, "[method:checkUpgradeInfo] mdm init success.");
                        // MDM data must be copied locally before updateUserInfo reads the local
                        // MDM values.
                        LocalMDMShareStorageUtils.copyMDMDataToLocal();

                        updateUserInfo();
                        // Success and failure both send the message, so the splash never waits
                        // forever on a failed init.
                        if (mHandler != null) {
                            Message message = Message.obtain();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail() {
                        LogTools.e(LOG_TAG, "mdm init failed.");
                        if (mHandler != null) {
                            Message message = Message.obtain();
                            mHandler.sendMessage(message);
                        }
                    }
                });
                } else {
                    updateUserInfo();
                }
            }

            // These steps run on every version change, whichever sync path was taken; the guide
            // replaces an immediate launch.
            Utils.saveFirstLoginApp(true);
            edit.putString("uuid", "");
            edit.putInt("version_info", currentVersion);
            edit.commit();
            AppBusinessUtility.w3UpToNewVersion();
            setVisible(true);
            setupDescriptionView();
        } else {
            // Same version: no guide, launch directly.
            W3Constants.IS_UPGRADE = false;
            lanucher();
        }
    }

    /**
     * Reconciles the old app credentials with MDM storage in two cases, then clears the local
     * password.
     */
    private void updateUserInfo() {
        LogTools.p(LOG_TAG, "[method:updateUserInfo] start.");
        MPLoginUserInfo w3UserInfo = getW3UserInfo();
        // Null when there is no AES key or user name, or when decrypting the user name fails.
        if (w3UserInfo == null) {
            Commons.clearUserName();
            Commons.clearUserPassword();
            return;
        }
        String w3Account = w3UserInfo.getUserName();
        String w3Password = w3UserInfo.getUserPassword();
        String w3RSAPassword = w3UserInfo.getUserRsaPassword();

        LogTools.p(LOG_TAG, "[method:updateUserInfo] w3Account:" + w3Account);

        String mdmAccount = LocalMDMShareStorageUtils.getMDMAccount();
        String mdmRSAPassword = LocalMDMShareStorageUtils.getMDMRSAPassword();
        String mdmPassword = LocalMDMShareStorageUtils.getMDMPassword();
        String mdmDomainPassword = LocalMDMShareStorageUtils.getMDMAdDomainPassword();
        // Result discarded.
        LocalMDMShareStorageUtils.getMDMPasswordSYN();
        LogTools.p(LOG_TAG, "[method:updateUserInfo] mdmAccount:" + mdmAccount);
        //MDM账号为空，将各业务应用缓存数据拷贝至mdm
        if (TextUtils.isEmpty(mdmAccount)) {
            if (!TextUtils.isEmpty(w3Account) && !TextUtils.isEmpty(w3RSAPassword)
                    && !TextUtils.isEmpty(w3Password)) {
                LogTools.p(LOG_TAG, "[method:updateUserInfo] copy w3 data to local");
                Commons.clearCookies();
                LocalMDMShareStorageUtils.setMDMAccount(w3Account);
                LocalMDMShareStorageUtils.setMDMRSAPassword(w3RSAPassword);
                LocalMDMShareStorageUtils.setMDMPassword(w3Password);
                LocalMDMShareStorageUtils.setMDMPasswordSYN(true);
            }
        } else {
            //MDM账号与各业务应用拷贝的账号一致，拷贝密码至mdm
            if (mdmAccount.equals(w3Account) && TextUtils.isEmpty(mdmPassword)
                    && TextUtils.isEmpty(mdmRSAPassword) && !TextUtils.isEmpty(mdmDomainPassword)) {
                LogTools.p(LOG_TAG, "[method:updateUserInfo] copy w3 pwd to local");
                Commons.clearCookies();
                LocalMDMShareStorageUtils.setMDMRSAPassword(w3RSAPassword);
                LocalMDMShareStorageUtils.setMDMPassword(w3Password);
                LocalMDMShareStorageUtils.setMDMPasswordSYN(true);
            }
        }
            // Runs on every non-null path, so the local password is gone after reconciliation.
            Commons.clearUserPassword();
    }

    /**
     * Decrypts the stored user name and passwords with the stored AES key into one
     * MPLoginUserInfo.
     */
    private MPLoginUserInfo getW3UserInfo() {
        MPLoginUserInfo userInfo = null;

        String aesKey = Commons.getAESKey();
        String userNameAESEncrypt = Commons.getUserName();
        LogTools.p(LOG_TAG, "[method:getW3UserInfo] userNameAESEncrypt:" + userNameAESEncrypt);
        if (TextUtils.isEmpty(aesKey)
                || TextUtils.isEmpty(userNameAESEncrypt))
            return null;
        try {
            String userName = MPEncode.getAESDecryptLocal(aesKey, userNameAESEncrypt);
            LogTools.p(LOG_TAG, "[method:getW3UserInfo] userName:" + userName);
            /*保存用户名在配置文件中*/
            Commons.saveUserName(userName);
            userInfo = new MPLoginUserInfo();
            userInfo.setUserName(userName);

            SharedPreferences setting = getSharedPreferences("mjet_preferences", 32768);
            // Reads the key names that moveDateToNewColumn writes: loginPassword holds the RSA
            // password and userPassword the AES password.
            String userDualPassword = setting.getString("loginPassword", "");
            String userAesPassword = setting.getString("userPassword", "");
            if (!TextUtils.isEmpty(userDualPassword)) {
                String w3RSAPassword = MPEncode.getAESDecryptLocal(aesKey, userDualPassword);
                LogTools.p(LOG_TAG, "[method:getW3UserInfo] set w3RSAPassword");
                userInfo.setUserRsaPassword(w3RSAPassword);
            }
            if (!TextUtils.isEmpty(userAesPassword)) {
                String w3Password = MPEncode.getAESDecryptLocal(aesKey, userAesPassword);
                LogTools.p(LOG_TAG, "[method:getW3UserInfo] set w3Password");
                userInfo.setUserPassword(w3Password);
            }
        } catch (MPBusinessException e) {
            LogTools.e(LOG_TAG, "[method:getUserName] decrypt username failed.");
        }
        return userInfo;
    }

    /**
     * Renames five legacy keys in mjet_preferences; empty values are not copied.
     */
    private void moveDateToNewColumn() {
        SharedPreferences setting = MPPreferences
                .getSharedPreferences("mjet_preferences");
        if (setting != null) {
            String aesKey = setting.getString("AES_KEY_SAVE", "");
            String userName = setting.getString("user_name", "");
            String userPassword = setting.getString("user_password", "");
            String loginPassword = setting.getString("login_password", "");
            String rsaPublicKey = setting.getString("RSA_PUBLIC_KEY", "");
            SharedPreferences.Editor settingEditor = setting.edit();
            if (!TextUtils.isEmpty(aesKey)) {
                settingEditor
                        .putString("userAESKey", aesKey);
            }
            if (!TextUtils.isEmpty(userName)) {
                settingEditor.putString("userName", userName);
            }
            if (!TextUtils.isEmpty(userPassword)) {
                settingEditor.putString("userPassword",
                        userPassword);
            }
            if (!TextUtils.isEmpty(loginPassword)) {
                settingEditor.putString(
                        "loginPassword", loginPassword);
            }
            if (!TextUtils.isEmpty(rsaPublicKey)) {
                settingEditor.putString("publicKey",
                        rsaPublicKey);
            }
            // Old keys are removed even when their value was empty and not copied.
            settingEditor.remove("AES_KEY_SAVE");
            settingEditor.remove("user_name");
            settingEditor.remove("user_password");
            settingEditor.remove("login_password");
            settingEditor.remove("RSA_PUBLIC_KEY");
            // commit writes synchronously, so getW3UserInfo later in the same upgrade reads the
            // new keys.
            settingEditor.commit();
        }
    }

    /**
     * 在升级的情况下绘制出欢迎界面
     */
    private void setupDescriptionView() {
        setContentView(R.layout.splash);
        // Without images the view stays blank and nothing launches until something else calls
        // lanucher.
        if (images.length < 1) {
            return;
        }
        viewPager = (ViewPagerPro) findViewById(R.id.viewapger);
        // With two images the limit is 1, which keeps both pages loaded.
        viewPager.setOffscreenPageLimit(images.length - 1);
        // Passes the index of the last page (1 for two images) to the pager.
        viewPager.setPageIndex(images.length - 1);
        addImageView(images);
    }

    /**
     * 升级多图处理
     *
     * @param ids 图片
     */
    public void addImageView(int[] ids) {

        if (ids.length <= 0) {
            /*出错处理*/
            lanucher();
        }
        viewList = new ArrayList<View>();
        for (int i = 0; i < ids.length; i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads the drawable by resource id asynchronously into each view.
            Glide.with(this).load(Integer.valueOf(ids[i])).into(image);
            viewList.add(image);
        }
        PagerAdapter mPagerAdapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(mPagerAdapter);
    }

    /**
     * 滑动后的反应
     */
    @Override
    public void onMoveLastRight() {
        /* 只执行一次进入应用的动作*/
        if(!isSliped){
            // Set first, so repeated swipe events past the last page are ignored.
            isSliped = true;
            // During a pending upgrade sync the launch is left to mHandler.
            if (!isUpgradeNow) {
                lanucher();
            }
        }
    }

    /**
     * 首页开始加载
     */
    private void lanucher() {
        // When not yet synced, MDM is initialised with a callback; on success the copy and
        // distribute run on the UI thread, while on failure distribute is called straight from the
        // callback.
        if (!LocalMDMShareStorageUtils.isSyncToMDM()) {
            MDMUtils.initMDM(new MDMUtils.InitMDMCallBack() {
                @Override
                public void onSuccess() {
                    LogTools.d(LOG_TAG, "[method:lanucher] mdm init success.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LocalMDMShareStorageUtils.copyMDMDataToLocal();
                            distribute();
                        }
                    });
                }

                @Override
                public void onFail() {
                    LogTools.e(LOG_TAG, "[method:lanucher] mdm init failed.");
                    distribute();
                }
            });
        } else {
            // Already synced: initialise without a callback if needed and continue at once.
            if (!MDMUtils.isInitMDM()) {
                MDMUtils.initMDM(null);
            }
            distribute();
        }
    }

    private void distribute() {
        // Reset so a later swipe is not treated as handled.
        isSliped = false;
        // The account check must run before distributing, so the next screen sees cleared data.
        checkUserInfo();
        DistributeManager distributeManager = new DistributeManager();
        distributeManager.distribute(this, getIntent());
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    /**
     * 判断用户是否是非继承用户，做首页强制登出
     */
    private void checkUserInfo() {
        // Clears local login data when the MDM account is set and differs from the local account,
        // or matches it but is unsynced with no RSA password; an empty MDM account changes
        // nothing.
        String mdmAccount = LocalMDMShareStorageUtils.getMDMAccount();
        String mdmRSAPassword = LocalMDMShareStorageUtils.getMDMRSAPassword();
        // Result discarded.
        LocalMDMShareStorageUtils.getMDMPassword();
        boolean pwdSync = LocalMDMShareStorageUtils.getMDMPasswordSYN();
        String w3Account = Commons.getUserName();

        LogTools.p(LOG_TAG, "[method:lanucher] mdmAccount:" + mdmAccount + "w3Account:" + w3Account);

        if (!TextUtils.isEmpty(mdmAccount)) {
            if (!mdmAccount.equals(w3Account)) {
                clearW3UserInfo();
            } else if (!pwdSync && TextUtils.isEmpty(mdmRSAPassword)) {
                clearW3UserInfo();
            }
        }
    }

    private void clearW3UserInfo() {
        Commons.clearCookies();
        Commons.clearUserName();
        Commons.clearAESKey();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the drawables held by each guide image.
        if(viewList != null){
            for(View view : viewList){
                ((ImageView)view).setImageDrawable(null);
            }
        }
        viewList = null;
    }
}
