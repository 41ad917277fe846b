/*
 * Implements the logout service by delegation: logout runs a logout task on the calling thread,
 * and the timesheet check initialises the shared timesheet manager.
 */
package huawei.w3.discover.service;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.discover.task.W3sLogoutTask;
import huawei.w3.discover.utility.TimesheetManager;

/**
 * ILogoutService接口实现
 * 
 */
public class LogoutServiceImpl implements ILogoutService {
    
    @Override
    public void doLogout() {
        
        W3sLogoutTask logoutTask = new W3sLogoutTask(Commons.getApplicationContext());
        // Marked as a login conflict; the flag reaches MPUtils.logout.
        logoutTask.setLoginConflict(true);
        logoutTask.run();
    }
    
    @Override
    public void checkTimesheetError() {
        TimesheetManager.getInstance().init();
    }
}
