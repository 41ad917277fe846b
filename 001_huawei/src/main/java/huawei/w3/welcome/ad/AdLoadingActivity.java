/*
 * Shows a splash screen with a cached advertisement image for two seconds, then opens the next
 * screen. onCreate builds the view from the ad info cached under "image_info", starts
 * DownLoadService to refresh that cache and image file, and posts a delayed runnable that calls
 * startMain. If the cached ad has a link, a transparent button over the lower part of the image
 * opens it instead. A tap pauses the timer, and if nothing opens, the timer resumes with the time
 * still left. The canClickEnterButton flag is shared by the timer and the button, so a tap after
 * the timer fires, or a second tap, is ignored.
 */
package huawei.w3.welcome.ad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.OpenResult;
import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.utility.BitmapUtils;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.plugin.FelixManager;

import huawei.w3.MainActivity;
import huawei.w3.PrivacyStatementActivity;
import huawei.w3.R;
import huawei.w3.W3InitActivity;
import huawei.w3.appcore.utility.AppBusinessUtility;
import huawei.w3.common.Utils;
import huawei.w3.common.W3Constants;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class AdLoadingActivity extends MPFragmentActivity {
    /**
     * Root view, kept so onDestroy can drop its background image.
     */
    RelativeLayout relativeLayout;
    private boolean canClickEnterButton = true;
    /**
     * Milliseconds before startMain runs. After a failed ad open it is lowered to the time still
     * remaining.
     */
    private long delayTime = 2000;
    private Handler mHandler = new Handler();
    /**
     * Runs on the main thread through mHandler. It is removed when the ad is tapped and in
     * onDestroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startNextActivity();
        }
    };

    /**
     * Wall-clock time when the timer was first posted, used to work out how much of delayTime has
     * passed.
     */
    private long startShowTime;

    @Override
    @SuppressLint("WorldReadableFiles")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initAdView());
        // The view is already built from the current cache, so whatever the service fetches is
        // only shown on a later launch.
        startService(new Intent(this, DownLoadService.class));
        mHandler.postDelayed(runnable, delayTime);
        startShowTime = System.currentTimeMillis();
    }

    private void startNextActivity() {
        // Cleared before leaving, so a tap arriving after the timer fires does nothing.
        canClickEnterButton = false;
        startMain();
    }

    private View initAdView() {
        relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        loadAdImage(relativeLayout);
        return relativeLayout;
    }

    private void loadAdImage(RelativeLayout relativeLayout) {
        final ImageInfo localImageInfo = (ImageInfo) MPCache.getCache(AdLoadingActivity.this, "image_info", null);
        BitmapDrawable adPic = getShowAdImage(localImageInfo);
        // With no cached info, or an ad that may not be shown, the default starting drawable is
        // used.
        if (adPic == null) {
            relativeLayout.setBackgroundResource(R.drawable.starting);
        } else {
            // adPic is non-null only when localImageInfo is non-null, because getShowAdImage
            // returns null for null info.
            addAdEvent(relativeLayout, adPic, localImageInfo.getLinkJsonData());
        }
    }

    private void addAdEvent(RelativeLayout relativeLayout, BitmapDrawable adPic, final AdvertisementsInfo advertisementsInfo) {
        relativeLayout.setBackgroundDrawable(adPic);
        // The button is added only when a link URI exists, so an ad without one can only be looked
        // at.
        if (advertisementsInfo != null && !TextUtils.isEmpty(advertisementsInfo.getLinkUri())) {
            setButton(relativeLayout, advertisementsInfo);
        }
    }

    private void setButton(RelativeLayout relativeLayout, final AdvertisementsInfo advertisementsInfo) {
        // 动态获取屏幕分辨率
        int height = getResources().getDisplayMetrics().heightPixels;

        Button button = new Button(this);
        // The button spans the full width and 20% of the screen height, lifted 10% from the
        // bottom. On a 1920 px screen it is 384 px tall with a 192 px margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.20));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) (height * 0.1);

        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first login, taps are ignored and the timer runs on.
                if (Utils.isFirstLoginApp()) {
                    return;
                }
                // Only the first tap gets through; canClickButton clears the flag and nothing in
                // this class sets it back.
                if (!canClickButton()) {
                    return;
                }
                URI uri = getAdURI(advertisementsInfo);
                if (uri != null) {
                    // Pauses the timer while the link is being opened.
                    mHandler.removeCallbacks(runnable);
                    OpenResult openResult = AppManager2.openResource(uri);
                    boolean isOpenResult = ((openResult == null) || (!openResult.isOpenSuccess)) ? false : true;
                    if (!isOpenResult) {
                        // Fallback: the app id taken from the link is wrapped as {"appID":"<id>"}
                        // in Base64 and passed as image_link_params to the app details page.
                        String appId = AppManager2.getAppID(uri);
                        if (!TextUtils.isEmpty(appId)) {
                            Map<String, String> params = new HashMap<String, String>();
                            String base64Str = Base64.encodeToString(("{\"appID\":\"" + appId + "\"}").getBytes(), Base64.NO_WRAP);
                            params.put("image_link_params", base64Str);
                            URI uriNew = AppManager2.getAppDetailsURI(params);
                            if (uriNew != null) {
                                openResult = AppManager2.openResource(uriNew);
                                isOpenResult = ((openResult == null) || (!openResult.isOpenSuccess)) ? false : true;
                            }
                        }
                    }
                    if (isOpenResult) {
                        // On success the activity only finishes and startMain is not called.
                        finish();
                    } else {
                        // 若跳转不成功，重新开始计时
                        long useTime = System.currentTimeMillis() - startShowTime;
                        // Example: with delayTime 2000 and a failed open 1500 ms after start, the
                        // runnable is reposted for 500 ms. Past 2000 ms it runs at once.
                        if (useTime > delayTime) {
                            mHandler.post(runnable);
                        } else {
                            delayTime = delayTime - useTime;
                            mHandler.postDelayed(runnable, delayTime);
                        }
                    }
                }
            }
        });

        relativeLayout.addView(button, params);
    }

    /**
     * Test and clear of the shared flag on the UI thread: it returns true at most once.
     */
    private boolean canClickButton() {
        boolean flag = false;
        if (canClickEnterButton) {
            canClickEnterButton = false;
            flag = true;
        }
        return flag;
    }

    /**
     * Builds linkUri?image_link_params=<Base64 of linkParams>, using NO_WRAP so the value has no
     * line breaks. With empty params the link URI is used as it is.
     */
    private URI getAdURI(AdvertisementsInfo advertisementsInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(advertisementsInfo.getLinkUri());
        String params = advertisementsInfo.getLinkParams();
        if (!TextUtils.isEmpty(params)) {
            stringBuilder.append("?").append("image_link_params").append("=").append(Base64.encodeToString(params.getBytes(), Base64.NO_WRAP));
        }
        return Commons.getURI(stringBuilder.toString());
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable keeps startMain from firing after the activity is gone. Clearing
        // the background stops the view holding the ad bitmap.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
        if (relativeLayout != null) {
            relativeLayout.setBackgroundDrawable(null);
        }
    }

    private BitmapDrawable getShowAdImage(ImageInfo localImageInfo) {
        BitmapDrawable bitmapdrawable = null;
        // The ad is shown only when info exists, its level is not LEVEL_NONE, and expire4Long is
        // not yet past.
        if (localImageInfo != null && !ImageInfo.LEVEL_NONE.equals(localImageInfo.getLevel()) && localImageInfo.getExpire4Long() >= System.currentTimeMillis()) {
            if (ImageInfo.LEVEL_ONCE.equals(localImageInfo.getLevel())) {
                // A show-once ad is downgraded and saved before it is displayed, so it shows now
                // and the next launch gets the default image.
                localImageInfo.setLevel(ImageInfo.LEVEL_NONE);
                MPCache.saveCache(AdLoadingActivity.this, "image_info", localImageInfo);
            }
            File localImageFile = getLocalImageFile(localImageInfo.getName());
            // A null file, from a name resolving outside the image folder, means no ad is shown.
            if (localImageFile != null && localImageFile.exists() && localImageFile.canRead()) {
                bitmapdrawable = new BitmapDrawable(decodeImageFromSD(localImageFile));
            }
        }
        return bitmapdrawable;
    }

    private File getLocalImageFile(String name) {
        String basePath = W3Constants.getLocalImagePath(AdLoadingActivity.this) + File.separator;
        File file = new File(basePath + name);
        try {
            String baseDir = new File(basePath).getCanonicalPath();
            // The trailing separator stops a sibling such as .../img2 from matching the base
            // .../img. Canonical paths resolve names like ../x.png, so those fail the prefix test.
            if (!baseDir.endsWith(File.separator)) {
                baseDir = baseDir + File.separator;
            }
            if (file.getCanonicalPath().startsWith(baseDir)) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private Bitmap decodeImageFromSD(File file) {
        return !file.exists() ? null : BitmapUtils.decodeBitmap(AdLoadingActivity.this, file);
    }

    private void startMain() {
        // 登录后检测是否有需要更新的Bundles
        AppBusinessUtility.autoUpdateBundles();

        // 开始跳转
        Intent startIntent = new Intent();
        // 判断第一次登录
        if (Utils.isFirstLoginApp()) {
            startIntent.setClass(this, W3InitActivity.class);
        } else {
            FelixManager.getInstance(Commons.getApplicationContext()).updateWhiteListResource();
            boolean agree = Utils.checkPrivacy();
            if (!agree) {
                // 跳转至隐私声明
                startIntent.setClass(AdLoadingActivity.this, PrivacyStatementActivity.class);
            } else {
                startIntent.setClass(this, MainActivity.class);
                // 发送用户ID到统计服务
                StatService.sendUserId(this, Commons.getUserName());
                // CLEAR_TOP removes activities above an existing MainActivity in the task.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        startActivity(startIntent);
        // Finished here so that Back from the next screen does not return to the splash.
        AdLoadingActivity.this.finish();
    }
}
