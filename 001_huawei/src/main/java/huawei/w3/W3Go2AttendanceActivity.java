package huawei.w3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows no UI. It forwards to the splash screen with routing extras and finishes immediately.
 */
public class W3Go2AttendanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goToAttendance();
        finish();
    }

    private void goToAttendance() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The splash screen is named by string, and it routes on to the attendance URI passed
        // below.
        intent.setClassName(this, "huawei.w3.welcome.W3SplashScreenActivity");
        intent.putExtra("src", 202);
        intent.putExtra("target", 103);
        intent.putExtra("uri", "activity://huawei.w3.attendance/mainActivity");
        startActivity(intent);
    }

}
