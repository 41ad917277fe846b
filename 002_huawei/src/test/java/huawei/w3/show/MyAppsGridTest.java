package huawei.w3.show;


import android.view.View;

import huawei.w3.MainActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tile board's header is the store bundle's "my apps" grid of the apps installed at the first sign-in. */
public class MyAppsGridTest extends PluginTestCase {

    @Test
    public void boardShowsMyApps() {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor("the my-apps grid", () -> text(root, "Light Apps") != null && text(root, "App Store") != null);
    }
}
