/*
 * Sets up the tile module when the process starts. It keeps itself in a static field for
 * getInstance. It compares the stored last version name with the running one, and on a change it
 * flags the default tile list to be requested again and stores the new name.
 */
package huawei.w3.container.magnet;

import android.app.Application;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.container.magnet.utils.MagnetCommonUtils;

public class MagnetApp extends Application {
    
    private static MagnetApp instance;
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String preVersionName = MagnetCommonUtils.getLastW3VersionName();
        //版本升级需要重新请求磁贴列表
        if (!preVersionName.equals(Commons.getVersionName())) {
            // 设置需要重新请求标记
            MagnetCommonUtils.setNeedRequestDefaultMagnets(true);
            // 设置当前版本名称到磁贴配置中
            MagnetCommonUtils.setLastW3VersionName(Commons.getVersionName());
        }
    }
    
    public static MagnetApp getInstance() {
        return instance;
    }
}
