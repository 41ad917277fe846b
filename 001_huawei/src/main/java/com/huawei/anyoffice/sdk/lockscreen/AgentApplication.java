/*
 * Keeps a single shared AgentApplication that tracks registered SDKBaseActivity instances in a
 * list. Activities add and remove themselves; isForeground scans the list, and onTerminate uses it
 * to close everything before ending the process.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.app.Application;

import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AgentApplication extends Application
{
    private static AgentApplication instance;

    private List<SDKBaseActivity> activities = new ArrayList<SDKBaseActivity>();

    private AgentApplication()
    {

    }

    public static AgentApplication getInstance()
    {
        if (instance == null)
        {
            instance = new AgentApplication();
        }
        return instance;
    }

    
    public void addActivity(SDKBaseActivity activity)
    {
        activities.add(activity);
    }

    
    public void removeActivity(SDKBaseActivity activity)
    {
        activities.remove(activity);
    }

    
    /**
     * Returns true at the first registered activity whose running status is 1; an empty list or no
     * match gives false.
     */
    public boolean isForeground()
    {
        for (SDKBaseActivity activity : activities)
        {
            if (activity.getRunningStatus() == 1)
            {
                return true;
            }
        }
        return false;
    }

    
    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Each registered activity is finished before System.exit(0) ends the process, so none
        // outlives the exit.
        for (SDKBaseActivity activity : activities)
        {
            activity.finish();
        }
        System.exit(0);
    }
}
