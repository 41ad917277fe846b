/*
 * An About page that shows the app's version name and has rows that open the rule and instruction
 * pages. onCreate finds the views, attaches this Activity as the click listener, and then fills in
 * the version text.
 */
package huawei.w3.attendance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.attendance.R;
import huawei.w3.attendance.common.Commons;

public class SettingAboutActivity extends AttendanceBaseActivity implements View.OnClickListener{

	private RelativeLayout mAboutBackRL;
	private RelativeLayout mAppRuleRl;
	private RelativeLayout mAppInstructionRl;
	private TextView mVersionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_activity_setting_about);
		initView();
		initEvent();
		initData();
	}

	/**
	 * The version name is looked up by Commons for this app's own package name.
	 */
	private void initData() {
		 mVersionTv.setText(Commons.getVerisionName(this, "huawei.w3.attendance"));
	}

	private void initEvent() {
		mAboutBackRL.setOnClickListener(this);
		mAppRuleRl.setOnClickListener(this);
		mAppInstructionRl.setOnClickListener(this);
		
	}

	private void initView() {
		mAboutBackRL = (RelativeLayout)findViewById(R.id.rl_attendance_setting_about_back);
		mAppRuleRl = (RelativeLayout)findViewById(R.id.attendance_setting_about_rule);
		mAppInstructionRl = (RelativeLayout)findViewById(R.id.attendance_setting_about_instruction);
		mVersionTv = (TextView)findViewById(R.id.tv_attendance_setting_about_version);
	}
	
	
	
	/**
	 * Back closes the page. The rule and instruction rows each start their own activity on top of
	 * this one.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_attendance_setting_about_back:
			this.finish();
			break;
		case R.id.attendance_setting_about_rule:
			startActivity(new Intent(this, AboutAppRuleActivity.class));
			break;
		case R.id.attendance_setting_about_instruction:
			startActivity(new Intent(this, AboutAppInstructionActivity.class));
			break;
		default:
			break;
		}
		
	}



}
