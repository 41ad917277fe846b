package huawei.w3.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.mjet.utility.LogTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.App;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Tools of the W3S chat, contact and public-account screens: pictures, broadcasts, network,
 * JSON values and text helpers.
 */
public class Utils {

    private static final String LOG_TAG = "Utils";

    /**
     * True only when the whole string is one letter followed by at least one word character; e.g.
     * "a1" gives true and "a" false.
     */
    public static boolean isStartWithChar(String str) {
        return str != null && str.matches("[a-zA-Z]\\w+");
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Loads a picture from a URL into the view; the default picture shows while loading, for an
     * empty URL and on failure.
     */
    public static void setImageViewUrl(String url, ImageView imageView, int defaultResId) {
        ImageLoader.getInstance().displayImage(url, imageView,
                DisplayImageOption.getDisplayImageOptions(imageView.getContext(), defaultResId));
    }

    /**
     * Frees the pictures held in memory before a large picture is taken or picked.
     */
    public static void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * The value of a key as a string; "" when the key is absent or null.
     */
    public static String getValueByKey(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key);
    }

    /**
     * Headers of the requests whose body is JSON.
     */
    public static Map<String, String> getRequestHeaderProperties() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("Accept", "application/json");
        properties.put("Content-Type", "application/json");
        return properties;
    }

    /**
     * Yellow-page query of one person by employee number.
     */
    public static HashMap<String, String> getYpRequestParams(String employeeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "ISEARCH");
        params.put("lang", RLUtility.getRequestLang(App.getAppContext()));
        params.put("value", employeeId);
        params.put("page", "1");
        params.put("size", "1");
        return params;
    }

    public static boolean isMobileNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && NetworkInfo.State.CONNECTED.equals(info.getState());
    }

    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    public static void registBroatBroadcastReciver(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter);
    }

    public static void unRegistBroatBroadcastReciver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LogTools.w(LOG_TAG, "[unRegistBroatBroadcastReciver] not registered");
            }
        }
    }

    /**
     * A jid without its resource part, e.g. "a@b/android" gives "a@b".
     */
    public static String jidSplit(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    /**
     * Removes the spaces; "" for null or empty text.
     */
    public static String replaceBlank(String text) {
        return TextUtils.isEmpty(text) ? "" : text.replaceAll(" +", "");
    }

    /**
     * Whole days from the date to now.
     */
    public static int intervalDayWithNow(Date date) {
        return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
    }

    public static String getFormatTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Puts a face (emoji) at the cursor of the text field.
     */
    public static void inputEmoj(EditText editText, CharSequence face) {
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), face);
    }

    /**
     * Deletes before the cursor as the delete key does, so a face goes as one.
     */
    public static void mockDeleteEvent(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Folder of the saved pictures, ending with "/": on the SD card when there is one, else in
     * the app's files.
     */
    public static String getImageDir() {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), "w3_mobile/image");
        } else {
            dir = new File(App.getAppContext().getFilesDir(), "w3_mobile/image");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogTools.w(LOG_TAG, "[getImageDir] not created: " + dir);
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getImagePath(String fileName) {
        return getImageDir() + fileName;
    }

    /**
     * Saves a picture as JPEG in the picture folder; its path, or null on failure.
     */
    public static String saveImage(Bitmap bitmap) {
        String path = getImagePath(System.currentTimeMillis() + ".jpg");
        return writeBitmap(bitmap, new File(path), Bitmap.CompressFormat.JPEG) ? path : null;
    }

    /**
     * Saves a screen shot as PNG under "huawei" on the SD card.
     */
    public static void savePic(Context context, Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "huawei");
        if (!dir.exists() && !dir.mkdirs()) {
            LogTools.w(LOG_TAG, "[savePic] not created: " + dir);
        }
        writeBitmap(bitmap, new File(dir, name + ".png"), Bitmap.CompressFormat.PNG);
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e);
                }
            }
        }
    }

    /**
     * The activity's window as a picture.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap shot = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return shot;
    }

    /**
     * A QR code of the text, size by size pixels.
     */
    public static Bitmap createBarCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * Density-independent pixels in pixels, rounded; e.g. 3 dip at density 1.5 gives 5.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The size pictures are shown at: the shorter side of the screen.
     */
    public static int getBestSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A picture file decoded at about the given width and height (sampled by powers of two).
     */
    public static Bitmap getThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A picture file decoded so that its longer side is about bestSize.
     */
    public static Bitmap getBitmapThumbnail(String path, int bestSize) {
        return getThumbnail(path, bestSize, bestSize);
    }

    /**
     * The rotation a camera picture carries in its EXIF data, in degrees.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e);
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
