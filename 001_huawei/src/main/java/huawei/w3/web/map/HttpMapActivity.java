/*
 * Hosts a PhoneGap page that shows the map, framed by a title bar and a bottom toolbar. onCreate
 * reads the same intent extras as GoogleMapActivity and exposes them to page scripts as the
 * parament object. It then loads the bundled HttpMap.html, registering the interface first so
 * scripts can use it from the start.
 */
package huawei.w3.web.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.phonegap.DroidGap;

public class HttpMapActivity extends DroidGap {

	private Context context;
	private String nearBy = "";
	private double currentLongitude;
	private double currentLatitude;
	LinearLayout left;
	RelativeLayout right;
	public View titleView = null;
	public LinearLayout toolBarView = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// init sets up the root layout and web view that initHeader and setJavaScriptInteface use,
		// so it runs first.
		init();
		initHeader();

		Intent intent = this.getIntent();
		if (intent != null) {
			nearBy = intent.getStringExtra("nearBy");
			currentLongitude = intent.getDoubleExtra("currentLongitude", 0);
			currentLatitude = intent.getDoubleExtra("currentLatitude", 0);
		}
		LogTools.d("map", nearBy + "  " + currentLongitude + "   " + currentLatitude);

		setJavaScriptInteface();
		loadUrl("file:///android_asset/HttpMap.html");
	}
	
	
	/**
	 * 加载header和footer布局
	 */
	private void initHeader() {

		LayoutInflater factoryInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		titleView = factoryInflater.inflate(CR.getLayoutId(context, "webview_title"), null);

		toolBarView = (LinearLayout) factoryInflater.inflate(CR.getLayoutId(context, "webview_toolbar"), null);

		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams ToolBarLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dip2px(50));

		// Counted before the title is inserted: with one child, the title goes to index 0 making
		// two, and childCount + 1 = 2 appends the toolbar last.
		final int childCount = this.root.getChildCount();

		this.root.addView(titleView, 0, titleLP);

		this.root.addView(toolBarView, childCount + 1, ToolBarLP);

		Button btn = (Button) titleView.findViewById(CR.getIdId(context, "bar_button_left"));
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv = (TextView) titleView.findViewById(CR.getIdId(context, "bar_title_text"));
		tv.setText(getString(CR.getStringsId(context, "map")));
	}

	/**
	 * 根据手机分辨率从DP转成PX
	 * 
	 * @param dpValue
	 */
	public int dip2px(float dpValue) {
		float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 33 dp at density 1.5 is 49.5 and becomes
		// 50.
		return (int) (dpValue * scale + 0.5f);
	}

	private void setJavaScriptInteface() {
		// The values are taken at this call, so it must follow the intent read in onCreate.
		appView.addJavascriptInterface(new HttpParament(currentLatitude, currentLongitude,
				nearBy), "parament");
	}
}
