/*
 * Shows the app's instruction text, taken from one string resource, in a list, with a header area
 * that closes the screen when tapped. onCreate looks up the views first, then fills the list and
 * wires the click, because those later steps use the fields found in initView.
 */
package huawei.w3.attendance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import huawei.w3.attendance.R;
import huawei.w3.attendance.ui.adapter.LocalStringAdapter;

public class AboutAppInstructionActivity extends AttendanceBaseActivity {

    private RelativeLayout mRuleInstructionRL;

    private ListView mInstructionLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_activity_about_appinstruction);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mRuleInstructionRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The adapter receives the whole instruction text as a single resource string.
        String mInstructionDatas = getResources().getString(R.string.about_instruction_content);
        LocalStringAdapter mInstructionAdapter = new LocalStringAdapter(getApplicationContext(),
                mInstructionDatas);
        mInstructionLv.setAdapter(mInstructionAdapter);
    }

    private void initView() {
        mRuleInstructionRL = (RelativeLayout) findViewById(R.id.rl_attendance_about_appinstruction_back);
        mInstructionLv = (ListView) findViewById(R.id.lv_attendance_about_appinstruction_content);

    }
}
