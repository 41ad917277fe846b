/*
 * Replaces the welcome sequence's upgrade step with a real upgrade check and advances to the next
 * step after every callback outcome.
 */
package com.huawei.w3.mobile.core.activity;

import android.widget.Toast;

import com.huawei.w3.mobile.core.upgrade.manager.MPUpgradeManager;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import java.io.File;

public abstract class SimpleWelcomeActivity extends MPWelcomeActivity {

    @Override
    protected void upgradeClient() {
        LogTools.d("welcomStep", "upgradeClient");
        // The check runs only when NetworkUtils.getAlertOfNetWork() returns true; otherwise this
        // method returns without calling moveToNext, so nothing here moves the sequence on.
        if (NetworkUtils.getAlertOfNetWork()) {
            MPUpgradeManager upgradeManager = MPUpgradeManager.getInstance();
            upgradeManager.checkUpgrade(this, new MPUpgradeManager.UpgradeCallback() {
                @Override
                public void successUpgrade(File file) {
                    moveToNext();
                }

                @Override
                public void cancelUpgrade() {
                    moveToNext();
                }

                @Override
                public void needlessUpgrade() {
                    moveToNext();
                }

                @Override
                public void onFailed(String errorMsg) {
                    // A failure is shown to the user as a short toast but does not stop the
                    // sequence.
                    Toast.makeText(SimpleWelcomeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    moveToNext();
                }
            });
        }
    }
}
