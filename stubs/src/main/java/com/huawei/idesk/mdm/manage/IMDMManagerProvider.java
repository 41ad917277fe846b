// Stand-in for the iDesk SDK (com.huawei.idesk.mdm.manage.IMDMManagerProvider), which no registry serves.
package com.huawei.idesk.mdm.manage;

import android.content.Context;

/** Gives the SDK the app's MDM manager. */
public interface IMDMManagerProvider {
    IMDMManager iDeskMDMManager(Context context);
}
