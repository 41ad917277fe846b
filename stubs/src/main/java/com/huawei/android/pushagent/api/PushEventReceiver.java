// Stand-in for the Huawei Push SDK (com.huawei.android.pushagent.api.PushEventReceiver), which no registry serves.
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

/** The receiver apps extend to get push tokens, messages and notification events. */
public class PushEventReceiver extends PushReceiver {
    public PushEventReceiver() {
        super();
    }
}
