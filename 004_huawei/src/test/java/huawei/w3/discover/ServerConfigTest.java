package huawei.w3.discover;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import huawei.w3.R;
import huawei.w3.discover.ui.widget.W3SEntryView;
import huawei.w3.utility.RLUtility;

import com.huawei.mjet.utility.MPUtils;

import org.junit.Test;

/** D7: a W3 proxy switched on in the settings' server row becomes the gateway the program uses; off, the configured one again. */
public class ServerConfigTest extends SettingsTestCase {

    @Test
    public void proxyIsUsedWhileSwitchedOn() throws Exception {
        Activity config = openSetting(R.id.w3s_setting_server);
        W3SEntryView w3Proxy = config.findViewById(R.id.w3_proxy);
        w3Proxy.getEntryNextView().performClick();
        ((EditText) config.findViewById(R.id.w3_server_editor)).setText(" https://gw.test:8443 ");
        proxy.pause();
        assertEquals("https://gw.test:8443", RLUtility.getProxy(config));

        proxy.resume();
        w3Proxy.getEntryNextView().performClick();
        assertEquals(MPUtils.getProxy(config), RLUtility.getProxy(config));
    }
}
