/*
 * Builds Toast objects with a short default duration or from a string resource, and shows one only
 * when the context can still display it.
 */
package huawei.w3.discover.utility;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

    /**
     * Every makeText overload ends in the string-and-duration form. The returned toast does not
     * appear until the caller calls show().
     */
    public static Toast makeText(Context ctx, String text) {
        return makeText(ctx, text, Toast.LENGTH_SHORT);
    }

    /**
     * ctx.getString resolves the resource first, so ctx must not be null here.
     */
    public static Toast makeText(Context ctx, int resId) {
        return makeText(ctx, ctx.getString(resId));
    }

    public static Toast makeText(Context ctx, int resId, int duration) {
        return makeText(ctx, ctx.getString(resId), duration);
    }
    
    public static Toast makeText(Context ctx, final String text, int duration) {
        Toast toast = Toast.makeText(ctx, text, duration);
        return toast;
    }

    /**
     * Unlike makeText, this shows the toast immediately and returns nothing.
     */
    public static void showToast(Context ctx, final String text, int duration){
        // Nothing is shown when the context is null or is an activity that is finishing.
        if(ctx != null && !(ctx instanceof Activity && ((Activity)ctx).isFinishing())){
            Toast.makeText(ctx, text, duration).show();
        }

    }
}
