/*
 * Shows the app's rule text from a string resource in a list, with a back button that finishes the
 * activity. Views are looked up before the adapter and click listener are set, since both steps
 * use those fields.
 */
package huawei.w3.attendance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import huawei.w3.attendance.R;
import huawei.w3.attendance.ui.adapter.LocalStringAdapter;

public class AboutAppRuleActivity extends AttendanceBaseActivity {
    private Button mRuleBackBtn;

    private ListView mRuleLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_activity_about_apprule);
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        mRuleBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The adapter is given the application context rather than the activity, so this argument
        // ties it to no single screen.
        String mRuleDatas = getResources().getString(R.string.about_rule_content);
        LocalStringAdapter mRuleAdapter = new LocalStringAdapter(getApplicationContext(), mRuleDatas);
        mRuleLv.setAdapter(mRuleAdapter);
    }

    private void initView() {
        mRuleBackBtn = (Button) findViewById(R.id.btn_attendance_about_apprule_back);
        mRuleLv = (ListView) findViewById(R.id.lv_attendance_about_apprule_content);
    }

}
