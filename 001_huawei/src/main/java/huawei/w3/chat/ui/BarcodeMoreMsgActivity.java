/*
 * Shows a small menu pinned to the bottom of the screen: init resizes the window to full width and
 * content height at the bottom. saveToPhone returns RESULT_OK with the ScreenShot extra so the
 * caller takes and saves a screenshot, while cancle simply closes.
 */
package huawei.w3.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import huawei.w3.R;

public class BarcodeMoreMsgActivity extends Activity {
	public static final String ScreenShot = "ScreenShot";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_msg_barcode);
		init();
	}

	private void init() {
		LayoutParams lp = getWindow().getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
	}

	public void sendToEmail(View v){

	}

	public void saveToPhone(View v){
		// The caller only checks for RESULT_OK and non-null data; it never reads the extra's
		// value.
		setResult(RESULT_OK, getIntent().putExtra(ScreenShot, ScreenShot));
		finish();
	}

	public void cancle(View v){
		finish();
	}

}
