/*
 * Application subclass whose startup only runs the default onCreate.
 */
package huawei.w3.meapstore;

import android.app.Application;

public class MeapStoreApp extends Application {
	
	@Override  
    public void onCreate() {  
        super.onCreate();
    }  
}
