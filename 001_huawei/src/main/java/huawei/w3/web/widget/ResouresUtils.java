package huawei.w3.web.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.utility.RLUtility;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for web pages that name their button options and images in strings: options come as a
 * JSON object or as plain button text, images as a drawable name or as "file://name" under the
 * app's image folder.
 */
public class ResouresUtils {

    private static final String LOG_TAG = "ResouresUtils";
    private static final String FILE_PREFIX = "file://";

    private ResouresUtils() {
    }

    /**
     * Reads button options. A JSON object string is parsed as it is; any other text becomes
     * {"text": text}; null or empty text gives empty options. Never returns null.
     */
    public static JSONObject parseJsonOptions(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return new JSONObject();
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            try {
                return new JSONObject(trimmed);
            } catch (JSONException e) {
                LogTools.e(LOG_TAG, e);
            }
        }
        JSONObject options = new JSONObject();
        try {
            options.put("text", text);
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        return options;
    }

    /**
     * Sets the view's background from an image name, or from a JSON object string with "image"
     * and optionally "hImage" (the pressed image). Names that resolve to nothing leave the view
     * as it is.
     */
    public static void setViewBackGround(Context context, String imageName, View view) {
        if (view == null || TextUtils.isEmpty(imageName)) {
            return;
        }
        String trimmed = imageName.trim();
        if (trimmed.startsWith("{")) {
            try {
                setViewBackGround(context, new JSONObject(trimmed), view);
            } catch (JSONException e) {
                LogTools.e(LOG_TAG, e);
            }
            return;
        }
        Drawable drawable = getDrawableByName(context, trimmed);
        if (drawable != null) {
            setBackground(view, drawable);
        }
    }

    /**
     * Sets the view's background from options holding "image" and optionally "hImage".
     */
    public static void setViewBackGround(Context context, JSONObject options, View view) {
        if (view == null || options == null) {
            return;
        }
        Drawable normal = getDrawableByName(context, options.optString("image"));
        Drawable pressed = getDrawableByName(context, options.optString("hImage"));
        if (normal != null && pressed != null) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] { android.R.attr.state_pressed }, pressed);
            states.addState(new int[] {}, normal);
            setBackground(view, states);
        } else if (normal != null) {
            setBackground(view, normal);
        }
    }

    /**
     * Resolves "file://name" to a file in the app's image folder, anything else (with or without
     * ".png") to a drawable resource; returns null when nothing matches.
     */
    @SuppressWarnings("deprecation")
    private static Drawable getDrawableByName(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.startsWith(FILE_PREFIX)) {
            File imageDir = new File(RLUtility.getAppBasePath(context) + "/image/");
            File file = new File(imageDir, name.substring(FILE_PREFIX.length()));
            if (isInsideFolder(imageDir, file) && file.exists()) {
                return new BitmapDrawable(context.getResources(), file.getAbsolutePath());
            }
            return null;
        }
        String resName = name;
        if (resName.toLowerCase().endsWith(".png")) {
            resName = resName.substring(0, resName.length() - 4);
        }
        Resources res = context.getResources();
        int resId = res.getIdentifier(resName.toLowerCase(), "drawable", context.getPackageName());
        if (resId == 0) {
            LogTools.d(LOG_TAG, "no drawable named " + name);
            return null;
        }
        return res.getDrawable(resId);
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e);
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }
}
