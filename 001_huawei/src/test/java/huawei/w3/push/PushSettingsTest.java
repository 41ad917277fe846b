/*
 * Turns the to-do app's push switch off and on in the notification settings screen. After each
 * change it pushes the same to-do message through the shared helper and counts the notifications.
 * Then it sets a quiet-hours window around the current hour and checks that the notification loses
 * its default sound, vibration and light flags. Each assertion reads the notification state left
 * by the push before it, so the order matters.
 */
package huawei.w3.push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Notification;
import android.view.View;
import android.widget.ListView;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.push.AppPushUtils;

import huawei.w3.R;
import huawei.w3.discover.SettingsTestCase;

import java.util.Calendar;

import org.junit.Test;

/**
 * The settings' notification screen turns the to-do app's pushes off, and its pushes show
 * nothing; turned on again they show, silently within the quiet hours and with sound outside them.
 */
public class PushSettingsTest extends SettingsTestCase {

    @Test
    public void perAppSwitchAndQuietHoursRuleThePushes() throws Exception {
        Activity notify = openSetting(R.id.w3s_setting_notification);
        ListView apps = (ListView) notify.findViewById(R.id.app_list);
        // Measuring and laying out a tall list makes the ListView create a child for every row;
        // without it getChildCount is 0 and no switch is found.
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 4000);
        View todo = null;
        for (int i = 0; i < apps.getChildCount(); i++) {
            // Rows are matched by their AppInfo's start package name, and the last match wins.
            if ("huawei.w3.localapp.todo".equals(((AppInfo) apps.getItemAtPosition(i)).getStartPackageName())) {
                todo = apps.getChildAt(i).findViewById(R.id.switch_img);
            }
        }
        // The first click turns the to-do pushes off, so the push below shows nothing.
        todo.performClick();
        PushNotificationTest.pushToDo();
        assertEquals(0, PushNotificationTest.notifications().size());

        todo.performClick();
        PushNotificationTest.pushToDo();
        assertEquals(1, PushNotificationTest.notifications().size());
        // Outside quiet hours the notification uses DEFAULT_ALL.
        assertEquals(Notification.DEFAULT_ALL, PushNotificationTest.notifications().get(0).defaults);

        Calendar now = Calendar.getInstance();
        // The window runs from the previous hour to the next: at 14:30 it is 13:00 to 15:59, and
        // at 0:30 the modulo gives 23:00 to 1:59, so now is always inside.
        AppPushUtils.saveNoDisturbStartTime((now.get(Calendar.HOUR_OF_DAY) + 23) % 24, 0);
        AppPushUtils.saveNoDisturbEndTime((now.get(Calendar.HOUR_OF_DAY) + 1) % 24, 59);
        PushNotificationTest.pushToDo();
        // Inside quiet hours the notification at index 0 carries no defaults, so it arrives
        // silently.
        assertEquals(0, PushNotificationTest.notifications().get(0).defaults);
    }
}
