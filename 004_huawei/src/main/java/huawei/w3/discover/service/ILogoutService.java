/*
 * Declares a bundle service with two operations: logging the user out and starting the timesheet
 * error check.
 */
package huawei.w3.discover.service;

import com.huawei.w3.osgi.framework.IBundleService;

/**
 * 注销服务接口
 * 
 */
public interface ILogoutService extends IBundleService {
    
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "huawei.w3.discover";
    
    /**
     * 注销
     */
    public void doLogout();
    
    public void checkTimesheetError();
}
