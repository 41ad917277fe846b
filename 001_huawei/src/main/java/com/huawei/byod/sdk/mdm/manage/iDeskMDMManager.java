/*
 * Implements IMDMManager. The constructor keeps the context and builds an MDMReport from it, while
 * the report and callback methods have empty bodies, so calling them has no effect.
 */
package com.huawei.byod.sdk.mdm.manage;

import android.content.Context;

import com.huawei.idesk.mdm.manage.IMDMManageCallback;
import com.huawei.idesk.mdm.manage.IMDMManager;

public class iDeskMDMManager implements IMDMManager
{
    @SuppressWarnings("unused")
    private Context context;
    
    private MDMReport mdmReport;
    
    public iDeskMDMManager(Context context)
    {
        super();
        this.context = context;
        mdmReport = new MDMReport(context);
    }
    
    @Override
    public void openReport()
    {
    }
    
    @Override
    public void shutDownReport()
    {
        
    }
    
    @Override
    public void setReportCallBack(IMDMManageCallback reportCallback)
    {
    }
    
    @Override
    public void setQueryCallBack(IMDMManageCallback queryCallback)
    {
    }
    
}
