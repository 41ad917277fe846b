package huawei.w3.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.R;
import huawei.w3.autotab.TabFactory;
import huawei.w3.collections.CollectionsActivity;
import huawei.w3.self.ui.W3sSettingActivity;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.utility.W3SUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

/**
 * J29 the "Me" page, opened as a tab from its policy URI: its tiles open the app store, bookmarks
 * and settings; the settings screen switches developer mode, checks for a newer client and logs out.
 */
public class SelfTest extends StartPathTestCase {

    @Test
    public void mePageTilesOpenTheirScreens() throws Exception {
        signIn("alice", "Alice@2026");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = TabFactory.createFragment(host, new URI("local://huawei.w3.self.fragment.SelfFragment"), 0, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        GridView tiles = (GridView) me.getView().findViewById(R.id.w3s_items);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            labels.append(((TextView) tile.findViewById(R.id.itemName)).getText()).append(';');
        }
        assertEquals("Add apps;My attendance;HR info;My bookmarks;Feedback;Settings;", labels.toString());
        String[] opened = {"huawei.w3.meapstore.MeapStoreActivity", null, null,
                CollectionsActivity.class.getName(), null, W3sSettingActivity.class.getName()};
        for (int i : new int[] {0, 3, 5}) {
            tiles.performItemClick(null, i, i);
            Intent intent = nextStartedActivity();
            assertEquals(opened[i], intent.getComponent().getClassName());
        }
    }

    @Test
    public void settingsSwitchDeveloperModeCheckUpdateAndLogOut() {
        signIn("alice", "Alice@2026");
        W3sSettingActivity settings = Robolectric.buildActivity(W3sSettingActivity.class,
                new Intent().setClassName("huawei.w3", W3sSettingActivity.class.getName())).setup().get();
        boolean developer = W3SUtility.getDeveloperMode(settings);
        settings.findViewById(R.id.w3s_setting_developer).performClick();
        assertEquals(!developer, W3SUtility.getDeveloperMode(settings));

        // the update check (mjet) reads the server's MS_LATEST_VERSION header and offers the newer client
        settings.findViewById(R.id.w3s_setting_update_check).performClick();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof IDialog
                && ((IDialog) ShadowDialog.getLatestDialog()).getBodyTextView().getText().toString().contains("V3R5i03"));
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.w3s_setting_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        Intent login = waitForStartedActivity();
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }
}
