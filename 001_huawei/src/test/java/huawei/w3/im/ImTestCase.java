package huawei.w3.im;

import static org.junit.Assert.assertEquals;

import com.huawei.it.w3m.im.xmpp.common.XmppConstant;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.system.AppConfiguration;

import huawei.w3.start.StartPathTestCase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/**
 * Base of the IM tests: prosody (stubs/xmpp/start-prosody.sh) on 127.0.0.1, and the app's setting
 * (the XMPP host and the saved XMPP port) pointed at it.
 */
public abstract class ImTestCase extends StartPathTestCase {

    protected static final int XMPP_PORT = Integer.getInteger("w3.xmpp.port", 5322);

    @Before
    public void startProsody() throws Exception {
        File script = new File("stubs/xmpp/start-prosody.sh").getAbsoluteFile();
        Process p = new ProcessBuilder(script.getPath()).inheritIO().start();
        assertEquals("start-prosody.sh", 0, p.waitFor());
        // prosody asks the stub server to check the IM auth info of a synced password
        Files.write(Paths.get(System.getProperty("w3.xmpp.data", "/tmp/w3-prosody"), "auth-url"), server.url().getBytes());
        AppConfiguration.setXmppHost("localhost");
        MPPreferences.save(XmppConstant.PREFERENCES_IM_XMPP, XmppConstant.PREFERENCES_IM_XMPP_SERVER_PORT, XMPP_PORT);
    }

    /** waitFor over a longer time: the IM's own timers (a ping waits 20 s for its answer). */
    protected static void waitLong(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            waitFor(what, () -> true);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        waitFor(what, condition);
    }
}
