/*
 * Builds toasts from text or string resources, using the long duration when none is given. Shows a
 * toast directly only when the context can still display it.
 */
package huawei.w3.localapp.news.utility;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastFactory {
	/**
	 * The makeText overloads return unshown toasts, so callers must call show themselves.
	 */
	public static Toast makeText(Context ctx, String detail) {
		return makeText(ctx, detail, Toast.LENGTH_LONG);
	}

	public static Toast makeText(Context ctx, int id) {
		return makeText(ctx, ctx.getString(id));
	}

	public static Toast makeText(Context ctx, int id, int len) {
		return makeText(ctx, ctx.getString(id), len);
	}

	public static Toast makeText(Context ctx, String detail, int len) {
		Toast t = Toast.makeText(ctx, detail, len);
		return t;
	}

	public static void showToast(Context context, String msg, int duration) {
		// Returns silently for a null context or an activity that is finishing.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		Toast t = Toast.makeText(context, msg, duration);
		t.show();
	}

}
