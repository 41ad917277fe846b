/*
 * Shows a W3SRadarView built in code as the whole screen content, with the navigation bar hidden
 * and no layout resource.
 */
package huawei.w3.contact.ui;

import android.os.Bundle;
import android.view.View;

import huawei.w3.common.W3SBaseActivity;
import huawei.w3.widget.W3SRadarView;

public class W3SPressedTogetherActivity extends W3SBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiability(View.GONE);
        setContentView(new W3SRadarView(this));
    }

}
