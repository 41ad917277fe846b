/*
 * Shows the raw scanned text passed in the "scanResult" extra. The text sits in a selectable view
 * under a title bar whose left button acts as back. Layout parameters for the tips and result
 * views are built in code, which replaces the ones inflated from the XML layout.
 */
package huawei.w3.discover.qrcode.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.discover.R;

public class ScanResultActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitleBar and initView look up views by id.
		setContentView(R.layout.scan_result_activity);
		initTitleBar();
		initView();
	}
	
	private void initTitleBar() {
		/* titlebar */
		RelativeLayout mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);

		/* back button */
		MPImageButton mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates to the system back handling, which by default finishes this screen.
				onBackPressed();
			}
		});

		/* title */
		TextView mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
		mTitleText.setText(getString(R.string.discover_qrcode_scan_result));
	}

	TextView tv_qrcode_resut;
 
	private void initView() {
		TextView tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setLineSpacing(10, 1);
        // LayoutParams margins are raw pixels, so their on-screen size varies with density; the
        // tips view is placed below ll_title.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 70;
        layoutParams.leftMargin = 110;
        layoutParams.rightMargin = 110;
        layoutParams.bottomMargin = 30;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_title);
        tv_tips.setLayoutParams(layoutParams);
		tv_tips.setTextColor(Color.parseColor("#ff9800"));


        tv_qrcode_resut = (TextView) findViewById(R.id.tv_qrcode_resut);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.leftMargin = 60;
        layoutParams2.rightMargin = 60;
        layoutParams2.bottomMargin = 60;
        // The result view is anchored below the tips view, so both ids must exist in the same
        // RelativeLayout.
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.tv_tips);
		tv_qrcode_resut.setPadding(50, 70, 50, 70);
		tv_qrcode_resut.setLineSpacing(10, 1);

        tv_qrcode_resut.setLayoutParams(layoutParams2);

		// Selectable so the user can copy the scanned text.
		tv_qrcode_resut.setTextIsSelectable(true);

      
		
		// Without the extra, the view keeps whatever text the layout defines.
		if(getIntent().hasExtra("scanResult")) {
            tv_qrcode_resut.setText(getIntent().getStringExtra("scanResult"));
		}
		
	}

}
