/*
 * Replaces the upgrade step with a client upgrade check. The welcome sequence resumes only when
 * that check reports cancel or success.
 */
package com.huawei.mjet.activity;

import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

public abstract class SimpleWelcomeActivity extends MPWelcomeActivity {
	@Override
	protected void upgradeClient() {
		LogTools.d("welcomStep", "upgradeClient");
		// When getAlertOfNetWork returns false, nothing calls moveToNext, so the sequence stops at
		// this step.
		if (NetworkUtils.getAlertOfNetWork(SimpleWelcomeActivity.this)) {
			MPUpgradeManager.getInstance().checkUpgradeClient(this,
					getHttpErrorHandler(), clientUpgradeHanlder, true);
		}
	}

	private Handler clientUpgradeHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 升级检查结束且无需强制升级时继续下一步
			if (msg.what == MPUpgradeManager.UPGRADE_CANCEL
					|| msg.what == MPUpgradeManager.UPGRADE_SUCCESS) {
				// Any other message code leaves the flow waiting at the upgrade step.
				moveToNext();
			}
		}
	};

}
