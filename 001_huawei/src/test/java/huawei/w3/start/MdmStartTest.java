package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.mdm.utils.MDMShareStorageUtils;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.MDMUtils;

import huawei.w3.SplashscreenActivity;
import huawei.w3.login.W3LoginActivity;
import huawei.w3.welcome.ad.AdLoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * With the server's MDM on: the launcher asks the switch and starts the iDesk client before
 * sign-in; sign-in writes the account to the iDesk share storage of the app group; when another
 * app of the group has since signed in as someone else, the next launch takes that account and
 * drops the local user (the code's forced local logout).
 */
public class MdmStartTest extends StartPathTestCase {

    @Test
    public void signInSharedWithTheGroupAndAnotherAccountLogsTheLocalUserOut() {
        server.data().enableMdm("3");
        MPPreferences.save("version_info", "version_info", 1);
        Robolectric.buildActivity(SplashscreenActivity.class, ColdStartTest.launcher()).setup();
        assertEquals(W3LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        waitFor("the iDesk client", MDMUtils::isInitMDM);

        signIn("alice", "Alice@2026");
        waitFor("the account in the share storage", () -> "alice".equals(MDMShareStorageUtils.getMDMAccount()));
        assertTrue(LocalMDMShareStorageUtils.getLastMDMUpdateTimeFromShareArea() > 0);
        assertEquals("alice", Commons.getUserName());

        // another app of the group signs in as bob
        MDMShareStorageUtils.setMDMAccount("bob");
        LocalMDMShareStorageUtils.saveMDMUpdateTimeToShareArea(System.currentTimeMillis() + 1000);
        Robolectric.buildActivity(SplashscreenActivity.class, ColdStartTest.launcher()).setup();
        // bob's account with the group's saved password: no sign-in screen, the start goes on as bob
        assertEquals(AdLoadingActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertEquals("bob", LocalMDMShareStorageUtils.getMDMAccount());
        assertEquals("local user dropped", "", Commons.getUserName());
        assertEquals("", Commons.getAESKey());
        assertEquals("the switch is asked once a run", 1, server.data().hits("mdm"));
    }
}
