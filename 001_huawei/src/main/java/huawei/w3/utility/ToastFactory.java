/*
 * Static helpers for Android toasts. When no duration is given, the long duration is used, and
 * resource ids are resolved through the given context. The makeText variants return a toast
 * without showing it, while showToast shows one at once.
 */
package huawei.w3.utility;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastFactory {
    public static Toast makeText(Context ctx, String message) {
        return makeText(ctx, message, Toast.LENGTH_LONG);
    }

    /**
     * Resolves the string first, then falls through to the long-duration overload.
     */
    public static Toast makeText(Context ctx, int resId) {
        return makeText(ctx, ctx.getString(resId));
    }

    public static Toast makeText(Context ctx, int resId, int length) {
        return makeText(ctx, ctx.getString(resId), length);
    }

    public static Toast makeText(Context ctx, String message, int length) {
        Toast toast = Toast.makeText(ctx, message, length);
        return toast;
    }

    public static void showToast(final Context context, final String toast, final int duration) {
        // A null context does nothing.
        if (context != null) {
            // Shows for a non-null context unless it is an activity that is finishing.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                Toast.makeText(context, toast, duration).show();
            }
        }
    }
}
