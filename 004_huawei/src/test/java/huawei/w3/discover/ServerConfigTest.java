package huawei.w3.discover;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import huawei.w3.R;
import huawei.w3.discover.ui.widget.W3SEntryView;
import huawei.w3.discover.utility.Utils;
import huawei.w3.utility.RLUtility;

import com.huawei.mjet.utility.MPUtils;

import org.junit.Test;

/** A W3 proxy switched on in the settings' server row becomes the gateway the program uses; off, the configured one again. */
public class ServerConfigTest extends SettingsTestCase {

    @Test
    public void proxyIsUsedWhileSwitchedOn() throws Exception {
        Activity config = openSetting(R.id.w3s_setting_server);
        W3SEntryView w3Proxy = config.findViewById(R.id.w3_proxy);
        W3SEntryView imProxy = config.findViewById(R.id.w3s_im_proxy);
        w3Proxy.getEntryNextView().performClick();
        ((EditText) config.findViewById(R.id.w3_server_editor)).setText(" https://gw.test:8443 ");
        imProxy.getEntryNextView().performClick();
        ((EditText) config.findViewById(R.id.im_server_editor)).setText("im.test:5222");
        imProxy.getEntryNextView().performClick();
        proxy.pause();
        assertEquals("https://gw.test:8443", RLUtility.getProxy(config));

        proxy.resume();
        w3Proxy.getEntryNextView().performClick();
        assertEquals(MPUtils.getProxy(config), RLUtility.getProxy(config));

        // the server row opened again with both switches off, and left: the stored addresses stay
        Intent again = proxy.get().getIntent();
        proxy.pause().stop().destroy();
        config = open(again);
        proxy.pause();
        assertEquals("im.test:5222", Utils.getIMProxy(config));
        Utils.saveProxyOpenStatus(config, true);
        assertEquals("https://gw.test:8443", RLUtility.getProxy(config));
    }
}
