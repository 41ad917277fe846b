/*
 * Checks that setting the start-time picker's wheels to hour 22 and minute 30 stores the
 * quiet-hours start as {22, 30} and shows it as 22:30.
 */
package huawei.w3.discover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.huawei.w3.appmanager.push.AppPushUtils;
import com.w3.ui.widget.wheelview.WheelView;

import huawei.w3.R;

import org.junit.Test;

/** The settings' do-not-disturb row keeps the quiet hours picked on its wheels. */
public class NoDisturbTest extends SettingsTestCase {

    @Test
    public void pickTheQuietHours() throws Exception {
        Activity quiet = openSetting(R.id.w3s_setting_nodisturb);
        // Opening the start-time picker comes first. The assertions show that the stored value and
        // the label follow the wheel changes with no confirm step.
        quiet.findViewById(R.id.no_disturb_start_time_layout).performClick();
        ((WheelView) quiet.findViewById(R.id.hour)).setCurrentItem(22);
        ((WheelView) quiet.findViewById(R.id.minute)).setCurrentItem(30);
        assertArrayEquals(new int[] {22, 30}, AppPushUtils.getNoDisturbStartTime());
        assertEquals("22:30", ((TextView) quiet.findViewById(R.id.no_disturb_start_time_textView)).getText().toString());
    }
}
