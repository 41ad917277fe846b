/*
 * Wraps an Android RatingBar and reports every rating change to the script's "onValueChanged"
 * callback, adding "onValueChangedArgs" when they are given.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import org.json.JSONObject;

public class KJPRatingBar extends KJPView {

	private RatingBar ratingBar;

	public KJPRatingBar(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		ratingBar = new RatingBar(context);
		return ratingBar;
	}

	@Override
	protected void registerCallbacks() {
		super.registerCallbacks();
		if (callbacks.has("onValueChanged")) {
			final String valueChangedCallback = (String) KJParser.getJsonValue(callbacks,
					"onValueChanged");
			ratingBar
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							JSONObject callbackInfo = (JSONObject) KJParser.getJsonValue(
									callbacks, "onValueChangedArgs");
							if (callbackInfo != null) {
								// The rating is sent as a quoted float string; for example, 3.5
								// gives f('3.5',{...}).
								callJS(valueChangedCallback + "('" + rating
										+ "'," + callbackInfo.toString() + ")");
							} else {
								callJS(valueChangedCallback + "('" + rating
										+ "')");
							}
						}
					});
		}
	}

}
