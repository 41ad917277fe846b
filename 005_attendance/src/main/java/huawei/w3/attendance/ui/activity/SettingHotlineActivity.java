/*
 * Shows the service hotline text from a string resource in one TextView, and its back row closes
 * the page.
 */
package huawei.w3.attendance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.attendance.R;

/**
 * 常用联系人电话
 * 
 */
public class SettingHotlineActivity extends AttendanceBaseActivity {
	/**************************************************************************
	 ******************************** 自定义组件 ***************************************
	 ************************************************************************/
	//头部返回
	private RelativeLayout mHotlineBackRL;
	//服务热线内容
	private TextView mHotlineContentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_activity_about_hotline);
		initView();
		initData();
		initEvent();
	}

	/*************************************************************************
	 ******************************** 初始化函数组 *******************************
	 *********************************************************************/
	
	private void initEvent() {
		mHotlineBackRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击返回
				SettingHotlineActivity.this.finish();
				
			}
		});
		
	}

	/**
	 * The text is shown exactly as the hotline_content resource defines it, with no parsing.
	 */
	private void initData() {
		String mHotlineDatas = getResources().getString(R.string.hotline_content);
		mHotlineContentTv.setText(mHotlineDatas);
	}

	private void initView() {
		mHotlineBackRL = (RelativeLayout) this.findViewById(R.id.rl_attendance_setting_hotline_back);
        mHotlineContentTv = (TextView) this.findViewById(R.id.tv_attendance_setting_hotline_content);
	
	}

}
