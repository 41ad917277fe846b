package huawei.w3.xmpp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * UI helpers for the IM screens.
 */
public class UiUtil {

	private UiUtil() {
	}

	/**
	 * Shows a short toast with the text.
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
