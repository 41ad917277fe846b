/*
 * Drives a welcome screen through a fixed chain of steps, each posted to a handler as a message
 * code. NOTIFY_FLAG_VALUES orders the codes and notifyFlagIndex marks the current one. Each step
 * hook ends by calling moveToNext, which advances the index and posts the next code. Subclasses
 * override hooks to do real work and call moveToNext when done, and the last code hands off to the
 * subclass's startNextActivity.
 */
package com.huawei.w3.mobile.core.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

public abstract class MPWelcomeActivity extends MPBaseActivity {

    public static final int NOTIFY_CHECK_MATCH_STATUS = 9;
    public static final int NOTIFY_BEFORE_UPGRADE_CLIENT = 10;
    public static final int NOTIFY_UPGRADE_CLIENT = 11;
    public static final int NOTIFY_BEFORE_CHECK_USER_PERMISSION = 12;
    public static final int NOTIFY_CHECK_USER_PERMISSION = 13;
    public static final int NOTIFY_BEFORE_START_NEXT_ACTIVITY = 14;
    public static final int NOTIFY_START_NEXT_ACTIVITY = 15;

    private int[] NOTIFY_FLAG_VALUES = {NOTIFY_CHECK_MATCH_STATUS,
            NOTIFY_BEFORE_UPGRADE_CLIENT,
            NOTIFY_UPGRADE_CLIENT,
            NOTIFY_BEFORE_CHECK_USER_PERMISSION,
            NOTIFY_CHECK_USER_PERMISSION,
            NOTIFY_BEFORE_START_NEXT_ACTIVITY,
            NOTIFY_START_NEXT_ACTIVITY};
    private int notifyFlagIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler notifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes without a case here, such as NOTIFY_CHECK_MATCH_STATUS at index 0, are
            // ignored.
            switch (msg.what) {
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();
    }

    protected void beforeUpgradeClient() {
        LogTools.d("welcomStep", "beforeUpgradeClient");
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

    protected void checkUserPermission() {
        LogTools.d("welcomStep", "checkUserPermission");
        moveToNext();
    }

    protected void beforeStartNextActivity() {
        LogTools.d("welcomStep", "beforeStartNextActivity");
        moveToNext();
    }

    /**
     * Reads the code at the current index to pick the step size, then posts the code at the new
     * index. It needs a later entry to exist, so it must not be called once the index is on the
     * last entry.
     */
    protected void moveToNext() {
        int lastNotifyFlag = NOTIFY_FLAG_VALUES[notifyFlagIndex];
        switch (lastNotifyFlag) {
            // After the pre-upgrade step, the upgrade step is skipped (index +2) only when there
            // is no connectivity and offline login is supported. For example, from index 1 while
            // offline with offline login on, the next code posted is
            // NOTIFY_BEFORE_CHECK_USER_PERMISSION at index 3.
            case NOTIFY_BEFORE_UPGRADE_CLIENT: {
                if (NetworkUtils.isConnectivityAvailable()) {
                    notifyFlagIndex++;
                } else if (!AppConfiguration.getInstance().isSupportOfflineLogin()) {
                    notifyFlagIndex++;
                } else {
                    notifyFlagIndex += 2;
                }

                break;
            }
            default: {
                notifyFlagIndex++;
                break;
            }
        }

        int notifyFlag = NOTIFY_FLAG_VALUES[notifyFlagIndex];
        notifyHandler.sendEmptyMessage(notifyFlag);
    }

    protected abstract void setContentView();

    protected abstract void startNextActivity();

    protected String getCheckUserPermissionUrl() {
        return "";
    }

    protected int getNotifyFlagIndex() {
        return notifyFlagIndex;
    }
}
