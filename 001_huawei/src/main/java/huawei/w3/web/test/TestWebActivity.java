/*
 * Opens the bundled test.html in the WebActivity's web view with WebView caching turned off for
 * its loads.
 */
package huawei.w3.web.test;

import android.os.Bundle;
import android.webkit.WebSettings;

import huawei.w3.web.base.WebActivity;

public class TestWebActivity extends WebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView.getSettings().setCacheMode(
						WebSettings.LOAD_NO_CACHE);
		loadUrl("file:///android_asset/test.html");
	}
	
	

}
