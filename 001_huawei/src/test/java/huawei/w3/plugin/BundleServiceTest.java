package huawei.w3.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.osgi.framework.BundleAccess;
import com.huawei.w3.plugin.FelixManager;

import huawei.w3.MainActivity;
import huawei.w3.appcore.BundleURIResult;
import huawei.w3.appcore.BundleURIUtility;

import org.junit.Test;
import org.osgi.framework.Callback;
import org.osgi.framework.ServiceException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Bundle services: the discover bundle's Application registers its service when the bundle starts,
 * and a call to it answers (checkTimesheetError, as MainActivity makes it); a method:// URI opened
 * through BundleURIUtility reaches the webview bundle's openUrl; a call to a bundle the store does not
 * know fails through the callback.
 */
public class BundleServiceTest extends PluginTestCase {

    @Test
    public void bundleServiceAnswersAndMissingBundleFails() throws Exception {
        firstLogin();
        AtomicReference<Object> answer = new AtomicReference<>();
        BundleAccess.getInstance().callService("huawei.w3.discover", "checkTimesheetError", callback(answer));
        waitFor("the service's answer", () -> answer.get() != null);
        assertEquals("success", answer.get());
        waitFor("the timesheet check", () -> MPPreferences.getSharedPreferences("discover").contains("timesheet_error"));

        // a method:// URI reaches the method its path names on the bundle's service (a URI without a query passes null)
        MainActivity host = Robolectric.buildActivity(MainActivity.class).create().get();
        BundleURIResult opened = BundleURIUtility.openResource(host, new URI("method://huawei.w3.webview/openUrl"));
        assertTrue(opened.toString(), opened.isOpenSuccess);
        assertTrue(ShadowLog.getLogsForTag("local").stream().anyMatch(log -> log.msg.startsWith("openUrl called , url = null")));

        answer.set(null);
        BundleAccess.getInstance().callService("huawei.w3.nosuchbundle", "doLogout", callback(answer));
        waitFor("the failure", () -> answer.get() != null);
        assertTrue(answer.get() instanceof ServiceException);
        assertEquals(65, ((ServiceException) answer.get()).getErrorCode());

        // a running plug-in service keeps its proxy after another one stopped
        FelixManager felix = FelixManager.getInstance(host);
        ComponentName first = new ComponentName("huawei.w3.discover", "huawei.w3.discover.FirstService");
        ComponentName second = new ComponentName("huawei.w3.discover", "huawei.w3.discover.SecondService");
        felix.chooseProxyService(first);
        String secondProxy = felix.chooseProxyService(second);
        felix.removeProxyService(first.getClassName());
        assertEquals(secondProxy, felix.chooseProxyService(second));
        felix.removeProxyService(second.getClassName());
    }

    private static Callback<Object> callback(AtomicReference<Object> answer) {
        return new Callback<Object>() {
            @Override
            public void callServiceSuccess(Object result) {
                answer.set("success");
            }

            @Override
            public void callServiceFail(ServiceException e) {
                answer.set(e);
            }
        };
    }
}
