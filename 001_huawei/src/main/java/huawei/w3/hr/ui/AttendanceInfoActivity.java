/*
 * Hosts the personal attendance screen. It shows the navigation bar with a black title, inflates
 * the attendance layout and puts one PersonalAttendanceInfoFragment into its container.
 */
package huawei.w3.hr.ui;

import android.os.Bundle;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.hr.fragment.PersonalAttendanceInfoFragment;

public class AttendanceInfoActivity extends W3SBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNavigationBarVisiable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_info);
		TextView middleTextView = getNavigationBar().getMiddleTextView();
		middleTextView.setText(R.string.hr_title_my_attendance);
		middleTextView.setTextColor(getResources().getColor(android.R.color.black));
		// This runs only on first creation, because after recreation the fragment manager restores
		// the existing fragment and adding another would stack a duplicate.
		if (savedInstanceState == null) {
			PersonalAttendanceInfoFragment personalAttendanceInfoFragment=new PersonalAttendanceInfoFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.attendance_info_id, personalAttendanceInfoFragment).commit();
		}
	}
}
