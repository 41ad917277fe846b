/*
 * Collects static helpers for magnet views. It sorts a list in step with a list of weights, turns
 * a version string into a comparable number, and converts and scales bitmaps. It also serializes
 * cached objects into the app's private "cache" directory, launches an attached app or prompts the
 * user to install it, and reads and writes flags in one SharedPreferences file. Most preference
 * keys are global, while the last page and last channel keys start with the lowercased current
 * user name. Apart from that preferences file and the cache files, the methods keep no state, so
 * they can be called in any order.
 */
package huawei.w3.container.magnet.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.w3.appmanager.biz.AppFireUtility;
import com.huawei.w3.appmanager.biz.AppManager;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.StringUtils;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

import huawei.w3.container.magnet.MagnetApp;
import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.model.MagnetInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class MagnetCommonUtils {
    
    /**
     * Name of the single SharedPreferences file that every preference getter and setter in this
     * class reads and writes; renaming it would orphan values already stored.
     */
    public static final String SHARED_PRE_NAME = "magnet_share_info";
    /**
     * Tag used by the log calls in writeObject and readObject.
     */
    public static final String LOG_TAG = MagnetCommonUtils.class.getSimpleName();

    /**
     * @param <T>
     * @param compareObject source list
     * @param compareNums reference list to compare
     * @param isAsc
     * @return
     */
    public static <T> List<T> MagnetSort(List<T> compareObject, List<Double> compareNums, boolean isAsc) {
        // Sorts both lists in place, in step. For each position i, every later j whose weight is
        // out of order is swapped into i, and the same swap is applied to both lists.
        // compareObject must therefore have at least as many elements as compareNums, and both
        // lists must support set. Equal weights are never swapped. Example, ascending with weights
        // [3,1,2]: at i=0, j=1 swaps to give [1,3,2]; at i=1, j=2 swaps to give [1,2,3]. The
        // returned list is compareObject itself.
        boolean isChange = false;
        for (int i = 0; i < compareNums.size(); i++) {
            for (int j = i; j < compareNums.size(); j++) {
                if (isAsc) {// ascending
                    if (compareNums.get(i) > compareNums.get(j)) {
                        isChange = true;
                    }
                } else {// descending
                    if (compareNums.get(i) < compareNums.get(j)) {
                        isChange = true;
                    }
                }
                if (isChange) {
                    // swap value in T list
                    T temp = compareObject.get(i);
                    compareObject.set(i, compareObject.get(j));
                    compareObject.set(j, temp);
                    // swap value in referenced double list
                    double tmp = compareNums.get(i);
                    compareNums.set(i, compareNums.get(j));
                    compareNums.set(j, tmp);
                    // Reset so the next j is judged only on its own comparison rather than
                    // inheriting this swap.
                    isChange = false;
                }
            }
        }
        return compareObject;
    }

    /**
     * get numeric version of w3 Description: such as W3.Android.V2R3I8 , it
     * return 20308;
     * 
     * @param verStr
     * @return int
     */
    public static int getW3VersionInt(String verStr) {
        // Stays -1 when the prefix is absent (the check is case sensitive) or when any part fails
        // to parse.
        int ver = -1;
        if (verStr.startsWith("W3.Android.")) {
            String num;
            String I = "00";
            String R;
            String V;
            try {
                // Upper-casing lets lowercase v, r and i be found by the indexOf calls below; the
                // prefix itself is cut off by length.
                num = verStr.toUpperCase().substring("W3.Android.".length(), verStr.length());
                int start = num.indexOf("V");
                int end = num.indexOf("R");
                V = num.substring(start + 1, end);
                // Each part shorter than two digits is left-padded with 0, so the three parts
                // concatenate into fixed positions.
                if (V.length() == 1) {
                    V = "0" + V;
                }
                start = num.indexOf("R");
                end = num.indexOf("I");
                if (end == -1) {
                    end = num.length();
                }
                R = num.substring(start + 1, end);
                if (R.length() == 1) {
                    R = "0" + R;
                }
                start = num.indexOf("I");
                if (start != -1) {
                    I = num.substring(start + 1);
                }
                if (I.length() == 1) {
                    I = "0" + I;
                }
                // Example: V2R3I8 gives "02" + "03" + "08" = "020308", which parses as 20308.
                // Parts longer than two digits are kept whole and add digits to the number.
                ver = Integer.parseInt(V + R + I);
            } catch (Exception e) {
                LogTools.w(MagnetCommonUtils.class.getSimpleName(), e);
                ver = -1;
            }
        }
        return ver;
    }

    /**
     * Save cache
     * @param magnetInfo
     * @param object
     */
    public static void saveMagnetCache(MagnetInfo magnetInfo, Object object, Context context) {
        // Cache entries are named "magent" plus the magnet id, so each magnet has one slot and a
        // new save replaces the old one; getMagnetCache and deleteMagnetCache use the same name.
        FileUtils.writeObject("magent" + magnetInfo.getId(),
                object, context);
    }

    /**
     * Get cache
     * @param magnetInfo
     * @return
     */
    public static Object getMagnetCache(MagnetInfo magnetInfo, Context context) {
        return FileUtils.readObject("magent" + magnetInfo.getId(), context);
    }

    
    public static void deleteMagnetCache(MagnetInfo magnetInfo, Context context) {
        // Targets the file named as in saveMagnetCache inside the app's private "cache" directory,
        // the directory this class's writeObject and readObject also use.
        File dir = context.getDir("cache", 0);;
        File file = new File(dir, "magent" + magnetInfo.getId());
        FileUtils.deleteFile(file.getAbsolutePath());
    }
    
    /**
     * Returns the drawable's own bitmap for a BitmapDrawable, a fresh rendering at intrinsic size
     * for a NinePatchDrawable, and null for any other drawable type.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // Opaque drawables use RGB_565, which has no alpha channel; anything with transparency
            // needs ARGB_8888 to keep it.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, otherwise the drawable paints into whatever bounds
            // it last had.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static Bitmap getBitmap(Bitmap bit, Context context) {
        try {
            WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int windowWidth = dm.widthPixels;
            int w = bit.getWidth();
            int h = bit.getHeight();
            Matrix matrix = new Matrix();
            // Scales both axes by the same factor, so the width fills the screen and the height
            // keeps the aspect ratio. A 540x300 bitmap on a 1080-pixel-wide display gives scale
            // 2.0 and a 1080x600 result.
            float scale = (float) windowWidth / w;
            matrix.postScale(scale, scale);
            bit = Bitmap.createBitmap(bit, 0, 0, w, h, matrix, true);
        } catch (Exception e) {
            // On any failure the input bitmap is returned unscaled.
            LogTools.e(MagnetCommonUtils.class.getSimpleName(), e);
        }
        return bit;
    }

    public static String getMagnetRequestLang(Context context) {
        // Maps the app language to a request code, ignoring case: "1" for zh, "2" for en, and "0"
        // for null or any other language.
        String language = Commons.getLanguage();
        if (language == null) {
            return "0";
        } else if ("zh".equalsIgnoreCase(language)) {
            return "1";
        } else if ("en".equalsIgnoreCase(language)) {
            return "2";
        } else {
            return "0";
        }
    }

    /**
     * Send magnet list refresh broadcast
     */
    public static void sendRefreshBroadCast(Context context, String type, MagnetInfo magnetInfo) {
        // Receivers must register for this exact action string. The type extra tells them what
        // changed, and the id extra tells them which magnet.
        Intent intent = new Intent("magent_listview_refresh");
        intent.putExtra("type", type);
        intent.putExtra("id", magnetInfo.getId());
        context.sendBroadcast(intent);
    }

    /**
     * read file from assets
     * @param context
     * @param path
     * @return
     */
    public static String getFromAssets(Context context, String path) {
        // Stays an empty string when the asset can't be opened or read; the stack trace is
        // printed.
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(path);
            // The buffer is sized from available(), filled by a single read, then decoded as
            // UTF-8.
            int leng = in.available();
            byte[] buffer = new byte[leng];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isAppInstalled(final Context context,
            final String appId, String appName) {
        boolean isInstall = false;
        // The lookup includes entries marked not to be shown, so hidden apps still count; no
        // record at all means not installed.
        AppInfo appInfo = AppInfoStore.getSingleRLAppInfoStore()
                .selectAppInfoIncludeUnShow(context, appId);

        if (appInfo == null) {
            isInstall = false;
        } else {
            isInstall = AppManager.isAppInstall(context, appInfo);
        }

        // When the app is not installed, this shows a prompt and returns false at once, without
        // waiting for the user's choice.
        if (!isInstall) {
            IDialog unInstallDialog = MPDialogFactory.getInstance().createMJetDialog();
            unInstallDialog.setTitleText(context.getString(R.string.alert_dialog_title_warn_error));
            unInstallDialog.setBodyText(appName + context.getString(R.string.app_uninstall_dialog_error));
            unInstallDialog.setRightButton(context.getString(R.string.store_install_immediately),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int witch) {
                    try {
                        // The install button opens the store detail page for appId through a
                        // resource URI. A malformed URI is only logged, and the dialog still
                        // closes.
                        URI uri = new java.net.URI("activity://huawei.w3.meapstore/detailActivity?appID=" + appId);
                        BundleManager.openResource(context, uri);
                    } catch (URISyntaxException e) {
                        LogTools.e(e);
                    }
                    dialog.dismiss();
                }
            });
            unInstallDialog.setLeftButton(context.getString(R.string.store_install_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            unInstallDialog.show();
        }
        return isInstall;
    }

    public static void fireMagnetApp(MagnetInfo magnetInfo, Context context) {
        String appId = magnetInfo.getAttachedAppId();
        String appName = magnetInfo.getName(context);
        
        // Does nothing when no app is attached or when isAppInstalled returns false; in the latter
        // case the install prompt has already been shown.
        if (!StringUtils.isEmptyOrNull(appId) && isAppInstalled(context, appId, appName)) {
            // The record is read again here because isAppInstalled returns only a boolean.
            AppInfo appInfo = AppInfoStore.getSingleRLAppInfoStore()
                    .selectAppInfoIncludeUnShow(context, appId);
            if (appInfo != null) {
                AppManager.FireApp(context, appInfo, null);
            }
        } 
    }
    
    
    public static void fireAppOfItemClicked(MagnetInfo magnetInfo, String params, Context context) {
        String appId = magnetInfo.getAttachedAppId();
        String appName = magnetInfo.getName(context);
        
        if (!StringUtils.isEmptyOrNull(appId) 
                && isAppInstalled(context, appId, appName)) {
            AppInfo appInfo = AppInfoStore.getSingleRLAppInfoStore()
                    .selectAppInfoIncludeUnShow(context, appId);
            if (appInfo != null) {
                // Unlike fireMagnetApp, this stores the click parameters on the app record before
                // launching through AppFireUtility.
                appInfo.setMagnetFireAppParas(params);
                AppFireUtility.fireApp(context, appInfo, false, null, null);
            }
        } 
    }
    
    /**** SharedPreference method start ****/
    /**
     * Get information about whether loading the user's role page
     * @param context
     * @param userName
     * @return
     */
    public static boolean isLoadedRolePage(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        // Keyed by the user name exactly as passed, not lowercased as the page keys below are; an
        // unknown user gives false.
        return sp.getBoolean(userName, false);
    }
    /**
     * Set information for whether loading the user's role page
     * @param context
     * @param isLoaded
     * @param userName
     */
    public static void setLoadedRolePage(Context context, boolean isLoaded, String userName) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(userName, isLoaded);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }

    /**
     * Get whether the tip popup was shown
     * @param context
     * @return
     */
    public static boolean isShowTipView(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        // The key is spelled "isShowTipViwe" in both the getter and the setter; changing only one
        // spelling would lose the stored flag.
        return sp.getBoolean("isShowTipViwe", false);
    }
    /**
     * Set the flag for tip popup show once
     * @param context
     * @param isShown
     */
    public static void setShowTipView(Context context, boolean isShown) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isShowTipViwe", isShown);
        editor.commit();
    }

    /**
     * Get the last visited page position of the current user
     * @param context
     * @return
     */
    public static int getLastPage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        // The key is the lowercased current user name plus "lastPage", so each user keeps a
        // separate position; the default is page 0.
        String userName = Commons.getUserName().toLowerCase();
        return sp.getInt(userName + "lastPage", 0);
    }
    /**
     * Save the current paging position for the current user 
     * @param context
     * @param selectedPage
     */
    public static void setLastPage(Context context, int selectedPage) {
        String userName = Commons.getUserName().toLowerCase();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(userName + "lastPage", selectedPage);
        editor.commit();
    }

    public static String getLastW3VersionName() {
        SharedPreferences sp = MagnetApp.getInstance().getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        // Uses the application instance rather than a passed context, and defaults to an empty
        // string before any version has been saved.
        return sp.getString("w3version", "");
    }

    /**
     * Get magnet plate Id of last channel
     * @param context
     * @return
     */
    public static String getLastPageChannelId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME, Context.MODE_PRIVATE);
        String userName = Commons.getUserName().toLowerCase();
        // Same per-user key scheme as getLastPage, with the suffix "lastPageId", defaulting to an
        // empty string.
        return sp.getString(userName + "lastPageId", "");
    }
    /**
     * Save magnet plate Id of last channel for the current user
     * @param context
     * @param channelId
     */
    public static void setLastPageChannelId(Context context, String channelId) {
        String userName = Commons.getUserName().toLowerCase();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userName + "lastPageId", channelId);
        editor.commit();
    }

    /**
     * Save a record for the current W3 version 
     * @param w3versionName 如：w3.Android.V3Ri2
     */
    public static void setLastW3VersionName(String w3versionName) {
        SharedPreferences sp = MagnetApp.getInstance().getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("w3version", w3versionName);
        editor.commit();
    }
    /**
     * Get whether top the news magnet
     * @return
     */
    public static boolean isNeedToTopNewsMagnet() {
        SharedPreferences sp = MagnetApp.getInstance().getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        // Keyed per language, so the flag is tracked separately for each language and is true
        // until set.
        return sp.getBoolean("isNeedToTopNewsMagnet_" + Commons.getLanguage() , true);
    }
    /**
     * Set the flag for top the news magnet
     */
    public static void setNeedToTopNewsMagnet(boolean isNeed) {
        SharedPreferences sp = MagnetApp.getInstance().getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isNeedToTopNewsMagnet_" + Commons.getLanguage()
                , isNeed);
        editor.commit();
    }

    public static boolean isNeedRequestDefaultMagnets() {
        SharedPreferences sp = MagnetApp.getInstance().getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        // Defaults to true, so default magnets are requested until the setter stores false.
        return sp.getBoolean("firstRequestMagnets", true);
    }
    public static void setNeedRequestDefaultMagnets(boolean isNeed) {
        SharedPreferences sp = MagnetApp.getInstance().getSharedPreferences(SHARED_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("firstRequestMagnets", isNeed);
        editor.commit();
    }

    /**
     * Get a date recorded the last time updated my magnet listview
     * @param context
     * @return
     */
    public static String getLastRequestUpdateListTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME, Context.MODE_PRIVATE);
        // Returns the stored value URL-encoded in UTF-8 so it can go straight into a request; for
        // example "a b:c" comes back as "a+b%3Ac". The setter stores the raw string, so the value
        // is encoded only once.
        String timeStr = sp.getString("request_update_list_time", "");
        try {
            timeStr = URLEncoder.encode(timeStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTools.e(e);
        }
        return timeStr;
    }

    /**
     * Save a date recorded the last time updated my magnet listview
     * @param context
     * @param timeStrring
     */
    public static void setLastRequestUpdateListTime(Context context, String timeStrring) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("request_update_list_time", timeStrring);
        editor.commit();
    }
    /**** SharedPreference method end ****/
    
    
    
    /**** Write and read files start ****/
    /**
     * Write object to a file
     * @param fileName
     * @param object
     */
    public static void writeObject(String fileName, Object object, Context context) {
        // Serializes the object into a file of that name in the private "cache" directory,
        // replacing any earlier contents. Any error, including a non-serializable object, is only
        // logged.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            File dir = context.getDir("cache", 0);
            fos = new FileOutputStream(new File(dir, fileName));
            oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(object);
            // Flushing pushes the buffered bytes into the file before the streams are closed in
            // the finally block.
            oos.flush();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
        }
    }

    /**
     * read object from a file
     * @param fileName
     * @return
     */
    public static Object readObject(String fileName, Context context) {
        // Returns null when the file is missing or when reading or deserializing fails; otherwise
        // returns the stored object, which the caller must cast.
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File dir = context.getDir("cache", 0);
            // Determine if it exist
            File file = new File(dir, fileName);
            if (file == null || !file.exists()) {
                return null;
            }
            fis = new FileInputStream(new File(dir, fileName));
            ois = new ObjectInputStream(new BufferedInputStream(fis));

            // Deserializing needs the stored class to be loadable; if it can't be loaded, the
            // exception is logged and null is returned.
            return ois.readObject();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "", e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
        }
        return null;
    }
    /**** Write and read files end ****/
    
    /**
     * Get ID of news magnet
     * @return
     */
    public static String getNewsMagnetId() {
        // Picks the id by language and debug mode. "en" uses 165 or 1701, and every other language
        // uses 161 or 1481; the first of each pair applies when debug mode is 13.
        String magnetId = "";
        if (Commons.getLanguage().equals("en")) {
            magnetId = Commons.getDebugMode() == 13 ? "165" : "1701";
        } else {
            magnetId = Commons.getDebugMode() == 13 ? "161" : "1481";
        }
        return magnetId;
    }
}
