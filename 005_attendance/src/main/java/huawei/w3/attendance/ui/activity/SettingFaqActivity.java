/*
 * Shows frequently asked questions in a list. The FAQ string resource is split into entries, and
 * each entry into parts, and the result is passed to FAQStringAdapter. A back row closes the page.
 */
package huawei.w3.attendance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import huawei.w3.attendance.R;
import huawei.w3.attendance.ui.adapter.FAQStringAdapter;

import java.util.ArrayList;

/**
 * 设置页面常见的FAQ问题
 * 
 */
public class SettingFaqActivity extends AttendanceBaseActivity {

	/*************************************************************************
	 ******************************** 自定义组件 *************************************
	 ***********************************************************************/
	private ListView mFaqLv;
	// 返回键
	private RelativeLayout mFaqBackRL;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_activity_setting_faq);
		initView();
		initData();
		initEvent();
	}

	/*************************************************************************
	 ****************************** 初始化函数组 *******************************
	 *********************************************************************/

	private void initEvent() {
		// Tapping the back row only finishes this Activity.
		mFaqBackRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击返回
				SettingFaqActivity.this.finish();

			}

		});

	}
    /**
     * 初始化faq数据
     */
	private void initData() {
		// The resource is split on "#" into entries and each entry is split on "|". For example,
		// "Q1|A1#Q2|A2" becomes [["Q1","A1"],["Q2","A2"]].
		String faqs = getResources().getString(R.string.time_faq_content);
		String[] splits = faqs.split("#");
		ArrayList<String[]> FAQDatas = new ArrayList<String[]>();
		for (int i = 0; i < splits.length; i++) {
			// "|" is escaped because String.split takes a regex, where a bare "|" means
			// alternation. add(i, ...) appends, because i always equals the current size.
			FAQDatas.add(i, splits[i].split("\\|"));

		}
		FAQStringAdapter mFaqAdapter = new FAQStringAdapter(this, FAQDatas);
		mFaqLv.setAdapter(mFaqAdapter);
	}

	private void initView() {
		mFaqLv = (ListView) this.findViewById(R.id.lv_attendance_setting_faq_content);
		mFaqBackRL = (RelativeLayout) this.findViewById(R.id.rl_attendance_setting_faq_back);

	}

}
