/*
 * A factory for IMDMManager: each call returns a new iDeskMDMManager built from the given context.
 */
package com.huawei.byod.sdk.mdm.manage;

import android.content.Context;

import com.huawei.idesk.mdm.manage.IMDMManager;
import com.huawei.idesk.mdm.manage.IMDMManagerProvider;

public class iDeskMDMManagerProvider implements IMDMManagerProvider
{
    
    @Override
    public IMDMManager iDeskMDMManager(Context context)
    {
        return new iDeskMDMManager(context);
    }
}
