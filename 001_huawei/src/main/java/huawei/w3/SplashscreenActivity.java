/*
 * Launch screen built on W3SplashScreenActivity. After the base setup it hides the navigation bar,
 * turns on statistics with debug output, and starts the push work and the device binding check
 * using the application context.
 */
package huawei.w3;

import android.os.Bundle;
import android.view.View;

import com.huawei.it.hwa.android.mobstat.StatService;

import huawei.w3.push.PushLocalService;
import huawei.w3.welcome.W3SplashScreenActivity;

public class SplashscreenActivity extends W3SplashScreenActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.setNavigationBarVisiability(View.GONE);
        /********** 统计分析，开启调试模式*********/
        StatService.setDebugOn(true);
        /********** 启动统计服务***********/
        StatService.setOn(this, 1);
        PushLocalService.startPushWork(getApplicationContext());
        PushLocalService.checkBindDeviceService(getApplicationContext());
    }
}
