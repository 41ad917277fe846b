/*
 * On startup, reports the current user name to the statistics service, using the host
 * application's context rather than this one.
 */
package huawei.w3.localapp.todo;

import android.app.Application;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.osgi.HostAppUtils;

public class TodoApp extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();
        
        StatService.sendUserId(HostAppUtils.getHostApplicationContext(this), Commons.getUserName());
        
    }
}
