/*
 * Shows a title-less test screen: it inflates the test_magnet layout, then adds a MagnetView built
 * in code to the LinearLayout found by the magnet_test id.
 */
package huawei.w3.container.magnet;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * 磁场展示测试
 */
public class TestMagnetActivity extends FragmentActivity {
    private LinearLayout mainLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.test_magnet);
        // The cast fails if the magnet_test view is not a LinearLayout.
        mainLayout = (LinearLayout) this.findViewById(R.id.magnet_test);
        MagnetView magnetScrollView = new MagnetView(this);
        mainLayout.addView(magnetScrollView);
    }

}
