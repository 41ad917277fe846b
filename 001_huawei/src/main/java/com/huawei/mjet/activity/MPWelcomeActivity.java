/*
 * Runs a fixed sequence of welcome-screen steps, from checking the W3 client match, through
 * overridable upgrade and permission hooks, to launching the next activity. onCreate runs the
 * first step directly. Each later step is reached only when the current one calls moveToNext,
 * which advances notifyFlagIndex and posts that step's code to notifyHandler, whose switch calls
 * the matching method. A step that opens a dialog instead of calling moveToNext halts the sequence
 * there. Subclasses must supply setContentView and startNextActivity.
 */
package com.huawei.mjet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

public abstract class MPWelcomeActivity extends MPBaseActivity {
	public static final int NOTIFY_CHECK_MATCH_STATUS = 9;
	public static final int NOTIFY_BEFORE_UPGRADE_CLIENT = 10;
	public static final int NOTIFY_UPGRADE_CLIENT = 11;
	public static final int NOTIFY_BEFORE_CHECK_USER_PERMISSION = 12;
	public static final int NOTIFY_CHECK_USER_PERMISSION = 13;
	public static final int NOTIFY_BEFORE_START_NEXT_ACTIVITY = 14;
	public static final int NOTIFY_START_NEXT_ACTIVITY = 15;

	// 设置每个步骤的顺序
	private int[] NOTIFY_FLAG_VALUES = new int[] { NOTIFY_CHECK_MATCH_STATUS,
			NOTIFY_BEFORE_UPGRADE_CLIENT, NOTIFY_UPGRADE_CLIENT,
			NOTIFY_BEFORE_CHECK_USER_PERMISSION, NOTIFY_CHECK_USER_PERMISSION,
			NOTIFY_BEFORE_START_NEXT_ACTIVITY, NOTIFY_START_NEXT_ACTIVITY };

	// 当前的步骤序号
	private int notifyFlagIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		// Step 0 runs synchronously, not through the handler; notifyFlagIndex already starts at 0,
		// so the first moveToNext lands on index 1.
		checkMatchStatus();
	}

	protected abstract void setContentView();

	protected void checkMatchStatus() {
		LogTools.d("welcomStep", "checkMatchStatus");
		int result = Commons.isMatchW3client(MPWelcomeActivity.this);
		// A result matching none of the three cases falls out of the switch without calling
		// moveToNext, so the sequence stalls.
		switch (result) {
		case Commons.W3CLIENT_NOT_INSTALLED: {
			// With W3 not installed, the flow continues only when the association setting is
			// exactly "not_bind"; any other value shows a dialog and stops here.
			if(AppConfiguration.getInstance().getAssociateWithW3().equals("not_bind") == false) {
				Commons.openW3NotInstalledDialog(MPWelcomeActivity.this);
			} else {
				moveToNext();
			}
		}
			break;
		case Commons.W3CLIENT_MATCH_FALSE: // W3用户和登录用户不一致
		{
			// No moveToNext on a mismatch, so the welcome flow ends at this dialog.
			Commons.openW3NotMatchDialog(MPWelcomeActivity.this);
		}
			break;
		case Commons.W3CLIENT_MATCH_TRUE: // 匹配成功
		{
			// Only one combination blocks: offline, offline login supported, and W3 mobile not
			// logged in. Every other combination advances.
			if (!NetworkUtils.isConnectivityAvailable(MPWelcomeActivity.this)){
			     if(AppConfiguration.getInstance().isSupportOfflineLogin()){
			          if(!Commons.isW3MobileLogin(MPWelcomeActivity.this)){
			               Commons.openW3NotLoginDialog(MPWelcomeActivity.this);
			          }else{
			               moveToNext();
			          }     
			     }else{
			          moveToNext();
			     }  
			}else{
			     moveToNext();
			}
		}
			break;
		}
	}

	protected void beforeUpgradeClient() {
		LogTools.d("welcomStep", "beforeUpgradeClient");
		// Default hooks advance immediately; an override must call moveToNext itself when done, or
		// the sequence stops at that step.
		moveToNext();
	}

	protected void upgradeClient() {
		LogTools.d("welcomStep", "upgradeClient");
		moveToNext();
	}

	protected void beforeCheckUserPermission() {
		LogTools.d("welcomStep", "beforeCheckUserPermission");
		moveToNext();
	}

	protected String getCheckUserPermissionUrl() {
		return "";
	}

	protected void checkUserPermission() {
		LogTools.d("welcomStep", "checkUserPermission");
		moveToNext();
	}

	protected void beforeStartNextActivity() {
		LogTools.d("welcomStep", "beforeStartNextActivity");
		moveToNext();
	}

	protected abstract void startNextActivity();

	protected int getNotifyFlagIndex() {
		return notifyFlagIndex;
	}

	/**
	 * Built in a field initializer, so this no-argument Handler binds to the looper of the thread
	 * constructing the activity. Each step then runs in its own later message instead of nesting
	 * inside the previous step's call.
	 */
	private Handler notifyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_CHECK_MATCH_STATUS:
				checkMatchStatus();
				break;
			case NOTIFY_BEFORE_UPGRADE_CLIENT:
				beforeUpgradeClient();
				break;
			case NOTIFY_UPGRADE_CLIENT:
				upgradeClient();
				break;
			case NOTIFY_BEFORE_CHECK_USER_PERMISSION:
				beforeCheckUserPermission();
				break;
			case NOTIFY_CHECK_USER_PERMISSION:
				checkUserPermission();
				break;
			case NOTIFY_BEFORE_START_NEXT_ACTIVITY:
				beforeStartNextActivity();
				break;
			case NOTIFY_START_NEXT_ACTIVITY:
				startNextActivity();
				break;

			}

		}
	};

	/**
	 * Advances from the step at notifyFlagIndex, the one just finished. Example: offline with
	 * offline login on, finishing index 1 (NOTIFY_BEFORE_UPGRADE_CLIENT) moves to index 3, so
	 * upgradeClient never runs; otherwise index becomes 2. At index 6 the array has no further
	 * entry to move to.
	 */
	protected void moveToNext() {
		int lastNotifyFlag = NOTIFY_FLAG_VALUES[notifyFlagIndex];
		switch (lastNotifyFlag) {
		case NOTIFY_BEFORE_UPGRADE_CLIENT:
          if (!NetworkUtils.isConnectivityAvailable(MPWelcomeActivity.this)){
                if(AppConfiguration.getInstance().isSupportOfflineLogin()){
                     // 离线登录时跳过升级步骤
                     notifyFlagIndex = notifyFlagIndex + 2;
                }else{
                     notifyFlagIndex = notifyFlagIndex + 1;
                }  
          }else{
                notifyFlagIndex = notifyFlagIndex + 1;
          }
          
			break;
		default:
			notifyFlagIndex = notifyFlagIndex + 1;
			break;
		}
		int notifyFlag = NOTIFY_FLAG_VALUES[notifyFlagIndex];
		notifyHandler.sendEmptyMessage(notifyFlag);
	}

}
