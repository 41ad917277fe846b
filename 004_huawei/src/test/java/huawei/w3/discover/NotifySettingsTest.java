/*
 * Checks that the notification screen's switch starts on, turns all app pushes off with one click
 * and on again with a second.
 */
package huawei.w3.discover;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import huawei.w3.R;

import com.huawei.w3.appmanager.push.AppPushUtils;

import org.junit.Test;

/** The settings' notification row turns all app pushes off and on again. */
public class NotifySettingsTest extends SettingsTestCase {

    @Test
    public void switchAllPushesOffAndOn() throws Exception {
        Activity notify = openSetting(R.id.w3s_setting_notification);
        assertTrue(AppPushUtils.getAllSwitch());
        // Each click changes the stored setting at once, with no confirmation.
        notify.findViewById(R.id.switch_img).performClick();
        assertFalse(AppPushUtils.getAllSwitch());
        notify.findViewById(R.id.switch_img).performClick();
        assertTrue(AppPushUtils.getAllSwitch());
    }
}
