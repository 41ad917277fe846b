/*
 * Adds nothing to KJPView; its constructor only passes all four arguments through.
 */
package huawei.w3.web.view;

import android.content.Context;

import org.json.JSONObject;

public class KJPIndicatorView extends KJPView{
	public KJPIndicatorView(Context newContext, JSONObject newStyle, JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

}
