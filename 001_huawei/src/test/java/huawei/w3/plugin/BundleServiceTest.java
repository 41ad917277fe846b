package huawei.w3.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.osgi.framework.BundleAccess;

import org.junit.Test;
import org.osgi.framework.Callback;
import org.osgi.framework.ServiceException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Bundle services: the discover bundle's Application registers its service when the bundle starts,
 * and a call to it answers (checkTimesheetError, as MainActivity makes it); a call to a bundle the
 * store does not know fails through the callback.
 */
public class BundleServiceTest extends PluginTestCase {

    @Test
    public void bundleServiceAnswersAndMissingBundleFails() {
        firstLogin();
        AtomicReference<Object> answer = new AtomicReference<>();
        BundleAccess.getInstance().callService("huawei.w3.discover", "checkTimesheetError", callback(answer));
        waitFor("the service's answer", () -> answer.get() != null);
        assertEquals("success", answer.get());
        waitFor("the timesheet check", () -> MPPreferences.getSharedPreferences("discover").contains("timesheet_error"));

        answer.set(null);
        BundleAccess.getInstance().callService("huawei.w3.nosuchbundle", "doLogout", callback(answer));
        waitFor("the failure", () -> answer.get() != null);
        assertTrue(answer.get() instanceof ServiceException);
        assertEquals(65, ((ServiceException) answer.get()).getErrorCode());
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
