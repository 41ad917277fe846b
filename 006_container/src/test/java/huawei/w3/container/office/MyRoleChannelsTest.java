/*
 * Opens the "my role channels" screen through its activity URI and taps the first row of its list.
 * It reads the stored isAdd value of that row's channel for the signed-in user from
 * PolicyInfoDbManager before and after the tap, and expects the value to change.
 */
package huawei.w3.container.office;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.MainActivity;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.container.office.rolechannel.RoleChannelManagerActivity;
import huawei.w3.plugin.PluginTestCase;
import huawei.w3.policy.PolicyInfoDbManager;
import huawei.w3.policy.model.RoleChannelInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;

/** "my role channels" (opened from the Discover settings) lists the user's channels; a tap adds or removes one. */
public class MyRoleChannelsTest extends PluginTestCase {

    /**
     * Returns the stored isAdd value of the first stored channel with this id, or null if none
     * matches. A channel missing both before and after the tap gives null twice, which makes the
     * final assertion fail.
     */
    private static String added(String channelId) {
        for (RoleChannelInfo info : PolicyInfoDbManager.getInstance().getAllRoleChannelInfoList(Commons.getUserName())) {
            if (info.channelId.equals(channelId)) {
                return info.isAdd;
            }
        }
        return null;
    }

    @Test
    public void toggleARoleChannel() throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(BundleURIUtility.openResource(main, new URI("activity://huawei.w3.container.magnet/myRoleChannel")).isOpenSuccess);
        // The URI open starts an activity; the cast throws if the started activity is not
        // RoleChannelManagerActivity.
        Activity channels = RoleChannelManagerActivity.class.cast(startProxy(nextStartedActivity()));
        ListView list = (ListView) channels.findViewById(huawei.w3.container.magnet.R.id.role_channel_manager_lv);
        assertTrue(list.getAdapter().getCount() > 0);
        RoleChannelInfo first = (RoleChannelInfo) list.getAdapter().getItem(0);
        String before = added(first.channelId);
        // With a null convertView, the adapter builds a fresh row, and the click goes straight to
        // that row without the list laying it out.
        list.getAdapter().getView(0, null, list).performClick();
        assertNotEquals(before, added(first.channelId));
    }
}
