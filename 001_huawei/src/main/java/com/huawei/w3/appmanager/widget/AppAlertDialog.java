/*
 * Runs a client upgrade check as soon as the activity is created and closes itself whatever the
 * outcome. It sets no content view of its own, so the upgrade manager's callbacks alone decide
 * when it ends.
 */
package com.huawei.w3.appmanager.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.upgrade.manager.MPUpgradeManager;

import java.io.File;

public class AppAlertDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAndUpgrateClient();
    }

    public void checkAndUpgrateClient() {
        MPUpgradeManager upgradeManager = MPUpgradeManager.getInstance();
        upgradeManager.checkUpgrade(this, new MPUpgradeManager.UpgradeCallback() {
            @Override
            public void successUpgrade(File file) {
                AppAlertDialog.this.finish();
            }

            @Override
            public void cancelUpgrade() {
            	AppAlertDialog.this.finish();
            }

            @Override
            public void needlessUpgrade() {
                // When no upgrade is needed the user still gets a long toast before the activity
                // closes; the other three outcomes finish silently.
                Toast.makeText(AppAlertDialog.this, R.string.mjet_renew_download_alert, Toast.LENGTH_LONG).show();
                AppAlertDialog.this.finish();
            }

            @Override
            public void onFailed(String errorMsg) {
            	AppAlertDialog.this.finish();
            }
        });
    }

}
