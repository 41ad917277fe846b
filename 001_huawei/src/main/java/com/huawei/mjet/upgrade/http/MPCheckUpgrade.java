/*
 * Starts upgrade checks through one shared, lazily created instance. Each checkUpgrade call
 * cancels the task it still holds, then builds a new MPUpgradeTask for the context's upgrade URL
 * with both handlers. It picks a progress style from isNotifyByView and runs the task with an
 * empty parameter map. The upgradeTask field is the state that both checkUpgrade and
 * cancelCheckUpgrade use, so cancelling targets the newest task.
 */
package com.huawei.mjet.upgrade.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.ServiceUrl;

import java.util.HashMap;

/**
 * Checks for an application upgrade.
 * 
 * MPCheckUpgrade.getInstance().checkUpgrade(this, myErrorHandler, returnHandler, true);
 */
public class MPCheckUpgrade {

    private static final String LOG_TAG = MPCheckUpgrade.class.getSimpleName();

    private MPUpgradeTask upgradeTask;

    private volatile static MPCheckUpgrade checkUpgrade = null;

    /**
     * Returns a {@code MPCheckUpgrade} instance.
     * 
     * @return a {@code MPCheckUpgrade} instance
     */
    public static MPCheckUpgrade getInstance() {
        LogTools.d(LOG_TAG, "<Method:getInstance>");
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside the lock stops two threads from each creating an instance.
        if (checkUpgrade == null) {
            synchronized (MPUpgradeManager.class) {
                if (checkUpgrade == null) {
                    checkUpgrade = new MPCheckUpgrade();
                    return checkUpgrade;
                } else {
                    return checkUpgrade;
                }
            }
        } else {
            return checkUpgrade;
        }
    }

    public void checkUpgrade(Context context, IHttpErrorHandler errorHandler,
            Handler returnHandler, boolean isNotifyByView) {
        // A null returnHandler throws at once, while an invalid context makes the call return
        // without starting anything.
        if (null == returnHandler) {
            throw new NullPointerException("resultHandler can't be empty! ");
        }

        if (MPUtils.checkContextIsValid(context)) {
            // 若上一次任务正在进行，则先取消上次任务
            if (null != upgradeTask) {
                upgradeTask.cancel(true);
            }

            String url = ServiceUrl.getUpgradeUrl(context);
            upgradeTask = new MPUpgradeTask(context, url, errorHandler, returnHandler, 1);

            if (isNotifyByView) {
                upgradeTask.setProgressStyle(12);
            } else {
                upgradeTask.setProgressStyle(-10);
            }

            upgradeTask.execute(new HashMap<String, String>());
        }

    }

    public void cancelCheckUpgrade() {
        Commons.cancelAsyncTask(upgradeTask);
    }

}
