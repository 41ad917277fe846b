package huawei.w3.attendance;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import huawei.w3.appcore.BundleURIResult;
import huawei.w3.appcore.BundleURIUtility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;

/**
 * The office tile of the installed attendance bundle, opened by the host's
 * view://huawei.w3.attendance/showView, shows the day's punches and punches from its button.
 */
public class AttendanceTileTest extends AttendanceTestCase {

    @Test
    public void officeTileOpenedByItsUriPunches() throws Exception {
        firstLogin();
        bindThisPhone("alice");
        int before = attendance.punches("alice").size();
        Activity office = Robolectric.buildActivity(huawei.w3.MainActivity.class).create().get();
        // counted before the tile is made: making it starts the records request
        int hits = server.data().hits("attendance");
        BundleURIResult result = BundleURIUtility.openResource(office, new URI("view://huawei.w3.attendance/showView"));
        assertTrue(String.valueOf(result), result.isOpenSuccess);
        View tile = (View) result.returnEntity;
        office.setContentView(tile);
        waitFor("the tile's records", () -> server.data().hits("attendance") > hits);
        tile.findViewById(R.id.iv_attendance_magnet_signed_action).performClick();
        waitFor("the punch", () -> {
            fixAtTheSite();
            return attendance.punches("alice").size() > before;
        });
    }
}
